/*
 * Level-selection screen. The constructor builds it once: a title, a home button placed where the
 * main menu's settings button is, and a scrollable table holding one LevelSelectItem per entry of
 * levelValues, six per row. Every time the screen is shown, activateLevel reads
 * InitAll.levelActive to mark items as unlocked, cleared or current, then scrolls so the current
 * level sits in the middle. A tap on an item comes back through levelClicked and starts the game
 * screen. updateLevel draws the screen each frame.
 */
package com.solbenia.hungrycaterpillar.controlHungryCaterpillar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.solbenia.hungrycaterpillar.HungryCaterpillar;

import java.util.ArrayList;
import java.util.List;

import zalroNix.control.GameControl;
import zalroNix.helper.Level_If;

public class LevelSelect implements Level_If, LevelSelectItem_If {
    /**
     * Pairs a level number with the image name used as both the item picture and the game
     * background.
     */
    public static class levelValue {
        public final int level;
        public final String bgImage;

        public levelValue(int level, String bgImage) {
            this.level = level;
            this.bgImage = bgImage;
        }
    }

    /**
     * The order here is the order of levelItems. Entry i is checked against InitAll.levelActive
     * index i, so at most 49 entries fit that list, since i+1 is read as well.
     */
    public static final List<levelValue> levelValues = new ArrayList<levelValue>() {{
        add(new levelValue(1, "gameBg1"));
        add(new levelValue(2, "gameBg2"));
        add(new levelValue(3, "gameBg3"));
        add(new levelValue(4, "gameBg4"));
        add(new levelValue(5, "gameBg5"));
        add(new levelValue(6, "gameBg6"));
        add(new levelValue(7, "gameBg7"));
        add(new levelValue(8, "gameBg8"));
        add(new levelValue(9, "gameBg9"));
        add(new levelValue(10, "gameBg10"));
        add(new levelValue(11, "gameBg11"));
        add(new levelValue(12, "gameBg12"));
        add(new levelValue(13, "gameBg13"));
        add(new levelValue(14, "gameBg14"));
        add(new levelValue(15, "gameBg15"));
        add(new levelValue(16, "gameBg16"));
        add(new levelValue(17, "gameBg17"));
        add(new levelValue(18, "gameBg18"));
        add(new levelValue(19, "gameBg19"));
        add(new levelValue(20, "gameBg20"));
        add(new levelValue(21, "gameBg21"));
        add(new levelValue(22, "gameBg22"));
        add(new levelValue(23, "gameBg23"));
        add(new levelValue(24, "gameBg24"));
        add(new levelValue(25, "gameBg25"));
        add(new levelValue(26, "gameBg26"));
        add(new levelValue(27, "gameBg27"));
        add(new levelValue(28, "gameBg28"));
        add(new levelValue(29, "gameBg29"));
        add(new levelValue(30, "gameBg30"));
        add(new levelValue(31, "gameBg31"));
        add(new levelValue(32, "gameBg32"));
        add(new levelValue(33, "gameBg33"));
        add(new levelValue(34, "gameBg34"));
        add(new levelValue(35, "gameBg35"));
        add(new levelValue(36, "gameBg36"));
        add(new levelValue(37, "gameBg37"));
        add(new levelValue(38, "gameBg38"));
        add(new levelValue(39, "gameBg39"));
        add(new levelValue(40, "gameBg40"));
        add(new levelValue(41, "gameBg41"));
        add(new levelValue(42, "gameBg42"));
    }};

    /**
     * Static label that updateLevel fills with FPS and heap figures when debugging is on.
     */
    public static Label debug = null;

    private final HungryCaterpillar localHungryCaterpillar;
    private final GameControl control;

    private final List<LevelSelectItem> levelItems;
    private final Group scrollLevel;

