/*
 * Adapts an ApiLoader of type "5" to the BannerAdapter interface for a single API banner. Results
 * arrive in BannerLoadCallback, which writes bannerView and error straight into this object's
 * package-visible fields and reports events to actionListener. getView and getType return the
 * fixed values null and 0.
 */
package com.renrimex.family.essent.module.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.ad.AdError2;
import com.renrimex.family.ad.AdListener;
import com.renrimex.family.ad.AdRequest;
import com.renrimex.family.ad.ApiLoader;
import com.renrimex.family.ad.BannerAdapter;
import com.renrimex.family.clear.ExpressAdView;

public class BannerController implements BannerAdapter {

	Context context;
	ViewGroup container;
	ApiLoader loader;

	ExpressAdView bannerView;
	int interval;
	AdError2 error;
	AdListener actionListener;

	public BannerController(Activity context, ViewGroup container) {
		this.context = context;
		this.container = container;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void loadAd(AdRequest ad) {
		// The loader is created on the first loadAd call and reused for every later request from
		// this controller.
		if (loader == null) {
			loader = new ApiLoader(context, "5", new BannerLoadCallback(this));
		}
		loader.loadAd(ad);
	}

	@Override
	public void setInterval(int time) {
		this.interval = time;
	}

	@Override
	public void setActionListener(AdListener listener) {
		this.actionListener = listener;
	}

	@Override
	public void setSubActionListener(AdListener listener) {
		// The sub-listener is only attached through the action listener. If setActionListener has
		// not been called yet, the listener passed here is dropped.
		if (actionListener != null) {
			actionListener.setOuterListener(listener);
		}
	}

	@Override
	public void destroy() {
		// Only the rendered banner view is torn down. If no load has succeeded, there is nothing
		// to destroy.
		if (bannerView != null) {
			bannerView.destroy();
		}
	}
}
