package zalroNix.helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;

/**
 * Sprite sheet animations loaded once under their sheet name; a sheet is split row by row into
 * equal frames, so a frame's number can be read back from its place in the sheet.
 */
public class AnimationHelper {
	private final Map<String, Animation<TextureRegion>> animations = new HashMap<>();

	/**
	 * A second call for the same sheet returns the animation made by the first.
	 */
	public Animation<TextureRegion> animationCreate(String sheet, int numX, int numY, int fps) {
		Animation<TextureRegion> animation = animations.get(sheet);
		if (animation == null) {
			Texture texture = new Texture(Gdx.files.internal(sheet));
			TextureRegion[][] tiles = TextureRegion.split(texture, texture.getWidth() / numX, texture.getHeight() / numY);
			TextureRegion[] frames = new TextureRegion[numX * numY];
			for (int row = 0; row < numY; row++) {
				System.arraycopy(tiles[row], 0, frames, row * numX, numX);
			}
			animation = new Animation<TextureRegion>(1f / fps, frames);
			animations.put(sheet, animation);
		}
		return animation;
	}

	/**
	 * True when the frame is the last one of the animation it belongs to.
	 */
	public boolean animationEndReached(TextureRegion frame) {
		for (Animation<TextureRegion> e : animations.values()) {
			TextureRegion[] frames = e.getKeyFrames();
			if (frames[frames.length - 1] == frame) {
				return true;
			}
		}
		return false;
	}

	public void cleanAnimation() {
		for (Animation<TextureRegion> e : animations.values()) {
			e.getKeyFrames()[0].getTexture().dispose();
		}
		animations.clear();
	}
}
