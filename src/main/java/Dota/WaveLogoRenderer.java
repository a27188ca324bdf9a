package Dota;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the logo growing one row per frame with a mirrored wave reflection below it, until
 * GameUtil.isRunning is cleared.
 */
public final class WaveLogoRenderer {

  private MainCanvas canvas;

  public WaveLogoRenderer(MainCanvas mc) {
    this.canvas = mc;
  }

  /* 波浪相位与已显示的Logo高度 */
  private long k;
  private int n;

  public final void renderLoop(Graphics g) {
    Image logoImage = null;
    int width = 0, height = 0;
    while (GameUtil.isRunning) {
      // Locked on the Graphics so other drawing on it waits for the frame.
      synchronized (g) {
        /* 读第一张图 */
        try {
          if (logoImage == null) {
            logoImage = Image.createImage("/logo.png");
            width = logoImage.getWidth();
            height = logoImage.getHeight();
          }
        } catch (Exception e) {
          System.out.println("error happens when waveRender " + e.toString());
        }
        /* 先绘制第一张底图 */
        if (n < height) {
          n++;
        }
        // drawWave leaves a 1 px clip, so the full 240x320 clip is restored before each frame and
        // at the end.
        g.setClip(0, 0, 240, 320);
        g.drawRegion(logoImage, 0, 0, width, n, 0, GameUtil.centerX, GameUtil.centerY,
            Graphics.HCENTER | Graphics.BOTTOM);
        /* 之后再绘制波浪的效果 */
        drawWave(g, logoImage, true, 0.5, 0, 0, width, n, GameUtil.centerX, GameUtil.centerY,
            Graphics.HCENTER | Graphics.TOP);
        /* 刷新屏幕 */
        canvas.repaint();
        canvas.serviceRepaints();
        /* 睡眠 */
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    g.setClip(0, 0, 240, 320);
  }

  /**
   * 绘制水波纹理
   * 
   * @param graphics
   *            画笔
   * @param src
   *            原来图片的轮廓
   * @param mirror
   *            是否镜像
   * @param offset
   *            偏移率
   * @param x
   *            原图X轴位置
   * @param y
   *            原图Y轴位置
   * @param w
   *            原图绘制宽度
   * @param h
   *            原图绘制高度
   * @param dx
   *            X轴绘制位置
   * @param dy
   *            Y轴绘制位置
   * @param anchor
   *            绘制锚点
   */
  private void drawWave(Graphics graphics, Image src, boolean mirror,
      double offset, int x, int y, int w, int h, int dx, int dy, int anchor) {
    /* 准备工作 */
    if (w < 0 || h < 0 || w + x > src.getWidth() || h + y > src.getHeight()) {
      // The source region must lie inside the image.
      throw new IllegalArgumentException();
    }
    // Amplitude scale is h/8; for h 80 this is 10.
    int wObjfor8 = h >> 3;
    int wByHalf = -(w >> 1);
    /* 计算偏移率 */
    k++;
    /* 逐行扫描绘制水波图片 */
    for (int i = 0; i < h; i++) {
      // Row offset follows a sine of a phase advanced by k each call, scaled by offset, so the
      // wave moves over time.
      int xOffset = (int) (wObjfor8 * (i + 20)
          * Math.sin((double) wObjfor8 * (h - i) / (i + 1) + k) / h * offset);
      // Clamped so the sampled row stays inside 0..h-1.
      if (i + xOffset < 0) {
        xOffset = -i;
      } else if (i + xOffset >= h) {
        xOffset = h - i - 1;
      }
      graphics.setClip(dx + wByHalf, dy + i, w, 1);
      // Row i shows source row h-1-i-xOffset, mirroring the logo vertically.
      graphics.drawImage(src, dx + wByHalf, dy - h + 1 + (i << 1) + xOffset, Graphics.TOP | Graphics.LEFT);
    }
  }
}