    public LevelSelect(HungryCaterpillar hungryCaterpillar) {
        localHungryCaterpillar = hungryCaterpillar;
        levelItems = new ArrayList<>();

        control = new GameControl("font/PeraltaRegular.fnt", "control/levelSelect/images.atlas", null);
        control.initEmoji("emojis/emojis25.atlas");

        // Graphic at top
        Image imageTitle = control.addImage(50, 98, 35, 0, "title", null);

        // Button to go back to main menu
        ImageButton buttonHome = control.addImageButton(10, 0, 5, 0, "mainMenuBtnActive", "mainMenuBtn", null);
        // Takes over the settings button's bounds from the main menu, so the home button appears
        // in the same spot on both screens.
        buttonHome.setBounds(HungryCaterpillar.localMainMenu.buttonSettings.getX(), HungryCaterpillar.localMainMenu.buttonSettings.getY(),
                HungryCaterpillar.localMainMenu.buttonSettings.getWidth(), HungryCaterpillar.localMainMenu.buttonSettings.getHeight());
        buttonHome.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float iMouseX, float iMouseY, int pointer, int button) {
                // Returning true lets this listener receive the matching touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float iMouseX, float iMouseY, int pointer, int button) {
                // A release outside the button cancels the press, so dragging a finger off the
                // button does nothing.
                if((iMouseX < 0) ||
                        (iMouseX > buttonHome.getWidth()) ||
                        (iMouseY < 0) ||
                        (iMouseY > buttonHome.getHeight())) {
                    return;
                }

                localHungryCaterpillar.startLevelMainMenu();
                InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
            }

        });


        // Group object for levels
        Group groupLevel = new Group();
        // The level box takes 90% of the space below the title, and its bottom sits at 80% of the
        // gap left over. For a title at Y 1000, the box is 900 high at Y 80.
        groupLevel.setHeight(imageTitle.getY() * 0.9f);
        groupLevel.setY((imageTitle.getY() - groupLevel.getHeight()) * 0.8f);
        // Starts to the right of the home button, with a gap of 20% of the button width. The width
        // leaves the same margin on the right, for example 1920 - 2*200 = 1520.
        groupLevel.setX(buttonHome.getX() + buttonHome.getWidth() * 1.2f);
        groupLevel.setWidth(Gdx.graphics.getWidth() - groupLevel.getX() * 2);

        control.addContent(groupLevel, null);
        control.addImage(0, 0, 100, 100, "box1", groupLevel);

        scrollLevel = control.addScrollPane(50, 50, 94, 90, 250, 3, "Status_Dot2", null, groupLevel);

        // The window for the scroll bar does not fill the entire group
        scrollLevel.getParent().setHeight(groupLevel.getHeight() * 0.931f);
        scrollLevel.getParent().setY(groupLevel.getHeight() * 0.029f);

        // Items are sized from the scroll pane's parent, so they can only be created after the
        // pane's bounds are fixed above.
        for(levelValue e : levelValues) {
            levelItems.add(new LevelSelectItem(this, control, scrollLevel, e.level, e.bgImage, false));
        }

        // Create table in ScrollPane
        Table tableLevelItems = new Table();
        control.addContent(tableLevelItems, scrollLevel);

        int itemId = 0;

        for(LevelSelectItem e : levelItems) {
            // Each cell is as big as its item, with a top padding of 10% of its height and a left
            // padding of 10% of its width.
            tableLevelItems.add(e.groupLevel).width(e.groupLevel.getWidth()).height(e.groupLevel.getHeight()).pad(e.groupLevel.getHeight() * 0.1f, e.groupLevel.getWidth() * 0.1f, 0, 0);

            // The counter goes up before the check, so a new row starts after the 6th, 12th and so
            // on item; 42 items fill 7 rows.
            itemId++;
            if(itemId % 6 == 0) {
                tableLevelItems.row();
            }
        }

        // Calculate the size of the table
        tableLevelItems.pack();

        // The scrolled group must be as tall as the table for the pane to scroll over all rows.
        scrollLevel.setHeight(tableLevelItems.getHeight());

        // If not so many items are needed to fill the group
        if(scrollLevel.getHeight() < scrollLevel.getParent().getHeight()) {
            scrollLevel.setHeight(scrollLevel.getParent().getHeight());
            // Scene2d Y grows upward, so the table is moved to the top of the stretched group.
            // With a viewport of 600 and a table of 400, the table sits at Y 200.
            tableLevelItems.setY(scrollLevel.getHeight() - tableLevelItems.getHeight());
        }

        debug = control.addTextPercent(2, 50, "", 0.0003f, Color.WHITE, null, false);
    }

    @Override
    public void levelClicked(int level, String bgImage) {
        // Leaves this screen and starts the game with the clicked level's number and background.
        localHungryCaterpillar.startLevelPlayGame(level, bgImage);
    }

    @Override
    public void activateLevel(Object... parameter) {
        // Counts the unlocked levels. This equals the number of the last unlocked level only when
        // the unlocked levels run on without gaps from the first one.
        int currentLevel = 0;

        for(int i=0; i<levelItems.size(); i++) {
            if(InitAll.levelActive.get(i)) {
                currentLevel++;
                levelItems.get(i).levelUnlocked();
            }

            // A level counts as cleared when the level after it is unlocked.
            if(InitAll.levelActive.get(i+1)) {
                // Next level is unlocked, so this level is marked as completed
                levelItems.get(i).levelCleared();
            }

            // Only the level that is unlocked while the next one is still locked shines, so at
            // most one item rotates in a gap-free unlock order.
            levelItems.get(i).enableShining(InitAll.levelActive.get(i) && !InitAll.levelActive.get(i+1));
        }

        // Scroll so that the current level is in the middle; the ScrollPane is the parent *
        float currentLevelPos = scrollLevel.getHeight() - levelItems.get(currentLevel - 1).groupLevel.getY();
        currentLevelPos -= scrollLevel.getParent().getHeight() / 2 + levelItems.get(currentLevel - 1).groupLevel.getHeight() / 2;

        control.updateControl(0, 0, 0, 0);
        ((ScrollPane) scrollLevel.getParent()).setScrollY(currentLevelPos);
    }
	
	@Override
	public void updateLevel() {
        // The debug text costs a string build every two seconds, so it is only done when debugging
        // is enabled in the settings.
        if(InitAll.debugEnable) {
            localHungryCaterpillar.setDebugText(debug);
        }

        control.updateControl(0, 0, 0, 0);
	}

	/**
	 * Nothing is released when leaving, because the screen is built once and reused when the
	 * player comes back.
	 */
	@Override
	public void stopLevel() {
	
	}

    @Override
	public void clearLevel() {

	}
	
}
