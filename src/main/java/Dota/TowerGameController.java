/*
 * Turns each key press into changes to the tower-defense game's shared state, dispatching first on
 * GameUtil.gameState and then on the key code. The map cursor (16), the four-slot bar (17) and
 * placement (18) form the building loop, while the shop (20), equipment target (21) and pause menu
 * (26) branch off it; each reads and writes canvas fields and TowerDefenseScreen's static grids.
 * Gold is checked with canAfford when an action is chosen and taken with addGold when it
 * completes, sometimes one screen later. Resume paths call notifyAll on the shared locks, and run
 * spawns second-half soldiers on its own thread, waiting on moneyLock while play is held.
 */
package Dota;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ArrowAi;
import unnamed.Archer;
import unnamed.Catapult;
import unnamed.Hero;
import unnamed.MeleeAi;
import unnamed.Spearman;
import unnamed.Swordsman;

/**
 * Implements Runnable so that one object serves both as the key handler and as the body of the
 * second-half spawning thread that state 19 starts with new Thread(this).
 */
public final class TowerGameController implements Runnable
{
    /**
     * Screen holding the cursor, view offset, bar slot sprites, unit and upgrade sheets, gold,
     * random source and skill scheduler; most handlers below act only through this reference and
     * TowerDefenseScreen's statics.
     */
    public TowerDefenseScreen canvas;

    public int invincibleTicks;

    /**
     * Binds the controller to its screen; handleKey and run both work on the screen passed here.
     */
    public TowerGameController(TowerDefenseScreen canvas)
    {
        this.canvas = canvas;
        invincibleTicks = 0;
    }

