/*
 * Loads a Tiled map and draws it in two passes, a back pass and a front pass built from the
 * configured layer indices, keeping a shared camera clamped to the map's width. The constructor
 * builds the camera and splits the layers. Then each frame renderMap must run first: it draws the
 * back layers, points the front renderer at the camera, moves the two hit areas with the camera
 * and steps the hide animations. After it, drawMap (inside an open batch) and renderMapFrontLayer
 * can run. The two LeaderHide methods lower the life values in the config and start a hide
 * animation.
 */
package zalroNix.defenseMiniGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Rectangle;

import java.util.Arrays;

public class DefenseGameMap {
    TiledMap tiledMap;
    TiledMapRenderer tiledMapRenderer;
    /**
     * Largest camera centre x allowed: map pixel width minus half the viewport width.
     */
    int mapPixelEnd;
    /**
     * Smallest camera centre x allowed: half the viewport width, so the left edge of the view
     * never goes past map x 0.
     */
    int mapPixelStart;
    int mapPixelVertical;
    private TiledMap frontLayers;
    private TiledMapRenderer tiledMapRendererFront;
    public Rectangle playerArea;
    public Rectangle enemyArea;
    public final DefenseGameMapStruct localMapConfig;
    private ShapeRenderer shapeRenderer;
    /**
     * Hide animation state: start is set by a hit, becomes active (with a timestamp) on the next
     * renderMap, and goes back to idle when the last frame is reached.
     */
    private enum hide {
        idle,
        start,
        active
    }
    private hide hideStatePlayer;
    private hide hideStateEnemy;
    private float timeStampHidePlayer;
    private float timeStampHideEnemy;
    private final Animation<TextureRegion> TextureRegionHide;
    private TextureRegion textureHidePlayer;
    private TextureRegion textureHideEnemy;

    /**
     * Set once enemy life reaches zero, so the enemy callback fires only once for the zero value.
     */
    private boolean enemyZeroForwarded = false;

    public DefenseGameMap(DefenseGameMapStruct mapConfig) {

        localMapConfig = mapConfig;
        // Viewport size in world units, so zoomFactor greater than 1 shows more of the map.
        float w = Gdx.graphics.getWidth() * DefenseGame.zoomFactor;
        float h = Gdx.graphics.getHeight() * DefenseGame.zoomFactor;
        DefenseGame.camera = new OrthographicCamera();
        DefenseGame.camera.setToOrtho(false, w, h);
        DefenseGame.camera.update();

        tiledMap = new TmxMapLoader().load(mapConfig.mapPath);
        tiledMapRenderer = new OrthogonalTiledMapRenderer(tiledMap);
        frontLayers = new TiledMap();
        tiledMapRendererFront = new OrthogonalTiledMapRenderer(frontLayers);

        if (localMapConfig.froLayers != null) {
            // Sorting in place, which also reorders the caller's config array, lets the removal
            // loop below compensate for index shifts.
            Arrays.sort(localMapConfig.froLayers);
            for (int froLayer : localMapConfig.froLayers) {
                // Each front layer is looked up by its original index, before any removal, and
                // keeps that sorted order, so front-layer indices later count from 0 in this
                // order.
                frontLayers.getLayers().add(tiledMap.getLayers().get(froLayer));
            }
            // Each removal shifts later layers down by one, so removeCycle is subtracted from the
            // index; e.g. sorted {1,3,3} removes index 1, then index 3-1=2, and the second 3 is
            // skipped as a duplicate by tempFroLayer.
            int removeCycle = 0;
            int tempFroLayer = 1000;
            for (int froLayer : localMapConfig.froLayers) {
                if (tempFroLayer != froLayer) {
                    tempFroLayer = froLayer;
                    tiledMap.getLayers().remove(froLayer - removeCycle);
                    removeCycle++;
                }
            }
        }
        MapProperties prop = tiledMap.getProperties();
        int mapWidth = prop.get("width", Integer.class);
        int tilePixelWidth = prop.get("tilewidth", Integer.class);

        // Example: an 800 px wide viewport at zoom 1 and 50 tiles of 32 px give start 400 and end
        // 1600-400=1200.
        mapPixelStart = (int) w / 2;
        mapPixelEnd = (mapWidth * tilePixelWidth) - mapPixelStart;
        mapPixelVertical = (int)h/2;

        // Config values are in world pixels; dividing by zoomFactor gives screen pixels. The x
        // values here are recomputed every frame in renderMap.
        enemyArea = new Rectangle(mapConfig.enemyAreaPositionX / DefenseGame.zoomFactor,
                mapConfig.enemyAreaPositionY / DefenseGame.zoomFactor,
                mapConfig.enemyAreaWidth / DefenseGame.zoomFactor,
                mapConfig.enemyAreaHeight / DefenseGame.zoomFactor);

        playerArea = new Rectangle(mapConfig.playerAreaPositionX / DefenseGame.zoomFactor,
                mapConfig.playerAreaPositionY / DefenseGame.zoomFactor,
                mapConfig.playerAreaWidth / DefenseGame.zoomFactor,
                mapConfig.playerAreaHeight / DefenseGame.zoomFactor);

        hideStatePlayer = hide.idle;
        hideStateEnemy = hide.idle;

        if (mapConfig.spriteSheetHide != null) {
            TextureRegionHide = DefenseGame.spriteCreate.animationCreate(mapConfig.spriteSheetHide,
                    mapConfig.spriteSheetHideNumX, mapConfig.spriteSheetHideNumY, mapConfig.spriteSheetHideFps);
        } else {
            TextureRegionHide = null;
        }
    }

