/*
 * Two-stage timer task that ends the iceberg effect. Its first run takes down the sprite following
 * the hero. Its second run removes the soldier sprites, clears icebergActive so soldiers move
 * again, and cancels itself.
 */
package Dota;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

final class SpriteRemovalTask extends TimerTask
{
  private int phase;

  private final Vector sprites;

  private final SkillManager skills;

  SpriteRemovalTask(SkillManager skms, Vector s)
  {
    this.skills = skms;
    this.sprites = s;
    this.phase = 0;
  }

  @Override
  public final void run()
  {
    // Element 0 is the hero sprite; it sits on the layers only when castIceberg set
    // icebergSpriteShown.
    if (phase == 0)
    {
      if (skills.icebergSpriteShown)
      {
        final Sprite s = (Sprite) sprites.elementAt(0);
        skills.icebergSpriteShown = false;
        /* 从层里删除精灵 */
        TowerDefenseScreen.layers.remove(s);
      }
      phase++;
      return;
    }
    skills.icebergActive = false;
    // Starts at 1 because element 0 was either handled or never inserted in the first run.
    for (int i = 1; i < sprites.size(); i++)
    {
      final Sprite s = (Sprite) sprites.elementAt(i);
      TowerDefenseScreen.layers.remove(s);
    }
    this.sprites.removeAllElements();
    System.out.println("还在放冰");
    System.gc();
    this.cancel();
  }
}
