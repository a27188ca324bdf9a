/*
 * A Sprite base that adds an active flag, false at construction, row and column fields, and an
 * abstract update.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class BaseSprite extends Sprite {

    public boolean active;
    public int row;
    public int column;

    public BaseSprite(Image image, int w, int h) {
        super(image, w, h);
        active = false;
    }

    public abstract void update();
}
