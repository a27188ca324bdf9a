package Dota;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The real MIDlet, started once per test JVM by MicroEmulator's headless runner (record stores in
 * memory). Tests press keys on its MainCanvas and read the game's own state.
 */
final class Game {
	/**
	 * One canvas per JVM. All tests share the running MIDlet and its static state, so each test
	 * first goes back through toMenu or newGame.
	 */
	static MainCanvas canvas;

	static synchronized MainCanvas start() throws Exception {
		if (canvas == null) {
			// Headless.main runs on its own thread so that start can keep polling for the display.
			new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "Dota.DotaMidlet" })).start();
			// The display is asked for only once the MIDlet runs (its canvas set screenId).
			waitFor(() -> GameUtil.screenId != 0
					&& Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof MainCanvas, 20000);
			canvas = (MainCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		return canvas;
	}

	static void press(int... keys) throws Exception {
		for (int k : keys) {
			canvas.keyPressed(k);
			// 30 ms between keys gives the game thread time to act on each key before the next.
			Thread.sleep(30);
		}
	}

	/** Presses key until cond holds, at most 40 times. */
	static void pressUntil(int key, Callable<Boolean> cond) throws Exception {
		// 40 presses bound a loop whose key never reaches cond. The error then reports the state,
		// the cursor and the slot.
		for (int i = 0; !cond.call(); i++) {
			if (i == 40) {
				TowerDefenseScreen s = screen();
				throw new AssertionError("key " + key + " never got the game there: state " + GameUtil.gameState
						+ (s == null ? "" : " cursor " + s.cursorCol + "," + s.cursorRow + " slot " + s.selectedSlot));
			}
			press(key);
		}
	}

	/** The battle screen MainCanvas holds, or null before a game is started. */
	static TowerDefenseScreen screen() throws Exception {
		return (TowerDefenseScreen) field(canvas, MainCanvas.class, "gameDrawer");
	}

	static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Back to the main menu from wherever the game is, as a player would leave. */
	static void toMenu() throws Exception {
		// Loops until screenId 4 and menuPage 4, pressing whatever leaves the current state. State
		// 22 is only waited out.
		while (GameUtil.screenId != 4 || GameUtil.menuPage != 4) {
			int state = GameUtil.gameState;
			if (state == 22) {
				Thread.sleep(50);
			} else if (GameUtil.screenId == 2) {
				press(1);
			} else if (GameUtil.screenId == 4) {
				press(-7);
			} else if (state == 24 || state == 25 || state == 32) {
				press(-6);
			} else if (state == 26) {
				TowerDefenseScreen s = screen();
				// In state 26, pause entry 5 leaves for the main menu.
				pressUntil(-2, () -> s.menuCursor == 5);
				press(-5);
			} else if (state == 16 || state == 18 || state == 19 || state == 20 || state == 23 || state == 30) {
				press(-6);
			} else {
				press(-7);
			}
		}
	}

	static TowerDefenseScreen newGame() throws Exception {
		start();
		toMenu();
		return menuEntry(1);
	}

	/** From the main menu: the menu entry (1 new game, 2 continue) and the battle once loaded. */
	static TowerDefenseScreen menuEntry(int entry) throws Exception {
		Object menu = field(canvas, MainCanvas.class, "menuScreen");
		pressUntil(-2, () -> ((Integer) field(menu, MenuScreen.class, "menuIndex")).intValue() == entry);
		// Cleared first, so the wait cannot pass on the previous game's flag.
		GameUtil.gameLoaded = false;
		press(-5);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameUtil.gameLoaded && GameUtil.gameState != 22;
			}
		}, 20000);
		return screen();
	}

	/** Moves the battle cursor (states 16, 18 and 21) to a grid cell. */
	static void moveTo(int col, int row) throws Exception {
		TowerDefenseScreen s = screen();
		pressUntil(-4, () -> s.cursorCol == col);
		// The direction is picked once: -1 lowers the row and -2 raises it.
		pressUntil(s.cursorRow > row ? -1 : -2, () -> s.cursorRow == row);
	}

	/** Builds base tower slot (0..3) on a free cell through the strip and back to the map. */
	static void build(int slot, int col, int row) throws Exception {
		TowerDefenseScreen s = screen();
		// (0,0) is a known start, and from row 0 the -1 below leaves the map into the strip.
		moveTo(0, 0);
		press(-1); // off the top of the map into the strip, slot 0
		pressUntil(-4, () -> s.selectedSlot == slot);
		press(-5);
		moveTo(col, row);
		// Fire places the tower and -7 closes the strip.
		press(-5, -7);
	}

	/** Opens the tower at a cell, steps to a strip slot and presses fire on it. */
	static void control(int col, int row, int slot) throws Exception {
		TowerDefenseScreen s = screen();
		moveTo(col, row);
		press(-5);
		pressUntil(-4, () -> s.selectedSlot == slot);
		press(-5);
	}

	/**
	 * Cuts the countdown to its last second and the random draws to 0, 1, 2, ... (the shortest
	 * spawn gaps, lanes in turn), then waits until the level's front half has all come.
	 */
	static void frontHalfOut(TowerDefenseScreen s) throws Exception {
		// Only the no-argument nextInt is overridden, yielding 0, 1, 2, ...
		s.random = new java.util.Random() {
			int next;

			public int nextInt() {
				return next++;
			}
		};
		// The timer is cut only once no level is pending.
		waitFor(() -> !s.levelPending, 3000);
		s.levelTimers[TowerDefenseScreen.level] = 1;
		waitFor(() -> TowerDefenseScreen.levelLoaded, 5000); // the countdown is over
		Thread countdown = (Thread) field(s, TowerDefenseScreen.class, "countdown");
		// The countdown thread ending marks that the front half has all spawned.
		waitFor(() -> !countdown.isAlive(), 30000);
	}

	/** Unlocks the levels the way a player does, with the billing stand-in switched to accept. */
	static void paid() throws Exception {
		// With paid set, sendMessage returns normally, so each run raises level by one.
		org.microemu.cldc.sms.Connection.paid = true;
		SkillManager.loadSaveData();
		// -2 -> -1 -> 0 takes two runs. Each run waits for level to rise and running to clear, so
		// runs never overlap.
		while (GameUtil.level < 0) {
			int level = GameUtil.level;
			ThreadLauncher.startFirstTask();
			waitFor(() -> GameUtil.level > level && !ThreadLauncher.running, 3000);
		}
	}

	static void waitFor(Callable<Boolean> cond, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + millis + " ms");
			}
			Thread.sleep(20);
		}
	}
}
