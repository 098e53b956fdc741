package zalroNix.defenseMiniGame;

/**
 * Callbacks from DefenseGame to the calling program.
 */
public interface DefenseGame_If
{
	/**
	 * Receives the share of attacker types loaded so far, up to 100.
	 */
	void loadPercent(float percent);

	/**
	 * Called once when moving the map ends auto move.
	 */
	void autoMoveDisable();

	/**
	 * Receives the enemy leader's live after a hit; a live of zero is reported once.
	 */
	void enemyLiveChangedCb(int live);

	/**
	 * Receives the player leader's live after a hit.
	 */
	void playerLiveChangedCb(int live);

	/**
	 * Called when a projectile is fired.
	 */
	void attackerShoot();

	/**
	 * Called when a bomb explodes.
	 */
	void attackerBomb();
}
