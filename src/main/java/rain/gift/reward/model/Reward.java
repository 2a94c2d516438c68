package rain.gift.reward.model;

/**
 * The reward of a grabbed red packet, drawn on the opened packet.
 */
public class Reward {
  public int count;
  public String text;
}
