package Dota;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Schedules GcTask every 6000 ms from the first startApp; a resume keeps the canvas and the timer,
 * and destroyApp cancels the timer.
 */
public class DotaMidlet extends MIDlet {
   private Display display;
   private Timer timer;
   public void startApp() {
  if (display != null) return; //恢复运行：画布与定时器都还在

  display=Display.getDisplay(this);
  display.setCurrent(new MainCanvas(this));

  timer = new Timer();
  timer.schedule(new GcTask(this), 0,6000);

  }

   public void pauseApp() {

   }

   public void destroyApp(boolean unconditional) {
  if (timer != null) timer.cancel();
   }

}