    public void clear() {
        tiledMap.dispose();
        frontLayers.dispose();
        ((OrthogonalTiledMapRenderer) tiledMapRenderer).dispose();
        ((OrthogonalTiledMapRenderer) tiledMapRendererFront).dispose();
        if (shapeRenderer != null) shapeRenderer.dispose();
    }

    /**
     * Drag scrolling: the pointer delta is scaled to world units and the camera moves the opposite
     * way. A move is allowed inside the bounds, or at a bound only when it points back inward; a
     * camera already past a bound is snapped back to it.
     */
    public void moveMep() {
        float x = Gdx.input.getDeltaX() * DefenseGame.zoomFactor;
        DefenseGame.disableAutoMove();
        if (((DefenseGame.camera.position.x < mapPixelEnd) || (x > 0))
                && ((DefenseGame.camera.position.x > mapPixelStart) || (x < 0))) {
            DefenseGame.camera.translate(-x, 0);
        } else if (DefenseGame.camera.position.x > mapPixelEnd) {
            DefenseGame.camera.position.set(mapPixelEnd, mapPixelVertical,  0);
        } else if (DefenseGame.camera.position.x < mapPixelStart) {
            DefenseGame.camera.position.set(mapPixelStart, mapPixelVertical,  0);
        }
    }

    /**
     * Eases the camera toward pos: 10 units per call while more than 20 units away. A target up to
     * 20 units to the right is reached at once. A target up to 20 units to the left leaves the
     * camera where it is. E.g. camera 100 and pos 150 give -50, so the camera moves to 110. The
     * result is then clamped to the map bounds.
     */
    public void setMapPos(float pos) {
        float posDirection = DefenseGame.camera.position.x - pos;
        if (posDirection < -20) {
            DefenseGame.camera.translate(10, 0);
        } else if (posDirection < 0) {
            DefenseGame.camera.position.set(pos, mapPixelVertical,  0);
        } else if (posDirection > 20) {
            DefenseGame.camera.translate(-10, 0);
        }
        if (DefenseGame.camera.position.x > mapPixelEnd) {
            DefenseGame.camera.position.set(mapPixelEnd, mapPixelVertical,  0);
        } else if (DefenseGame.camera.position.x < mapPixelStart) {
            DefenseGame.camera.position.set(mapPixelStart, mapPixelVertical,  0);
        }
    }

    public void enemyLeaderHide(int value) {
        // A hit during a running animation does not restart it.
        if (hideStateEnemy == hide.idle) {
            hideStateEnemy = hide.start;
        }
        localMapConfig.enemyLive -= value;
        if (localMapConfig.enemyLive < 0) {
            localMapConfig.enemyLive = 0;
        }
        // Life is clamped at zero, so once the zero value has been sent, later hits are not
        // reported.
        if (!enemyZeroForwarded) {
            DefenseGame.localControlMapIf.enemyLiveChangedCb(localMapConfig.enemyLive);
            if (localMapConfig.enemyLive <= 0) {
                enemyZeroForwarded = true;
            }
        }
    }

    public void playerLeaderHide(int value) {
        if (hideStatePlayer == hide.idle) {
            hideStatePlayer = hide.start;
        }
        localMapConfig.playerLive -= value;
        if (localMapConfig.playerLive < 0) {
            localMapConfig.playerLive = 0;
        }
        // Unlike the enemy path, every player hit is reported, including repeated zero values.
        DefenseGame.localControlMapIf.playerLiveChangedCb(localMapConfig.playerLive);

    }

