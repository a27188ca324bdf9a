/*
 * Each call starts a new FirstTaskThread or SecondTaskThread; running is not read here.
 */
package Dota;

public final class ThreadLauncher {

	public static boolean running = false;

	public static void startFirstTask() {
		FirstTaskThread ths = new FirstTaskThread();
		ths.start();
	}

	public static void startSecondTask() {
		SecondTaskThread ths = new SecondTaskThread();
		ths.start();
	}

}
