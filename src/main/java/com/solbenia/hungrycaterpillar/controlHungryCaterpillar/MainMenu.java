/*
 * Builds and runs the main menu screen: a pulsing start button, a title with the best score, a
 * settings popup inside a scroll pane, a slide-in panel of level tiles, a full-screen preview of a
 * chosen level's background, and a separate info popup. The constructor creates every widget
 * through one GameControl and wires each one with an InputListener; most of these act only on a
 * touch up that lands inside the widget. Settings live in the static fields of InitAll. The popup
 * copies them into its widgets when it opens, and writes them back to storage and to those fields
 * only when the user saves. activateLevel resets the tile panel and unlocks tiles each time the
 * screen is entered, updateLevel drives GameControl, and levelClicked is the tile callback that
 * opens the preview. changeLanguageUpdate re-lays out every text that depends on the language.
 */
package com.solbenia.hungrycaterpillar.controlHungryCaterpillar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.solbenia.hungrycaterpillar.HungryCaterpillar;

import java.util.ArrayList;
import java.util.List;

import zalroNix.control.GameControl;
import zalroNix.helper.Level_If;

/**
 * Serves both as a screen with the Level_If lifecycle (activateLevel, updateLevel, stopLevel,
 * clearLevel) and as the LevelSelectItem_If handed to every level tile, which declares
 * levelClicked.
 */
public class MainMenu implements Level_If, LevelSelectItem_If {

    /**
     * Square, with each side equal to the start button's height, and placed in line with the title
     * on the side opposite the score label.
     */
    public final ImageButton buttonSettings;
    private final GameControl control;
    private final HungryCaterpillar localHungryCaterpillar;
    /**
     * Static and created last in the constructor; updateLevel fills it through setDebugText only
     * while InitAll.debugEnable is set, and the save handler blanks it when debug is switched off.
     */
    private static Label debug = null;
    private final Label labelMaxScore;
    /**
     * Besides holding the settings content, it is read by several listeners that compare the
     * vertical scroll percent at touch down and touch up, so a drag that scrolls the pane does not
     * also fire a tap.
     */
    private final ScrollPane scrollSetup;
    /**
     * Mirrors InitAll.debugEnable: loaded when the popup opens, written back only by the save
     * button.
     */
    private final CheckBox debugEnable;
    /**
     * Mirrors InitAll.soundEffectsValue the same way; its own listener plays a click at the slider
     * value as a preview.
     */
    private final Slider sliderEffects;


    /**
     * Full-screen overlay that showGameCenterNotActive adds to the stage and its close button
     * removes again.
     */
    private final Group groupInfoGameCenterNotActive;
    /**
     * Stays null on the desktop environment, where neither this button nor its title is created or
     * added to the settings table.
     */
    private TextButton textButtonManageYourData = null;
    private final Image imageInfoGameCenterNotActiveBg;
    private final Label labelInfoGameCenterNotActive;
    private final ImageButton buttonInfoGameCenterNotActiveExit;


    /**
     * Built in the same order as levelValues, so index i holds the tile for level i + 1;
     * activateLevel relies on this when it reads InitAll.levelActive.
     */
    private final List<LevelSelectItem> levelItems;
    /**
     * Slide-in panel holding the tiles; it is either open at the right screen edge or mostly
     * pushed off screen with only 8 % of its width showing.
     */
    private final Group groupLevel;
    /**
     * Content group returned by addScrollPane that receives the tile table; activateLevel casts
     * its parent to ScrollPane, so it must sit inside one or that cast throws ClassCastException.
     */
    private final Group scrollLevelLevel;
    private final ImageButton buttonImageMenu;
    /**
     * Full-screen overlay for the level preview; a tap anywhere on it starts the closing
     * animation.
     */
    private final Group groupImage;
    /**
     * Holds the framed preview and is the part that scales in and out, around the centre origin
     * set in levelClicked.
     */
    private final Group groupImageContent;
    /**
     * Texture of the preview currently shown; null until the first tile is clicked, and disposed
     * before the next one is loaded.
     */
    private Texture texture;
    private static Image localImage;

    /**
     * Header row above the tiles; its width is taken from the packed tile table so the label can
     * be fitted to it.
     */
    private final Group groupLevelMainInfo;
    private final Label labelLevelMainInfo;

    /**
     * Outer frame layer, sized to the whole groupImageContent.
     */
    private final Image localImageBg2;
    /**
     * Inner frame layer, inset by half the margin around the preview image.
     */
    private final Image localImageBg1;

    /**
     * One entry per level, 42 in all, pairing the level number with the name of its background
     * image; the constructor makes one tile per entry and levelClicked loads the image name under
     * control/playGame.
     */
    private final static List<LevelSelect.levelValue> levelValues = new ArrayList<LevelSelect.levelValue>() {{
                add(new LevelSelect.levelValue(1, "gameBg1"));
                add(new LevelSelect.levelValue(2, "gameBg2"));
                
                add(new LevelSelect.levelValue(3, "gameBg3"));
                add(new LevelSelect.levelValue(4, "gameBg4"));
                add(new LevelSelect.levelValue(5, "gameBg5"));
                add(new LevelSelect.levelValue(6, "gameBg6"));
                add(new LevelSelect.levelValue(7, "gameBg7"));
                add(new LevelSelect.levelValue(8, "gameBg8"));
                add(new LevelSelect.levelValue(9, "gameBg9"));

                add(new LevelSelect.levelValue(10, "gameBg10"));
                add(new LevelSelect.levelValue(11, "gameBg11"));
                add(new LevelSelect.levelValue(12, "gameBg12"));
                add(new LevelSelect.levelValue(13, "gameBg13"));
                add(new LevelSelect.levelValue(14, "gameBg14"));
                add(new LevelSelect.levelValue(15, "gameBg15"));
                add(new LevelSelect.levelValue(16, "gameBg16"));
                add(new LevelSelect.levelValue(17, "gameBg17"));
                add(new LevelSelect.levelValue(18, "gameBg18"));

                add(new LevelSelect.levelValue(19, "gameBg19"));
                add(new LevelSelect.levelValue(20, "gameBg20"));
                add(new LevelSelect.levelValue(21, "gameBg21"));
                add(new LevelSelect.levelValue(22, "gameBg22"));
                add(new LevelSelect.levelValue(23, "gameBg23"));
                add(new LevelSelect.levelValue(24, "gameBg24"));
                add(new LevelSelect.levelValue(25, "gameBg25"));
                add(new LevelSelect.levelValue(26, "gameBg26"));
                add(new LevelSelect.levelValue(27, "gameBg27"));

                add(new LevelSelect.levelValue(28, "gameBg28"));
                add(new LevelSelect.levelValue(29, "gameBg29"));
                add(new LevelSelect.levelValue(30, "gameBg30"));
                add(new LevelSelect.levelValue(31, "gameBg31"));
                add(new LevelSelect.levelValue(32, "gameBg32"));
                add(new LevelSelect.levelValue(33, "gameBg33"));
                add(new LevelSelect.levelValue(34, "gameBg34"));
                add(new LevelSelect.levelValue(35, "gameBg35"));
                add(new LevelSelect.levelValue(36, "gameBg36"));

                add(new LevelSelect.levelValue(37, "gameBg37"));
                add(new LevelSelect.levelValue(38, "gameBg38"));
                add(new LevelSelect.levelValue(39, "gameBg39"));
                add(new LevelSelect.levelValue(40, "gameBg40"));
                add(new LevelSelect.levelValue(41, "gameBg41"));
                add(new LevelSelect.levelValue(42, "gameBg42"));
            }};


