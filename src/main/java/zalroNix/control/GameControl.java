package zalroNix.control;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and draws one screen's scene2d UI from a font and a texture atlas. Sizes are percent of
 * the parent (the screen when the parent is null), a size of 0 follows the image's aspect ratio,
 * and positions are percent of the room left, so 0 is left/bottom, 50 centred, 100 right/top.
 */
public class GameControl {
	/** Language bundle shared by every control; translated texts are keys into it. */
	public static I18NBundle languageLocal;
	private static String languagePath;
	/** Every translated label of every control with its key and format arguments. */
	private static final Map<Label, translation> translated = new HashMap<>();

	private static class translation {
		public final String key;
		public final Object[] args;

		public translation(String key, Object[] args) {
			this.key = key;
			this.args = args;
		}
	}

	public static class posSize {
		public float x, y, width, height;
	}

	private final BitmapFont font;
	private final TextureAtlas atlas;
	private final Stage stage;
	private final InputProcessor input;
	private final List<GameControl_If> cbs = new ArrayList<>();
	private final Map<String, animatedImage> animations = new LinkedHashMap<>();

	/**
	 * One Image per frame, all with the same bounds; only the current frame is visible unless hidden.
	 */
	private class animatedImage {
		final String id;
		final List<Image> frames = new ArrayList<>();
		final float fps;
		final boolean loop;
		boolean run, hide;
		int frame;
		float time;

		animatedImage(String id, float fps, boolean run, boolean loop) {
			this.id = id;
			this.fps = fps;
			this.run = run;
			this.loop = loop;
			hide = !run;
		}

		/** Goes to that frame and starts its time anew. */
		void set(int frame) {
			this.frame = frame;
			time = 0;
			show();
		}

		void show() {
			for (int i = 0; i < frames.size(); i++) {
				frames.get(i).setVisible(!hide && i == frame);
			}
		}

		/** A non-looping run that passes its last frame stops there and reports its end once. */
		void act(float delta) {
			if (!run) {
				return;
			}
			time += delta;
			while (run && time >= 1 / fps) {
				time -= 1 / fps;
				if (loop || frame + 1 < frames.size()) {
					frame = (frame + 1) % frames.size();
				} else {
					run = false;
					for (GameControl_If e : cbs) {
						e.AnimatedImageEnd_Cb(id);
					}
				}
			}
			show();
		}
	}

	public GameControl(String fontPath, String atlasPath, Class<?> gestureListener) {
		this(fontPath, atlasPath, gestureListener, false);
	}

	/**
	 * With a listener class and gestures on, a new instance of that class (no-argument
	 * constructor) gets the gestures not taken by the stage.
	 */
	public GameControl(String fontPath, String atlasPath, Class<?> gestureListener, boolean gestures) {
		font = new BitmapFont(Gdx.files.internal(fontPath));
		font.getData().markupEnabled = true;
		font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		atlas = new TextureAtlas(Gdx.files.internal(atlasPath));
		stage = new Stage();
		if (gestureListener == null || !gestures) {
			input = stage;
			return;
		}
		try {
			input = new InputMultiplexer(stage, new GestureDetector((GestureDetector.GestureListener) gestureListener.getDeclaredConstructor().newInstance()));
		} catch (ReflectiveOperationException e) {
			throw new GdxRuntimeException(e);
		}
	}

	public static void initMultiLanguage(String bundlePath, String language) {
		languagePath = bundlePath;
		languageLocal = I18NBundle.createBundle(Gdx.files.internal(bundlePath), new Locale(language));
	}

	/**
	 * Loads the bundle of that language and gives every translated text its new text; callers refit them.
	 */
	public static void changeLanguage(String language) {
		initMultiLanguage(languagePath, language);
		for (Map.Entry<Label, translation> e : translated.entrySet()) {
			e.getKey().setText(languageLocal.format(e.getValue().key, e.getValue().args));
		}
	}

