/*
 * A game canvas that owns the main loop thread: it shows the start screen, then each frame draws
 * the menu or the game screen chosen by GameUtil.screenId and paces frames to about 70 ms. Key
 * presses arrive on the event thread and go to the same screen objects, which either path builds
 * lazily the first time it needs them. The game screen's key handling and its update and paint run
 * under that screen's monitor, so they never interleave. It also owns the looping MIDI player
 * behind the music switch.
 */
package Dota;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

//首先执行的游戏类
public final class MainCanvas extends GameCanvas implements Runnable {
	public Graphics graphics = getGraphics(); //画布图形，取得画布区域
	private WaveLogoRenderer startScreen; 	//起始类
	private MenuScreen menuScreen; 		//主菜单类
	private TowerDefenseScreen gameDrawer; 		//游戏主类
	/**
	 * Target frame length in ms; the loop waits only for whatever is left of it after drawing.
	 */
	private int FRAME_DELAY = 70; 			//一帧的时间
	private Thread loopThread;			//游戏主循环线程
	private MIDlet midlet; 				//midlet
	public static boolean paused = false; 	//游戏暂停
	Font font;						//游戏使用的字体
	/**
	 * Set by the menu's continue item; the next loading frame calls loadGame instead of loadAssets
	 * and then clears it.
	 */
	public boolean resetPending = false; //要不要读取进度
	public boolean musicOn; 			//音乐开关
	private Player player; 			//音乐播放器
	private boolean playerReady = false; //播放器是否已创建

	public MainCanvas(MIDlet midlet) {
		super(false); //画布构造
		setFullScreenMode(true); //全屏
		graphics = getGraphics(); //全屏后画布缓冲已重建，重新取得
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL); //字体
		graphics.setFont(font); //设置画布字体
		this.midlet = midlet; //定义一个MIDlet
		musicOn = false; //设置音乐
		// The loop thread starts at the end of construction, after graphics and font are ready,
		// because run draws with them at once.
		loopThread = new Thread(this); 	//当前的类实现了这个接口类的方法
		loopThread.start(); 			//线程的启动
	}

	public final void playMusic() {
		// The player is built once and reused. If any step fails, playerReady stays false and the
		// method returns without playing.
		if (!this.playerReady) {
			try {
				this.player = Manager.createPlayer(getClass()
						.getResourceAsStream("/begin.mid"), "audio/midi");
				this.player.realize();
				this.player.prefetch();
				VolumeControl control;
				// Volume is set only when the device offers a VolumeControl.
				if ((control = (VolumeControl) this.player
						.getControl("VolumeControl")) != null)
					control.setLevel(20);
				this.playerReady = true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			if (!this.playerReady) //播放器未能创建
				return;
		}
		// A running player is stopped and rewound so that start plays from
		// the beginning.
		int i = this.player.getState();
		try {
			if (i == Player.STARTED) {
				this.player.stop();
				this.player.setMediaTime(0L);
			}
			// A loop count of -1 repeats the tune without end.
			this.player.setLoopCount(-1);
			this.player.start();
			return;
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final void toggleMusic() {
		if (this.musicOn) {
			if (this.playerReady) {
				int i = this.player.getState();
				try {
					if (i == Player.STARTED)
						this.player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			// The player is closed and set to null so the next playMusic builds a new one.
			if (this.player != null)
				this.player.close();
			this.player = null;
			this.playerReady = false;
			this.musicOn = false;
		} else {
			playMusic();
			this.musicOn = true;
		}
	}

	public final void keyPressed(int keyCode) {
		switch (GameUtil.screenId) {
		case 2: //关掉起始界面
			if (this.startScreen == null)
				this.startScreen = new WaveLogoRenderer(this);
			// Any key ends the start screen and switches to the menu.
			GameUtil.isRunning = false;
			GameUtil.screenId = 4; //进入游戏菜单
			return;
		case 4: //主菜单界面
			if (this.menuScreen == null)
				this.menuScreen = new MenuScreen(this);
			this.menuScreen.handleKey(keyCode);
			return;
		case 15: //游戏进行界面
			if (this.gameDrawer == null) {
				System.out.println("重新建立gameDrawer");
				this.gameDrawer = new TowerDefenseScreen(this.midlet, this);
			}
			synchronized (this.gameDrawer) {
				this.gameDrawer.handleKey(keyCode);
			}
		}
	}

	public final void run() {
		try {
			Thread thread;
			GameUtil.screenId = 2;
			this.startScreen = new WaveLogoRenderer(this);
			// The frame loop below begins only after renderLoop returns.
			this.startScreen.renderLoop(this.graphics); //进入起始场景
			GameUtil.screenId = 4; //进入游戏菜单
			thread = Thread.currentThread();
			if (GameUtil.screenId == 1000) //如果表示要退出
				this.midlet.notifyDestroyed();
			// The loop runs only while the current thread is still the canvas's loopThread.
			while (thread == this.loopThread) {
				long startTime = System.currentTimeMillis();					
				switch (GameUtil.screenId) { //根据界面编号来画图
				case 4:
					if (this.menuScreen == null)
						this.menuScreen = new MenuScreen(this);
					this.menuScreen.paint(this.graphics);
					flushGraphics(); //画布刷新
					break;
				case 15:
					if (this.gameDrawer == null) {
						System.out.println("重新建立gameDrawer");
						this.gameDrawer = new TowerDefenseScreen(this.midlet,
								this);
					}
					// While GameUtil.gameLoaded is false, every frame calls loadGame or loadAssets.
					if (!GameUtil.gameLoaded) {
						if (this.resetPending) {
							this.gameDrawer.loadGame();
							this.resetPending = false;
						} else {
							this.gameDrawer.loadAssets();
						}
					}
					synchronized (this.gameDrawer) {
						if (!paused) {
							try {
								this.gameDrawer.update();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						this.gameDrawer.paintScene(this.graphics);
					}
					// Flushed outside the lock: the flush waits for the event thread, which may be
					// waiting for this lock with a key.
					this.flushGraphics();
					break;
				case 1000:
					this.midlet.notifyDestroyed();
				}	
				repaint();
				serviceRepaints();
				try {
					long elapsed;
					// For example, a frame that took 25 ms waits the remaining 45 ms, while a
					// frame over 70 ms goes straight on.
					if ((elapsed = System.currentTimeMillis() - startTime) < this.FRAME_DELAY)
						synchronized (this) {
							wait(this.FRAME_DELAY - elapsed);
						}
				} catch (Exception e) {
					// An exception while waiting ends the loop thread.
					System.out.println("Error happens when try to sleep"
									+ e.toString());
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
}
