package zalroNix.defenseMiniGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One attacker made from a DefenseGameAttackerStruct shared by all attackers of its type. PLAYER
 * attackers walk right, COMPUTER attackers left. renderAttacker moves it, renderCollision decides
 * what it does this frame, drawAttacker, drawAttackerCollision and drawAttackerAwardBonusAttack
 * draw it and renderLive draws its live bar.
 */
public class DefenseGameAttacker {
    /**
     * How long a hit attacker is drawn tinted, in seconds.
     */
    private static final float HIDE_TIME = 0.2f;
    public final DefenseGameAttackerStruct localAttacker;
    public int localLive;
    /**
     * Screen coordinates, like a leader's detectArea; both are cleared at live 0.
     */
    public Rectangle attackArea;
    public Rectangle attackAreaFar;
    private final Animation<TextureRegion> TextureRegionWalk;
    private final Animation<TextureRegion> TextureRegionAttack;
    private final Animation<TextureRegion> TextureRegionAttackCollision;
    private final Animation<TextureRegion> TextureRegionProjectile;
    private final Animation<TextureRegion> TextureRegionShootExplosion;
    private final Animation<TextureRegion> TextureRegionDeath;
    private final Animation<TextureRegion> TextureRegionIdle;
    private final Animation<TextureRegion> TextureRegionCoin;
    private final Animation<TextureRegion> TextureRegionAwardBonusAttack;
    private TextureRegion texture;
    private TextureRegion textureCollision;
    private TextureRegion textureAwardBonusAttack;
    private TextureRegion textureProjectile;
    private TextureRegion textureExplosion;
    private TextureRegion textureCoin;
    private ShapeRenderer shapeRenderer;
    /**
     * Map x of the attacker; positionY and the sizes below are screen pixels.
     */
    private float positionX;
    private final float positionY;
    private final float width;
    private final float height;
    private float cameraShift;
    private float cameraX;
    private float elapsedTime;
    private float timeStamp;
    private boolean walking = true;
    private boolean attackPerformedInThisRound = false;
    private boolean death = false;
    // A time stamp below zero means the one-time animation has not started.
    private float timeStampHide = -HIDE_TIME;
    private float timeStampCollision = -1;
    private float timeStampAwardBonusAttack = -1;
    private float timeStampExplosion = -1;
    private float timeStampDeath = -1;
    private float timeStampCoin = -1;
    private float explosionPositionX;
    private Rectangle rectangleExplosion;
    /**
     * One flying projectile or bomb; positionX is in map units.
     */
    static class projectileConfig {
        public Rectangle projectileRectangle;
        public float projectilePositionX;
    }

    private final List<projectileConfig> projectileAll = new ArrayList<>();

