/*
 * Plays level 1 of the running game by sending keys, flings and clicks through GameHarness.
 * Private state is read by reflection: head position, food position, direction, score label and
 * the cover images still on screen. recordScores swaps in a PlayServiceHandling that collects
 * every submitted score, and home restores the default and returns to the main menu after each
 * test. Growth is often forced by calling caterpillarSize with 3 plus a count. The score and cover
 * checks treat that count as pieces eaten, so 3 + 32 uncovers all 32 tiles of level 1. waitFor and
 * timed waits give popups and countdowns time to appear.
 */
package com.solbenia.hungrycaterpillar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.InitAll;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.LevelSelect;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.PlayMenu;
import com.solbenia.hungrycaterpillar.play.PlayGame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import zalroNix.caterpillarMiniGame.Caterpillar;

class PlayGameTest {
	/**
	 * A concurrent list, because the game thread adds scores while the test thread reads them.
	 */
	private final List<Integer> submitted = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		GameHarness.start();
	}

	@BeforeEach
	void recordScores() {
		// Installed before each test, so a submitted score from an earlier test cannot leak into
		// this one's list.
		HungryCaterpillar.globalPlayService = new PlayServiceHandling() {
			@Override
			public void submitScore(int highScore) {
				submitted.add(highScore);
			}
		};
	}

	@AfterEach
	void home() throws Exception {
		// Puts back a plain handler after each test and leaves the game on the main menu.
		HungryCaterpillar.globalPlayService = new PlayServiceHandling();
		GameHarness.run(() -> GameHarness.game.startLevelMainMenu());
	}

	/** Starts level 1, not for the first time, and waits for the countdown to end. */
	private static void play() throws Exception {
		GameHarness.run(() -> {
			// playFirstTime false skips the swipe tutorial. Locking level 1 again lets a test
			// watch it become unlocked. The 1.6 s wait covers the start countdown.
			InitAll.playFirstTime = false;
			InitAll.levelActive.set(1, false);
			GameHarness.game.startLevelPlayGame(1, "gameBg1");
		});
		GameHarness.seconds(1.6f);
	}

	/**
	 * Looks only at fields declared on the object's own class, so a field inherited from a
	 * superclass throws NoSuchFieldException.
	 */
	private static Object field(Object object, String name) throws ReflectiveOperationException {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	private static Caterpillar caterpillar() throws ReflectiveOperationException {
		return (Caterpillar) field(HungryCaterpillar.localPlayGame, "localCaterpillar");
	}

	private static Vector2 head() throws Exception {
		// The head is the position of the first entry of posBelly. It is copied into a new Vector2
		// so later moves do not change the value returned.
		return GameHarness.call(() -> new Vector2((Vector2) field(((Array<?>) field(caterpillar(), "posBelly")).get(0), "position")));
	}

	/**
	 * Polls up to 200 times with 0.05 s between tries, about ten seconds. It returns the first
	 * non-null value, or fails with an AssertionError.
	 */
	private static <T> T waitFor(Callable<T> found) throws Exception {
		for (int i = 0; i < 200; i++) {
			T value = GameHarness.call(found);
			if (value != null) {
				return value;
			}
			GameHarness.seconds(0.05f);
		}
		throw new AssertionError("not shown");
	}

	@Test
	void arrowKeysAndFlingsSteerAndEatingGrowsAndScores() throws Exception {
		play();
		Vector2 start = head();
		// Right is pressed while the caterpillar heads left (its head x falls), so the turn is
		// refused and the head stays left of the start.
		GameHarness.key(GLFW.GLFW_KEY_RIGHT);
		GameHarness.seconds(0.6f);
		assertTrue(head().x < start.x, "a reversal is ignored");
		// Screen y grows downward, so a fling from y 500 to y 300 points up and raises the head's
		// y.
		GameHarness.fling(640, 500, 640, 300);
		GameHarness.seconds(0.6f);
		assertTrue(head().y > start.y, "an upward fling turns it up");

		// With the best score at zero, the first piece eaten becomes a new best, which the checks
		// below expect in memory and preferences.
		GameHarness.run(() -> InitAll.maxScore = 0);
		Vector2 food = GameHarness.call(() -> new Vector2((Vector2) field(caterpillar(), "eatPosition")));
		// Keys in the order of Caterpillar.enumDirection; a key is pressed only to turn, because a press
		// of the way it goes already spends the step's one change.
		int[] keys = {GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT};
		// Steers until the score label leaves "0": first the rows are matched to within one unit,
		// then the columns. For example, with the head at (100, 50) and food at (200, 150), it
		// goes up until y is near 150, then right.
		for (int i = 0; i < 200 && score().equals("0"); i++) {
			Vector2 now = head();
			Caterpillar.enumDirection way = Math.abs(now.y - food.y) > 1 ? (now.y < food.y ? Caterpillar.enumDirection.up : Caterpillar.enumDirection.down)
					: (now.x < food.x ? Caterpillar.enumDirection.right : Caterpillar.enumDirection.left);
			if (GameHarness.call(() -> field(caterpillar(), "localDirection")) != way) {
				GameHarness.key(keys[way.ordinal()]);
			}
			GameHarness.seconds(0.05f);
		}
		// Each point removes one cover, so 32 minus the score covers remain. The stored and
		// in-memory best must both equal the new score.
		int grown = Integer.parseInt(score());
		assertTrue(grown >= 1 && grown <= 8);
		assertEquals(grown, InitAll.maxScore);
		assertEquals(grown, Gdx.app.getPreferences("HungryCaterpillar").getInteger("maxScore"));
		assertEquals(32 - grown, covers());
	}

	@Test
	void firstPlayShowsTheSwipeTutorialOnce() throws Exception {
		// A new PlayGame with playFirstTime on shows the hand of the swipe tutorial. The hand is
		// gone after 4.5 s, and the flag is stored as false.
		GameHarness.run(() -> {
			InitAll.playFirstTime = true;
			HungryCaterpillar.localPlayGame = new PlayGame(GameHarness.game);
			GameHarness.game.startLevelPlayGame(1, "gameBg1");
		});
		GameHarness.frames(2);
		assertNotNull(GameHarness.call(() -> GameHarness.named(Image.class, "hand")));
		GameHarness.seconds(4.5f);
		assertNull(GameHarness.call(() -> GameHarness.named(Image.class, "hand")));
		assertFalse(Gdx.app.getPreferences("HungryCaterpillar").getBoolean("playFirstTime", true));
	}

	/** The text of the score label. */
	private static String score() throws Exception {
		// Reads the score label of the play menu as text, on the game thread.
		return GameHarness.call(() -> ((Label) field(HungryCaterpillar.localPlayGame.playMenu, "labelScore")).getText().toString());
	}

	private static long covers() throws Exception {
		// Counts covers still attached to a parent; a removed cover has a null parent.
		return GameHarness.call(() -> ((List<?>) field(HungryCaterpillar.localPlayGame, "listHideImage")).stream()
				.filter(e -> ((Image) e).getParent() != null).count());
	}

	@Test
	void hittingTheEdgeEndsTheGameRestartPlaysItAgainAndHomeLeaves() throws Exception {
		play();
		Vector2 start = head();
		GameHarness.run(() -> HungryCaterpillar.localPlayGame.caterpillarSize(3 + 2));
		GameHarness.key(GLFW.GLFW_KEY_DOWN);
		waitFor(() -> GameHarness.named(Image.class, "GameOverText"));
		// Game over submits the best score exactly once.
		assertEquals(List.of(InitAll.maxScore), submitted);
		GameHarness.seconds(0.4f);
		// rlBtn restarts in place: the popup goes, the head is back on its start row, the score is
		// "0" and all 32 covers are back. After the countdown the caterpillar moves left again.
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "rlBtn")));
		GameHarness.seconds(0.4f);
		assertNull(GameHarness.call(() -> GameHarness.named(Image.class, "GameOverText")));
		assertEquals(start.y, head().y, "back at the start row");
		assertEquals("0", score());
		assertEquals(32, covers());
		GameHarness.seconds(1.6f);
		assertTrue(head().x < start.x, "the level runs again");

		GameHarness.key(GLFW.GLFW_KEY_DOWN);
		waitFor(() -> GameHarness.named(Image.class, "GameOverText"));
		GameHarness.seconds(0.4f);
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "mainMenuBtn")));
		// mainMenuBtn switches to the stage that holds the main menu's settings button.
		assertSame(HungryCaterpillar.localMainMenu.buttonSettings.getStage(), GameHarness.call(GameHarness::stage));
	}

	@Test
	void reviveShowsTheAdAndRevivesAtMostThreeTimes() throws Exception {
		// Accepting the terms makes the ad button appear. The finally block turns the flag off
		// again.
		GameHarness.run(() -> InitAll.gtcAndPpAccepted = true);
		try {
			play();
			// The ad button reads "x" plus the revives left, counting 3, 2, 1. At 0 no visible
			// button reads "x0", and the test leaves through mainMenuBtn. ascendantsVisible skips
			// buttons inside hidden groups.
			for (int revives = 3; revives >= 0; revives--) {
				GameHarness.key(GLFW.GLFW_KEY_DOWN);
				waitFor(() -> GameHarness.named(Image.class, "GameOverText"));
				GameHarness.seconds(0.4f);
				String text = "x" + revives;
				TextButton ad = GameHarness.call(() -> GameHarness.actors(TextButton.class).stream()
						.filter(e -> e.ascendantsVisible() && e.getText().toString().equals(text)).findFirst().orElse(null));
				if (revives == 0) {
					assertNull(ad);
					GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "mainMenuBtn")));
					break;
				}
				GameHarness.click(ad);
				// waitFor waits for non-null, so the callable gives true once the game-over text
				// is gone and null before that.
				waitFor(() -> GameHarness.named(Image.class, "GameOverText") == null ? true : null);
				GameHarness.seconds(1.6f);
			}
		} finally {
			InitAll.gtcAndPpAccepted = false;
		}
	}

	@Test
	void pauseStopsAndRunResumesAndHomeLeaves() throws Exception {
		// A known best of 7 makes the pause button's score submission checkable.
		GameHarness.run(() -> InitAll.maxScore = 7);
		play();
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "breakBtn")));
		assertEquals(List.of(InitAll.maxScore), submitted);
		Vector2 paused = head();
		GameHarness.seconds(0.6f);
		// While paused the head does not move.
		assertEquals(paused, head());
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "runBtn")));
		GameHarness.seconds(0.6f);
		assertTrue(head().x < paused.x);

		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "breakBtn")));
		GameHarness.seconds(0.4f);
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "rlBtn")));
		GameHarness.seconds(0.4f);
		assertNull(GameHarness.call(() -> GameHarness.named(Image.class, "break")));
		// Restarting from the pause popup removes that popup and puts the head back where it was,
		// not further left.
		assertFalse(head().x < paused.x, "restarted at the start row");

		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "breakBtn")));
		GameHarness.seconds(0.4f);
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "mainMenuBtn")));
		assertSame(HungryCaterpillar.localMainMenu.buttonSettings.getStage(), GameHarness.call(GameHarness::stage));
	}

	@Test
	void uncoveringEveryTileClearsTheLevelAndNextStartsTheNextOne() throws Exception {
		play();
		// Clearing the flag makes the cleared-level info bubble show again, and showing it stores
		// the flag as true.
		GameHarness.run(() -> InitAll.infoGameClearedShown = false);
		// Uncovering all 32 tiles in one call marks level 1 active and stores it before any frame
		// is drawn.
		GameHarness.run(() -> HungryCaterpillar.localPlayGame.caterpillarSize(3 + 32));
		assertTrue(InitAll.levelActive.get(1));
		assertTrue(Gdx.app.getPreferences("HungryCaterpillar").getBoolean("levelActive1"));
		assertEquals(List.of(InitAll.maxScore), submitted);
		ImageButton next = waitFor(() -> GameHarness.named(ImageButton.class, "nextBtn"));
		assertNotNull(GameHarness.call(() -> GameHarness.named(Image.class, "gray/speechBubble")));
		assertTrue(Gdx.app.getPreferences("HungryCaterpillar").getBoolean("infoGameClearedShown"));
		GameHarness.click(next);
		GameHarness.frames(2);
		// Next opens level 2: its label reads "Level" and "2" on two lines, on the play menu's
		// stage.
		assertNotNull(GameHarness.call(() -> GameHarness.label("Level\n2")));
		assertSame(PlayMenu.debug.getStage(), GameHarness.call(GameHarness::stage));
	}

	/** The stored best score differs from the one in memory, so that a write of an equal score would show. */
	@Test
	void aLowerOrEqualScoreKeepsTheStoredBestScore() throws Exception {
		GameHarness.run(() -> {
			InitAll.playFirstTime = false;
			GameHarness.game.startLevelPlayGame(1, "gameBg1");
			// Growing to 4 and then 5 never passes the best of 5 in memory, so the stored 50 must
			// not be overwritten.
			Gdx.app.getPreferences("HungryCaterpillar").putInteger("maxScore", 50).flush();
			InitAll.maxScore = 5;
			HungryCaterpillar.localPlayGame.caterpillarSize(3 + 4);
			HungryCaterpillar.localPlayGame.caterpillarSize(3 + 5);
		});
		assertEquals(5, InitAll.maxScore);
		assertEquals(50, Gdx.app.getPreferences("HungryCaterpillar").getInteger("maxScore"));
	}

	/** A press on the pause button that ends while the game-over or level-cleared popup is up opens no pause. */
	@Test
	void pauseDoesNothingWhileAnotherPopupIsUp() throws Exception {
		play();
		// Pause is pressed before game over and released after it, so the click completes while
		// the game-over popup is up. The second half does the same around a level clear.
		Vector2 pause = GameHarness.centre(GameHarness.call(() -> GameHarness.named(ImageButton.class, "breakBtn")));
		GameHarness.mouse(pause.x, pause.y, GLFW.GLFW_PRESS);
		GameHarness.key(GLFW.GLFW_KEY_DOWN);
		waitFor(() -> GameHarness.named(Image.class, "GameOverText"));
		GameHarness.mouse(pause.x, pause.y, GLFW.GLFW_RELEASE);
		GameHarness.seconds(0.4f);
		assertNull(GameHarness.call(() -> GameHarness.named(Image.class, "break")));

		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "rlBtn")));
		GameHarness.mouse(pause.x, pause.y, GLFW.GLFW_PRESS);
		GameHarness.run(() -> HungryCaterpillar.localPlayGame.caterpillarSize(3 + 32));
		GameHarness.mouse(pause.x, pause.y, GLFW.GLFW_RELEASE);
		GameHarness.seconds(0.4f);
		assertNull(GameHarness.call(() -> GameHarness.named(Image.class, "break")));
	}

	/** Clearing the last level shows Run in Next's place; a later level has Next and Run apart again. */
	@Test
	void lastLevelClearedOffersNoNextAndRunTakesItsPlace() throws Exception {
		GameHarness.run(() -> {
			InitAll.playFirstTime = false;
			InitAll.levelActive.set(42, false);
			// Level 42 takes its background from index 41 because levelValues counts from zero.
			// Growth of 270 clears that level in one call.
			GameHarness.game.startLevelPlayGame(42, LevelSelect.levelValues.get(41).bgImage);
			HungryCaterpillar.localPlayGame.caterpillarSize(3 + 18 * 15);
		});
		try {
			ImageButton run = waitFor(() -> GameHarness.named(ImageButton.class, "runBtn"));
			assertNull(GameHarness.call(() -> GameHarness.named(ImageButton.class, "nextBtn")));
			Image last = GameHarness.call(() -> GameHarness.named(Image.class, "StageCleared/StageCleared39"));
			// Run takes Next's place: its right edge lines up with the last stage-cleared image's
			// right edge, within one pixel.
			assertEquals(last.getX() + last.getWidth(), run.getX() + run.getWidth(), 1);
		} finally {
			// Locks level 42 again in memory and preferences, so later runs find it as before.
			GameHarness.run(() -> {
				InitAll.levelActive.set(42, false);
				InitAll.store("levelActive42", false);
			});
		}
		play();
		GameHarness.run(() -> HungryCaterpillar.localPlayGame.caterpillarSize(3 + 32));
		ImageButton next = waitFor(() -> GameHarness.named(ImageButton.class, "nextBtn"));
		ImageButton run = GameHarness.call(() -> GameHarness.named(ImageButton.class, "runBtn"));
		// On level 1, Run lies wholly left of Next.
		assertTrue(run.getX() + run.getWidth() < next.getX());
	}
}
