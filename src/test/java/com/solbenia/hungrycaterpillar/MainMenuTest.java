package com.solbenia.hungrycaterpillar;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.InitAll;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zalroNix.control.GameControl;

class MainMenuTest {
	@BeforeAll
	static void start() throws Exception {
		GameHarness.start();
	}

	@Test
	void startShowsMainMenuWithStoredBestScore() throws Exception {
		GameHarness.run(() -> GameHarness.game.startLevelMainMenu());
		GameHarness.seconds(0.2f);
		boolean shown = GameHarness.call(() -> {
			String expected = GameControl.languageLocal.format("mainMenuScore", GameHarness.STORED_MAX_SCORE);
			return GameHarness.actors(Label.class).stream().anyMatch(e -> e.getText().toString().equals(expected));
		});
		assertTrue(shown);
		assertTrue(InitAll.levelActive.get(0));
	}
}
