/*
 * Shows the results screen after a stage. enter captures totals and the final score, starts stage
 * loading with loadStage(-1), disables input and switches the scene manager to SCENE_THIRD. Each
 * update advances the loader one step until it reports 26. The next step loads images, records the
 * stats (whose results pick the crown icons), then moves the camera and counts tallyFrame up to
 * 165. paint reveals the rows at tallyFrame thresholds and slides their text in with easeOffset;
 * shownCount is counted up inside paint. Once tallyFrame reaches 165, a setPosition call with a
 * nonzero x leaves for screen 8 or screen 3.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageClearScene extends SceneElement
{
    private Renderer3D renderer = Renderer3D.getInstance();
    private BattleManager input = BattleManager.getInstance();

    /**
     * True from enter until the loader reports 26; while true, update only steps the loader and
     * paint only clears the screen.
     */
    private boolean entering = false;
    private int phase = 0;

    /**
     * Animation clock from 0 to 165, advanced once per update after loading has finished.
     */
    private int tallyFrame = 0;

    private Image slashImage = null;
    private Image pickImage = null;
    private Image clearImage = null;
    private Image clockImage = null;
    private Image crownImage = null;

    /**
     * Raised by paint, not by update, so its counting speed follows the paint rate.
     */
    private int shownCount = 1;
    private int totalCount = 0;
    private int score = 0;

    /**
     * Unlocked level found at enter; setPosition compares it with the current value to choose a
     * sound.
     */
    private int lastLevel = -1;
    /**
     * Elapsed time in tenths of a second, used for the speed stat and the clock row.
     */
    private int elapsedTicks = 0;

    /**
     * Each flag holds the return value of one updateStat call and decides whether a crown is drawn
     * on its row.
     */
    private boolean bonus1 = false;
    private boolean bonus2 = false;
    private boolean bonus3 = false;
    private boolean timeBonus = false;
    private boolean speedBonus = false;

    public final void enter(Object payload)
    {
        lastLevel = SaveData.getInstance().findUnlockedLevel();

        phase = 0;

        // The three group counts are read before loadStage(-1) is called.
        totalCount = ((ObjectGroup)GameEngine.instance.units[GameEngine.PICKORIE]).getCount();
        totalCount += ((ObjectGroup)GameEngine.instance.units[GameEngine.BIG_PICKORIE]).getCount();
        totalCount += ((ObjectGroup)GameEngine.instance.units[GameEngine.HIDDEN_PICKORIE]).getCount();

        StageLoader.getInstance().loadStage(-1);

        entering = true;

        input.setAllEnabled(false);
        input.applyAllFlags(false, false);

        // Score is the base score plus count times 10, plus total size times 300, plus any time
        // bonus. For example, 500 + 8*10 + 10*300 with 450 seconds gives 500 + 80 + 3000 + 150 =
        // 3730.
        score = BattleManager.getInstance().getScore();
        score += BattleManager.getInstance().getCount() * 10;
        score += input.getTotalSize() * 300;

        int time = ((GameScreen)MainCanvas.instance.screens[5]).getSeconds();
        int diff = 600 - time;

        // A bonus point is given for each second under 600; 600 seconds or more adds nothing.
        if (diff > 0)
            score += diff;

        SceneManager.getInstance().switchScene(SceneManager.SCENE_THIRD, null);
    }

    public final void update()
    {
        boolean justLoaded = false;

        if (entering)
        {
            // One loader step per call, so loading is spread across frames.
            phase = StageLoader.getInstance().loadStep();

            // Stage loading has finished
            if (phase == 26)
            {
                entering = false;

                tallyFrame = 0;
                shownCount = 1;

                // Sets the last ten points to 1000 and requires at least ten points in each array.
                MeshObject mesh = (MeshObject)GameEngine.instance.units[GameEngine.FACE_INDICES];
                for (int i = mesh.pointX.length - 10; i < mesh.pointX.length; i++)
                {
                    mesh.pointX[i] = mesh.pointY[i] = 1000;
                }

                // An IOException abandons the remaining loads, leaving those images null.
                try
                {
                    LocalisedImageLoader.getInstance().loadStageClear();
                    slashImage = Image.createImage("/slash.png");
                    pickImage = Image.createImage("/pickorie.png");
                    clearImage = Image.createImage("/muimui_stageclear.png");
                    clockImage = Image.createImage("/clock.png");
                    crownImage = Image.createImage("/smallCrown.png");

                    LocalisedImageLoader.getInstance().loadPerfect();
                }
                catch (IOException ex) { }
            }
            else
            {
                // Returns until loading finishes, so neither stats nor the camera are touched
                // during loading.
                return;
            }

            // Lets the one-time block below run in the same call that finished loading.
            justLoaded = true;
        }

        if (!entering)
        {
            if (justLoaded)
            {
                // The stats are recorded only once, on the first frame after loading.
                bonus1 = SaveData.getInstance().updateStat(0,
                        input.getTotalSize());
                bonus2 = SaveData.getInstance().updateStat(1,
                        input.getCount());
                bonus3 = SaveData.getInstance().updateStat(2,
                        input.getTurns());
                timeBonus = SaveData.getInstance().updateStat(3,
                        score);
                elapsedTicks = ((GameScreen)MainCanvas.instance.screens[5]).getTenthsOfSecond();
                speedBonus = SaveData.getInstance().updateStat(4,
                        elapsedTicks);

                SaveData.getInstance().saveCurrentLevel();
                GameEngine.instance.updateLoaded();
                input.restoreUnits(StageLoader.startPoints);
            }


            GameEngine.instance.restoreLoaded();
            input.update(Vec2.DOWN, 2);
            SceneManager.getInstance().updateScene();

            // Builds a camera bounce that settles at 200. x = (frames/30)*6*pi, and the offset is
            // 200 - |sin x / x| * 200 / x. For example, tallyFrame 2 gives x ≈ 1.2566 and an
            // offset ≈ 79.5. After frame 15 the offset is fixed at 200, which puts eye Y at 20.
            float clampedFrames = tallyFrame > 30 ? 30 : tallyFrame;

            float div = clampedFrames / 30;
            float length = 200;
            float x = div * 3.1415927F * 6;

            float offset = length - (float)Math.abs(Math.sin(x) / x) * 200 / x;
            int intOff = Geometry.roundToInt(offset);

            if (tallyFrame > 15)
                intOff = 200;

            // Changes only the eye's Y, to the offset minus 180; X and Z are kept.
            Renderer3D.getInstance().camera.setEye(
                Renderer3D.getInstance().camera.eye.x,
                intOff - 180,
                Renderer3D.getInstance().camera.eye.z);

            // Refresh sprites
            StageLoader.getInstance().updateCollisions(renderer.getViewport());
            input.refreshUnits();

            // Stops at 165, the value setPosition waits for.
            if (tallyFrame < 165)
                tallyFrame++;
        }
    }

    /**
     * Sine ease-out from 0 up to finalOffset over dur frames, staying at finalOffset afterwards.
     * For example, fr = 12.5, dur = 25 and finalOffset = 150 give 150 * sin(pi/4) ≈ 106.
     */
    private static int easeOffset(float fr, float dur, float finalOffset)
    {
        float clampedFrames = fr > dur ? dur : fr;
        float div = clampedFrames / dur;
        float length = finalOffset;
        float offset = length * (float)Math.sin(div * (3.1415927F * 0.5F));

        return Geometry.roundToInt(offset);
    }

    public final void paint(Graphics g)
    {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, MainCanvas.instance.screenWidth,
            MainCanvas.instance.screenHeight);

        if (entering)
            return;

        if (MainCanvas.instance.mirrored)
        {
            ImageTools.drawImageRightAligned(g, LocalisedImageLoader.getInstance().stageClearImage,
                (MainCanvas.instance.screenHeight -
                LocalisedImageLoader.getInstance().stageClearImage.getHeight()) / 2,
                10);
        }

        // After frame 25, shownCount rises by one on every fourth frame, stopping at getTotalSize.
        if (tallyFrame > 25 && tallyFrame % 4 == 0)
        {
            if (shownCount < BattleManager.getInstance().getTotalSize())
                shownCount++;
        }

        if (tallyFrame >= 15)
        {
            g.drawImage(slashImage, 62, 105, Graphics.TOP | Graphics.LEFT);

            // A count of 10 draws the perfect label and moves the number left, to 97.
            if (shownCount == 10)
            {
                // Languages 0 to 5 use the localised image; any higher value draws the label as a
                // sprite instead.
                if (SaveData.getInstance().getLanguage() <= 5)
                {
                    ImageTools.drawImageRightAligned(g,
                            LocalisedImageLoader.getInstance().perfectImage, 10,
                            205);
                }
                else
                {
                    BitmapFont.getInstance().drawSprite(g,
                        AudioHub.SPRITE_LEFT_LABEL,
                        MainCanvas.instance.stringTable.strings[Constants.LABEL_PICK],
                        10, MainCanvas.instance.screenWidth - 205, 0);
                }

                TextRender.instance.drawText(g, "" + shownCount, 97, 134);
            }
            else
            {
                TextRender.instance.drawText(g, "" + shownCount, 105, 134);
            }

            // The crown appears only after the count has reached its total.
            if (bonus1 && shownCount == BattleManager.getInstance().getTotalSize())
                ImageTools.drawImageRightAligned(g, crownImage, 122, 124);

            TextRender.instance.drawText(g, "10", 122, 160);
        }

        if (tallyFrame > 50)
        {
            ImageTools.drawImageRightAligned(g, pickImage, 180, 72);
            int count = BattleManager.getInstance().getCount();
            // The offset grows from 0 to 150 over frames 50 to 75, so the text slides from x = 450
            // to x = 300.
            int offsetX = easeOffset(tallyFrame - 50, 25, 150);

            if (tallyFrame > 75)
            {
                if (bonus2)
                {
                    ImageTools.drawImageRightAligned(g, crownImage, 169, 70);
                }

                // Perfect is shown when the count equals the total captured in enter.
                if (count == totalCount)
                {
                    if (SaveData.getInstance().getLanguage() <= 5)
                    {
                        ImageTools.drawImageRightAligned(g, LocalisedImageLoader.getInstance().smallPerfectImage,
                            300 - LocalisedImageLoader.getInstance().smallPerfectImage.getHeight(),
                                100);
                    }
                    else
                    {
                        BitmapFont.getInstance().drawSprite(g, AudioHub.SPRITE_RIGHT_LABEL,
                            MainCanvas.instance.stringTable.strings[Constants.LABEL_PICK],
                            MainCanvas.instance.screenWidth - 100 - 20,
                            300 - LocalisedImageLoader.getInstance().smallPerfectImage.getHeight() - 20, 0);
                    }
                }
            }

            String str = count + "/" + totalCount;
            BitmapFont.getInstance().drawTextAligned(g, str, false, 450 - offsetX, 80, 2);
        }

        if (tallyFrame > 75)
        {
            ImageTools.drawImageRightAligned(g, clearImage, 180, 112);

            int turn = BattleManager.getInstance().getTurns();
            // The same slide, over frames 75 to 100. Perfect is shown when turns equals 3.
            int offsetX = easeOffset(tallyFrame - 75, 25, 150);

            if (tallyFrame > 100)
            {
                if (bonus3)
                {
                    ImageTools.drawImageRightAligned(g, crownImage, 169, 110);
                }

                if (turn == 3)
                {
                    if (SaveData.getInstance().getLanguage() <= 5)
                    {
                        ImageTools.drawImageRightAligned(g, LocalisedImageLoader.getInstance().smallPerfectImage,
                            300 - LocalisedImageLoader.getInstance().smallPerfectImage.getHeight(),
                                140);
                    }
                    else
                    {
                        BitmapFont.getInstance().drawSprite(g, AudioHub.SPRITE_RIGHT_LABEL,
                            MainCanvas.instance.stringTable.strings[Constants.LABEL_PICK],
                            MainCanvas.instance.screenWidth - 140 - 20,
                            300 - LocalisedImageLoader.getInstance().smallPerfectImage.getHeight() - 20,
                            0);
                    }
                }
            }

            String str = turn + "/3";   
            BitmapFont.getInstance().drawTextAligned(g, str, false, 450 - offsetX, 120, 2);
        }

        if (tallyFrame > 100)
        {
            ImageTools.drawImageRightAligned(g, clockImage, 180, 152);

            // Splits tenths into minutes, seconds and tenths. For example, 754 gives "1:15.4" and
            // 605 gives "1:00.5"; seconds under 10 get a leading zero.
            int ms = elapsedTicks % 10;
            int time = elapsedTicks / 10;
            int sec = time % 60;
            int min = time / 60;
            String timeString = null;

            if (sec < 10)
                timeString = "" + min + ":" + "0" + sec + "." + ms;
            else
                timeString = "" + min + ":" + sec + "." + ms;

            int offsetX = easeOffset(tallyFrame - 100, 25, 150);

            if (tallyFrame > 125)
            {
                if (speedBonus)
                {
                    ImageTools.drawImageRightAligned(g, crownImage, 169, 150);
                }
            }

            BitmapFont.getInstance().drawTextAligned(g, timeString, false, 450 - offsetX, 160, 2);
        }

        if (tallyFrame > 100)
        {
            // Slides over 50 frames to 140, so the score moves from x = 320 to x = 180.
            int offsetX = easeOffset(tallyFrame - 100, 50, 140);

            if (tallyFrame > 150 && timeBonus)
            {
                ImageTools.drawImageRightAligned(g, crownImage, 161, 200);
            }

            if (SaveData.getInstance().getLanguage() <= 5)
            {
                BitmapFont.getInstance().drawTextAligned(g, MainCanvas.instance.stringTable.strings[Constants.LABEL_SCORE] + "   " + score,
                    false, 320 - offsetX, 205, 0);
            }
            else
            {
                BitmapFont.getInstance().drawSprite(g, AudioHub.SPRITE_SCORE_LABEL, MainCanvas.instance.stringTable.strings[Constants.LABEL_SCORE], MainCanvas.instance.screenWidth - 205 - 20, 320 - offsetX, 0);
                BitmapFont.getInstance().drawTextAligned(g, "       " + score, false, 320 - offsetX, 205, 0);
            }

            
        }

        // This render process is responsible for all object within the scene
        renderer.render(g);
    }

    public final void exit()
    {
        

        // Releases the screen's images and requests garbage collection before the next screen
        // loads.
        LocalisedImageLoader.getInstance().unloadStageClear();
        slashImage = null;
        pickImage = null;
        clearImage = null;
        clockImage = null;
        LocalisedImageLoader.getInstance().unloadPerfect();

        System.gc();
    }

    public final void setPosition(int x, int y)
    {
        // Acts only on a nonzero x after the tally has finished. Resetting tallyFrame blocks a
        // second trigger until it counts up to 165 again.
        if (x != 0 && tallyFrame == 165)
        {
            tallyFrame = 0;
            
            // A perfect count with 3 turns on the last stage file restarts music loop 0 and goes
            // to screen 8.
            if (shownCount == 10 && BattleManager.getInstance().getTurns() == 3 &&
                    ((Items)MainCanvas.instance.screens[3]).getSelectedStage() == StageLoader.stageFiles.length)
            {
                SoundManager.instance.stopAll();
                SoundManager.instance.playLoop(0, true);

                MainCanvas.instance.changeScreen(8, new Integer(1), true);
            }
            else
            {
                // Collects the sound ids handed to screen 3.
                Vector v = new Vector();

                int newLevel = SaveData.getInstance().findUnlockedLevel();
                // A change in the unlocked level queues NEW_BEST when it reaches 6, and NEXT
                // otherwise.
                if (lastLevel != newLevel)
                {
                    if (newLevel == 6)
                        v.addElement(new Integer(Constants.SFX_NEW_BEST));
                    else
                        v.addElement(new Integer(Constants.SFX_NEXT));
                }

                if (shownCount == 10)
                    v.addElement(new Integer(Constants.SFX_PERFECT));

                if (v.size() == 0)
                {
                    // With no other cue, a random value from 0 to 4 picks a cheer; 3 and 4 add
                    // none, so two draws in five leave the vector empty.
                    int type = LoopCounter.random.nextInt(5);
                    if (type == 0)
                        v.addElement(new Integer(Constants.SFX_CHEER_A));
                    else if (type == 1)
                        v.addElement(new Integer(Constants.SFX_CHEER_B));
                    else if (type == 2)
                        v.addElement(new Integer(Constants.SFX_CHEER_C));
                }

                MainCanvas.instance.changeScreen(3, v, true);
            }
        }
    }
}