	/**
	 * Clears the screen with that colour, then does what updateControl() does.
	 */
	public void updateControl(float r, float g, float b, float a) {
		Gdx.gl.glClearColor(r, g, b, a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		updateControl();
	}

	/**
	 * Takes the input when another screen had it, advances the animated images, acts and draws.
	 */
	public void updateControl() {
		if (Gdx.input.getInputProcessor() != input) {
			Gdx.input.setInputProcessor(input);
		}
		for (animatedImage e : animations.values()) {
			e.act(Gdx.graphics.getDeltaTime());
		}
		stage.act();
		stage.draw();
	}

	public void addCb(GameControl_If cb) {
		cbs.add(cb);
	}

	/**
	 * Adds the actor to parent, or to the stage when parent is null.
	 */
	public void addContent(Actor actor, Group parent) {
		if (parent == null) {
			stage.addActor(actor);
		} else {
			parent.addActor(actor);
		}
	}

	public posSize getPosPercentSizePercent(float x, float y, float width, float height, float originalWidth, float originalHeight, Group parent) {
		posSize p = new posSize();
		p.width = width / 100 * parentWidth(parent);
		p.height = height / 100 * parentHeight(parent);
		if (width == 0) {
			p.width = p.height * originalWidth / originalHeight;
		}
		if (height == 0) {
			p.height = p.width * originalHeight / originalWidth;
		}
		p.x = x / 100 * (parentWidth(parent) - p.width);
		p.y = y / 100 * (parentHeight(parent) - p.height);
		return p;
	}

	private float parentWidth(Group parent) {
		return parent == null ? stage.getWidth() : parent.getWidth();
	}

	private float parentHeight(Group parent) {
		return parent == null ? stage.getHeight() : parent.getHeight();
	}

	/**
	 * Places the actor by the rule with its size from the region's aspect where a size is 0.
	 */
	private <T extends Actor> T place(T actor, float x, float y, float width, float height, TextureRegion region, Group parent) {
		posSize p = getPosPercentSizePercent(x, y, width, height, region.getRegionWidth(), region.getRegionHeight(), parent);
		actor.setBounds(p.x, p.y, p.width, p.height);
		addContent(actor, parent);
		return actor;
	}

	/** Places an actor of its own size by the position rule. */
	private <T extends Actor> T placeSized(T actor, float x, float y, Group parent) {
		actor.setPosition(x / 100 * (parentWidth(parent) - actor.getWidth()), y / 100 * (parentHeight(parent) - actor.getHeight()));
		addContent(actor, parent);
		return actor;
	}

	private TextureRegion region(String name) {
		return atlas.findRegion(name);
	}

	private TextureRegionDrawable drawable(String name) {
		return new TextureRegionDrawable(region(name));
	}

	public Image addImage(float x, float y, float width, float height, String region, Group parent) {
		return place(new Image(region(region)), x, y, width, height, region(region), parent);
	}

	public void changeImage(Image image, String region) {
		image.setDrawable(drawable(region));
	}

	private ImageButton.ImageButtonStyle buttonStyle(String downRegion, String upRegion) {
		return new ImageButton.ImageButtonStyle(drawable(upRegion), drawable(downRegion), null, null, null, null);
	}

	/**
	 * The first region is the pressed image, the second the normal one.
	 */
	public ImageButton addImageButton(float x, float y, float width, float height, String downRegion, String upRegion, Group parent) {
		return place(new ImageButton(buttonStyle(downRegion, upRegion)), x, y, width, height, region(upRegion), parent);
	}

	public void changeImageButton(ImageButton button, String downRegion, String upRegion) {
		button.setStyle(buttonStyle(downRegion, upRegion));
	}

	/**
	 * Gives the label its text, a bundle key formatted with args when translated, and its font
	 * scale of textScale times the screen width.
	 */
	private void setText(Label label, String text, float textScale, boolean translate, Object... args) {
		if (translate) {
			translated.put(label, new translation(text, args));
			text = languageLocal.format(text, args);
		}
		label.setText(text);
		label.setFontScale(textScale * Gdx.graphics.getWidth());
	}

	public TextButton addTextButton(float x, float y, float width, float height, String text, float textScale, Color color, String downRegion, String upRegion, Group parent, boolean translate) {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(drawable(upRegion), drawable(downRegion), null, font);
		style.fontColor = color;
		TextButton button = new TextButton("", style);
		setText(button.getLabel(), text, textScale, translate);
		return place(button, x, y, width, height, region(upRegion), parent);
	}

	/**
	 * The box is size percent of the parent's width, as tall as its region's aspect says, a quarter
	 * of its width before the text; the packed check box is placed by the position rule.
	 */
	public CheckBox addCheckBox(float x, float y, float size, String text, float textScale, Color color, String uncheckedRegion, String checkedRegion, Group parent, boolean translate) {
		posSize box = getPosPercentSizePercent(0, 0, size, 0, region(uncheckedRegion).getRegionWidth(), region(uncheckedRegion).getRegionHeight(), parent);
		TextureRegionDrawable unchecked = drawable(uncheckedRegion), checked = drawable(checkedRegion);
		unchecked.setMinSize(box.width, box.height);
		checked.setMinSize(box.width, box.height);
		CheckBox checkBox = new CheckBox("", new CheckBox.CheckBoxStyle(unchecked, checked, font, color));
		setText(checkBox.getLabel(), text, textScale, translate);
		checkBox.getImageCell().padRight(box.width / 4);
		checkBox.pack();
		return placeSized(checkBox, x, y, parent);
	}

	/**
	 * The background fills the slider's bounds; the knob is sized in percent of the parent by the same rule.
	 */
	public Slider addSlider(float x, float y, float width, float height, float knobWidth, float knobHeight, float min, float max, float stepSize, boolean vertical, String knobRegion, String backgroundRegion, Group parent) {
		posSize bounds = getPosPercentSizePercent(x, y, width, height, region(backgroundRegion).getRegionWidth(), region(backgroundRegion).getRegionHeight(), parent);
		posSize knobSize = getPosPercentSizePercent(0, 0, knobWidth, knobHeight, region(knobRegion).getRegionWidth(), region(knobRegion).getRegionHeight(), parent);
		TextureRegionDrawable background = drawable(backgroundRegion), knob = drawable(knobRegion);
		background.setMinSize(bounds.width, bounds.height);
		knob.setMinSize(knobSize.width, knobSize.height);
		Slider slider = new Slider(min, max, stepSize, vertical, new Slider.SliderStyle(background, knob));
		slider.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		addContent(slider, parent);
		return slider;
	}

	/**
	 * A vertical scroll pane placed by the rule; returns the content group inside it, as wide as the
	 * pane and contentHeight percent of its height.
	 */
	public Group addScrollPane(float x, float y, float width, float height, float contentHeight, float knobWidth, String knobRegion, String backgroundRegion, Group parent) {
		Group content = new Group();
		ScrollPane pane = addScrollPane(knobWidth, knobRegion, backgroundRegion, content, parent);
		posSize p = getPosPercentSizePercent(x, y, width, height, 0, 0, parent);
		pane.setBounds(p.x, p.y, p.width, p.height);
		content.setSize(p.width, contentHeight / 100 * p.height);
		return content;
	}

	/**
	 * Wraps content in a vertical scroll pane whose knob is knobWidth percent of the pane's width;
	 * a null background region means none.
	 */
	public ScrollPane addScrollPane(float knobWidth, String knobRegion, String backgroundRegion, Actor content, Group parent) {
		TextureRegionDrawable knob = drawable(knobRegion);
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle(backgroundRegion == null ? null : drawable(backgroundRegion), null, null, null, knob);
		ScrollPane pane = new ScrollPane(content, style) {
			@Override
			public void layout() {
				knob.setMinSize(getWidth() * knobWidth / 100, getWidth() * knobWidth / 100 * knob.getRegion().getRegionHeight() / knob.getRegion().getRegionWidth());
				super.layout();
			}
		};
		pane.setScrollingDisabled(true, false);
		addContent(pane, parent);
		return pane;
	}

	/**
	 * A packed label placed by the position rule; with translate, text is a bundle key formatted with args.
	 */
	public Label addTextPercent(float x, float y, String text, float textScale, Color color, Group parent, boolean translate, Object... args) {
		return placeSized(defineText(text, textScale, color, translate, args), x, y, parent);
	}

	/**
	 * The same packed label as addTextPercent, added nowhere.
	 */
	public Label defineText(String text, float textScale, Color color, boolean translate, Object... args) {
		Label label = new Label("", new Label.LabelStyle(font, color));
		setText(label, text, textScale, translate, args);
		label.pack();
		return label;
	}

	/**
	 * Scales the label's font so that its text fits inside the group and centres it there.
	 */
	public void adjustLabelToGroup(Label label, Group group) {
		label.setFontScale(1);
		label.setFontScale(Math.min(group.getWidth() / label.getPrefWidth(), group.getHeight() / label.getPrefHeight()));
		label.pack();
		label.setPosition((group.getWidth() - label.getWidth()) / 2, (group.getHeight() - label.getHeight()) / 2);
	}

	/**
	 * Makes each region of the emoji atlas, named by its hexadecimal code point, a glyph of this
	 * control's font as tall as a line.
	 */
	public void initEmoji(String atlasPath) {
		BitmapFont.BitmapFontData data = font.getData();
		for (TextureAtlas.AtlasRegion e : new TextureAtlas(Gdx.files.internal(atlasPath)).getRegions()) {
			BitmapFont.Glyph glyph = new BitmapFont.Glyph();
			glyph.id = Integer.parseInt(e.name, 16);
			glyph.height = (int) data.lineHeight;
			glyph.width = glyph.height * e.getRegionWidth() / e.getRegionHeight();
			glyph.xadvance = glyph.width;
			glyph.yoffset = -glyph.height;
			glyph.u = e.getU();
			glyph.u2 = e.getU2();
			glyph.v = e.getV2();
			glyph.v2 = e.getV();
			font.getRegions().add(e);
			glyph.page = font.getRegions().size - 1;
			data.setGlyph(glyph.id, glyph);
		}
	}

	/**
	 * A box of boxRegion placed by the rule on the screen and moved by shiftX / shiftY percent of
	 * it, over a full-screen dim image that takes the touches meant for what lies beneath.
	 */
	public Group createPopupPercent(float x, float y, float width, float height, float shiftX, float shiftY, String dimRegion, String boxRegion) {
		Group popup = new Group();
		popup.setSize(stage.getWidth(), stage.getHeight());
		addImage(0, 0, 100, 100, dimRegion, popup);
		Group box = place(new Group(), x, y, width, height, region(boxRegion), popup);
		box.moveBy(shiftX / 100 * stage.getWidth(), shiftY / 100 * stage.getHeight());
		addImage(0, 0, 100, 100, boxRegion, box);
		return box;
	}

	/**
	 * Puts the popup with its dim background on the stage and grows the box in.
	 */
	public void showPopupAnimation(Group box) {
		Group popup = box.getParent();
		popup.clearActions();
		box.clearActions();
		addContent(popup, null);
		popup.getColor().a = 0;
		popup.addAction(Actions.fadeIn(0.3f));
		box.setOrigin(Align.center);
		box.setScale(0);
		box.addAction(Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut));
	}

