package zalroNix.media;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Map;

/**
 * Sound effects loaded once under a name; volumes run from 0 to 50, the range of the settings
 * slider.
 */
public class GameSound {
	private static final float MAX_VOLUME = 50;

	private final Map<String, Sound> sounds = new HashMap<>();

	public void addSound(String name, String path) {
		sounds.put(name, Gdx.audio.newSound(Gdx.files.internal(path)));
	}

	public void playSound(String name, float volume) {
		sounds.get(name).play(volume / MAX_VOLUME);
	}

	public void clean() {
		for (Sound e : sounds.values()) {
			e.dispose();
		}
		sounds.clear();
	}
}
