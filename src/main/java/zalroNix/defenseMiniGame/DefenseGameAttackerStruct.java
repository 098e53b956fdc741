/*
 * Plain data template for one attacker type: controller side, stats and, for each animation, a
 * sprite sheet name with its frame grid and rate. DefenseGame stores these by name, loads their
 * animations in loadAttacker and builds fighters from them in createAttacker.
 */
package zalroNix.defenseMiniGame;

public class DefenseGameAttackerStruct{
	/**
	 * DefenseGame counts fighters per value, and only PLAYER fighters steer auto move.
	 */
	public enum controller{
		PLAYER,
		COMPUTER
	}
	/**
	 * DefenseGame looks templates up by their map key; id is not used there.
	 */
	public int id;
	public controller control;
	public int startPositionX;
	public int startPositionY;
	public int spriteSheetWidth;
	public int spriteSheetHeight;
	public int attackArea;
	public int live;
	public int liveX;
	public int liveY;
	public int damage;
	public boolean debugEnable;
	/**
	 * Each sheet name goes to AnimationHelper.animationCreate together with its NumX, NumY and Fps
	 * fields in loadAttacker; a null name skips that animation.
	 */
	public String spriteSheetWalk;
	public int spriteSheetWalkNumX;
	public int spriteSheetWalkNumY;
	public int spriteSheetWalkFps;
	public int speedWalking;
	public String spriteSheetAttack;
	public int spriteSheetAttackNumX;
	public int spriteSheetAttackNumY;
	public int spriteSheetAttackFps;
	public int numTextureAttack;
	public String spriteSheetAttackCollision;
	public int spriteSheetAttackCollisionNumX;
	public int spriteSheetAttackCollisionNumY;
	public int spriteSheetAttackCollisionFps;
	public int spriteSheetAttackCollisionPositionX;
	public int spriteSheetAttackCollisionPositionY;
	public int spriteSheetAttackCollisionWidth;
	public int spriteSheetAttackCollisionHeight;
	public boolean farAttack;
	public boolean farAttackBomb;
	public int farAttackBombNumHits;
	public int farAttackDistance;
	public String spriteSheetAttackProjectile;
	public int spriteSheetAttackProjectileNumX;
	public int spriteSheetAttackProjectileNumY;
	public int spriteSheetAttackProjectileFps;
	public int spriteSheetAttackProjectileStartPositionOffsetX;
	public int spriteSheetAttackProjectileStartPositionX;
	public int spriteSheetAttackProjectileStartPositionY;
	public int spriteSheetAttackProjectileWidth;
	public int spriteSheetAttackProjectileHeight;
	public int speedProjectile;
	public String spriteSheetShootExplosion;
	public int spriteSheetShootExplosionNumX;
	public int spriteSheetShootExplosionNumY;
	public int spriteSheetShootExplosionFps;
	public int spriteSheetShootExplosionWidth;
	public int spriteSheetShootExplosionHeight;
	public String spriteSheetDeath;
	public int spriteSheetDeathNumX;
	public int spriteSheetDeathNumY;
	public int spriteSheetDeathFps;
	/**
	 * Idle, coin and bonus attack sheets follow the same null-checked loading as walk and attack.
	 */
	public String spriteSheetIdle;
	public int spriteSheetIdleNumX;
	public int spriteSheetIdleNumY;
	public int spriteSheetIdleFps;
	public String spriteSheetCoin;
	public int spriteSheetCoinNumX;
	public int spriteSheetCoinNumY;
	public int spriteSheetCoinFps;
	public int spriteSheetCoinWidth;
	public int spriteSheetCoinHeight;
	public int spriteSheetCoinX;
	public int spriteSheetCoinY;
	
	public String spriteSheetAwardBonusAttack;
	public int spriteSheetAwardBonusAttackNumX;
	public int spriteSheetAwardBonusAttackNumY;
	public int spriteSheetAwardBonusAttackFps;
	public int spriteSheetAwardBonusAttackWidth;
	public int spriteSheetAwardBonusAttackHeight;
	public int spriteSheetAwardBonusAttackX;
	public int spriteSheetAwardBonusAttackY;
	public int awardBonusAttackDamage;
	public int awardBonusAttackNumHits;
	
	public int awardBonusAttackProbability;
	
}
