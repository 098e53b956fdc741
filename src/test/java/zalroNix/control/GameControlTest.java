/*
 * Checks two GameControl behaviours through the screens the game builds: switching language
 * retexts a label that is already shown, and the level-cleared animation reports its end once.
 * After each test the main menu is rebuilt, so the next one finds it as a fresh start. The test
 * reads and writes the "HungryCaterpillar" preferences, and it uses bundles made from
 * "language/MyBundle" as the reference texts.
 */
package zalroNix.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.solbenia.hungrycaterpillar.GameHarness;
import com.badlogic.gdx.utils.I18NBundle;
import com.solbenia.hungrycaterpillar.HungryCaterpillar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Locale;

/**
 * The GameControl rules the screens rest on, through the screens as the game builds them.
 */
class GameControlTest {
	@BeforeAll
	static void start() throws Exception {
		GameHarness.start();
	}

	@AfterEach
	void home() throws Exception {
		GameHarness.run(() -> GameHarness.game.startLevelMainMenu());
		GameHarness.frames(2);
	}

	/** G11: the German flag gives a translated, formatted label of the main menu its German text. */
	@Test
	void languageSwitchRetextsTranslatedLabel() throws Exception {
		GameHarness.run(() -> GameHarness.game.startLevelMainMenu());
		GameHarness.frames(2);
		GameHarness.click(HungryCaterpillar.localMainMenu.buttonSettings);
		GameHarness.seconds(0.7f);
		// Starts in English: when German is on, the English flag is the greyed one.
		ImageButton english = GameHarness.call(() -> GameHarness.named(ImageButton.class, "flagEnGray"));
		// If German is active, English is picked first so the switch starts from the English text.
		if (english != null) {
			GameHarness.click(english);
		}
		// The label found here is read again after each switch, so the check relies on the same
		// Label actor being retexted rather than replaced.
		Label tile = GameHarness.call(() -> GameHarness.label(GameControl.languageLocal.format("mainMenuGameCenterPicturesInfoText", 42)));
		assertNotNull(tile);
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "flagDeGray")));
		GameHarness.frames(2);
		// The flag click stores "de" under globalLanguage.
		assertEquals("de", Gdx.app.getPreferences("HungryCaterpillar").getString("globalLanguage"));
		assertEquals(I18NBundle.createBundle(Gdx.files.internal("language/MyBundle"), new Locale("de")).format("mainMenuGameCenterPicturesInfoText", 42),
				GameHarness.call(() -> tile.getText().toString()));

		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "flagEnGray")));
		GameHarness.click(GameHarness.call(() -> GameHarness.named(ImageButton.class, "closeLeft")));
		GameHarness.frames(2);
		// Switching back and closing the settings restores the root-locale text.
		assertEquals(I18NBundle.createBundle(Gdx.files.internal("language/MyBundle"), Locale.ROOT).format("mainMenuGameCenterPicturesInfoText", 42),
				GameHarness.call(() -> tile.getText().toString()));
	}

	/** G9: the level-cleared animation reports its end once, which shows Run a single time. */
	@Test
	void levelClearedAnimationReportsItsEndOnce() throws Exception {
		GameHarness.run(() -> {
			GameHarness.game.startLevelPlayGame(1, "gameBg1");
			// Calls levelCleared directly. Run is still missing two frames later and shows once
			// the animation ends within 1.5 s.
			HungryCaterpillar.localPlayGame.playMenu.levelCleared();
		});
		GameHarness.frames(2);
		assertNull(GameHarness.call(() -> GameHarness.named(ImageButton.class, "runBtn")));
		GameHarness.seconds(1.5f);
		ImageButton run = GameHarness.call(() -> GameHarness.named(ImageButton.class, "runBtn"));
		assertNotNull(run);
		// The Run button is hidden and stays hidden 0.3 s later, which shows that the end was not
		// reported a second time.
		GameHarness.run(() -> run.setVisible(false));
		GameHarness.seconds(0.3f);
		assertFalse(GameHarness.call(run::isVisible));
	}
}
