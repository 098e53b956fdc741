/*
 * Plain data record configuring one DefenseGameLeader: side, placement, detect range, damage,
 * projectile or bomb mode, and each sprite sheet with its grid size, frame rate and placement; the
 * leader divides its pixel values by DefenseGame.zoomFactor.
 */
package zalroNix.defenseMiniGame;

public class DefenseGameLeaderStruct {
    public DefenseGameAttackerStruct.controller control;
    public boolean debugEnable;
    public int positionX;
    public int positionY;
    public int spriteSheetWidth;
    public int spriteSheetHeight;
    /**
     * Width of the detect area in unscaled pixels.
     */
    public int detectWidth;
    public int damage;
    public boolean bomb;
    /**
     * Maximum number of attackers one bomb explosion damages.
     */
    public int bombNumHits;
    /**
     * Only the idle sheet is always built; a null shoot, reload, fire or projectile sheet leaves
     * that animation unset.
     */
    public String spriteSheetIdle;
    public int spriteSheetIdleNumX;
    public int spriteSheetIdleNumY;
    public int spriteSheetIdleFps;
    public int reloadTime;
    public String spriteSheetReload;
    public int spriteSheetReloadNumX;
    public int spriteSheetReloadNumY;
    public int spriteSheetReloadFps;
    /**
     * The number of shoot cycles allowed before reloading is one more than this.
     */
    public int reloadAfterNumShoot;
    public String spriteSheetShoot;
    public int spriteSheetShootNumX;
    public int spriteSheetShootNumY;
    public int spriteSheetShootFps;
    /**
     * 1-based, row-major sheet frame on which a shot fires; the next frame also triggers it.
     */
    public int shootNumber;
    public String spriteSheetShootFire;
    public int spriteSheetShootFireNumX;
    public int spriteSheetShootFireNumY;
    public int spriteSheetShootFireFps;
    public int spriteSheetShootFirePositionX;
    public int spriteSheetShootFirePositionY;
    public int spriteSheetShootFireWidth;
    public int spriteSheetShootFireHeight;
    public String spriteSheetShootProjectile;
    public int spriteSheetShootProjectileNumX;
    public int spriteSheetShootProjectileNumY;
    public int spriteSheetShootProjectileFps;
    public int spriteSheetShootProjectileStartPositionOffsetX;
    public int spriteSheetShootProjectileStartPositionX;
    public int spriteSheetShootProjectileStartPositionY;
    public int spriteSheetShootProjectileWidth;
    public int spriteSheetShootProjectileHeight;
    /**
     * Projectile speed in unscaled pixels per second.
     */
    public int speedProjectile;

}
