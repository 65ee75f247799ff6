/** The text strings. */
public final class TextStrings extends Constants
{
	/**
	 * Fills the inherited strings table, which is an array indexed by position; the number beside
	 * each entry records that position.
	 */
	public TextStrings()
	{
		// Indices run from 0 to 97 with no gaps, so inserting or removing an entry shifts every
		// later index. Entries 19 and 32 hold the same word in separate slots, so either one can
		// change without affecting the other. Some entries hold non-ASCII characters, such as
		// curly quotes and a pound sign, so the source must be compiled with the same encoding it
		// is saved in.
		strings = new String[] {
				"Back"                                                      , // 0
				"Ok"                                                        , // 1
				"Menu"                                                      , // 2
				"Pause"                                                     , // 3
				"Quit"                                                      , // 4
				"Skip"                                                      , // 5
				"Loading"                                                   , // 6
				"Yes"                                                       , // 7
				"No"                                                        , // 8
				"New Game"                                                  , // 9
				"Controls"                                                  , // 10
				"Records"                                                   , // 11
				"Total Time"                                                , // 12
				"About"                                                     , // 13
				"Options"                                                   , // 14
				"Help"                                                      , // 15
				"Exit"                                                      , // 16
				"Really Exit?"                                              , // 17
				"Delete Data?"                                              , // 18
				"Cancel"                                                    , // 19
				"Main Menu"                                                 , // 20
				"Return to Game"                                            , // 21
				"Restart"                                                   , // 22
				"Select Stage"                                              , // 23
				"Press Any Key"                                             , // 24
				"Sound"                                                     , // 25
				"On"                                                        , // 26
				"Off"                                                       , // 27
				"Sound On"                                                  , // 28
				"Sound Off"                                                 , // 29
				"Volume"                                                    , // 30
				"Continue"                                                  , // 31
				"Cancel"                                                    , // 32
				"Language"                                                  , // 33
				"Paused"                                                    , // 34
				"Resume"                                                    , // 35
				"Accelerometer On"                                          , // 36
				"Accelerometer Off"                                         , // 37
				"World Map"                                                 , // 38
				"Best"                                                      , // 39
				"Perfect!"                                                  , // 40
				"Time"                                                      , // 41
				"Score"                                                     , // 42
				"Start Again"                                               , // 43
				"Go to Title Screen"                                        , // 44
				"Go to World Map"                                           , // 45
				"Time Display"                                              , // 46
				"Game Over"                                                 , // 47
				"Best Record"                                               , // 48
				"Time to Beat"                                              , // 49
				"Mui Mui"                                                   , // 50
				"I am Mui Mui LocoRoco's friend!"                           , // 51
				"Collect $ to make £ grow"                                  , // 52
				"Find them all and lead them to the goal"                   , // 53
				"START"                                                     , // 54
				"Try tilting the phone"                                     , // 55
				"Try pressing down 5"                                       , // 56
				"Mui Muis can be found all over the place"                  , // 57
				"Try not to tilt the phone too far"                         , // 58
				"Try Jumping up into that Moja!"                            , // 59
				"Welcome Back"                                              , // 60
				"You did it onto the next stage!"                           , // 61
				"Hey giving up already?"                                    , // 62
				"You made it with 10 £!"                                    , // 63
				"Give the * key a quick press!"                             , // 64
				"Hold down * for longer!"                                   , // 65
				"Find my friends Mui Mui and something Nice will happen!"   , // 66
				"Collect all the Mui Mui and Berries for something Lovely!" , // 67
				"Congratulations, you've unlocked the final stage!"         , // 68
				"Yoo-hoo! Yoo-hoo!"                                         , // 69
				"A field of flowers, smells wonderful!"                     , // 70
				"Brr...It looks so cold here!"                              , // 71
				"Squishy and Sticky!"                                       , // 72
				"Published by NWG. For further information please go to:"   , // 73
				"Version"                                                   , // 74
				"LocoRoco tm, all characters and art is © Copyright Northwind Games.", // 75
				"For Customer Support please email:"                        , // 76
				"Developed by Brightfield"                                  , // 77
				"www.brightfield.example"                                   , // 78
				"Original Game Design Kenji Arai"                           , // 79
				"Original Art Design Daisuke Mori"                          , // 80
				"Original Character Design Daisuke Mori Kenji Arai"         , // 81
				"Production and Design Paul Fenwick"                        , // 82
				"Additional Production and Design Neil Carter"              , // 83
				"Programming Luca Ferri"                                    , // 84
				"Programming Wei Chen"                                      , // 85
				"Art Tom Harlow"                                            , // 86
				"Additional Music & SFX Sam Ellory"                         , // 87
				"The LocoRoco lived in harmony with the planet, playing and singing the days away.", // 88
				"One day the Moja Troop came down from the stars to cause trouble and they took many types of LocoRoco away.", // 89
				"Leaving one sad LocoRoco all alone.", // 90
				"“Hey cheer up!” said the Mui Mui, “We'll help you on your journey to find your friends.”", // 91
				"The LocoRoco were together again and the Moja had returned back to the stars.", // 92
				"The fun and laughter had returned once more to the world and the days were filled with the sound of LocoRoco singing and playing.", // 93
				"To get your LocoRoco on the move tilt the ground, do this by tilting the phone either left or right. Keep an eye on the tilt gauge at the bottom of the screen, this will show you if you are tilting too much in one direction.", // 94
				"Pressing 5/6/up on the control stick will make your LocoRoco jump, hold button down and release for bigger jumps.", // 95
				"Quickly pressing 4/down on the control stick will split into smaller LocoRoco.", // 96
				"Pressing and holding 4/down on the stick will combine all nearby LocoRoco." // 97
		};
	}
} // End of class "TextStrings".
