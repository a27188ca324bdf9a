/*
 * Runs one tower-defense battle screen on a 240x320 MIDP canvas. It loads packed images, keeps a
 * 6x6 tower grid, spawns each level's soldiers in two halves with an enemy hero between them, and
 * paints a different screen for each GameUtil.gameState value. update() is the per-tick state
 * machine: it waits for the kill counters kept in index 0 of preCounts and postCounts to reach the
 * level's totals, then clears the field, snapshots the game through saveStore, spawns the next
 * wave and switches gameState. Much of the state is static, so other code can read and change it,
 * including gold, the grids, the soldier array and the kill counters. loadAssets, or loadGame
 * which calls it, must run before update or paintScene, because it builds the images, shop
 * sprites, cursor and both LayerManagers. releaseImages drops all of these again.
 */
package Dota;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseSprite;
import unnamed.Hero;
import unnamed.Unit;

/**
 * Instances share the static fields below, and each constructor call replaces the shared effect
 * list and lock objects for every user of them.
 */
public final class TowerDefenseScreen {
	// -------------------------------------------------------------------------
	// ---- Services and shared state ----
	// -------------------------------------------------------------------------

	public Random random = new Random(System.currentTimeMillis());
	/**
	 * Shared monitor objects. The constructor assigns new ones through this, even though the
	 * fields are static.
	 */
	public static Object lock;
	public static Object moneyLock;

	/**
	 * Supplies the Graphics, font and flushGraphics used by helpers that take no Graphics
	 * argument, such as drawNumber, drawGold, drawLoadingBar and wrapText.
	 */
	public MainCanvas canvas;
	/**
	 * Gets the battle tick from update() only while battleRunning and inputEnabled are both true.
	 * paintScene also asks it to draw skills, and loadGame restores tower cooldowns through it.
	 */
	public SkillManager taskScheduler;

	/**
	 * Created with this screen and given every key code by handleKey.
	 */
	private TowerGameController controller;

	/**
	 * World-space layers for the cursor, hero, halo and soldiers. The cursor is appended first so
	 * it stays at index 0, which LayerManager paints on top, and the hero and halo are inserted at
	 * index 1 just under it. releaseImages sets this to null and initLevel rebuilds it.
	 */
	public static LayerManager layers;
	/**
	 * Holds only the four shop slot sprites and is painted at screen y 260, below the battlefield.
	 */
	private LayerManager backLayers;

	/**
	 * Cell size in pixels: cell (col, row) starts at world x col*40, y row*40. initLevel resets
	 * both values to 40.
	 */
	public int tileHeight = 40;
	public int tileWidth = 40;

	/**
	 * Horizontal camera position in world pixels. It is both the LayerManager view window x and
	 * the source x of drawBackground, so the field and its background scroll together. moveView
	 * sets it to 240 or 200.
	 */
	public int viewOffsetX;
	public int scrollOffset;
	/**
	 * Vertical paint offset of 20 px for the layers, which lines sprites up with the grid lines
	 * and background that also start at screen y 20.
	 */
	private int viewOffsetY;

	// -------------------------------------------------------------------------
	// ---- Level progression ----
	// -------------------------------------------------------------------------

	public static int level;

	/**
	 * Per-level soldier totals, indexed by level 1..8. Slots 0..preCounts[level]-1 form the front
	 * half and preCounts[level]..levelEnds[level]-1 the back half, so no entry may exceed 20, the
	 * size of soldiers.
	 */
	public static int[] levelEnds = new int[9];
	/**
	 * Index 0 is not a level. It counts kills in the current front half, and update() compares it
	 * with preCounts[level] to end that half. Indices 1..8 are filled by initLevel.
	 */
	public static int[] preCounts = new int[9];
	/**
	 * As in preCounts, index 0 counts back-half kills. For levels 1..7, postCounts[level] equals
	 * levelEnds[level] - preCounts[level]; for example, level 3 has 18 - 6 = 12 back soldiers.
	 */
	public static int[] postCounts = new int[9];

	/**
	 * Once set, the next update() pauses the canvas, cancels the skill timer and moves to state 24
	 * or 25 based on base hp.
	 */
	public static boolean gameOver;
	/**
	 * Set when a level must start. update() consumes it once, starting the countdown and the front
	 * wave.
	 */
	public boolean levelPending;

	// -------------------------------------------------------------------------
	// ---- Battlefield ----
	// -------------------------------------------------------------------------

	public static int[][] towerGrid = new int[6][6];
	/**
	 * towerGrid holds a code per cell: 0 means empty, and 53..70 are the codes createTower
	 * accepts. towers holds the matching Unit. Both are indexed [col][row], and the code that
	 * reads towers for an occupied cell assumes the two stay in step.
	 */
	public static Unit[][] towers = new Unit[6][6];
	/**
	 * initLevel resets every towerLevel entry to 1 and every cellFree entry to true.
	 */
	private int[][] towerLevel = new int[6][6];
	private boolean[][] cellFree = new boolean[6][6];

	/**
	 * Grid cell under the cursor. Columns above 5 lie outside the 6x6 grid, and drawTowerHp and
	 * drawEnemyHeroHp check for that before indexing the grid.
	 */
	public int cursorCol, cursorRow;

	/**
	 * Frame sequences repeat each frame index to hold it for several ticks. This walk cycle shows
	 * frames 0..3 for two ticks each, eight ticks in all.
	 */
	public static int[] soldierWalkFrames = new int[] { 0, 0, 1, 1, 2, 2, 3, 3 };

	public static int[] soldierAttackFrames = new int[] { 4, 4, 4, 4, 5, 5, 5, 5 };

	/**
	 * Slow and fast attacks stretch or shrink the same frames 4 and 5: six ticks each here,
	 * against three in the fast sequence.
	 */
	public static int[] soldierSlowAttackFrames = new int[] { 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5 };

	public static int[] soldierFastAttackFrames = new int[] { 4, 4, 4, 5, 5, 5 };

	/**
	 * Death plays frame 6 and then frame 7, five ticks each.
	 */
	public static int[] soldierDeathFrames = new int[] { 6, 6, 6, 6, 6, 7, 7, 7, 7, 7 };

	/**
	 * Hero idle alternates frames 0 and 1 for six ticks each. update() applies it through
	 * setHeroIdleFrames whenever the hero is revealed or its skill intro starts.
	 */
	private static int[] heroIdleFrames = new int[] { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 };

	public static int[] heroWalkFrames = new int[] { 2, 2, 3, 3, 4, 4, 5, 5 };

	public static int[] heroDeathFrames = new int[] { 8, 8, 8, 8, 8, 9, 9, 9, 9, 9 };
	/**
	 * Used for shop slot 2, and by clearLevel to reset every built tower to idle.
	 */
	public static int[] idleFrames = new int[] { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 };

