/*
 * Drives one stationary leader unit that fires at the first opposing attacker found inside its
 * detect area, either as straight-flying projectiles or as a Box2D-thrown bomb with area damage.
 * renderLeader runs the per-frame logic: it places detectArea from the camera, picks the idle,
 * shoot or reload animation, lets handleShoot launch a shot on the configured frame, moves and
 * fades projectiles or detects the bomb's landing, and applies damage to DefenseGame.localAttacker
 * entries. drawLeader and drawBombExplosion then draw from the positions and frames renderLeader
 * stored, so renderLeader must run first in each frame. dispose frees the debug renderer.
 */
package zalroNix.defenseMiniGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance holds its own shot counters, toggle flag and projectile list;
 * DefenseGameLeaderStruct supplies all sizes, timings and sheet names, and their pixel values are
 * divided by DefenseGame.zoomFactor before use.
 */
public class DefenseGameLeader {
    /**
     * The other four animations stay null when their sheet name is null; shoot, reload and fire
     * are checked for null before use.
     */
    private final Animation<TextureRegion> TextureRegionLeaderIdle;
    private final Animation<TextureRegion> TextureRegionLeaderShoot;
    private final Animation<TextureRegion> TextureRegionLeaderReload;
    private final Animation<TextureRegion> TextureRegionLeaderShootFire;
    private final Animation<TextureRegion> TextureRegionShootProjectile;
    private TextureRegion texture;
    private TextureRegion textureShootFire;
    private TextureRegion textureProjectile;
    private Sprite spriteProjectile;
    private final DefenseGameLeaderStruct localLeader;
    /**
     * Screen x of the leader's left edge, recomputed in every renderLeader call and used as the
     * origin for the detect area, projectiles, bomb and explosion.
     */
    private float cameraX;
    private final Rectangle detectArea;
    private ShapeRenderer shapeRenderer;
    /**
     * Completed shoot cycles since the last reload; the leader reloads once this exceeds
     * reloadAfterNumShoot.
     */
    private int numberOfShoots;
    /**
     * Completed reload cycles in the current reload, reset to 0 when it reaches
     * localLeader.reloadTime.
     */
    private int reloadTime;
    /**
     * Edge flag shared by shoot and reload: set while the animation is mid-cycle and cleared on
     * the first end frame, so each cycle counts once however many frames sit on the last key
     * frame.
     */
    private boolean toggle;
    private boolean showShootFire;
    /**
     * Keeps handleShoot from firing twice while the animation passes over its two trigger frames.
     */
    private boolean attackPerformedInThisRound = false;
    /**
     * Elapsed time at which the current fire or explosion animation started.
     */
    private float timeStampHide;
    /**
     * Set by a shot or a bomb landing; renderLeader consumes it to restart the fire animation.
     */
    private boolean newFire;
    /**
     * One flying projectile: its hit rectangle in screen space, its x offset from the leader in
     * unscaled pixels, its alpha, and the time of the last fade step.
     */
    static class projectileConfig {
        public Rectangle projectileRectangle;
        public float projectilePositionX;
        public float spriteProjectileTransparency;
        public float spriteProjectileTransparencyTime;
    }

    /**
     * Live projectiles; renderLeader removes an entry on a hit or once it has faded out.
     */
    private final List<projectileConfig> projectileAll = new ArrayList<>();
    /**
     * Start time for the shoot animation, updated on every idle or reload frame so a new shoot
     * cycle begins at its first frame.
     */
    private float timeStamp;
    private Body body;
    private float bombX;
    private float bombY;
    /**
     * Bomb height from the previous frame; an unchanged height marks the landing.
     */
    private float bombYOld;
    private boolean drawBomb;
    /**
     * Explosion x relative to cameraX, so drawBombExplosion follows later camera moves.
     */
    private float bombExplosionX;
    private float bombExplosionY;
    private Rectangle rectangleExplosion;

