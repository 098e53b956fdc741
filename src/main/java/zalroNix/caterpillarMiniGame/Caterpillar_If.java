/*
 * Callback through which Caterpillar reports game over and length changes.
 */
package zalroNix.caterpillarMiniGame;

public interface Caterpillar_If
{
	void gameOver();

	void caterpillarSize(int size);
}
