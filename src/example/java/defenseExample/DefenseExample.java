/*
 * DefenseExample's create() builds the DefenseGame from the static builders map(), leaders() and
 * attackers(), runs its loading and turns on auto move. After that, render() spawns one knight and
 * one archer every 3 s, drives the game each frame, prints fighter counts every 5 s, and exits
 * once a live callback has reported 0. Every builder takes its asset paths from PATH. leader() and
 * attacker() fill the fields both sides share, so knight() and archer() set only what differs. The
 * HashMap keys from attackers() are the names render() passes to createAttacker.
 */
package defenseExample;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zalroNix.defenseMiniGame.DefenseGame;
import zalroNix.defenseMiniGame.DefenseGameAttackerStruct;
import zalroNix.defenseMiniGame.DefenseGameLeaderStruct;
import zalroNix.defenseMiniGame.DefenseGameMapStruct;
import zalroNix.defenseMiniGame.DefenseGame_If;

/**
 * Plays the part of a program that uses the defense mini game: a small match on a 40 x 12 tile
 * map (48 px tiles) seen 960 map units wide, a leader a side (the player's throws bombs, the
 * computer's shoots), close-fighting knights for the player and far-shooting archers for the
 * computer. Every callback is printed; the match ends when a side's live reaches 0.
 */
