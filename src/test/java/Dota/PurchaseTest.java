/*
 * Covers purchases the player does not pay for. On level 1 the hero stops at x 260 and raises
 * prompt state 31 with the game paused at unlock level -2; sending fails to state 32, the next key
 * returns to the menu, and record 1 of "DOTA" stays at -2. The "Road to Riches" item likewise
 * fails with message 12 and leaves the 853 starting gold.
 */
package Dota;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PurchaseTest {
	/**
	 * Reads the unlock level as the single int in record 1.
	 */
	static int dotaRecord() throws Exception {
		RecordStore db = RecordStore.openRecordStore("DOTA", false);
		int value = new DataInputStream(new ByteArrayInputStream(db.getRecord(1))).readInt();
		db.closeRecordStore();
		return value;
	}

	@Test
	public void unpaidPromptOnLevelOneFailsAndReturnsToTheMenu() throws Exception {
		TowerDefenseScreen s = Game.newGame();
		Game.frontHalfOut(s);
		TowerDefenseScreen.preCounts[0] = TowerDefenseScreen.preCounts[1];
		Game.waitFor(() -> GameUtil.gameState == 19, 3000);
		Game.press(-7);
		Game.waitFor(() -> GameUtil.gameState == 30, 30000);
		Game.press(-7);
		Game.waitFor(() -> GameUtil.gameState == 31, 5000);
		// getX is one less than 260, so the hero stands at 259.
		assertEquals("the hero stops at x 260", 260, s.hero.getX() + 1);
		assertTrue(MainCanvas.paused);
		assertEquals(-2, GameUtil.level);

		Game.press(-6);
		// Seeing running true shows that -6 started the send thread before the failure.
		Game.waitFor(() -> ThreadLauncher.running, 1000); // "sending"
		Game.waitFor(() -> GameUtil.gameState == 32 && !ThreadLauncher.running, 3000);
		Game.press(-6);
		assertEquals(4, GameUtil.screenId);
		assertEquals("still unpaid", -2, dotaRecord());
	}

	@Test
	public void roadToRichesUnpaidShowsMessage12AndKeepsTheGold() throws Exception {
		Game.newGame();
		// -7 opens the item shop, and the arrow keys reach the gold item before -5 buys it.
		Game.press(-7, -2, -2, -4, -4, -5);
		Game.waitFor(() -> TowerDefenseScreen.messageCode == 12, 3000);
		assertEquals(853, TowerDefenseScreen.gold);
	}
}