    public DefenseGameAttacker(DefenseGameAttackerStruct attacker) {
        localAttacker = attacker;
        localLive = attacker.live;
        positionX = attacker.startPositionX;
        positionY = attacker.startPositionY / DefenseGame.zoomFactor;
        width = attacker.spriteSheetWidth / DefenseGame.zoomFactor;
        height = attacker.spriteSheetHeight / DefenseGame.zoomFactor;
        TextureRegionWalk = animation(attacker.spriteSheetWalk, attacker.spriteSheetWalkNumX, attacker.spriteSheetWalkNumY, attacker.spriteSheetWalkFps);
        TextureRegionAttack = animation(attacker.spriteSheetAttack, attacker.spriteSheetAttackNumX, attacker.spriteSheetAttackNumY, attacker.spriteSheetAttackFps);
        TextureRegionAttackCollision = animation(attacker.spriteSheetAttackCollision, attacker.spriteSheetAttackCollisionNumX, attacker.spriteSheetAttackCollisionNumY, attacker.spriteSheetAttackCollisionFps);
        TextureRegionProjectile = animation(attacker.spriteSheetAttackProjectile, attacker.spriteSheetAttackProjectileNumX, attacker.spriteSheetAttackProjectileNumY, attacker.spriteSheetAttackProjectileFps);
        TextureRegionShootExplosion = animation(attacker.spriteSheetShootExplosion, attacker.spriteSheetShootExplosionNumX, attacker.spriteSheetShootExplosionNumY, attacker.spriteSheetShootExplosionFps);
        TextureRegionDeath = animation(attacker.spriteSheetDeath, attacker.spriteSheetDeathNumX, attacker.spriteSheetDeathNumY, attacker.spriteSheetDeathFps);
        TextureRegionIdle = animation(attacker.spriteSheetIdle, attacker.spriteSheetIdleNumX, attacker.spriteSheetIdleNumY, attacker.spriteSheetIdleFps);
        TextureRegionCoin = animation(attacker.spriteSheetCoin, attacker.spriteSheetCoinNumX, attacker.spriteSheetCoinNumY, attacker.spriteSheetCoinFps);
        TextureRegionAwardBonusAttack = animation(attacker.spriteSheetAwardBonusAttack, attacker.spriteSheetAwardBonusAttackNumX, attacker.spriteSheetAwardBonusAttackNumY, attacker.spriteSheetAwardBonusAttackFps);
        // attackArea covers the attacker and reaches attackArea ahead of it; attackAreaFar reaches
        // farAttackDistance further. x is set every frame in renderAttacker.
        attackArea = new Rectangle(-100000, positionY, width + localAttacker.attackArea / DefenseGame.zoomFactor, height);
        attackAreaFar = new Rectangle(-100000, positionY, attackArea.width + localAttacker.farAttackDistance / DefenseGame.zoomFactor, height);
    }

    private static Animation<TextureRegion> animation(String sheet, int numX, int numY, int fps) {
        return sheet != null ? DefenseGame.spriteCreate.animationCreate(sheet, numX, numY, fps) : null;
    }

    /**
     * The frame of a one-time animation started at timeStampStart, or null before it started,
     * once it reached its end or when it is absent.
     */
    private TextureRegion playOnce(Animation<TextureRegion> animation, float timeStampStart) {
        if (animation == null || timeStampStart < 0) return null;
        TextureRegion frame = animation.getKeyFrame(elapsedTime - timeStampStart, false);
        return DefenseGame.spriteCreate.animationEndReached(frame) ? null : frame;
    }

