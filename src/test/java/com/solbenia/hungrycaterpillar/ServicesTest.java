/*
 * Replaces the static service handlers on HungryCaterpillar with recorders, drives the game, then
 * compares the ordered list of recorded calls. desktop, run after each test, puts back default
 * handlers, turns consent off and reopens the main menu.
 */
package com.solbenia.hungrycaterpillar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.InitAll;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.MainMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import zalroNix.control.GameControl;

/** The platform services the game calls: leaderboard, consent message and ads. */
class ServicesTest {
	/**
	 * A concurrent list, because handlers may add to it on the game thread.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void start() throws Exception {
		GameHarness.start();
	}

	@AfterEach
	void desktop() throws Exception {
		HungryCaterpillar.globalPlayService = new PlayServiceHandling();
		HungryCaterpillar.globalAcMessage = new AcceptMessageHandling();
		HungryCaterpillar.globalAdMob = new AdMobHandling();
		InitAll.gtcAndPpAccepted = false;
		GameHarness.run(() -> GameHarness.game.startLevelMainMenu());
	}

	private void record() {
		HungryCaterpillar.globalPlayService = new PlayServiceHandling() {
			@Override
			public void showScore() {
				calls.add("showScore");
			}
		};
		HungryCaterpillar.globalAcMessage = alwaysShow -> calls.add("initAcceptMessage " + alwaysShow);
	}

	@Test
	void androidMainMenuOpensLeaderboardAndManageData() throws Exception {
		record();
		MainMenu android = GameHarness.call(() -> {
			// Android is set only while this MainMenu is built, then reset to desktop, so only
			// this menu gets the Android buttons.
			HungryCaterpillar.globalEnvironment = HungryCaterpillar.Env.ANDROID;
			try {
				return new MainMenu(GameHarness.game);
			} finally {
				HungryCaterpillar.globalEnvironment = HungryCaterpillar.Env.DESKTOP;
			}
		});
		MainMenu desktop = HungryCaterpillar.localMainMenu;
		// Swapped in as the local menu so startLevelMainMenu shows it. The desktop menu is
		// restored in finally.
		HungryCaterpillar.localMainMenu = android;
		try {
			GameHarness.run(() -> GameHarness.game.startLevelMainMenu());
			GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "scoreBtn")));
			GameHarness.click(android.buttonSettings);
			GameHarness.seconds(0.6f);
			String manage = GameHarness.call(() -> GameControl.languageLocal.get("mainMenuSettingsManageDataButton"));
			GameHarness.click(GameHarness.call(() -> GameHarness.actors(TextButton.class).stream()
					.filter(e -> e.getText().toString().equals(manage)).findFirst().get()));
		} finally {
			HungryCaterpillar.localMainMenu = desktop;
		}
		// The score button asks for the leaderboard first. Manage Data then shows the consent
		// message with true.
		assertEquals(List.of("showScore", "initAcceptMessage true"), calls);
	}

	@Test
	void resumeAsksForTheAcceptMessage() throws Exception {
		record();
		// Resuming asks for the consent message with false.
		GameHarness.run(() -> GameHarness.game.resume());
		assertEquals(List.of("initAcceptMessage false"), calls);
	}

	@Test
	void adIsLoadedAgainEveryTenSecondsWhileNotReady() throws Exception {
		HungryCaterpillar.globalAdMob = new AdMobHandling() {
			@Override
			public int isAdReady() {
				return 2;
			}

			@Override
			public void loadAd() {
				calls.add("loadAd");
			}
		};
		// With isAdReady fixed at 2 and consent given, 10.5 s of running yields exactly one
		// loadAd.
		InitAll.gtcAndPpAccepted = true;
		GameHarness.seconds(10.5f);
		assertEquals(List.of("loadAd"), calls);
	}
}
