/*
 * Drives the running game's main menu through GameHarness, which runs code on the game thread with
 * run and call and feeds it clicks, frames and elapsed seconds. The tests then check the menu's
 * labels, its active stage, its popups and the "HungryCaterpillar" preferences. Each test starts
 * from a freshly opened main menu built in home. Tests that replace a static service, such as
 * InitAll.sound or Gdx.net, put the original back in a finally block. InitAll statics and the
 * stored preferences carry over between tests, so a test that changes them either sets them back
 * or leaves values that later checks accept.
 */
package com.solbenia.hungrycaterpillar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.InitAll;
import com.solbenia.hungrycaterpillar.controlHungryCaterpillar.LevelSelect;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import zalroNix.control.GameControl;
import zalroNix.media.GameSound;

class MainMenuTest {
	@BeforeAll
	static void start() throws Exception {
		// Brings up the shared game before any test here touches GameHarness.game or its stage.
		GameHarness.start();
	}

	/** Back on the main menu, with any popup closed by the test before. */
	@BeforeEach
	void home() throws Exception {
		// Runs on the game thread because scene2d actors may only be changed there. The half
		// second lets the menu's opening animations settle before a test clicks anything.
		GameHarness.run(() -> GameHarness.game.startLevelMainMenu());
		GameHarness.seconds(0.5f);
	}

	/** The start's InitAll.init loads the stored best score, which the main menu shows. */
	@Test
	void startShowsMainMenuWithStoredBestScore() throws Exception {
		GameHarness.run(() -> {
			// The score is written and flushed before InitAll.delete and init, so init has to read
			// 7 from storage rather than keep it in memory.
			Gdx.app.getPreferences("HungryCaterpillar").putInteger("maxScore", 7).flush();
			InitAll.delete();
			InitAll.init();
			GameHarness.game.startLevelMainMenu();
		});
		// The expected text is formatted by the same language bundle the menu uses, so the check
		// holds in whichever language is active.
		String expected = GameHarness.call(() -> GameControl.languageLocal.format("mainMenuScore", 7));
		assertNotNull(GameHarness.call(() -> GameHarness.label(expected)));
		// After a fresh init, the first entry of levelActive is unlocked.
		assertTrue(InitAll.levelActive.get(0));
	}

