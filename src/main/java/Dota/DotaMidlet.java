package Dota;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Schedules GcTask every 6000 ms from startApp, with no guard against a second start after a
 * resume, which adds another Timer.
 */
public class DotaMidlet extends MIDlet {
   private Display display;
   private Timer timer;
   public void startApp() {

  display=Display.getDisplay(this);
  display.setCurrent(new MainCanvas(this));

  timer = new Timer();
  timer.schedule(new GcTask(this), 0,6000);

  }

   public void pauseApp() {

   }

   public void destroyApp(boolean unconditional) {

   }

}
