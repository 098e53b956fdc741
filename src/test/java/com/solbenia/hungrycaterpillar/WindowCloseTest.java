package com.solbenia.hungrycaterpillar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.solbenia.hungrycaterpillar.desktop.DesktopLauncher;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Closing the window ends the program (HungryCaterpillar.dispose), so it runs in a process of its own. */
class WindowCloseTest {
	/** Starts the game as the launcher does and closes its window once the main menu is up. */
	public static void main(String[] args) {
		Thread closer = new Thread(() -> {
			try {
				while (HungryCaterpillar.localMainMenu == null) {
					Thread.sleep(100);
				}
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			Gdx.app.postRunnable(() -> GLFW.glfwSetWindowShouldClose(((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle(), true));
		});
		closer.setDaemon(true);
		closer.start();
		new Lwjgl3Application(DesktopLauncher.create(), DesktopLauncher.config());
		// Reached only if closing the window did not end the program.
		System.exit(3);
	}

	@Test
	void closingTheWindowEndsTheProgram() throws Exception {
		File home = Files.createTempDirectory("hungrycaterpillar-home").toFile();
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-cp", classPath, WindowCloseTest.class.getName())
				.redirectErrorStream(true).redirectOutput(new File(home, "out.txt")).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the program did not end");
		assertEquals(0, process.exitValue(), Files.readString(new File(home, "out.txt").toPath()));
	}
}
