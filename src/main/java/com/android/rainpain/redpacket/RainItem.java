/*
 * Holds the position, image, state code and per-state frame count of one falling sprite, and is
 * mutated in place each frame by RainRenderer. offsetX(0) and offsetY(0) are used as getters.
 */
package com.android.rainpain.redpacket;

public class RainItem {

  /**
   * Packets get their number from setIndex; coins keep -1, so index lookups never match them.
   */
  private int index = -1;

  private int x;

  private int y;

  private int imageRes;

  /**
   * State code: 1 for a falling packet that can be touched; the renderer also uses 3, 5, 7 and 12.
   */
  private int type = 1;

  private int frames;

  public RainItem() {
  }

  public RainItem(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * Moves the item and returns the new coordinate; a delta of 0 just reads it.
   */
  public int offsetX(int deltaX) {
    this.x += deltaX;
    return x;
  }

  public int offsetY(int deltaY) {
    this.y += deltaY;
    return y;
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getImageRes() {
    return imageRes;
  }

  public void setImageRes(int imageRes) {
    this.imageRes = imageRes;
  }

  public boolean isNormal() {
    return type == 1;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    // The reset applies only when the state actually changes, so each state's animation starts at
    // frame 0.
    if (this.type != type) {
      // 初始化帧数器
      frames = 0;
    }
    this.type = type;
  }

  // 增加帧次数，并返回
  public int advanceFrames(int delta) {
    frames += delta;
    return frames;
  }

  /**
   * The test uses strict inequalities, so a point exactly on an edge misses. For example, an item
   * at x=100 with w=50 is hit only for 101 to 149.
   */
  public boolean isHit(int x, int y, int w, int h) {
    return x > this.x && x < this.x + w && y > this.y && y < this.y + h;
  }
}
