/*
 * Sends a purchase text message and, on success, raises the unlock level by one and stores it in
 * record 1 of the "DOTA" record store. Any failure puts the game in state 32. When the level is
 * already 0 or above, run sends nothing: it restores the screen that was showing before, unpauses,
 * and wakes the threads waiting on the camera and money locks. ThreadLauncher.running is true only
 * while the send-and-save path runs, so callers can poll it; SecondTaskThread reuses sendMessage.
 */
package Dota;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

//开启所有关卡的短信线程
final class FirstTaskThread extends Thread {

	/**
	 * Sends one order message; an unanswered purchase throws IOException.
	 */
	static void sendMessage() throws IOException {
		MessageConnection conn = (MessageConnection) Connector.open(GameUtil.smsAddress);
		try {
			TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(GameUtil.smsOrderCode);
			conn.send(msg);
		} finally {
			// Closing in finally means a send that throws still releases the connection before the
			// exception reaches the caller.
			conn.close();
		}
	}

	@Override
	public final void run() {
		if (GameUtil.level >= 0) { //已经验证，回到游戏
			GameUtil.gameState = TowerDefenseScreen.previousScreen;
			MainCanvas.paused = false;
			// notifyAll needs the monitor held, so each lock is taken just to wake the threads
			// that stopped on it while the prompt paused play.
			synchronized (TowerDefenseScreen.cameraLock) {
				TowerDefenseScreen.cameraLock.notifyAll();
			}
			synchronized (TowerDefenseScreen.moneyLock) {
				TowerDefenseScreen.moneyLock.notifyAll();
			}
			return;
		}
		ThreadLauncher.running = true;
		try {
			sendMessage();
			// Each message sent moves level one up (-2, -1, 0); 0 and above is unlocked.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The stored value is computed before the in-memory level changes, so GameUtil.level
			// moves only after the record write succeeds; for example -2 writes -1, then level
			// becomes -1.
			new DataOutputStream(bos).writeInt(GameUtil.level + 1);
			byte[] data = bos.toByteArray();
			RecordStore db = RecordStore.openRecordStore("DOTA", true);
			// setRecord replaces record 1 and throws if that record does not exist yet; the
			// exception lands in the catch below.
			db.setRecord(1, data, 0, data.length);
			db.closeRecordStore();
			GameUtil.level++;
		} catch (Exception e) {
			System.out.println("开启关卡失败 " + e.toString());
			// State 32 is the failure screen the player leaves with a key press; the level stays
			// as it was.
			GameUtil.gameState = 32;
		}
		// Reached after success and after a caught failure alike, so pollers never wait forever.
		ThreadLauncher.running = false;
	}
}
