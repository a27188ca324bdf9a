/*
 * Walks the pause menu that -6 opens (state 26, game paused). Entry 0 resumes, 2 toggles music, 3
 * opens help (28), 4 opens the shop (20), 5 returns to the main menu and 6 opens the exit prompt
 * (29). Leaving the shop returns straight to play with returnState 0 and the game unpaused.
 */
package Dota;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
	private static void choose(TowerDefenseScreen s, int entry) throws Exception {
		Game.pressUntil(-2, () -> s.menuCursor == entry);
		Game.press(-5);
	}

	@Test
	public void pauseMenuResumesSwitchesSoundHelpsShopsLeavesAndExits() throws Exception {
		TowerDefenseScreen s = Game.newGame();
		Game.press(-6);
		assertEquals(26, GameUtil.gameState);
		assertTrue(MainCanvas.paused);
		Game.press(-7);
		assertEquals(16, GameUtil.gameState);
		assertFalse(MainCanvas.paused);

		Game.press(-6);
		choose(s, 0);
		assertEquals("resume", 16, GameUtil.gameState);
		Game.press(-6);
		boolean music = Game.canvas.musicOn;
		choose(s, 2);
		assertEquals(!music, Game.canvas.musicOn);
		choose(s, 3);
		assertEquals("help", 28, GameUtil.gameState);
		Game.press(-7);
		choose(s, 4);
		assertEquals("shop", 20, GameUtil.gameState);
		Game.press(-7);
		assertEquals("back where play was", 16, GameUtil.gameState);
		assertEquals(0, GameUtil.returnState);
		assertFalse(MainCanvas.paused);

		Game.press(-6);
		choose(s, 5);
		assertEquals("main menu", 4, GameUtil.screenId);
		Game.menuEntry(1);
		Game.press(-6);
		choose(s, 6);
		assertEquals("exit prompt", 29, GameUtil.gameState);
		Game.press(-7);
		assertEquals(26, GameUtil.gameState);
		// From the prompt's parent menu, with entry 6 still selected, -5 and then -6 exit to
		// screen 1000.
		Game.press(-5, -6);
		assertEquals(1000, GameUtil.screenId);
	}
}
