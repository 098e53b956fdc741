/*
 * Tests the level selection screen on the one shared running game. Each test first sets
 * InitAll.levelActive to unlock a number of levels, then opens the screen. The checks cover the
 * tiles, the shining mark on the newest unlocked tile, how far the list is scrolled, and which
 * screen's stage gets input after a click or a drag.
 */
package com.solbenia.hungrycaterpillar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.InitAll;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.LevelSelect;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.PlayMenu;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

class LevelSelectTest {
	@BeforeAll
	static void start() throws Exception {
		GameHarness.start();
	}

	/**
	 * Counts the visible images drawn with the region, on the GL thread as actors() requires.
	 */
	private static int shown(String region) throws Exception {
		return GameHarness.call(() -> GameHarness.allNamed(Image.class, region).size());
	}

	/** Opens the level selection with the given number of levels unlocked. */
	private static void open(int unlocked) throws Exception {
		GameHarness.run(() -> {
			// Indices below unlocked become active and the rest inactive; open(30) activates
			// indices 0 to 29.
			for (int i = 0; i < InitAll.levelActive.size(); i++) {
				InitAll.levelActive.set(i, i < unlocked);
			}
			// Run in the same runnable, so the screen is built from the flags just set.
			GameHarness.game.startLevelSelectLevel();
		});
	}

	@Test
	void tilesShowProgressAndStartTheirLevel() throws Exception {
		open(30);
		GameHarness.frames(2);
		List<String> numbers = GameHarness.call(() -> GameHarness.actors(Label.class).stream().map(e -> e.getText().toString())
				.filter(e -> e.matches("\\d+")).collect(Collectors.toList()));
		// With 30 of 42 levels unlocked, 12 tiles show the inactive cover and 29 show a check, one
		// fewer than the unlocked count.
		assertEquals(42, numbers.size());
		assertEquals(42 - 30, shown("transparency/levelInactive"));
		assertEquals(29, shown("levelCheckTrue"));
		Image shining = GameHarness.call(() -> GameHarness.named(Image.class, "transparency/shining"));
		Actor newest = GameHarness.call(() -> GameHarness.named(Image.class, "gameBg30").getParent());
		assertSame(newest, shining.getParent());
		// The ScrollPane is three parents above the tile group; a scrollY above zero means the
		// list scrolled down.
		float scrolled = GameHarness.call(() -> ((ScrollPane) newest.getParent().getParent().getParent()).getScrollY());
		assertTrue(scrolled > 0, "the fifth row is scrolled into view");
		GameHarness.seconds(0.5f);

		GameHarness.click(GameHarness.call(() -> GameHarness.named(Image.class, "gameBg30")));
		// The click started level 30: the play menu's stage now gets input and shows its level
		// label.
		assertSame(PlayMenu.debug.getStage(), GameHarness.call(GameHarness::stage));
		assertNotNull(GameHarness.call(() -> GameHarness.label("Level\n30")));

		GameHarness.run(() -> GameHarness.game.startLevelSelectLevel());
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "mainMenuBtn")));
		assertSame(HungryCaterpillar.localMainMenu.buttonSettings.getStage(), GameHarness.call(GameHarness::stage));
	}

	/** A drag of the list between press and release starts no level. */
	@Test
	void draggingTheListStartsNoLevel() throws Exception {
		open(1);
		// The list glides to the top, where the first tile is.
		GameHarness.seconds(1);
		Image first = GameHarness.call(() -> GameHarness.named(Image.class, "gameBg1"));
		Vector2 tile = GameHarness.centre(first);
		// Drags 150 pixels up in window coordinates (y down), starting on the tile's centre.
		GameHarness.fling(tile.x, tile.y, tile.x, tile.y - 150);
		GameHarness.seconds(0.3f);
		// The list scrolled, yet LevelSelect's stage still gets input, so the release started no
		// level.
		assertTrue(GameHarness.call(() -> ((ScrollPane) first.getParent().getParent().getParent().getParent()).getScrollY()) > 0, "the list moved");
		assertSame(LevelSelect.debug.getStage(), GameHarness.call(GameHarness::stage));
	}
}