	/**
	 * loadAssets applies frameCount9 to shop slot 1.
	 */
	public static int[] frameCount13 = new int[] { 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3 };
	public static int[] frameCount9 = new int[] { 2, 2, 2, 2, 2, 3, 3, 3, 3 };
	public static int[] frameCount7 = new int[] { 2, 2, 2, 3, 3, 3, 3 };
	public static int[] frameSeqA = new int[] { 4, 4, 4, 4, 4, 5, 5, 5, 5, 5 };
	public static int[] frameSeqB = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };
	public static int[] frameSeqC = new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 };

	/**
	 * Shared list of BaseSprite effects. clearLevel hides each one before emptying the list.
	 */
	public static Vector effects;

	/**
	 * Twenty soldier slots reused by both halves of every level. Each spawn call nulls all of them
	 * first, and null slots are skipped by placement, hit tests and clearing.
	 */
	public static unnamed.Enemy[] soldiers = new unnamed.Enemy[20];

	/**
	 * Per-slot flags. Spawning resets soldierHidden, and update() resets both flags for the back
	 * range before revealing it.
	 */
	private boolean[] soldierHidden = new boolean[20];
	private boolean[] soldierDone = new boolean[20];

	/**
	 * Shop slot or info tab index, 0..3. State 17 outlines it at x selectedSlot*42, and state 18
	 * previews the matching tower sheet at the cursor.
	 */
	public int selectedSlot;

	/**
	 * Raised when the enemy hero dies. Together with postCounts[0] reaching postCounts[level], it
	 * ends the level in update().
	 */
	public static boolean heroDead = false;
	/**
	 * Created by the first spawnHero and reused afterwards, with a new sheet for levels 2..8.
	 * releaseImages drops it.
	 */
	public Hero hero;
	/**
	 * True from the start of a back half until the level ends. drawEnemyHeroHp shows the hero's
	 * health only while it is set, and loadGame uses its saved value to choose what to respawn.
	 */
	public boolean heroAlive;

	// -------------------------------------------------------------------------
	// ---- Economy & vendor ----
	// -------------------------------------------------------------------------

	public static unnamed.Difficulty base;
	/**
	 * Player money, changed by the static kill rewards and by the synchronized addGold. initLevel
	 * starts it at 853.
	 */
	public static int gold;

	/**
	 * Four shop sprites built in loadAssets from heroSheetA..D. initLevel places them on the back
	 * layer at x 3, 43, 85 and 123.
	 */
	public Unit[] shopSlots = new Unit[4];

	/**
	 * Cursor in the 4x3 item shop. State 20 outlines the cell at x 71 + col*43, y 175 + row*43.
	 * State 21 cuts a 41x40 icon from equipmentImage at col*41, row*40.
	 */
	public int shopCol, shopRow;

	// -------------------------------------------------------------------------
	// ---- Timers ----
	// -------------------------------------------------------------------------

	public int[] levelTimers = new int[9];

	/**
	 * A new thread is built with this screen and started each time update() begins a level.
	 */
	private CountdownThread countdown;

	// -------------------------------------------------------------------------
	// ---- UI assets ----
	// -------------------------------------------------------------------------

	public static Image sceneImage, spareIcon, spareSheet, spareFrame, iconImage;

	public static Image borderImage, spareOverlay, frameImage, overlayImage, bombImage, panelImage, spareBanner;

	/**
	 * digitImage is a strip of 8x8 digit glyphs read by drawNumber and drawGold, with digit d at
	 * source x 8*d.
	 */
	private Image digitImage, barImage, dimImage, titleImage, lifeImage, towerMenuImage, backgroundImage;

	/**
	 * Loaded on first use by the paint code. releaseHelp drops loadingImage and helpImage, and
	 * releaseImages drops all four.
	 */
	public Image skillLoadingImage, loadingImage, skillIntroImage, helpImage;

	/**
	 * Shared by the win, loss and unlock-failure screens, and loaded on first use.
	 */
	private Image outcomeImage;

	/**
	 * Filled from the /tower resource pack in loadAssets and handed to unit constructors by
	 * createTower.
	 */
	public Image towerFrameA, towerFrameB, towerFrameC, towerFrameD, towerFrameE;
	public Image towerFrameF, towerFrameG, towerFrameH, towerFrameI, towerFrameJ, towerFrameK;
	public Image towerFrameX, towerFrameY, towerFrameZ;
	/**
	 * Base sheets for the four buildable towers. They back the shop slots, the placement preview
	 * in state 18, and codes 53, 57, 63 and 67 in createTower.
	 */
	public Image heroSheetA, heroSheetB, heroSheetC, heroSheetD;

	/**
	 * introBackground and introImage are loaded by loadIntroImage and cleared by releaseIntro.
	 * towerIntroImage is loaded by state 17.
	 */
	private Image introBackground, introImage, towerIntroImage;
	public Image heroIntroImage;

	public Image equipmentImage;

	// -------------------------------------------------------------------------
	// ---- Input & messaging ----
	// -------------------------------------------------------------------------

	public int selectedItem;
	/**
	 * Selects the status text drawn by drawMessage. 0 and any code without a case draw nothing.
	 */
	public static int messageCode;

	/**
	 * Single-image cursor sprite created once in loadAssets. initLevel appends it to layers, so it
	 * must exist before initLevel runs.
	 */
	private Sprite cursorSprite;

	/**
	 * update() forwards ticks to taskScheduler only while both of these are true. Otherwise only
	 * the hero's animation advances, which freezes the battle during intro screens.
	 */
	public boolean battleRunning = true;
	public boolean inputEnabled = true;

	// When cleared, update() blocks input and shows the enemy hero's skill
	// introduction.
	public static boolean skillPending = true;

	/**
	 * Cleared when a level starts, and set by loadGame when the save has no live hero. The level 8
	 * back-half branch of update() requires it.
	 */
	public static boolean levelLoaded;

	public static boolean fogActive = false;

	/**
	 * Index range of the active half. addKillReward, countSoldierKill and clearLevel treat
	 * soldierStart 0 as the front half, which holds because every back half of levels 1..7 starts
	 * above 0.
	 */
	public static int soldierStart, soldierEnd;

	/**
	 * Screen behind the overlays of states 26..29, which choose their backdrop from it.
	 */
	public static int previousScreen;

	/**
	 * Highlighted row, 0..6, in the game menu of state 26.
	 */
	public int menuCursor = 0;

	public static Object cameraLock;

	/**
	 * Obtained at the end of loadAssets. update() snapshots the game through it at every half
	 * boundary.
	 */
	public unnamed.SaveManager saveStore;

	public Image auxImage;

	/**
	 * Hold what moveView overwrote: the cursor row and the camera x before the move.
	 */
	public int savedCursorRow;
	public int savedViewOffset;

	public boolean battleActive = true;

	/**
	 * Creates the scheduler and controller around this screen, plus new shared locks and a new
	 * effect list. No image or layer is made here, so loadAssets or loadGame must follow before
	 * update or paintScene.
	 */
	public TowerDefenseScreen(MIDlet dlet, MainCanvas canvas) {
		this.canvas = canvas;
		this.taskScheduler = new SkillManager(this);
		this.controller = new TowerGameController(this);
		this.effects = new Vector();
		this.lock = new Object();
		this.cameraLock = new Object();
		this.moneyLock = new Object();

		System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}

	/**
	 * Advances the game one tick. The checks run in a fixed order: game over, pending level start,
	 * front-to-back switch, end of the back half, pending skill intro, and finally the battle
	 * tick. Later checks see the counters that earlier ones just reset in the same tick.
	 */
	public final void update() {
		if (this.gameOver) {
			MainCanvas.paused = true;
			// The result depends only on base hp at this point. Hp of 0 or less gives state 25,
			// whose screen reads as a loss. Any other value, as after finishing level 8, gives
			// state 24, the victory screen.
			if (this.base.hp <= 0) {
				System.out.println("你输了");

				SkillManager.timer.cancel();
				GameUtil.gameState = 25;
			} else {
				System.out.println("你赢了");

				SkillManager.timer.cancel();
				GameUtil.gameState = 24;
			}
			return; // an ended game starts no level behind its result screen
		}
		// An hp of 0 or less raises gameOver here. The state switch then happens on the following
		// tick.
		if (this.base.hp <= 0) {
			this.gameOver = true;
		}
		// Starts a level: clear what the previous one left, start the countdown thread, spawn the
		// front wave and point the soldier range at it. preCounts[0] is zeroed after spawning so
		// the front-half check below counts from scratch.
		if (this.levelPending) {
			clearLevel();
			levelLoaded = false;
			this.levelPending = false;

			System.out.println("*******************begin to count********");

			this.countdown = new CountdownThread(this);
			this.countdown.start();

			System.out.println("***********************end counting****************");

			spawnFrontSoldiers(level);
			this.preCounts[0] = 0;
			this.heroAlive = false;
			this.battleRunning = true;

			setSoldierRange(false);

			// Level 8 has no front soldiers because preCounts[8] is 0, so the hero flag is cleared
			// here before the level 8 branch below brings the hero in.
			if (level == 8) {
				heroDead = false;
			}
		}

		// Front half done, for example after 5 kills on level 1. The snapshot is taken before
		// clearing, then the hero and back wave are spawned. Zeroing preCounts[0] at the end keeps
		// this branch from firing again during the back half, since preCounts[level] is never 0
		// for levels 1..7.
		if ((this.preCounts[0] == this.preCounts[level]) && (level != 8)) {
			this.saveStore.snapshotGame();
			System.out.println("存档*********进入下半关，英雄出场");

			clearLevel();
			this.levelTimers[level] = 0;
			spawnHero(level);

			spawnBackSoldiers(level);

			// Moves soldierStart above 0, so kills from now on count into postCounts[0].
			setSoldierRange(true);

			// Only back-half slots are revealed, because spawnBackSoldiers created them hidden.
			for (int j = this.preCounts[level]; j < this.levelEnds[level]; j++) {
				if (soldiers[j] != null) {

					this.soldierHidden[j] = false;
					this.soldierDone[j] = false;

					soldiers[j].setVisible(true);
				}
			}
			heroDead = false;
			setHeroIdleFrames();
			this.hero.setVisible(true);

			// Index 1 puts the hero just under the cursor sprite at index 0 and above the halo
			// inserted earlier.
			layers.insert(this.hero, 1);
			// The camera jumps to world x 240, the right half where the hero (x 360) and the back
			// soldiers (x 360 or 440) start. State 19 then shows the hero's introduction, and
			// battleRunning false keeps the scheduler idle.
			moveView(240);
			GameUtil.gameState = 19;
			System.out.println(GameUtil.gameState);
			this.postCounts[0] = 0;
			this.heroAlive = true;
			this.battleRunning = false;
			this.preCounts[0] = 0;
			System.out.println("后半关初始化完成. ");
		} else if ((level == 8) && (levelLoaded) && (this.preCounts[0] == this.preCounts[level])) {
			this.saveStore.snapshotGame();
			System.out.println("存档*********入下半关，英雄出场");
			this.levelTimers[level] = 0;
			clearLevel();
			spawnHero(level);

			spawnBackSoldiers(level);

			heroDead = false;
			setHeroIdleFrames();
			this.hero.setVisible(true);

			layers.insert(this.hero, 1);
			moveView(240);
			GameUtil.gameState = 19;
			System.out.println(GameUtil.gameState);
			this.postCounts[0] = 0;
			this.heroAlive = true;
			this.battleRunning = false;
			this.preCounts[0] += 1;
			this.postCounts[8] = 0;
			System.out.println("后半关初始化完成. ");
		}

		// Back half done: every back soldier is counted and the hero is dead, for example 8 kills
		// plus the hero on level 1. levelPending makes the next tick start the following level. On
		// level 8, gameOver is set instead, and the next tick shows state 24 if base hp is still
		// above 0.
		if ((this.postCounts[0] == this.postCounts[level]) && (heroDead)) {
			this.saveStore.snapshotGame();
			System.out.println("************后半天结束. 存档内存*********");

			clearLevel();

			this.preCounts[0] = 0;
			heroDead = false;

			this.levelPending = true;
			this.heroAlive = false;

			// Cleared so that state 19 or 30 loads the picture again when next shown.
			this.heroIntroImage = null;

			if (level == 8) {
				this.gameOver = true;
			} else {
				level += 1;
			}

			// Runs after level may have been raised, so it clears flags across the new level's
			// range. On level 8 the range is empty because levelEnds[8] is 0.
			for (int j = 0; j < this.levelEnds[level]; j++) {
				this.soldierDone[j] = false;
			}
			this.postCounts[0] = 0;
		}

		// The flag is restored even when there is no hero, so a request made while hero is null is
		// dropped. Otherwise state 30 shows the hero's skill text with the camera at world x 200.
		if (!this.skillPending) {

			if (this.hero != null) {
				setHeroIdleFrames();
				this.inputEnabled = false;

				moveView(200);
				GameUtil.gameState = 30;
			}
			this.skillPending = true;
		}
		// With the battle stopped, only the hero's frame advances, so intro screens still animate
		// it. The scheduler gets no tick until both flags are true.
		if ((!this.battleRunning) || (!this.inputEnabled)) {
			if (this.hero != null) {
				this.hero.nextFrame();
			} else {
				System.out.println("*******hero is null ");
			}
		} else {
			this.taskScheduler.update();
		}
	}

	/**
	 * Stores the previous camera x and cursor row in the saved fields, then moves the 240x320
	 * layer window so it shows world x offset..offset+239. The background follows through
	 * viewOffsetX.
	 */
	private void moveView(int offset) {
		System.out.println("镜头开始移动");
		this.savedViewOffset = this.viewOffsetX;
		this.viewOffsetX = offset;
		this.savedCursorRow = this.cursorRow;
		layers.setViewWindow(offset, 0, 240, 320);
		System.out.println("镜头结束移动");
	}

	/**
	 * Animates the loading bar synchronously. Each pass draws the first i pixels of the top
	 * 14-pixel row of titleImage, anchored bottom-left at (0, 300), and flushes at once. i starts
	 * at start and grows by step while below end; for example, (50, 100, 3) draws widths 50, 53,
	 * ..., 98.
	 */
	private void drawLoadingBar(int start, int end, int step) {
		int i = start;
		while (i < end) {
			this.canvas.graphics.drawRegion(this.titleImage, 0, 0, i, 14, 0, 0, 300, 36);
			this.canvas.graphics.setColor(224, 176, 24);
			this.canvas.graphics.drawString("装载游戏中", 80, 303, 36);
			this.canvas.flushGraphics();
			i += step;
		}
	}

	/**
	 * Resets all per-game state to the start of level 1. It appends cursorSprite and the shop
	 * slots to new LayerManagers, so loadAssets must have created them first.
	 */
	private void initLevel() {
		System.out.println("begining****initing*****");
		GameUtil.damageDisabled = false;
		// A 240x320 buffer of 76800 pixels, all set to one ARGB value. createRGBImage with
		// processAlpha true keeps its alpha, and the paint code draws it across the whole screen
		// under dialogs and overlays.
		int[] pixels = new int[76800];
		for (int i = 0; i < 76800; i++) {
			pixels[i] = -1275068416;
		}
		this.dimImage = Image.createRGBImage(pixels, 240, 320, true);

		System.out.println("begin***inting***number");
		// Front soldier counts per level. Level 8 has none, so its front-half count matches as
		// soon as the level starts.
		this.preCounts[0] = 0;
		this.preCounts[1] = 5;
		this.preCounts[2] = 5;
		this.preCounts[3] = 6;
		this.preCounts[4] = 6;
		this.preCounts[5] = 6;
		this.preCounts[6] = 6;
		this.preCounts[7] = 6;
		this.preCounts[8] = 0;

		this.postCounts[0] = 0;
		this.postCounts[1] = 8;
		this.postCounts[2] = 10;
		this.postCounts[3] = 12;
		this.postCounts[4] = 14;
		this.postCounts[5] = 14;
		this.postCounts[6] = 14;
		this.postCounts[7] = 14;
		// Level 8 expects one back kill here, but update() lowers this to 0 when the level 8 hero
		// arrives.
		this.postCounts[8] = 1;

		// levelEnds[0] stays 0. Levels 4..7 use all 20 soldier slots.
		this.levelEnds[1] = 13;
		this.levelEnds[2] = 15;
		this.levelEnds[3] = 18;
		this.levelEnds[4] = 20;
		this.levelEnds[5] = 20;
		this.levelEnds[6] = 20;
		this.levelEnds[7] = 20;
		this.levelEnds[8] = 0;

		// Starting timer values per level, shown by drawTimer as 0:ss and zeroed when a back half
		// begins.
		this.levelTimers[1] = 15;
		this.levelTimers[2] = 25;
		this.levelTimers[3] = 30;
		this.levelTimers[4] = 35;
		this.levelTimers[5] = 40;
		this.levelTimers[6] = 45;
		this.levelTimers[7] = 45;
		this.levelTimers[8] = 40;
		System.out.println("ending***inting***number");

		// Camera, cursor and selections return to the left edge and the first slot, and the flags
		// return to their start values. levelPending true makes the first update() start level 1.
		level = 1;
		this.viewOffsetX = 0;
		this.scrollOffset = 0;
		this.viewOffsetY = 20;
		this.cursorCol = 0;
		this.cursorRow = 0;
		this.selectedItem = 0;
		this.selectedSlot = 0;
		this.tileWidth = 40;
		this.tileHeight = 40;
		this.shopCol = 0;
		this.shopRow = 0;

		// The base whose hp decides win or loss in update(). loadGame keeps the saved hp across
		// applyLevel.
		this.base = new unnamed.Difficulty(1);

		gold = 853;
		messageCode = 0;
		levelLoaded = false;
		this.gameOver = false;
		this.heroAlive = false;
		this.levelPending = true;
		this.battleRunning = true;
		this.inputEnabled = true;
		this.skillPending = true;
		this.savedCursorRow = 0;
		this.savedViewOffset = 0;
		this.battleActive = true;

		// The cursor goes in first so it stays at index 0 and is painted above everything later
		// inserted at index 1.
		layers = new LayerManager();
		layers.append(this.cursorSprite);
		layers.setViewWindow(this.viewOffsetX, 0, 240, 320);

		this.backLayers = new LayerManager();
		this.backLayers.append(this.shopSlots[0]);
		this.backLayers.append(this.shopSlots[1]);
		this.backLayers.append(this.shopSlots[2]);
		this.backLayers.append(this.shopSlots[3]);
		this.backLayers.setViewWindow(0, 0, 240, 320);

		// The slots sit about 40 px apart, so each lies close to the outline drawn at
		// selectedSlot*42 in state 17.
		this.shopSlots[0].setPosition(3, 1);
		this.shopSlots[1].setPosition(43, 1);
		this.shopSlots[2].setPosition(85, 0);
		this.shopSlots[3].setPosition(123, 1);

		// Every cell becomes empty: code 0, no Unit, level 1, free.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				towerGrid[i][j] = 0;
				this.towerLevel[i][j] = 1;
				towers[i][j] = null;
				this.cellFree[i][j] = true;
			}
		}
		System.out.println("ending****initing*****");
	}

	/**
	 * Loads the intro background once and the intro picture for path once. GameUtil.introImageLoaded is
	 * then set, and drawItemInfo skips this call while it stays set, so a new path is loaded only
	 * after releaseIntro.
	 */
	private void loadIntroImage(String path) {
		// A failed load leaves the field null, but the flag below is still set, so no retry
		// happens until releaseIntro.
		if (this.introBackground == null) {
			try {
				this.introBackground = Image.createImage("/introduce_yuangushouhuzhe.jpg");
			} catch (IOException caught) {
				IOException e = caught;
				e.printStackTrace();
			}
		}
		if (this.introImage == null) {
			try {
				this.introImage = Image.createImage(path);
			} catch (IOException caught) {
				IOException e = caught;
				e.printStackTrace();
			}
		}
		GameUtil.introImageLoaded = true;
	}

	/**
	 * Clears both pictures and the flag, so the next drawItemInfo call loads the picture for
	 * whatever entry is then selected.
	 */
	public final void releaseIntro() {
		this.introImage = null;
		this.introBackground = null;
		GameUtil.introImageLoaded = false;
	}

	/**
	 * Loads the help image once and sets GameUtil.helpImageLoaded, which state 26
	 * checks before calling this.
	 */
	private void loadHelpImage() {
		// A failed load still sets the flag, so state 26 does not call this again until
		// releaseHelp.
		if (this.helpImage == null) {
			try {
				this.helpImage = Image.createImage("/menu_help.jpg");
			} catch (IOException caught) {
				IOException e = caught;
				e.printStackTrace();
			}
		}
		GameUtil.helpImageLoaded = true;
	}

	/**
	 * Also drops loadingImage, which states 27 and 29 load again on demand.
	 */
	public final void releaseHelp() {
		this.helpImage = null;
		this.loadingImage = null;
		GameUtil.helpImageLoaded = false;
	}

	/**
	 * Builds the front wave for levelId in slots 0..preCounts[levelId]-1, all hidden, then spreads
	 * them over lanes. Each level reads its own sheet from the soldier pack by offset and length.
	 * Levels 3, 5 and 7 use Raider units and also load a bomb sheet, and the rest use Peasant.
	 * Level 8 creates no soldiers and only clears bombImage.
	 */
	private void spawnFrontSoldiers(int levelId) {
		System.out.println("inting***soldier 前半关！！！ ");
		// Every slot is nulled first, so soldiers left from the other half are neither placed nor
		// hit-tested.
		for (int i = 0; i < soldiers.length; i++) {
			soldiers[i] = null;
		}
		Image sheet;
		switch (levelId) {
		case 1:
			sheet = loadSpriteSheet("soldier", 3413, 1839);
			for (int j = 0; j < this.preCounts[1]; j++) {
				soldiers[j] = new unnamed.Peasant(sheet, 50, 40);
				soldiers[j].type = 1;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}
			break;

		case 2:
			sheet = loadSpriteSheet("soldier", 5256, 2244);
			for (int j = 0; j < this.preCounts[2]; j++) {
				soldiers[j] = new unnamed.Peasant(sheet, 50, 40);
				soldiers[j].type = 2;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			break;
		case 3:
			sheet = loadSpriteSheet("soldier", 11748, 2530);
			for (int j = 0; j < this.preCounts[3]; j++) {
				soldiers[j] = new unnamed.Raider(sheet, 50, 40);
				soldiers[j].type = 3;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			// bombImage is static and replaced only by bomb levels. Levels 1, 2, 4 and 6 keep
			// whatever sheet was there, and level 8 clears it.
			bombImage = loadSpriteSheet("bomb", 7262, 1185);
			break;
		case 4:
			sheet = loadSpriteSheet("soldier", 0, 1491);
			for (int j = 0; j < this.preCounts[4]; j++) {
				soldiers[j] = new unnamed.Peasant(sheet, 50, 40);
				soldiers[j].type = 4;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			break;

		case 5:
			sheet = loadSpriteSheet("soldier", 7504, 2137);
			for (int j = 0; j < this.preCounts[5]; j++) {
				soldiers[j] = new unnamed.Raider(sheet, 50, 40);
				soldiers[j].type = 5;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			bombImage = null;
			bombImage = loadSpriteSheet("bomb", 6646, 612);
			break;
		case 6:
			sheet = loadSpriteSheet("soldier", 1495, 1914);
			for (int j = 0; j < this.preCounts[6]; j++) {
				soldiers[j] = new unnamed.Peasant(sheet, 50, 40);
				soldiers[j].type = 6;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			break;
		case 7:
			sheet = loadSpriteSheet("soldier", 9645, 2099);
			for (int j = 0; j < this.preCounts[7]; j++) {
				soldiers[j] = new unnamed.Raider(sheet, 50, 40);
				soldiers[j].type = 7;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			bombImage = null;
			bombImage = loadSpriteSheet("bomb", 6117, 525);
			break;
		case 8:
			bombImage = null;
		}
		// placeSoldiers picks its range from the static level, not from levelId.
		placeSoldiers(false);
		System.out.println("ending*initing**soldier 前半关！！！");
	}

	/**
	 * Same as spawnFrontSoldiers, but fills slots preCounts[levelId]..levelEnds[levelId]-1, for
	 * example 5..12 on level 1. The slots are created hidden, and update() reveals them.
	 */
	private void spawnBackSoldiers(int levelId) {
		System.out.println("inting***soldier  后半关！！！！！！！");
		for (int i = 0; i < soldiers.length; i++) {
			soldiers[i] = null;
		}
		Image sheet;
		switch (levelId) {
		case 1:
			sheet = loadSpriteSheet("soldier", 3413, 1839);
			for (int j = this.preCounts[1]; j < this.levelEnds[1]; j++) {
				soldiers[j] = new unnamed.Peasant(sheet, 50, 40);
				soldiers[j].type = 1;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			break;

		case 2:
			sheet = loadSpriteSheet("soldier", 5256, 2244);
			for (int j = this.preCounts[2]; j < this.levelEnds[2]; j++) {
				soldiers[j] = new unnamed.Peasant(sheet, 50, 40);
				soldiers[j].type = 2;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			break;
		case 3:
			sheet = loadSpriteSheet("soldier", 11748, 2530);
			for (int j = this.preCounts[3]; j < this.levelEnds[3]; j++) {
				soldiers[j] = new unnamed.Raider(sheet, 50, 40);
				soldiers[j].type = 3;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			bombImage = loadSpriteSheet("bomb", 7262, 1185);
			break;
		case 4:
			sheet = loadSpriteSheet("soldier", 0, 1491);
			for (int j = this.preCounts[4]; j < this.levelEnds[4]; j++) {
				soldiers[j] = new unnamed.Peasant(sheet, 50, 40);
				soldiers[j].type = 4;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			break;

		case 5:
			sheet = loadSpriteSheet("soldier", 7504, 2137);
			for (int j = this.preCounts[5]; j < this.levelEnds[5]; j++) {
				soldiers[j] = new unnamed.Raider(sheet, 50, 40);
				soldiers[j].type = 5;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			bombImage = null;
			bombImage = loadSpriteSheet("bomb", 6646, 612);
			break;
		case 6:
			sheet = loadSpriteSheet("soldier", 1495, 1914);
			for (int j = this.preCounts[6]; j < this.levelEnds[6]; j++) {
				soldiers[j] = new unnamed.Peasant(sheet, 50, 40);
				soldiers[j].type = 6;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			break;
		case 7:
			sheet = loadSpriteSheet("soldier", 9645, 2099);
			for (int j = this.preCounts[7]; j < this.levelEnds[7]; j++) {
				soldiers[j] = new unnamed.Raider(sheet, 50, 40);
				soldiers[j].type = 7;
				soldiers[j].applyLevel();
				soldiers[j].setVisible(false);
				this.soldierHidden[j] = false;
			}

			bombImage = null;
			bombImage = loadSpriteSheet("bomb", 6117, 525);
			break;
		case 8:
			bombImage = null;
		}


		// Places only the back range, again chosen by the static level.
		placeSoldiers(true);
		System.out.println("ending*initing**soldier  后半关！！！！！！！");
	}

	/**
	 * Reuses one Hero across levels. The first call creates it with the level's sheet. Levels 2..8
	 * swap the sheet on an existing hero, while level 1 keeps its current one and creates the
	 * blood halo once. Level 8 uses 80x60 frames, the others 55x40. The hero ends hidden at world
	 * x 360 on a random row.
	 */
	private void spawnHero(int levelId) {
		System.out.println("inting***hero");
		if (this.hero != null)
			this.hero.resumeWalking();
		Image sheet;
		switch (levelId) {
		case 1:
			if (this.hero == null) {
				sheet = loadSpriteSheet("hero", 21512, 3228);
				this.hero = new Hero(sheet, 55, 40, this);
			}
			if (this.hero.bloodHalo == null) {
				this.hero.initHalo();
			}
			// The halo is inserted at index 1, after which update() inserts the hero at index 1,
			// above it.
			layers.insert(this.hero.bloodHalo, 1);
			this.hero.bloodHalo.setVisible(false);
			this.hero.type = 1;
			break;

		case 2:
			if (this.hero == null) {
				sheet = loadSpriteSheet("hero", 3072, 3856);
				this.hero = new Hero(sheet, 55, 40, this);
			} else {
				this.hero.setImage(loadSpriteSheet("hero", 3072, 3856), 55, 40);
			}
			this.hero.type = 2;

			break;

		case 3:
			if (this.hero == null) {
				sheet = loadSpriteSheet("hero", 6932, 3285);
				this.hero = new Hero(sheet, 55, 40, this);
			} else {
				this.hero.setImage(loadSpriteSheet("hero", 6932, 3285), 55, 40);
			}
			this.hero.type = 3;

			break;
		case 4:
			if (this.hero == null) {
				sheet = loadSpriteSheet("hero", 0, 3068);
				this.hero = new Hero(sheet, 55, 40, this);
			} else {
				this.hero.setImage(loadSpriteSheet("hero", 0, 3068), 55, 40);
			}
			this.hero.type = 4;

			break;

		case 5:
			if (this.hero == null) {
				sheet = loadSpriteSheet("hero", 24744, 2958);
				this.hero = new Hero(sheet, 55, 40, this);
			} else {
				this.hero.setImage(loadSpriteSheet("hero", 24744, 2958), 55, 40);
			}
			this.hero.type = 5;

			break;
		case 6:
			if (this.hero == null) {
				sheet = loadSpriteSheet("hero", 27706, 2583);
				this.hero = new Hero(sheet, 55, 40, this);
			} else {
				this.hero.setImage(loadSpriteSheet("hero", 27706, 2583), 55, 40);
			}
			this.hero.type = 6;

			break;
		case 7:
			if (this.hero == null) {
				sheet = loadSpriteSheet("hero", 10221, 3040);
				this.hero = new Hero(sheet, 55, 40, this);
			} else {
				this.hero.setImage(loadSpriteSheet("hero", 10221, 3040), 55, 40);
			}
			this.hero.type = 7;

			break;
		case 8:
			if (this.hero == null) {
				sheet = loadSpriteSheet("hero", 13265, 8243);
				this.hero = new Hero(sheet, 80, 60, this);
			} else {
				this.hero.setImage(loadSpriteSheet("hero", 13265, 8243), 80, 60);
			}
			this.hero.type = 8;

		}
		// Runs after the sheet and hero.type are set for the level.
		this.hero.configure();

		this.hero.setVisible(false);
		// nextInt() % 5 lies in -4..4, so the absolute value is a row 0..4; for example, -3 gives
		// row 3 at y 120. Row 5 is never chosen.
		int i = Math.abs(this.random.nextInt() % 5);

		this.hero.setPosition(360, i * this.tileHeight);
		System.out.println("ending***inting***hero");
	}

	/**
	 * Forwards a key code to the controller. Read errors are printed and otherwise ignored.
	 */
	public final void handleKey(int keyCode) {
		try {
			this.controller.handleKey(keyCode);
		} catch (IOException caught) {
			IOException e = caught;
			e.printStackTrace();
		}
	}

	/**
	 * Paints the screen for the current GameUtil.gameState, and states without a case draw
	 * nothing. Most battle states repaint the same stack: black fill, background at y 20, layers
	 * at (0, 20), shop strip at y 260, top bar with gold, base hp and timer, then the state's own
	 * text. Several images are loaded on the first paint of the state that needs them.
	 */
	public final void paintScene(Graphics g) {
		switch (GameUtil.gameState) {
		// Build placement: previews the selected tower at the cursor cell, outlines the cell in
		// red, and draws the grid lines.
		case 18:
			this.cursorSprite.setVisible(false);
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			drawBackground(g);

			// towerMenuImage, anchored bottom-left at (0, 320), is the bottom bar, and soft-key
			// labels are drawn at its two ends.
			g.drawImage(this.towerMenuImage, 0, 320, 36);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			g.setColor(224, 176, 24);
			g.drawString("菜单", 25, 320, 36);
			g.drawString("取消建塔", 228, 320, 40);
			drawBaseHp(g);
			drawTimer(g);

			// The cursor is placed in world coordinates, and painting the layers at viewOffsetY
			// shifts it down 20 px.
			this.cursorSprite.setPosition(this.cursorCol * this.tileWidth, this.cursorRow * this.tileHeight);

			layers.paint(g, 0, this.viewOffsetY);
			// The shop strip is painted at screen y 260, just below the 240 px field that starts
			// at y 20.
			this.backLayers.paint(g, 0, 260);
			drawGridLines(g);

			// selectedSlot 0..3 picks heroSheetA..D, the sheets behind the shop slots, and draws
			// the first 55x40 frame at the cell's screen position.
			switch (this.selectedSlot) {
			case 0:
				g.drawRegion(this.heroSheetA, 0, 0, 55, 40, 0, this.cursorCol * this.tileWidth, this.cursorRow * this.tileHeight + 20, 0);
				break;
			case 1:
				g.drawRegion(this.heroSheetB, 0, 0, 55, 40, 0, this.cursorCol * this.tileWidth, this.cursorRow * this.tileHeight + 20, 0);
				break;
			case 2:
				g.drawRegion(this.heroSheetC, 0, 0, 55, 40, 0, this.cursorCol * this.tileWidth, this.cursorRow * this.tileHeight + 20, 0);
				break;
			case 3:
				g.drawRegion(this.heroSheetD, 0, 0, 55, 40, 0, this.cursorCol * this.tileWidth, this.cursorRow * this.tileHeight + 20, 0);
			}

			g.setColor(255, 0, 0);
			// The outline starts one pixel left of the cell and 20 px down, matching the cell's
			// position on screen.
			g.drawRect(this.cursorCol * 40 - 1, this.cursorRow * 40 + 20, 40, 40);
			break;

		// Tower info. selectedItem is 0 for the base build menu or one of the tower codes 53..70,
		// and selectedSlot picks among up to four entries. drawNumber prints each price
		// right-aligned ending at x 240, and priced entries also step that shop sprite's
		// animation.
		case 17:
			if (this.towerIntroImage == null) {
				this.towerIntroImage = GameUtil.loadImage("/towerintroduce.jpg");
			}

			this.cursorSprite.setVisible(false);

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			drawBackground(g);
			g.drawImage(this.towerMenuImage, 0, 320, 36);

			layers.paint(g, 0, this.viewOffsetY);
			this.backLayers.paint(g, 0, 260);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();
			drawTimer(g);
			drawBaseHp(g);

			g.setColor(224, 176, 24);

			g.drawString("详细介绍", 10, 320, 36);
			g.drawString("返回", 217, 320, 40);
			g.setColor(255, 0, 0);
			switch (this.selectedItem) {
			case 0:
				g.drawString("扣钱:", 240, 265, 24);
				switch (this.selectedSlot) {
				case 0:
					this.shopSlots[0].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("人族箭塔", 120, 256, 36);
					drawNumber(100);
					break;
				case 1:
					this.shopSlots[1].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("人族魔法塔", 120, 256, 36);
					drawNumber(80);
					break;
				case 2:
					this.shopSlots[2].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("暗夜守护者", 120, 256, 36);
					drawNumber(150);
					break;
				case 3:
					this.shopSlots[3].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("暗夜奇迹古树", 120, 256, 36);
					drawNumber(120);
				}
				break;

			// Upgrade codes: slot 0 describes the tower's skill, and slot 1, when present, offers
			// a hero upgrade with its price.
			case 55:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能：加甲", 120, 256, 36);
					break;
				case 1:
					this.shopSlots[1].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("英雄船长", 120, 256, 36);
					g.drawString("扣钱:", 240, 265, 24);
					drawNumber(1500);
				}
				break;

			// For codes 56, 60, 62, 66 and 70, slots 1..3 read the equipment ids of the Unit at
			// the cursor. A tower must therefore sit on the cursor cell whenever one of these
			// codes is shown with a slot above 0.
			case 56:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能：溅射", 120, 256, 36);
					break;
				case 1:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillIndex);
					break;
				case 2:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillTimer);
					break;
				case 3:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillCount);
				}

				this.taskScheduler.drawSkills(g);
				break;

			case 60:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能:天火，对单体造成大量伤害", 120, 256, 36);
					break;
				case 1:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillIndex);
					break;
				case 2:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillTimer);
					break;
				case 3:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillCount);
				}

				this.taskScheduler.drawSkills(g);
				break;

			case 69:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能：拉风拉风", 120, 256, 36);
					break;
				case 1:
					this.shopSlots[1].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("英雄先知", 120, 256, 36);
					g.drawString("扣钱:", 240, 265, 24);
					drawNumber(2000);
				}
				break;

			case 61:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能：对火造成双倍伤害", 120, 256, 36);
					break;
				case 1:
					this.shopSlots[1].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("英雄冰女", 120, 256, 36);
					g.drawString("扣钱:", 240, 265, 24);
					drawNumber(1200);
				}
				break;

			case 59:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能：对冰三倍伤害", 120, 256, 36);
					break;
				case 1:
					this.shopSlots[1].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("英雄炎魔", 120, 256, 36);
					g.drawString("扣钱:", 240, 265, 24);
					drawNumber(1200);
				}
				break;

			case 62:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能：冰冻5秒，英雄3秒", 120, 256, 36);
					break;
				case 1:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillIndex);
					break;
				case 2:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillTimer);
					break;
				case 3:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillCount);
				}

				this.taskScheduler.drawSkills(g);
				break;

			case 65:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能：生命之力，加甲加血", 120, 256, 36);
					break;
				case 1:
					this.shopSlots[1].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("英雄恶魔猎手", 120, 256, 36);
					g.drawString("扣钱:", 240, 265, 24);
					drawNumber(2500);
				}
				break;

			case 66:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能：魔法抗性", 120, 256, 36);
					break;
				case 1:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillIndex);
					break;
				case 2:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillTimer);
					break;
				case 3:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillCount);
				}
				break;

			case 70:
				switch (this.selectedSlot) {
				case 0:
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("技能：缠绕", 120, 256, 36);
					break;
				case 1:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillIndex);
					break;
				case 2:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillTimer);
					break;
				case 3:
					drawItemName(g, towers[this.cursorCol][this.cursorRow].skillCount);
				}

				this.taskScheduler.drawSkills(g);
				break;

			case 57:
				g.drawString("扣钱:", 240, 265, 24);
				switch (this.selectedSlot) {
				case 0:
					this.shopSlots[0].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("人族高级魔法塔", 120, 256, 36);
					drawNumber(200);
				}
				break;

			case 63:
				g.drawString("扣钱:", 240, 265, 24);
				switch (this.selectedSlot) {
				case 0:
					this.shopSlots[0].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("暗夜战争古树", 120, 256, 36);
					drawNumber(400);
				}
				break;

			case 67:
				g.drawString("扣钱:", 240, 265, 24);
				switch (this.selectedSlot) {
				case 0:
					this.shopSlots[0].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("暗夜知识古树", 120, 256, 36);
					drawNumber(300);
				}
				break;

			case 64:
				g.drawString("扣钱:", 240, 265, 24);
				switch (this.selectedSlot) {
				case 0:
					this.shopSlots[0].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("暗夜生命之树", 120, 256, 36);
					drawNumber(1000);
				}
				break;

			case 58:
				g.drawString("扣钱:", 240, 265, 24);
				switch (this.selectedSlot) {
				case 0:
					this.shopSlots[0].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("火塔", 120, 256, 36);
					drawNumber(450);
					break;
				case 1:
					this.shopSlots[1].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("冰塔", 120, 256, 36);
					drawNumber(450);
				}
				break;

			case 68:
				g.drawString("扣钱:", 240, 265, 24);
				switch (this.selectedSlot) {
				case 0:
					this.shopSlots[0].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("暗夜风之古树", 120, 256, 36);
					drawNumber(800);
				}
				break;

			case 53:
				g.drawString("扣钱:", 240, 265, 24);
				switch (this.selectedSlot) {
				case 0:
					this.shopSlots[0].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("人族炮塔", 120, 256, 36);
					drawNumber(250);
				}

				break;
			case 54:
				g.drawString("扣钱:", 240, 265, 24);
				switch (this.selectedSlot) {
				case 0:
					this.shopSlots[0].nextFrame();
					g.drawImage(this.towerIntroImage, 240, 256, 40);
					g.drawString("人族高级箭塔", 120, 256, 36);
					drawNumber(600);
				}
			}

			// Shared by every selectedItem: status message, skill icons, cooldown overlay on the
			// first slot, and the red outline of the selected slot.
			drawMessage(g, messageCode);
			this.taskScheduler.drawSkills(g);

			drawSkillCooldown(g);

			g.setColor(255, 0, 0);
			g.drawRect(this.selectedSlot * 42, 260, 40, 40);
			break;

		// Enemy hero introduction shown when a back half starts. The picture is loaded on first
		// use and cleared by update() when the level ends, and the two text lines depend on level.
		case 19:
			if (this.heroIntroImage == null) {
				try {
					this.heroIntroImage = Image.createImage("/herointroduce.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			drawBackground(g);

			this.cursorSprite.setVisible(false);
			layers.paint(g, 0, this.viewOffsetY);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			g.drawImage(this.heroIntroImage, 0, 303, 36);
			// Only a 240x18 band of towerMenuImage, starting at source y 42, is used as the
			// soft-key bar on intro and dialog screens.
			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 320, 36);
			g.setColor(224, 176, 24);

			g.drawString("菜单", 25, 320, 36);

			g.drawString("跳过介绍", 228, 320, 40);

			drawBaseHp(g);
			drawTimer(g);
			// Two caption lines per level, 20 px apart, under the speaker name from drawCaption.
			switch (level) {
			case 1:
				drawCaption("食尸鬼：", 235, g);

				g.setColor(255, 255, 255);
				g.drawString("作为天灾军团出场率最高的我，", 0, 250, 0);
				g.drawString("当然会是第一个出场！", 0, 270, 0);
				break;

			case 2:
				drawCaption("隐形刺客：", 235, g);

				g.setColor(255, 255, 255);
				g.drawString("对于我在天灾，大家不要惊讶，", 0, 250, 0);
				g.drawString("这只不过是平常的六人黑而已。", 0, 270, 0);
				break;

			case 3:
				drawCaption("巫妖：", 235, g);

				g.setColor(255, 255, 255);
				g.drawString("其实我的真实身份并不是巫妖，", 0, 250, 0);
				g.drawString("而是一个彻彻底底的人妖！", 0, 270, 0);
				break;

			case 4:
				drawCaption("育母蜘蛛：", 235, g);

				g.setColor(255, 255, 255);
				g.drawString("我不仅仅是蜘蛛他妈，", 0, 250, 0);
				g.drawString("还他妈的是一只蜘蛛。", 0, 270, 0);
				break;

			case 5:
				drawCaption("深渊领主：", 235, g);

				g.setColor(255, 255, 255);
				g.drawString("请不要叫我大屁股，", 0, 250, 0);
				g.drawString("虽然我的屁股比较大。", 0, 270, 0);
				break;

			case 6:
				drawCaption("黑暗贤者：", 235, g);

				g.setColor(255, 255, 255);
				g.drawString("真的，请你们相信我，", 0, 250, 0);
				g.drawString("我肉死你们是不偿命的。", 0, 270, 0);
				break;

			case 7:
				drawCaption("死亡先知：", 235, g);

				g.setColor(255, 255, 255);
				g.drawString("曾经我是一个先知，", 0, 250, 0);
				g.drawString("有一天我死了，就变成了死亡先知。", 0, 270, 0);
				break;

			case 8:
				drawCaption("死亡骑士：", 235, g);

				g.setColor(255, 255, 255);
				g.drawString("以前哥是BOSS，在DOTA竟然沦落成", 0, 250, 0);
				g.drawString("奶爸谁说奶爸不能当后期。", 0, 270, 0);
			}

			break;

		// Item shop drawn over lifeImage. Base hp is green above 1000 and red otherwise. The
		// description for shopRow and shopCol goes through wrapText so long text breaks at screen
		// width.
		case 20:
			g.setColor(0, 0, 0);

			g.fillRect(0, 0, 240, 320);

			g.drawImage(this.barImage, 0, 0, 0);

			g.drawImage(this.towerMenuImage, 0, 320, 36);

			g.drawImage(this.lifeImage, 0, 303, 36);

			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 320, 36);
			drawGold();

			g.setColor(224, 176, 24);

			g.drawString("菜单", 25, 320, 36);
			g.drawString("返回", 217, 320, 40);

			g.setColor(252, 255, 0);
			// Cells are 43 px apart from (71, 175); for example, col 2 row 1 outlines at x 157, y
			// 218.
			g.drawRect(71 + this.shopCol * 43, 175 + this.shopRow * 43, this.tileWidth, this.tileHeight);

			drawBaseHp(g);
			drawTimer(g);
			drawMessage(g, messageCode);
			if (base.hp > 1000) {
				g.setColor(34, 115, 28);
			} else {
				g.setColor(255, 0, 0);
			}
			g.drawString(String.valueOf(base.hp), 50, 303, 40);
			// Rows 0 and 1 list equipment, and row 2 lists the base repair, upgrade and the
			// remaining extras.
			switch (this.shopRow) {
			case 0:
				switch (this.shopCol) {
				case 0:
					g.setColor(255, 207, 0);
					g.drawString("挑战头巾", 0, 22, 0);
					g.drawString("金钱：800", 0, 43, 0);
					g.drawString("属性", 0, 64, 0);
					g.setColor(255, 255, 255);
					g.drawString("增加30%的魔法抗性", 0, 85, 0);
					g.setColor(255, 0, 0);
					drawLeftLines(wrapText("效果无法与其他挑战头巾重叠"), 106, g);
					break;
				case 1:
					g.setColor(255, 207, 0);
					g.drawString("先锋盾", 0, 22, 0);
					g.drawString("金钱：1000", 0, 43, 0);
					g.drawString("属性", 0, 64, 0);
					g.setColor(255, 255, 255);
					g.drawString("增加300点生命", 0, 85, 0);
					g.setColor(255, 0, 0);
					drawLeftLines(wrapText("受到伤害时有50%的概率抵挡40点伤害"), 106, g);
					break;
				case 2:
					g.setColor(255, 207, 0);
					g.drawString("魔龙之心", 0, 22, 0);
					g.drawString("金钱：2000", 0, 43, 0);
					g.drawString("属性", 0, 64, 0);
					g.setColor(255, 255, 255);
					g.drawString("增加1000点生命", 0, 85, 0);
					g.setColor(255, 0, 0);
					drawLeftLines(wrapText("能提升携带者很多很多的生命"), 106, g);
					break;
				case 3:
					g.setColor(255, 207, 0);
					g.drawString("强袭装甲", 0, 22, 0);
					g.drawString("金钱：2500", 0, 43, 0);
					g.drawString("属性", 0, 64, 0);
					g.setColor(255, 255, 255);
					g.drawString("增加20点护甲", 0, 85, 0);
					g.setColor(255, 0, 0);
					drawLeftLines(wrapText("提升英雄一个等级的攻击速度"), 106, g);
				}
				break;
			case 1:
				switch (this.shopCol) {
				case 0:
					g.setColor(255, 207, 0);
					g.drawString("刷新球(点击使用)", 0, 22, 0);
					g.drawString("金钱：2000", 0, 43, 0);
					g.drawString("属性", 0, 64, 0);
					g.setColor(255, 255, 255);
					g.drawString("增加200点生命", 0, 85, 0);
					g.drawString("增加40点攻击力", 0, 106, 0);
					g.setColor(255, 0, 0);
					drawLeftLines(wrapText("立刻刷新所有的技能"), 127, g);
					g.drawString("冷却时间：160(120)秒", 0, 148, 0);
					break;
				case 1:
					g.setColor(255, 207, 0);
					g.drawString("哈拉利姆的神杖", 0, 22, 0);
					g.drawString("金钱：2000", 0, 43, 0);
					g.drawString("属性", 0, 64, 0);
					g.setColor(255, 255, 255);
					g.drawString("增加500点生命", 0, 85, 0);
					g.setColor(255, 0, 0);
					drawLeftLines(wrapText("提升英雄的最终奥义的效果(先知、冰女、炎魔)"), 106, g);
					break;
				case 2:
					g.setColor(255, 207, 0);
					g.drawString("蝴蝶", 0, 22, 0);
					g.drawString("金钱：2500", 0, 43, 0);
					g.drawString("属性", 0, 64, 0);
					g.setColor(255, 255, 255);
					g.drawString("增加60点攻击力", 0, 85, 0);
					g.setColor(255, 0, 0);
					drawLeftLines(wrapText("提升英雄一个等级的攻击速度"), 106, g);
					break;
				case 3:
					g.setColor(255, 207, 0);
					g.drawString("圣剑", 0, 22, 0);
					g.drawString("金钱：500", 0, 43, 0);
					g.drawString("属性", 0, 64, 0);
					g.setColor(255, 255, 255);
					g.drawString("增加200点攻击力", 0, 85, 0);
					g.setColor(255, 0, 0);
					drawLeftLines(wrapText("一把圣剑引发的血案说的就是它了"), 106, g);
				}
				break;
			case 2:
				switch (this.shopCol) {
				case 0:
					g.setColor(255, 207, 0);
					g.drawString("修理", 0, 22, 0);
					g.drawString("金钱：1000", 0, 43, 0);
					g.setColor(255, 255, 255);
					drawLeftLines(wrapText("增加生命之泉1000点生命，修理生命不会大于生命之泉的最大生命值"), 70, g);
					break;
				case 1:
					g.setColor(255, 207, 0);
					g.drawString("升级生命之泉", 0, 22, 0);
					g.drawString("升级等级2", 0, 43, 0);
					g.drawString("金钱：3000", 120, 43, 0);
					g.setColor(255, 255, 255);
					drawLeftLines(wrapText("5000点生命小兵自爆3倍"), 64, g);
					g.setColor(255, 207, 0);
					g.drawString("升级等级3", 0, 85, 0);
					g.drawString("金钱：5000", 120, 85, 0);
					g.setColor(255, 255, 255);
					drawLeftLines(wrapText("8000点生命小兵自爆2倍"), 106, g);
					g.setColor(255, 207, 0);
					g.drawString("升级等级4", 0, 127, 0);
					g.drawString("金钱：10000", 120, 127, 0);
					g.setColor(255, 255, 255);
					drawLeftLines(wrapText("10000点生命小兵自爆1倍"), 148, g);
					break;
				case 2:
					g.setColor(255, 207, 0);
					g.drawString("致富之路", 0, 22, 0);
					g.drawString("获得2000黄金", 0, 43, 0);
					g.setColor(255, 255, 255);
					drawLeftLines(wrapText("迈向致富之路(获得2000金钱),只需1元,发送短信秘籍1条(1元/条,不含通信费)。客服电话:0000-00000000"), 65, g);
					break;
				case 3:
					g.setColor(255, 207, 0);
					g.drawString("无敌", 0, 22, 0);
					g.drawString("金钱：3000", 0, 43, 0);
					g.setColor(255, 255, 255);
					drawLeftLines(wrapText("顶不住压力？快挂了？使用技能获得无敌5秒钟"), 70, g);
				}

			}

			break;

		// Equipment placement: the shop sprites are hidden, the cursor is shown, and the chosen
		// item's 41x40 icon is drawn on the cursor cell.
		case 21:
			if (this.equipmentImage == null) {
				this.equipmentImage = GameUtil.loadImage("/zhuangbei.jpg");
			}

			this.shopSlots[0].setVisible(false);
			this.shopSlots[1].setVisible(false);
			this.shopSlots[2].setVisible(false);
			this.shopSlots[3].setVisible(false);
			this.cursorSprite.setVisible(true);

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			drawBackground(g);

			g.drawRegion(this.equipmentImage, this.shopCol * 41, this.shopRow * 40, 41, 40, 0, this.cursorCol * 40, this.cursorRow * 40 + 20, 0);

			g.drawImage(this.towerMenuImage, 0, 320, 36);

			this.cursorSprite.setPosition(this.cursorCol * this.tileWidth, this.cursorRow * this.tileHeight);

			layers.paint(g, 0, this.viewOffsetY);
			this.backLayers.paint(g, 0, 260);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			g.setColor(224, 176, 24);

			g.drawString("确定购买", 5, 320, 36);
			g.drawString("取消购买", 228, 320, 40);

			drawTimer(g);

			drawBaseHp(g);
			drawMessage(g, messageCode);
			break;

		// Save dialog. The backdrop follows previousScreen: state 23 also repeats its item info,
		// and state 20 shows only the life pool image.
		case 27:
			if (this.loadingImage == null) {
				try {
					this.loadingImage = Image.createImage("/gamemenu_loading.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(this.towerMenuImage, 0, 320, 36);
			// Any previous state other than 18, 23 and 20 gets the plain battlefield backdrop.
			switch (this.previousScreen) {
			case 18:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);

				break;
			case 23:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);
				drawItemInfo(g);

				break;
			case 20:
				g.drawImage(this.lifeImage, 0, 303, 36);
				break;
			default:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);
			}

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			g.setColor(255, 255, 255);
			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 320, 36);
			g.setColor(224, 176, 24);

			g.drawString("确定", 25, 320, 36);
			g.drawString("返回", 217, 320, 40);

			g.drawImage(this.loadingImage, 54, 100, 0);

			g.drawString("保存游戏中！", 75, 147, 36);
			drawBaseHp(g);

			drawTimer(g);
			break;

		// Item info screen: the full battlefield plus drawItemInfo for the current selection.
		case 23:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			drawBackground(g);

			g.drawImage(this.towerMenuImage, 0, 320, 36);

			this.cursorSprite.setVisible(false);
			layers.paint(g, 0, this.viewOffsetY);
			this.backLayers.paint(g, 0, 260);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			g.setColor(224, 176, 24);
			g.drawString("菜单", 25, 320, 36);
			g.drawString("返回", 217, 320, 40);

			drawBaseHp(g);

			drawTimer(g);
			drawItemInfo(g);
			break;

		// Victory screen. dimImage is drawn over everything painted before it, and the outcome
		// panel and text go on top.
		case 24:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			drawBackground(g);

			if (this.outcomeImage == null) {
				try {
					this.outcomeImage = Image.createImage("/outcome.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}

			g.drawRegion(this.towerMenuImage, 0, 0, 240, 40, 0, 0, 305, 36);

			this.cursorSprite.setVisible(false);
			layers.paint(g, 0, this.viewOffsetY);
			this.backLayers.paint(g, 0, 260);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();
			drawBaseHp(g);
			drawTimer(g);

			g.setColor(224, 176, 24);
			g.drawString("菜单", 25, 320, 36);
			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 305, 20);
			g.drawString("返回", 217, 320, 40);

			g.drawImage(this.dimImage, 0, 0, 0);
			g.drawRegion(this.towerMenuImage, 0, 42, 150, 18, 0, 0, 305, 20);
			g.drawString("确定", 25, 320, 36);

			g.drawImage(this.outcomeImage, 15, 90, 0);
			g.setColor(233, 186, 50);

			g.drawString("胜利！", 100, 125, 0);
			break;

		// Loss screen, laid out like the victory screen with different text.
		case 25:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);

			if (this.outcomeImage == null) {
				try {
					this.outcomeImage = Image.createImage("/outcome.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}
			drawBackground(g);

			g.drawRegion(this.towerMenuImage, 0, 0, 240, 40, 0, 0, 305, 36);

			this.cursorSprite.setVisible(false);
			layers.paint(g, 0, this.viewOffsetY);
			this.backLayers.paint(g, 0, 260);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();
			drawBaseHp(g);
			drawTimer(g);

			g.setColor(224, 176, 24);
			g.drawString("菜单", 25, 320, 36);
			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 305, 20);
			g.drawString("返回", 217, 320, 40);

			g.drawImage(this.dimImage, 0, 0, 0);
			g.drawRegion(this.towerMenuImage, 0, 42, 150, 18, 0, 0, 305, 20);
			g.drawString("确定", 25, 320, 36);

			g.drawImage(this.outcomeImage, 15, 90, 0);
			g.setColor(233, 186, 50);

			g.drawString("游戏失败！", 85, 125, 0);
			break;

		// Main battle view. The cursor is visible, and the lower right shows the health of the
		// tower or of the enemy hero, depending on the cursor cell.
		case 16:
			this.cursorSprite.setVisible(true);

			g.setColor(0, 0, 0);

			g.fillRect(0, 0, 240, 320);
			drawBackground(g);

			g.drawImage(this.towerMenuImage, 0, 320, 36);

			this.cursorSprite.setPosition(this.cursorCol * this.tileWidth, this.cursorRow * this.tileHeight);

			layers.paint(g, 0, this.viewOffsetY);
			this.backLayers.paint(g, 0, 260);
			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			g.setColor(224, 176, 24);
			g.drawString("菜单", 25, 320, 36);
			g.drawString("生命之泉", 228, 320, 40);
			drawTimer(g);
			drawBaseHp(g);

			drawTowerHp(g);

			drawEnemyHeroHp(g);

			break;

		// Unlock dialog. A negative GameUtil.level shows the unlock prompt with message number
		// GameUtil.level + 3, so -2 shows 1. Zero or above shows the verified text.
		case 31:
			if (this.skillIntroImage == null) {
				try {
					this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}
			this.cursorSprite.setVisible(false);

			layers.paint(g, 0, this.viewOffsetY);
			this.backLayers.paint(g, 0, 260);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			drawBaseHp(g);

			drawTimer(g);

			g.drawImage(this.dimImage, 0, 0, 0);
			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 320, 36);
			g.setColor(224, 176, 24);
			g.drawString("确定", 25, 320, 36);
			g.drawString("返回", 217, 320, 40);

			if (GameUtil.level < 0) {
				g.drawImage(this.skillIntroImage, 12, 46, 0);

				g.setColor(233, 186, 50);

				g.drawString("开启所有关卡", 20, 55, 0);
				g.drawString("开启所有关卡。只需2元，", 20, 75, 0);
				g.drawString("发送短信秘籍2条", 20, 95, 0);
				g.drawString("(1元/条，不含通信费)", 20, 115, 0);
				g.drawString("即可终身永久开启使用，", 20, 135, 0);
				int i = GameUtil.level + 3;
				g.drawString("当前发送第" + String.valueOf(i) + "条短信", 20, 155, 0);
				g.drawString("客服电话:0000-00000000", 20, 175, 0);
				if (ThreadLauncher.running)
					g.drawString("正在发送短信中", 20, 195, 0);
			} else {
				g.drawImage(this.skillIntroImage, 12, 46, 0);

				g.setColor(233, 186, 50);

				g.drawString("成功验证", 20, 55, 0);
				g.drawString("请尽情享受游戏中的乐趣", 20, 85, 0);
				g.drawString("如有疑问，请拨打客服电话", 20, 105, 0);
				g.drawString("客服电话:0000-00000000", 20, 125, 0);
			}
			break;

		// Unlock-failure dialog, laid out like the result screens.
		case 32:
			if (this.outcomeImage == null) {
				try {
					this.outcomeImage = Image.createImage("/outcome.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}
			this.cursorSprite.setVisible(false);
			layers.paint(g, 0, this.viewOffsetY);
			this.backLayers.paint(g, 0, 260);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();
			drawBaseHp(g);
			drawTimer(g);

			g.setColor(224, 176, 24);
			g.drawString("菜单", 25, 320, 36);
			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 305, 20);
			g.drawString("返回", 217, 320, 40);

			g.drawImage(this.dimImage, 0, 0, 0);
			g.drawRegion(this.towerMenuImage, 0, 42, 150, 18, 0, 0, 305, 20);
			g.drawString("确定", 25, 320, 36);

			g.drawImage(this.outcomeImage, 15, 90, 0);
			g.setColor(233, 186, 50);

			g.drawString("开启关卡失败！", 60, 125, 0);
			break;

		// Enemy hero skill introduction, entered from update() when skillPending is cleared. The
		// second line states the level's hero skill, and level 8 has only one line.
		case 30:
			if (this.heroIntroImage == null) {
				try {
					this.heroIntroImage = Image.createImage("/herointroduce.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}
			g.setColor(0, 0, 0);

			g.fillRect(0, 0, 240, 320);

			drawBackground(g);

			this.cursorSprite.setVisible(false);

			layers.paint(g, 0, this.viewOffsetY);

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			g.drawImage(this.heroIntroImage, 0, 303, 36);

			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 320, 36);
			g.setColor(224, 176, 24);

			g.drawString("菜单", 25, 320, 36);

			g.drawString("跳过介绍", 228, 320, 40);

			drawBaseHp(g);

			drawTimer(g);

			switch (level) {
			case 1:
				drawCaption("食尸鬼：", 235, g);

				g.setColor(255, 255, 255);

				g.drawString("小的们，给我上", 0, 250, 0);
				g.drawString("吸血：攻击吸取20%的生命", 0, 300, 36);
				break;

			case 2:
				drawCaption("隐形刺客：", 235, g);

				g.setColor(255, 255, 255);
				g.drawString("我不仅黑，还要黑你屏", 0, 250, 0);
				g.drawString("放雾：遮蔽一定范围，塔不能攻击。", 0, 300, 36);
				break;

			case 3:
				drawCaption("巫妖：", 235, g);

				g.setColor(255, 255, 255);

				g.drawString("让你们见识一下人妖王的力量", 0, 250, 0);
				g.drawString("冰冻：冻住前四排的塔。", 0, 300, 36);
				break;

			case 4:
				drawCaption("育母蜘蛛：", 235, g);

				g.setColor(255, 255, 255);

				g.drawString("作为一名蜘蛛，不放网显得不专业", 0, 250, 0);
				g.drawString("放网：蜘蛛在网内隐身", 0, 300, 36);
				break;

			case 5:
				drawCaption("深渊领主：", 235, g);

				g.setColor(255, 255, 255);

				g.drawString("屁股一扭，地动山摇。", 0, 250, 0);
				g.drawString("炎爆：对某范围内的塔造成伤害", 0, 300, 36);
				break;

			case 6:
				drawCaption("黑暗贤者：", 235, g);

				g.setColor(255, 255, 255);

				g.drawString("大家别靠近我，我是非常危险的。", 0, 250, 0);
				g.drawString("等离子盾：对英雄范围内伤害。", 0, 300, 36);
				break;

			case 7:
				drawCaption("死亡先知：", 235, g);

				g.setColor(255, 255, 255);

				g.drawString("你们猜猜我推一个波能推多远？", 0, 250, 0);
				g.drawString("食腐群：对三行的塔造成伤害", 0, 300, 36);
				break;

			case 8:
				drawCaption("死亡骑士：", 235, g);

				g.setColor(255, 255, 255);

				g.drawString("我那么强，还需要用技能吗？", 0, 250, 0);
			}

			break;
		// Help overlay drawn over the previous screen's backdrop.
		case 28:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(this.towerMenuImage, 0, 320, 36);
			if (this.helpImage == null) {
				try {
					this.helpImage = Image.createImage("/menu_help.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}
			// As in the save dialog, but state 23 falls to the default backdrop without item info.
			switch (this.previousScreen) {
			case 18:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);

				break;
			case 20:
				g.drawImage(this.lifeImage, 0, 303, 36);
				break;
			default:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);
			}

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			drawBaseHp(g);

			drawTimer(g);

			g.drawImage(this.dimImage, 0, 0, 0);
			g.drawImage(this.helpImage, 28, 30, 0);
			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 320, 36);
			g.setColor(224, 176, 24);
			g.drawString("确定", 25, 320, 36);

			g.drawString("返回", 217, 320, 40);

			g.setColor(255, 255, 255);
			g.drawString("游戏帮助", 90, 48, 0);
			g.drawString("介绍:小兵到达最左", 50, 70, 0);

			g.drawString("边自爆,造成剩余生", 50, 90, 0);

			g.drawString("命几倍伤害", 50, 110, 0);

			g.drawString("确认:5键或确认键", 50, 130, 0);

			g.drawString("光标:方向或数字键", 50, 150, 0);

			g.setColor(255, 0, 0);
			g.drawString("其中46键能移动屏幕", 50, 170, 0);
			g.setColor(255, 255, 255);
			g.drawString("保存游戏：", 50, 190, 0);
			g.drawString("只能保存每半关状态", 50, 210, 0);

			break;
		// Quit confirmation overlay, with the same backdrop choice as the save dialog.
		case 29:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);

			if (this.loadingImage == null) {
				try {
					this.loadingImage = Image.createImage("/gamemenu_loading.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}
			g.drawImage(this.towerMenuImage, 0, 320, 36);
			switch (this.previousScreen) {
			case 18:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);

				break;
			case 23:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);
				drawItemInfo(g);

				break;
			case 20:
				g.drawImage(this.lifeImage, 0, 303, 36);
				break;
			default:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);
			}

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			drawBaseHp(g);
			drawTimer(g);

			g.drawImage(this.dimImage, 0, 0, 0);
			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 320, 36);
			g.setColor(224, 176, 24);

			g.drawString("退出", 25, 320, 36);

			g.drawString("返回", 217, 320, 40);

			g.drawImage(this.loadingImage, 54, 100, 0);

			g.drawString("退出程序？", 79, 147, 36);
			break;

		case 26:
			// The help image is loaded once
			// until releaseHelp.
			if (!GameUtil.helpImageLoaded) {
				loadHelpImage();

			}
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 320);

			g.drawImage(this.towerMenuImage, 0, 320, 36);

			// Same backdrop choice as the save dialog, then the dimmed game menu on top.
			switch (this.previousScreen) {
			case 18:
				drawBackground(g);
				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);

				break;
			case 23:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);

				drawItemInfo(g);

				break;
			case 20:
				g.drawImage(this.lifeImage, 0, 303, 36);
				break;
			default:
				drawBackground(g);

				this.cursorSprite.setVisible(false);
				layers.paint(g, 0, this.viewOffsetY);
				this.backLayers.paint(g, 0, 260);
			}

			g.drawImage(this.barImage, 0, 0, 0);
			drawGold();

			drawBaseHp(g);
			drawTimer(g);

			g.drawImage(this.dimImage, 0, 0, 0);
			g.drawImage(this.helpImage, 28, 30, 0);
			g.drawRegion(this.towerMenuImage, 0, 42, 240, 18, 0, 0, 320, 36);
			g.setColor(224, 176, 24);
			g.drawString("进入选项", 10, 320, 36);

			g.drawString("返回", 217, 320, 40);

			// All seven entries are drawn in the normal color first. The entry at menuCursor is
			// then redrawn in the highlight color over its own text.
			g.setColor(255, 255, 255);
			g.drawString("游戏菜单", 90, 48, 0);
			g.setColor(233, 186, 50);

			// The sound entry shows 关 while music is on and 开 while it is off.
			if (this.canvas.musicOn) {
				g.drawString("关", 140, 120, 0);
			} else {
				g.drawString("开", 140, 120, 0);
			}
			g.drawString("回到游戏", 90, 80, 0);

			g.drawString("保存游戏", 90, 100, 0);

			g.drawString("声音", 90, 120, 0);

			g.drawString("帮助", 108, 140, 0);

			g.drawString("道具商店", 90, 160, 0);

			g.drawString("返回主菜单", 80, 180, 0);

			g.drawString("退出程序", 90, 200, 0);

			g.setColor(47, 115, 24);

			// Rows are 20 px apart from y 80, so menuCursor 0..6 maps to y 80..200.
			switch (this.menuCursor) {
			case 0:
				g.drawString("回到游戏", 90, 80, 0);

				break;
			case 1:
				g.drawString("保存游戏", 90, 100, 0);

				break;
			case 2:
				g.drawString("声音", 90, 120, 0);
				if (this.canvas.musicOn)
					g.drawString("关", 140, 120, 0);
				else {
					g.drawString("开", 140, 120, 0);
				}

				break;
			case 3:
				g.drawString("帮助", 108, 140, 0);

				break;
			case 4:
				g.drawString("道具商店", 90, 160, 0);

				break;
			case 5:
				g.drawString("返回主菜单", 80, 180, 0);

				break;
			case 6:
				g.drawString("退出程序", 90, 200, 0);
			}

			drawMessage(g, messageCode);
		}
	}

	/**
	 * Moves the cursor off an occupied cell to a nearby empty one. At distance d = 1, 2, ... it
	 * tests the cells d below, above, right and left, then the four diagonals, with each
	 * coordinate clamped to 0..5, and stops at the first empty one. For example, an occupied (2,2)
	 * with (2,3) empty moves to row 3. After nine distances it gives up and leaves the cursor in
	 * place, which also ends the loop on a full grid. The cursor must start inside the grid.
	 */
	public final void moveCursorToFreeCell() {
		// search outward one ring at a time for an empty cell
		int level = 1;
		int tries = 0;
		while (towerGrid[this.cursorCol][this.cursorRow] != 0) {
			System.out.println("次数是" + tries);

			int newUp = this.cursorRow - level;
			int newDown = this.cursorRow + level;
			int newLeft = this.cursorCol - level;
			int newRight = this.cursorCol + level;

			// Clamping can make a candidate equal the cursor cell itself, which is occupied, so
			// that test simply fails.
			if (newRight > 5) {
				newRight = 5;
			}
			if (newLeft < 0) {
				newLeft = 0;
			}
			if (newUp < 0) {
				newUp = 0;
			}
			if (newDown > 5) {
				newDown = 5;
			}

			if (towerGrid[this.cursorCol][newDown] == 0) {
				this.cursorRow = newDown;
				break;
			}
			if (towerGrid[this.cursorCol][newUp] == 0) {
				this.cursorRow = newUp;
				break;
			}
			if (towerGrid[newRight][this.cursorRow] == 0) {
				this.cursorCol = newRight;
				break;
			}
			if (towerGrid[newLeft][this.cursorRow] == 0) {
				this.cursorCol = newLeft;
				break;
			}

			if (towerGrid[newRight][newDown] == 0) {
				this.cursorCol = newRight;
				this.cursorRow = newDown;
				break;
			}
			if (towerGrid[newLeft][newDown] == 0) {
				this.cursorCol = newLeft;
				this.cursorRow = newDown;
				break;
			}
			if (towerGrid[newRight][newUp] == 0) {
				this.cursorCol = newRight;
				this.cursorRow = newUp;
				break;
			}
			if (towerGrid[newLeft][newUp] == 0) {
				this.cursorCol = newLeft;
				this.cursorRow = newUp;
				break;
			}

			level++;

			tries++;
			if (tries > 8) {
				System.out.println("次数太多");
				break;
			}
		}
	}

	/**
	 * The cap j starts at 1, so the first six soldiers take one lane each. On level 1's back half,
	 * the seventh and eighth then land in two different lanes. The range comes from the static
	 * level and backHalf, and null slots are skipped without using a lane.
	 */
	private void placeSoldiers(boolean backHalf) {
		// spread soldiers over the six lanes, raising the per-lane limit once every lane is full
		int[] laneCounts = new int[6];
		int j = 1;
		boolean full = false;
		for (int i = 0; i < 6; i++) {
			laneCounts[0] = 0;
		}
		int k;
		int end;
		if (backHalf) {
			k = this.preCounts[level];
			end = this.levelEnds[level];
		} else {
			k = 0;
			end = this.preCounts[level];
		}
		for (int i = k; i < end; i++) {
			if (soldiers[i] == null)
				continue;
			int placed = 0;
			while (placed == 0) {
				// nextInt() % 6 lies in -5..5, so Math.abs gives a lane 0..5.
				int lane = Math.abs(this.random.nextInt() % 6);
				if (laneCounts[lane] < j) {
					switch (lane) {
					case 4:
					case 5:
					case 0:
					case 1:
						// Lanes 0, 1, 4 and 5 start at world x 440, and lanes 2 and 3 at 360. y is
						// lane*40, so lane 4 is at y 160.
						soldiers[i].setPosition(440, lane * this.tileHeight);
						break;
					case 2:
					case 3:
						soldiers[i].setPosition(360, lane * this.tileHeight);
					}

					laneCounts[lane] += 1;
					placed = 1;
					continue;
				}
				// full ends true only when no lane is below j. The first lane found below the cap
				// breaks out with full false.
				for (int i2 = 0; i2 < 6; i2++) {
					if (laneCounts[i2] < j) {
						full = false;
						break;
					}
					full = true;
				}

				if (full) {
					j++;

					full = false;
				}
			}
		}
	}

	/**
	 * Logs instead of failing when no hero exists yet.
	 */
	public final void setHeroWalkFrames() {
		if (this.hero != null)
			this.hero.setFrameSequence(heroWalkFrames);
		else
			System.out.println("*******hero is null ");
	}

	private void setHeroIdleFrames() {
		if (this.hero != null)
			this.hero.setFrameSequence(heroIdleFrames);
		else
			System.out.println("*******hero is null ");
	}

	/**
	 * Synchronized on this screen. A negative amount deducts, and the new balance is logged.
	 */
	public final synchronized void addGold(int amount) {
		gold += amount;

		System.out.println("中国移动xxoo你,扣费成功,剩余" + gold);
	}

	/**
	 * Takes a signed change, so a cost is passed as a negative number. With gold 853, -100 leaves
	 * 753 and is affordable, while -900 would leave -47 and is not. It only checks and never
	 * changes gold.
	 */
	public final synchronized boolean canAfford(int amount) {
		int i = gold + amount;
		System.out.println("当前玩家所有的金钱为：" + gold);
		System.out.println("当前要建的这个塔钱是：" + -amount);

		if (i >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Draws value right-aligned, last digit ending at x 240 with its bottom at y 300, one 8 px
	 * glyph per digit. A digit is drawn only when the value reaches that place, so leading zeros
	 * are dropped and inner zeros kept: 1500 draws 1, 5, 0, 0 with right edges at 216, 224, 232
	 * and 240. Values of 10000 or more add a fifth digit at 208.
	 */
	private void drawNumber(int value) {
		if (value / 10000 > 0) {
			this.canvas.graphics.drawRegion(this.digitImage, 8 * (value / 10000), 0, 8, 8, 0, 208, 300, 40);

			if (value / 1000 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (value / 1000 % 10), 0, 8, 8, 0, 216, 300, 40);
			}
			if (value / 100 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (value / 100 % 10), 0, 8, 8, 0, 224, 300, 40);
			}
			if (value / 10 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (value / 10 % 10), 0, 8, 8, 0, 232, 300, 40);
			}
			this.canvas.graphics.drawRegion(this.digitImage, 8 * (value % 10), 0, 8, 8, 0, 240, 300, 40);
		} else {
			if (value / 1000 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (value / 1000), 0, 8, 8, 0, 216, 300, 40);
			}

			if (value / 100 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (value / 100 % 10), 0, 8, 8, 0, 224, 300, 40);
			}
			if (value / 10 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (value / 10 % 10), 0, 8, 8, 0, 232, 300, 40);
			}
			this.canvas.graphics.drawRegion(this.digitImage, 8 * (value % 10), 0, 8, 8, 0, 240, 300, 40);
		}
	}

	/**
	 * Draws gold with top-left glyphs at y 6. Below 10000 the units digit always sits at x 44 and
	 * higher digits extend left, so 853 draws 8 at 28, 5 at 36 and 3 at 44. From 10000 up, the
	 * five digits run from 20 to 52.
	 */
	private void drawGold() {
		if (gold / 10000 > 0) {
			this.canvas.graphics.drawRegion(this.digitImage, 8 * (gold / 10000), 0, 8, 8, 0, 20, 6, 0);
			if (gold / 1000 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (gold / 1000 % 10), 0, 8, 8, 0, 28, 6, 0);
			}
			if (gold / 100 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (gold / 100 % 10), 0, 8, 8, 0, 36, 6, 0);
			}
			if (gold / 10 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (gold / 10 % 10), 0, 8, 8, 0, 44, 6, 0);
			}
			this.canvas.graphics.drawRegion(this.digitImage, 8 * (gold % 10), 0, 8, 8, 0, 52, 6, 0);
		} else {
			if (gold / 1000 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (gold / 1000), 0, 8, 8, 0, 20, 6, 0);
			}

			if (gold / 100 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (gold / 100 % 10), 0, 8, 8, 0, 28, 6, 0);
			}
			if (gold / 10 > 0) {
				this.canvas.graphics.drawRegion(this.digitImage, 8 * (gold / 10 % 10), 0, 8, 8, 0, 36, 6, 0);
			}

			this.canvas.graphics.drawRegion(this.digitImage, 8 * (gold % 10), 0, 8, 8, 0, 44, 6, 0);
		}
	}

	/**
	 * True when the live enemy hero or a live soldier (state != 3) is on the cursor row and
	 * less than one tile from the cursor column. e.g. cursorCol 2 is x 80, and a sprite at x 100
	 * is 20 px away, which counts.
	 */
	public final boolean hasSoldierAtCursor() {
		if ((this.hero != null) && (this.hero.state != 3) && (this.hero.getY() == this.cursorRow * this.tileHeight) && (Math.abs(this.hero.getX() - this.cursorCol * this.tileWidth) < this.tileWidth)) {
			return true;
		}

		// Scans both halves up to levelEnds[level]. On level 8, where that is 0, only the hero is
		// tested.
		for (int i = 0; i < this.levelEnds[level]; i++) {
			if ((soldiers[i] != null) && (soldiers[i].state != 3) && (soldiers[i].getY() == this.cursorRow * this.tileHeight) && (Math.abs(soldiers[i].getX() - this.cursorCol * this.tileWidth) < this.tileWidth)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Points soldierStart and soldierEnd at one half of the current level; for example, level 2
	 * gives 0..5 for the front and 5..15 for the back.
	 */
	private void setSoldierRange(boolean backHalf) {
		if (backHalf) {
			soldierStart = this.preCounts[level];
			soldierEnd = this.levelEnds[level];
		} else {
			soldierStart = 0;
			soldierEnd = this.preCounts[level];
		}
	}

	/**
	 * Always adds reward to gold. When counted is true it also adds one to the active half's kill
	 * counter, chosen by whether soldierStart is 0. update() compares those counters with the
	 * level totals.
	 */
	public static void addKillReward(int reward, boolean counted) {
		if (soldierStart == 0) {
			if (counted)
				TowerDefenseScreen.preCounts[0] += 1;
			gold += reward;
		} else {
			if (counted)
				TowerDefenseScreen.postCounts[0] += 1;
			gold += reward;
		}
	}

	/**
	 * Counts a kill for the active half without any reward, choosing the counter the same way as
	 * addKillReward.
	 */
	public static void countSoldierKill(boolean counted) {
		if (soldierStart == 0)
			TowerDefenseScreen.preCounts[0] += 1;
		else
			TowerDefenseScreen.postCounts[0] += 1;
	}

	/**
	 * Hides and drops all effects, removes the active half's soldiers from the layers and nulls
	 * their slots, and hides the hero if the back half was active. Every built tower is set to
	 * state 1 with idle frames. The back loop covers
	 * soldierStart..soldierStart+postCounts[level]-1, which is the back range for levels 1..7, for
	 * example 5..12 on level 1.
	 */
	private void clearLevel() {
		for (int i = 0; i < effects.size(); i++) {
			BaseSprite effect;
			(effect = (BaseSprite) effects.elementAt(i)).setVisible(false);

		}
		effects.removeAllElements();

		if (soldierStart == 0) {
			for (int i = 0; i < this.preCounts[level]; i++) {
				if (soldiers[i] != null) {
					layers.remove(soldiers[i]);
					soldiers[i] = null;
				}
			}
		} else {
			System.out.println("执行了这里吗");
			for (int i = soldierStart; i < soldierStart + this.postCounts[level]; i++) {
				if (soldiers[i] != null) {
					layers.remove(soldiers[i]);
					soldiers[i] = null;
				}
			}
			if (this.hero != null) {
				this.hero.setVisible(false);
			}
		}
		// Only occupied cells are touched, and each is expected to have its Unit in towers.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (towerGrid[i][j] == 0)
					continue;
				boolean melee = towers[i][j].ai instanceof unnamed.MeleeAi;
				towers[i][j].state = 1;
				towers[i][j].setFrameSequence(idleFrames);
			}
		}
	}

	/**
	 * Loads everything the screen needs while drawing a progress bar. The order is: title image,
	 * tower pack and other images, shop sprites built from the pack's sheets, the cursor, then
	 * initLevel, which needs both. It ends in state 16, unpauses the canvas, creates the shared
	 * timer if absent, and snapshots the fresh game.
	 */
	public final void loadAssets() {
		Runtime.getRuntime().gc();
		if (this.titleImage == null) {
			try {
				this.titleImage = Image.createImage("/dotatiaotiao.jpg");
			} catch (IOException caught) {
				IOException e = caught;
				e.printStackTrace();
			}
		}

		// State 22 marks loading. paintScene has no case for it, and drawLoadingBar flushes the
		// bar itself.
		GameUtil.gameState = 22;
		this.canvas.graphics.setColor(0, 0, 0);
		this.canvas.graphics.fillRect(0, 0, 240, 320);
		this.canvas.graphics.setColor(255, 0, 0);
		this.canvas.graphics.drawString("近卫天灾大作战", 60, 250, 0);
		drawLoadingBar(10, 50, 1);

		System.out.println(GameUtil.gameState);
		System.out.println("inting***images");
		try {
			InputStream in = getClass().getResourceAsStream("/tower");

			// each image in the pack is preceded by four bytes
			in.read();
			in.read();
			in.read();
			in.read();
			// The pack is read strictly in order with fixed lengths, each after a skipped
			// four-byte header. The buffer is 3584 bytes, the largest length read, and is reused
			// because each image is decoded by createImage before the next read.
			byte[] buffer = new byte[3584];

			in.read(buffer, 0, 2658);
			this.towerFrameF = Image.createImage(buffer, 0, 2658);
			in.skip(4L);
			in.read(buffer, 0, 2815);
			this.towerFrameI = Image.createImage(buffer, 0, 2815);
			in.skip(4L);
			in.read(buffer, 0, 2169);
			this.towerFrameD = Image.createImage(buffer, 0, 2169);
			in.skip(4L);
			in.read(buffer, 0, 2130);
			this.towerFrameH = Image.createImage(buffer, 0, 2130);
			in.skip(4L);
			in.read(buffer, 0, 3584);
			this.towerFrameJ = Image.createImage(buffer, 0, 3584);
			in.skip(4L);
			in.read(buffer, 0, 1247);
			this.towerFrameX = Image.createImage(buffer, 0, 1247);
			in.skip(4L);
			in.read(buffer, 0, 1508);
			this.heroSheetB = Image.createImage(buffer, 0, 1508);
			in.skip(4L);
			in.read(buffer, 0, 1443);
			this.heroSheetA = Image.createImage(buffer, 0, 1443);
			in.skip(4L);
			in.read(buffer, 0, 1374);
			this.towerFrameY = Image.createImage(buffer, 0, 1374);
			in.skip(4L);
			in.read(buffer, 0, 1450);
			this.towerFrameA = Image.createImage(buffer, 0, 1450);
			in.skip(4L);
			in.read(buffer, 0, 2395);
			this.heroSheetD = Image.createImage(buffer, 0, 2395);
			in.skip(4L);
			in.read(buffer, 0, 2213);
			this.towerFrameB = Image.createImage(buffer, 0, 2213);
			in.skip(4L);
			in.read(buffer, 0, 2821);
			this.towerFrameG = Image.createImage(buffer, 0, 2821);
			in.skip(4L);
			in.read(buffer, 0, 2391);
			this.towerFrameK = Image.createImage(buffer, 0, 2391);
			in.skip(4L);
			in.read(buffer, 0, 2013);
			this.towerFrameZ = Image.createImage(buffer, 0, 2013);
			in.skip(4L);
			in.read(buffer, 0, 2373);
			this.towerFrameC = Image.createImage(buffer, 0, 2373);
			in.skip(4L);
			in.read(buffer, 0, 2107);
			this.towerFrameE = Image.createImage(buffer, 0, 2107);
			in.skip(4L);
			in.read(buffer, 0, 2403);
			this.heroSheetC = Image.createImage(buffer, 0, 2403);
			if (this.lifeImage == null) {
				try {
					this.lifeImage = Image.createImage("/lifepool.jpg");
				} catch (IOException caught) {
					IOException e = caught;
					e.printStackTrace();
				}
			}

			in.close();
			Runtime.getRuntime().gc();
		} catch (Exception caught) {
			// Any failure stops the remaining pack reads, leaves the later fields as they were,
			// and is only printed.
			Exception e = caught;
			e.printStackTrace();
			Runtime.getRuntime().gc();
		}
		// Each of these is loaded only when absent, so after releaseImages a second loadAssets
		// loads them again.
		if (this.towerMenuImage == null) {
			this.towerMenuImage = GameUtil.loadImage("/towerandmenu.jpg");
		}
		if (this.barImage == null) {
			try {
				this.barImage = Image.createImage("/bar.jpg");
			} catch (IOException caught) {
				IOException e = caught;
				e.printStackTrace();
			}
		}
		if (this.digitImage == null) {
			try {
				this.digitImage = Image.createImage("/number.png");
			} catch (IOException caught) {
				IOException e = caught;
				e.printStackTrace();
			}
		}
		if (this.backgroundImage == null) {
			try {
				this.backgroundImage = Image.createImage("/background.jpg");
			} catch (IOException caught) {
				IOException e = caught;
				e.printStackTrace();
			}
		}

		System.out.println(GameUtil.gameState);
		drawLoadingBar(50, 100, 3);

		System.out.println("inting****sprite");
		// The shop sprites must be built after the pack is read, because they use heroSheetA..D.
		this.shopSlots[0] = new Unit(this.heroSheetA, 55, 40);

		this.shopSlots[0].setVisible(true);

		this.shopSlots[1] = new Unit(this.heroSheetB, 55, 40);
		this.shopSlots[1].setVisible(true);

		this.shopSlots[1].setFrameSequence(frameCount9);

		this.shopSlots[2] = new Unit(this.heroSheetC, 55, 40);
		this.shopSlots[2].setVisible(true);

		this.shopSlots[2].setFrameSequence(idleFrames);

		this.shopSlots[3] = new Unit(this.heroSheetD, 55, 40);
		this.shopSlots[3].setVisible(true);

		if (this.cursorSprite == null) {
			try {
				this.cursorSprite = new Sprite(Image.createImage("/kuangkuang.png"));
			} catch (IOException caught) {
				IOException e = caught;
				e.printStackTrace();
			}
		}
		this.cursorSprite.setVisible(false);
		System.out.println("ending**inting***sprite");
		System.out.println(GameUtil.gameState);
		drawLoadingBar(100, 150, 2);
		// initLevel appends cursorSprite and the shop slots to its LayerManagers, so it must come
		// after both are created.
		initLevel();
		System.out.println(GameUtil.gameState);
		drawLoadingBar(150, 180, 1);
		drawLoadingBar(180, 240, 2);
		// The title image is needed only for the bar and is released at once.
		this.titleImage = null;
		GameUtil.gameState = 16;
		System.out.println(GameUtil.gameState);

		GameUtil.gameLoaded = true;
		MainCanvas.paused = false;
		// SkillManager.timer is shared across games and created here only when absent.
		if (SkillManager.timer == null) {
			SkillManager.timer = new Timer();
		}

		// The first snapshot records the fresh level 1 state.
		this.saveStore = unnamed.SaveManager.getInstance(this);
		this.saveStore.snapshotGame();
	}

	/**
	 * Builds a fresh game with loadAssets, then overwrites its state from the saved data.
	 * base.applyLevel runs on the loaded base, but the saved hp is put back afterwards. The loop
	 * then restores each hero tower's equipment effects and skill cooldown.
	 */
	public final void loadGame() {
		loadAssets();
		// Must come after loadAssets, whose initLevel resets level, gold and the grids. Only then
		// are the saved values read in over them.
		this.saveStore.loadFromDatabase();

		System.out.println("loadGame this is the endpre    " + this.heroAlive);
		System.out.println("loadGame this.gameData.preNumber0    " + this.preCounts[0]);
		System.out.println("loadGame this.gameData.afterNumber0    " + this.postCounts[0]);
		System.out.println("loadGame this.gameData.heroDeath    " + heroDead);
		System.out.println("loadGame this.gameData.endGuan    " + this.levelPending);
		System.out.println("loadGame this.gameData.id    " + level);
		System.out.println("loadGame this.gameData.lanchskill    " + this.skillPending);

		// The saved hp is kept in i across applyLevel and restored right after it.
		int i = this.base.hp;
		this.base.applyLevel();

		this.base.hp = i;

		// With a live hero saved, the front wave of level + 1 is spawned. Otherwise levelLoaded is
		// set, which the level 8 branch of update() waits for.
		if (this.heroAlive) {
			spawnFrontSoldiers(level + 1);
		} else {
			levelLoaded = true;
		}

		for (int j = 0; j < 6; j++) {
			for (int k = 0; k < 6; k++) {
				// Codes 56, 60, 62, 66 and 70 are the towers whose three equipment ids the info
				// screens show. Each id is passed to useRefresher with its slot number 1..3.
				if ((towerGrid[j][k] == 66) || (towerGrid[j][k] == 56) || (towerGrid[j][k] == 62) || (towerGrid[j][k] == 60) || (towerGrid[j][k] == 70)) {
					System.out.println("!!!!!!\u6709\u6267\u884c\u8fd9\u91cc\u5417\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01!!!");
					this.taskScheduler.useRefresher(j, k, towers[j][k].skillIndex, 1);
					this.taskScheduler.useRefresher(j, k, towers[j][k].skillTimer, 2);
					this.taskScheduler.useRefresher(j, k, towers[j][k].skillCount, 3);
				}
				// Equipment id 5, labelled 蓝杖 by drawItemName, shortens the cooldown: 1000 to 750
				// for code 62, 1250 to 875 for 70, and 1500 to 1125 for 60. Code 69 always gets
				// 750.
				if (towerGrid[j][k] == 62) {
					if ((towers[j][k].skillIndex == 5) || (towers[j][k].skillTimer == 5) || (towers[j][k].skillCount == 5)) {
						i = 750;
						System.out.println("我有他妈的蓝杖");
					} else {
						i = 1000;
					}
					this.taskScheduler.scheduleCooldown(j, k, i);
				}
				if (towerGrid[j][k] == 70) {
					if ((towers[j][k].skillIndex == 5) || (towers[j][k].skillTimer == 5) || (towers[j][k].skillCount == 5)) {
						i = 875;
						System.out.println("我有他妈的蓝杖");
					} else {
						i = 1250;
					}
					this.taskScheduler.scheduleCooldown(j, k, i);
				}
				if (towerGrid[j][k] == 69) {
					this.taskScheduler.scheduleCooldown(j, k, 750);
				}
				if (towerGrid[j][k] != 60)
					continue;
				if ((towers[j][k].skillIndex == 5) || (towers[j][k].skillTimer == 5) || (towers[j][k].skillCount == 5)) {
					i = 1125;
					System.out.println("我有他妈的蓝杖");
				} else {
					i = 1500;
				}
				this.taskScheduler.scheduleCooldown(j, k, i);
			}
		}
	}

	/**
	 * Right-aligned at x 150 on the top bar. It is green above 1000 and red from 1000 down.
	 */
	private void drawBaseHp(Graphics g) {
		if (base.hp > 1000) {
			g.setColor(34, 115, 28);
		} else {
			g.setColor(255, 0, 0);
		}
		g.drawString(String.valueOf(base.hp), 150, 0, 24);
	}

	/**
	 * Checks cursorCol < 6 before indexing, so a cursor beyond the grid shows nothing. Health of
	 * 100 or more is green, 1..99 red, and 0 or less is not drawn.
	 */
	private void drawTowerHp(Graphics g) {
		if ((this.cursorCol < 6) && (towerGrid[this.cursorCol][this.cursorRow] != 0)) {
			if (towers[this.cursorCol][this.cursorRow].health >= 100) {
				g.setColor(34, 115, 28);
				g.drawString("塔生命值:", 240, 265, 24);
				g.drawString(String.valueOf(towers[this.cursorCol][this.cursorRow].health), 240, 305, 40);
			} else if (towers[this.cursorCol][this.cursorRow].health <= 0) {
			} else {
				g.setColor(255, 0, 0);
				g.drawString("塔生命值:", 240, 265, 24);
				g.drawString(String.valueOf(towers[this.cursorCol][this.cursorRow].health), 240, 305, 40);
			}
		}
	}

	/**
	 * Shown only while heroAlive is set and the cursor is beyond column 5 or on an empty cell.
	 * Short-circuit order keeps towerGrid from being read with a column above 5: that case reaches
	 * the grid test only when heroAlive is false, and heroAlive stops the test first. Colors
	 * follow drawTowerHp.
	 */
	private void drawEnemyHeroHp(Graphics g) {
		if (((this.cursorCol > 5) && (this.heroAlive)) || ((this.heroAlive) && (towerGrid[this.cursorCol][this.cursorRow] == 0))) {
			if ((this.hero != null) && (!heroDead)) {
				if (this.hero.health >= 100) {
					g.setColor(34, 115, 28);
					g.drawString("敌方英雄:", 240, 265, 24);
					g.drawString(String.valueOf(this.hero.health), 240, 305, 40);
				} else if (this.hero.health <= 0) {
				} else {
					g.setColor(255, 0, 0);
					g.drawString("敌方英雄:", 240, 265, 24);
					g.drawString(String.valueOf(this.hero.health), 240, 305, 40);
				}
			}
		}
	}

	/**
	 * Formats levelTimers[level] as 0:ss, right-aligned at the top, with one zero of padding under
	 * 10: 7 gives 0:07 and 15 gives 0:15.
	 */
	private void drawTimer(Graphics g) {
		g.setColor(255, 255, 255);
		if (this.levelTimers[level] >= 10)
			g.drawString("0:" + String.valueOf(new StringBuffer().append(this.levelTimers[level]).append("").toString()), 230, 0, 24);
		else
			g.drawString("0:0" + String.valueOf(new StringBuffer().append(this.levelTimers[level]).append("").toString()), 230, 0, 24);
	}

	/**
	 * Codes 1, 2 and 4..7 sit just above the shop strip at y 260. Codes 3, 8, 9, 11 and 12 sit
	 * near y 200, and 10 sits inside the save dialog at (20, 100).
	 */
	private static void drawMessage(Graphics g, int messageCode) {
		g.setColor(12, 242, 23);
		switch (messageCode) {
		case 1:
			g.drawString("没有足够的金钱建这个塔", 0, 260, 36);
			break;

		case 2:
			g.drawString("没有足够的金钱升级这个塔", 0, 260, 36);
			break;

		case 3:
			g.drawString("没有足够的金钱", 0, 200, 0);
			break;

		case 8:
			g.drawString("生命之泉已达到最高级", 0, 200, 36);
			break;

		case 9:
			g.drawString("生命之泉血量已满", 0, 200, 36);
			break;
		case 4:
			g.drawString("请选择一个英雄塔啊！！！！", 0, 260, 36);

			break;

		case 5:
			g.drawString("这个英雄装备槽已满", 0, 260, 36);

			break;

		case 6:
			g.drawString("英雄的技能正在冷却中", 0, 260, 36);

			break;

		case 7:
			g.drawString("挑战头巾不能重叠", 0, 260, 36);

			break;

		case 10:
			g.drawString("保存成功", 20, 100, 0);

			break;

		case 11:
			g.drawString("成功使用致富之路", 0, 200, 36);

			g.drawString("获得2000黄金", 0, 225, 36);

			break;

		case 12:
			g.drawString("使用致富之路失败", 0, 200, 36);

			g.drawString("请查看原因", 0, 225, 36);
		}
	}

	/**
	 * Names an equipment id 0..7 over towerIntroImage. -1 marks an empty slot and draws nothing,
	 * as does any other id.
	 */
	private void drawItemName(Graphics g, int item) {
		switch (item) {
		case -1:
			break;
		case 0:
			g.drawImage(this.towerIntroImage, 240, 260, 40);
			g.drawString("装备：挑战头巾", 120, 260, 36);
			break;
		case 1:
			g.drawImage(this.towerIntroImage, 240, 260, 40);
			g.drawString("装备：先锋盾", 120, 260, 36);
			break;
		case 2:
			g.drawImage(this.towerIntroImage, 240, 260, 40);
			g.drawString("装备：魔龙之心", 120, 260, 36);
			break;
		case 3:
			g.drawImage(this.towerIntroImage, 240, 260, 40);
			g.drawString("装备：强袭", 120, 260, 36);
			break;
		case 4:
			g.drawImage(this.towerIntroImage, 240, 260, 40);
			g.drawString("装备：刷新", 120, 260, 36);
			break;
		case 5:
			g.drawImage(this.towerIntroImage, 240, 260, 40);
			g.drawString("装备：蓝杖", 120, 260, 36);
			break;
		case 6:
			g.drawImage(this.towerIntroImage, 240, 260, 40);
			g.drawString("装备：蝴蝶", 120, 260, 36);
			break;
		case 7:
			g.drawImage(this.towerIntroImage, 240, 260, 40);
			g.drawString("装备：圣剑", 120, 260, 36);
		}
	}

	/**
	 * For a tower selection whose Unit at the cursor is ready, draws frame stepIndex of the 40x40
	 * strip skillLoadingImage over the first slot at (1, 261). For example, stepIndex 3 reads
	 * source x 120.
	 */
	private void drawSkillCooldown(Graphics g) {
		if ((this.selectedItem != 0) && (towers[this.cursorCol][this.cursorRow] != null) && (towers[this.cursorCol][this.cursorRow].ready)) {
			if (this.skillLoadingImage == null) {
				this.skillLoadingImage = GameUtil.loadImage("/skillloading.png");
			}

			g.drawRegion(this.skillLoadingImage, 40 * towers[this.cursorCol][this.cursorRow].stepIndex, 0, 40, 40, 0, 1, 261, 0);
		}
	}

	/**
	 * A range of 0 is shown as 近身 (melee) instead of a number.
	 */
	private static void drawAttackInfo(Graphics g, int range, int magicResist) {
		g.setColor(193, 155, 49);
		g.drawString("攻击距离:", 90, 175, 0);
		g.drawString("魔法抗性:", 90, 195, 0);
		g.setColor(255, 255, 255);

		if (range == 0) {
			g.drawString("近身", 220, 175, 24);
		} else {
			g.drawString(String.valueOf(range), 220, 175, 24);
		}
		g.drawString(String.valueOf(magicResist), 220, 195, 24);
	}

	/**
	 * Draws the fixed stat block of the info panel, with hp under 100 in red.
	 */
	private static void drawTowerStats(Graphics g, int hp, int attack, int defense, String title) {
		g.setColor(255, 255, 255);
		g.drawString(title, 90, 90, 0);
		g.drawString(String.valueOf(attack), 130, 128, 0);
		g.drawString(String.valueOf(defense), 130, 155, 0);
		if (hp >= 100) {
			g.setColor(34, 115, 28);
			g.drawString("塔生命值:", 81, 175, 24);

			g.drawString(String.valueOf(hp), 78, 197, 24);
		} else {
			g.setColor(255, 0, 0);
			g.drawString("塔生命值:", 81, 175, 24);

			g.drawString(String.valueOf(hp), 78, 197, 24);
		}
	}

	/**
	 * Shows only positive gains over the base stats. Damage 100 against 55 prints +45 at y 130,
	 * and equal or lower values print nothing.
	 */
	private static void drawGainDiff(Graphics g, int attack, int oldAttack, int defense, int oldDefense) {
		int aDiff = attack - oldAttack;
		int dDiff = defense - oldDefense;
		if (aDiff > 0) {
			g.setColor(34, 115, 28);
			g.drawString("+" + String.valueOf(aDiff), 160, 130, 0);
		}
		if (dDiff > 0) {
			g.setColor(34, 115, 28);
			g.drawString("+" + String.valueOf(dDiff), 160, 155, 0);
		}
	}

	/**
	 * Fills the info panel for selectedItem and selectedSlot. Upgrade entries show a picture with
	 * fixed stats, and slot 0 of hero codes shows a skill card on skillIntroImage. Slots 1..3 of
	 * codes 56, 60, 62, 66 and 70 read the live Unit at the cursor. A picture loads only while
	 * GameUtil.introImageLoaded is false, so moving to another entry keeps the earlier picture
	 * until releaseIntro.
	 */
	private void drawItemInfo(Graphics g) {
		switch (this.selectedItem) {
		case 0:
			switch (this.selectedSlot) {
			case 0:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/1.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);
				drawTowerStats(g, 300, 13, 2, "人族箭塔—等级1");
				drawAttackInfo(g, 160, 0);
				break;
			case 1:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/5.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);
				drawTowerStats(g, 250, 10, 1, "人族魔法塔—等级1");
				drawAttackInfo(g, 180, 10);
				break;
			case 2:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/15.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);
				drawTowerStats(g, 700, 35, 4, "远古守护者—等级1");
				drawAttackInfo(g, 0, 0);
				break;
			case 3:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/11.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);
				drawTowerStats(g, 500, 19, 2, "奇迹之树—等级1");
				drawAttackInfo(g, 0, 10);
				break;
			}
			break;

		case 53:
			switch (this.selectedSlot) {
			case 0:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/2.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);
				drawTowerStats(g, 600, 22, 4, "人族炮塔—等级2");
				drawAttackInfo(g, 160, 0);
			}
			break;

		case 54:
			switch (this.selectedSlot) {
			case 0:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/3.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);
				drawTowerStats(g, 1200, 40, 8, "高级炮塔—等级3");
				drawAttackInfo(g, 180, 0);
				g.setColor(34, 115, 28);
				g.drawString("+" + String.valueOf(10), 160, 155, 0);
			}
			break;

		case 55:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);

				g.setColor(255, 207, 0);

				g.drawString("人族城墙", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("一群人族小农民在塔旁边建的 城墙"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：无", 14, 140, 0);

				g.drawString("冷却时间：无", 14, 160, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("增加10点防御力"), 180, g);

				break;
			case 1:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/4.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 2000, 55, 12, "人族船长—等级4");

				drawAttackInfo(g, 220, 25);
				g.setColor(34, 115, 28);
				g.drawString("+" + String.valueOf(45), 160, 130, 0);
			}

			break;

		case 56:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);
				g.setColor(255, 207, 0);

				g.drawString("潮汐使者", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("被动的给予将军额外的力量"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：无", 14, 140, 0);

				g.drawString("冷却时间：无", 14, 160, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("增加45点攻击力"), 180, g);

				break;
			case 1:
			case 2:
			case 3:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/4.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 2000, 55, 12, "人族船长—等级4");

				// The live tower's damage, armor, range and magicResist fields are passed in as
				// attack gain, defense gain, range and resistance.
				drawGainDiff(g, towers[this.cursorCol][this.cursorRow].damage, 55, towers[this.cursorCol][this.cursorRow].armor, 12);

				drawAttackInfo(g, towers[this.cursorCol][this.cursorRow].range, towers[this.cursorCol][this.cursorRow].magicResist);
			}

			break;

		case 57:
			switch (this.selectedSlot) {
			case 0:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/6.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);
				drawTowerStats(g, 500, 20, 2, "高级魔法塔—等级2");
				drawAttackInfo(g, 180, 15);
			}
			break;

		case 58:
			switch (this.selectedSlot) {
			case 0:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/7.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);
				drawTowerStats(g, 900, 65, 4, "火塔—等级3");
				drawAttackInfo(g, 140, 25);
				break;
			case 1:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/9.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);
				drawTowerStats(g, 1000, 35, 6, "冰塔—等级3");
				drawAttackInfo(g, 160, 25);
			}
			break;

		case 59:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);
				g.setColor(255, 207, 0);

				g.drawString("火焰之力", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("对冰有特殊效果"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：无", 14, 140, 0);

				g.drawString("冷却时间：无", 14, 160, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("对冰兵(第三关)造成3倍伤害"), 180, g);

				break;
			case 1:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/8.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 1500, 140, 4, "炎魔—等级4");

				drawAttackInfo(g, 130, 35);
			}

			break;

		case 60:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);
				g.setColor(255, 207, 0);

				g.drawString("火炮", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("对单体有可怕的伤害"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：同一直线", 14, 140, 0);

				g.drawString("冷却时间：120(90)秒", 14, 160, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("对单体造成1000(2000)点伤害"), 180, g);

				break;
			case 1:
			case 2:
			case 3:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/8.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 1500, 140, 4, "炎魔—等级4");

				drawGainDiff(g, towers[this.cursorCol][this.cursorRow].damage, 140, towers[this.cursorCol][this.cursorRow].armor, 4);

				drawAttackInfo(g, towers[this.cursorCol][this.cursorRow].range, towers[this.cursorCol][this.cursorRow].magicResist);
			}

			break;

		case 61:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);
				g.setColor(255, 207, 0);

				g.drawString("霜冻", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("对火造成额外伤害，同时有减 速效果"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：无", 14, 140, 0);

				g.drawString("冷却时间：无", 14, 160, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("对火兵(第五关)造成双倍伤害，并有减速效果"), 180, g);

				break;
			case 1:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/10.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 1600, 80, 6, "冰女—等级4");

				drawAttackInfo(g, 140, 35);
			}

			break;

		case 62:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);
				g.setColor(255, 207, 0);

				g.drawString("冰封禁制", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("将目标锁在冰块之中，目标不 能移动和攻击"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：全屏", 14, 140, 0);

				g.drawString("冷却时间：80(60)秒", 14, 160, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("对英雄持续3(5)秒,对普通单位 持续6(8)秒,不造成任何伤害"), 180, g);

				break;
			case 1:
			case 2:
			case 3:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/10.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 1600, 80, 6, "冰女—等级4");

				drawGainDiff(g, towers[this.cursorCol][this.cursorRow].damage, 80, towers[this.cursorCol][this.cursorRow].armor, 6);

				drawAttackInfo(g, towers[this.cursorCol][this.cursorRow].range, towers[this.cursorCol][this.cursorRow].magicResist);
			}

			break;

		case 63:
			switch (this.selectedSlot) {
			case 0:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/16.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 1300, 55, 12, "战争古树—等级2");

				drawAttackInfo(g, 0, 0);
			}

			break;

		case 64:
			switch (this.selectedSlot) {
			case 0:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/17.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 2000, 85, 15, "生命古树—等级3");

				drawAttackInfo(g, 0, 0);
				g.setColor(34, 115, 28);
				g.drawString("+" + String.valueOf(5), 160, 155, 0);
			}

			break;

		case 65:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);
				g.setColor(255, 207, 0);

				g.drawString("生命之力", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("一种神奇的自然力量，增加自 身的防御力与生命值"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：无", 14, 140, 0);

				g.drawString("冷却时间：无", 14, 160, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("增加500点生命，5点防御"), 180, g);

				break;
			case 1:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/18.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 3500, 180, 20, "恶魔猎手—等级4");

				drawAttackInfo(g, 0, 55);
			}

			break;

		case 66:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);
				g.setColor(255, 207, 0);

				g.drawString("法力护盾", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("敌法师，顾名思义当然是敌视 魔法"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：无", 14, 140, 0);

				g.drawString("冷却时间：无", 14, 160, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("法力护盾抵御负面魔法攻击， 提升40%的魔法抗性"), 180, g);

				break;
			case 1:
			case 2:
			case 3:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/18.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 3500, 180, 20, "恶魔猎手—等级4");

				drawGainDiff(g, towers[this.cursorCol][this.cursorRow].damage, 180, towers[this.cursorCol][this.cursorRow].armor, 20);

				drawAttackInfo(g, 0, towers[this.cursorCol][this.cursorRow].magicResist);
			}

			break;

		case 67:
			switch (this.selectedSlot) {
			case 0:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/12.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 800, 30, 3, "知识古树—等级2");

				drawAttackInfo(g, 0, 20);
			}

			break;

		case 68:
			switch (this.selectedSlot) {
			case 0:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/13.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 1300, 55, 5, "风之古树—等级3");

				drawAttackInfo(g, 0, 25);
			}

			break;

		case 69:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);
				g.setColor(255, 207, 0);

				g.drawString("风神", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("召唤飓风，对一条直线的单位 造成伤害"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：同一直线", 14, 140, 0);

				g.drawString("冷却时间：60(40)秒", 14, 160, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("对单体造成500点伤害"), 180, g);

				break;
			case 1:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/14.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 2000, 120, 8, "先知—等级4");

				drawAttackInfo(g, 160, 35);
			}

			break;

		case 70:
			switch (this.selectedSlot) {
			case 0:
				if (this.skillIntroImage == null) {
					try {
						this.skillIntroImage = Image.createImage("/introduce_skill.jpg");
					} catch (IOException caught) {
						IOException e = caught;
						e.printStackTrace();
					}
				}
				g.drawImage(this.skillIntroImage, 12, 46, 0);
				g.setColor(255, 207, 0);

				g.drawString("缠绕", 14, 50, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("用树芽把敌人围在中央"), 70, g);

				g.setColor(255, 0, 0);
				g.drawString("施法距离：全屏", 14, 120, 0);

				g.drawString("冷却时间：100(70)秒", 14, 140, 0);

				g.setColor(255, 255, 255);
				drawIndentedLines(wrapText("对英雄持续3(5)秒,对普通单位 持续5(7)秒,并造成500(1000)  伤害"), 160, g);

				break;
			case 1:
			case 2:
			case 3:
				if (!GameUtil.introImageLoaded) {
					loadIntroImage("/14.jpg");
				}
				g.drawImage(this.introBackground, 0, 60, 0);
				g.drawImage(this.introImage, 0, 60, 0);

				drawTowerStats(g, 2000, 120, 8, "先知—等级4");

				drawGainDiff(g, towers[this.cursorCol][this.cursorRow].damage, 120, towers[this.cursorCol][this.cursorRow].armor, 8);

				drawAttackInfo(g, towers[this.cursorCol][this.cursorRow].range, towers[this.cursorCol][this.cursorRow].magicResist);
			}
		}
	}

	/**
	 * Maps a tower code to a new unit. 53..56 are Archer levels 1..4. 57..62 are Spearman, where
	 * 61 and 62 are further level 3 and 4 variants besides 59 and 60. 63..66 are Swordsman and
	 * 67..70 Catapult. Sheets come from the pack fields, so loadAssets must have run. Any other
	 * code, including 0, returns null.
	 */
	public final Unit createTower(int towerindex) {
		switch (towerindex) {
		case 53:
			return new unnamed.Archer(this.heroSheetA, 55, 40, 1);
		case 54:
			return new unnamed.Archer(this.towerFrameX, 55, 40, 2);
		case 55:
			return new unnamed.Archer(this.towerFrameY, 55, 40, 3);
		case 56:
			return new unnamed.Archer(this.towerFrameZ, 55, 40, 4);
		case 57:
			return new unnamed.Spearman(this.heroSheetB, 55, 40, 1);
		case 58:
			return new unnamed.Spearman(this.towerFrameA, 55, 40, 2);
		case 59:
			return new unnamed.Spearman(this.towerFrameB, 55, 40, 3);
		case 60:
			return new unnamed.Spearman(this.towerFrameD, 55, 40, 4);
		case 61:
			return new unnamed.Spearman(this.towerFrameC, 55, 40, 3);
		case 62:
			return new unnamed.Spearman(this.towerFrameE, 55, 40, 4);
		case 63:
			return new unnamed.Swordsman(this.heroSheetC, 55, 40, 1);
		case 64:
			return new unnamed.Swordsman(this.towerFrameI, 55, 40, 2);
		case 65:
			return new unnamed.Swordsman(this.towerFrameJ, 55, 40, 3);
		case 66:
			return new unnamed.Swordsman(this.towerFrameK, 55, 40, 4);
		case 67:
			return new unnamed.Catapult(this.heroSheetD, 55, 40, 1);
		case 68:
			return new unnamed.Catapult(this.towerFrameF, 55, 40, 2);
		case 69:
			return new unnamed.Catapult(this.towerFrameG, 55, 40, 3);
		case 70:
			return new unnamed.Catapult(this.towerFrameH, 55, 40, 4);
		default:
			return null;
		}
	}

	/**
	 * Draws the five inner lines each way of the 6x6 grid, 2 px thick across cell borders: i = 1
	 * gives a horizontal band at y 59..60 and a vertical one at x 39..40. The field spans x 0..239
	 * and y 20..259.
	 */
	private static void drawGridLines(Graphics g) {
		g.setColor(243, 255, 7);
		for (int i = 1; i < 6; i++) {
			g.fillRect(0, 20 + i * 40 - 1, 240, 2);
			g.fillRect(i * 40 - 1, 20, 2, 240);
		}
	}

	/**
	 * Reads one image from a packed resource. It skips offset bytes, reads a four-byte big-endian
	 * size and allocates that many bytes, then reads length bytes of image data into the array.
	 * Any exception, such as a length larger than the stored size, is printed and returns null,
	 * which callers pass on as the sheet.
	 */
	public final Image loadSpriteSheet(String resource, int offset, int length) {
		DataInputStream in = null;

		byte[] data = null;
		try {
			in = new DataInputStream(getClass().getResourceAsStream("/" + resource));

			in.skipBytes(offset);
			data = new byte[in.read() << 24 | (in.read() & 0xFF) << 16 | (in.read() & 0xFF) << 8 | in.read() & 0xFF];

			in.readFully(data, 0, length);
			in.close();
			Runtime.getRuntime().gc();
		} catch (Exception caught) {
			Exception e = caught;
			e.printStackTrace();
			Runtime.getRuntime().gc();
			return null;
		}
		return Image.createImage(data, 0, length);
	}

	/**
	 * Copies the 240x240 region of the background starting at x viewOffsetX to screen (0, 20), so
	 * it scrolls with the layer window.
	 */
	private void drawBackground(Graphics g) {
		g.drawRegion(this.backgroundImage, this.viewOffsetX, 0, 240, 240, 0, 0, 20, 0);
	}

	/**
	 * Drops the hero, soldiers, built towers, shop slots, both LayerManagers and every image, and
	 * clears Hero.triggered. towerGrid is zeroed wherever a tower is dropped, keeping the two
	 * grids in step. layers is then null, so loadAssets must run again before update or
	 * paintScene.
	 */
	public final void releaseImages() {
		this.hero = null;
		for (int i = 0; i < this.levelEnds[level]; i++) {
			if (soldiers[i] != null) {
				soldiers[i] = null;
			}
		}
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				if (towerGrid[i][j] != 0) {
					towers[i][j] = null;
					towerGrid[i][j] = 0;
				}
			}
		}

		this.introBackground = null;

		this.shopSlots[0] = null;
		this.shopSlots[1] = null;
		this.shopSlots[2] = null;
		this.shopSlots[3] = null;
		Hero.triggered = false;

		sceneImage = null;
		this.barImage = null;
		spareFrame = null;
		spareSheet = null;

		this.towerMenuImage = null;
		this.backgroundImage = null;
		overlayImage = null;
		this.skillLoadingImage = null;
		this.dimImage = null;

		this.titleImage = null;
		this.helpImage = null;

		this.heroSheetC = null;
		this.heroIntroImage = null;

		this.heroSheetA = null;
		this.heroSheetB = null;

		spareIcon = null;

		this.cursorSprite = null;
		this.lifeImage = null;
		borderImage = null;
		this.loadingImage = null;
		this.heroSheetD = null;
		this.digitImage = null;
		frameImage = null;
		bombImage = null;
		this.introBackground = null;
		this.towerIntroImage = null;
		this.skillIntroImage = null;
		iconImage = null;
		panelImage = null;
		spareOverlay = null;
		spareBanner = null;

		this.equipmentImage = null;
		this.backLayers = null;
		layers = null;
		Runtime.getRuntime().gc();
	}

	/**
	 * Splits text into lines that fit the canvas width minus the width of its first character. It
	 * sums character widths and cuts before the character that would pass that limit. On a 240 px
	 * canvas with 12 px characters the limit is 228, so each line holds 19 characters. The text
	 * must be non-empty, since its first character is read before the loop.
	 */
	private Vector wrapText(String text) {
		Vector lines = new Vector();
		int width = 0;
		int start = 0;
		int count = 0;
		int margin = this.canvas.font.charWidth(text.charAt(0));
		for (int i = 0; i < text.length(); i++) {
			count++;
			width += this.canvas.font.charWidth(text.charAt(i));

			if (i + 1 < text.length()) {
				int n = this.canvas.font.charWidth(text.charAt(i + 1));

				if (width + n > this.canvas.getWidth() - margin) {
					lines.addElement(text.substring(start, i + 1));

					start = i + 1;

					width = 0;
				}
			}
		}
		// count equals text.length() here, so the last line is everything after the final cut.
		lines.addElement(text.substring(start, count));

		return lines;
	}

	/**
	 * Line i goes at y top + i*fontHeight + 2, flush with the left edge.
	 */
	private void drawLeftLines(Vector lines, int top, Graphics g) {
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), 0, top + i * this.canvas.font.getHeight() + 2, 0);
		}
	}

	/**
	 * Same spacing as drawLeftLines, indented to x 14 inside the skill card.
	 */
	private void drawIndentedLines(Vector lines, int top, Graphics g) {
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i), 14, top + i * this.canvas.font.getHeight() + 2, 0);
		}
	}

	/**
	 * Draws the speaker caption at x 0, y 225, above the intro lines at y 250 and 270.
	 */
	private static void drawCaption(String caption, int top, Graphics g) {
		g.setColor(233, 186, 50);

		g.drawString(caption, 0, 225, 0);
	}
}
