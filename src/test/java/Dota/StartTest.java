/*
 * Starts the game and checks its opening: the start screen's row count n grows while screenId
 * stays 2, one key moves to screenId 4 and menuPage 3, and another turns music on, creates a
 * player and reaches menuPage 4.
 */
package Dota;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void logoRisesUntilAKeyThenSoundPromptThenMenu() throws Exception {
		Game.start();
		Object logo = Game.field(Game.canvas, MainCanvas.class, "startScreen");
		int rows = ((Integer) Game.field(logo, WaveLogoRenderer.class, "n")).intValue();
		// The pause lets the logo add rows beyond the count read just before.
		Thread.sleep(300);
		assertEquals(2, GameUtil.screenId);
		assertTrue("the logo grows row by row", ((Integer) Game.field(logo, WaveLogoRenderer.class, "n")).intValue() > rows);

		Game.press(53);
		assertEquals(4, GameUtil.screenId);
		Game.waitFor(() -> GameUtil.menuPage == 3, 5000); // the sound prompt

		Game.press(-6);
		assertTrue(Game.canvas.musicOn);
		Object player = Game.field(Game.canvas, MainCanvas.class, "player");
		assertNotNull("/begin.mid makes a player", player);
		assertEquals("main menu", 4, GameUtil.menuPage);
	}
}
