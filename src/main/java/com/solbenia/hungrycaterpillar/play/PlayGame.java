/*
 * Runs one level of the caterpillar game. The constructor sizes a board group from the screen,
 * centres it on its own stage, and loads a spinning shine image and nine tile textures.
 * activateLevel must run before the other caterpillar calls, because it creates the Caterpillar
 * that they use. It chooses the grid size and speed from the level number, crops the background to
 * the board and builds the caterpillar. If the level is not yet cleared, it also covers the board
 * with a grid of tiles. Each frame, updateLevel draws the stage, a border, the caterpillar and the
 * menu. The caterpillar reports its length through caterpillarSize, which removes tiles and marks
 * the level cleared once none are left.
 */
package com.solbenia.hungrycaterpillar.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.solbenia.hungrycaterpillar.HungryCaterpillar;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.InitAll;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.PlayMenu;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.PlayMenu_If;

import java.util.ArrayList;
import java.util.List;

import zalroNix.caterpillarMiniGame.Caterpillar;
import zalroNix.caterpillarMiniGame.Caterpillar_If;
import zalroNix.helper.Level_If;

public class PlayGame implements Level_If, PlayMenu_If, Caterpillar_If {
    private Caterpillar localCaterpillar;
    private final HungryCaterpillar localHungryCaterpillar;
    public final PlayMenu playMenu;
    private final Stage bgStage;
    /**
     * Board area that holds the background, the tile table and the caterpillar. Its size is fixed
     * once in the constructor, so every level splits the same area into a different number of
     * tiles.
     */
    private final Group localGroupBg;
    private final ShapeRenderer shapeRenderer;
    private Texture texture;
    private Image localImage;
    /**
     * Nine tile regions, one per box image. Each level picks one with level % 9.
     */
    private final List<TextureRegion> textRegTableBg;
    /**
     * Tiles covering the board, in row-major order from the first table row. The tile at index i
     * is removed once the caterpillar is longer than i + 3 segments.
     */
    private List<Image> listHideImage;
    /**
     * Set by activateLevel and used as the index into InitAll.levelActive and in the stored key.
     */
    private int level;
    /**
     * Added to bgStage after the board group, so it is drawn above it. It is also handed to each
     * new Caterpillar.
     */
    private final Image localImageShining;

