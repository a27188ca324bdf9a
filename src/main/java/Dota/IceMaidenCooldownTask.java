/*
 * Repeating timer task that advances one tower's cooldown counter and stops itself once the
 * cooldown ends or the tower is gone. SkillManager.scheduleCooldown creates it with the cursor
 * column and row. It then reads and writes that tower's stepIndex and ready fields, which the cast
 * methods check before they allow another cast.
 */
package Dota;

import java.util.TimerTask;

final class IceMaidenCooldownTask extends TimerTask {
  private int row;

  private int column;

  /**
   * Counts runs since the last step; ten runs make one step of stepIndex.
   */
  private int tick;

  private final int startRow;

  private final int startColumn;

  private final SkillManager skills;

  /**
   * The first argument indexes the outer dimension of towers, because scheduleCooldown passes the
   * column first.
   */
  IceMaidenCooldownTask(SkillManager skms, int c, int r) {
    this.skills = skms;
    this.startRow = c;
    this.startColumn = r;
    this.row = this.startRow;
    this.column = this.startColumn;
    this.tick = 0;
  }

  @Override
  public final void run() {
    // While the game is paused or in game state 19 or 30, the task waits on cameraLock.
    // java.util.Timer runs all its tasks on one thread, so every other task on SkillManager.timer
    // stalls until the lock is notified.
    synchronized (TowerDefenseScreen.cameraLock) {
      if (MainCanvas.paused || GameUtil.gameState == 19
          || GameUtil.gameState == 30) {
        System.out.println("暂停了游戏当然不能更新啦，冰女的！！！！！！！！！！！！！！！！！！！！！！！");
        try {
          TowerDefenseScreen.cameraLock.wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    // Stops for good when the tower has been removed from the grid, before any of its fields are
    // touched.
    if (TowerDefenseScreen.towers[this.row][this.column] == null) {
      System.out.println("塔都被干掉了，还搞个鸡鸡");
      this.cancel();
      return;
    }
    /* 每计时10次推进一格冷却进度 */
    this.tick++;
    // With a 1000 ms period, stepIndex rises once every 10 s, so reaching 7 takes about 70 s.
    if (this.tick >= 10) {
      this.tick = 0;
      TowerDefenseScreen.towers[this.row][this.column].stepIndex++;
    }
    // Ends the cooldown at step 7, or early when ready was cleared elsewhere, for example by
    // useRefresher. Resetting both fields lets the tower cast again.
    if (TowerDefenseScreen.towers[this.row][this.column].stepIndex >= 7
        || !TowerDefenseScreen.towers[this.row][this.column].ready) {
      TowerDefenseScreen.towers[this.row][this.column].stepIndex = 0;
      TowerDefenseScreen.towers[this.row][this.column].ready = false;
      this.cancel();
      System.out.println("cooldown is canceling!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }
    System.out.println("the 冰女coolDownCount"
        + TowerDefenseScreen.towers[this.row][this.column].stepIndex);
    System.out.println("the 冰女 count" + this.tick);
  }

}
