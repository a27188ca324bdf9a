/*
 * Checks the settings page (6): help (7) has seven pages, 0 to 6, and -1 on the first page wraps
 * to the last while -2 steps forward. The music entry toggles musicOn each time it is pressed,
 * about is page 8, and two presses of -7 return to the main menu, page 4.
 */
package Dota;

import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {
	private static int menuField(String name) throws Exception {
		return ((Integer) Game.field(Game.field(Game.canvas, MainCanvas.class, "menuScreen"), MenuScreen.class, name)).intValue();
	}

	@Test
	public void helpTurnsSevenPagesMusicSwitchesAboutShowsBackReturns() throws Exception {
		Game.start();
		Game.toMenu();
		while (menuField("menuIndex") != 3) {
			Game.press(-2);
		}
		Game.press(-5);
		assertEquals("settings", 6, GameUtil.menuPage);

		Game.press(-5);
		assertEquals("help", 7, GameUtil.menuPage);
		Game.press(-1);
		assertEquals("wraps back to the last page", 6, menuField("helpPage"));
		Game.press(-2, -2);
		assertEquals(1, menuField("helpPage"));
		Game.press(-7);
		assertEquals(6, GameUtil.menuPage);

		boolean music = Game.canvas.musicOn;
		Game.press(-2, -5);
		assertEquals(!music, Game.canvas.musicOn);
		Game.press(-5);
		assertEquals(music, Game.canvas.musicOn);

		Game.press(-2, -5);
		assertEquals("about", 8, GameUtil.menuPage);
		Game.press(-7, -7);
		assertEquals("main menu", 4, GameUtil.menuPage);
	}
}
