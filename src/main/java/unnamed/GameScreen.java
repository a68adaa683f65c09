package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameCanvas drives: the current one gets the keys, an update and a paint on every
 * tick of the canvas loop.
 */
interface GameScreen {

	void onShow();

	void onKeyPressed(int key);

	void onKeyReleased(int key);

	void paint(Graphics g);

	void update();

	void releaseResources();
}
