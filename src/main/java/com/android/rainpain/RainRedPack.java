/*
 * Hosts a red-packet rain screen: a roughly three-second countdown runs first, then a
 * RainController session drops 32 packets over the window. The shared finishing flag makes sure
 * only one reward page opens at a time, whether it is opened by leaving the screen, by a rain that
 * ends with nothing grabbed, or by a tap after a grab. Each reward page sets result 1 and finishes
 * the activity when it reports a reward, and clears the flag when it is closed.
 */
package com.android.rainpain;

import rain.gift.reward.model.Reward;
import rain.gift.reward.model.RewardItem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ad.lib.AdCallback;
import com.ad.lib.RewardAdHelper;
import com.android.rainpain.redpacket.RainController;
import com.oz.sdk.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class RainRedPack extends Activity {
  private TextView countText;
  /**
   * Number of one-second ticks so far; the countdown ends on the tick that finds it at 3.
   */
  private int countdown = 0;
  private View rainBg;
  RainController rainController;
  /**
   * Message 0 advances the countdown and message 1 restarts it from 3. Both run on the main
   * thread, so the views can be touched directly.
   */
  private Handler handler = new Handler() {
    @Override public void handleMessage(@NonNull Message msg) {
      if (msg.what == 0) {
        // Trace from onCreate: ticks 1 to 3 show 2, 1 and 0 and each schedules the next tick. Tick
        // 4 sees 3, hides the overlay and starts the rain.
        if (countdown == 3) {
          countText.setVisibility(View.GONE);
          rainBg.setVisibility(View.GONE);
          onCountdownEnd();
        } else {
          // 3,2,1
          sendEmptyMessageDelayed(0, 1000L);
          countdown++;
          countText.setText((3 - countdown) + "");
        }
      } else if (msg.what == 1) {
        countdown = 0;
        countText.setText("3");
        countText.setVisibility(View.VISIBLE);
        rainBg.setVisibility(View.VISIBLE);
        sendEmptyMessageDelayed(0, 1000L);
      }
    }
  };
  /**
   * Set while a reward page is open so that another trigger does not open a second one. The close
   * callback clears it.
   */
  private boolean finishing = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.rain_reppack);
    countText = findViewById(R.id.count_num);
    rainBg = findViewById(R.id.rain_bg);
    rainController = new RainController(this);
    // The first tick arrives after one second; no timer is started before this.
    handler.sendEmptyMessageDelayed(0, 1000L);
    AppPrefs.setAnswerNotifyTime(this);
  }

  @Override protected void onStop() {
    super.onStop();
    // Leaving the screen while a reward page is already open does not open another.
    if (finishing) {
      return;
    }
    finishing = true;
    RewardAdHelper.showRewardPage(this, null, new AdCallback() {
      @Override public void onRewarded(String s, boolean b) {
        setResult(1);
        finish();
      }

      @Override public void onClosed() {
        finishing = false;
      }

      @Override public void onShown() {
      }
    }, "");
  }

  /**
   * Stops any earlier session first. The 500 ms delay is posted on the decor view, so startRain
   * runs later on the main thread.
   */
  public void onCountdownEnd() {
    rainController.stopSession();
    final RainRedPack pack = this;
    getWindow().getDecorView().postDelayed(() -> pack.startRain(), 500L);
  }

  /**
   * Set by the first grab in the session; onRainEnded reads it to decide whether the rain ended
   * empty-handed.
   */
  private boolean grabbed = false;

  private void startRain() {
    List<RewardItem> list = new ArrayList<>();
    for (int i = 0; i < 32; i++) {
      RewardItem item = new RewardItem();
      item.setIndex(i);
      item.setText(i + "");
      list.add(item);
    }
    // startSession returns false if a session is still active, and the result is ignored here, so
    // in that case no rain starts.
    rainController.startSession(0, list, new RainController.RainListener() {
      @Override public void onStart() {
      }

      @Override public void onPacketGrabbed(Reward reward) {
        grabbed = true;
      }

      @Override public void onRainShown() {
      }

      @Override public void onRainEnded() {
        if (!grabbed) {
          if (finishing) {
            return;
          }
          finishing = true;
          RewardAdHelper.showRewardPage(RainRedPack.this, null, new AdCallback() {
            @Override public void onRewarded(String s, boolean b) {
              setResult(1);
              finish();
            }

            @Override public void onClosed() {
              finishing = false;
            }

            @Override public void onShown() {
            }
          }, "");
        }
      }

      // RainController reports this only for touches made after a packet has been grabbed.
      @Override public void onMissedTap() {
        if (finishing) {
          return;
        }
        finishing = true;
        RewardAdHelper.showRewardPage(RainRedPack.this, null, new AdCallback() {
          @Override public void onRewarded(String s, boolean b) {
            setResult(1);
            finish();
          }

          @Override public void onClosed() {
            finishing = false;
          }

          @Override public void onShown() {
          }
        }, "");
      }
    });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Asks the renderer thread to stop so it does not keep drawing after the activity is gone.
    rainController.stopSession();
  }
}
