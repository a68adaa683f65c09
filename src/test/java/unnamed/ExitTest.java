/*
 * Launches the game, reaches the title menu, presses up and fire into the exit screen (title state
 * 93), and checks that the right soft key there ends the MIDlet and leaves no current screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The exit screen's right soft key quits the MIDlet. */
public class ExitTest {

	@Test
	public void rightSoftKeyOnTheExitScreenQuits() {
		Phone.start();
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Phone.press(-7);
		Phone.waitFor(() -> GameState.titleState == 21);
		Phone.press(-1, -5);
		assertEquals(93, GameState.titleState);
		Phone.canvas.keyPressed(-7);
		Phone.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null);
		assertNull(Phone.screen());
	}
}
