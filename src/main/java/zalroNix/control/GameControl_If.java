/*
 * Callbacks fired when a wheel spin, typed text or named animation ends.
 */
package zalroNix.control;

public interface GameControl_If {
	void spinWheelFinish_Cb(int ResultId);
	void typedTextFinish_Cb();
	void AnimatedImageEnd_Cb(String ImageName);
}