    /**
     * Builds all widgets in one pass. Several listeners read fields such as scrollSetup,
     * sliderEffects and debugEnable that are assigned further down; they only read them when a
     * touch arrives, not while the listener is created.
     */
    public MainMenu(HungryCaterpillar hungryCaterpillar) {
        localHungryCaterpillar = hungryCaterpillar;
        levelItems = new ArrayList<>();

        /*-----------------------------------------------main menu----------------------------------------------------*/
        control = new GameControl("font/PeraltaRegular.fnt", "control/mainMenu/images.atlas", null);
        // The emoji atlas is set up on the same GameControl that creates every widget below.
        control.initEmoji("emojis/emojis25.atlas");

        // ---------------------------------------------------------------------------------------------------------
        Image bgImage = control.addImage(0, 0, 100, 0, "bg", null);

        // The background is only resized when it is taller than the screen, using the size
        // computed by getPosPercentSizePercent; in every case it is then centred on the screen.
        if (bgImage.getHeight() > Gdx.graphics.getHeight()) {
            GameControl.posSize localPosSize = control.getPosPercentSizePercent(0, 0, 0, 100, bgImage.getWidth(), bgImage.getHeight(), null);
            bgImage.setWidth(localPosSize.width);
            bgImage.setHeight(localPosSize.height);
        }

        bgImage.setPosition(Gdx.graphics.getWidth() / 2f - bgImage.getWidth() / 2, Gdx.graphics.getHeight() / 2f - bgImage.getHeight() / 2);

        Image imageTitle = control.addImage(50, 98, 40, 0, "title", null);

        this.labelMaxScore = control.addTextPercent(50, 70, GameControl.languageLocal.format("mainMenuScore", 0)
                , 0.0006f, Color.WHITE, null, false);
        // Places the score label to the right of the title with a gap of 10 % of the title width,
        // vertically centred on the title; buttonSettings is later mirrored from this label, so it
        // must be set first.
        this.labelMaxScore.setPosition(imageTitle.getX() + imageTitle.getWidth() * 1.1f, imageTitle.getY() + imageTitle.getHeight() / 2 - this.labelMaxScore.getHeight() / 2);


        ImageButton startGame = control.addImageButton(50, 8, 20, 0, "btnActive", "btn", null);
        // Pulse amplitude is a tenth of the button size; with a 200 x 80 button the button grows
        // by 20 x 8 while moving by -10 x -4, so its centre stays fixed.
        float animationWidth = startGame.getWidth() / 10;
        float animationHeight = startGame.getHeight() / 10;

        // Shrink step: the size falls by the amplitude and the position moves by half of it, so
        // the button shrinks around its centre.
        ParallelAction startGameStoryBtnParallel1 = new ParallelAction();
        startGameStoryBtnParallel1.addAction(Actions.sizeBy(-animationWidth, -animationHeight, 1, Interpolation.swing));
        startGameStoryBtnParallel1.addAction(Actions.moveBy(animationWidth / 2, animationHeight / 2, 1, Interpolation.swing));
        // Grow step: the exact reverse of the shrink step, so one full cycle returns the button to
        // its original size and position.
        ParallelAction startGameStoryBtnParallel2 = new ParallelAction();
        startGameStoryBtnParallel2.addAction(Actions.sizeBy(animationWidth, animationHeight, 1, Interpolation.swing));
        startGameStoryBtnParallel2.addAction(Actions.moveBy(-animationWidth / 2, -animationHeight / 2, 1, Interpolation.swing));

        SequenceAction startGameStoryBtnSequence = new SequenceAction();
        // The grow step runs before the shrink step and both last 1 s, so each 2 s cycle ends at
        // the original size, and the sequence repeats forever.
        startGameStoryBtnSequence.addAction(startGameStoryBtnParallel2);
        startGameStoryBtnSequence.addAction(startGameStoryBtnParallel1);
        Action startGameStoryBtnAction = Actions.repeat(RepeatAction.FOREVER, startGameStoryBtnSequence);
        startGame.addAction(startGameStoryBtnAction);

        // While the button is held, the pulse is taken off its action list; it is put back on
        // release whether or not the release starts a level.
        startGame.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Array<Action> actions = startGame.getActions();
                actions.removeValue(startGameStoryBtnAction, true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                startGame.addAction(startGameStoryBtnAction);
                // A release outside the button only restores the pulse, so a press can be
                // cancelled by dragging away.
                if (x < 0 || x > startGame.getWidth() || y < 0 || y > startGame.getHeight()) {
                    return;
                }

                // Leaves the main menu for level selection; the click sound is played afterwards.
                localHungryCaterpillar.startLevelSelectLevel();

                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
            }

        });

        // -----------------------------------setup------------------------------------------------------------------------------------------
        Group popupSettings = control.createPopupPercent(50, 50, 60, 80, 0, 0, "transparency/popup2Gray", "box1");


        // Close button centred on the popup's top-left corner; it hides the popup without storing
        // anything, so slider and checkbox edits are lost and reloaded from InitAll the next time
        // the popup opens.
        ImageButton ButtonExitSettings = control.addImageButton(0, 6, 11, 0, "closeLeftActive", "closeLeft", popupSettings);
        ButtonExitSettings.setPosition(-(ButtonExitSettings.getWidth() / 2), popupSettings.getHeight() - ButtonExitSettings.getHeight() / 2);
        ButtonExitSettings.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ButtonExitSettings.getWidth() || y < 0 || y > ButtonExitSettings.getHeight()) {
                    return;
                }

                control.closePopupAnimation(popupSettings);
                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
            }
        });

        // Save button centred on the popup's top-right corner, mirroring the close button.
        ImageButton ButtonSaveSettings = control.addImageButton(106, 106, 11, 0, "saveRightActive", "saveRight", popupSettings);
        ButtonSaveSettings.setPosition(popupSettings.getWidth() - ButtonSaveSettings.getWidth() / 2, popupSettings.getHeight() - ButtonSaveSettings.getHeight() / 2);
        ButtonSaveSettings.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ButtonSaveSettings.getWidth() || y < 0 || y > ButtonSaveSettings.getHeight()) {
                    return;
                }

                // Values are written to storage first and then copied into the InitAll fields that
                // the rest of the game reads, so the sound below already uses the new volume.
                control.closePopupAnimation(popupSettings);
                InitAll.store("soundEffectsValue", sliderEffects.getValue());
                InitAll.store("debugEnable", debugEnable.isChecked());

                InitAll.soundEffectsValue = sliderEffects.getValue();
                InitAll.debugEnable = debugEnable.isChecked();
                // Turning debug off blanks the debug labels of this menu, PlayMenu and LevelSelect
                // at once, because updateLevel stops refreshing them and they would otherwise keep
                // their last text.
                if (InitAll.debugEnable == false) {
                    debug.setText("");
                    PlayMenu.debug.setText("");
                    LevelSelect.debug.setText("");
                }
                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);

            }
        });

        Image titleSetup = control.addImage(50, 0, 65, 0, "titleSettings", popupSettings);
        // Centres the title image vertically on the popup's top edge, the same line the close and
        // save buttons sit on.
        titleSetup.setY(popupSettings.getHeight() - titleSetup.getHeight() / 2);

        // Thin separator images created without a parent; their size comes from the settings table
        // cells below, 4 pixels high and 83 % of the popup width.
        Image lineSetup = control.addImage(0, 0, 0, 0, "transparency/black", null);
        Image lineTermsConditions = control.addImage(0, 0, 0, 0, "transparency/black", null);
        Image lineCredits = control.addImage(0, 0, 0, 0, "transparency/black", null);

        Label titleSetupItems = control.defineText("mainMenuSettingsTitle", 0.0007f, Color.WHITE, true);
        Label titleSetupVolEffects = control.defineText("mainMenuSettingsSound", 0.0005f, Color.WHITE, true);
        sliderEffects = control.addSlider(0, 0, 50, 8, 0, 3, 0, 50, 0.1f, false, "musicBtn", "sliderBar", popupSettings);
        // Plays a click at the slider's current value on release, so the volume can be heard
        // before it is saved.
        sliderEffects.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                InitAll.sound.playSound("buttonklick", sliderEffects.getValue());
            }
        });

