/*
 * Builds and drives the in-game overlay for the caterpillar game: a header strip above the play
 * area with score, level and pause button, a first-play swipe tutorial, a start countdown, and the
 * pause, game-over and level-cleared popups. init creates every actor once through a GameControl;
 * activateLevel then resets them for each level, and gameOver, levelCleared and caterpillarSize
 * are called as play events happen. Swipes arrive through fling and go to the static PlayMenu_If
 * callback as caterpillar directions. Play is paused with
 * HungryCaterpillar.localPlayGame.breakGame(true) whenever a popup or countdown starts, and is
 * resumed by breakGame(false) from the Run buttons or from AnimatedImageEnd_Cb when an animation
 * ends.
 */
package com.solbenia.hungrycaterpillar.controlHungryCaterpillar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.solbenia.hungrycaterpillar.HungryCaterpillar;

import java.util.List;

import zalroNix.caterpillarMiniGame.Caterpillar;
import zalroNix.control.GameControl;
import zalroNix.control.GameControl_If;

public class PlayMenu implements GestureDetector.GestureListener, GameControl_If {
    private GameControl control;
    /**
     * Static, so it is shared by all instances and holds the callback from the latest init; fling
     * checks it for null, while showAdSuccess calls it without a check.
     */
    private static PlayMenu_If localCb;
    private HungryCaterpillar localHungryCaterpillar;
    /**
     * Public and static so other code can reach it; init creates it with empty text, and update
     * hands it to setDebugText on each frame while InitAll.debugEnable is set.
     */
    public static Label debug = null;
    private Group infoSwipe;
    private Group infoGameOver;
    private Group infoBreak;
    private Group groupScore;
    private Label labelScore;
    /**
     * Score shown in the header; caterpillarSize sets it to the caterpillar size minus 3, and
     * activateLevel resets it to 0.
     */
    private int scoreValue;
    private Image imageBg;
    private Label infoText;
    private Image imageHand;
    private Group groupLevelCleared;
    private ImageButton ImageRunLevelCleared;
    private ImageButton ImageNextLevel;
    private ImageButton ImageHomeLevelCleared;
    private Group groupInfoTextLevelCleared;
    /**
     * Level and background passed to the last activateLevel; the Restart buttons replay them, and
     * the Next button reads localLevel to pick the following level.
     */
    private int localLevel;
    private String localBgImage;
    private Group groupInfoLevel;
    private Label labelInfoLevel;
    private TextButton ImageShowAdGameOver;
    private Group adText;
    private Label labelAdText;
    /**
     * Ad revives left in the current level: activateLevel sets 3, showAdSuccess takes one away,
     * and gameOver hides the ad button once none remain.
     */
    private int numberRevives;
    private Image loadingCircle;
    private Label labelTextHomeLevelCleared;
    private Group groupTextHomeLevelCleared;
    private Label labelTextRunLevelCleared;
    private Group groupTextRunLevelCleared;
    private Label labelTextNextLevelCleared;
    private Group groupTextNextLevelCleared;

