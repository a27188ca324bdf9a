/*
 * Buys 2000 gold with one purchase message; success adds the gold and sets message code 11, while
 * any failure leaves gold unchanged and sets 12.
 */
package Dota;

//道具商店“致富之路”的短信线程
final class SecondTaskThread extends Thread {

	@Override
	public final void run() {
		ThreadLauncher.running = true;
		try {
			FirstTaskThread.sendMessage();
			TowerDefenseScreen.gold += 2000;
			TowerDefenseScreen.messageCode = 11;
		} catch (Exception e) {
			System.out.println("购买金钱失败 " + e.toString());
			TowerDefenseScreen.messageCode = 12;
		}
		ThreadLauncher.running = false;
	}
}
