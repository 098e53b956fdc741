/*
 * Minimal ad implementation: it always reports the ad as ready and treats every show request as a
 * success.
 */
package com.solbenia.hungrycaterpillar;

public class AdMobHandling implements AdMob {

	@Override
	public void initAd() {

	}
	
	@Override
	public int isAdReady() {
		// Returning 0 means the ad counts as ready, so the reload loop in HungryCaterpillar never
		// calls loadAd.
		return 0;
	}


	@Override
	public void loadAd() {

	}


	@Override
	public boolean showAd() {
		// Needs create() to have run first, because localPlayGame is only assigned there.
		HungryCaterpillar.localPlayGame.playMenu.showAdSuccess();
		return true;
	}

}