	/**
	 * Shrinks the box out and removes it with its dim background.
	 */
	public void closePopupAnimation(Group box) {
		box.clearActions();
		box.addAction(Actions.scaleTo(0, 0, 0.3f, Interpolation.swingIn));
		box.getParent().clearActions();
		box.getParent().addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
	}

	/**
	 * Fades the group in on the stage.
	 */
	public void showPopupAnimationTransparency(Group group) {
		group.clearActions();
		group.setTouchable(Touchable.enabled);
		group.getColor().a = 0;
		addContent(group, null);
		group.addAction(Actions.fadeIn(0.3f));
	}

	/**
	 * Fades the group out, ignoring touches, and then removes it from its parent.
	 */
	public void closePopupAnimationTransparency(Group group) {
		group.clearActions();
		group.setTouchable(Touchable.disabled);
		group.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
	}

	/**
	 * One Image per frame with the same bounds; run starts it at once, loop repeats it, otherwise
	 * the callbacks get AnimatedImageEnd_Cb(id) when it passes its last frame.
	 */
	public List<Image> addAnimatedImagePercentage(String id, float x, float y, float width, float height, String[] frameRegions, int fps, boolean run, Group parent, boolean loop) {
		animatedImage animation = new animatedImage(id, fps, run, loop);
		for (String e : frameRegions) {
			animation.frames.add(place(new Image(region(e)), x, y, width, height, region(frameRegions[0]), parent));
		}
		animation.show();
		animations.put(id, animation);
		return animation.frames;
	}

	/**
	 * Starts or stops the animation and hides it or shows its current frame.
	 */
	public void runAnimatedImage(String id, boolean run, boolean hide) {
		animatedImage animation = animations.get(id);
		animation.run = run;
		animation.hide = hide;
		animation.show();
	}

	public void resetAnimatedImage(String id) {
		animations.get(id).set(0);
	}

	public void setAnimatedImage(String id, int frame) {
		animations.get(id).set(frame);
	}
}
