package com.solbenia.hungrycaterpillar;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.solbenia.hungrycaterpillar.desktop.DesktopLauncher;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * One real game for all tests: the desktop launcher's game in a Lwjgl3Application on its own
 * thread, with preferences in a temporary folder. Code runs on the GL thread through
 * Gdx.app.postRunnable; input goes through the window's own GLFW callbacks.
 */
public final class GameHarness {
	public static HungryCaterpillar game;
	public static java.nio.file.Path preferences;
	/** The actions' time: every frame's delta capped at 1/30 s, as Stage.act() takes it. */
	private static volatile float actionTime;

	private GameHarness() {
	}

	public static synchronized HungryCaterpillar start() throws Exception {
		if (game == null) {
			Locale.setDefault(Locale.ENGLISH);
			preferences = java.nio.file.Files.createTempDirectory("hungrycaterpillar-prefs");
			Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
			config.setPreferencesConfig(preferences.toString(), Files.FileType.Absolute);
			HungryCaterpillar created = DesktopLauncher.create();
			Thread thread = new Thread(() -> new Lwjgl3Application(created, config), "game");
			thread.setDaemon(true);
			thread.start();
			long end = System.currentTimeMillis() + 30000;
			while (HungryCaterpillar.localPlayGame == null || Gdx.app == null) {
				if (System.currentTimeMillis() > end) {
					throw new IllegalStateException("the game did not start");
				}
				Thread.sleep(50);
			}
			game = created;
			Gdx.app.postRunnable(GameHarness::countActionTime);
			frames(2);
		}
		return game;
	}

	/** Runs the code on the GL thread between two frames and returns its result. */
	public static <T> T call(Callable<T> code) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(code.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(20, TimeUnit.SECONDS);
	}

	public static void run(Runnable code) throws Exception {
		call(() -> {
			code.run();
			return null;
		});
	}

	/** Lets n frames pass. */
	public static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			run(() -> { });
		}
	}

	/** Runs after each frame: adds the frame's capped delta and posts itself for the next frame. */
	private static void countActionTime() {
		actionTime += Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
		Gdx.app.postRunnable(GameHarness::countActionTime);
	}

	/**
	 * Lets frames pass until the actions have had the given seconds. The uncapped deltas add up to
	 * at least as much, so this also covers the timers that count those.
	 */
	public static void seconds(float seconds) throws Exception {
		float end = actionTime + seconds;
		while (actionTime < end) {
			frames(1);
		}
	}

	/** The stage that gets the input now: the stage of the screen being shown. */
	public static Stage stage() {
		InputProcessor processor = Gdx.input.getInputProcessor();
		if (processor instanceof InputMultiplexer) {
			processor = ((InputMultiplexer) processor).getProcessors().get(0);
		}
		return (Stage) processor;
	}

	/** Every actor of the given type on the stage now shown, in drawing order; call on the GL thread. */
	public static <T extends Actor> List<T> actors(Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(stage().getRoot(), type, found);
		return found;
	}

	/** The shown actors of the given type drawn with the named atlas region (its normal image for a button). */
	public static <T extends Actor> List<T> allNamed(Class<T> type, String region) {
		List<T> found = new ArrayList<>();
		for (T e : actors(type)) {
			Drawable drawable = e instanceof Image ? ((Image) e).getDrawable()
					: e instanceof Button ? ((Button) e).getStyle().up : null;
			if (e.ascendantsVisible() && drawable instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion
					&& ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name.equals(region)) {
				found.add(e);
			}
		}
		return found;
	}

	/** The first shown actor of the given type drawn with the named atlas region, or null. */
	public static <T extends Actor> T named(Class<T> type, String region) {
		List<T> found = allNamed(type, region);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The shown label with exactly this text, or null. */
	public static Label label(String text) {
		for (Label e : actors(Label.class)) {
			if (e.ascendantsVisible() && e.getText().toString().equals(text)) {
				return e;
			}
		}
		return null;
	}

	private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
		if (type.isInstance(actor)) {
			found.add(type.cast(actor));
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	/** The actor's centre in window coordinates (y down). */
	public static Vector2 centre(Actor actor) throws Exception {
		return call(() -> actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
	}

	/** Presses and releases the mouse over the actor's centre, in two frames. */
	public static void click(Actor actor) throws Exception {
		Vector2 screen = centre(actor);
		click(screen.x, screen.y);
	}

	/** Presses and releases the mouse at window coordinates (y down), in two frames. */
	public static void click(float x, float y) throws Exception {
		mouse(x, y, GLFW.GLFW_PRESS);
		mouse(x, y, GLFW.GLFW_RELEASE);
		frames(1);
	}

	/** Drags the mouse from one window point to another within a tenth of a second. */
	public static void fling(float fromX, float fromY, float toX, float toY) throws Exception {
		mouse(fromX, fromY, GLFW.GLFW_PRESS);
		for (int i = 1; i <= 4; i++) {
			Thread.sleep(20);
			mouse(fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, -1);
		}
		mouse(toX, toY, GLFW.GLFW_RELEASE);
		frames(1);
	}

	/** Presses and releases a key, given as a GLFW key code. */
	public static void key(int glfwKey) throws Exception {
		Method callback = Gdx.input.getClass().getDeclaredMethod("keyCallback", long.class, int.class, int.class, int.class, int.class);
		callback.setAccessible(true);
		run(() -> invoke(callback, glfwKey, GLFW.GLFW_PRESS));
		run(() -> invoke(callback, glfwKey, GLFW.GLFW_RELEASE));
	}

	private static void invoke(Method callback, int glfwKey, int action) {
		try {
			callback.invoke(Gdx.input, window(), glfwKey, 0, action, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Moves the mouse to window coordinates and, unless the action is -1, presses or releases it. */
	static void mouse(float x, float y, int action) throws Exception {
		GLFWCursorPosCallback position = field("cursorPosCallback");
		GLFWMouseButtonCallback button = field("mouseButtonCallback");
		run(() -> {
			position.invoke(window(), x, y);
			if (action >= 0) {
				button.invoke(window(), GLFW.GLFW_MOUSE_BUTTON_LEFT, action, 0);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(String name) throws ReflectiveOperationException {
		Field field = Gdx.input.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(Gdx.input);
	}

	private static long window() {
		return ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
	}
}
