package zalroNix.helper;

/**
 * A screen that HungryCaterpillar switches to: activated with its arguments, updated every frame,
 * stopped when another screen takes over and cleared when the game ends.
 */
public interface Level_If {
	void activateLevel(Object... args);

	void updateLevel();

	void stopLevel();

	void clearLevel();
}
