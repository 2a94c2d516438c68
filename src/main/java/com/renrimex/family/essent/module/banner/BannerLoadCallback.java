/*
 * Receives the ApiLoader result for a BannerController and writes the outcome into that
 * controller's fields. A non-empty ad list produces a BannerHolder for the first ad and event 24.
 * An empty or null list stores the loader error and reports event 21.
 */
package com.renrimex.family.essent.module.banner;

import com.renrimex.family.ad.AdError2;
import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.AdLoader;
import com.renrimex.family.ad.AdLog;
import com.renrimex.family.ad.AdRequest;
import com.renrimex.family.ad.LoaderListener;

import java.util.List;

class BannerLoadCallback implements LoaderListener {

	final BannerController owner;

	BannerLoadCallback(BannerController owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadResult(AdLoader task) {
		if (task == null) {
			return;
		}
		// The loader is stopped before its ads are read.
		task.stop();
		List<AdRequest> ads = (List<AdRequest>) task.getAds();
		if (ads != null && ads.size() > 0) {
			AdLog.log("api banner加载成功--->" + ads.size());
			// Only the first ad is rendered; any further ads in the list are ignored.
			owner.bannerView = new BannerHolder(owner.context, owner.container);

			if (owner.bannerView != null) {
				owner.bannerView.setActionListener(owner.actionListener);
				owner.bannerView.onAdClicked(ads.get(0));
			}
			if (owner.actionListener != null) {
				owner.actionListener.onEvent(new AdEvent().setType(24));
			}

			return;
		}
		owner.error = task.getError();
		AdLog.log("api banner加载失败--->" + (owner.error == null ? null : owner.error.getMessage()));

		if (owner.actionListener != null) {
			// A missing error is replaced by an empty AdError2 so the event always carries one.
			owner.actionListener.onEvent(new AdEvent().setType(21).setError(owner.error == null ? new AdError2() : owner.error));
		}
	}
}
