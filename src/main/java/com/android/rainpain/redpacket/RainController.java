/*
 * Runs one packet-rain session over an Activity. startSession adds a transparent TextureView to
 * the decor view, builds a RainRenderer thread sized to the reward list and starts it. Renderer
 * callbacks from the drawing thread are moved to the UI thread, where the view is shown and later
 * removed. The removal also resets the session so a new one can start. A touch on a packet either
 * grabs it, with a 2-in-10 chance, or breaks it. After one grab, every further touch is reported
 * as a missed tap.
 */
package com.android.rainpain.redpacket;

import rain.gift.reward.model.Reward;
import rain.gift.reward.model.RewardItem;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Random;

public class RainController {
  public interface RainListener {
    void onStart();

    void onPacketGrabbed(Reward reward);

    void onRainShown();

    void onRainEnded();

    void onMissedTap();
  }

  private RainRenderer renderer;

  /**
   * True from startSession until removeTexture runs; while it is set, startSession rejects new
   * calls.
   */
  private boolean sessionActive;
  private int sessionId;
  private RainListener listener;
  private Activity activity;
  private TextureView textureView;

  public RainController(Activity activity) {
    this.activity = activity;
  }

  /**
   * Returns false and does nothing if a session is running or the list is empty; a null list
   * throws. onStart fires before the view exists.
   */
  public boolean startSession(int sessionId, List<RewardItem> rewardList, RainListener listener) {
    if (sessionActive || rewardList.isEmpty()) {
      return false;
    }
    sessionActive = true;
    this.sessionId = sessionId;
    this.listener = listener;
    listener.onStart();
    createRainView(rewardList);
    return true;
  }

  /**
   * The guard skips grabs that arrive after the view was torn down or while the activity is
   * finishing.
   */
  private void handleGrab(int grabIndex, Reward reward) {
    if (textureView == null || renderer == null || activity == null || activity.isFinishing()) {
      return;
    }
    renderer.assignReward(grabIndex, reward);
    listener.onPacketGrabbed(reward);

    // Replaces the grab handler for the rest of the session. Every later ACTION_DOWN is consumed
    // and reported as a missed tap, so only one packet can be grabbed per session.
    textureView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          listener.onMissedTap();
        }
        return true;
      }
    });
  }

  /**
   * Switches the packet to its break animation; a touch after the renderer is cleared is ignored.
   */
  private void dropItem(int i) {
    if (renderer == null) {
      return;
    }
    renderer.releaseItem(i);
  }

  private void createRainView(@NonNull List<RewardItem> rewards) {
    textureView = new TextureView(activity);

    // 添加事件侦听
    textureView.setOnTouchListener((v, event) -> onRainTouch(rewards, v, event));
    textureView.setOpaque(false);

    // 添加到视图层级
    final ViewGroup root = ((ViewGroup) activity.getWindow().getDecorView());
    root.addView(textureView);

    // One packet is created per reward; for each packet the renderer also adds one coin.
    renderer = new RainRenderer(activity.getResources(), rewards.size());
    renderer.setListener(new RainRenderer.RendererListener() {
      @Override public void onStarted() {
        if (textureView == null || activity == null || activity.isFinishing()) {
          return;
        }
        // onStarted runs on the renderer thread, so the view change is posted to the UI thread.
        activity.runOnUiThread(() -> showTexture());
      }

      private void showTexture() {
        textureView.setVisibility(View.VISIBLE);
        listener.onRainShown();
      }

      // requestStop can run on either thread, so teardown is always posted to the UI thread.
      @Override public void onStopped() {
        if (activity == null || activity.isFinishing()) {
          return;
        }
        activity.runOnUiThread(() -> removeTexture(root));
      }

      private void removeTexture(ViewGroup root) {
        // The rain-ended callback fires before the null check, on every stop notice.
        listener.onRainEnded();
        if (textureView != null) {
          textureView.setVisibility(View.GONE);
          textureView.setSurfaceTextureListener(null);
          root.removeView(textureView);
          textureView = null;
          renderer = null;
          // Clearing these lets the next startSession succeed.
          sessionActive = false;
          Log.i("", "gift rain remove textureView");
        }
      }
    });

    // 设置纹理渲染器
    textureView.setSurfaceTextureListener(renderer);
    // 启动
    renderer.start();
  }

  /**
   * Rewards are indexed by the renderer item index, which matches the position in the list.
   */
  private boolean onRainTouch(List rewards, View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // findItemAt already marks the hit packet as type 3, before the grab or drop below changes
      // it again.
      int grabIndex = renderer.findItemAt((int) event.getRawX(), (int) event.getRawY());
      if (grabIndex >= 0) {
        int luck = new Random().nextInt(10);
        // nextInt(10) returns 0 to 9, so only 8 and 9 grab: a 20% chance.
        if (luck > 7) {
          RewardItem item = (RewardItem) rewards.get(grabIndex);
          Reward reward = new Reward();
          reward.count = 1;
          reward.text = "";
          handleGrab(grabIndex, reward);
        } else {
          dropItem(grabIndex);
        }
        return true;
      }
      // Returning false on a miss means the view receives no further events from that gesture.
      return false;
    }
    return true;
  }

  /**
   * Only signals the renderer. View removal and the session reset happen later through onStopped.
   */
  public void stopSession() {
    if (renderer != null) {
      renderer.requestStop();
    }
  }
}
