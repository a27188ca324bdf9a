/*
 * A main menu state machine: handleKey moves between the sound prompt, main menu, settings, help
 * and about pages through GameUtil.menuPage and three selection indexes. paint draws whichever
 * page is current, from images it loads on first use. Both methods are synchronized on the menu,
 * so a key from the event thread cannot change the state while the loop thread is drawing.
 * Starting a new or saved game switches GameUtil.screenId to the game screen and frees every menu
 * image; the images reload if the menu is drawn again.
 */
package Dota;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//这个类是主菜单
public final class MenuScreen {
	private MainCanvas canvas;
	/**
	 * The selected main item, from 1 to 4 in the order new game, continue, settings, exit.
	 */
	private int menuIndex; //用于选择菜单项的标志
	private Image menuBg; //游戏菜单背景
	private Image menuItems; //菜单项
	private Image optionBg; //游戏设置背景
	private Image helpText; //帮助文字
	private Image helpBg; //帮助和关于背景
	/**
	 * The selected settings row: 0 help, 1 sound, 2 about.
	 */
	private int optionIndex; //设置菜单项的标志
	/**
	 * The help page, from 0 to 6; each page is a 190 px band of helpText.
	 */
	private int helpPage; //帮助页码
	private Image soundBg; //开场声音设置背景
	public MenuScreen(MainCanvas canvas) {
		this.menuIndex = 1;
		this.canvas = canvas;
		this.optionIndex = 0;
		this.helpPage = 0;
		// GameUtil.menuPage is the menu sub-state: 3 sound prompt, 4 main menu, 6
		// settings, 7 help, 8 about.
		GameUtil.menuPage = 3;
	}
	//处理菜单按键
	public final synchronized void handleKey(int keyCode) {
		switch (GameUtil.menuPage) {
		case 3: //开场的音乐选择
			switch (keyCode) {
			// There is no break here: choosing music falls into the -7 path, so both keys leave
			// the prompt for the main menu.
			case -6: //选择有
				this.canvas.playMusic();
				this.canvas.musicOn = true;
			case -7: //正常流程下选择无的按钮
				this.soundBg = null;
				GameUtil.menuPage = 4; //切换游戏菜单
				break;
			}
			break;
		case 4: //游戏菜单
			menuKeys: 
			switch (keyCode) {
			// Codes 50, 56 and 53 are the 2, 8 and 5 number keys, handled like up, down and
			// select.
			case -1: //向上翻
			case 50:
				this.menuIndex -= 1;
				if (this.menuIndex == 0) {
					this.menuIndex = 4;
					break menuKeys;
				}
				break;
			case -2: //向下翻
			case 56:
				this.menuIndex += 1;
				if (this.menuIndex == 5) {
					this.menuIndex = 1;
					break menuKeys;
				}
				break;
			case -5: //选择菜单项
			case 53:	
				switch (this.menuIndex) {
				case 1: //新游戏
					GameUtil.screenId = 15;
					GameUtil.gameState = 16;
					releaseImages();
					return;
				case 2: //继续游戏
					// resetPending makes the game screen's first loading frame call loadGame
					// rather than loadAssets; apart from that, both items start the game the same
					// way.
					this.canvas.resetPending = true;
					GameUtil.screenId = 15;
					GameUtil.gameState = 16;
					releaseImages();
					return;
				case 3: //游戏设置
					GameUtil.menuPage = 6; //切换到游戏设置
					return;
				case 4: //退出游戏
					GameUtil.screenId = 1000;
					return;
				}
			}
			break;
		case 6: //游戏设置选择
			optionKeys: 
			switch (keyCode) {
			case -1: //向上
			case 50:
				// Adding 2 mod 3 steps back one row with wrap (0 becomes 2); adding 1 steps
				// forward (2 becomes 0).
				this.optionIndex = ((this.optionIndex + 2) % 3);
				break optionKeys;
			case -2: //向下
			case 56:
				this.optionIndex = ((this.optionIndex + 1) % 3);
				break optionKeys;
			case -5: //选择设置项
			case 53:
				switch (this.optionIndex) {
				case 0: //游戏帮助
					GameUtil.menuPage = 7;
					return;
				case 1: //声音选择
					// Toggling stays on the settings page; the sound marker drawn by paint follows
					// canvas.musicOn.
					this.canvas.toggleMusic();
					return;
				case 2: //关于
					GameUtil.menuPage = 8; //关于页面
					return;
				}
				break;
			case -7: //返回主菜单
				// The settings, help and about images are freed on leaving, and paint reloads them
				// on the next visit.
				this.optionBg = null;
				this.helpBg = null;
				this.helpText = null;
				GameUtil.menuPage = 4;
				return;
			}

			break;
		case 7: //游戏帮助
			helpKeys: switch (keyCode) {
			case -1: //左翻
			case 50:
				// Adding 6 mod 7 goes back one page with wrap; for example, page 0 becomes page 6.
				this.helpPage = ((this.helpPage + 6) % 7);
				break helpKeys;
			case -2: //右翻
			case 56:
				this.helpPage = ((this.helpPage + 1) % 7);
				break helpKeys;
			case -5: //返回游戏设置
			case 53:
			case -7:
				GameUtil.menuPage = 6;
				break helpKeys;		
			}
			break;
		case 8: //关于界面
			switch (keyCode) {
			case -5: //返回游戏设置
			case 53:
			case -7:
				GameUtil.menuPage = 6;
			}

			break;
		}
	}
	
