/*
 * Callback through which a level item reports a tap on it to its owning screen.
 */
package com.solbenia.hungrycaterpillar.controlHungryCaterpillar;

public interface LevelSelectItem_If {
    void levelClicked(int level, String bgImage);
}
