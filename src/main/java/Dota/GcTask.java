/*
 * Timer task whose every run only requests a garbage collection; the constructor ignores its
 * argument.
 */
package Dota;

import java.util.TimerTask;

final class GcTask extends TimerTask {
  @Override
public final void run() {
    System.gc();
  }

GcTask(DotaMidlet midlet) {}
}
