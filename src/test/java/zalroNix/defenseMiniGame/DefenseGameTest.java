package zalroNix.defenseMiniGame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ScreenUtils;
import com.solbenia.hungrycaterpillar.GameHarness;

import defenseExample.DefenseExample;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * Jobs D1 to D7 and the attacks' hit limits: a DefenseGame built from the example's data, run on
 * the shared game's GL thread, one renderDefenseGame a frame.
 */
class DefenseGameTest {
	private static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
	private static final DefenseGame_If listener = new DefenseGame_If() {
		public void loadPercent(float percent) { calls.add("loadPercent " + percent); }
		public void autoMoveDisable() { calls.add("autoMoveDisable"); }
		public void enemyLiveChangedCb(int live) { calls.add("enemyLive " + live); }
		public void playerLiveChangedCb(int live) { calls.add("playerLive " + live); }
		public void attackerShoot() { calls.add("attackerShoot"); }
		public void attackerBomb() { calls.add("attackerBomb"); }
	};
	private static DefenseGame game;

	@BeforeAll
	static void start() throws Exception {
		GameHarness.start();
	}

	@AfterEach
	void clear() throws Exception {
		if (game != null) GameHarness.run(game::clear);
		game = null;
		calls.clear();
	}

	/** A game on the example's map, its knight and archer types standing at the given map x. */
	private static HashMap<String, DefenseGameAttackerStruct> create(List<DefenseGameLeaderStruct> leaders, int knightX, int archerX) throws Exception {
		HashMap<String, DefenseGameAttackerStruct> attackers = new HashMap<>();
		attackers.put("knight", DefenseExample.knight());
		attackers.put("archer", DefenseExample.archer());
		attackers.get("knight").startPositionX = knightX;
		attackers.get("archer").startPositionX = archerX;
		game = GameHarness.call(() -> new DefenseGame(listener, DefenseExample.map(), 960, leaders, attackers));
		return attackers;
	}

	private static void spawn(String... names) throws Exception {
		GameHarness.run(() -> { for (String e : names) game.createAttacker(e); });
	}