    //Konstruktor
    public DefenseGameLeader(DefenseGameLeaderStruct leader) {
        this.localLeader = leader;
        numberOfShoots = 0;
        reloadTime = 0;
        TextureRegionLeaderIdle = DefenseGame.spriteCreate.animationCreate(leader.spriteSheetIdle, leader.spriteSheetIdleNumX, leader.spriteSheetIdleNumY, leader. spriteSheetIdleFps);
        if (leader.spriteSheetShoot != null)
            TextureRegionLeaderShoot = DefenseGame.spriteCreate.animationCreate(leader.spriteSheetShoot, leader.spriteSheetShootNumX, leader.spriteSheetShootNumY, leader.spriteSheetShootFps);
        else
            TextureRegionLeaderShoot = null;
        if (leader.spriteSheetReload != null)
            TextureRegionLeaderReload = DefenseGame.spriteCreate.animationCreate(leader.spriteSheetReload,leader.spriteSheetReloadNumX,leader.spriteSheetReloadNumY,leader.spriteSheetReloadFps);
        else
            TextureRegionLeaderReload = null;
        if (leader.spriteSheetShootFire != null)
            TextureRegionLeaderShootFire = DefenseGame.spriteCreate.animationCreate(leader.spriteSheetShootFire,leader.spriteSheetShootFireNumX,leader.spriteSheetShootFireNumY,leader.spriteSheetShootFireFps);
        else
            TextureRegionLeaderShootFire = null;
        if (leader.spriteSheetShootProjectile != null)
            TextureRegionShootProjectile = DefenseGame.spriteCreate.animationCreate(leader.spriteSheetShootProjectile,leader.spriteSheetShootProjectileNumX,leader.spriteSheetShootProjectileNumY,leader.spriteSheetShootProjectileFps);
        else
            TextureRegionShootProjectile = null;
        // Starts far off-screen at x -100000 until renderLeader places it; the height spans from y
        // 0 to the top of the leader sprite, e.g. positionY 40, sprite height 120 and zoom 2 give
        // 120 / 2 + 40 / 2 = 80.
        detectArea = new Rectangle(-100000, 0, localLeader.detectWidth / DefenseGame.zoomFactor, localLeader.spriteSheetHeight / DefenseGame.zoomFactor + localLeader.positionY / DefenseGame.zoomFactor);

        // Only bomb leaders get a physics body; it lives in the shared DefenseGame.world and is
        // reused for every throw.
        if (localLeader.bomb) {
            // Define a dynamic body
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.DynamicBody;
            bodyDef.position.set(0, 0); // Initial position (0, 0)

            // Create the body in the world
            body = DefenseGame.world.createBody(bodyDef);

            // Define the shape
            CircleShape circle = new CircleShape();
            circle.setRadius(0); // Radius in meters

            // Define the fixture
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = circle;
            fixtureDef.friction = 0.2f; // Set friction
            fixtureDef.restitution = 0.3f; // Set bounciness (restitution)

            // Attach fixture to the body
            body.createFixture(fixtureDef);

            // Clean up shape
            circle.dispose();
        }
    }
    /**
     * Returns the first attacker in DefenseGame.localAttacker, in list order, whose attackArea
     * overlaps the given rectangle and whose controller differs from this leader's; attackers with
     * a null attackArea, such as defeated ones, are skipped, and null means no target.
     */
    private DefenseGameAttacker checkCollision(Rectangle thisAttackArea) {
        for (DefenseGameAttacker e : DefenseGame.localAttacker) {
            if (e.attackArea != null && thisAttackArea != null) {
                if (e.attackArea.overlaps(thisAttackArea) && e.localAttacker.control != localLeader.control) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Fires at most once per shoot cycle, on the frame given by localLeader.shootNumber. A bomb
     * leader resets the physics body and throws it toward collisionEnemy; any other leader appends
     * a projectile at the detect area and notifies the control map.
     */
    private void handleShoot(TextureRegion texture, DefenseGameAttacker collisionEnemy) {
        // Derives the 1-based, row-major index of the current frame in its sheet: a 512 px sheet
        // with 128x128 frames has 4 columns, and the region at (256, 128) gives 128 * 4 / 128 = 4
        // earlier frames plus column 256 / 128 + 1 = 3, so frame 7.
        int numColumn = texture.getTexture().getWidth() / texture.getRegionWidth();
        int framesBeforeRow = texture.getRegionY() * numColumn / texture.getRegionHeight();
        int frameColumn = texture.getRegionX() / texture.getRegionWidth() + 1;
        int numberOfTexture = framesBeforeRow + frameColumn;

        // Accepting shootNumber + 1 as well still fires when frame shootNumber is not rendered;
        // the flag below keeps the two frames from shooting twice.
        if (numberOfTexture == localLeader.shootNumber || numberOfTexture == localLeader.shootNumber + 1) {
            if (!attackPerformedInThisRound) {
                attackPerformedInThisRound = true; // Markiere, dass der Angriff ausgeführt wird
                if (localLeader.bomb) {
                    drawBomb = true;
                    body.setLinearVelocity(0f, 0f); // Optional: Setze die Geschwindigkeit auf Null
                    body.setAngularVelocity(0f); // Optional: Setze die Winkelgeschwindigkeit auf Null
                    // Start point in screen pixels relative to the leader's x; setTransform
                    // converts it to meters by dividing by PIXELS_TO_METERS.
                    float startXPos = localLeader.spriteSheetShootProjectileStartPositionX / DefenseGame.zoomFactor;
                    float startYPos = localLeader.positionY / DefenseGame.zoomFactor;
                    startYPos += localLeader.spriteSheetShootProjectileStartPositionY / DefenseGame.zoomFactor;
                    int distanceDetectArea = (int) detectArea.getWidth();
                    // Distance from the near end of detectArea to the enemy's near edge, measured
                    // in the throw direction.
                    float distanceToEnemy = collisionEnemy.attackArea.getX() - detectArea.getX();
                    if (localLeader.control != DefenseGameAttackerStruct.controller.PLAYER) {
                        // The non-player side throws to the left, from detectArea's right end.
                        distanceToEnemy = detectArea.getX() + detectArea.getWidth() - collisionEnemy.attackArea.getX() - collisionEnemy.attackArea.getWidth();
                    }
                    // The horizontal impulse grows linearly with distance, plus a bonus that
                    // shrinks with it, and is then clamped to 2.5..4.5. With zoom 1 and width 700:
                    // an enemy at 350 gives 2.25 + 1 = 3.25, at 700 gives 4.5, at 0 gives 2 and is
                    // raised to 2.5.
                    float impulseX = 4.5f / distanceDetectArea * distanceToEnemy;
                    impulseX += (distanceDetectArea - distanceToEnemy) / (350.0f / DefenseGame.zoomFactor);
                    if (impulseX > 4.5f) {
                        impulseX = 4.5f;
                    }
                    if (impulseX < 2.5f) {
                        impulseX = 2.5f;
                    }
                    body.setTransform(startXPos / DefenseGame.PIXELS_TO_METERS, startYPos / DefenseGame.PIXELS_TO_METERS, 0f);
                    // Non-player leaders throw to the left, so the impulse is negated; the
                    // vertical impulse stays at 2.8.
                    if (localLeader.control != DefenseGameAttackerStruct.controller.PLAYER) {
                        impulseX = -impulseX;
                    }
                    // Applied at the body's centre, so no spin is added; wake is true so a
                    // sleeping body moves.
                    body.applyLinearImpulse(impulseX, 2.8f, body.getPosition().x, body.getPosition().y, true);
                } else {
                    // Makes renderLeader start the muzzle fire animation.
                    newFire = true;
                    projectileConfig localProjectileConfig = new projectileConfig();
                    // Starts at detectArea's x and spans its full height, so it hits anything
                    // inside that vertical band; renderLeader moves it each frame.
                    localProjectileConfig.projectileRectangle = new Rectangle(detectArea.x, detectArea.y, localLeader.spriteSheetShootProjectileWidth / DefenseGame.zoomFactor, detectArea.height);
                    // Kept in unscaled pixels relative to the leader; renderLeader divides by
                    // zoomFactor when it places the rectangle.
                    localProjectileConfig.projectilePositionX = localLeader.spriteSheetShootProjectileStartPositionX;
                    projectileAll.add(localProjectileConfig);
                    DefenseGame.localControlMapIf.attackerShoot();
                }
            }
        } else {
            attackPerformedInThisRound = false; // Setze zurück, wenn die Animation nicht im der Schlag-Phase ist
        }
    }

    /**
     * Per-frame update; it must run before drawLeader and drawBombExplosion, which draw from the
     * fields set here, and all damage is dealt here.
     */
    public void renderLeader(float elapsedTime, OrthographicCamera camera) {
        float deltaTime = Gdx.graphics.getDeltaTime();
        float centerMapX = (float) Gdx.graphics.getWidth() / 2;
        float leaderAddPosX = localLeader.positionX / DefenseGame.zoomFactor;
        // Screen x of the leader: the negated camera x in zoomed units, shifted to screen centre,
        // plus the leader's own offset. E.g. camera x 1000, zoom 2, screen width 800 and positionX
        // 100 give -500 + 400 + 50 = -50.
        cameraX = -(camera.position.x / DefenseGame.zoomFactor) + centerMapX + leaderAddPosX;
        if (detectArea != null) {
            // The player's detect area extends right from the leader's left edge; the other side's
            // ends at the leader's right edge and extends left.
            if (localLeader.control == DefenseGameAttackerStruct.controller.PLAYER) {
                detectArea.x = cameraX;
            } else {
                detectArea.x = cameraX - detectArea.width + localLeader.spriteSheetWidth / DefenseGame.zoomFactor;
            }
        }
        // Only the first target found drives shooting; projectiles still hit whatever they
        // overlap.
        DefenseGameAttacker collisionEnemy = checkCollision(detectArea);
        if (collisionEnemy != null && DefenseGame.fightStop == false) {
            // After reloadAfterNumShoot + 1 shoot cycles the leader switches to reload; e.g. 2
            // gives three shoot cycles per reload.
            if (numberOfShoots > localLeader.reloadAfterNumShoot) {
                if (TextureRegionLeaderReload != null) {
                    timeStamp = elapsedTime;
                    texture = TextureRegionLeaderReload.getKeyFrame(elapsedTime, true);
                    // Counts one reload cycle per animation end; after localLeader.reloadTime
                    // cycles both counters reset and shooting resumes.
                    if (DefenseGame.spriteCreate.animationEndReached(texture)) {
                        if (toggle) {
                            toggle = false;
                            reloadTime++;
                            if (reloadTime >= localLeader.reloadTime) {
                                reloadTime = 0;
                                numberOfShoots = 0;
                            }
                        }
                    } else {
                        toggle = true;
                    }
                } else {
                    // Without a reload animation the leader shoots on at once.
                    numberOfShoots = 0;
                }
            } else {
                if (TextureRegionLeaderShoot != null) {
                    // Played relative to timeStamp, so it starts at its first frame when an enemy
                    // appears or a reload ends.
                    texture = TextureRegionLeaderShoot.getKeyFrame(elapsedTime - timeStamp, true);
                    handleShoot(texture, collisionEnemy);
                    // Each completed shoot cycle adds one to numberOfShoots through the toggle
                    // edge.
                    if (DefenseGame.spriteCreate.animationEndReached(texture)) {
                        if (toggle) {
                            toggle = false;
                            numberOfShoots++;
                        }
                    } else {
                        toggle = true;
                    }
                }
            }
        } else {
            // With no target, or with fighting stopped, idle plays and timeStamp keeps moving, so
            // the shoot animation will restart from its start.
            if (TextureRegionLeaderIdle != null) {
                timeStamp = elapsedTime;
                texture = TextureRegionLeaderIdle.getKeyFrame(elapsedTime, true);
            }
        }
        // The fire animation plays once from timeStampHide and is shown until its end frame, then
        // hidden until newFire restarts it.
        if (TextureRegionLeaderShootFire != null) {
            if (newFire) {
                newFire = false;
                timeStampHide = elapsedTime;
                showShootFire = true;
            }
            textureShootFire = TextureRegionLeaderShootFire.getKeyFrame(elapsedTime - timeStampHide, false);
            if (DefenseGame.spriteCreate.animationEndReached(textureShootFire)) {
                showShootFire = false;
            }
        }
        // Bomb leaders track the physics body instead of a projectile list.
        if (localLeader.bomb) {
            // Get the current frame of the projectile animation
            textureProjectile = TextureRegionShootProjectile.getKeyFrame(elapsedTime, true);
            // Converts Box2D meters back to pixels; x is shifted by cameraX to follow the leader,
            // while y is not, as the body was placed at an absolute height.
            bombX = cameraX + body.getPosition().x * DefenseGame.PIXELS_TO_METERS;
            bombY = body.getPosition().y * DefenseGame.PIXELS_TO_METERS;
            // A height equal to last frame's while the bomb is in flight counts as a landing: the
            // bomb is hidden, the explosion animation starts and damage is dealt once.
            if (bombY == bombYOld && drawBomb == true) {
                drawBomb = false;
                newFire = true;
                // Centres the explosion on the bomb: bomb x plus half the bomb width minus half
                // the explosion width, e.g. 300 + 16 - 64 = 252 for a 32 px bomb and a 128 px
                // explosion at zoom 1.
                bombExplosionX = body.getPosition().x * DefenseGame.PIXELS_TO_METERS;
                bombExplosionX += localLeader.spriteSheetShootProjectileWidth / DefenseGame.zoomFactor / 2.0f;
                bombExplosionX -= localLeader.spriteSheetShootFireWidth / DefenseGame.zoomFactor / 2.0f;
                bombExplosionY = bombY;
                rectangleExplosion = new Rectangle(cameraX + bombExplosionX, bombExplosionY, localLeader.spriteSheetShootFireWidth / DefenseGame.zoomFactor, localLeader.spriteSheetShootFireHeight / DefenseGame.zoomFactor);
                int numHits = 0;
                for (DefenseGameAttacker e : DefenseGame.localAttacker) {
                    if (e.attackArea != null && rectangleExplosion != null) {
                        // Damages at most bombNumHits opposing attackers: the counter rises before
                        // the check, so with 2 the third overlap breaks out before any damage.
                        if (e.attackArea.overlaps(rectangleExplosion) && e.localAttacker.control != localLeader.control) {
                            numHits++;
                            if (numHits > localLeader.bombNumHits) {
                                break;
                            }
                            e.localLive -= localLeader.damage;
                            e.hide();
                            // A defeated attacker keeps 0 life and loses both areas, so later
                            // collision checks skip it.
                            if (e.localLive <= 0) {
                                e.localLive = 0;
                                e.attackArea = null;
                                e.attackAreaFar = null;
                            }
                        }
                    }
                }
                DefenseGame.localControlMapIf.attackerBomb();
            } else {
                // Updated only while the landing test fails, so it holds the landing height until
                // the next throw moves the body.
                bombYOld = bombY;
            }
        } else {
            // One Sprite is rebuilt each frame from the current projectile frame and shared by all
            // projectiles in drawLeader.
            if (TextureRegionShootProjectile != null) {
                textureProjectile = TextureRegionShootProjectile.getKeyFrame(elapsedTime, true);
                spriteProjectile = new Sprite(textureProjectile);
            }
            Iterator<projectileConfig> it = projectileAll.iterator();
            while (it.hasNext()) {
                projectileConfig element = it.next();
                // The rectangle is placed from the offset before this frame's move; the offset
                // then advances by speedProjectile pixels per second, to the right for the player
                // and to the left otherwise.
                float ProjectileAddPosX = element.projectilePositionX / DefenseGame.zoomFactor;
                float cameraProjectileX = cameraX + ProjectileAddPosX;
                if (localLeader.control == DefenseGameAttackerStruct.controller.PLAYER) {
                    element.projectilePositionX += deltaTime * localLeader.speedProjectile;
                } else {
                    element.projectilePositionX -= deltaTime * localLeader.speedProjectile;
                }
                element.projectileRectangle.x = cameraProjectileX;
                // Projectiles inside detectArea stay fully opaque, and outside it they fade in
                // steps. A new projectile starts with alpha 0, so it is kept only if its first
                // checked rectangle overlaps detectArea.
                boolean transparencyActive = true;
                if (detectArea != null) {
                    if (detectArea.overlaps(element.projectileRectangle)) {
                        element.spriteProjectileTransparency = 1.0f;
                        element.spriteProjectileTransparencyTime = elapsedTime;
                        transparencyActive = false;
                    }
                }
                if (transparencyActive) {
                    // Each step waits alpha * 0.1 seconds and multiplies alpha by 0.9, so the
                    // steps get shorter; from 1.0 it takes 44 steps to fall below 0.01 and be
                    // removed.
                    if (elapsedTime >= (element.spriteProjectileTransparencyTime + element.spriteProjectileTransparency * 0.1f)) {
                        element.spriteProjectileTransparency *= 0.9f;
                        element.spriteProjectileTransparencyTime = elapsedTime;
                        if (element.spriteProjectileTransparency < 0.01f) {
                            it.remove();
                            // Skips the hit test, since this element has already been removed.
                            continue;
                        }
                    }
                }
                // Each projectile damages only the first opposing attacker it overlaps and is then
                // removed.
                DefenseGameAttacker collisionEnemyFar = checkCollision(element.projectileRectangle);
                if (collisionEnemyFar != null) {
                    collisionEnemyFar.localLive -= localLeader.damage;
                    collisionEnemyFar.hide();
                    if (collisionEnemyFar.localLive <= 0) {
                        collisionEnemyFar.localLive = 0;
                        collisionEnemyFar.attackArea = null;
                        collisionEnemyFar.attackAreaFar = null;
                    }
                    it.remove();
                }
            }
        }

        //------------------------------------------------------------------------------------------------
        // Draw debug rectangles for the detection area, the projectiles and the explosion
        //-------------------------------------------------------------------------------------------------
        if (localLeader.debugEnable) {
            // Created on first debug use; the player side is outlined in blue, the other side in
            // red.
            if (shapeRenderer == null) shapeRenderer = new ShapeRenderer();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            if (localLeader.control == DefenseGameAttackerStruct.controller.PLAYER) {
                shapeRenderer.setColor(Color.BLUE);
            } else {
                shapeRenderer.setColor(Color.RED);
            }
            if (detectArea != null)
                shapeRenderer.rect(detectArea.getX(), detectArea.getY(), detectArea.getWidth(), detectArea.getHeight());
            for (projectileConfig e : projectileAll)
                shapeRenderer.rect(e.projectileRectangle.getX(), e.projectileRectangle.getY(), e.projectileRectangle.getWidth(), e.projectileRectangle.getHeight());
            if (rectangleExplosion != null)
                shapeRenderer.rect(rectangleExplosion.getX(), rectangleExplosion.getY(), rectangleExplosion.getWidth(), rectangleExplosion.getHeight());
            shapeRenderer.end();
        }
    }


    /**
     * Frees the debug renderer if one was created.
     */
    public void dispose() {
        if (shapeRenderer != null) shapeRenderer.dispose();
    }

    /**
     * Draws the projectiles, then the muzzle fire, then the leader, so the leader sprite overlaps
     * both; it needs renderLeader to have run this frame.
     */
    public void drawLeader(SpriteBatch batch) {
        if (textureProjectile != null) {
            if (localLeader.bomb) {
                if (drawBomb) {
                    batch.draw(textureProjectile, bombX, bombY,localLeader.spriteSheetShootProjectileWidth / DefenseGame.zoomFactor, localLeader.spriteSheetShootProjectileHeight / DefenseGame.zoomFactor);
                }
            } else {
                // All projectiles fly at one fixed height: the leader's y plus the projectile
                // start y, both zoomed.
                float localCameraY = localLeader.positionY / DefenseGame.zoomFactor;
                localCameraY += localLeader.spriteSheetShootProjectileStartPositionY / DefenseGame.zoomFactor;
                for (projectileConfig e : projectileAll) {
                    spriteProjectile.setPosition(e.projectileRectangle.x + localLeader.spriteSheetShootProjectileStartPositionOffsetX / DefenseGame.zoomFactor, localCameraY);
                    spriteProjectile.setSize(localLeader.spriteSheetShootProjectileWidth / DefenseGame.zoomFactor, localLeader.spriteSheetShootProjectileHeight / DefenseGame.zoomFactor);
                    spriteProjectile.setAlpha(e.spriteProjectileTransparency);
                    spriteProjectile.draw(batch);
                }
            }
        }
        // Bomb leaders draw their fire animation through drawBombExplosion instead.
        if (textureShootFire != null && showShootFire && !localLeader.bomb) {
            batch.draw(textureShootFire, cameraX + localLeader.spriteSheetShootFirePositionX / DefenseGame.zoomFactor, localLeader.positionY / DefenseGame.zoomFactor + localLeader.spriteSheetShootFirePositionY / DefenseGame.zoomFactor, localLeader.spriteSheetShootFireWidth / DefenseGame.zoomFactor, localLeader.spriteSheetShootFireHeight / DefenseGame.zoomFactor);
        }
        if (texture != null)
            batch.draw(texture, cameraX, localLeader.positionY / DefenseGame.zoomFactor, localLeader.spriteSheetWidth / DefenseGame.zoomFactor, localLeader.spriteSheetHeight / DefenseGame.zoomFactor);
    }
    /**
     * Draws the bomb explosion at the landing point, re-adding the current cameraX to the stored
     * relative x.
     */
    public void drawBombExplosion(SpriteBatch batch){
        if (textureShootFire != null && showShootFire && localLeader.bomb) {
            batch.draw(textureShootFire, cameraX + bombExplosionX, bombExplosionY, localLeader.spriteSheetShootFireWidth / DefenseGame.zoomFactor, localLeader.spriteSheetShootFireHeight / DefenseGame.zoomFactor);
        }
    }
}
