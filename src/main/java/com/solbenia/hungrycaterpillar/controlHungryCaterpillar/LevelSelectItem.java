package com.solbenia.hungrycaterpillar.controlHungryCaterpillar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import zalroNix.control.GameControl;

/**
 * One tile for a level, used both in the main menu and in level selection. The shining and
 * finished markers exist only in level selection.
 */
public class LevelSelectItem {
    public final Group groupLevel;

    private final LevelSelectItem_If localCb;
    private final int localLevel;
    private final String localBgImage;
    private final boolean localMainMenu;
    private final Image levelInactive;
    private Image levelFinished;
    private final GameControl localControl;
    private Image shiningImage = null;
    private RepeatAction shiningAction = null;

    // Label shows the info text in main menu and the level number in level select
    private final Label labelLevelText;
    private final Group groupLevelText;

    public LevelSelectItem(LevelSelectItem_If cb, GameControl control, Group scrollSetup, int level, String bgImage, boolean mainMenu) {
        localCb = cb;
        localLevel = level;
        localBgImage = bgImage;
        localControl = control;
        localMainMenu = mainMenu;

        groupLevel = new Group();

        // The size of an element depends on the width of the ScrollPane.
        if(localMainMenu) {
            // Main menu tiles are 1/2.6 of the pane width, about 38%.
            groupLevel.setSize(scrollSetup.getParent().getWidth() / 2.6f, scrollSetup.getParent().getWidth() / 2.6f);
        }
        else {
            // 6 elements per row, each a seventh of the width
            groupLevel.setSize(scrollSetup.getParent().getWidth() / 7f, scrollSetup.getParent().getWidth() / 7f);
        }

        // Image for game background
        Image imageTitle = localControl.addImage(0, 0, 100, 100, bgImage, groupLevel);
        imageTitle.addListener(new InputListener() {
            float scrollPos;

            @Override
            public boolean touchDown(InputEvent event, float iMouseX, float iMouseY, int pointer, int button) {
                // If the position has changed, the level will not be started.
                scrollPos = ((ScrollPane)(scrollSetup.getParent())).getScrollPercentY();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float iMouseX, float iMouseY, int pointer, int button) {
                // A release outside the image cancels the tap.
                if((iMouseX < 0) ||
                        (iMouseX > imageTitle.getWidth()) ||
                        (iMouseY < 0) ||
                        (iMouseY > imageTitle.getHeight())) {
                    return;
                }

                // An exact float comparison; any scrolling between press and release suppresses
                // the start.
                if(scrollPos == ((ScrollPane)(scrollSetup.getParent())).getScrollPercentY()) {
                    localCb.levelClicked(localLevel, localBgImage);
                    InitAll.sound.playSound("buttonklick", InitAll.soundEffectsValue);
                }
            }
        });

        if(!localMainMenu) {
            // Rotating shining to mark the current level
            shiningImage = control.addImage(50, 50, 100, 100, "transparency/shining", groupLevel);
            // The origin is centred so the image rotates in place instead of around a corner.
            shiningImage.setOrigin(shiningImage.getWidth() / 2, shiningImage.getHeight() / 2);
            // Taps pass through to the background image that starts the level.
            shiningImage.setTouchable(Touchable.disabled);
            // Repeats forever, one full turn every 2 seconds. The same action object is reused on
            // every enable.
            shiningAction = Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 2));
            shiningImage.setVisible(false);

            // Indicator of finished level
            levelFinished = localControl.addImage(95, 95, 25, 0, "levelCheckFalse", groupLevel);
            levelFinished.setTouchable(Touchable.disabled);
        }

        // Image to mark inactive levels
        levelInactive = localControl.addImage(0, 0, 100, 100, "transparency/levelInactive", groupLevel);

        groupLevelText = new Group();
        groupLevel.addActor(groupLevelText);
        // The text area is 90% of the tile and centred, e.g. a 100-wide tile gives 90 wide at
        // offset 5.
        groupLevelText.setSize(groupLevel.getWidth() * 0.9f, groupLevel.getHeight() * 0.9f);
        groupLevelText.setPosition((groupLevel.getWidth() - groupLevelText.getWidth()) / 2, (groupLevel.getHeight() - groupLevelText.getHeight()) / 2);

        if(localMainMenu) {
            labelLevelText = localControl.addTextPercent(50, 0, "mainMenuGameCenterPicturesInfoText", 0.0001f, Color.WHITE, groupLevelText, true, level);
            labelLevelText.setAlignment(Align.center);
        }
        else {
            labelLevelText = localControl.addTextPercent(50, 0, "" + level, 0.0001f, Color.WHITE, groupLevelText, false);
        }

        // Fit the label into the text group
        localControl.adjustLabelToGroup(labelLevelText, groupLevelText);

        // Touch-Events are only accepted from 'groupLevel' and not from its label.
        groupLevelText.setTouchable(Touchable.disabled);
    }

    /**
     * Repeat calls have no further effect, because remove() on a detached actor does nothing.
     */
    public void levelUnlocked() {
        // Image for marking inactive levels, that should be seen no longer
        levelInactive.remove();

        if(localMainMenu) {
            // Remove text / mark as active level
            labelLevelText.remove();
        }
    }

    /**
     * Only for level selection items; levelFinished is null in the main menu.
     */
    public void levelCleared() {
        localControl.changeImage(levelFinished, "levelCheckTrue");
    }

    /**
     * Only for level selection items; shiningImage is null in the main menu.
     */
    public void enableShining(boolean enable) {
        if(enable) {
            Array<Action> actions = shiningImage.getActions();
            // Adds the action only if none is running, so repeated enables do not stack rotations.
            if(actions.size < 1) {
                shiningImage.setVisible(true);
                shiningImage.addAction(shiningAction);
            }
        }
        else {
            // Not necessary to remove the shining picture, but remove the action
            shiningImage.setVisible(false);
            Array<Action> actions = shiningImage.getActions();
            // Removes by identity, matching the single action instance added above.
            actions.removeValue(shiningAction, true);
        }
    }

    /**
     * Re-fits the label after the text group has changed size.
     */
    public void pack() {
        localControl.adjustLabelToGroup(labelLevelText, groupLevelText);
    }
}
