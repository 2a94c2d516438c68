package com.android.rainpain.redpacket;

import com.android.rainpain.R;

import java.util.Random;

/**
 * The images of the rain: falling packets and coins, the hit packet, and the frames of the
 * breaking (swing), opening (slide) and opened (spin) packet.
 */
public class RainAssets {
  private static final Random random = new Random();

  private static final int[] packets = {R.mipmap.img_red_packet};
  private static final int[] coins = {R.drawable.rain_coin};

  public static final int bonusImage = R.drawable.rain_bonus;
  public static final int[] swingFrames = {R.drawable.rain_swing_0, R.drawable.rain_swing_1};
  public static final int[] slideFrames = {R.drawable.rain_slide_0, R.drawable.rain_slide_1};
  public static final int[] spinFrames = {R.drawable.rain_spin_0, R.drawable.rain_spin_1};

  /**
   * Each pool holds one image, so the pick is always that one. Images added to the arrays are
   * picked with equal chance.
   */
  public static int randomPacketRes() {
    return packets[random.nextInt(packets.length)];
  }

  public static int randomCoinRes() {
    return coins[random.nextInt(coins.length)];
  }

  /** The opened packet, on which the reward is written. */
  public static boolean isRewardImage(int res) {
    // Only spin frames count. Swing and slide frames, the bonus image and the packets all give
    // false.
    for (int frame : spinFrames) {
      if (frame == res) {
        return true;
      }
    }
    return false;
  }
}
