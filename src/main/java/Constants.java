/**
 * Base of the language tables: each table fills {@link #strings} with the same 98 entries in the
 * same order; the constants are indices into it that the screens read.
 */
public abstract class Constants
{
	/**
	 * Filled by each concrete table; every index below must stay under its length of 98, so the
	 * highest, ENDING_LAST_PAGE at 97, is the last entry.
	 */
	public String[] strings;

	public static final int LOADING_LABEL = 6;
	public static final int DIALOG_YES = 7;
	public static final int DIALOG_NO = 8;
	public static final int TXT_START = 9;
	public static final int TXT_CREDITS = 15;
	public static final int TXT_QUIT = 16;
	public static final int TXT_DIALOG = 18;
	public static final int TXT_FRIENDS = 20;
	public static final int TXT_MINIGAMES = 21;
	public static final int TXT_ITEMS = 22;
	public static final int LABEL_TITLE = 25;
	public static final int ITEM_MUSIC = 26;
	public static final int ITEM_SOUND = 27;
	/**
	 * These share entries 26 and 27 with ITEM_MUSIC and ITEM_SOUND, so an item label and its on or
	 * off text read the same string.
	 */
	public static final int TXT_OPTION_ON = 26;
	public static final int TXT_OPTION_OFF = 27;
	public static final int TXT_SOUND_ON = 28;
	public static final int TXT_SOUND_OFF = 29;
	public static final int TXT_CONTINUE = 31;
	public static final int TXT_HELP = 33;
	public static final int TXT_DARK_CREDITS = 38;
	public static final int LABEL_PICK = 40;
	/**
	 * LABEL_SCORE and STRING_R both name entry 42; moving one of them changes only the screens
	 * that read that name.
	 */
	public static final int LABEL_SCORE = 42;
	public static final int STRING_R = 42;
	public static final int RETRY = 43;
	public static final int QUIT = 44;
	public static final int INFO = 45;
	public static final int TXT_CONTROLS = 46;
	public static final int STRING_P = 48;
	public static final int STRING_W = 49;
	public static final int STRING_X = 50;
	public static final int stepPromptIndex = 51;
	public static final int donePromptIndex = 54;
	public static final int ZONE_ONE_EVENT = 55;
	public static final int ZONE_TWO_EVENT = 56;
	public static final int DIRECT_EVENT = 57;
	public static final int SEQUENCE_MAIN = 60;
	public static final int SFX_NEXT = 61;
	public static final int SEQUENCE_DARK = 62;
	/**
	 * Same entry 62 as SEQUENCE_DARK.
	 */
	public static final int INFO_TEXT = 62;
	public static final int SFX_PERFECT = 63;
	public static final int ZONE_THREE_EVENT = 64;
	public static final int ZONE_FOUR_EVENT = 65;
	public static final int SEQUENCE_BONUS = 66;
	public static final int SEQUENCE_SPECIAL = 67;
	public static final int SFX_NEW_BEST = 68;
	public static final int SFX_CHEER_A = 69;
	public static final int SFX_CHEER_B = 70;
	public static final int SFX_CHEER_C = 71;
	public static final int TEXT_BASE = 88;
	/**
	 * The ending pages run from 94 through 97 inclusive, four entries, and end on the table's
	 * final index.
	 */
	public static final int ENDING_FIRST_PAGE = 94;
	public static final int ENDING_LAST_PAGE = 97;
}