//----------------------------------------
        Label titleManageYourData = null;
        // The data-management title and button exist only off the desktop; the same check guards
        // their table rows below, so titleManageYourData is never null when it is added there.
        if (HungryCaterpillar.globalEnvironment != HungryCaterpillar.Env.DESKTOP) {
            titleManageYourData = control.defineText("mainMenuSettingsManageData", 0.0005f, Color.WHITE, true);
            titleManageYourData.setWrap(true);
            titleManageYourData.setAlignment(Align.center);
            // After the packing and width setting the wrapped title ends up 80 % of the popup
            // width wide.
            titleManageYourData.pack();
            titleManageYourData.setWidth(popupSettings.getWidth() * 0.8f);

            titleManageYourData.pack();
            titleManageYourData.setWidth(popupSettings.getWidth() * 0.8f);

            textButtonManageYourData = control.addTextButton(50, 32, 30, 0f,
                    "mainMenuSettingsManageDataButton", 0.00035f, Color.WHITE, "btnTextActive", "btnText", popupSettings,
                    true);
            // pack fits the button's width to its text, and the height saved before is put back so
            // the button keeps the height addTextButton gave it.
            float tempButtonHeight = textButtonManageYourData.getHeight();
            textButtonManageYourData.pack();
            textButtonManageYourData.setHeight(tempButtonHeight);
            textButtonManageYourData.addListener(new InputListener() {
                float scrollPos;

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    scrollPos = scrollSetup.getScrollPercentY();
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (x < 0 || x > textButtonManageYourData.getWidth() || y < 0 || y > textButtonManageYourData.getHeight()) {
                        return;
                    }

                    // A tap is ignored if the settings pane scrolled between touch down and touch
                    // up, so drags over the button don't open anything.
                    if (scrollPos != scrollSetup.getScrollPercentY()) {
                        return;
                    }

                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                    // Opens the data-management message through the global message handler.
                    HungryCaterpillar.globalAcMessage.initAcceptMessage(true);

                }
            });
        }

        // pack gives the checkbox its preferred size, which its table cell copies below.
        debugEnable = control.addCheckBox(0, 0, 7, "mainMenuSettingsDebug", 0.0005f, Color.WHITE, "CheckBox", "CheckBoxActive", popupSettings, true);
        debugEnable.pack();

        Label titleSetupLanguage = control.defineText("mainMenuSettingsLanguage", 0.0005f, Color.WHITE, true);
        //------------------------------------------------------------------------

        Label titleSetupLanguageDe = control.defineText("mainMenuSettingsLanguageDe", 0.0003f, Color.WHITE, true);
        // The two language captions sit in the first row of tableLanguage, above their flags.
        Label titleSetupLanguageEn = control.defineText("mainMenuSettingsLanguageEn", 0.0003f, Color.WHITE, true);

        ImageButton ImageButtonEnLanguage = control.addImageButton(0, 0, 12, 0, "flagEnActive", "flagEn", popupSettings);
        ImageButton ImageButtonDeLanguage = control.addImageButton(0, 0, 12, 0, "flagDeActive", "flagDe", popupSettings);

        // English button: it ignores drags and releases outside, plays the click, and leaves early
        // if English is already selected, so the layout is only redone when the language really
        // changes.
        ImageButtonEnLanguage.addListener(new InputListener() {
            float scrollPos;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPos = scrollSetup.getScrollPercentY();

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageButtonEnLanguage.getWidth() || y < 0 || y > ImageButtonEnLanguage.getHeight()) {
                    return;
                }

                if (scrollPos != scrollSetup.getScrollPercentY()) {
                    return;
                }

                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);

                // The value stored for English is the empty string, both in storage and in
                // InitAll.globalLanguage; changeLanguageUpdate receives the same value.
                if (InitAll.globalLanguage.equals("") == false) {
                    InitAll.store("globalLanguage", "");
                    InitAll.globalLanguage = "";
                } else {
                    return;
                }

                changeLanguageUpdate("");

                // The selected flag gets its normal images and the other one its grey images.
                control.changeImageButton(ImageButtonEnLanguage, "flagEnActive", "flagEn");
                control.changeImageButton(ImageButtonDeLanguage, "flagDeActiveGray", "flagDeGray");
            }
        });


        // German button: same flow as the English button, with "de" as the value.
        ImageButtonDeLanguage.addListener(new InputListener() {
            float scrollPos;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPos = scrollSetup.getScrollPercentY();

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > ImageButtonDeLanguage.getWidth() || y < 0 || y > ImageButtonDeLanguage.getHeight()) {
                    return;
                }

                if (scrollPos != scrollSetup.getScrollPercentY()) {
                    return;
                }

                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);

                if (InitAll.globalLanguage.equals("de") == false) {
                    InitAll.store("globalLanguage", "de");
                    InitAll.globalLanguage = "de";
                } else {
                    return;
                }
                changeLanguageUpdate("de");

                control.changeImageButton(ImageButtonEnLanguage, "flagEnActiveGray", "flagEnGray");
                control.changeImageButton(ImageButtonDeLanguage, "flagDeActive", "flagDe");
            }
        });

        // Greys out the flag of the language that is not currently selected, so the popup starts
        // with the right flag highlighted; any value other than "de" counts as English here.
        if (InitAll.globalLanguage.equals("de")) {
            control.changeImageButton(ImageButtonEnLanguage, "flagEnActiveGray", "flagEnGray");
        } else {
            control.changeImageButton(ImageButtonDeLanguage, "flagDeActiveGray", "flagDeGray");
        }


        //-------------------------------------------------------------------------

        Table tableLanguage = new Table();
        // A right pad of a thirtieth of the popup width separates the English column from the
        // German one in both rows.
        tableLanguage.add(titleSetupLanguageEn).pad(0, 0, 0, popupSettings.getWidth() / 30);
        tableLanguage.add(titleSetupLanguageDe);
        tableLanguage.row();
        tableLanguage.add(ImageButtonEnLanguage).width(ImageButtonEnLanguage.getWidth()).height(ImageButtonEnLanguage.getHeight()).pad(0, 0, 0, popupSettings.getWidth() / 30);
        tableLanguage.add(ImageButtonDeLanguage).width(ImageButtonDeLanguage.getWidth()).height(ImageButtonDeLanguage.getHeight());
        tableLanguage.pack();


        Label titlePrivacyPolicy = control.defineText("mainMenuSettingsPrivacyPolicy", 0.0007f, Color.WHITE, true);
        // The address labels below open their web page on tap; like the other controls in the
        // pane, they ignore a tap if the pane scrolled in between.
        titlePrivacyPolicy.setAlignment(Align.center);
        String textPrivacyPolicyString = "[#3363a3]https://games-studio.example/Spiele/\nHangry-Caterpillar/Privacy-Policy/[]";
        Label textPrivacyPolicy = control.defineText(textPrivacyPolicyString, 0.0004f, Color.WHITE, false);
        textPrivacyPolicy.addListener(new InputListener() {
            float scrollPos;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPos = scrollSetup.getScrollPercentY();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > textPrivacyPolicy.getWidth() || y < 0 || y > textPrivacyPolicy.getHeight()) {
                    return;
                }

                if (scrollPos != scrollSetup.getScrollPercentY()) {
                    return;
                }
                // Opens the page in the platform's browser through the libGDX networking API.
                Gdx.net.openURI("https://games-studio.example/Spiele/Hangry-Caterpillar/Privacy-Policy/");
            }
        });
        textPrivacyPolicy.setAlignment(Align.center);
        textPrivacyPolicy.setWrap(true);


        Label titleTermsConditions = control.defineText("mainMenuSettingsTermsCondition", 0.0007f, Color.WHITE, true);
        String textTermsConditionsString = "[#3363a3]https://games-studio.example/Spiele/\nHangry-Caterpillar/Terms-and-Conditions/[]";
        Label textTermsConditions = control.defineText(textTermsConditionsString, 0.0004f, Color.WHITE, false);
        textTermsConditions.addListener(new InputListener() {
            float scrollPos;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPos = scrollSetup.getScrollPercentY();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > textTermsConditions.getWidth() || y < 0 || y > textTermsConditions.getHeight()) {
                    return;
                }

                if (scrollPos != scrollSetup.getScrollPercentY()) {
                    return;
                }
                Gdx.net.openURI("https://games-studio.example/Spiele/Hangry-Caterpillar/Terms-and-Conditions/");
            }
        });
        textTermsConditions.setAlignment(Align.center);
        textTermsConditions.setWrap(true);


        Label titleCreditsItems = control.defineText("mainMenuSettingsCredits", 0.0007f, Color.WHITE, true);
        String stringCredits = "[#3363a3]https://games-studio.example/Spiele/\nHangry-Caterpillar/Credits/[]";
        // Despite its name this label holds the credits address and is the tappable one;
        // titleCreditsItems is the heading above it.
        Label titleCredits = control.defineText(stringCredits, 0.0004f, Color.WHITE, false);
        titleCredits.setAlignment(Align.center);
        titleCredits.setWrap(true);
        titleCredits.addListener(new InputListener() {
            float scrollPos;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                scrollPos = scrollSetup.getScrollPercentY();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > titleCredits.getWidth() || y < 0 || y > titleCredits.getHeight()) {
                    return;
                }

                if (scrollPos != scrollSetup.getScrollPercentY()) {
                    return;
                }
                Gdx.net.openURI("https://games-studio.example/Spiele/Hangry-Caterpillar/Credits/");
            }
        });

        Label titleCreditsPlayer = control.defineText("mainMenuSettingsCreditsText", 0.0004f, Color.WHITE, true);
        titleCreditsPlayer.setAlignment(Align.center);
        titleCreditsPlayer.setWrap(true);

        // Shows the version string reported by HungryCaterpillar.globalControl, right aligned
        // under the credits.
        Label appVersion = control.defineText(HungryCaterpillar.globalControl.getAppVersion(), 0.0003f, Color.WHITE, false);
        appVersion.setAlignment(Align.right);

        /// finish ---------------------------------------------------------------------------------------------------------------------------------------
        Table tableSetupItems = new Table();
        // Builds the scrollable settings content top to bottom: sound, data management (not on
        // desktop), debug, language, then separators with privacy, terms and credits. Most gaps
        // are a thirtieth or a twentieth of the popup width.
        tableSetupItems.add(titleSetupItems).height(titleSetupItems.getHeight()).pad(0, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(titleSetupVolEffects).height(titleSetupVolEffects.getHeight()).pad(popupSettings.getWidth() / 30, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(sliderEffects).width(sliderEffects.getWidth()).height(sliderEffects.getHeight()).pad(0, 0, 0, 0);
        tableSetupItems.row();
        if (HungryCaterpillar.globalEnvironment != HungryCaterpillar.Env.DESKTOP) {
            tableSetupItems.add(titleManageYourData).width(titleManageYourData.getWidth()).pad(popupSettings.getWidth() / 20, 0, 0, 0);
            tableSetupItems.row();
            tableSetupItems.add(textButtonManageYourData).width(textButtonManageYourData.getWidth()).height(textButtonManageYourData.getHeight()).pad(0, 0, 0, 0);
            tableSetupItems.row();
        }
        tableSetupItems.add(debugEnable).width(debugEnable.getWidth()).height(debugEnable.getHeight()).pad(popupSettings.getWidth() / 20, 0, 0, 0);
        tableSetupItems.row();

        tableSetupItems.add(titleSetupLanguage).height(titleSetupLanguage.getHeight()).pad(popupSettings.getWidth() / 20, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(tableLanguage).width(tableLanguage.getWidth()).height(tableLanguage.getHeight()).pad(0, 0, 0, 0);

        tableSetupItems.row();
        tableSetupItems.add(lineSetup).width(popupSettings.getWidth() * 0.83f).height(4).pad(popupSettings.getWidth() / 20, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(titlePrivacyPolicy).pad(popupSettings.getWidth() / 20, 0, 0, 0);
        tableSetupItems.row();
        // Link labels are given a width of popup width / 1.35 (about 74 %); the wrapped text is
        // laid out inside that width.
        tableSetupItems.add(textPrivacyPolicy).width(popupSettings.getWidth() / 1.35f).height(textPrivacyPolicy.getHeight()).pad(popupSettings.getWidth() / 30, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(lineTermsConditions).width(popupSettings.getWidth() * 0.83f).height(4).pad(popupSettings.getWidth() / 20, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(titleTermsConditions).pad(popupSettings.getWidth() / 20, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(textTermsConditions).width(popupSettings.getWidth() / 1.35f).height(textTermsConditions.getHeight()).pad(popupSettings.getWidth() / 30, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(lineCredits).width(popupSettings.getWidth() * 0.83f).height(4).pad(popupSettings.getWidth() / 20, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(titleCreditsItems).pad(popupSettings.getWidth() / 20, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(titleCredits).width(popupSettings.getWidth() / 1.35f).height(titleCredits.getHeight()).pad(popupSettings.getWidth() / 30, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(titleCreditsPlayer).width(popupSettings.getWidth() / 1.35f).pad(popupSettings.getWidth() / 30, 0, 0, 0);
        tableSetupItems.row();
        tableSetupItems.add(appVersion).width(popupSettings.getWidth() / 1.35f);

        // The table must be packed before it goes into the scroll pane so the pane knows the
        // content height.
        tableSetupItems.pack();
        scrollSetup = control.addScrollPane(3, "Status_Dot2", "transparency/popupGray", tableSetupItems, null);
        // The pane takes 90 % of the popup width and 95 % of the height left under the title; with
        // a 600 x 800 popup and a 100-pixel title that is 540 x 665.
        scrollSetup.setSize(popupSettings.getWidth() * 0.9f, (popupSettings.getHeight() - titleSetup.getHeight()) * 0.95f);


        Table tableSetup = new Table();
        control.addContent(tableSetup, popupSettings);
        tableSetup.add(scrollSetup).width(scrollSetup.getWidth()).height(scrollSetup.getHeight());
        tableSetup.pack();
        // Centres the holder horizontally and vertically around half the title's y, which is the
        // popup's top edge minus half the title height.
        tableSetup.setX(popupSettings.getWidth() / 2 - tableSetup.getWidth() / 2);
        tableSetup.setY(titleSetup.getY() / 2 - tableSetup.getHeight() / 2);

        // -----------------------------------setup ends ------------------------------------------------------------------------------------
        buttonSettings = control.addImageButton(0, 0, 2, 0, "setupBtnActive", "setupBtn", null);
        // Sized before it is positioned, because the position below uses its height.
        buttonSettings.setSize(startGame.getHeight(), startGame.getHeight());
        // The x value mirrors the right edge of the score label across the screen centre. It
        // relies on labelMaxScore being positioned above. The button is square, with
        // each side equal to the start button's height.
        buttonSettings.setPosition(Gdx.graphics.getWidth() - (this.labelMaxScore.getX() + this.labelMaxScore.getWidth())
                , imageTitle.getY() + imageTitle.getHeight() / 2 - buttonSettings.getHeight() / 2);
        buttonSettings.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > buttonSettings.getWidth() || y < 0 || y > buttonSettings.getHeight()) {
                    return;
                }

                // Each opening starts at the top of the pane and loads the stored settings into
                // the slider and checkbox, discarding any edits left from a popup closed without
                // saving.
                scrollSetup.setScrollPercentY(0);
                scrollSetup.updateVisualScroll();
                control.showPopupAnimation(popupSettings);
                debugEnable.setChecked(InitAll.debugEnable);
                sliderEffects.setValue(InitAll.soundEffectsValue);
                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
            }
        });

        // The score button exists only off the desktop; it copies the settings button's size and
        // sits one fifth of its height below it.
        if (HungryCaterpillar.globalEnvironment != HungryCaterpillar.Env.DESKTOP) {
            ImageButton buttonLeaderboard = control.addImageButton(0, 0, 2, 0, "scoreBtnActive", "scoreBtn", null);
            buttonLeaderboard.setSize(buttonSettings.getWidth(), buttonSettings.getHeight());
            buttonLeaderboard.setPosition(buttonSettings.getX(), buttonSettings.getY() - (buttonSettings.getHeight() * 1.2f));
            buttonLeaderboard.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if (x < 0 || x > buttonLeaderboard.getWidth() || y < 0 || y > buttonLeaderboard.getHeight()) {
                        return;
                    }
                    // open leaderboard
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                    // Hands the request to the global play service, which shows the scores.
                    HungryCaterpillar.globalPlayService.showScore();
                }
            });
        }

        /*-----------------------------------------------level selection----------------------------------------------------*/

        groupLevel = new Group();
        // The panel is 25 % of the screen width and leaves the start button's y as margin both
        // above and below; it is anchored to the right screen edge.
        groupLevel.setSize(Gdx.graphics.getWidth() * 0.25f, Gdx.graphics.getHeight() - startGame.getY() * 2);
        groupLevel.setPosition(Gdx.graphics.getWidth() - groupLevel.getWidth(), startGame.getY());

        control.addContent(groupLevel, null);

        Image pictureMenuBtnBg = control.addImage(0, 0, 10, 10, "pictureMenuBtnBg", groupLevel);
        control.addImage(0, 0, 100, 100, "pictureMenu", groupLevel);
        Image pictureMenuBtn = control.addImage(0, 0, 10, 10, "pictureMenuBtn", groupLevel);
        buttonImageMenu = control.addImageButton(10, 50, 25, 0, "btnLeftActive", "btnLeft", groupLevel);
        // The arrow button sits just outside the panel's left edge, so it remains visible and
        // tappable when the panel is slid off screen.
        buttonImageMenu.setX(-buttonImageMenu.getWidth());
        buttonImageMenu.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > buttonImageMenu.getWidth() || y < 0 || y > buttonImageMenu.getHeight()) {
                    return;
                }
                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);

                // With the panel more than half off screen it slides open to the right edge,
                // otherwise it slides back to 8 % visible. With a 1000-pixel screen the panel is
                // 250 wide: closed x is 980, the threshold 875, so a tap opens it to x 750, and a
                // second tap closes it again.
                if (groupLevel.getX() > Gdx.graphics.getWidth() - groupLevel.getWidth() / 2) {
                    control.changeImageButton(buttonImageMenu, "btnRightActive", "btnRight");
                    groupLevel.addAction(Actions.moveTo(Gdx.graphics.getWidth() - groupLevel.getWidth(), groupLevel.getY(),
                            1f, Interpolation.exp5Out));
                } else {
                    control.changeImageButton(buttonImageMenu, "btnLeftActive", "btnLeft");
                    groupLevel.addAction(Actions.moveTo(Gdx.graphics.getWidth() - groupLevel.getWidth() * 0.08f, groupLevel.getY(),
                            1f, Interpolation.exp5Out));
                }
            }
        });

        // The bar behind the arrow is 30 % taller than the button; the extra height split over
        // both sides is the border. A 40-pixel button gets a 52-pixel bar with a 6-pixel border,
        // shifted left and down by that border.
        pictureMenuBtn.setSize(groupLevel.getWidth(), buttonImageMenu.getHeight() * 1.3f);
        float borderBtn = (pictureMenuBtn.getHeight() - buttonImageMenu.getHeight()) / 2;
        pictureMenuBtn.setY(buttonImageMenu.getY() - borderBtn);
        pictureMenuBtn.setX(buttonImageMenu.getX() - borderBtn);
        // The bar's background image copies the bar's bounds exactly.
        pictureMenuBtnBg.setBounds(pictureMenuBtn.getX(), pictureMenuBtn.getY(), pictureMenuBtn.getWidth(), pictureMenuBtn.getHeight());

        scrollLevelLevel = control.addScrollPane(90, 50, 90, 93, 250, 8, "Status_Dot2", null, groupLevel);

        for (LevelSelect.levelValue e : levelValues) {
            // Each tile receives this menu as its LevelSelectItem_If together with the scroll
            // pane's content group.
            levelItems.add(new LevelSelectItem(this, control, scrollLevelLevel, e.level, e.bgImage, true));
        }

        groupLevelMainInfo = new Group();
        labelLevelMainInfo = control.defineText("mainMenuGameCenterPicturesMainInfoText", 0.0001f, Color.WHITE, true);
        labelLevelMainInfo.setAlignment(Align.center);
        groupLevelMainInfo.addActor(labelLevelMainInfo);
        // The header row is two thirds as tall as a tile; this reads the first tile, so
        // levelValues must not be empty.
        groupLevelMainInfo.setHeight(levelItems.get(0).groupLevel.getHeight() / 1.5f);

        Table tableLevelItems = new Table();
        // The header spans both tile columns. Its width is only known after the table is packed,
        // so it is set below and the label is fitted afterwards.
        tableLevelItems.add(groupLevelMainInfo).colspan(2).left();
        tableLevelItems.row();
        control.addContent(tableLevelItems, scrollLevelLevel);
        int itemId = 0;
        for (LevelSelectItem e : levelItems) {
            // Tiles are laid out two per row, each padded on top and left by 10 % of its own size;
            // itemId counts the tiles added, so a row break follows every second one, giving 21
            // rows for 42 levels.
            tableLevelItems.add(e.groupLevel).width(e.groupLevel.getWidth()).height(e.groupLevel.getHeight()).pad(e.groupLevel.getHeight() * 0.1f, e.groupLevel.getWidth() * 0.1f, 0f, 0f);
            itemId++;
            if (itemId % 2 == 0) {
                tableLevelItems.row();
            }
        }
        tableLevelItems.pack();
        // The content group takes the full table height so the pane can scroll over all rows.
        scrollLevelLevel.setHeight(tableLevelItems.getHeight());
        groupLevelMainInfo.setWidth(tableLevelItems.getWidth());
        // Only now is the header width known, so the label is fitted to the header group here.
        control.adjustLabelToGroup(labelLevelMainInfo, groupLevelMainInfo);

        //------------------------------------------------ show image of the clicked level -----------------------------------------------
        groupImage = new Group();
        // Full-screen preview overlay; it is only put on the stage by levelClicked.
        groupImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        control.addImage(0, 0, 100, 100, "transparency/popup2Gray", groupImage);

        groupImageContent = new Group();
        groupImage.addActor(groupImageContent);

        // The white layer is added before the black one, so it is drawn behind it and shows as the
        // outer frame.
        localImageBg2 = control.addImage(0, 0, 100, 100, "transparency/white", groupImageContent);
        localImageBg1 = control.addImage(0, 0, 100, 100, "transparency/black", groupImageContent);

        groupImage.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Touch is turned off at once so that repeated taps during the closing animation
                // don't restart it; levelClicked turns it back on.
                groupImage.setTouchable(Touchable.disabled);

                Array<Action> actions = groupImageContent.getActions();
                for (Action e : actions) {
                    groupImageContent.removeAction(e);
                }

                // The scale is forced to 1 first so the shrink always starts from full size, even
                // if the opening animation was cut short; after 0.5 s the whole overlay is removed
                // from the stage.
                SequenceAction backgroundSequence = new SequenceAction();
                backgroundSequence.addAction(Actions.scaleTo(1, 1));
                backgroundSequence.addAction(Actions.scaleTo(0, 0, 0.5f, Interpolation.exp5Out));
                backgroundSequence.addAction(Actions.removeActor(groupImage));
                groupImageContent.addAction(backgroundSequence);
                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
            }
        });

        //------------------------------------------------ info from game centre not connected ----------------------------------------
        groupInfoGameCenterNotActive = new Group();
        // Info overlay covering the whole screen; its background box and close button are laid out
        // around the label by updateInfoGameCenterNotActive.
        groupInfoGameCenterNotActive.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        control.addImage(0, 0, 100, 100, "transparency/popup2Gray", groupInfoGameCenterNotActive);
        imageInfoGameCenterNotActiveBg = control.addImage(50, 70, 25, 0, "box1", groupInfoGameCenterNotActive);
        labelInfoGameCenterNotActive = control.addTextPercent(50, 50, "mainMenuGameCenter", 0.0004f,
                Color.WHITE, groupInfoGameCenterNotActive, true);
        buttonInfoGameCenterNotActiveExit = control.addImageButton(0, 5, 7, 0,
                "closeLeftActive", "closeLeft", groupInfoGameCenterNotActive);

        buttonInfoGameCenterNotActiveExit.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (x < 0 || x > buttonInfoGameCenterNotActiveExit.getWidth() || y < 0 || y > buttonInfoGameCenterNotActiveExit.getHeight()) {
                    return;
                }
                // close this page
                groupInfoGameCenterNotActive.remove();
                // The overlay is taken off the stage before the click sound plays;
                // showGameCenterNotActive can add it again later.
                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);

            }
        });
        // Must run after the label and button exist, because the box size and positions are
        // derived from them.
        updateInfoGameCenterNotActive();

        // Created last; the save listener and updateLevel use it only after construction.
        debug = control.addTextPercent(2, 50, "", 0.0003f, Color.WHITE, null, false);

    }


    /**
     * Switches GameControl to the given language and then refreshes everything whose text or size
     * depends on it: the score line, the tile panel header, the info overlay, every tile, and the
     * play menu.
     */
    private void changeLanguageUpdate(String string) {
        GameControl.changeLanguage(string);

        labelMaxScore.setText(GameControl.languageLocal.format("mainMenuScore", InitAll.maxScore));
        control.adjustLabelToGroup(labelLevelMainInfo, groupLevelMainInfo);

        // The label is repacked to its new text size before the box around it is recomputed from
        // that size.
        labelInfoGameCenterNotActive.pack();
        updateInfoGameCenterNotActive();

        for (LevelSelectItem e : levelItems) {
            e.pack();
        }

        // Lets the play menu redo its own texts through the global localPlayGame reference.
        HungryCaterpillar.localPlayGame.playMenu.changeLanguageUpdate();
    }


    /**
     * Shows the info overlay above the current content.
     */
    public void showGameCenterNotActive() {

        control.addContent(groupInfoGameCenterNotActive, null);
    }


    /**
     * The box is the label size plus one button size and is shifted by half a button, giving half
     * a button of margin on each side; the close button is centred on the box's top-left corner.
     * For a 300 x 100 label at (400, 300) and a 40 x 40 button, the box is 340 x 140 at (380, 280)
     * and the button goes to (360, 400).
     */
    private void updateInfoGameCenterNotActive() {

        imageInfoGameCenterNotActiveBg.setSize(labelInfoGameCenterNotActive.getWidth() + buttonInfoGameCenterNotActiveExit.getWidth()
                , labelInfoGameCenterNotActive.getHeight() + buttonInfoGameCenterNotActiveExit.getHeight());
        imageInfoGameCenterNotActiveBg.setPosition(labelInfoGameCenterNotActive.getX() - buttonInfoGameCenterNotActiveExit.getWidth() / 2
                , labelInfoGameCenterNotActive.getY() - buttonInfoGameCenterNotActiveExit.getHeight() / 2);

        buttonInfoGameCenterNotActiveExit.setPosition(imageInfoGameCenterNotActiveBg.getX() - buttonInfoGameCenterNotActiveExit.getWidth() / 2
                , imageInfoGameCenterNotActiveBg.getY() + imageInfoGameCenterNotActiveBg.getHeight() - buttonInfoGameCenterNotActiveExit.getHeight() / 2);
    }

    @Override
    public void activateLevel(Object... args) {

        // Runs on each entry to the menu: the score is refreshed from InitAll.maxScore and the
        // tile panel returns to its closed position with the arrow icon.
        labelMaxScore.setText(GameControl.languageLocal.format("mainMenuScore", InitAll.maxScore));
        control.changeImageButton(buttonImageMenu, "btnLeftActive", "btnLeft");
        // Pending slide actions are cleared first, otherwise a moveTo still running would override
        // the setX below.
        groupLevel.clearActions();
        groupLevel.setX(Gdx.graphics.getWidth() - groupLevel.getWidth() * 0.08f);
        // check if level unlocked or not
        for (int i = 0; i < levelItems.size(); i++) {
            // Tile i stands for level i + 1; tiles are only ever unlocked here, never locked
            // again.
            if (InitAll.levelActive.get(i + 1)) {
                levelItems.get(i).levelUnlocked();
            }
        }

        // Updates GameControl once, then scrolls the tile list back to the top through the scroll
        // pane that holds scrollLevelLevel.
        control.updateControl(0, 0, 0, 0);

        ((ScrollPane) scrollLevelLevel.getParent()).setScrollPercentY(0);
    }


    @Override
    public void updateLevel() {
        // The debug label is only filled while debug is enabled; GameControl is updated on every
        // call either way.
        if (InitAll.debugEnable) {
            localHungryCaterpillar.setDebugText(debug);
        }

        control.updateControl(0, 0, 0, 0);
    }

    @Override
    public void stopLevel() {

    }

    @Override
    public void clearLevel() {

    }

    @Override
    public void levelClicked(int level, String bgImage) {
        // Stops an open or close animation still running on the preview, so the new preview starts
        // from a known state.
        Array<Action> actions = groupImageContent.getActions();
        for (Action x : actions) {
            groupImageContent.removeAction(x);
        }

        // Any earlier preview image is taken out of the group and its texture disposed before the
        // next one is loaded.
        if (texture != null) {
            texture.dispose();
            localImage.remove();
        }

        // Loads the level's background from control/playGame using the image name from
        // levelValues.
        texture = new Texture(Gdx.files.internal("control/playGame/" + bgImage + ".png"));
        float textureSizeMultiplier = (float) texture.getWidth() / texture.getHeight();
        float textureSizeMultiplierWidth = (float) texture.getHeight() / texture.getWidth();
        TextureRegion textReg = new TextureRegion(texture);

        localImage = new Image(textReg);
        // Fits the image into 90 % of the overlay, keeping its aspect ratio: it is sized by height
        // unless that would be too wide. A 1600 x 900 texture on a 1000 x 500 overlay gives 500 x
        // 1.78 x 0.9 = 800, which is less than 1000, so the image becomes 800 x 450.
        if (groupImage.getHeight() * textureSizeMultiplier * 0.9f < groupImage.getWidth()) {
            localImage.setSize(groupImage.getHeight() * textureSizeMultiplier * 0.9f, groupImage.getHeight() * 0.9f);
        } else {
            localImage.setSize(groupImage.getWidth() * 0.9f, groupImage.getWidth() * textureSizeMultiplierWidth * 0.9f);
        }

        // The frame margin is a quarter of the vertical space left around the image and is used on
        // both axes: for the 800 x 450 example it is 12.5, so the content becomes 825 x 475,
        // centred at (87.5, 12.5), with the image at (12.5, 12.5) inside it.
        float bgSize = (groupImage.getHeight() - localImage.getHeight()) / 4;
        groupImageContent.setSize(localImage.getWidth() + bgSize * 2, localImage.getHeight() + bgSize * 2);
        // The origin is set to the centre so the scale animations grow and shrink the preview
        // around its middle.
        groupImageContent.setOrigin(groupImageContent.getWidth() / 2, groupImageContent.getHeight() / 2);
        groupImageContent.setPosition((groupImage.getWidth() - groupImageContent.getWidth()) / 2, (groupImage.getHeight() - groupImageContent.getHeight()) / 2);
        groupImageContent.addActor(localImage);
        localImage.setPosition((groupImageContent.getWidth() - localImage.getWidth()) / 2, (groupImageContent.getHeight() - localImage.getHeight()) / 2);
        // The black layer sits half a margin in from the content edge and the white layer fills it
        // completely; in the example that is a 812.5 x 462.5 black frame at (6.25, 6.25) inside a
        // 825 x 475 white one.
        localImageBg1.setBounds(bgSize / 2, bgSize / 2, localImage.getWidth() + bgSize, localImage.getHeight() + bgSize);
        localImageBg2.setSize(groupImageContent.getWidth(), groupImageContent.getHeight());

        // Re-enables the taps that the closing listener disables, then scales the content from 0
        // to full size with a one-second bounce.
        groupImage.setTouchable(Touchable.enabled);
        SequenceAction backgroundSequence = new SequenceAction();
        backgroundSequence.addAction(Actions.scaleTo(0, 0));
        backgroundSequence.addAction(Actions.scaleTo(1, 1, 1f, Interpolation.bounceOut));
        groupImageContent.addAction(backgroundSequence);

        control.addContent(groupImage, null);
    }
}
