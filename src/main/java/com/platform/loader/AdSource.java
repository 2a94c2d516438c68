package com.platform.loader;

import android.content.Context;

import com.platform.core.base.LocalAdParams;
import com.platform.core.configure.AdLevel;
import com.platform.core.configure.AdPlacement;
import com.platform.core.configure.AdUnit;

/**
 * 一个层级的加载结果来源：瀑布流层级（LevelLoader）或竞价层级（BiddingAdLoader）。
 * 瀑布流的胜出者在loader/adPlacement，竞价的胜出者在topLoader/topPlacement。
 */
public abstract class AdSource extends AbsAdLoader {
    protected AdUnit adUnit;
    protected AdLevel adLevel;
    protected AdPlacement adPlacement;
    protected PlacementLoader loader;
    protected PlacementLoader topLoader;
    protected AdPlacement topPlacement;

    protected AdSource(Context context, AdUnit adUnit, AdLevel adLevel, LocalAdParams params) {
        super(context, params);
        this.adUnit = adUnit;
        this.adLevel = adLevel;
    }

    public AdLevel getLevel() {
        return adLevel;
    }

    public AdPlacement getPlacement() {
        // A waterfall winner takes precedence, and the bidding winner is used only when
        // adPlacement is null.
        return adPlacement != null ? adPlacement : topPlacement;
    }

    public boolean isBidding() {
        return false;
    }

    public boolean supportsCache() {
        return true;
    }

    /**
     * 胜出代码位的ecpm（分）
     */
    public float getEcpm() {
        PlacementLoader winner = loader != null ? loader : topLoader;
        // Returns 0 when neither a waterfall nor a bidding winner exists.
        return winner == null ? 0 : winner.getEcpm();
    }

    public float getBidPrice() {
        return getEcpm();
    }

    /**
     * 胜出的代码位，其价格为底价（元）。
     */
    public AdPlacement getBidResult() {
        return getPlacement();
    }

    /**
     * 胜出者是否为本层第一个代码位，它无法被同层其它代码位超过。
     */
    public boolean isTopPriority() {
        // indexOf relies on AdPlacement.equals and gives -1 when the placement is not in the list.
        // adLevel must be non-null whenever adPlacement is set.
        return adPlacement != null && adLevel.getPlacementList().indexOf(adPlacement) == 0;
    }
}
