/*
 * A background thread that draws the rain onto a TextureView's surface. It also listens for that
 * surface, so the UI thread's texture callbacks hand it the surface and its size through a shared
 * lock. Each render pass lays out packets and coins above the screen, then moves them down every
 * frame by elapsed time. It runs each item's state animation, and draws a grabbed packet last
 * along with its reward text. A pass ends when nothing is left to draw or stop is requested. The
 * UI thread changes item states through findItemAt, releaseItem and assignReward while the thread
 * iterates the copy-on-write list.
 */
package com.android.rainpain.redpacket;

import rain.gift.reward.model.Reward;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.android.rainpain.R;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RainRenderer extends Thread implements TextureView.SurfaceTextureListener {
  /**
   * Volatile because the UI thread sets it in requestStop while the render loop polls it.
   */
  private volatile boolean stopped;

  private int width;
  private int height;

  private RendererListener listener;
  /**
   * Guards surfaceTexture between the texture callbacks and the render thread, and wakes the wait
   * in run.
   */
  private final Object lock = new Object();
  private SurfaceTexture surfaceTexture;

  private Map<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<>();

  /**
   * Packets and coins alternate, so packet i sits at position 2i; findItemById relies on this.
   */
  private List<RainItem> items = new CopyOnWriteArrayList<>();

  private Resources resources;
  private Paint paint, textPaint;

  private Bitmap packetBitmap;

  private final int packetCount;

  /**
   * Static, so it is shared by every renderer. renderLoop recomputes it from the packet bitmap
   * height; for example, a height of 325 gives 10.
   */
  private static int speed = 20;

  private Random random = new Random();

  /**
   * Set while a grabbed packet is animating; it is drawn after all other items so it stays on top.
   */
  private RainItem pickedItem;
  private Reward pickedReward;

  private boolean anyVisible;

  public RainRenderer(Resources resources, int packetNum) {
    super("TextureViewCanvas Renderer");
    this.resources = resources;
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    packetBitmap = BitmapFactory.decodeResource(this.resources, R.mipmap.img_red_packet);
    packetCount = packetNum;
  }

  public void setListener(RendererListener listener) {
    this.listener = listener;
  }

  /**
   * onStarted fires as soon as the thread runs, before any surface exists.
   */
  @Override public void run() {
    RendererListener listener = this.listener;
    if (listener != null) {
      listener.onStarted();
    }
    stopped = false;
    while (!stopped) {
      SurfaceTexture surfaceTexture = null;
      synchronized (lock) {
        // Sleeps until onSurfaceTextureAvailable publishes a texture, or requestStop wakes it to
        // exit.
        while (!stopped && (surfaceTexture = RainRenderer.this.surfaceTexture) == null) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            throw new RuntimeException(e);
          }
        }

        if (stopped) {
          break;
        }
      }

      Log.d("xyz RedPacketRender", "Got surfaceTexture=" + surfaceTexture);
      renderLoop();
    }

    Log.d("xyz RedPacketRender", "Renderer thread exiting");
  }

  /**
   * The layout uses the width and height taken from the latest texture callback, and is computed
   * only once per pass.
   */
  private void renderLoop() {
    Surface surface;
    synchronized (lock) {
      SurfaceTexture surfaceTexture = RainRenderer.this.surfaceTexture;
      if (surfaceTexture == null) {
        Log.d("xyz RedPacketRender", "ST null on entry");
        return;
      }
      surface = new Surface(surfaceTexture);
    }

    // initialize items
    items.clear();
    speed = (int) (packetBitmap.getHeight() * 10 / 325F);
    final int normalW = packetBitmap.getWidth() * 750 / 230;
    final int normalH = packetBitmap.getHeight() * 1400 / 250;
    final int normalRelX = -(normalW - packetBitmap.getWidth()) / 2;
    final int normalRelY = -(normalH - packetBitmap.getHeight()) / 2;
    final int normalX = (width - normalW) / 2;
    final int normalY = (height - normalH) / 2;
    final float density = resources.getDisplayMetrics().density;
    final int areaWidth = width - packetBitmap.getWidth();
    final int coinAreaWidth = width - packetBitmap.getWidth() * 35 / 230;
    final int packetAreaX = areaWidth * 16 / 30;
    final int packetAreaY = areaWidth * 7 / 30;
    final int packetAreaX2 = areaWidth * 5 / 6;
    final int invisibleOffset = -packetBitmap.getHeight();
    final int packetOffset = packetBitmap.getHeight() * 7 / 10;
    final int maxY = height;
    final int swingW = packetBitmap.getWidth() * 368 / 230;
    final int swingH = packetBitmap.getHeight() * 400 / 250;
    final int swingRelX = (swingW - packetBitmap.getWidth()) / 2;
    final int swingRelY = (swingH - packetBitmap.getHeight()) / 2;
    final int randomRange = Math.max(0, (areaWidth - packetBitmap.getWidth() * 3) / 6);
    int randomX = 0;

    for (int i = 0; i < packetCount; i++) {
      if (i >= 3) {
        // The first three packets get no jitter. Later ones shift by the same random amount in x
        // and y, within plus or minus randomRange.
        randomX = random.nextInt(randomRange * 2 + 1) - randomRange;
      }
      RainItem red;
      switch (i % 3) {
        default:
        case 1:
          // Packets cycle through three columns by i % 3. Each starts a tenth of the height higher
          // than the one before; for example, with a height of 2000, packet 5 starts 1000 px above
          // packetOffset.
          red = new RainItem(packetAreaX2 + randomX, packetOffset - maxY * i / 10 + randomX);
          break;
        case 2:
          red = new RainItem(packetAreaY + randomX,
              packetOffset - maxY * i / 10 + maxY / 9 + randomX);
          break;
        case 0:
          red = new RainItem(packetAreaX + randomX, packetOffset - maxY * i / 10 + randomX);
          break;
      }
      red.setImageRes(RainAssets.randomPacketRes());
      red.setIndex(i);
      items.add(red);

      // Each packet gets a coin at a random x across the coin area, starting up to 99 px above the
      // packet's row.
      RainItem coin = new RainItem(
          (int) (coinAreaWidth * random.nextFloat()),
          packetOffset - maxY * i / 10 - random.nextInt(100)
      );
      coin.setImageRes(RainAssets.randomCoinRes());
      // 12: 金币
      coin.setType(12);
      items.add(coin);
    }

    long prevFrameTimeNanos = 0;

    while (!stopped) {
      long start = System.nanoTime();

      Canvas canvas = null;
      try {
        canvas = surface.lockCanvas(null);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (canvas == null) {
        Log.d("xyz RedPacketRender", "lockCanvas() failed");
        // If the surface cannot be locked, the pass ends; run then checks stopped and waits for a
        // texture again.
        break;
      }

      long nowNanos;
      try {
        if (canvas.getWidth() != width || canvas.getHeight() != height) {
          Log.d("xyz RedPacketRender", "WEIRD: width/height mismatch");
        }

        // Clear to transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        nowNanos = System.nanoTime();
        final boolean firstFrame = prevFrameTimeNanos == 0;
        // Fall distance scales with elapsed time: for example, 16 ms at speed 20 gives 16 * 20 /
        // 10 = 32 px. The first frame uses speed as is.
        final int deltaY = firstFrame ?
            (int) (speed) : Math.round((nowNanos - prevFrameTimeNanos) / 1000000F * speed / 10);
        boolean ox = false;
        for (RainItem item : items) {
          int y = item.offsetY(deltaY);
          int x = item.offsetX(0);

          if (item.getType() == 12) {
            // Coins fall an extra 0.31 of the step, so they move about 1.31 times as fast as
            // packets.
            y = item.offsetY((int) (0.31F * deltaY));
          }

          // 不在屏幕范围里不渲染
          if (y <= invisibleOffset || y >= height) {
            // Off-screen items are neither drawn nor counted, and their frame counters do not
            // advance.
            continue;
          }
          // 设置帧次数
          final int frame = item.advanceFrames(1) - 1;

          float animDura;
          int progress;
          switch (item.getType()) {
            case 1:
              break;
            case 3:
              // 被点中的红包
              if (frame == 0) {
                item.setImageRes(RainAssets.bonusImage);
              }
              if (frame > 60) {
                item.setType(5);
              }
              break;
            case 5:
              // 破碎动画
              if ((progress = (int) (frame / (animDura = 8F))) < RainAssets.swingFrames.length) {
                item.setImageRes(RainAssets.swingFrames[progress]);
                if (frame == 0) {
                  x = item.offsetX(-swingRelX);
                  y = item.offsetY(-swingRelY);
                }
              } else {
                // frame over, hide
                item.offsetY(5000);
              }
              break;
            case 7:
              // 打开的红包不随雨下落
              y = item.offsetY(-deltaY);
              if ((progress = (int) (frame / (animDura = 8F))) < RainAssets.slideFrames.length) {
                item.setImageRes(RainAssets.slideFrames[progress]);
                if (frame == 0) {
                  // 第一帧，设置拆开后的偏移量
                  item.offsetX(normalRelX);
                  item.offsetY(normalRelY);
                } else {
                  // 计算进度
                  float n = Math.min(1,
                      frame * 1F / (int) ((RainAssets.slideFrames.length - 2) * animDura));
                  // 移动中心位置
                  item.offsetX((int) ((normalX - x) * n));
                  item.offsetY((int) ((normalY - y) * n));
                }
              } else {
                progress -= RainAssets.slideFrames.length;
                item.setImageRes(RainAssets.spinFrames[progress % RainAssets.spinFrames.length]);
              }
              pickedItem = item;
              // Once this many frames have passed, the packet is hidden and the grab state is
              // cleared. Until then it keeps the pass alive through pickedItem.
              if (frame > RainAssets.slideFrames.length * animDura + 500) {
                // 动画播放完毕，隐藏
                item.offsetY(5000);
                pickedItem = null;
                pickedReward = null;
              }
              anyVisible = false;
              // 打开状态不会结束
              continue;
            case 12:
              break;
          }
          // 绘制
          canvas.drawBitmap(loadBitmap(item.getImageRes()), x, y, paint);
          ox = true;
        }
        // 更新是否还有可见的item
        anyVisible = ox;

        // A grabbed packet that is still animating keeps the pass running even when nothing else
        // is visible.
        ox |= pickedItem != null;

        if (pickedItem != null) {
          int x = pickedItem.offsetX(0);
          int y = pickedItem.offsetY(0);
          canvas.drawBitmap(loadBitmap(pickedItem.getImageRes()), x, y, paint);
          // 仅在奖励图片上绘制奖励文字
          if (RainAssets.isRewardImage(pickedItem.getImageRes()) && pickedReward != null) {
            int textX = x + normalW / 2;
            int textY = y + normalH / 4;
            String name = pickedReward.text != null ? pickedReward.text : "";
            String text = pickedReward.count + "";
            textPaint.setColor(0xffee91aa);
            textPaint.setTextSize(22F * density);
            canvas.drawText("", textX - textPaint.measureText("") / 2,
                textY, textPaint);
            textPaint.setColor(0xfffef5ae);
            textPaint.setTextSize(28F * density);
            // The reward name ends at the centre line and the count starts there, both one text
            // line below textY.
            canvas.drawText(name, textX - textPaint.measureText(name),
                textY + 1F * (textPaint.descent() - textPaint.ascent()), textPaint);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(28F * density);
            canvas.drawText(text, textX,
                textY + 1F * (textPaint.descent() - textPaint.ascent()), textPaint);
          }
        }

        // Once all items have fallen past the screen and no grab is animating, the rain ends.
        // requestStop notifies the controller from this thread.
        if (!ox) {
          items.clear();
          requestStop();
        }
      } finally {
        // Display the result.
        try {
          surface.unlockCanvasAndPost(canvas);
        } catch (IllegalArgumentException iae) {
          Log.d("xyz RedPacketRender", "unlockCanvasAndPost failed: " + iae.getMessage());
          // Posting can fail this way once the surface is gone; the pass then ends.
          break;
        }
      }

      prevFrameTimeNanos = nowNanos;

      adjustRenderInterval(start);
    }
    // Frees the Surface and drops the cached bitmaps, so the next pass decodes them again.
    surface.release();
    items.clear();
    bitmapCache.clear();
  }

  /**
   * Decodes each resource once per pass and reuses it; decoding happens on the render thread on
   * first use.
   */
  private Bitmap loadBitmap(int res) {
    final Bitmap bitmap;
    if (bitmapCache.containsKey(res)) {
      bitmap = bitmapCache.get(res);
    } else {
      bitmap = BitmapFactory.decodeResource(resources, res);
      bitmapCache.put(res, bitmap);
    }
    return bitmap;
  }

  /**
   * Sleeps for the rest of the frame so that one frame takes at least 10 ms.
   */
  private void adjustRenderInterval(long start) {
    long interval = 10;
    long duration = (System.nanoTime() - start) / 1000000;
    // For example, a frame that took 4 ms sleeps 6 ms; a frame that took 10 ms or more does not
    // sleep.
    long delay = interval - duration;
    if (delay > 0) SystemClock.sleep(delay);
  }

  /**
   * Runs on the UI thread. Only type-1 packets can be hit, so coins and packets already in a state
   * are skipped. Every hit box uses the base packet bitmap's size. The first match is switched to
   * type 3 and its index returned; -1 means no hit.
   */
  public int findItemAt(int x, int y) {
    if (stopped || packetBitmap == null || items.size() <= 0) {
      return -1;
    }
    for (RainItem item : items) {
      if (item.isNormal() && item.isHit(x, y, packetBitmap.getWidth(), packetBitmap.getHeight())) {
        item.setType(3);
        return item.getIndex();
      }
    }
    return -1;
  }

  public void releaseItem(int index) {
    RainItem item = findItemById(index);
    if (item != null) {
      item.setType(5);
    }
  }

  /**
   * Stores the reward shown over the packet and starts its opening animation. A packet that has
   * fallen past the bottom is moved to the screen centre, because the loop skips items at or below
   * the height.
   */
  public void assignReward(int index, Reward reward) {
    RainItem item = findItemById(index);
    if (item != null) {
      pickedReward = reward;
      item.setType(7);
      int y = item.offsetY(0);
      if (y >= height) {
        // 移动到指定位置
        item.setPosition(width / 2, height / 2);
      }
    }
  }

  private RainItem findItemById(int index) {
    RainItem item = null;
    // Fast path from the packet/coin alternation: packet 3 sits at position 6. If that slot does
    // not match, a full scan follows, which returns null if nothing matches.
    int pos = index * 2;
    if (items.size() > pos) {
      item = items.get(pos);
    }
    if (item == null || item.getIndex() != index) {
      // 按比例还是找不到，只能遍历了
      for (RainItem it : items) {
        if (it.getIndex() == index) {
          item = it;
          break;
        }
      }
    }
    return item;
  }

  /**
   * Setting the flag under the lock and notifying wakes run if it is waiting for a texture.
   * onStopped runs on the calling thread, every time this is called.
   */
  public void requestStop() {
    synchronized (lock) {
      stopped = true;
      lock.notify();
    }
    RendererListener listener = this.listener;
    if (listener != null) {
      listener.onStopped();
    }
  }

  // ----- SurfaceTextureListener -----

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    Log.d("xyz RedPacketRender", "onSurfaceTextureAvailable(" + width + "" + height + ")");
    // The size is stored before the texture is published, so the woken thread lays out with the
    // new dimensions.
    this.width = width;
    this.height = height;
    synchronized (lock) {
      this.surfaceTexture = surfaceTexture;
      lock.notify();
    }
  }

  @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width,
      int height) {
    Log.d("xyz RedPacketRender", "onSurfaceTextureSizeChanged(" + width + "" + height + ")");
    // Only the stored size changes; the current pass keeps its layout until renderLoop is entered
    // again.
    this.width = width;
    this.height = height;
  }

  @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    Log.d("xyz RedPacketRender", "onSurfaceTextureDestroyed");
    synchronized (lock) {
      this.surfaceTexture = null;
    }
    // Returning true lets the TextureView release the SurfaceTexture itself; the renderer only
    // drops its reference, so the next pass waits for a new one.
    return true;  // caller should release ST
  }

  @Override public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
  }

  public interface RendererListener {
    public void onStarted();

    public void onStopped();
  }
}
