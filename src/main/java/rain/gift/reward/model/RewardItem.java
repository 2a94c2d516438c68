package rain.gift.reward.model;

/**
 * One packet of a rain session.
 */
public class RewardItem {
  private int index;
  private String text;

  public void setIndex(int index) {
    this.index = index;
  }

  public void setText(String text) {
    this.text = text;
  }
}
