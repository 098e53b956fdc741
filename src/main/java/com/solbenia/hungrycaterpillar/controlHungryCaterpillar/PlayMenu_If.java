package com.solbenia.hungrycaterpillar.controlHungryCaterpillar;

import zalroNix.caterpillarMiniGame.Caterpillar;

public interface PlayMenu_If {
    public void revive();

    /**
     * The direction uses the enum of zalroNix's Caterpillar class.
     */
    public void changeDirection(Caterpillar.enumDirection iDirection);
}