    public PlayGame(HungryCaterpillar hungryCaterpillar) {
        localHungryCaterpillar = hungryCaterpillar;
        listHideImage = new ArrayList<>();
        textRegTableBg = new ArrayList<>();
        bgStage = new Stage();
        localGroupBg = new Group();

        // create group background
        float zoomFactor = localHungryCaterpillar.globalZoomFactor / Gdx.graphics.getWidth();
        // Square size scales with the screen width: 20 * width / globalZoomFactor. Worked example
        // with width 1000, height 600 and globalZoomFactor 1000: the original square is 20 and
        // sizeSquare is 17. That gives (int)(950/17) = 55 cells across and (int)(510/17) = 30
        // down. The board is then 55*17+3 = 938 wide by 513 high.
        float OriginalSizeSquare = 20 / zoomFactor;
        float sizeSquare = OriginalSizeSquare - OriginalSizeSquare * 0.15f;
        float numCellWidth = (int) ((Gdx.graphics.getWidth() * 0.95f) / sizeSquare);
        float numCellHeight = (int) ((Gdx.graphics.getHeight() * 0.85f) / sizeSquare);
        localGroupBg.setSize(numCellWidth * sizeSquare + OriginalSizeSquare * 0.15f, numCellHeight * sizeSquare + OriginalSizeSquare * 0.15f);

        // Centres the board horizontally: (1000-938)/2 = 31 in the example. Y takes the same
        // value, so the bottom margin equals the side margin.
        localGroupBg.setX((Gdx.graphics.getWidth() - localGroupBg.getWidth()) / 2);
        localGroupBg.setY(localGroupBg.getX());
        bgStage.addActor(localGroupBg);

        // create shining image
        Texture texture = new Texture(Gdx.files.internal("control/playGame/shining.png"));
        TextureRegion textReg = new TextureRegion(texture);
        localImageShining = new Image(textReg);
        bgStage.addActor(localImageShining);
        localImageShining.setTouchable(Touchable.disabled);
        // rotate it.
        localImageShining.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 2)));

        // create textures table background
        Texture textureTableBg1 = new Texture(Gdx.files.internal("control/playGame/box1.png"));
        Texture textureTableBg2 = new Texture(Gdx.files.internal("control/playGame/box2.png"));
        Texture textureTableBg3 = new Texture(Gdx.files.internal("control/playGame/box3.png"));
        Texture textureTableBg4 = new Texture(Gdx.files.internal("control/playGame/box4.png"));
        Texture textureTableBg5 = new Texture(Gdx.files.internal("control/playGame/box5.png"));
        Texture textureTableBg6 = new Texture(Gdx.files.internal("control/playGame/box6.png"));
        Texture textureTableBg7 = new Texture(Gdx.files.internal("control/playGame/box7.png"));
        Texture textureTableBg8 = new Texture(Gdx.files.internal("control/playGame/box8.png"));
        Texture textureTableBg9 = new Texture(Gdx.files.internal("control/playGame/box9.png"));

        textRegTableBg.add(new TextureRegion(textureTableBg1));
        textRegTableBg.add(new TextureRegion(textureTableBg2));
        textRegTableBg.add(new TextureRegion(textureTableBg3));
        textRegTableBg.add(new TextureRegion(textureTableBg4));
        textRegTableBg.add(new TextureRegion(textureTableBg5));
        textRegTableBg.add(new TextureRegion(textureTableBg6));
        textRegTableBg.add(new TextureRegion(textureTableBg7));
        textRegTableBg.add(new TextureRegion(textureTableBg8));
        textRegTableBg.add(new TextureRegion(textureTableBg9));

        shapeRenderer = new ShapeRenderer();
        playMenu = new PlayMenu();
        // Passes the board group to the menu, so the group must be sized and placed before this
        // call.
        playMenu.init(this, localHungryCaterpillar, localGroupBg);
    }

    /**
     * Desktop-only arrow-key control. Each key pressed this frame calls setDirection in the order
     * up, down, right, left, so a later key in that order is the last one applied.
     */
    private void updateKeys() {
        if (Gdx.input.isKeyJustPressed(Input.Keys.UP)) {
            localCaterpillar.setDirection(Caterpillar.enumDirection.up);
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.DOWN)) {
            localCaterpillar.setDirection(Caterpillar.enumDirection.down);
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.RIGHT)) {
            localCaterpillar.setDirection(Caterpillar.enumDirection.right);
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.LEFT)) {
            localCaterpillar.setDirection(Caterpillar.enumDirection.left);
        }
    }

    /**
     * Writes straight to the caterpillar, so activateLevel must have run first or localCaterpillar
     * is still null.
     */
    public void breakGame(boolean brake) {
        localCaterpillar.gameBreak = brake;
    }

    @Override
    public void activateLevel(Object... args) {
        // args[1] names a png under control/playGame. A wrong type in either slot throws
        // ClassCastException.
        level = (int) args[0];// fist element is level number
        String bgImage = (String) args[1];
        playMenu.activateLevel(level, bgImage);

        int numCellWidth;
        int numCellHeight;
        float localSpeed;

        // select speed and number of cells (width height) depending on level
        if (level < 2) {
            // 8 4
            localSpeed = 0.25f;
            numCellWidth = 8;
            numCellHeight = 4;
        } else if (level < 4) {
            // 8 5
            localSpeed = 0.25f;
            numCellWidth = 8;
            numCellHeight = 5;
        } else if (level < 6) {
            // 9/5
            localSpeed = 0.24f;
            numCellWidth = 9;
            numCellHeight = 5;
        } else if (level < 8) {
            // 9/6
            localSpeed = 0.24f;
            numCellWidth = 9;
            numCellHeight = 6;
        } else if (level < 10) {
            // 10/6
            localSpeed = 0.23f;
            numCellWidth = 10;
            numCellHeight = 6;
        } else if (level < 12) {
            // 10/7
            localSpeed = 0.23f;
            numCellWidth = 10;
            numCellHeight = 7;
        } else if (level < 14) {
            // 11/7
            localSpeed = 0.22f;
            numCellWidth = 11;
            numCellHeight = 7;
        } else if (level < 16) {
            // 11/8
            localSpeed = 0.22f;
            numCellWidth = 11;
            numCellHeight = 8;
        } else if (level < 18) {
            // 12/8
            localSpeed = 0.21f;
            numCellWidth = 12;
            numCellHeight = 8;
        } else if (level < 20) {
            // 12/9
            localSpeed = 0.21f;
            numCellWidth = 12;
            numCellHeight = 9;
        } else if (level < 22) {
            // 13/9
            localSpeed = 0.20f;
            numCellWidth = 13;
            numCellHeight = 9;
        } else if (level < 24) {
            // 13/10
            localSpeed = 0.20f;
            numCellWidth = 13;
            numCellHeight = 10;
        } else if (level < 26) {
            // 14/10
            localSpeed = 0.19f;
            numCellWidth = 14;
            numCellHeight = 10;
        } else if (level < 28) {
            // 14/11
            localSpeed = 0.19f;
            numCellWidth = 14;
            numCellHeight = 11;
        } else if (level < 30) {
            // 15/11
            localSpeed = 0.18f;
            numCellWidth = 15;
            numCellHeight = 11;
        } else if (level < 32) {
            // 15/12
            localSpeed = 0.18f;
            numCellWidth = 15;
            numCellHeight = 12;
        } else if (level < 34) {
            // 16/12
            localSpeed = 0.17f;
            numCellWidth = 16;
            numCellHeight = 12;
        } else if (level < 36) {
            // 16/13
            localSpeed = 0.17f;
            numCellWidth = 16;
            numCellHeight = 13;
        } else if (level < 38) {
            // 17/13
            localSpeed = 0.16f;
            numCellWidth = 17;
            numCellHeight = 13;
        } else if (level < 40) {
            // 17/14
            localSpeed = 0.16f;
            numCellWidth = 17;
            numCellHeight = 14;
        } else if (level < 42) {
            // 18/14
            localSpeed = 0.15f;
            numCellWidth = 18;
            numCellHeight = 14;
        } else {
            // 18/15
            localSpeed = 0.15f;
            numCellWidth = 18;
            numCellHeight = 15;
        }

        // Tile size comes from the fixed board size. With the 938x513 board at level 0 it is 938/8
        // = 117.25 by 513/4 = 128.25.
        float sizeHideWidth = localGroupBg.getWidth() / numCellWidth;
        float sizeHideHeight = localGroupBg.getHeight() / numCellHeight;

        // if have background image - clear it
        if (texture != null) {
            texture.dispose();
            localImage.remove();
        }

        // create background image
        texture = new Texture(Gdx.files.internal("control/playGame/" + bgImage + ".png"));
        TextureRegion textReg;

        // crop image for fill background scrin
        float textureSizeMultiplier = (float) texture.getHeight() / texture.getWidth();
        // If the image is wider than the board in proportion, it keeps the full height and trims
        // equal strips from the left and right. Otherwise it keeps the full width and trims the
        // top and bottom. Example: a 1024x512 image on the 938x513 board gives 469 < 513, so the
        // kept width is 512 * 1.8285 ≈ 936 and xOffset is (1024-936)/2 = 44.
        if (localGroupBg.getWidth() * textureSizeMultiplier < localGroupBg.getHeight()) {
            float textureImageSizeMultiplier = localGroupBg.getWidth() / localGroupBg.getHeight();
            float xOffset = (texture.getWidth() - (texture.getHeight() * textureImageSizeMultiplier)) / 2;
            textReg = new TextureRegion(texture, (int) xOffset, 0, (int) (texture.getHeight() * textureImageSizeMultiplier), texture.getHeight());
        } else {
            float textureImageSizeMultiplier = localGroupBg.getHeight() / localGroupBg.getWidth();
            float yOffset = (texture.getHeight() - (texture.getWidth() * textureImageSizeMultiplier)) / 2;
            textReg = new TextureRegion(texture, 0, (int) yOffset, texture.getWidth(), (int) (texture.getWidth() * textureImageSizeMultiplier));
        }

        localImage = new Image(textReg);
        localImage.setSize(localGroupBg.getWidth(), localGroupBg.getHeight());
        // Added before the tile table, so the tiles are drawn over the background.
        localGroupBg.addActor(localImage);

        // create Caterpillar
        Caterpillar.caterpillarTextures items = new Caterpillar.caterpillarTextures();
        items.headUp = "sprite/caterpillar/headU.png";
        items.headDown = "sprite/caterpillar/headD.png";
        items.headRight = "sprite/caterpillar/headR.png";
        items.headLeft = "sprite/caterpillar/headL.png";

        items.belly1 = "sprite/caterpillar/belly1.png";
        items.belly2 = "sprite/caterpillar/belly2.png";
        items.belly3 = "sprite/caterpillar/belly3.png";
        items.belly4 = "sprite/caterpillar/belly4.png";
        items.belly5 = "sprite/caterpillar/belly5.png";
        items.belly6 = "sprite/caterpillar/belly6.png";
        items.belly7 = "sprite/caterpillar/belly7.png";
        items.belly8 = "sprite/caterpillar/belly8.png";

        items.eat1 = "sprite/caterpillar/eat1.png";
        items.eat2 = "sprite/caterpillar/eat2.png";
        items.eat3 = "sprite/caterpillar/eat3.png";
        items.eat4 = "sprite/caterpillar/eat4.png";
        items.eat5 = "sprite/caterpillar/eat5.png";
        items.eat6 = "sprite/caterpillar/eat6.png";
        items.eat7 = "sprite/caterpillar/eat7.png";
        items.eat8 = "sprite/caterpillar/eat8.png";

        // A new caterpillar is built for every activation and takes this level's speed.
        localCaterpillar = new Caterpillar(this, localHungryCaterpillar.globalZoomFactor, localGroupBg, 20, localSpeed, localImageShining, "font/PeraltaRegular.fnt", items);

        // clear old hide image list
        for (Image e : listHideImage) {
            e.remove();
        }
        listHideImage.clear();

        listHideImage = new ArrayList<>();
        // if level uncleared - create table to hide play zone
        if (!InitAll.levelActive.get(level)) {
            Table tableLevelItems = new Table();
            tableLevelItems.setSize(localGroupBg.getWidth(), localGroupBg.getHeight());
            localGroupBg.addActor(tableLevelItems);
            for (int y = 0; y < numCellHeight; y++) {
                for (int x = 0; x < numCellWidth; x++) {
                    // All tiles in one level share the same texture. Level 10, for example, uses
                    // index 1, the box2 image.
                    listHideImage.add(new Image(textRegTableBg.get(level % 9)));
                    tableLevelItems.add(listHideImage.get(listHideImage.size() - 1)).width(sizeHideWidth).height(sizeHideHeight);
                }
                tableLevelItems.row();
            }
        }
    }

    @Override
    public void updateLevel() {
        // Arrow keys are read only on desktop. On other platforms direction changes arrive through
        // changeDirection from the menu.
        if (HungryCaterpillar.globalEnvironment == HungryCaterpillar.Env.DESKTOP)
            updateKeys();
        // The caterpillar's render runs before the screen is cleared. Its draw runs after the
        // stage, so it appears over the background and tiles.
        localCaterpillar.render();
        // draw Background
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        bgStage.act();
        bgStage.draw();
        // draw border
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        // Outlines the board with a one-pixel green frame at the group's position and size.
        shapeRenderer.setColor(Color.valueOf("#95c11f"));
        shapeRenderer.rect(localGroupBg.getX(), localGroupBg.getY(), localGroupBg.getWidth(), localGroupBg.getHeight());
        shapeRenderer.end();

        // draw caterpillar over table
        localCaterpillar.draw();
        playMenu.update();
    }

    @Override
    public void stopLevel() {
        // Releases the current caterpillar. activateLevel has to run again before the next
        // updateLevel.
        localCaterpillar.dispose();
    }

    @Override
    public void clearLevel() {

    }

    // PlayMenu_If interface
    @Override
    public void changeDirection(Caterpillar.enumDirection direction) {
        // Called from the menu's direction controls and forwarded unchanged to the caterpillar.
        localCaterpillar.setDirection(direction);
    }

    @Override
    public void revive() {
        // Called from the menu and forwarded to the caterpillar.
        localCaterpillar.revive();
    }

    @Override
    public void gameOver() {
        // Callback from the caterpillar, passed on so the menu can show its game-over state.
        playMenu.gameOver();
    }

    // Caterpillar_If interface
    @Override
    public void caterpillarSize(int size) {
        // The menu is always told the new length, even on a cleared level.
        playMenu.caterpillarSize(size);
        if (!InitAll.levelActive.get(level)) {
            // On every call it removes the first size - 3 tiles. Tiles removed earlier are already
            // detached, so only newly covered ones disappear. Example: a level-0 grid has 32
            // tiles, so length 10 removes indices 0 to 6.
            for (int i = 0; i < size - 3; i++) {
                if (i < listHideImage.size())
                    listHideImage.get(i).remove();
            }
            // The level counts as cleared when the free three segments plus one per tile are
            // reached. For a 32-tile grid that is a length of 35 or more.
            if (size - 3 >= listHideImage.size()) {
                // Persisted before the in-memory flag is set; once the flag is true, the check
                // above skips all further tile handling for this level.
                InitAll.store("levelActive" + level, true);
                InitAll.levelActive.set(level, true);
                playMenu.levelCleared();
            }
        }
    }
}