	/** Renders a frame a posted runnable until done holds or the seconds pass. */
	private static boolean playUntil(float seconds, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			if (GameHarness.call(() -> { frame(); return done.call(); })) return true;
		}
		return false;
	}

	private static void frame() {
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
		game.renderDefenseGame(0, 0, 0, 1);
	}

	private static List<Integer> lives() throws Exception {
		return GameHarness.call(() -> DefenseGame.localAttacker.stream().map(e -> e.localLive).collect(Collectors.toList()));
	}

	private static List<String> calls(String prefix) {
		synchronized (calls) {
			return calls.stream().filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
		}
	}

	/** Renders a frame and reads the colour (0xRRGGBB) drawn at the map point, camera at its start. */
	private static int colourAt(int mapX, int mapY) throws Exception {
		return GameHarness.call(() -> {
			frame();
			byte[] p = ScreenUtils.getFrameBufferPixels((int) (mapX / DefenseGame.zoomFactor), (int) (mapY / DefenseGame.zoomFactor), 1, 1, false);
			return (p[0] & 0xff) << 16 | (p[1] & 0xff) << 8 | (p[2] & 0xff);
		});
	}

	@Test
	void d1LoadingReportsEachAttackerTypeUntilFalse() throws Exception {
		create(List.of(), 0, 0);
		assertEquals(List.of(true, true, false), GameHarness.call(() -> List.of(game.loadAttacker(), game.loadAttacker(), game.loadAttacker())));
		assertEquals(List.of("loadPercent 50.0", "loadPercent 100.0"), calls);
	}

	@Test
	void d2KnightWalksUpToTheShootingArcherAndKillsIt() throws Exception {
		create(List.of(), 700, 900);
		spawn("knight", "archer", "nobody");
		assertEquals(List.of(1, 1), GameHarness.call(() -> List.of(game.getNumFighterPlayer(), game.getNumFighterPc())));
		assertTrue(playUntil(10, () -> game.getNumFighterPc() == 0));
		assertEquals(1, GameHarness.call(game::getNumFighterPlayer));
		assertTrue(DefenseGame.localAttacker.get(0).localLive < 150);
		assertTrue(DefenseGame.localAttacker.get(0).getPos() > 800);
		assertTrue(calls.contains("attackerShoot"));
	}

	@Test
	void d3LeadersShootAndBombAttackersInTheirDetectArea() throws Exception {
		List<DefenseGameLeaderStruct> leaders = DefenseExample.leaders();
		// A throw every 4 s: Box2D steps once a frame, so at a low frame rate a bomb lands late.
		leaders.get(0).spriteSheetShootFps = 1;
		HashMap<String, DefenseGameAttackerStruct> attackers = create(leaders, 1300, 400);
		attackers.get("knight").live = 20;
		attackers.get("archer").speedWalking = 0;
		spawn("knight", "archer");
		// The computer's leader shoots the knight twice; the player's leader bombs the archer.
		assertTrue(playUntil(15, () -> game.getNumFighterPlayer() == 0 && calls.contains("attackerBomb")));
		assertTrue(calls.contains("attackerShoot"));
		assertEquals(List.of(), calls("enemyLive"));
	}

	@Test
	void d4AttackersAtTheOtherSidesAreaHitItsLeader() throws Exception {
		create(List.of(), 1650, 200);
		spawn("knight", "archer");
		assertTrue(playUntil(10, () -> calls.contains("enemyLive 0")));
		playUntil(1.5f, () -> false);
		// The knight deals 40 a hit to the enemy's 100, the archer 10 to the player's 30; an enemy
		// live of zero is reported once.
		assertEquals(List.of("enemyLive 60", "enemyLive 20", "enemyLive 0"), calls("enemyLive"));
		assertEquals(List.of("playerLive 20", "playerLive 10", "playerLive 0"), calls("playerLive").subList(0, 3));
	}

	@Test
	void d5AutoMoveFollowsTheKnightMoveMepClampsAndStopFightHaltsFighting() throws Exception {
		create(List.of(), 1000, 1150);
		GameHarness.run(() -> {
			game.enableAutoMove(true);
			game.stopFight(true);
		});
		spawn("knight", "archer");
		playUntil(1, () -> false);
		assertTrue(DefenseGame.camera.position.x > 500);
		assertEquals(List.of(150, 60), GameHarness.call(() -> List.of(DefenseGame.localAttacker.get(0).localLive, DefenseGame.localAttacker.get(1).localLive)));
		assertFalse(calls.contains("attackerShoot"));
		GameHarness.run(() -> {
			DefenseGame.camera.position.x = 5000;
			game.moveMep();
			game.moveMep();
		});
		// 40 tiles of 48 minus half the 960 wide view.
		assertEquals(1440, DefenseGame.camera.position.x);
		assertEquals(List.of("autoMoveDisable"), calls("autoMove"));
	}

	@Test
	void d6FrontLayerCoversTheFightersAndLayersToggle() throws Exception {
		create(List.of(), 280, 1700);
		spawn("knight");
		// A bush of the front layer stands over the knight at map (312, 120); ground at (900, 30).
		assertEquals(0x1f5f1f, colourAt(312, 120));
		assertEquals(0x8b5a2b, colourAt(900, 30));
		GameHarness.run(() -> {
			game.tileFrontLayerSetVisible(0, false);
			game.tileBackgroundLayerSetVisible(0, false);
			game.tileFrontLayerSetVisible(5, false);
			game.tileBackgroundLayerSetVisible(-1, false);
		});
		assertEquals(0x2050d0, colourAt(312, 120));
		assertEquals(0x000000, colourAt(900, 30));
	}

	@Test
	void computerBombLeaderThrowsLeftAtTheEnemy() throws Exception {
		// The player's bomb leader mirrored onto the computer's side, its bomb starting at its left.
		DefenseGameLeaderStruct leader = DefenseExample.leaders().get(0);
		leader.control = DefenseGameAttackerStruct.controller.COMPUTER;
		leader.positionX = 1794;
		leader.spriteSheetShootProjectileStartPositionX = -24;
		leader.spriteSheetShootFps = 1;
		create(List.of(leader), 1456, 0).get("knight").speedWalking = 0;
		spawn("knight");
		assertTrue(playUntil(15, () -> calls.contains("attackerBomb")));
		assertTrue(lives().get(0) < 150);
	}

	@Test
	void leaderWithoutReloadAnimationShootsOnAfterReloadAfterNumShoot() throws Exception {
		DefenseGameLeaderStruct leader = DefenseExample.leaders().get(1);
		leader.spriteSheetReload = null;
		leader.reloadAfterNumShoot = 0;
		HashMap<String, DefenseGameAttackerStruct> attackers = create(List.of(leader), 1500, 0);
		attackers.get("knight").speedWalking = 0;
		attackers.get("knight").live = 1000;
		spawn("knight");
		assertTrue(playUntil(10, () -> calls("attackerShoot").size() >= 3));
	}

	@Test
	void d7ClearFreesAnimationsAndMap() throws Exception {
		Callable<String> managed = () -> Mesh.getManagedStatus() + ShaderProgram.getManagedStatus();
		String before = GameHarness.call(managed);
		create(DefenseExample.leaders(), 700, 900);
		spawn("knight", "archer");
		playUntil(0.2f, () -> false);
		Texture sheet = GameHarness.call(() -> DefenseGame.spriteCreate.animationCreate(DefenseExample.knight().spriteSheetWalk, 4, 1, 8).getKeyFrames()[0].getTexture());
		Texture tiles = GameHarness.call(() -> DefenseGame.defenseGameMap.tiledMap.getTileSets().getTile(1).getTextureRegion().getTexture());
		GameHarness.run(game::clear);
		game = null;
		assertEquals(0, sheet.getTextureObjectHandle());
		assertEquals(0, tiles.getTextureObjectHandle());
		// The match's own sprite batches and shape renderers are freed too.
		assertEquals(before, GameHarness.call(managed));
	}

	@Test
	void bombDamagesAtMostFarAttackBombNumHitsEnemies() throws Exception {
		HashMap<String, DefenseGameAttackerStruct> attackers = create(List.of(), 300, 500);
		attackers.get("knight").speedWalking = 0;
		DefenseGameAttackerStruct archer = attackers.get("archer");
		archer.farAttackBomb = true;
		archer.farAttackBombNumHits = 2;
		archer.spriteSheetShootExplosionWidth = 100;
		archer.spriteSheetShootExplosionHeight = 96;
		spawn("knight", "knight", "knight", "archer");
		// The explosion covers the three knights standing together; two lose the archer's 10.
		assertTrue(playUntil(5, () -> calls.contains("attackerBomb")));
		assertEquals(List.of(140, 140, 150, 60), lives());
	}

	@Test
	void bonusAttackDamagesAtMostAwardBonusAttackNumHitsEnemies() throws Exception {
		HashMap<String, DefenseGameAttackerStruct> attackers = create(List.of(), 1000, 1000);
		attackers.get("knight").awardBonusAttackProbability = 100;
		attackers.get("knight").awardBonusAttackNumHits = 2;
		spawn("archer", "archer", "archer", "knight");
		// The three archers stand in the knight's reach; two lose the bonus damage of 40.
		assertTrue(playUntil(5, () -> DefenseGame.localAttacker.get(0).localLive < 60));
		assertEquals(List.of(20, 20, 60), lives().subList(0, 3));
	}
}
