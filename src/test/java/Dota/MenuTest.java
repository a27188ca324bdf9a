/*
 * Checks that the main menu's four entries wrap in both directions, that key 56 steps down like
 * -2, and that the exit entry sets screen 1000 and ends the MIDlet.
 */
package Dota;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	private static int entry() throws Exception {
		return ((Integer) Game.field(Game.field(Game.canvas, MainCanvas.class, "menuScreen"), MenuScreen.class, "menuIndex")).intValue();
	}

	@Test
	public void upAndDownWrapOverFourEntriesAndExitEndsTheMidlet() throws Exception {
		Game.start();
		Game.toMenu();
		while (entry() != 1) {
			Game.press(-2);
		}
		// From entry 1, -1 wraps to 4 and -2 wraps back to 1; two presses of 56 then reach 3.
		Game.press(-1);
		assertEquals(4, entry());
		Game.press(-2);
		assertEquals(1, entry());
		Game.press(56, 56);
		assertEquals(3, entry());

		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		Game.press(-2, -5);
		assertEquals(1000, GameUtil.screenId);
		// The MIDlet counts as ended once the bridge no longer has a context for it.
		Game.waitFor(() -> MIDletBridge.getMIDletContext(midlet) == null, 5000);
	}
}