    /**
     * key: 按键代码
     */
    public final void handleKey(int key) throws IOException
    {
        // Dispatch is two-level: the outer switch picks the screen from the global gameState, the
        // inner one the key. Keys are compared as raw ints; 42 and 50 to 56 are the MIDP
        // number-pad codes for star and digits 2 to 8, and the negative codes are paired with
        // them, e.g. -2 with 56 for down and -5 with 53 for select. The IOException in the
        // signature comes from image loading; the one place that loads through GameUtil.loadImage
        // catches it itself.
        switch (GameUtil.gameState)
        {
            // 地图上移动光标
            case 16:
                // On the map, -3 and -4 wrap the cursor inside the six left-hand columns, while 52
                // and 54 walk across all twelve columns and scroll the view when the cursor
                // reaches the window edge.
                switch (key)
                {
                    // -7 and the star key both open the shop (20) with the game paused;
                    // returnState is not set here, so closing the shop falls back to the map
                    // whenever returnState is 0.
                    case -7:
                        System.gc();
                        GameUtil.gameState = 20;
                        MainCanvas.paused = true;
                        break;
                    // -6 opens the pause menu and records 16 in previousScreen; because 16 is one
                    // of the screens that resume unpaused, leaving the menu also clears
                    // MainCanvas.paused.
                    case -6:
                        System.gc();
                        TowerDefenseScreen.previousScreen = GameUtil.gameState; // 保存当前状态
                        GameUtil.gameState = 26; // 进入暂停菜单
                        MainCanvas.paused = true;
                        break;
                    case -5:
                    case 53:
                        // Selecting a cell opens the bar for the unit on it. The column test comes
                        // first so towerGrid is only indexed for columns 0 to 5 thanks to
                        // short-circuit &&; an empty cell (code 0) or a scrolled-in column leaves
                        // the state at 16 and does nothing.
                        if ((canvas.cursorCol <= 5) && (TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] != 0))
                        {
                            // 控制塔
                            canvas.selectedItem = TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow];
                            System.out.println("the towerState is" + canvas.selectedItem);
                            // Each tower layout starts on slot 0, the one slot every layout below
                            // fills.
                            canvas.selectedSlot = 0;
                            try {
                                // Rebuilds the bar for the selected tower code. One-upgrade codes
                                // (53, 54, 57, 63, 64, 67, 68) show only the next sheet in slot 0;
                                // codes 55, 59, 61, 65 and 69 show a skill icon in slot 0 and the
                                // next sheet in slot 1; 58 shows two sheets; the final codes 56,
                                // 60, 62, 66 and 70 show a skill icon plus the three equipment
                                // slots. Unused slots are hidden so left and right navigation
                                // matches the layout.
                                switch (canvas.selectedItem) {
                                    case 53:
                                        // Slot 0 previews the exact sheet upgradeTower will put on
                                        // the unit, at the same 55x40 frame size, so code 53
                                        // previews towerFrameX, which it takes on becoming 54.
                                        canvas.shopSlots[0].setImage(canvas.towerFrameX, 55, 40);
                                        canvas.shopSlots[1].setVisible(false);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 54:
                                        // Code 54 previews towerFrameY, the sheet it gets when it
                                        // becomes 55.
                                        canvas.shopSlots[0].setImage(canvas.towerFrameY, 55, 40);
                                        canvas.shopSlots[1].setVisible(false);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 55:
                                        // Skill icons come from towerskill.jpg cut into 40x40
                                        // frames; the explicit 0..9 sequence makes setFrame(n)
                                        // show raw frame n. Each code has its own frame: 59 uses
                                        // 0, 60 uses 1, 61 uses 2, 62 uses 3, 55 uses 4, 56 uses
                                        // 5, 65 uses 6, 66 uses 7, 69 uses 8 and 70 uses 9.
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(4);
                                        canvas.shopSlots[1].setImage(canvas.towerFrameZ, 55, 40);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 56:
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(5);
                                        // A final-grade unit shows its equipment instead of
                                        // upgrades; updateEquipmentIcons fills slots 1 to 3 and
                                        // hides any slot whose value is -1.
                                        updateEquipmentIcons();
                                        break;
                                    case 57:
                                        // Code 57 previews towerFrameA, the sheet of code 58.
                                        canvas.shopSlots[0].setImage(canvas.towerFrameA, 55, 40);
                                        canvas.shopSlots[1].setVisible(false);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 58:
                                        canvas.shopSlots[0].setImage(canvas.towerFrameB, 55, 40);
                                        // Code 58 is the one fork: slot 0 previews towerFrameB on
                                        // the way to 59 and slot 1 previews towerFrameC on the way
                                        // to 61, matching the two upgradeTower calls for 58 in the
                                        // bar.
                                        canvas.shopSlots[1].setImage(canvas.towerFrameC, 55, 40);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 59:
                                        // Code 59 shows skill frame 0 and previews towerFrameD for
                                        // the step to 60.
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(0);
                                        canvas.shopSlots[1].setImage(canvas.towerFrameD, 55, 40);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 60:
                                        // Code 60 is final on the 59 branch; slot 0 shows skill
                                        // frame 1 and slots 1 to 3 the equipment.
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(1);
                                        updateEquipmentIcons();
                                        break;
                                    case 61:
                                        // Code 61 shows skill frame 2 and previews towerFrameE for
                                        // the step to 62, the final code of the 61 branch.
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(2);
                                        canvas.shopSlots[1].setImage(canvas.towerFrameE, 55, 40);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 62:
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(3);
                                        updateEquipmentIcons();
                                        break;
                                    case 63:
                                        // Codes 63 and 64 preview towerFrameI and towerFrameJ for
                                        // the steps to 64 and 65.
                                        canvas.shopSlots[0].setImage(canvas.towerFrameI, 55, 40);
                                        canvas.shopSlots[1].setVisible(false);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 64:
                                        canvas.shopSlots[0].setImage(canvas.towerFrameJ, 55, 40);
                                        canvas.shopSlots[1].setVisible(false);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 65:
                                        // Code 65 shows skill frame 6 and previews towerFrameK for
                                        // the step to 66.
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(6);
                                        canvas.shopSlots[1].setImage(canvas.towerFrameK, 55, 40);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 66:
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(7);
                                        updateEquipmentIcons();
                                        break;
                                    case 67:
                                        canvas.shopSlots[0].setImage(canvas.towerFrameF, 55, 40);
                                        // The 67 and 68 previews, and slot 1 for 69, set the
                                        // frameCount9 sequence on the sheet explicitly, unlike the
                                        // other sheet previews above.
                                        canvas.shopSlots[0].setFrameSequence(TowerDefenseScreen.frameCount9);
                                        canvas.shopSlots[1].setVisible(false);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 68:
                                        canvas.shopSlots[0].setImage(canvas.towerFrameG, 55, 40);
                                        canvas.shopSlots[0].setFrameSequence(TowerDefenseScreen.frameCount9);
                                        canvas.shopSlots[1].setVisible(false);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 69:
                                        // Code 69 shows skill frame 8 in slot 0 and previews
                                        // towerFrameH in slot 1 for the step to 70.
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(8);
                                        canvas.shopSlots[1].setImage(canvas.towerFrameH, 55, 40);
                                        canvas.shopSlots[1].setFrameSequence(TowerDefenseScreen.frameCount9);
                                        canvas.shopSlots[2].setVisible(false);
                                        canvas.shopSlots[3].setVisible(false);
                                        break;
                                    case 70:
                                        canvas.shopSlots[0].setImage(GameUtil.loadImage("/towerskill.jpg"), 40, 40);
                                        canvas.shopSlots[0].setFrameSequence(new int[]{0,1,2,3,4,5,6,7,8,9});
                                        canvas.shopSlots[0].setFrame(9);
                                        updateEquipmentIcons();
                                        break;
                                }
                            } catch (IOException e) {
                                // A failed image load is only printed; the state still moves to 17
                                // with whichever slots were already set up.
                                e.printStackTrace();
                            }
                            // Buying and managing a unit share state 17; they differ only in
                            // selectedItem, which is 0 for buying and a tower code here.
                            GameUtil.gameState = 17;
                        }
                        break;
                    // -4 on a scrolled map jumps back to the unscrolled view with the cursor on
                    // column 5, the rightmost visible one; on an unscrolled map it wraps, so
                    // column 5 goes to 0.
                    case -4:
                        if (canvas.viewOffsetX != 0)
                        {
                            canvas.cursorCol = 5;
                            canvas.viewOffsetX = 0;
                            canvas.scrollOffset = 0;
                            TowerDefenseScreen.layers.setViewWindow(canvas.viewOffsetX, 0, 240, 320);
                        }
                        else
                        {
                            canvas.cursorCol = (canvas.cursorCol + 1) % 6;
                        }
                        break;
                    // -3 mirrors this: a scrolled view snaps back with the cursor on column 0, and
                    // otherwise (col + 5) % 6 steps left with wrap, so column 0 goes to 5.
                    case -3:
                        if (canvas.viewOffsetX != 0)
                        {
                            canvas.cursorCol = 0;
                            canvas.viewOffsetX = 0;
                            canvas.scrollOffset = 0;
                            TowerDefenseScreen.layers.setViewWindow(canvas.viewOffsetX, 0, 240, 320);
                        }
                        else
                        {
                            canvas.cursorCol = (canvas.cursorCol + 5) % 6;
                        }
                        break;
                    // Stepping down past row 5 does not wrap on the map; it enters the bar (17)
                    // with the cursor held on row 5.
                    case -2:
                    case 56:
                        canvas.cursorRow++;
                        if (canvas.cursorRow > 5)
                        {
                            // 光标移出地图底部，进入下方的选择栏
                            canvas.cursorRow = 5;
                            GameUtil.gameState = 17;
                            // offset is the cursor's pixel distance from the window's left edge,
                            // so the chosen bar slot sits under the cursor. With 40-pixel tiles,
                            // cursorCol 7 and viewOffsetX 160 give 120, at least three tiles, so
                            // slot 3 is picked; any column from the fourth visible one rightward
                            // maps to slot 3 as well.
                            int offset = canvas.cursorCol * canvas.tileWidth - canvas.viewOffsetX;
                            if (offset >= 3 * canvas.tileWidth)
                            {
                                canvas.selectedSlot = 3;
                                // Only slots 2 and 3 switch to the frameCount9 sequence on being
                                // chosen; they are put back on idleFrames when the bar is left,
                                // while slots 0 and 1 get no sequence change here.
                                canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.frameCount9);
                            }
                            else if (offset == 2 * canvas.tileWidth)
                            {
                                canvas.selectedSlot = 2;
                                canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.frameCount9);
                            }
                            else if (offset == canvas.tileWidth)
                            {
                                canvas.selectedSlot = 1;
                            }
                            else
                            {
                                canvas.selectedSlot = 0;
                            }
                        }
                        break;
                    // Stepping up past row 0 enters the bar with the same slot rule. Leaving the
                    // bar with down lands on row 0 and with up on row 5, so the bar sits between
                    // the bottom and the top row of the map.
                    case -1:
                    case 50:
                        canvas.cursorRow--;
                        if (canvas.cursorRow < 0)
                        {
                            // 光标移出地图顶部，进入选择栏
                            canvas.cursorRow = 0;
                            GameUtil.gameState = 17;
                            // Same column-to-slot mapping as the downward exit above: three tiles
                            // or more picks 3, exactly two picks 2, one picks 1 and anything else
                            // 0.
                            int offset = canvas.cursorCol * canvas.tileWidth - canvas.viewOffsetX;
                            if (offset >= 3 * canvas.tileWidth)
                            {
                                canvas.selectedSlot = 3;
                                canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.frameCount9);
                            }
                            else if (offset == 2 * canvas.tileWidth)
                            {
                                canvas.selectedSlot = 2;
                                canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.frameCount9);
                            }
                            else if (offset == canvas.tileWidth)
                            {
                                canvas.selectedSlot = 1;
                            }
                            else
                            {
                                canvas.selectedSlot = 0;
                            }
                        }
                        break;
                    case 42: // * 键
                        // The star key opens the shop exactly as -7 does.
                        System.gc();
                        GameUtil.gameState = 20;
                        MainCanvas.paused = true;
                        break;
                    case 52:
                        // 向左滚动地图
                        if (canvas.cursorCol * canvas.tileWidth == canvas.viewOffsetX)
                        {
                            // The view only moves when the cursor already sits on the leftmost
                            // visible column. With 40-pixel tiles, cursorCol 2 and viewOffsetX 80
                            // scroll the view to 40 and the cursor to 1; cursorCol 3 with the same
                            // view only moves the cursor.
                            canvas.viewOffsetX -= canvas.tileWidth;
                        }
                        // Both clamps keep the view and cursor at zero or above, so 52 on column 0
                        // leaves everything unchanged.
                        if (canvas.viewOffsetX < 0)
                        {
                            canvas.viewOffsetX = 0;
                        }
                        canvas.cursorCol--;
                        if (canvas.cursorCol < 0)
                        {
                            canvas.cursorCol = 0;
                        }
                        // The window is always 240x320 pixels; only its x origin follows
                        // viewOffsetX, and scrollOffset is not touched by these steps.
                        TowerDefenseScreen.layers.setViewWindow(canvas.viewOffsetX, 0, 240, 320);
                        break;
                    case 54:
                        // 向右滚动地图
                        if (canvas.viewOffsetX + 240 == (canvas.cursorCol + 1) * canvas.tileWidth)
                        {
                            // The view shifts right only when the cursor is on the rightmost of
                            // the visible columns: with 40-pixel tiles, viewOffsetX 0 and
                            // cursorCol 5 give 240 == 240, so the view moves to 40 and the cursor
                            // to 6.
                            canvas.viewOffsetX += canvas.tileWidth;
                        }
                        // 240 is the largest view offset and 11 the last column; with 40-pixel
                        // tiles they meet, since columns 6 to 11 fill the window at offset 240.
                        if (canvas.viewOffsetX > 240)
                        {
                            canvas.viewOffsetX = 240;
                        }
                        // The cursor clamps at 11 instead of wrapping, so repeated 54 presses stop
                        // at the right edge.
                        canvas.cursorCol++;
                        if (canvas.cursorCol > 11)
                        {
                            canvas.cursorCol = 11;
                        }
                        TowerDefenseScreen.layers.setViewWindow(canvas.viewOffsetX, 0, 240, 320);
                        break;
                }
                break;

            // 选择栏
            case 17:
                // In the bar selectedItem chooses the layout: 0 means the four unit icons for
                // buying, any other value is the tower code copied from towerGrid when the bar was
                // opened on that cell.
                switch (key)
                {
                    // -7 leaves the bar for the map without moving the cursor. After a tower
                    // selection the slots hold upgrade or equipment images, so resetHeroIcons
                    // restores the unit sheets; in the buying layout only the frames and the idle
                    // sequences of slots 2 and 3 need resetting.
                    case -7:
                        if (canvas.selectedItem != 0)
                        {
                            System.out.println("change the piceture");
                            resetHeroIcons();
                        }
                        else
                        {
                            canvas.shopSlots[0].setFrame(0);
                            canvas.shopSlots[1].setFrame(0);
                            canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.idleFrames);
                            canvas.shopSlots[2].setFrame(0);
                            canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.idleFrames);
                            canvas.shopSlots[3].setFrame(0);
                        }
                        TowerDefenseScreen.messageCode = 0;
                        canvas.selectedItem = 0;
                        GameUtil.gameState = 16;
                        break;
                    // -6 opens the skill intro screen (23) paused; its -7 brings the player back
                    // to this bar.
                    case -6:
                        System.gc();
                        GameUtil.gameState = 23;
                        MainCanvas.paused = true;
                        break;
                    case -5:
                    case 53:
                        switch (canvas.selectedItem)
                        {
                            // Buying starts from the unscrolled view because placement keeps the
                            // cursor in columns 0 to 5 with wrap; the cursor is put on column 0 if
                            // the view was scrolled or the cursor lay beyond column 5.
                            case 0:
                                if (canvas.cursorCol > 5 || canvas.viewOffsetX > 0)
                                {
                                    canvas.cursorCol = 0;
                                    canvas.viewOffsetX = 0;
                                    canvas.scrollOffset = 0;
                                    TowerDefenseScreen.layers.setViewWindow(canvas.viewOffsetX, 0, 240, 320);
                                }
                                System.out.println("choosing begin");
                                // Gold is only checked here, against 100, 80, 150 and 120 for
                                // slots 0 to 3, and deducted in state 18 when the unit is placed.
                                // A shortfall sets messageCode 1 and keeps the bar open.
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        if (canvas.canAfford(-100))
                                        {
                                            GameUtil.gameState = 18;
                                            canvas.moveCursorToFreeCell();
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 1;
                                        }
                                        break;
                                    case 1:
                                        if (canvas.canAfford(-80))
                                        {
                                            GameUtil.gameState = 18;
                                            canvas.moveCursorToFreeCell();
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 1;
                                        }
                                        break;
                                    case 2:
                                        if (canvas.canAfford(-150))
                                        {
                                            GameUtil.gameState = 18;
                                            canvas.moveCursorToFreeCell();
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 1;
                                        }
                                        break;
                                    case 3:
                                        if (canvas.canAfford(-120))
                                        {
                                            GameUtil.gameState = 18;
                                            canvas.moveCursorToFreeCell();
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 1;
                                        }
                                        break;
                                }
                                break;
                            case 53:
                                // Single-path steps: 53 becomes 54 at grade 2 for 250, and 54
                                // becomes 55 at grade 3 for 600. Costs are passed negative because
                                // canAfford and addGold both take a signed change.
                                upgradeTower(-250, canvas.towerFrameX, 2, 54);
                                break;
                            case 54:
                                upgradeTower(-600, canvas.towerFrameY, 3, 55);
                                break;
                            // Codes with a skill icon but no spell: slot 0 returns at once, before
                            // the shared reset below, so the bar stays open; slot 1 buys the last
                            // step, 55 to 56 at grade 4 for 1500.
                            case 55:
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        return;
                                    case 1:
                                        upgradeTower(-1500, canvas.towerFrameZ, 4, 56);
                                        break;
                                }
                                break;
                            // For a final-grade unit, slots 1 to 3 pass the item id held in
                            // skillIndex, skillTimer or skillCount, together with the slot number,
                            // to useRefresher. Every case returns, skipping the reset, so the bar
                            // stays open on the same unit.
                            case 56:
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        return;
                                    case 1:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex, 1);
                                        return;
                                    case 2:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer, 2);
                                        return;
                                    case 3:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount, 3);
                                        return;
                                }
                                break;
                            case 57:
                                // Code 57 becomes 58 at grade 2 for 200.
                                upgradeTower(-200, canvas.towerFrameA, 2, 58);
                                break;
                            case 58:
                                // Code 58 forks on the slot: slot 0 leads to 59 at grade 3, slot 1
                                // to 61 at grade 5, both for 450.
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        upgradeTower(-450, canvas.towerFrameB, 3, 59);
                                        break;
                                    case 1:
                                        upgradeTower(-450, canvas.towerFrameC, 5, 61);
                                        break;
                                }
                                break;
                            case 59:
                                // Code 59 reaches its final code 60 at grade 4 for 1200; code 61
                                // below reaches 62 at grade 6 for the same price.
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        return;
                                    case 1:
                                        upgradeTower(-1200, canvas.towerFrameD, 4, 60);
                                        break;
                                }
                                break;
                            case 60:
                                // On final code 60, slot 0 casts castFireDemon; codes 62 and 70
                                // cast castIceberg and castEntangle the same way, while 56 and 66
                                // just return on slot 0.
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        canvas.taskScheduler.castFireDemon();
                                        return;
                                    case 1:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex, 1);
                                        return;
                                    case 2:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer, 2);
                                        return;
                                    case 3:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount, 3);
                                        return;
                                }
                                break;
                            case 61:
                                // Code 61 keeps slot 0 inert and offers the step to 62 in slot 1.
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        return;
                                    case 1:
                                        upgradeTower(-1200, canvas.towerFrameE, 6, 62);
                                        break;
                                }
                                break;
                            case 62:
                                // Code 62 pairs castIceberg in slot 0 with the three equipment
                                // slots.
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        canvas.taskScheduler.castIceberg();
                                        return;
                                    case 1:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex, 1);
                                        return;
                                    case 2:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer, 2);
                                        return;
                                    case 3:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount, 3);
                                        return;
                                }
                                break;
                            case 63:
                                // The 63 line costs 400, 1000 and 2500 for grades 2, 3 and 4,
                                // ending at final code 66.
                                upgradeTower(-400, canvas.towerFrameI, 2, 64);
                                break;
                            case 64:
                                upgradeTower(-1000, canvas.towerFrameJ, 3, 65);
                                break;
                            case 65:
                                // Code 65 keeps slot 0 inert and offers the step to 66 in slot 1.
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        return;
                                    case 1:
                                        upgradeTower(-2500, canvas.towerFrameK, 4, 66);
                                        break;
                                }
                                break;
                            case 66:
                                // Code 66 has no spell on slot 0; only its equipment slots act.
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        return;
                                    case 1:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex, 1);
                                        return;
                                    case 2:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer, 2);
                                        return;
                                    case 3:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount, 3);
                                        return;
                                }
                                break;
                            case 67:
                                // The 67 line costs 300 and 800 for grades 2 and 3; code 69 then
                                // offers castWind in slot 0 and the step to 70 for 2000 in slot 1.
                                upgradeTower(-300, canvas.towerFrameF, 2, 68);
                                break;
                            case 68:
                                upgradeTower(-800, canvas.towerFrameG, 3, 69);
                                break;
                            case 69:
                                // castWind returns like the other spells, keeping the bar open on
                                // code 69.
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        canvas.taskScheduler.castWind();
                                        return;
                                    case 1:
                                        upgradeTower(-2000, canvas.towerFrameH, 4, 70);
                                        // After the upgrade call the unit at the cursor gets a new
                                        // ArrowAi bound to it and the canvas; the other upgrades
                                        // keep the unit's existing AI.
                                        TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setAi(new ArrowAi(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], canvas));
                                        break;
                                }
                                break;
                            case 70:
                                switch (canvas.selectedSlot)
                                {
                                    case 0:
                                        canvas.taskScheduler.castEntangle();
                                        return;
                                    case 1:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex, 1);
                                        return;
                                    case 2:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer, 2);
                                        return;
                                    case 3:
                                        canvas.taskScheduler.useRefresher(canvas.cursorCol, canvas.cursorRow, TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount, 3);
                                        return;
                                }
                                break;
                        }

                        // An upgrade counts as done only if upgradeTower did not raise messageCode.
                        // In that case the bar resets and the cursor returns to the map. On
                        // failure the message stays visible in state 17.
                        if (canvas.selectedItem != 0 && TowerDefenseScreen.messageCode == 0)
                        {
                            resetHeroIcons();
                            GameUtil.gameState = 16; // 交易完成
                            canvas.selectedItem = 0;
                        }
                        break;
                    case -4:
                    case 54:
                        // Right and left first clear any message, then move selectedSlot only
                        // within the slots the current layout uses.
                        TowerDefenseScreen.messageCode = 0;
                        switch (canvas.selectedItem)
                        {
                            case 0:
                            {
                                // Buying layout: the slot being left goes back to frame 0, and
                                // slots 2 and 3 back to idleFrames, before the next slot is
                                // chosen; a new slot 2 or 3 then gets frameCount9. From slot 3,
                                // right wraps to 0.
                                int previousSlot = canvas.selectedSlot;
                                if (previousSlot == 3)
                                {
                                    canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.idleFrames);
                                    canvas.shopSlots[3].setFrame(0);
                                }
                                else if (previousSlot == 2)
                                {
                                    canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.idleFrames);
                                    canvas.shopSlots[2].setFrame(0);
                                }
                                canvas.shopSlots[previousSlot].setFrame(0);
                                canvas.selectedSlot = (canvas.selectedSlot + 1) % 4; // 右箭头，循环 0->1->2->3
                                if (canvas.selectedSlot == 3)
                                {
                                    canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.frameCount9);
                                }
                                else if (canvas.selectedSlot == 2)
                                {
                                    canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.frameCount9);
                                }
                                break;
                            }
                            // One-option layouts have only slot 0, so right changes nothing.
                            case 53:
                            case 54:
                            case 57:
                            case 63:
                            case 64:
                            case 67:
                            case 68:
                                break;
                            case 55:
                            case 59:
                            case 61:
                            case 65:
                            case 69:
                                // Two-option layouts toggle between slots 0 and 1; slot 1's frame
                                // is reset whenever the selection lands back on 0.
                                canvas.selectedSlot = (canvas.selectedSlot + 1) % 2;
                                if (canvas.selectedSlot != 1)
                                {
                                    canvas.shopSlots[1].setFrame(0);
                                }
                                break;
                            case 56:
                            case 60:
                            case 62:
                            case 66:
                            case 70:
                                // Final-grade layouts cycle through the skill slot and three
                                // equipment slots, 3 wrapping to 0, with no frame changes.
                                canvas.selectedSlot = (canvas.selectedSlot + 1) % 4;
                                break;
                            case 58:
                            {
                                // Code 58 toggles between its two branch previews, resetting the
                                // frame of the slot just left.
                                int previousSlot = canvas.selectedSlot;
                                canvas.selectedSlot = (canvas.selectedSlot + 1) % 2;
                                canvas.shopSlots[previousSlot].setFrame(0);
                                break;
                            }
                        }
                        break;
                    case -3:
                    case 52:
                        // Left mirrors right. Buying and final layouts step with (slot + 3) % 4,
                        // so 0 goes to 3; the two-slot layouts reuse + 1, since modulo 2 a step
                        // left equals a step right.
                        TowerDefenseScreen.messageCode = 0;
                        switch (canvas.selectedItem)
                        {
                            case 0:
                            {
                                int previousSlot = canvas.selectedSlot;
                                if (previousSlot == 3)
                                {
                                    canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.idleFrames);
                                    canvas.shopSlots[3].setFrame(0);
                                }
                                else if (previousSlot == 2)
                                {
                                    canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.idleFrames);
                                    canvas.shopSlots[2].setFrame(0);
                                }
                                canvas.shopSlots[previousSlot].setFrame(0);
                                canvas.selectedSlot = (canvas.selectedSlot + 3) % 4; // 左箭头，循环 0->3->2->1
                                if (canvas.selectedSlot == 3)
                                {
                                    canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.frameCount9);
                                }
                                else if (canvas.selectedSlot == 2)
                                {
                                    canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.frameCount9);
                                }
                                break;
                            }
                            case 53:
                            case 54:
                            case 57:
                            case 63:
                            case 64:
                            case 67:
                            case 68:
                                break;
                            case 55:
                            case 59:
                            case 61:
                            case 65:
                            case 69:
                                // Same toggle as for right, so either key flips between slots 0
                                // and 1.
                                canvas.selectedSlot = (canvas.selectedSlot + 1) % 2;
                                if (canvas.selectedSlot != 1)
                                {
                                    canvas.shopSlots[1].setFrame(0);
                                }
                                break;
                            case 56:
                            case 60:
                            case 62:
                            case 66:
                            case 70:
                                // Final-grade layouts step back one slot with wrap, 0 to 3.
                                canvas.selectedSlot = (canvas.selectedSlot + 3) % 4;
                                break;
                            case 58:
                            {
                                // Code 58 toggles exactly as it does for right.
                                int previousSlot = canvas.selectedSlot;
                                canvas.selectedSlot = (canvas.selectedSlot + 1) % 2;
                                canvas.shopSlots[previousSlot].setFrame(0);
                                break;
                            }
                        }
                        break;
                    case -2:
                    case 56:
                    {
                        // 回到地图顶部
                        GameUtil.gameState = 16;
                        // Down from the bar re-enters the map on row 0 under the chosen slot:
                        // viewOffsetX 80 makes column 2 the first visible one, and slot 2 then
                        // puts the cursor on column 4. With a unit selected the cursor therefore
                        // moves off that unit.
                        int firstCol = canvas.viewOffsetX / 40;
                        canvas.cursorCol = firstCol + canvas.selectedSlot;
                        canvas.cursorRow = 0;
                        // The icon reset follows the same rule as -7: full restore after a unit
                        // layout, frame and idle reset in the buying layout.
                        if (canvas.selectedItem != 0)
                        {
                            resetHeroIcons();
                        }
                        else
                        {
                            canvas.shopSlots[0].setFrame(0);
                            canvas.shopSlots[1].setFrame(0);
                            canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.idleFrames);
                            canvas.shopSlots[2].setFrame(0);
                            canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.idleFrames);
                            canvas.shopSlots[3].setFrame(0);
                        }
                        canvas.selectedItem = 0;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    }
                    case -1:
                    case 50:
                    {
                        // 回到地图底部
                        GameUtil.gameState = 16;
                        // Up from the bar re-enters on row 5 with the same column rule, e.g.
                        // viewOffsetX 0 and slot 3 give column 3.
                        int firstCol = canvas.viewOffsetX / 40;
                        canvas.cursorCol = firstCol + canvas.selectedSlot;
                        canvas.cursorRow = 5;
                        if (canvas.selectedItem != 0)
                        {
                            resetHeroIcons();
                        }
                        else
                        {
                            canvas.shopSlots[0].setFrame(0);
                            canvas.shopSlots[1].setFrame(0);
                            canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.idleFrames);
                            canvas.shopSlots[2].setFrame(0);
                            canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.idleFrames);
                            canvas.shopSlots[3].setFrame(0);
                        }
                        canvas.selectedItem = 0;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    }
                    case 42:
                        // The star key opens the shop from the bar too; with returnState at 0 the
                        // shop closes back to the map, not to the bar.
                        GameUtil.gameState = 20;
                        System.gc();
                        MainCanvas.paused = true;
                        break;
                }
                break;

            // 选择放置位置
            case 18:
                // During placement the cursor wraps inside the 6x6 grid of columns and rows 0 to
                // 5, and selectedSlot still names the unit being bought.
                switch (key)
                {
                    // -7 returns to the bar without spending gold, since gold is taken only when a
                    // unit is placed.
                    case -7:
                        GameUtil.gameState = 17;
                        break;
                    case -6:
                        TowerDefenseScreen.previousScreen = GameUtil.gameState;
                        GameUtil.gameState = 26;
                        MainCanvas.paused = true;
                        break;
                    case -5:
                    case 53:
                        // A cell takes a new unit only if its grid code is 0 and
                        // hasSoldierAtCursor reports no soldier there. The gold check was made
                        // when the bar slot was chosen; the deduction happens in each case below.
                        if ((TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] == 0) && !canvas.hasSoldierAtCursor())
                        {
                            // Each slot fixes unit class, sheet, price and starting code: Archer
                            // 53 for 100, Spearman 57 for 80, Swordsman 63 for 150, Catapult 67
                            // for 120. These codes are where the bar's upgrade paths begin.
                            switch (canvas.selectedSlot)
                            {
                                case 0:
                                    canvas.addGold(-100);
                                    TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] = 53;
                                    // Units use 55x40 frames, are placed at the cell's pixel
                                    // origin (column times tileWidth, row times tileHeight) and
                                    // keep the cell's column in spawnCount and its row in
                                    // lastSpawn.
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = new Archer(canvas.heroSheetA, 55, 40, 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setPosition(canvas.cursorCol * canvas.tileWidth, canvas.cursorRow * canvas.tileHeight);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setVisible(true);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].spawnCount = canvas.cursorCol;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].lastSpawn = canvas.cursorRow;
                                    // LayerManager draws index 0 on top, so inserting at index 1
                                    // puts the unit just below whatever layer sits at 0.
                                    TowerDefenseScreen.layers.insert(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], 1);
                                    // Archer and Spearman receive ArrowAi; Swordsman and Catapult
                                    // below receive MeleeAi. The AI is attached only after the
                                    // sprite is positioned and inserted.
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setAi(new ArrowAi(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], canvas));
                                    break;
                                case 1:
                                    TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] = 57;
                                    canvas.addGold(-80);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = new Spearman(canvas.heroSheetB, 55, 40, 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setPosition(canvas.cursorCol * canvas.tileWidth, canvas.cursorRow * canvas.tileHeight);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setVisible(true);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].spawnCount = canvas.cursorCol;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].lastSpawn = canvas.cursorRow;
                                    TowerDefenseScreen.layers.insert(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setAi(new ArrowAi(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], canvas));
                                    break;
                                case 2:
                                    TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] = 63;
                                    canvas.addGold(-150);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = new Swordsman(canvas.heroSheetC, 55, 40, 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setPosition(canvas.cursorCol * canvas.tileWidth, canvas.cursorRow * canvas.tileHeight);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setVisible(true);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].spawnCount = canvas.cursorCol;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].lastSpawn = canvas.cursorRow;
                                    TowerDefenseScreen.layers.insert(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], 1);
                                    // Swordsman is the first slot to get MeleeAi instead of
                                    // ArrowAi.
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setAi(new MeleeAi(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], canvas));
                                    break;
                                case 3:
                                    TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] = 67;
                                    canvas.addGold(-120);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = new Catapult(canvas.heroSheetD, 55, 40, 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setPosition(canvas.cursorCol * canvas.tileWidth, canvas.cursorRow * canvas.tileHeight);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setVisible(true);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].spawnCount = canvas.cursorCol;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].lastSpawn = canvas.cursorRow;
                                    TowerDefenseScreen.layers.insert(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setAi(new MeleeAi(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], canvas));
                                    break;
                            }

                            // Placement returns to the bar with the same slot still chosen, so
                            // another unit of that kind can be bought at once.
                            GameUtil.gameState = 17;
                        }
                        else if ((TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] != 0) && !canvas.hasSoldierAtCursor())
                        {
                            // 替换已有的塔
                            switch (canvas.selectedSlot)
                            {
                                // Replacing removes the old unit from the layers and clears its
                                // array entry before building the new one; the old code and grade
                                // are overwritten and no gold is returned for the removed unit.
                                case 0:
                                    TowerDefenseScreen.layers.remove(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow]);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = null;
                                    canvas.addGold(-100);
                                    TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] = 53;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = new Archer(canvas.heroSheetA, 55, 40, 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setPosition(canvas.cursorCol * canvas.tileWidth, canvas.cursorRow * canvas.tileHeight);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setVisible(true);
                                    TowerDefenseScreen.layers.insert(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].spawnCount = canvas.cursorCol;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].lastSpawn = canvas.cursorRow;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setAi(new ArrowAi(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], canvas));
                                    break;
                                case 1:
                                    TowerDefenseScreen.layers.remove(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow]);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = null;
                                    TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] = 57;
                                    canvas.addGold(-80);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = new Spearman(canvas.heroSheetB, 55, 40, 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setPosition(canvas.cursorCol * canvas.tileWidth, canvas.cursorRow * canvas.tileHeight);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setVisible(true);
                                    TowerDefenseScreen.layers.insert(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].spawnCount = canvas.cursorCol;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].lastSpawn = canvas.cursorRow;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setAi(new ArrowAi(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], canvas));
                                    break;
                                case 2:
                                    TowerDefenseScreen.layers.remove(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow]);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = null;
                                    TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] = 63;
                                    canvas.addGold(-150);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = new Swordsman(canvas.heroSheetC, 55, 40, 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setPosition(canvas.cursorCol * canvas.tileWidth, canvas.cursorRow * canvas.tileHeight);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setVisible(true);
                                    TowerDefenseScreen.layers.insert(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].spawnCount = canvas.cursorCol;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].lastSpawn = canvas.cursorRow;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setAi(new MeleeAi(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], canvas));
                                    break;
                                case 3:
                                    TowerDefenseScreen.layers.remove(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow]);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = null;
                                    TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] = 67;
                                    canvas.addGold(-120);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] = new Catapult(canvas.heroSheetD, 55, 40, 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setPosition(canvas.cursorCol * canvas.tileWidth, canvas.cursorRow * canvas.tileHeight);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setVisible(true);
                                    TowerDefenseScreen.layers.insert(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], 1);
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].spawnCount = canvas.cursorCol;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].lastSpawn = canvas.cursorRow;
                                    TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].setAi(new MeleeAi(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow], canvas));
                                    break;
                            }

                            GameUtil.gameState = 17;
                        }
                        else
                        {
                            // With a soldier on the cell nothing is placed and the state stays 18,
                            // so the player can move to another cell.
                            System.out.println("这个位置有小兵这个位置有小兵，不能建塔,或者是英雄");
                        }
                        break;
                    case -4:
                    case 54:
                        // Right from column 5 wraps to 0 and left from 0 to 5.
                        canvas.cursorCol = (canvas.cursorCol + 1) % 6;
                        break;
                    case -3:
                    case 52:
                        canvas.cursorCol = (canvas.cursorCol + 5) % 6;
                        break;
                    case -2:
                    case 56:
                        // Down from row 5 wraps to 0, and (row + 5) % 6 below takes row 0 up to 5.
                        canvas.cursorRow = (canvas.cursorRow + 1) % 6;
                        break;
                    case -1:
                    case 50:
                        canvas.cursorRow = (canvas.cursorRow + 5) % 6;
                        break;
                }
                break;

            // 后半关开始前的提示
            case 19:
                switch (key)
                {
                    // -7 closes the prompt and starts the second half with battleRunning set.
                    case -7:
                        canvas.heroIntroImage = null;
                        canvas.battleRunning = true;
                        GameUtil.gameState = 16;
                        // On every level except 8 this object's run starts on a new thread to
                        // spawn the second-half soldiers, alongside a HeroWaitThread; on level 8
                        // no spawner starts and the hero begins walking at once with state 1.
                        if (TowerDefenseScreen.level != 8)
                        {
                            new Thread(this).start();
                            new HeroWaitThread(this).start();
                        }
                        else
                        {
                            System.out.println("hero set walk?!!!!!");
                            canvas.setHeroWalkFrames();
                            canvas.hero.state = 1;
                        }
                        // View and cursor return to the saved offset and row; the cursor column is
                        // the first visible one, e.g. savedViewOffset 120 gives column 3.
                        canvas.viewOffsetX = canvas.savedViewOffset;
                        canvas.scrollOffset = 0;
                        TowerDefenseScreen.layers.setViewWindow(canvas.savedViewOffset, 0, 240, 320);
                        canvas.selectedItem = 0;
                        // The bar goes back to the buying layout because selectedItem is cleared
                        // and resetHeroIcons runs.
                        canvas.cursorCol = canvas.viewOffsetX / 40;
                        // The row is restored from savedCursorRow.
                        canvas.cursorRow = canvas.savedCursorRow;
                        resetHeroIcons();
                        // notifyAll must be called while holding the monitor, hence the
                        // synchronized blocks; they wake threads waiting on cameraLock and
                        // moneyLock, including run below when it waits on moneyLock.
                        synchronized (TowerDefenseScreen.cameraLock)
                        {
                            System.out.println("恢复技能");
                            TowerDefenseScreen.cameraLock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.moneyLock)
                        {
                            System.out.println("恢复出兵");
                            TowerDefenseScreen.moneyLock.notifyAll();
                        }
                        break;
                    case -6:
                        TowerDefenseScreen.previousScreen = GameUtil.gameState;
                        GameUtil.gameState = 26;
                        MainCanvas.paused = true;
                        break;
                }
                break;

            // 商店
            case 20:
                switch (key)
                {
                    // The shop grid is 3 rows by 4 columns. Rows 0 and 1 sell equipment, which
                    // only checks gold and moves to state 21 to pick a unit; row 2 acts at once.
                    case -7:
                    case 42:
                        canvas.shopSlots[0].setVisible(true);
                        canvas.shopSlots[1].setVisible(true);
                        canvas.shopSlots[2].setVisible(true);
                        canvas.shopSlots[3].setVisible(true);
                        // Closing makes all four bar slots visible again and goes to returnState
                        // when the shop came from the pause menu, clearing returnState; otherwise
                        // it goes to the map.
                        if (GameUtil.returnState == 0)
                        {
                            GameUtil.gameState = 16;
                        }
                        else
                        {
                            GameUtil.gameState = GameUtil.returnState;
                            GameUtil.returnState = 0;
                        }
                        TowerDefenseScreen.messageCode = 0;
                        MainCanvas.paused = false;
                        // Same wake-up as the state 19 exit, so a spawner waiting on moneyLock
                        // continues.
                        synchronized (TowerDefenseScreen.cameraLock)
                        {
                            System.out.println("恢复技能");
                            TowerDefenseScreen.cameraLock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.moneyLock)
                        {
                            System.out.println("恢复出兵");
                            TowerDefenseScreen.moneyLock.notifyAll();
                        }
                        break;
                    case -6:
                        // -6 goes to the pause menu with 20 in previousScreen; 20 is not among the
                        // screens that resume unpaused, so the shop reopens still paused.
                        TowerDefenseScreen.previousScreen = GameUtil.gameState;
                        GameUtil.gameState = 26;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    case -5:
                    case 53:
                        switch (canvas.shopRow)
                        {
                            case 0:
                                // Prices are checked here but deducted only in state 21, and a
                                // shortfall shows messageCode 3. Row 0 costs 800, 1000, 2000 and
                                // 2500; row 1 costs 2000, 2000, 2500 and 5000, matching the
                                // addGold calls made on equipping.
                                switch (canvas.shopCol)
                                {
                                    case 0:
                                        if (canvas.canAfford(-800))
                                        {
                                            System.out.println("购买挑战头巾成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            GameUtil.gameState = 21;
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                    case 1:
                                        if (canvas.canAfford(-1000))
                                        {
                                            System.out.println("购买先锋盾成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            GameUtil.gameState = 21;
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                    case 2:
                                        if (canvas.canAfford(-2000))
                                        {
                                            TowerDefenseScreen.messageCode = 0;
                                            System.out.println("购买魔龙之心成功");
                                            GameUtil.gameState = 21;
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                    case 3:
                                        if (canvas.canAfford(-2500))
                                        {
                                            System.out.println("购买强袭成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            GameUtil.gameState = 21;
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                }
                                break;
                            case 1:
                                // Row 1 follows the same check-then-choose pattern as row 0; the
                                // item id chosen later is 4 plus the column.
                                switch (canvas.shopCol)
                                {
                                    case 0:
                                        if (canvas.canAfford(-2000))
                                        {
                                            System.out.println("购买刷新成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            GameUtil.gameState = 21;
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                    case 1:
                                        if (canvas.canAfford(-2000))
                                        {
                                            System.out.println("购买蓝杖成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            GameUtil.gameState = 21;
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                    case 2:
                                        if (canvas.canAfford(-2500))
                                        {
                                            System.out.println("购买蝴蝶成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            GameUtil.gameState = 21;
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                    case 3:
                                        if (canvas.canAfford(-5000))
                                        {
                                            System.out.println("购买圣剑成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            GameUtil.gameState = 21;
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                }
                                break;
                            case 2:
                                switch (canvas.shopCol)
                                {
                                    case 0:
                                        if (canvas.canAfford(-1000))
                                        {
                                            // Healing refuses with messageCode 9 when hp is
                                            // already at maxHp. Otherwise 1000 is charged and hp
                                            // rises by 1000, capped at maxHp, so hp 4500 of 5000
                                            // ends at 5000 for the full price.
                                            if (TowerDefenseScreen.base.hp >= TowerDefenseScreen.base.maxHp)
                                            {
                                                TowerDefenseScreen.messageCode = 9;
                                                // This break leaves the column switch, skipping the
                                                // charge and the heal.
                                                break;
                                            }
                                            System.out.println("加血成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            canvas.addGold(-1000);
                                            TowerDefenseScreen.base.hp += 1000;
                                            if (TowerDefenseScreen.base.hp > TowerDefenseScreen.base.maxHp)
                                            {
                                                TowerDefenseScreen.base.hp = TowerDefenseScreen.base.maxHp;
                                            }
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                    case 1:
                                        // The base upgrade passes base.upgradeCost unchanged to
                                        // both canAfford and addGold. Gold is tested before the
                                        // level cap, so at level 4 the player sees messageCode 8
                                        // only when the cost is affordable and messageCode 3
                                        // otherwise.
                                        if (canvas.canAfford(TowerDefenseScreen.base.upgradeCost))
                                        {
                                            System.out.println("升级成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            if (TowerDefenseScreen.base.level < 4)
                                            {
                                                // The charge, the level increase and applyLevel
                                                // happen only below level 4, so the highest level
                                                // reachable here is 4.
                                                canvas.addGold(TowerDefenseScreen.base.upgradeCost);
                                                TowerDefenseScreen.base.level++;
                                                TowerDefenseScreen.base.applyLevel();
                                            }
                                            else
                                            {
                                                TowerDefenseScreen.messageCode = 8;
                                            }
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                    case 2:
                                        // Calls ThreadLauncher.startSecondTask with no gold check
                                        // and no change to message or state.
                                        ThreadLauncher.startSecondTask();
                                        System.out.println("爷给2000块给你花花");
                                        break;
                                    case 3:
                                        // Invincibility costs 3000. It sets
                                        // GameUtil.damageDisabled, lays an overlay sprite on each
                                        // occupied cell, hands the overlays to a
                                        // SpriteCleanupThread and leaves the shop straight for the
                                        // map, unpaused.
                                        if (canvas.canAfford(-3000))
                                        {
                                            TowerDefenseScreen.messageCode = 0;
                                            canvas.addGold(-3000);
                                            System.out.println("开启无敌");
                                            // The overlay image is loaded on the first purchase
                                            // and kept in auxImage for later ones; a failed load
                                            // is only printed.
                                            if (canvas.auxImage == null)
                                            {
                                                try {
                                                    canvas.auxImage = Image.createImage("/wudi.png");
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The flag is set before the overlays are built, so
                                            // damage is off as soon as this branch runs.
                                            GameUtil.damageDisabled = true;
                                            // 给每座塔加上无敌效果的精灵
                                            Vector shields = new Vector();
                                            // Only columns and rows 0 to 5 are scanned, one
                                            // overlay per cell with a nonzero grid code.
                                            for (int col = 0; col < 6; col++)
                                            {
                                                for (int row = 0; row < 6; row++)
                                                {
                                                    if (TowerDefenseScreen.towerGrid[col][row] != 0)
                                                    {
                                                        Sprite shield = new Sprite(canvas.auxImage, 60, 40);
                                                        // Overlays use 60x40 frames, wider than the 40-pixel
                                                        // column step, and are drawn 15 pixels left of the
                                                        // cell's origin; row 2 gets y 80.
                                                        shield.setPosition(col * 40 - 15, row * 40);
                                                        shield.setVisible(true);
                                                        TowerDefenseScreen.layers.insert(shield, 1);
                                                        shields.addElement(shield);
                                                    }
                                                }
                                            }
                                            // The Vector hands the cleanup thread exactly the
                                            // overlays created here; the controller is passed as
                                            // well.
                                            new SpriteCleanupThread(this, shields).start();
                                            canvas.shopSlots[0].setVisible(true);
                                            canvas.shopSlots[1].setVisible(true);
                                            canvas.shopSlots[2].setVisible(true);
                                            canvas.shopSlots[3].setVisible(true);
                                            // The exit matches the -7 close path except that
                                            // returnState is not consulted, so this purchase
                                            // always returns to the map.
                                            GameUtil.gameState = 16;
                                            TowerDefenseScreen.messageCode = 0;
                                            MainCanvas.paused = false;
                                            synchronized (TowerDefenseScreen.cameraLock)
                                            {
                                                System.out.println("恢复技能");
                                                TowerDefenseScreen.cameraLock.notifyAll();
                                            }
                                            synchronized (TowerDefenseScreen.moneyLock)
                                            {
                                                System.out.println("恢复出兵");
                                                TowerDefenseScreen.moneyLock.notifyAll();
                                            }
                                        }
                                        else
                                        {
                                            TowerDefenseScreen.messageCode = 3;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    case -4:
                    case 54:
                        // Column moves wrap over four items, (c + 1) % 4 and (c + 3) % 4, and each
                        // move clears the message.
                        canvas.shopCol = (canvas.shopCol + 1) % 4;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    case -3:
                    case 52:
                        canvas.shopCol = (canvas.shopCol + 3) % 4;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    case -2:
                    case 56:
                        // Row moves wrap over three rows, so down from row 2 goes to 0 and (r + 2)
                        // % 3 takes row 0 up to 2.
                        canvas.shopRow = (canvas.shopRow + 1) % 3;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    case -1:
                    case 50:
                        canvas.shopRow = (canvas.shopRow + 2) % 3;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                }
                break;

            // 选择装备的英雄塔
            case 21:
                // The window is forced to the unscrolled view because only units in columns 0 to 5
                // can be chosen here; canvas.viewOffsetX itself is left unchanged.
                if (canvas.viewOffsetX != 0)
                {
                    TowerDefenseScreen.layers.setViewWindow(0, 0, 240, 320);
                }
                switch (key)
                {
                    case -7:
                        // -7 returns to the shop without buying; no gold has been taken yet.
                        GameUtil.gameState = 20;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    case -6:
                    case -5:
                    case 53:
                    {
                        // Only final-grade units (56, 60, 62, 66 and 70) accept equipment; any
                        // other cell, including an empty one, sets messageCode 4 and stays in this
                        // state.
                        int item = TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow];
                        if (item != 66 && item != 56 && item != 60 && item != 62 && item != 70)
                        {
                            TowerDefenseScreen.messageCode = 4;
                            break;
                        }
                        // skillIndex, skillTimer and skillCount serve as three equipment slots
                        // holding -1 when empty or an item id 0 to 7, which is shopRow * 4 +
                        // shopCol. The first empty slot takes the item; with all three full
                        // messageCode 5 is set, no gold is taken and the state stays 21.
                        boolean slotsFull = false;
                        switch (canvas.shopRow)
                        {
                            case 0:
                                switch (canvas.shopCol)
                                {
                                    case 0:
                                        // Item 0 is refused with messageCode 7 if any slot already
                                        // holds 0; an empty slot holds -1 and passes. The other
                                        // items are not checked this way.
                                        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex != 0
                                                && TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer != 0
                                                && TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount != 0)
                                        {
                                            if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex == -1) {
                                                TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex = 0;
                                            } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer == -1) {
                                                TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer = 0;
                                            } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount == -1) {
                                                TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount = 0;
                                            } else {
                                                slotsFull = true;
                                                TowerDefenseScreen.messageCode = 5;
                                            }
                                            if (!slotsFull)
                                            {
                                                System.out.println("购买挑战头巾成功");
                                                TowerDefenseScreen.messageCode = 0;
                                                canvas.addGold(-800);
                                                System.out.println("原来魔法抗性是：" + TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].magicResist);
                                                // Magic resistance stacks multiplicatively: the
                                                // unresisted share is cut to 70 percent and the
                                                // result is truncated to an int. From 0 this gives
                                                // (1 - 0.7) * 100 = 30; from 50 it gives (1 - 0.35)
                                                // * 100 = 65.
                                                TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].magicResist = (int) ((1.0
                                                        - (1.0 - TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].magicResist / 100.0) * 0.7) * 100.0);
                                                System.out.println("后来魔法抗性是：" + TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].magicResist);
                                                GameUtil.gameState = 20;
                                            }
                                            break;
                                        }
                                        // 已经装备过这件物品
                                        TowerDefenseScreen.messageCode = 7;
                                        // Returning here keeps the state at 21 so another unit can
                                        // be chosen.
                                        return;
                                    case 1:
                                        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex = 1;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer = 1;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount = 1;
                                        } else {
                                            slotsFull = true;
                                            TowerDefenseScreen.messageCode = 5;
                                        }
                                        if (!slotsFull)
                                        {
                                            System.out.println("购买先锋盾成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            canvas.addGold(-1000);
                                            // Item 1 adds 300 health for 1000 gold and returns to
                                            // the shop.
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].health += 300;
                                            GameUtil.gameState = 20;
                                        }
                                        break;
                                    case 2:
                                        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex = 2;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer = 2;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount = 2;
                                        } else {
                                            slotsFull = true;
                                            TowerDefenseScreen.messageCode = 5;
                                        }
                                        if (!slotsFull)
                                        {
                                            System.out.println("购买魔龙之心成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            canvas.addGold(-2000);
                                            // Item 2 adds 1000 health for 2000.
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].health += 1000;
                                            GameUtil.gameState = 20;
                                        }
                                        break;
                                    case 3:
                                        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex = 3;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer = 3;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount = 3;
                                        } else {
                                            slotsFull = true;
                                            TowerDefenseScreen.messageCode = 5;
                                        }
                                        if (!slotsFull)
                                        {
                                            System.out.println("购买强袭成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            canvas.addGold(-2500);
                                            // Item 3 adds 20 armor and one attack-speed step for
                                            // 2500.
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].armor += 20;
                                            speedUpAttack();
                                            GameUtil.gameState = 20;
                                        }
                                        break;
                                }
                                break;
                            case 1:
                                switch (canvas.shopCol)
                                {
                                    case 0:
                                        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex = 4;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer = 4;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount = 4;
                                        } else {
                                            slotsFull = true;
                                            TowerDefenseScreen.messageCode = 5;
                                        }
                                        if (!slotsFull)
                                        {
                                            System.out.println("购买刷新成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            canvas.addGold(-2000);
                                            // Item 4 adds 200 health and 40 damage for 2000.
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].health += 200;
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].damage += 40;
                                            GameUtil.gameState = 20;
                                        }
                                        break;
                                    case 1:
                                        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex = 5;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer = 5;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount = 5;
                                        } else {
                                            slotsFull = true;
                                            TowerDefenseScreen.messageCode = 5;
                                        }
                                        if (!slotsFull)
                                        {
                                            System.out.println("购买蓝杖成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            canvas.addGold(-2000);
                                            // Item 5 adds 500 health for 2000.
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].health += 500;
                                            GameUtil.gameState = 20;
                                        }
                                        break;
                                    case 2:
                                        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex = 6;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer = 6;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount = 6;
                                        } else {
                                            slotsFull = true;
                                            TowerDefenseScreen.messageCode = 5;
                                        }
                                        if (!slotsFull)
                                        {
                                            System.out.println("购买蝴蝶成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            canvas.addGold(-2500);
                                            // Item 6 gives one attack-speed step and 60 damage for
                                            // 2500.
                                            speedUpAttack();
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].damage += 60;
                                            GameUtil.gameState = 20;
                                        }
                                        break;
                                    case 3:
                                        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex = 7;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer = 7;
                                        } else if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount == -1) {
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount = 7;
                                        } else {
                                            slotsFull = true;
                                            TowerDefenseScreen.messageCode = 5;
                                        }
                                        if (!slotsFull)
                                        {
                                            System.out.println("购买圣剑成功");
                                            TowerDefenseScreen.messageCode = 0;
                                            canvas.addGold(-5000);
                                            // Item 7 adds 200 damage for 5000, the largest price
                                            // in the shop.
                                            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].damage += 200;
                                            GameUtil.gameState = 20;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                    }
                    case -4:
                    case 54:
                        // Cursor moves wrap within the 6x6 grid as in placement, and each one
                        // clears the message.
                        canvas.cursorCol = (canvas.cursorCol + 1) % 6;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    case -3:
                    case 52:
                        canvas.cursorCol = (canvas.cursorCol + 5) % 6;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    case -2:
                    case 56:
                        canvas.cursorRow = (canvas.cursorRow + 1) % 6;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    case -1:
                    case 50:
                        canvas.cursorRow = (canvas.cursorRow + 5) % 6;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                }
                break;

            // 技能介绍界面
            case 23:
                switch (key)
                {
                    // -7 frees the intro image if it was loaded, returns to the bar unpaused and
                    // wakes the waiting threads.
                    case -7:
                        if (GameUtil.introImageLoaded)
                        {
                            canvas.releaseIntro();
                        }
                        canvas.skillIntroImage = null;
                        System.gc();
                        // The target is the bar, since this screen is opened from it with -6.
                        GameUtil.gameState = 17;
                        MainCanvas.paused = false;
                        synchronized (TowerDefenseScreen.cameraLock)
                        {
                            System.out.println("恢复技能");
                            TowerDefenseScreen.cameraLock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.moneyLock)
                        {
                            System.out.println("恢复出兵");
                            TowerDefenseScreen.moneyLock.notifyAll();
                        }
                        break;
                    case -6:
                        TowerDefenseScreen.previousScreen = GameUtil.gameState;
                        GameUtil.gameState = 26;
                        MainCanvas.paused = true;
                        break;
                }
                break;

            case 24:
                switch (key)
                {
                    // Any of three keys ends the battle and returns to menu screen 4.
                    case -6:
                    case -5:
                    case 53:
                        // Threads waiting on lock, cameraLock or moneyLock are all woken before
                        // teardown, so none stays blocked once the battle ends.
                        synchronized (TowerDefenseScreen.lock) {
                            TowerDefenseScreen.lock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.cameraLock)
                        {
                            System.out.println("恢复技能");
                            TowerDefenseScreen.cameraLock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.moneyLock)
                        {
                            // States 24, 25 and 32 share this exit. It wakes all waiting threads,
                            // clears battleActive so that the spawn loop exits, cancels the skill
                            // timer and returns to menu screen 4.
                            System.out.println("恢复出兵");
                            TowerDefenseScreen.moneyLock.notifyAll();
                        }
                        MainCanvas.paused = false;
                        canvas.battleActive = false; // 停止定时器
                        // The null test and reset make the cancel happen once; a later exit finds
                        // no timer.
                        if (SkillManager.timer != null) {
                            SkillManager.timer.cancel();
                            SkillManager.timer = null;
                        }
                        // 切换到对应界面
                        GameUtil.gameState = 0;
                        // gameLoaded is cleared together with the switch to state 0, so the game
                        // is set up again the next time it is entered.
                        GameUtil.gameLoaded = false;
                        GameUtil.screenId = 4; // 设置目标界面

                        // Images are released last, after the state has already left the battle.
                        canvas.releaseImages();
                        break;
                }
                break;

            case 25:
                switch (key)
                {
                    // State 25 exits exactly as state 24 does.
                    case -6:
                    case -5:
                    case 53:
                        synchronized (TowerDefenseScreen.lock) {
                            TowerDefenseScreen.lock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.cameraLock)
                        {
                            System.out.println("恢复技能");
                            TowerDefenseScreen.cameraLock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.moneyLock)
                        {
                            System.out.println("恢复出兵");
                            TowerDefenseScreen.moneyLock.notifyAll();
                        }
                        MainCanvas.paused = false;
                        canvas.battleActive = false; // 停止定时器
                        if (SkillManager.timer != null) {
                            SkillManager.timer.cancel();
                            SkillManager.timer = null;
                        }
                        // 切换到对应界面
                        GameUtil.gameState = 0;
                        GameUtil.gameLoaded = false;
                        GameUtil.screenId = 4; // 设置目标界面

                        canvas.releaseImages();
                        break;
                }
                break;

            // 暂停菜单
            case 26:
                switch (key)
                {
                    // -7 resumes: all waiting threads are woken and the saved screen restored.
                    // Only screens 16, 18, 19 and 30 resume unpaused; a menu such as the shop (20)
                    // reopens still paused.
                    case -7:
                        canvas.releaseHelp();
                        System.gc();
                        synchronized (TowerDefenseScreen.lock) {
                            TowerDefenseScreen.lock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.cameraLock)
                        {
                            System.out.println("恢复技能");
                            TowerDefenseScreen.cameraLock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.moneyLock)
                        {
                            System.out.println("恢复出兵");
                            TowerDefenseScreen.moneyLock.notifyAll();
                        }
                        // previousScreen is cleared after use, so a later resume without a fresh
                        // save goes to state 0.
                        GameUtil.gameState = TowerDefenseScreen.previousScreen;
                        if (TowerDefenseScreen.previousScreen == 16 || TowerDefenseScreen.previousScreen == 18 || TowerDefenseScreen.previousScreen == 19 || TowerDefenseScreen.previousScreen == 30) {MainCanvas.paused = false;}
                        TowerDefenseScreen.previousScreen = 0;
                        TowerDefenseScreen.messageCode = 0;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // menuCursor picks one of seven entries, 0 to 6.
                        switch (canvas.menuCursor) {
                            case 0: // 继续游戏
                                // Continue behaves like -7 but keeps the current message.
                                canvas.releaseHelp();
                                synchronized (TowerDefenseScreen.lock) {
                                    TowerDefenseScreen.lock.notifyAll();
                                }
                                synchronized (TowerDefenseScreen.cameraLock)
                                {
                                    System.out.println("恢复技能");
                                    TowerDefenseScreen.cameraLock.notifyAll();
                                }
                                synchronized (TowerDefenseScreen.moneyLock)
                                {
                                    System.out.println("恢复出兵");
                                    TowerDefenseScreen.moneyLock.notifyAll();
                                }
                                GameUtil.gameState = TowerDefenseScreen.previousScreen;
                                if (TowerDefenseScreen.previousScreen == 16 || TowerDefenseScreen.previousScreen == 18 || TowerDefenseScreen.previousScreen == 19 || TowerDefenseScreen.previousScreen == 30) {MainCanvas.paused = false;}
                                TowerDefenseScreen.previousScreen = 0;
                                break;
                            case 1: // 保存游戏
                                // The state is 27 during save() and 26 again afterwards, with
                                // messageCode 10 set once the save is stored.
                                GameUtil.gameState = 27;
                                System.out.println("the fighting state" + GameUtil.gameState);
                                if (canvas.saveStore.saveToDatabase())
                                    TowerDefenseScreen.messageCode = 10;
                                GameUtil.gameState = 26;
                                break;
                            case 2: // 声音开关
                                // Sound is toggled through the screen's canvas field; the menu
                                // stays open.
                                canvas.canvas.toggleMusic();
                                System.out.println("fuck!!!!!!");
                                break;
                            case 3: // 帮助
                                // Help (28) comes back here with -7.
                                GameUtil.gameState = 28;
                                break;
                            case 4: // 商店
                                canvas.releaseHelp();
                                // Opening the shop from the menu moves previousScreen into
                                // returnState, so closing the shop goes back to the screen the
                                // pause started from.
                                GameUtil.returnState = TowerDefenseScreen.previousScreen;
                                TowerDefenseScreen.previousScreen = 0;
                                GameUtil.gameState = 20;
                                break;
                            case 5: // 返回菜单
                                // Returning to the main menu tears down as states 24, 25 and 32
                                // do, after also releasing the help image.
                                canvas.releaseHelp();
                                synchronized (TowerDefenseScreen.lock) {
                                    TowerDefenseScreen.lock.notifyAll();
                                }
                                synchronized (TowerDefenseScreen.cameraLock)
                                {
                                    System.out.println("恢复技能");
                                    TowerDefenseScreen.cameraLock.notifyAll();
                                }
                                synchronized (TowerDefenseScreen.moneyLock)
                                {
                                    System.out.println("恢复出兵");
                                    TowerDefenseScreen.moneyLock.notifyAll();
                                }
                                // Here battleActive is cleared before the game is unpaused, the
                                // reverse of the order in states 24, 25 and 32.
                                canvas.battleActive = false; // 停止定时器
                                MainCanvas.paused = false;
                                if (SkillManager.timer != null) {
                                    SkillManager.timer.cancel();
                                    SkillManager.timer = null;
                                }
                                // 切换到对应界面
                                GameUtil.gameState = 0;
                                GameUtil.gameLoaded = false;
                                GameUtil.screenId = 4; // 设置目标界面

                                canvas.releaseImages();
                                break;
                            case 6:
                                // Entry 6 drops the help image and its loaded flag before showing
                                // state 29.
                                canvas.helpImage = null;
                                GameUtil.helpImageLoaded = false;
                                GameUtil.gameState = 29;
                                break;
                        }
                        break;
                    case -2:
                    case 56:
                        TowerDefenseScreen.messageCode = 0;
                        // The cursor wraps over seven entries: down from 6 goes to 0 and (c + 6) %
                        // 7 takes 0 up to 6. Each move clears the message, such as the save
                        // notice.
                        canvas.menuCursor = (canvas.menuCursor + 1) % 7;
                        break;
                    case -1:
                    case 50:
                        TowerDefenseScreen.messageCode = 0;
                        canvas.menuCursor = (canvas.menuCursor + 6) % 7;
                        break;
                }
                break;

            // 帮助界面
            case 28:
                switch (key)
                {
                    // Only -7 acts in help, returning to the pause menu.
                    case -7:
                        GameUtil.gameState = 26;
                        break;
                }
                break;

            case 29:
                switch (key)
                {
                    case -7:
                        // Leaving state 29 drops loadingImage and returns to the pause menu.
                        canvas.loadingImage = null;
                        GameUtil.gameState = 26;
                        break;
                    case -6:
                        // -6 sets screenId to 1000 and leaves gameState at 29.
                        GameUtil.screenId = 1000;
                        break;
                }
                break;

            // 英雄出场提示
            case 30:
                switch (key)
                {
                    // -7 ends the hero intro: Hero.triggered is set and the hero gets its walk
                    // frames, then view, cursor and bar are restored as in state 19 before
                    // returning to 16. MainCanvas.paused is not changed here.
                    case -7:
                        canvas.heroIntroImage = null;
                        Hero.triggered = true;
                        // inputEnabled is set before the state returns to 16.
                        canvas.inputEnabled = true;
                        canvas.setHeroWalkFrames();
                        canvas.viewOffsetX = canvas.savedViewOffset;
                        canvas.scrollOffset = 0;
                        canvas.selectedItem = 0;
                        canvas.cursorCol = canvas.viewOffsetX / 40;
                        canvas.cursorRow = canvas.savedCursorRow;
                        TowerDefenseScreen.layers.setViewWindow(canvas.savedViewOffset, 0, 240, 320);
                        resetHeroIcons();
                        GameUtil.gameState = 16;

                        // The wake-up lets run continue, since it waits on moneyLock while the
                        // state is 30.
                        synchronized (TowerDefenseScreen.cameraLock) {
                            System.out.println("恢复技能");
                            TowerDefenseScreen.cameraLock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.moneyLock) {
                            System.out.println("恢复出兵");
                            TowerDefenseScreen.moneyLock.notifyAll();
                        }
                        break;
                    case -6:
                        TowerDefenseScreen.previousScreen = GameUtil.gameState;
                        GameUtil.gameState = 26;
                        MainCanvas.paused = true;
                        break;
                }
                break;

            case 31:
                // While ThreadLauncher.running is set every key is ignored here; otherwise -6
                // starts the first task and -7 moves on to state 32.
                if (ThreadLauncher.running) return;
                switch (key) {
                    case -7:
                        GameUtil.gameState = 32;
                        break;
                    case -6:
                        // Starting the task leaves gameState at 31.
                        ThreadLauncher.startFirstTask();
                        break;
                }
                break;

            case 32:
                switch (key) {
                    // State 32 ends the battle the same way states 24 and 25 do.
                    case -6:
                    case -5:
                    case 53:
                        synchronized (TowerDefenseScreen.lock) {
                            TowerDefenseScreen.lock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.cameraLock)
                        {
                            System.out.println("恢复技能");
                            TowerDefenseScreen.cameraLock.notifyAll();
                        }
                        synchronized (TowerDefenseScreen.moneyLock)
                        {
                            System.out.println("恢复出兵");
                            TowerDefenseScreen.moneyLock.notifyAll();
                        }
                        MainCanvas.paused = false;
                        canvas.battleActive = false; // 停止定时器
                        if (SkillManager.timer != null) {
                            SkillManager.timer.cancel();
                            SkillManager.timer = null;
                        }
                        // 切换到对应界面
                        GameUtil.gameState = 0;
                        GameUtil.gameLoaded = false;
                        GameUtil.screenId = 4; // 设置目标界面

                        canvas.releaseImages();
                        break;
                }
                break;
        }
    }

    /**
     * Shows the three equipment slots of the unit at the cursor in bar slots 1 to 3: skillIndex in
     * slot 1, skillTimer in slot 2, skillCount in slot 3. It reads towers at the cursor, which the
     * bar only opens on an occupied cell with a final code.
     */
    private void updateEquipmentIcons() throws IOException
    {
    	// -1 marks an empty equipment slot, whose icon is hidden.
    	if((TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex) == -1)
        {
        	canvas.shopSlots[1].setVisible(false);
        }
        else
        {
        	// zhuangbei.jpg is loaded on first need and kept in canvas.equipmentImage for all
        	// later calls.
        	if(canvas.equipmentImage == null) {
        	  canvas.equipmentImage = GameUtil.loadImage("/zhuangbei.jpg");
        	}
        	// Frames are 41x40 and the 0..7 sequence maps item id to frame, so an item bought from
        	// shop row 1, column 1 (id 5) shows frame 5.
        	canvas.shopSlots[1].setImage(canvas.equipmentImage,41,40);
        	canvas.shopSlots[1].setFrameSequence(
        			new int[]{0,1,2,3,4,5,6,7});
        	canvas.shopSlots[1].setFrame(
        			TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillIndex);
        	canvas.shopSlots[1].setVisible(true);
        }
        
        // skillTimer drives slot 2 with the same hide, load and frame steps.
        if((TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer) == -1)
        {
        	canvas.shopSlots[2].setVisible(false);
        }
        else
        {
        	if(canvas.equipmentImage == null) {
      	  canvas.equipmentImage = GameUtil.loadImage("/zhuangbei.jpg");
      }
        	canvas.shopSlots[2].setImage(canvas.equipmentImage,41,40);
        	canvas.shopSlots[2].setFrameSequence(
        			new int[]{0,1,2,3,4,5,6,7});
        	canvas.shopSlots[2].setFrame(
        			TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillTimer);
        	canvas.shopSlots[2].setVisible(true);
        }
        
        // skillCount drives slot 3 the same way.
        if((TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount) == -1)
        {
        	canvas.shopSlots[3].setVisible(false);
        }
        else
        {
        	if(canvas.equipmentImage == null) {
        	  canvas.equipmentImage = GameUtil.loadImage("/zhuangbei.jpg");
      }
        	canvas.shopSlots[3].setImage(canvas.equipmentImage,41,40);
        	canvas.shopSlots[3].setFrameSequence(
        			new int[]{0,1,2,3,4,5,6,7});
        	canvas.shopSlots[3].setFrame(
        			TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].skillCount);
        	canvas.shopSlots[3].setVisible(true);
        }
    }
    
    /**
     * Restores the buying layout: the four unit sheets in slots 0 to 3 at frame 0, slots 2 and 3
     * on idleFrames, all four visible. It undoes both the tower layouts built on selection and the
     * slots hidden there.
     */
    private void resetHeroIcons()
    {
        // Images are set before sequences, so each sequence applies to the new sheet.
        canvas.shopSlots[0].setImage(canvas.heroSheetA, 55, 40);
        canvas.shopSlots[1].setImage(canvas.heroSheetB, 55, 40);
        canvas.shopSlots[2].setImage(canvas.heroSheetC, 55, 40);
        canvas.shopSlots[3].setImage(canvas.heroSheetD, 55, 40);
        canvas.shopSlots[0].setFrameSequence(TowerDefenseScreen.frameCount9);
        canvas.shopSlots[1].setFrameSequence(TowerDefenseScreen.frameCount9);
        canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.frameCount9);
        
        canvas.shopSlots[0].setFrame(0);
        canvas.shopSlots[1].setFrame(0);
        // Slot 2 first receives frameCount9 and then idleFrames; only the second sequence stays.
        canvas.shopSlots[2].setFrameSequence(TowerDefenseScreen.idleFrames);
        canvas.shopSlots[2].setFrame(0);
        canvas.shopSlots[3].setFrameSequence(TowerDefenseScreen.idleFrames);
        canvas.shopSlots[3].setFrame(0);
        
        // 重置商店槽可见性
        canvas.shopSlots[0].setVisible(true);
        // Showing every slot undoes the setVisible(false) calls made for the smaller tower
        // layouts.
        canvas.shopSlots[1].setVisible(true);
        canvas.shopSlots[2].setVisible(true);
        canvas.shopSlots[3].setVisible(true);
    }
    
    /**
     * Applies one upgrade to the unit at the cursor: cost is the signed gold change given to
     * canAfford and addGold, img becomes its 55x40 sheet, towerGrade its level and towerState its
     * grid code. For example (-250, towerFrameX, 2, 54) turns code 53 into 54. On a shortfall or
     * an empty cell only messageCode 2 is set, which keeps the bar open.
     */
    private void upgradeTower(int cost, Image img, int towerGrade, int towerState)
    {
    	// canAfford runs first, and the null test stops an empty cell before any field is touched.
    	if(canvas.canAfford(cost)&&(TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow] != null)) {
        	canvas.addGold(cost);
            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow]
                    .setImage(img, 55, 40);
            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].level = towerGrade;
            // applyLevel runs after level is set, and the grid code is written afterwards, so the
            // bar's next opening on this cell shows the new layout.
            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].applyLevel();
            TowerDefenseScreen.towerGrid[canvas.cursorCol][canvas.cursorRow] = towerState;
            TowerDefenseScreen.messageCode = 0; // an earlier failure's message is over
            return;
    	}
        // Reached only when the upgrade was not applied.
        TowerDefenseScreen.messageCode = 2;
    }

    /**
     * Spawns the soldiers for the second half of the level, from preCounts[level] up to but not
     * including levelEnds[level]. Null entries are skipped. The thread stops as soon as
     * battleActive is cleared, and this is checked both before and after each wait.
     */
    public final void run()
    {
        // Soldiers below preCounts[level] are not touched by this thread.
        int soldierIndex = TowerDefenseScreen.preCounts[TowerDefenseScreen.level];

        // levelEnds[level] is read on each pass, so it bounds the loop with the current level's
        // value.
        for (int i = soldierIndex; i < TowerDefenseScreen.levelEnds[TowerDefenseScreen.level]; i++)
        {
            if (!canvas.battleActive)
            {
                System.out.println("中断后半关出兵的线程");
                return;
            }

            // A null entry is skipped with no delay, so gaps in the array cost no time.
            if (TowerDefenseScreen.soldiers[i] == null) { continue; }

            // Delay in milliseconds: nextInt % 5000 lies in -4999..4999, so its absolute value is
            // 0..4999 and v is 3000..7999; e.g. nextInt -12345 gives 2345 + 3000 = 5345.
            int v = Math.abs(canvas.random.nextInt() % 5000) + 3000;

            System.out.println("等待时间是  " + "后半关！" + v);

            // The soldier is inserted and set walking before the sleep, so the first soldier
            // appears at once and each delay separates it from the next.
            TowerDefenseScreen.layers.insert(TowerDefenseScreen.soldiers[i], 1);
            TowerDefenseScreen.soldiers[i].setVisible(true);
            TowerDefenseScreen.soldiers[i].setFrameSequence(TowerDefenseScreen.soldierWalkFrames);
            // state 1 is the same value state 19 gives the hero when it starts walking.
            TowerDefenseScreen.soldiers[i].state = 1;

            try {
                // An interrupt only ends the sleep early and is printed; spawning goes on.
                Thread.sleep(v);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // 暂停或英雄出场时等待恢复
            synchronized (TowerDefenseScreen.moneyLock)
            {
                // The test runs once per soldier, after its sleep, and the wait ends on any
                // notifyAll of moneyLock, which the resume and exit paths in handleKey send. The
                // condition is not tested again after waking.
                if ((MainCanvas.paused) || (GameUtil.gameState == 30)) {
                    try {
                        TowerDefenseScreen.moneyLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Checking battleActive after the wait ends the thread without spawning again once it
            // sees the flag cleared.
            if (!canvas.battleActive)
            {
                System.out.println("中断后半关出兵的线程");
                return;
            }
        }
    }

    /**
     * Moves the unit at the cursor one attack-speed step by swapping its shared frame-sequence
     * array: frameCount9 becomes frameCount7 and frameCount13 becomes frameCount9. The tests
     * compare references, not contents.
     */
    private void speedUpAttack() {
        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].frames == TowerDefenseScreen.frameCount9)
        {
            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].frames = TowerDefenseScreen.frameCount7;
            System.out.println("从中速变成快速");
        }
        // The 9 test runs before the 13 test, so a unit on frameCount13 ends on frameCount9 rather
        // than skipping to 7; a unit already on frameCount7 is left as it is.
        if (TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].frames == TowerDefenseScreen.frameCount13)
        {
            TowerDefenseScreen.towers[canvas.cursorCol][canvas.cursorRow].frames = TowerDefenseScreen.frameCount9;
            System.out.println("从慢速变成中速");
        }
    }

}
