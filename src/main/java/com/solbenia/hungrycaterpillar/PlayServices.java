package com.solbenia.hungrycaterpillar;

/**
 * For Google Play Services
 */
public interface PlayServices {
	/**
	 * Receives the score to report; nothing here filters or validates it.
	 */
	void submitScore(int highScore);

	void startPlayServices();

	void showScore();
}