public class DefenseExample extends ApplicationAdapter implements DefenseGame_If {
	/**
	 * Every asset path below is this folder plus a file name, so moving the assets means changing
	 * only this prefix.
	 */
	private static final String PATH = "defenseExample/";
	private DefenseGame defenseGame;
	/**
	 * Seconds since the last spawn and since the last print. Both are reset to 0 rather than
	 * reduced, so the part of a frame past the limit is lost and each interval runs slightly long.
	 */
	private float spawnTime;
	private float printTime;
	/**
	 * Set by either live callback at 0 and never cleared.
	 */
	private boolean ended;

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Defense example");
		// The window size is in screen pixels and is independent of the 960 map units passed to
		// DefenseGame.
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new DefenseExample(), config);
	}

	@Override
	public void create() {
		defenseGame = new DefenseGame(this, map(), 960, leaders(), attackers());
		// The loop body is empty; each call does the work, and create() goes on only after a call
		// returns false.
		while (defenseGame.loadAttacker()) {
		}
		defenseGame.enableAutoMove(true);
	}

	@Override
	public void render() {
		spawnTime += Gdx.graphics.getDeltaTime();
		printTime += Gdx.graphics.getDeltaTime();
		if (spawnTime > 3) {
			spawnTime = 0;
			// These names must match the keys put in attackers().
			defenseGame.createAttacker("knight");
			defenseGame.createAttacker("archer");
		}
		defenseGame.renderDefenseGame(0.55f, 0.75f, 0.95f, 1);
		if (printTime > 5) {
			printTime = 0;
			System.out.println("fighters: player " + defenseGame.getNumFighterPlayer() + ", computer " + defenseGame.getNumFighterPc());
		}
		// Checked after rendering, so the frame in which a side reached 0 is still drawn before
		// the exit.
		if (ended) {
			Gdx.app.exit();
		}
	}

	@Override
	public void dispose() {
		defenseGame.clear();
	}

	public void loadPercent(float percent) {
		System.out.println("loadPercent " + percent);
	}

	public void autoMoveDisable() {
		System.out.println("autoMoveDisable");
	}

	public void enemyLiveChangedCb(int live) {
		System.out.println("enemyLiveChangedCb " + live);
		// The |= keeps ended true once a side has reached 0, even if a later call reports a
		// non-zero live.
		ended |= live == 0;
	}

	public void playerLiveChangedCb(int live) {
		System.out.println("playerLiveChangedCb " + live);
		ended |= live == 0;
	}

	public void attackerShoot() {
		System.out.println("attackerShoot");
	}

	public void attackerBomb() {
		System.out.println("attackerBomb");
	}

	/**
	 * The map: layer 1 (bushes) is drawn over the fighters; the ground is 96 map units high.
	 */
	public static DefenseGameMapStruct map() {
		DefenseGameMapStruct map = new DefenseGameMapStruct();
		map.mapPath = PATH + "map.tmx";
		map.froLayers = new int[]{1};
		map.playerLive = 30;
		// Both areas start at ground height 96. The map is 40 x 48 = 1920 units wide, so the
		// player area spans 0 to 150 and the enemy area 1770 to 1920. Each area holds its side's
		// 96-wide leader: 30 to 126 and 1794 to 1890.
		map.playerAreaPositionX = 0;
		map.playerAreaPositionY = 96;
		map.playerAreaWidth = 150;
		map.playerAreaHeight = 250;
		map.enemyLive = 100;
		map.enemyAreaPositionX = 1770;
		map.enemyAreaPositionY = 96;
		map.enemyAreaWidth = 150;
		map.enemyAreaHeight = 250;
		map.spriteSheetHide = PATH + "hide.png";
		map.spriteSheetHideNumX = 3;
		map.spriteSheetHideNumY = 1;
		map.spriteSheetHideFps = 10;
		map.spriteSheetHideWidth = 100;
		map.spriteSheetHideHeight = 60;
		map.spriteSheetHidePositionPlayerX = 25;
		map.spriteSheetHidePositionPlayerY = 160;
		map.spriteSheetHidePositionEnemyX = 25;
		map.spriteSheetHidePositionEnemyY = 160;
		return map;
	}

	public static List<DefenseGameLeaderStruct> leaders() {
		List<DefenseGameLeaderStruct> leaders = new ArrayList<>();
		// One leader per side, each placed inside its side's area from map().
		leaders.add(leader(DefenseGameAttackerStruct.controller.PLAYER, 30, "leader_player_", "bomb.png"));
		leaders.add(leader(DefenseGameAttackerStruct.controller.COMPUTER, 1794, "leader_pc_", "bullet.png"));
		return leaders;
	}

	/**
	 * The player's leader throws bombs to its right, one every 2 s so that a bomb lands before the
	 * next throw; the computer's leader shoots to its left.
	 */
	private static DefenseGameLeaderStruct leader(DefenseGameAttackerStruct.controller control, int positionX, String sheet, String projectile) {
		// Only the player's leader throws bombs, and every bomb-or-shot choice below depends on
		// this flag.
		boolean bomb = control == DefenseGameAttackerStruct.controller.PLAYER;
		DefenseGameLeaderStruct leader = new DefenseGameLeaderStruct();
		leader.control = control;
		leader.positionX = positionX;
		leader.positionY = 96;
		leader.spriteSheetWidth = 96;
		leader.spriteSheetHeight = 144;
		leader.detectWidth = 600;
		leader.damage = bomb ? 15 : 10;
		leader.bomb = bomb;
		leader.bombNumHits = 1;
		leader.spriteSheetIdle = PATH + sheet + "idle.png";
		leader.spriteSheetIdleNumX = 2;
		leader.spriteSheetIdleNumY = 1;
		leader.spriteSheetIdleFps = 2;
		leader.reloadTime = 1;
		leader.spriteSheetReload = PATH + sheet + "reload.png";
		leader.spriteSheetReloadNumX = 2;
		leader.spriteSheetReloadNumY = 1;
		leader.spriteSheetReloadFps = 2;
		leader.reloadAfterNumShoot = 2;
		leader.spriteSheetShoot = PATH + sheet + "shoot.png";
		leader.spriteSheetShootNumX = 4;
		leader.spriteSheetShootNumY = 1;
		// A 4-frame shoot sheet lasts 2 s at 2 fps for the bomb thrower and about 0.67 s at 6 fps
		// for the shooter.
		leader.spriteSheetShootFps = bomb ? 2 : 6;
		leader.shootNumber = 2;
		leader.spriteSheetShootFire = PATH + "fire.png";
		leader.spriteSheetShootFireNumX = 4;
		leader.spriteSheetShootFireNumY = 1;
		leader.spriteSheetShootFireFps = 10;
		leader.spriteSheetShootFirePositionX = -30;
		leader.spriteSheetShootFirePositionY = 60;
		leader.spriteSheetShootFireWidth = bomb ? 200 : 30;
		leader.spriteSheetShootFireHeight = bomb ? 150 : 30;
		leader.spriteSheetShootProjectile = PATH + projectile;
		leader.spriteSheetShootProjectileNumX = 2;
		leader.spriteSheetShootProjectileNumY = 1;
		leader.spriteSheetShootProjectileFps = 8;
		// The bomb starts at the leader's right edge, since the sprite is 96 wide. The bullet
		// starts 20 units left of the leader's left edge, matching the direction each side fires.
		leader.spriteSheetShootProjectileStartPositionX = bomb ? 96 : -20;
		leader.spriteSheetShootProjectileStartPositionY = 60;
		leader.spriteSheetShootProjectileWidth = 24;
		leader.spriteSheetShootProjectileHeight = bomb ? 24 : 12;
		leader.speedProjectile = 400;
		return leader;
	}

	public static HashMap<String, DefenseGameAttackerStruct> attackers() {
		HashMap<String, DefenseGameAttackerStruct> attackers = new HashMap<>();
		attackers.put("knight", knight());
		attackers.put("archer", archer());
		return attackers;
	}

	/**
	 * The close-fighting player type; a quarter of its hits are bonus attacks.
	 */
	public static DefenseGameAttackerStruct knight() {
		DefenseGameAttackerStruct knight = attacker(DefenseGameAttackerStruct.controller.PLAYER, 130, "knight_");
		// The knight reaches 20 units past its 64-wide sprite. Two normal hits of 40 kill an
		// archer with live 60, while the knight's 150 live takes 15 arrows of 10.
		knight.attackArea = 20;
		knight.live = 150;
		knight.damage = 40;
		knight.speedWalking = 90;
		knight.spriteSheetAttackCollision = PATH + "hit.png";
		knight.spriteSheetAttackCollisionNumX = 3;
		knight.spriteSheetAttackCollisionNumY = 1;
		knight.spriteSheetAttackCollisionFps = 12;
		// 64 is the sprite width, so the hit sprite is drawn just past the knight's front edge.
		knight.spriteSheetAttackCollisionPositionX = 64;
		knight.spriteSheetAttackCollisionPositionY = 24;
		knight.spriteSheetAttackCollisionWidth = 32;
		knight.spriteSheetAttackCollisionHeight = 48;
		knight.spriteSheetAwardBonusAttack = PATH + "bonus.png";
		knight.spriteSheetAwardBonusAttackNumX = 3;
		knight.spriteSheetAwardBonusAttackNumY = 1;
		knight.spriteSheetAwardBonusAttackFps = 8;
		knight.spriteSheetAwardBonusAttackWidth = 64;
		knight.spriteSheetAwardBonusAttackHeight = 32;
		// At 120 the bonus sprite sits above the live bar, which runs from 104 to about 113.6 (a
		// tenth of the 96 height).
		knight.spriteSheetAwardBonusAttackY = 120;
		knight.awardBonusAttackDamage = 40;
		knight.awardBonusAttackNumHits = 2;
		// DefenseGameAttacker checks MathUtils.random(99) < 25, which is true for 25 of the 100
		// values 0 to 99. A bonus hits up to 2 overlapping enemies for 40 each instead of one
		// normal hit.
		knight.awardBonusAttackProbability = 25;
		return knight;
	}

	/**
	 * The far-shooting computer type: it shoots arrows at enemies up to 200 map units ahead.
	 */
	public static DefenseGameAttackerStruct archer() {
		DefenseGameAttackerStruct archer = attacker(DefenseGameAttackerStruct.controller.COMPUTER, 1730, "archer_");
		archer.attackArea = 10;
		archer.live = 60;
		archer.damage = 10;
		archer.speedWalking = 70;
		// The archer shoots only when no enemy is in close reach but one overlaps attackAreaFar.
		// That area is 64 + 10 + 200 = 274 units wide and ends at the archer's right edge, because
		// computer attackers face left.
		archer.farAttack = true;
		archer.farAttackDistance = 200;
		archer.spriteSheetAttackProjectile = PATH + "arrow.png";
		archer.spriteSheetAttackProjectileNumX = 2;
		archer.spriteSheetAttackProjectileNumY = 1;
		archer.spriteSheetAttackProjectileFps = 8;
		// The arrow starts 10 units left of the archer's position and flies left at 300 units/s.
		// It is removed when it hits an enemy or leaves attackAreaFar.
		archer.spriteSheetAttackProjectileStartPositionX = -10;
		archer.spriteSheetAttackProjectileStartPositionY = 48;
		archer.spriteSheetAttackProjectileWidth = 32;
		archer.spriteSheetAttackProjectileHeight = 8;
		archer.speedProjectile = 300;
		return archer;
	}

	private static DefenseGameAttackerStruct attacker(DefenseGameAttackerStruct.controller control, int startPositionX, String sheet) {
		DefenseGameAttackerStruct attacker = new DefenseGameAttackerStruct();
		attacker.control = control;
		attacker.startPositionX = startPositionX;
		// 96 is the ground height also used by map() and the leaders.
		attacker.startPositionY = 96;
		attacker.spriteSheetWidth = 64;
		attacker.spriteSheetHeight = 96;
		// The live bar sits 8 units above the top of the 96-high sprite.
		attacker.liveY = 104;
		attacker.spriteSheetWalk = PATH + sheet + "walk.png";
		attacker.spriteSheetWalkNumX = 4;
		attacker.spriteSheetWalkNumY = 1;
		attacker.spriteSheetWalkFps = 8;
		attacker.spriteSheetAttack = PATH + sheet + "attack.png";
		attacker.spriteSheetAttackNumX = 4;
		attacker.spriteSheetAttackNumY = 1;
		attacker.spriteSheetAttackFps = 6;
		// The hit lands on the 3rd of the 4 attack frames. At 6 fps one loop takes about 0.67 s,
		// so there is one hit per loop, about 0.33 s in.
		attacker.numTextureAttack = 3;
		attacker.spriteSheetDeath = PATH + sheet + "death.png";
		attacker.spriteSheetDeathNumX = 4;
		attacker.spriteSheetDeathNumY = 1;
		attacker.spriteSheetDeathFps = 8;
		attacker.spriteSheetIdle = PATH + sheet + "idle.png";
		attacker.spriteSheetIdleNumX = 2;
		attacker.spriteSheetIdleNumY = 1;
		attacker.spriteSheetIdleFps = 2;
		attacker.spriteSheetCoin = PATH + "coin.png";
		attacker.spriteSheetCoinNumX = 4;
		attacker.spriteSheetCoinNumY = 1;
		attacker.spriteSheetCoinFps = 6;
		attacker.spriteSheetCoinWidth = 32;
		attacker.spriteSheetCoinHeight = 32;
		// (64 - 32) / 2 = 16, which centres the 32-wide coin over the 64-wide sprite.
		attacker.spriteSheetCoinX = 16;
		return attacker;
	}
}