	//编辑主菜单
	public final synchronized void paint(Graphics g) {
		switch (GameUtil.menuPage) {
		case 3: //开场音乐选择
			if (this.soundBg == null)
				this.soundBg = GameUtil.loadImage("/setsound.jpg");
			g.drawImage(this.soundBg, 0, 0, 0);
			return;
		case 4: //编辑游戏菜单
			synchronized (g) {
				if (this.menuBg == null)
					this.menuBg = GameUtil.loadImage("/MenuBg.jpg");
				if (this.menuItems == null)
					this.menuItems = GameUtil.loadImage("/caidan.png");
				g.drawImage(this.menuBg, 0, 0, 0);
				// Each row has a normal and a selected look in menuItems, with the selected one
				// just below the normal one in the sheet; for example, settings is taken from y 34
				// normally and from y 50 when selected. Row 1 starts at x 0, rows 2 to 4 start at
				// x 61, and all rows are getWidth() - 61 wide.
				switch (this.menuIndex) {
				case 1: //新游戏
					g.drawRegion(this.menuItems, 0, 16, 
							this.menuItems.getWidth() - 61, 16, 
							0, 130, 135, 0);
					g.drawRegion(this.menuItems, 61, 4, 
							this.menuItems.getWidth() - 61, 15, 
							0, 130, 179, 0);
					g.drawRegion(this.menuItems, 61, 34, 
							this.menuItems.getWidth() - 61, 16, 
							0, 130, 218, 0);
					g.drawRegion(this.menuItems, 61, 96, 
							this.menuItems.getWidth() - 61, 16, 
							0, 130, 256, 0);
					break;
				case 2: //继续游戏
					g.drawRegion(this.menuItems, 0, 0, 
							this.menuItems.getWidth() - 61, 16, 
							0, 130, 133, 0);
					g.drawRegion(this.menuItems, 61, 18, 
							this.menuItems.getWidth() - 61, 15, 
							0, 130, 179, 0);
					g.drawRegion(this.menuItems, 61, 34, 
							this.menuItems.getWidth() - 61, 16, 
							0, 130, 218, 0);
					g.drawRegion(this.menuItems, 61, 96, 
							this.menuItems.getWidth() - 61, 16, 
							0, 130, 256, 0);
					break;
				case 3: //游戏设置
					g.drawRegion(this.menuItems, 0, 0, 
							this.menuItems.getWidth() - 61, 16, 
							0, 130, 133, 0);
					g.drawRegion(this.menuItems, 61, 4, 
							this.menuItems.getWidth() - 61, 15, 
							0, 130, 179, 0);
					g.drawRegion(this.menuItems, 61, 50, 
							this.menuItems.getWidth() - 61, 16, 
							0, 130, 220, 0);
					g.drawRegion(this.menuItems, 61, 96, 
							this.menuItems.getWidth() - 61, 16, 
							0, 130, 256, 0);
					break;
				case 4: //退出游戏
					g.drawRegion(this.menuItems, 0, 0, this.menuItems.getWidth() - 61, 
							16, 0, 130, 133, 0);
					g.drawRegion(this.menuItems, 61, 4, this.menuItems.getWidth() - 61, 
							15,	0, 130, 179, 0);
					g.drawRegion(this.menuItems, 61, 34, this.menuItems.getWidth() - 61, 
							16, 0, 130, 218, 0);
					g.drawRegion(this.menuItems, 61, 112, this.menuItems.getWidth() - 61, 
							16, 0, 130, 258, 0);
					break;
				}
			}
			break;
		case 6: //编辑游戏设置菜单
			if (this.optionBg == null)
				try {
					this.optionBg = Image.createImage("/gameOption.jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
			g.drawImage(this.optionBg, 0, 0, 0);
			// As in the main menu, the selected row is drawn from a lower part of menuItems: help
			// from y 48 instead of 32, sound from y 84 instead of 64, and about from y 80 instead
			// of 64. The marker after the sound row is the 30 px region at x 30 when music is on
			// and the 20 px region at x 10 when it is off.
			switch (this.optionIndex) {
			case 0: //游戏帮助
				g.drawRegion(this.menuItems, 0, 48, this.menuItems.getWidth() - 61, 16, 
						0, 130, 137, 0);
				g.drawRegion(this.menuItems, 0, 64, this.menuItems.getWidth() - 61, 16, 
						0, 110, 176, 0);
				g.drawRegion(this.menuItems, 61, 64, this.menuItems.getWidth() - 61, 16, 
						0, 130, 219, 0);
				if (this.canvas.musicOn)
					g.drawRegion(this.menuItems, 30, 96, 30, 16, 0, 170, 175, 0);
				else
					g.drawRegion(this.menuItems, 10, 96, 20, 16, 0, 170, 175, 0);
				break;
			case 1: //声音选择
				g.drawRegion(this.menuItems, 0, 32, this.menuItems.getWidth() - 61, 16, 
						0, 130, 135, 0);
				g.drawRegion(this.menuItems, 0, 84, this.menuItems.getWidth() - 61, 16, 
						0, 110, 182, 0);
				g.drawRegion(this.menuItems, 61, 64, this.menuItems.getWidth() - 61, 16, 
						0, 130, 219, 0);
				if (this.canvas.musicOn)
					g.drawRegion(this.menuItems, 30, 112, 30, 16, 0, 170, 177, 0);
				else
					g.drawRegion(this.menuItems, 10, 112, 20, 16, 0, 170, 177, 0);
				break;
			case 2: //关于
				g.drawRegion(this.menuItems, 0, 32, this.menuItems.getWidth() - 61, 16, 
						0, 130, 135, 0);
				g.drawRegion(this.menuItems, 0, 64, this.menuItems.getWidth() - 61, 16, 
						0, 110, 176, 0);
				g.drawRegion(this.menuItems, 61, 80, this.menuItems.getWidth() - 61, 16, 
						0, 130, 221, 0);
				if (this.canvas.musicOn)
					g.drawRegion(this.menuItems, 30, 96, 30, 16, 0, 170, 175, 0);
				else
					g.drawRegion(this.menuItems, 10, 96, 20, 16, 0, 170, 175, 0);
				break;
			}
			break;
		case 7: //编辑游戏帮助
			if (this.helpBg == null)
				try {
					this.helpBg = Image.createImage("/optionHelp.jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (this.helpText == null)
				try {
					this.helpText = Image.createImage("/helpWord.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			g.drawImage(this.helpBg, 0, 0, 0);
			
			// The page band starts at helpPage * 190; for example, page 3 shows rows 570 to 759 of
			// helpText at (58, 85).
			g.drawRegion(this.helpText, 0, this.helpPage * 190, 180, 190, 0, 58, 85, 
					0);
			break;
		case 8: //编辑关于页面
			if (this.helpBg == null)
				try {
					this.helpBg = Image.createImage("/optionHelp.jpg");
				} catch (IOException e) {
					e.printStackTrace();
				}
			g.drawImage(this.helpBg, 0, 0, 0);
			g.setColor(217, 174, 50);
			g.drawString("关于", 135, 90, 0);
			g.drawString("游戏名称：", 60, 110, 0);
			g.drawString("DOTA之",  60, 130, 0);
			g.drawString("近卫天灾大作战", 60, 150, 0);
			g.drawString("版本号：", 60, 170, 0);
			g.drawString("1.0.0", 60, 190, 0);
			g.drawString("客服电话：", 60, 210, 0);
			g.drawString("0000-00000000", 60, 230, 0);
		}
	}
	
	//释放界面的图片
	private void releaseImages() {
		// Dropping every reference lets these images be reclaimed, and System.gc requests a
		// collection before the game screen loads its own images.
		this.soundBg = null;
		this.helpText = null;
		this.optionBg = null;
		this.helpBg = null;
		this.menuItems = null;
		this.menuBg = null;
		System.gc();
	}
}