	@Test
	void startButtonOpensLevelSelection() throws Exception {
		// The button named "btn" is the start button. The check compares stages: the stage now
		// shown must be the one that holds LevelSelect's debug label.
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "btn")));
		assertSame(LevelSelect.debug.getStage(), GameHarness.call(GameHarness::stage));
	}

	@Test
	void settingsOpenWithSavedValuesAndSaveStoresAndAppliesThem() throws Exception {
		// Records the volume of every playSound call, so the test can see that the click sound
		// follows the slider.
		List<Float> clicks = new ArrayList<>();
		GameSound sound = InitAll.sound;
		InitAll.sound = new GameSound() {
			@Override
			public void playSound(String name, float volume) {
				clicks.add(volume);
			}
		};
		// Known starting values (debug off, volume 25) let the later checks tell a discarded
		// change from a saved one.
		InitAll.debugEnable = false;
		InitAll.soundEffectsValue = 25;
		try {
			GameHarness.click(HungryCaterpillar.localMainMenu.buttonSettings);
			GameHarness.seconds(0.6f);
			Slider slider = GameHarness.call(() -> GameHarness.actors(Slider.class).get(0));
			CheckBox debug = GameHarness.call(() -> GameHarness.actors(CheckBox.class).get(0));
			// Opening the settings puts the stored volume on the slider.
			assertEquals(InitAll.soundEffectsValue, GameHarness.call(slider::getValue));
			float saved = InitAll.soundEffectsValue;
			// Clicks at 90% of the slider's width, at its vertical middle, converted to screen
			// coordinates. On a slider that starts at 25, this moves the value above the saved
			// one.
			GameHarness.click(GameHarness.call(() -> slider.localToScreenCoordinates(new com.badlogic.gdx.math.Vector2(slider.getWidth() * 0.9f, slider.getHeight() / 2))).x,
					GameHarness.call(() -> slider.localToScreenCoordinates(new com.badlogic.gdx.math.Vector2(0, slider.getHeight() / 2))).y);
			float chosen = GameHarness.call(slider::getValue);
			assertTrue(chosen > saved);
			// The click sound for the new position plays at the slider's new value, so the last
			// recorded volume must equal it.
			assertEquals(chosen, clicks.get(clicks.size() - 1), "the click plays at the slider's volume");
			GameHarness.click(debug);
			// closeLeft leaves without saving, so the volume stays at the saved 25 and debug stays
			// off although the box was ticked.
			GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "closeLeft")));
			assertEquals(saved, InitAll.soundEffectsValue, "Exit discards");
			assertFalse(InitAll.debugEnable);
			// Lets the popup's closing animation finish before it is opened again.
			GameHarness.seconds(0.4f);

			GameHarness.click(HungryCaterpillar.localMainMenu.buttonSettings);
			GameHarness.seconds(0.6f);
			// The slider and check box found on the first opening are used again here, so these
			// steps rely on the settings popup reusing the same actors.
			assertFalse(GameHarness.call(debug::isChecked), "reopened with the saved values");
			GameHarness.click(debug);
			// setValue is used instead of a click to get an exact 40. The assertions below then
			// compare against 40 in both memory and preferences.
			GameHarness.run(() -> slider.setValue(40));
			// saveRight writes both values to InitAll and to the preferences at once.
			GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "saveRight")));
			assertTrue(InitAll.debugEnable);
			assertEquals(40, InitAll.soundEffectsValue);
			assertTrue(Gdx.app.getPreferences("HungryCaterpillar").getBoolean("debugEnable"));
			assertEquals(40, Gdx.app.getPreferences("HungryCaterpillar").getFloat("soundEffectsValue", 0));
			GameHarness.seconds(0.4f);
			GameHarness.run(() -> GameHarness.game.startLevelSelectLevel());
			// With debug on, LevelSelect's debug label fills with frame-rate text after about two
			// seconds.
			GameHarness.seconds(2.2f);
			assertTrue(GameHarness.call(() -> LevelSelect.debug.getText().toString()).contains("FPS"));

			// The third pass undoes the second: debug is ticked off and the slider goes back to
			// the saved value. Saving both leaves memory and preferences as the test found them.
			GameHarness.run(() -> GameHarness.game.startLevelMainMenu());
			GameHarness.click(HungryCaterpillar.localMainMenu.buttonSettings);
			GameHarness.seconds(0.6f);
			GameHarness.click(debug);
			GameHarness.run(() -> slider.setValue(saved));
			GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "saveRight")));
			assertFalse(InitAll.debugEnable);
			// Saving with debug off empties LevelSelect's debug label, even though that screen is
			// not showing.
			assertEquals("", GameHarness.call(() -> LevelSelect.debug.getText().toString()));
		} finally {
			InitAll.sound = sound;
		}
	}

	@Test
	void linksOpenInTheBrowserAndTheVersionShows() throws Exception {
		List<String> opened = new ArrayList<>();
		Net net = Gdx.net;
		// The proxy records the argument of every openURI call and returns true for any Net
		// method, so no browser opens. The real Gdx.net is restored in the finally block.
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (proxy, method, args) -> {
			if (method.getName().equals("openURI")) {
				opened.add((String) args[0]);
			}
			return true;
		});
		try {
			GameHarness.click(HungryCaterpillar.localMainMenu.buttonSettings);
			GameHarness.seconds(0.6f);
			// Each link label is found by the page name that follows "Caterpillar/" in its text.
			for (String page : new String[] {"Privacy-Policy", "Terms-and-Conditions", "Credits"}) {
				Label link = GameHarness.call(() -> GameHarness.actors(Label.class).stream()
						.filter(e -> e.getText().toString().contains("Caterpillar/" + page)).findFirst().get());
				GameHarness.run(() -> {
					// The link's grandparent is taken to be the settings ScrollPane.
					// updateVisualScroll jumps there without animation, and one frame lets the new
					// position take effect before the click.
					ScrollPane pane = (ScrollPane) link.getParent().getParent();
					pane.scrollTo(link.getX(), link.getY(), link.getWidth(), link.getHeight(), true, true);
					pane.updateVisualScroll();
				});
				GameHarness.frames(1);
				GameHarness.click(link);
			}
		} finally {
			Gdx.net = net;
		}
		// The opened addresses must come in the loop's order, one per link.
		assertEquals(List.of("https://games-studio.example/Spiele/Hangry-Caterpillar/Privacy-Policy/",
				"https://games-studio.example/Spiele/Hangry-Caterpillar/Terms-and-Conditions/",
				"https://games-studio.example/Spiele/Hangry-Caterpillar/Credits/"), opened);
		// The settings popup also shows the version label.
		assertNotNull(GameHarness.call(() -> GameHarness.label("1.2.0")));
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "closeLeft")));
	}

	@Test
	void galleryUnlocksClearedPicturesAndShowsThemFullScreen() throws Exception {
		GameHarness.run(() -> {
			// Marking index 1 active and rebuilding the menu makes the gallery show the first
			// picture as cleared.
			InitAll.levelActive.set(1, true);
			GameHarness.game.startLevelMainMenu();
		});
		// The arrow's parent is the sliding gallery panel, whose x shows whether it is open or
		// closed.
		ImageButton arrow = GameHarness.call(() -> GameHarness.named(ImageButton.class, "btnLeft"));
		Group panel = arrow.getParent();
		GameHarness.click(arrow);
		GameHarness.seconds(1.2f);
		// Once open, the panel's right edge sits on the screen's right edge, within one pixel.
		assertEquals(Gdx.graphics.getWidth() - panel.getWidth(), GameHarness.call(panel::getX), 1);
		// No label carries the info text formatted with 1, while the one formatted with 42 is
		// still shown.
		assertNull(GameHarness.call(() -> GameHarness.label(GameControl.languageLocal.format("mainMenuGameCenterPicturesInfoText", 1))));
		assertNotNull(GameHarness.call(() -> GameHarness.label(GameControl.languageLocal.format("mainMenuGameCenterPicturesInfoText", 42))));

		GameHarness.click(GameHarness.call(() -> GameHarness.named(Image.class, "gameBg1")));
		GameHarness.seconds(1.1f);
		Image frame = GameHarness.call(() -> GameHarness.named(Image.class, "transparency/white"));
		assertNotNull(frame);
		// A click at screen point (640, 360) closes the full-screen picture. Its white frame has
		// left the stage 0.7 s later.
		GameHarness.click(640, 360);
		GameHarness.seconds(0.7f);
		assertNull(GameHarness.call(() -> frame.getStage()));

		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "btnRight")));
		GameHarness.seconds(1.2f);
		// Closed, the panel keeps only 8% of its width on screen; a 500-wide panel, for example,
		// ends at x = screen width - 40.
		assertEquals(Gdx.graphics.getWidth() - panel.getWidth() * 0.08f, GameHarness.call(panel::getX), 1);
	}

	@Test
	void gameCenterNoticeShowsAndCloses() throws Exception {
		// Calls the notice directly on the game thread. One frame lets the popup lay out before
		// its label is searched for.
		GameHarness.run(() -> HungryCaterpillar.localMainMenu.showGameCenterNotActive());
		GameHarness.frames(1);
		Label notice = GameHarness.call(() -> GameHarness.label(GameControl.languageLocal.get("mainMenuGameCenter")));
		assertNotNull(notice);
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "closeLeft")));
		// Closing removes the notice from the stage, so its stage becomes null.
		assertNull(GameHarness.call(notice::getStage));
	}
}
