/*
 * Configuration for one map: the map file, which layers to draw in front, life values, hit-area
 * rectangles and the hide sprite sheet layout, all in world pixels. The life values are changed
 * during play by DefenseGameMap, and froLayers is sorted in place by DefenseGameMap's constructor.
 */
package zalroNix.defenseMiniGame;

public class DefenseGameMapStruct {
    public String mapPath;
    public int[] froLayers;
    public boolean debugEnable;
    public int playerLive;
    public int playerAreaPositionX;
    public int playerAreaPositionY;
    public int playerAreaWidth;
    public int playerAreaHeight;
    public int enemyLive;
    public int enemyAreaPositionX;
    public int enemyAreaPositionY;
    public int enemyAreaWidth;
    public int enemyAreaHeight;
    public String spriteSheetHide;
    public int spriteSheetHideNumX;
    public int spriteSheetHideNumY;
    public int spriteSheetHideFps;
    public int spriteSheetHideWidth;
    public int spriteSheetHideHeight;
    public int spriteSheetHidePositionPlayerX;
    public int spriteSheetHidePositionPlayerY;
    public int spriteSheetHidePositionEnemyX;
    public int spriteSheetHidePositionEnemyY;
}
