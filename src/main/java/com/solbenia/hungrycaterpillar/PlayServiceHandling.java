/*
 * Empty play-service implementation: scores are neither submitted nor shown.
 */
package com.solbenia.hungrycaterpillar;

public class PlayServiceHandling implements PlayServices {
	
	@Override
	public void submitScore(int highScore) {
		
	}

	@Override
	public void startPlayServices() {
	}

	@Override
	public void showScore() {
	}
	
}