    public void renderMap(float elapsedTime, OrthographicCamera camera) {
        DefenseGame.camera.update();
        tiledMapRenderer.setView(DefenseGame.camera);
        tiledMapRenderer.render();
        // Only the view is set here; the front layers are drawn later by renderMapFrontLayer,
        // after the sprites.
        tiledMapRendererFront.setView(DefenseGame.camera);
        float centerMapX = Gdx.graphics.getWidth() / 2f;
        // Screen x of map x 0 for the camera passed in. E.g. camera x 1000, zoom 2 and screen
        // width 800 give -500+400=-100.
        float cameraX = (-camera.position.x / DefenseGame.zoomFactor) + centerMapX;
        if (enemyArea != null) {
            enemyArea.x = cameraX + (localMapConfig.enemyAreaPositionX / DefenseGame.zoomFactor);
        }
        if (playerArea != null) {
            playerArea.x = cameraX + (localMapConfig.playerAreaPositionX / DefenseGame.zoomFactor);
        }
        if (TextureRegionHide != null) {
            if (hideStateEnemy != hide.idle) {
                if (hideStateEnemy == hide.start) {
                    hideStateEnemy = hide.active;
                    // Animation time starts at the first rendered frame after the hit, not at the
                    // hit itself.
                    timeStampHideEnemy = elapsedTime;
                }
                textureHideEnemy = TextureRegionHide.getKeyFrame(elapsedTime - timeStampHideEnemy, false);
                if (DefenseGame.spriteCreate.animationEndReached(textureHideEnemy)) {
                    hideStateEnemy = hide.idle;
                }
            }

        }
        if (TextureRegionHide != null) {
            if (hideStatePlayer != hide.idle) {
                if (hideStatePlayer == hide.start) {
                    hideStatePlayer = hide.active;
                    timeStampHidePlayer = elapsedTime;
                }
                textureHidePlayer = TextureRegionHide.getKeyFrame(elapsedTime - timeStampHidePlayer, false);
                if (DefenseGame.spriteCreate.animationEndReached(textureHidePlayer)) {
                    hideStatePlayer = hide.idle;
                }
            }
        }

        if (localMapConfig.debugEnable) {
            // Created lazily, so no ShapeRenderer exists unless debug drawing is on; clear
            // disposes it only if it was created.
            if (shapeRenderer == null) {
                shapeRenderer = new ShapeRenderer();
            }
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.RED);
            if (enemyArea != null)
                shapeRenderer.rect(enemyArea.getX(), enemyArea.getY(), enemyArea.getWidth(), enemyArea.getHeight());
            shapeRenderer.setColor(Color.BLUE);
            if (playerArea != null)
                shapeRenderer.rect(playerArea.getX(), playerArea.getY(), playerArea.getWidth(), playerArea.getHeight());
            shapeRenderer.end();
        }
    }

    public void renderMapFrontLayer() {
        tiledMapRendererFront.render();
    }

    /**
     * tileLayer indexes the front map in sorted froLayers order, not the original map index; a bad
     * index is caught and printed.
     */
    public void tileFrontLayerSetVisible(int tileLayer, boolean state) {

        try {
            frontLayers.getLayers().get(tileLayer).setVisible(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indices here count after the front layers were removed, so they can differ from the indices
     * in the map file.
     */
    public void tileBackgroundLayerSetVisible(int tileLayer, boolean state) {
        try {
            tiledMap.getLayers().get(tileLayer).setVisible(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called inside batch.begin/end and after renderMap, which sets the current frames and
     * the areas' screen x. Each hide sprite is placed at its area's corner plus the configured
     * offset, scaled to screen pixels.
     */
    public void drawMap(SpriteBatch batch) {
        float localHideX;
        float localHideY;
        if (textureHideEnemy != null && hideStateEnemy != hide.idle) {
            localHideX = enemyArea.x + (localMapConfig.spriteSheetHidePositionEnemyX / DefenseGame.zoomFactor);
            localHideY = enemyArea.y + (localMapConfig.spriteSheetHidePositionEnemyY / DefenseGame.zoomFactor);
            batch.draw(textureHideEnemy, localHideX, localHideY,
                    localMapConfig.spriteSheetHideWidth / DefenseGame.zoomFactor,
                    localMapConfig.spriteSheetHideHeight / DefenseGame.zoomFactor);
        }
        if (textureHidePlayer != null && hideStatePlayer != hide.idle) {
            localHideX = playerArea.x + (localMapConfig.spriteSheetHidePositionPlayerX / DefenseGame.zoomFactor);
            localHideY = playerArea.y + (localMapConfig.spriteSheetHidePositionPlayerY / DefenseGame.zoomFactor);
            batch.draw(textureHidePlayer, localHideX, localHideY,
                    localMapConfig.spriteSheetHideWidth / DefenseGame.zoomFactor,
                    localMapConfig.spriteSheetHideHeight / DefenseGame.zoomFactor);
        }
    }
}
