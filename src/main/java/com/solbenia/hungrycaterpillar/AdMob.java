package com.solbenia.hungrycaterpillar;

public interface AdMob {
    public void initAd();

    public void loadAd();

    /**
     * The play menu is told of success before this returns.
     */
    public boolean showAd();

    /**
     * 0: ad is ready
     * otherwise: ad is not ready
     */
    int isAdReady();
}