    private DefenseGameAttacker checkCollision(Rectangle thisAttackArea) {
        for (DefenseGameAttacker e : DefenseGame.localAttacker) {
            if (e.attackArea != null && thisAttackArea != null) {
                if (e.attackArea.overlaps(thisAttackArea) && e.localAttacker.control != localAttacker.control) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Damage as a leader deals it: at live 0 the areas are cleared, so nobody targets it any more.
     */
    private static void hit(DefenseGameAttacker e, int damage) {
        e.localLive -= damage;
        e.hide();
        if (e.localLive <= 0) {
            e.localLive = 0;
            e.attackArea = null;
            e.attackAreaFar = null;
        }
    }

    /**
     * Damages at most numHitsMax enemies overlapping area.
     */
    private void hitAll(Rectangle area, int damage, int numHitsMax) {
        int numHits = 0;
        for (DefenseGameAttacker e : DefenseGame.localAttacker) {
            if (e.attackArea != null && e.attackArea.overlaps(area) && e.localAttacker.control != localAttacker.control) {
                numHits++;
                if (numHits > numHitsMax) {
                    break;
                }
                hit(e, damage);
            }
        }
    }

    /**
     * Plays the attack animation; true once per loop, on frame numTextureAttack (1-based, row by
     * row, read back from the region's place in the sheet as the leader does).
     */
    private boolean attackFrame() {
        if (TextureRegionAttack == null) return false;
        texture = TextureRegionAttack.getKeyFrame(elapsedTime - timeStamp, true);
        int getNumColumn = texture.getTexture().getWidth() / texture.getRegionWidth();
        int numberOfTexture = texture.getRegionY() * getNumColumn / texture.getRegionHeight() + texture.getRegionX() / texture.getRegionWidth() + 1;
        if (numberOfTexture == localAttacker.numTextureAttack) {
            if (!attackPerformedInThisRound) {
                attackPerformedInThisRound = true;
                return true;
            }
        } else {
            attackPerformedInThisRound = false;
        }
        return false;
    }

    public float getPos() {
        return positionX;
    }

    public boolean getDeath() {
        return death;
    }

    public void hide() {
        timeStampHide = elapsedTime;
    }

    /**
     * Moves the attacker if it walked last frame and updates its areas and one-time animations.
     */
    public void renderAttacker(float elapsedTime, OrthographicCamera camera) {
        this.elapsedTime = elapsedTime;
        int direction = localAttacker.control == DefenseGameAttackerStruct.controller.PLAYER ? 1 : -1;
        if (walking) {
            positionX += direction * localAttacker.speedWalking * Gdx.graphics.getDeltaTime();
        }
        // Screen x of a map point is (mapX - cameraX) / zoom + half the screen width.
        cameraShift = -(camera.position.x / DefenseGame.zoomFactor) + (float) Gdx.graphics.getWidth() / 2;
        cameraX = cameraShift + positionX / DefenseGame.zoomFactor;
        if (attackArea != null) {
            // COMPUTER attackers reach to the left, so their areas end at their right edge.
            attackArea.x = direction > 0 ? cameraX : cameraX + width - attackArea.width;
            attackAreaFar.x = direction > 0 ? cameraX : cameraX + width - attackAreaFar.width;
        }
        textureCollision = playOnce(TextureRegionAttackCollision, timeStampCollision);
        textureAwardBonusAttack = playOnce(TextureRegionAwardBonusAttack, timeStampAwardBonusAttack);
        textureExplosion = playOnce(TextureRegionShootExplosion, timeStampExplosion);
        if (TextureRegionProjectile != null) {
            textureProjectile = TextureRegionProjectile.getKeyFrame(elapsedTime, true);
        }
    }

    /**
     * Runs after every attacker moved: dying, standing while the fight is stopped, close attack,
     * far attack, attacking the other side's leader or walking, in this order.
     */
    public void renderCollision() {
        walking = false;
        if (localLive <= 0) {
            // The death animation plays once, then the coin animation; then it can be removed.
            projectileAll.clear();
            if (timeStampDeath < 0) timeStampDeath = elapsedTime;
            texture = playOnce(TextureRegionDeath, timeStampDeath);
            if (texture == null) {
                if (timeStampCoin < 0) timeStampCoin = elapsedTime;
                textureCoin = playOnce(TextureRegionCoin, timeStampCoin);
                death = textureCoin == null;
            }
            return;
        }
        if (DefenseGame.fightStop) {
            timeStamp = elapsedTime;
            if (TextureRegionIdle != null) texture = TextureRegionIdle.getKeyFrame(elapsedTime, true);
            return;
        }
        boolean player = localAttacker.control == DefenseGameAttackerStruct.controller.PLAYER;
        Rectangle otherSideArea = player ? DefenseGame.defenseGameMap.enemyArea : DefenseGame.defenseGameMap.playerArea;
        DefenseGameAttacker collisionEnemy = checkCollision(attackArea);
        if (collisionEnemy != null) {
            if (attackFrame()) {
                timeStampCollision = elapsedTime;
                if (MathUtils.random(99) < localAttacker.awardBonusAttackProbability) {
                    timeStampAwardBonusAttack = elapsedTime;
                    hitAll(attackArea, localAttacker.awardBonusAttackDamage, localAttacker.awardBonusAttackNumHits);
                } else {
                    hit(collisionEnemy, localAttacker.damage);
                }
            }
        } else if (localAttacker.farAttack && checkCollision(attackAreaFar) != null) {
            if (attackFrame()) {
                projectileConfig localProjectileConfig = new projectileConfig();
                localProjectileConfig.projectilePositionX = positionX + localAttacker.spriteSheetAttackProjectileStartPositionX;
                localProjectileConfig.projectileRectangle = new Rectangle(-100000, positionY + localAttacker.spriteSheetAttackProjectileStartPositionY / DefenseGame.zoomFactor, localAttacker.spriteSheetAttackProjectileWidth / DefenseGame.zoomFactor, localAttacker.spriteSheetAttackProjectileHeight / DefenseGame.zoomFactor);
                projectileAll.add(localProjectileConfig);
                if (!localAttacker.farAttackBomb) DefenseGame.localControlMapIf.attackerShoot();
            }
        } else if (otherSideArea.overlaps(attackArea)) {
            if (attackFrame()) {
                if (player) {
                    DefenseGame.defenseGameMap.enemyLeaderHide(localAttacker.damage);
                } else {
                    DefenseGame.defenseGameMap.playerLeaderHide(localAttacker.damage);
                }
            }
        } else {
            walking = true;
            timeStamp = elapsedTime;
            if (TextureRegionWalk != null) texture = TextureRegionWalk.getKeyFrame(elapsedTime, true);
        }
        // Each projectile hits the first enemy it meets, or explodes there as a bomb, and is
        // removed; it is also removed once it leaves attackAreaFar.
        int direction = player ? 1 : -1;
        for (Iterator<projectileConfig> it = projectileAll.iterator(); it.hasNext(); ) {
            projectileConfig element = it.next();
            element.projectilePositionX += direction * localAttacker.speedProjectile * Gdx.graphics.getDeltaTime();
            element.projectileRectangle.x = cameraShift + element.projectilePositionX / DefenseGame.zoomFactor;
            DefenseGameAttacker collisionEnemyFar = checkCollision(element.projectileRectangle);
            if (collisionEnemyFar != null) {
                if (localAttacker.farAttackBomb) {
                    // The explosion is centred on the bomb and stays at its map position.
                    explosionPositionX = element.projectilePositionX + (localAttacker.spriteSheetAttackProjectileWidth - localAttacker.spriteSheetShootExplosionWidth) / 2f;
                    rectangleExplosion = new Rectangle(cameraShift + explosionPositionX / DefenseGame.zoomFactor, positionY, localAttacker.spriteSheetShootExplosionWidth / DefenseGame.zoomFactor, localAttacker.spriteSheetShootExplosionHeight / DefenseGame.zoomFactor);
                    timeStampExplosion = elapsedTime;
                    hitAll(rectangleExplosion, localAttacker.damage, localAttacker.farAttackBombNumHits);
                    DefenseGame.localControlMapIf.attackerBomb();
                } else {
                    hit(collisionEnemyFar, localAttacker.damage);
                }
                it.remove();
            } else if (!attackAreaFar.overlaps(element.projectileRectangle)) {
                it.remove();
            }
        }
    }

    /**
     * Draws the attacker (tinted for a moment after a hit), its coin, projectiles and explosion.
     */
    public void drawAttacker(SpriteBatch batch) {
        if (texture != null) {
            if (elapsedTime - timeStampHide < HIDE_TIME) batch.setColor(Color.RED);
            batch.draw(texture, cameraX, positionY, width, height);
            batch.setColor(Color.WHITE);
        }
        if (textureCoin != null) {
            batch.draw(textureCoin, cameraX + localAttacker.spriteSheetCoinX / DefenseGame.zoomFactor, positionY + localAttacker.spriteSheetCoinY / DefenseGame.zoomFactor, localAttacker.spriteSheetCoinWidth / DefenseGame.zoomFactor, localAttacker.spriteSheetCoinHeight / DefenseGame.zoomFactor);
        }
        if (textureProjectile != null) {
            for (projectileConfig e : projectileAll) {
                batch.draw(textureProjectile, e.projectileRectangle.x + localAttacker.spriteSheetAttackProjectileStartPositionOffsetX / DefenseGame.zoomFactor, e.projectileRectangle.y, e.projectileRectangle.width, e.projectileRectangle.height);
            }
        }
        if (textureExplosion != null) {
            batch.draw(textureExplosion, cameraShift + explosionPositionX / DefenseGame.zoomFactor, positionY, localAttacker.spriteSheetShootExplosionWidth / DefenseGame.zoomFactor, localAttacker.spriteSheetShootExplosionHeight / DefenseGame.zoomFactor);
        }
    }

    public void drawAttackerCollision(SpriteBatch batch) {
        if (textureCollision != null) {
            batch.draw(textureCollision, cameraX + localAttacker.spriteSheetAttackCollisionPositionX / DefenseGame.zoomFactor, positionY + localAttacker.spriteSheetAttackCollisionPositionY / DefenseGame.zoomFactor, localAttacker.spriteSheetAttackCollisionWidth / DefenseGame.zoomFactor, localAttacker.spriteSheetAttackCollisionHeight / DefenseGame.zoomFactor);
        }
    }

    public void drawAttackerAwardBonusAttack(SpriteBatch batch) {
        if (textureAwardBonusAttack != null) {
            batch.draw(textureAwardBonusAttack, cameraX + localAttacker.spriteSheetAwardBonusAttackX / DefenseGame.zoomFactor, positionY + localAttacker.spriteSheetAwardBonusAttackY / DefenseGame.zoomFactor, localAttacker.spriteSheetAwardBonusAttackWidth / DefenseGame.zoomFactor, localAttacker.spriteSheetAwardBonusAttackHeight / DefenseGame.zoomFactor);
        }
    }

    /**
     * Draws the live bar (sprite wide, a tenth of it high) at liveX/liveY while it lives and,
     * with debugEnable, outlines its areas, projectiles and last explosion.
     */
    public void renderLive() {
        // Created lazily, on the first frame drawn.
        if (shapeRenderer == null) shapeRenderer = new ShapeRenderer();
        if (localLive > 0) {
            float liveX = cameraX + localAttacker.liveX / DefenseGame.zoomFactor;
            float liveY = positionY + localAttacker.liveY / DefenseGame.zoomFactor;
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.RED);
            shapeRenderer.rect(liveX, liveY, width, height / 10);
            shapeRenderer.setColor(Color.GREEN);
            shapeRenderer.rect(liveX, liveY, width * localLive / localAttacker.live, height / 10);
            shapeRenderer.end();
        }
        if (localAttacker.debugEnable) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            if (localAttacker.control == DefenseGameAttackerStruct.controller.PLAYER) {
                shapeRenderer.setColor(Color.BLUE);
            } else {
                shapeRenderer.setColor(Color.RED);
            }
            if (attackArea != null)
                shapeRenderer.rect(attackArea.getX(), attackArea.getY(), attackArea.getWidth(), attackArea.getHeight());
            if (attackAreaFar != null && localAttacker.farAttack)
                shapeRenderer.rect(attackAreaFar.getX(), attackAreaFar.getY(), attackAreaFar.getWidth(), attackAreaFar.getHeight());
            for (projectileConfig e : projectileAll)
                shapeRenderer.rect(e.projectileRectangle.getX(), e.projectileRectangle.getY(), e.projectileRectangle.getWidth(), e.projectileRectangle.getHeight());
            if (rectangleExplosion != null)
                shapeRenderer.rect(rectangleExplosion.getX(), rectangleExplosion.getY(), rectangleExplosion.getWidth(), rectangleExplosion.getHeight());
            shapeRenderer.end();
        }
    }

    public void dispose() {
        if (shapeRenderer != null) shapeRenderer.dispose();
    }
}