    /**
     * Must run before any other method, since each of them uses actors created here. Layout is
     * computed once from the current screen size and from playBg, whose top edge marks the bottom
     * of the header strip. The order matters: the info-level group is sized from the title and
     * pause button, and every popup button copies the size of ImageRunLevelCleared, which in turn
     * copies ImageNextLevel.
     */
    public void init(PlayMenu_If cb, HungryCaterpillar hungryCaterpillar, Group playBg) {
        localCb = cb;
        localHungryCaterpillar = hungryCaterpillar;
        control = new GameControl("font/PeraltaRegular.fnt", "control/playGame/images.atlas", getClass(), true);
        control.initEmoji("emojis/emojis25.atlas");
        control.addCb(this);

        final ImageButton breakGame = control.addImageButton(0, 0, 7, 0, "breakBtnActive", "breakBtn", null);
        // The header strip is the space between playBg's top edge and the screen top; if the
        // button is taller than that strip, it becomes a square with the strip's height. Example:
        // screen height 1920 and playBg top at 1800 give a 120 strip, so a 150-high button becomes
        // 120 by 120.
        if (breakGame.getHeight() > Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight())) {
            breakGame.setSize(Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight()), Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight()));
        }
        // Right-aligned with playBg and centred vertically in the strip: with the numbers above, y
        // = 1800 + 120 / 2 - 120 / 2 = 1800.
        breakGame.setPosition(playBg.getX() + playBg.getWidth() - breakGame.getWidth(), playBg.getY() + playBg.getHeight() + (Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight())) / 2 - breakGame.getHeight() / 2);
        // Each button listener in this class returns true from touchDown so that scene2d delivers
        // the matching touchUp to the same listener, where the action runs.
        breakGame.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // touchUp coordinates are local to the button, so a release dragged outside its
                // bounds cancels the press.
                if (x < 0 || x > breakGame.getWidth() || y < 0 || y > breakGame.getHeight()) {
                    return;
                } else {
                    // Pausing is refused while the game-over or level-cleared popup is attached;
                    // only the click sound plays in that case.
                    if ((infoGameOver.getParent() == null) && (groupLevelCleared.getParent() == null)) {
                        control.showPopupAnimationTransparency(infoBreak);
                        HungryCaterpillar.localPlayGame.breakGame(true);
                        // The best score is submitted each time the player pauses.
                        storeScore();
                    }
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        // Unlike the pause button, the title keeps its aspect ratio when shrunk to the strip.
        // Example: a 400 by 200 title in a 120 strip gives a ratio of 2, so it becomes 240 by 120.
        // It is then centred horizontally on the screen.
        final Image imageTitle = control.addImage(50, 100, 45, 0, "title", null);
        if (imageTitle.getHeight() > Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight())) {
            float sizeMultiplier = imageTitle.getWidth() / imageTitle.getHeight();
            imageTitle.setHeight(Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight()));
            imageTitle.setWidth(imageTitle.getHeight() * sizeMultiplier);
        }
        imageTitle.setPosition(Gdx.graphics.getWidth() / 2f - imageTitle.getWidth() / 2, playBg.getY() + playBg.getHeight() + (Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight())) / 2 - imageTitle.getHeight() / 2);

        // Only the height is clamped to the strip here, so the score box may be squashed rather
        // than scaled. It is left-aligned with playBg and centred in the strip.
        final Image imageScore = control.addImage(0, 100, 20, 0, "ScoreBOx", null);
        if (imageScore.getHeight() > Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight())) {
            imageScore.setHeight(Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight()));
        }
        imageScore.setPosition(playBg.getX(), playBg.getY() + playBg.getHeight() + (Gdx.graphics.getHeight() - (playBg.getY() + playBg.getHeight())) / 2 - imageScore.getHeight() / 2);
        groupScore = new Group();
        // The score text area is 90% of the box in each direction and centred on it, so the label
        // stays inside the box's border after adjustLabelToGroup fits it.
        groupScore.setSize(imageScore.getWidth() * 0.9f, imageScore.getHeight() * 0.9f);
        groupScore.setPosition(imageScore.getX() + imageScore.getWidth() / 2 - groupScore.getWidth() / 2, imageScore.getY() + imageScore.getHeight() / 2 - groupScore.getHeight() / 2);
        control.addContent(groupScore, null);
        labelScore = control.addTextPercent(50, 70, "10", 0.0001f, Color.BLACK, groupScore, false);
        control.adjustLabelToGroup(labelScore, groupScore);

        groupInfoLevel = new Group();
        // Fills 90% of the gap between the title's right edge and the pause button's left edge,
        // centred in that gap and on the button's height. Example: title right edge at 700 and
        // button x at 900 give a gap of 200, a width of 180 and x = 700 + (900 - 880) / 2 = 710.
        groupInfoLevel.setSize((breakGame.getX() - (imageTitle.getX() + imageTitle.getWidth())) * 0.9f, breakGame.getHeight() * 0.9f);
        groupInfoLevel.setPosition(imageTitle.getX() + imageTitle.getWidth() + (breakGame.getX() - (imageTitle.getX() + imageTitle.getWidth() + groupInfoLevel.getWidth())) / 2, breakGame.getY() + (breakGame.getHeight() - groupInfoLevel.getHeight()) / 2);
        control.addContent(groupInfoLevel, null);
        labelInfoLevel = control.addTextPercent(50, 50, "Level\n42", 0.0001f, Color.WHITE, groupInfoLevel, false);
        labelInfoLevel.setAlignment(Align.center);


        // Full-screen tutorial overlay for the first play; activateLevel removes it straight away
        // when InitAll.playFirstTime is false, and the hand animation removes it when it ends.
        infoSwipe = new Group();
        infoSwipe.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        control.addContent(infoSwipe, null);
        imageBg = control.addImage(0, 100, 20, 0, "gray/grayBg", infoSwipe);
        infoText = control.addTextPercent(50, 80, "playMenuInfoSwipe", 0.00045f, Color.WHITE, infoSwipe, true);
        // The gray backdrop is a square whose side is the tutorial text's width, top-aligned with
        // the text, so the text sits in its upper part and the hand moves over the rest.
        imageBg.setSize(infoText.getWidth(), infoText.getWidth());
        imageBg.setPosition(infoText.getX(), infoText.getY() + infoText.getHeight() - imageBg.getHeight());
        imageHand = control.addImage(0, 100, 4, 0, "hand", infoSwipe);
        animationFirstStart();

        // The 47 frame names of the start countdown; the id "countdown" is how the button
        // handlers, activateLevel and AnimatedImageEnd_Cb refer to this animation.
        String[] code = {"countdown/Countdown00", "countdown/Countdown01", "countdown/Countdown02", "countdown/Countdown03", "countdown/Countdown04", "countdown/Countdown05", "countdown/Countdown06", "countdown/Countdown07", "countdown/Countdown08", "countdown/Countdown09", "countdown/Countdown10", "countdown/Countdown11", "countdown/Countdown12", "countdown/Countdown13", "countdown/Countdown14", "countdown/Countdown15", "countdown/Countdown16", "countdown/Countdown17", "countdown/Countdown18", "countdown/Countdown19", "countdown/Countdown20", "countdown/Countdown21", "countdown/Countdown22", "countdown/Countdown23", "countdown/Countdown24", "countdown/Countdown25", "countdown/Countdown26", "countdown/Countdown27", "countdown/Countdown28", "countdown/Countdown29", "countdown/Countdown30", "countdown/Countdown31", "countdown/Countdown32", "countdown/Countdown33", "countdown/Countdown34", "countdown/Countdown35", "countdown/Countdown36", "countdown/Countdown37", "countdown/Countdown38", "countdown/Countdown39", "countdown/Countdown40", "countdown/Countdown41", "countdown/Countdown42", "countdown/Countdown43", "countdown/Countdown44", "countdown/Countdown45", "countdown/Countdown46",};
        control.addAnimatedImagePercentage("countdown", 50, 50, 30, 0, code, 35, true, null, false);

        // Full-screen level-cleared popup, attached only through showPopupAnimationTransparency in
        // levelCleared; the pause button and activateLevel check or clear its parent.
        groupLevelCleared = new Group();
        groupLevelCleared.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        control.addImage(0, 0, 100, 100, "gray/grayBg", groupLevelCleared);

        String[] codeLevelCleared = {"StageCleared/StageCleared00", "StageCleared/StageCleared01", "StageCleared/StageCleared02", "StageCleared/StageCleared03", "StageCleared/StageCleared04", "StageCleared/StageCleared05", "StageCleared/StageCleared06", "StageCleared/StageCleared07", "StageCleared/StageCleared08", "StageCleared/StageCleared09", "StageCleared/StageCleared10", "StageCleared/StageCleared11", "StageCleared/StageCleared12", "StageCleared/StageCleared13", "StageCleared/StageCleared14", "StageCleared/StageCleared15", "StageCleared/StageCleared16", "StageCleared/StageCleared17", "StageCleared/StageCleared18", "StageCleared/StageCleared19", "StageCleared/StageCleared20", "StageCleared/StageCleared21", "StageCleared/StageCleared22", "StageCleared/StageCleared23", "StageCleared/StageCleared24", "StageCleared/StageCleared25", "StageCleared/StageCleared26", "StageCleared/StageCleared27", "StageCleared/StageCleared28", "StageCleared/StageCleared29", "StageCleared/StageCleared30", "StageCleared/StageCleared31", "StageCleared/StageCleared32", "StageCleared/StageCleared33", "StageCleared/StageCleared34", "StageCleared/StageCleared35", "StageCleared/StageCleared36", "StageCleared/StageCleared37", "StageCleared/StageCleared38", "StageCleared/StageCleared39",};
        // The first image of the returned list serves as the layout anchor for the three buttons
        // below it.
        List<Image> imagesAnimated = control.addAnimatedImagePercentage("levelCleared", 50, 70, 30, 0, codeLevelCleared, 35, false, groupLevelCleared, false);

        ImageNextLevel = control.addImageButton(0, 0, 8, 0, "nextBtnActive", "nextBtn", groupLevelCleared);
        // Buttons copy the main menu's settings-button size so they match across screens; Next is
        // right-aligned with the anchor image and sits 1.1 button heights below its bottom edge.
        ImageNextLevel.setSize(HungryCaterpillar.localMainMenu.buttonSettings.getWidth(), HungryCaterpillar.localMainMenu.buttonSettings.getHeight());
        ImageNextLevel.setPosition(imagesAnimated.get(0).getX() + imagesAnimated.get(0).getWidth() - ImageNextLevel.getWidth(), imagesAnimated.get(0).getY() - ImageNextLevel.getHeight() * 1.1f);
        ImageNextLevel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageNextLevel.getWidth() || y < 0 || y > ImageNextLevel.getHeight()) {
                    return;
                } else {
                    control.closePopupAnimationTransparency(groupLevelCleared);
                    // Starts level localLevel + 1 with the background stored at index localLevel
                    // of LevelSelect.levelValues.
                    localHungryCaterpillar.startLevelPlayGame(localLevel + 1, LevelSelect.levelValues.get(localLevel).bgImage);
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        ImageRunLevelCleared = control.addImageButton(0, 0, 8, 0, "runBtnActive", "runBtn", groupLevelCleared);
        ImageRunLevelCleared.setSize(ImageNextLevel.getWidth(), ImageNextLevel.getHeight());
        // Centred under the anchor image; AnimatedImageEnd_Cb may move it later, depending on
        // whether Next is shown.
        ImageRunLevelCleared.setPosition(imagesAnimated.get(0).getX() + (imagesAnimated.get(0).getWidth() / 2 - ImageRunLevelCleared.getWidth() / 2), imagesAnimated.get(0).getY() - ImageRunLevelCleared.getHeight() * 1.1f);
        ImageRunLevelCleared.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageRunLevelCleared.getWidth() || y < 0 || y > ImageRunLevelCleared.getHeight()) {
                    return;
                } else {
                    control.closePopupAnimationTransparency(groupLevelCleared);
                    // Resumes the current level instead of starting a new one.
                    HungryCaterpillar.localPlayGame.breakGame(false);
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        ImageHomeLevelCleared = control.addImageButton(0, 0, 8, 0, "mainMenuBtnActive", "mainMenuBtn", groupLevelCleared);
        ImageHomeLevelCleared.setSize(ImageNextLevel.getWidth(), ImageNextLevel.getHeight());
        // Left-aligned with the anchor image, completing the Home, Run and Next row.
        ImageHomeLevelCleared.setPosition(imagesAnimated.get(0).getX(), imagesAnimated.get(0).getY() - ImageHomeLevelCleared.getHeight() * 1.1f);
        ImageHomeLevelCleared.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageHomeLevelCleared.getWidth() || y < 0 || y > ImageHomeLevelCleared.getHeight()) {
                    return;
                } else {
                    localHungryCaterpillar.startLevelMainMenu();
                    // The popup is removed at once here instead of being faded out with
                    // closePopupAnimationTransparency.
                    groupLevelCleared.remove();
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        groupInfoTextLevelCleared = new Group();
        // Disabling touch on this group lets taps on the speech bubbles fall through to the
        // buttons under them.
        groupInfoTextLevelCleared.setTouchable(Touchable.disabled);
        control.addContent(groupInfoTextLevelCleared, groupLevelCleared);
        groupInfoTextLevelCleared.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // The distance between Home and Run, shrunk to 95%, so that neighbouring square bubbles do
        // not overlap. Example: Home at x 100 and Run at x 400 give a bubble side of 300 × 0.95 =
        // 285.
        float InfoTextLevelClearedSize = ((ImageRunLevelCleared.getX() + ImageRunLevelCleared.getWidth()) - (ImageHomeLevelCleared.getX() + ImageHomeLevelCleared.getWidth())) * 0.95f;

        Group groupInfoTextHomeLevelCleared = new Group();
        control.addContent(groupInfoTextHomeLevelCleared, groupInfoTextLevelCleared);
        // Each bubble is a square centred on its button, starting 0.2 button heights above the
        // button's top edge.
        groupInfoTextHomeLevelCleared.setBounds(ImageHomeLevelCleared.getX() + ImageHomeLevelCleared.getWidth() / 2 - InfoTextLevelClearedSize / 2, ImageHomeLevelCleared.getY() + ImageHomeLevelCleared.getHeight() * 1.2f, InfoTextLevelClearedSize,InfoTextLevelClearedSize);
        control.addImage(0, 0, 100, 100, "gray/speechBubble", groupInfoTextHomeLevelCleared);
        Image imageArrowHomeLevelCleared = control.addImage(50, 0, 30, 0, "arrow", groupInfoTextHomeLevelCleared);
        // A negative y hangs the arrow just below the bubble, pointing down at the button.
        imageArrowHomeLevelCleared.setY(-imageArrowHomeLevelCleared.getHeight());

        groupTextHomeLevelCleared = new Group();
        control.addContent(groupTextHomeLevelCleared, groupInfoTextHomeLevelCleared);
        groupTextHomeLevelCleared.setSize(InfoTextLevelClearedSize *  0.92f,InfoTextLevelClearedSize *  0.92f);
        // The text area is 92% of the bubble and centred, which leaves a 4% margin on every side;
        // for a side of 285 the offset is (285 - 262.2) / 2 = 11.4.
        groupTextHomeLevelCleared.setPosition((InfoTextLevelClearedSize - groupTextHomeLevelCleared.getWidth()) / 2, (InfoTextLevelClearedSize - groupTextHomeLevelCleared.getHeight()) / 2);
        labelTextHomeLevelCleared = control.addTextPercent(50, 50, "playMenuInfoHomeLevelCleared", 0.0001f, Color.WHITE, groupTextHomeLevelCleared, true);
        labelTextHomeLevelCleared.setAlignment(Align.center);
        control.adjustLabelToGroup(labelTextHomeLevelCleared, groupTextHomeLevelCleared);


        Group groupInfoTextRunLevelCleared = new Group();
        control.addContent(groupInfoTextRunLevelCleared, groupInfoTextLevelCleared);
        groupInfoTextRunLevelCleared.setBounds(ImageRunLevelCleared.getX() + ImageRunLevelCleared.getWidth() / 2 - InfoTextLevelClearedSize / 2, ImageRunLevelCleared.getY() + ImageRunLevelCleared.getHeight() * 1.2f, InfoTextLevelClearedSize,InfoTextLevelClearedSize);
        control.addImage(0, 0, 100, 100, "gray/speechBubble", groupInfoTextRunLevelCleared);
        Image imageArrowRunLevelCleared = control.addImage(50, 0, 30, 0, "arrow", groupInfoTextRunLevelCleared);
        imageArrowRunLevelCleared.setY(-imageArrowRunLevelCleared.getHeight());

        groupTextRunLevelCleared = new Group();
        control.addContent(groupTextRunLevelCleared, groupInfoTextRunLevelCleared);
        groupTextRunLevelCleared.setSize(InfoTextLevelClearedSize *  0.92f,InfoTextLevelClearedSize *  0.92f);
        groupTextRunLevelCleared.setPosition((InfoTextLevelClearedSize - groupTextRunLevelCleared.getWidth()) / 2, (InfoTextLevelClearedSize - groupTextRunLevelCleared.getHeight()) / 2);
        labelTextRunLevelCleared = control.addTextPercent(50, 50, "playMenuInfoRunLevelCleared", 0.0001f, Color.WHITE, groupTextRunLevelCleared, true);
        labelTextRunLevelCleared.setAlignment(Align.center);
        control.adjustLabelToGroup(labelTextRunLevelCleared, groupTextRunLevelCleared);

        Group groupInfoTextNextLevelCleared = new Group();
        control.addContent(groupInfoTextNextLevelCleared, groupInfoTextLevelCleared);
        groupInfoTextNextLevelCleared.setBounds(ImageNextLevel.getX() + ImageNextLevel.getWidth() / 2 - InfoTextLevelClearedSize / 2, ImageNextLevel.getY() + ImageNextLevel.getHeight() * 1.2f, InfoTextLevelClearedSize,InfoTextLevelClearedSize);
        control.addImage(0, 0, 100, 100, "gray/speechBubble", groupInfoTextNextLevelCleared);
        Image imageArrowNextLevelCleared = control.addImage(50, 0, 30, 0, "arrow", groupInfoTextNextLevelCleared);
        imageArrowNextLevelCleared.setY(-imageArrowNextLevelCleared.getHeight());

        groupTextNextLevelCleared = new Group();
        control.addContent(groupTextNextLevelCleared, groupInfoTextNextLevelCleared);
        groupTextNextLevelCleared.setSize(InfoTextLevelClearedSize *  0.92f,InfoTextLevelClearedSize *  0.92f);
        groupTextNextLevelCleared.setPosition((InfoTextLevelClearedSize - groupTextNextLevelCleared.getWidth()) / 2, (InfoTextLevelClearedSize - groupTextNextLevelCleared.getHeight()) / 2);
        labelTextNextLevelCleared = control.addTextPercent(50, 50, "playMenuInfoNextLevelCleared", 0.0001f, Color.WHITE, groupTextNextLevelCleared, true);
        labelTextNextLevelCleared.setAlignment(Align.center);
        control.adjustLabelToGroup(labelTextNextLevelCleared, groupTextNextLevelCleared);


        // Pause popup, opened by the header pause button; its buttons use the same Home, Restart
        // and Run order, placed 1.5 button heights below the pause image.
        infoBreak = new Group();
        infoBreak.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        control.addImage(0, 0, 100, 100, "gray/grayBg", infoBreak);
        Image imageBreak = control.addImage(50, 70, 25, 0, "break", infoBreak);

        ImageButton ImageRunBreak = control.addImageButton(0, 0, 8, 0, "runBtnActive", "runBtn", infoBreak);
        ImageRunBreak.setSize(ImageRunLevelCleared.getWidth(), ImageRunLevelCleared.getHeight());
        ImageRunBreak.setPosition(imageBreak.getX() + imageBreak.getWidth() - ImageRunBreak.getWidth(), imageBreak.getY() - ImageRunBreak.getHeight() * 1.5f);
        ImageRunBreak.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageRunBreak.getWidth() || y < 0 || y > ImageRunBreak.getHeight()) {
                    return;
                } else {
                    control.closePopupAnimationTransparency(infoBreak);
                    HungryCaterpillar.localPlayGame.breakGame(false);
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        ImageButton ImageRestartBreak = control.addImageButton(0, 0, 8, 0, "rlBtnActive", "rlBtn", infoBreak);
        ImageRestartBreak.setSize(ImageRunLevelCleared.getWidth(), ImageRunLevelCleared.getHeight());
        ImageRestartBreak.setPosition(imageBreak.getX() + (imageBreak.getWidth() / 2 - ImageRestartBreak.getWidth() / 2), imageBreak.getY() - ImageRestartBreak.getHeight() * 1.5f);
        ImageRestartBreak.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageRestartBreak.getWidth() || y < 0 || y > ImageRestartBreak.getHeight()) {
                    return;
                } else {
                    // The countdown is reset and driven with (false, true) before the level
                    // restarts; this is the same pairing used after a countdown ends.
                    control.resetAnimatedImage("countdown");
                    control.runAnimatedImage("countdown", false, true);
                    // Replays the level and background saved by activateLevel.
                    localHungryCaterpillar.startLevelPlayGame(localLevel, localBgImage);
                    control.closePopupAnimationTransparency(infoBreak);
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        ImageButton ImageHomeBreak = control.addImageButton(0, 0, 8, 0, "mainMenuBtnActive", "mainMenuBtn", infoBreak);
        ImageHomeBreak.setSize(ImageRunLevelCleared.getWidth(), ImageRunLevelCleared.getHeight());
        ImageHomeBreak.setPosition(imageBreak.getX(), imageBreak.getY() - ImageHomeBreak.getHeight() * 1.5f);
        ImageHomeBreak.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageHomeBreak.getWidth() || y < 0 || y > ImageHomeBreak.getHeight()) {
                    return;
                } else {
                    control.resetAnimatedImage("countdown");
                    control.runAnimatedImage("countdown", false, true);
                    localHungryCaterpillar.startLevelMainMenu();
                    // The popup is removed at once rather than faded out.
                    infoBreak.remove();
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        // Game-over popup, opened by gameOver; Restart is on the right, Home on the left, and the
        // ad button is centred lower down.
        infoGameOver = new Group();
        infoGameOver.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        control.addImage(0, 0, 100, 100, "gray/grayBg", infoGameOver);
        Image imageGameOver = control.addImage(50, 60, 30, 0, "GameOverText", infoGameOver);
        Image caterpillarGameOver = control.addImage(50, 0, 20, 0, "CaterpillarGameOver", infoGameOver);
        // The caterpillar picture sits on top of the game-over text, overlapping its upper fifth.
        caterpillarGameOver.setY(imageGameOver.getY() + imageGameOver.getHeight() * 0.8f);

        ImageButton ImageRestartGameOver = control.addImageButton(0, 0, 8, 0, "rlBtnActive", "rlBtn", infoGameOver);
        ImageRestartGameOver.setSize(ImageRunLevelCleared.getWidth(), ImageRunLevelCleared.getHeight());
        ImageRestartGameOver.setPosition(imageGameOver.getX() + (imageGameOver.getWidth() - ImageRestartGameOver.getWidth()), imageGameOver.getY() - ImageRestartGameOver.getHeight() * 1.5f);
        ImageRestartGameOver.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageRestartGameOver.getWidth() || y < 0 || y > ImageRestartGameOver.getHeight()) {
                    return;
                } else {
                    control.resetAnimatedImage("countdown");
                    control.runAnimatedImage("countdown", false, true);
                    localHungryCaterpillar.startLevelPlayGame(localLevel, localBgImage);
                    control.closePopupAnimationTransparency(infoGameOver);
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        ImageButton ImageHomeGameOver = control.addImageButton(0, 0, 8, 0, "mainMenuBtnActive", "mainMenuBtn", infoGameOver);
        ImageHomeGameOver.setSize(ImageRunLevelCleared.getWidth(), ImageRunLevelCleared.getHeight());
        ImageHomeGameOver.setPosition(imageGameOver.getX(), imageGameOver.getY() - ImageHomeGameOver.getHeight() * 1.5f);
        ImageHomeGameOver.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageHomeGameOver.getWidth() || y < 0 || y > ImageHomeGameOver.getHeight()) {
                    return;
                } else {
                    control.resetAnimatedImage("countdown");
                    control.runAnimatedImage("countdown", false, true);
                    localHungryCaterpillar.startLevelMainMenu();
                    infoGameOver.remove();
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        // The initial "x3" matches the revive count that activateLevel sets; gameOver rewrites it
        // with the current count. This button sits 1.8 heights below the text, lower than its
        // neighbours at 1.5.
        ImageShowAdGameOver = control.addTextButton(0, 0, 8, 0, "x3", 0.0006f, Color.BLACK, "playAdActive", "playAd", infoGameOver, false);
        ImageShowAdGameOver.setSize(ImageRunLevelCleared.getWidth(), ImageRunLevelCleared.getHeight());
        ImageShowAdGameOver.setPosition(imageGameOver.getX() + imageGameOver.getWidth() / 2 - ImageShowAdGameOver.getWidth() / 2, imageGameOver.getY() - ImageShowAdGameOver.getHeight() * 1.8f);
        ImageShowAdGameOver.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageShowAdGameOver.getWidth() || y < 0 || y > ImageShowAdGameOver.getHeight()) {
                    return;
                } else {
                    control.resetAnimatedImage("countdown");
                    control.runAnimatedImage("countdown", false, true);
                    // isAdReady is read twice. A result of 0 shows the ad and 1 opens the accept
                    // message; for any other value only the click sound plays. gameOver shows this
                    // button only for 0 or 1.
                    if (HungryCaterpillar.globalAdMob.isAdReady() == 0) {
                        HungryCaterpillar.globalAdMob.showAd();
                    } else if (HungryCaterpillar.globalAdMob.isAdReady() == 1) {
                        HungryCaterpillar.globalAcMessage.initAcceptMessage(true);
                    }
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });
        adText = new Group();
        // The ad hint fills the space between Home's right edge and Restart's left edge, and
        // between the ad button's top edge and the bottom of the game-over text.
        adText.setPosition(ImageHomeGameOver.getX() + ImageHomeGameOver.getWidth(), ImageShowAdGameOver.getY() + ImageShowAdGameOver.getHeight());
        adText.setSize(ImageRestartGameOver.getX() - adText.getX(), imageGameOver.getY() - adText.getY());
        control.addContent(adText, infoGameOver);
        labelAdText = control.addTextPercent(50, 50, "playMenuInfoAd", 0.0001f, Color.WHITE, adText, true);
        control.adjustLabelToGroup(labelAdText, adText);
        labelAdText.setAlignment(Align.center);
        // The spinner is a child of the ad button at 80% of its size and rotates about its centre,
        // one full turn every 2 seconds, without end. Touch is disabled on it so taps still reach
        // the button.
        loadingCircle = control.addImage(50, 50, 80, 80, "gray/loadingCycle", ImageShowAdGameOver);
        loadingCircle.setOrigin(loadingCircle.getWidth() / 2, loadingCircle.getHeight() / 2);
        loadingCircle.setTouchable(Touchable.disabled);
        loadingCircle.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 2)));


        // Header debug label; it is added without a parent, and update fills it.
        debug = control.addTextPercent(2, 50, "", 0.0003f, Color.WHITE, null, false);
    }

    /**
     * Call after the language changes. pack resizes the tutorial text to its new preferred size,
     * and the text is then re-centred in the overlay. The backdrop square and the hand route
     * depend on the text bounds, so both are rebuilt, and the bubble and ad-hint labels are fitted
     * to their groups again.
     */
    public void changeLanguageUpdate() {
        infoText.pack();
        infoText.setX(infoSwipe.getWidth() / 2 - infoText.getWidth() / 2);
        imageBg.setSize(infoText.getWidth(), infoText.getWidth());
        imageBg.setPosition(infoText.getX(), infoText.getY() + infoText.getHeight() - imageBg.getHeight());
        animationFirstStart();
        control.adjustLabelToGroup(labelTextHomeLevelCleared, groupTextHomeLevelCleared);
        control.adjustLabelToGroup(labelTextRunLevelCleared, groupTextRunLevelCleared);
        control.adjustLabelToGroup(labelTextNextLevelCleared, groupTextNextLevelCleared);
        control.adjustLabelToGroup(labelAdText, adText);
    }

    /**
     * Clears the hand's earlier actions first, so a rebuild after a language change does not run
     * two routes at once.
     */
    private void animationFirstStart() {
        Array<Action> actions = imageHand.getActions();
        for (Action x : actions) {
            imageHand.removeAction(x);
        }

        // Runs as the last step of the hand route. It finishes in one frame, since act returns
        // true.
        Action completeAction = new Action() {
            @Override
            public boolean act(float delta) {
                // Ends the tutorial: removes the overlay, starts the countdown that begins play
                // and persists playFirstTime as false, so later levels skip the tutorial in
                // activateLevel.
                infoSwipe.remove();
                control.resetAnimatedImage("countdown");
                control.runAnimatedImage("countdown", true, false);
                InitAll.store("playFirstTime", false);
                InitAll.playFirstTime = false;
                return true;
            }
        };
        SequenceAction imageHandSequence = new SequenceAction();
        // Moves without a duration jump instantly, and each is followed by a 1-second exp5Out
        // slide. The four swipes shown are right to left across the middle, down from just below
        // the text to the backdrop's bottom, left to right, then bottom up to just below the text.
        imageHandSequence.addAction(Actions.moveTo(imageBg.getX() + imageBg.getWidth() - imageHand.getWidth(), imageBg.getY() + imageBg.getHeight() / 2 - imageHand.getHeight()));
        imageHandSequence.addAction(Actions.moveTo(imageBg.getX(), imageBg.getY() + imageBg.getHeight() / 2 - imageHand.getHeight(), 1, Interpolation.exp5Out));
        imageHandSequence.addAction(Actions.moveTo(imageBg.getX() + imageBg.getWidth() / 2 - imageHand.getWidth() / 2, infoText.getY() - imageHand.getHeight()));
        imageHandSequence.addAction(Actions.moveTo(imageBg.getX() + imageBg.getWidth() / 2 - imageHand.getWidth() / 2, imageBg.getY(), 1, Interpolation.exp5Out));

        imageHandSequence.addAction(Actions.moveTo(imageBg.getX(), imageBg.getY() + imageBg.getHeight() / 2 - imageHand.getHeight()));
        imageHandSequence.addAction(Actions.moveTo(imageBg.getX() + imageBg.getWidth() - imageHand.getWidth(), imageBg.getY() + imageBg.getHeight() / 2 - imageHand.getHeight(), 1, Interpolation.exp5Out));
        imageHandSequence.addAction(Actions.moveTo(imageBg.getX() + imageBg.getWidth() / 2 - imageHand.getWidth() / 2, imageBg.getY()));
        imageHandSequence.addAction(Actions.moveTo(imageBg.getX() + imageBg.getWidth() / 2 - imageHand.getWidth() / 2, infoText.getY() - imageHand.getHeight(), 1, Interpolation.exp5Out));
        imageHandSequence.addAction(completeAction);
        imageHand.addAction(imageHandSequence);
    }

    /**
     * Called after a rewarded ad succeeds. It uses up one revive, closes the game-over popup and
     * pauses play while the countdown restarts. AnimatedImageEnd_Cb then resumes play when the
     * countdown ends, provided the pause popup is not open. localCb.revive() is called last.
     */
    public void showAdSuccess() {
        numberRevives--;
        control.closePopupAnimationTransparency(infoGameOver);
        infoSwipe.remove();
        HungryCaterpillar.localPlayGame.breakGame(true);
        control.resetAnimatedImage("countdown");
        control.runAnimatedImage("countdown", true, false);
        localCb.revive();
    }

    /**
     * Shows or hides the spinner on the ad button; gameOver always hides it when the popup opens.
     */
    public void showLoadingCircle(boolean show) {
        loadingCircle.setVisible(show);
    }

    /**
     * Resets the overlay for a new level: saves the level for Restart, restores 3 revives, zeroes
     * the score and updates the level label, and clears any level-cleared popup left over from the
     * last level.
     */
    public void activateLevel(int level, String bgImage) {
        localLevel = level;
        localBgImage = bgImage;
        numberRevives = 3;
        // On the first play the countdown is driven with (false, true), because the tutorial's
        // final action starts it; otherwise the tutorial is removed and the countdown starts now.
        if (InitAll.playFirstTime) {
            control.runAnimatedImage("countdown", false, true);
        } else {
            infoSwipe.remove();
            control.resetAnimatedImage("countdown");
            control.runAnimatedImage("countdown", true, false);
        }
        scoreValue = 0;
        labelScore.setText(scoreValue);
        control.adjustLabelToGroup(labelScore, groupScore);
        groupLevelCleared.remove();
        // Drives the level-cleared animation with (false, true) so a new level does not start with
        // it active.
        control.runAnimatedImage("levelCleared", false, true);
        labelInfoLevel.setText("Level\n" + level);
        control.adjustLabelToGroup(labelInfoLevel, groupInfoLevel);
    }

    /**
     * Must be called every frame; updateControl advances the GameControl content, including the
     * animated images whose end reaches AnimatedImageEnd_Cb.
     */
    public void update() {
        if (InitAll.debugEnable) {
            localHungryCaterpillar.setDebugText(debug);
        }
        control.updateControl();

    }

    /**
     * Submits the stored best score, not the current one, and only when it is above 0. It is
     * called on pause, game over and level cleared.
     */
    private void storeScore() {
        if(InitAll.maxScore > 0){
            HungryCaterpillar.globalPlayService.submitScore(InitAll.maxScore);
        }
    }

    /**
     * Opens the game-over popup and decides whether the ad button is offered.
     */
    public void gameOver() {
        storeScore();
        control.showPopupAnimationTransparency(infoGameOver);
        loadingCircle.setVisible(false);
        // The ad revive is offered only with revives left, accepted terms and an isAdReady result
        // of 0 or 1, the two values the ad button's handler acts on. Example: after two successful
        // ads, numberRevives is 1 and the button reads "x1".
        if (numberRevives > 0 && InitAll.gtcAndPpAccepted && (HungryCaterpillar.globalAdMob.isAdReady() == 0 || HungryCaterpillar.globalAdMob.isAdReady() == 1)) {
            ImageShowAdGameOver.setText("x" + numberRevives);
            ImageShowAdGameOver.setVisible(true);
            adText.setVisible(true);
        } else {
            ImageShowAdGameOver.setVisible(false);
            adText.setVisible(false);
        }
        InitAll.sound.playSound("gameOver", InitAll.soundEffectsValue);
    }

    /**
     * The score is the size minus 3, so a size of 3 scores 0 and a size of 10 scores 7; each call
     * also offers the value to InitAll.storeMaxScore and plays the pickup sound.
     */
    public void caterpillarSize(int size) {
        scoreValue = size - 3;
        labelScore.setText(scoreValue);
        control.adjustLabelToGroup(labelScore, groupScore);
        InitAll.storeMaxScore(scoreValue);
        InitAll.sound.playSound("pickup", InitAll.soundEffectsValue);
    }

    /**
     * Submits the score, then shows the popup only when the pause popup is not attached; otherwise
     * nothing more happens here.
     */
    public void levelCleared() {
        storeScore();
        if (infoBreak.getParent() == null) {
            control.showPopupAnimationTransparency(groupLevelCleared);
            control.resetAnimatedImage("levelCleared");
            control.runAnimatedImage("levelCleared", false, true);
            // The animation is reset and driven with (false, true) and then (true, false), so it
            // starts from its first frame.
            control.runAnimatedImage("levelCleared", true, false);
            HungryCaterpillar.localPlayGame.breakGame(true);
            // The buttons and info bubbles stay hidden until the animation ends and
            // AnimatedImageEnd_Cb shows them.
            ImageRunLevelCleared.setVisible(false);
            ImageNextLevel.setVisible(false);
            ImageHomeLevelCleared.setVisible(false);
            groupInfoTextLevelCleared.setVisible(false);
        }
    }

    /**
     * The gesture methods other than fling return false, so these events are left to any other
     * input processor.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // the dominant axis of the swipe decides the new direction
        if ((Math.abs(velocityX) > Math.abs(velocityY))) {
            if (velocityX > 0) {
                if (localCb != null) {
                    localCb.changeDirection(Caterpillar.enumDirection.right);
                }
            } else if (localCb != null) {
                localCb.changeDirection(Caterpillar.enumDirection.left);
            }
        } else {
            if (velocityY > 0) {
                if (localCb != null) {
                    localCb.changeDirection(Caterpillar.enumDirection.down);
                }
            } else if (localCb != null) {
                localCb.changeDirection(Caterpillar.enumDirection.up);
            }
        }
        // Returning false leaves the fling unconsumed, even after it changed the direction.
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {

    }


    @Override
    public void typedTextFinish_Cb() {

    }

    /**
     * Called by GameControl when an animated image reaches its end; ids other than the two handled
     * here are ignored.
     */
    @Override
    public void AnimatedImageEnd_Cb(String id) {
        switch (id) {
            case "countdown":
                // When the countdown ends, play resumes unless the pause popup was opened during
                // the countdown; in that case the popup's Run button resumes it.
                control.runAnimatedImage("countdown", false, true);
                if (infoBreak.getParent() == null) {
                    HungryCaterpillar.localPlayGame.breakGame(false);
                }
                break;
            case "levelCleared":
                // Holds the level-cleared animation on frame 39, the last of the 40 names in
                // codeLevelCleared, while the buttons appear.
                control.runAnimatedImage("levelCleared", false, false);
                control.setAnimatedImage("levelCleared", 39);
                ImageRunLevelCleared.setVisible(true);
                // The Next button reads levelValues.get(localLevel), so it is shown only while
                // size() > localLevel keeps that index in range, with Run centred between Home
                // and Next. Otherwise Run moves into Next's right-hand slot.
                if (LevelSelect.levelValues.size() > localLevel) {
                    ImageNextLevel.setVisible(true);
                    ImageRunLevelCleared.setX(ImageHomeLevelCleared.getX() + (ImageNextLevel.getX() - ImageHomeLevelCleared.getX()) / 2);
                } else {
                    ImageRunLevelCleared.setX(ImageNextLevel.getX());
                }
                ImageHomeLevelCleared.setVisible(true);
                // The bubbles that explain the buttons appear only on the first level ever
                // cleared, because the flag is persisted with InitAll.store.
                if(!InitAll.infoGameClearedShown){
                    InitAll.infoGameClearedShown = true;
                    InitAll.store("infoGameClearedShown", true);
                    groupInfoTextLevelCleared.setVisible(true);
                }
                InitAll.sound.playSound("unlocked", InitAll.soundEffectsValue);
                break;
        }

    }

    @Override
    public void spinWheelFinish_Cb(int id) {

    }
}
