/*
 * Loads a list of banner ads into one container and tries them one at a time until one reports
 * success. load requests ads through a RequestLoader of type "5". onLoadResult stores them, and
 * showAd builds or reuses a BannerAdapter for ads[adIndex] with this object as its event listener.
 * Event 21 from a banner, or MSG_NEXT_AD after 5 s without an answer, moves on to the next ad.
 * Event 24 resets the index and forwards success to outerListener. Running past the end, or
 * MSG_NO_AD_TIMEOUT firing, reports event 21 to listener. All timers run through a main-looper
 * handler that holds the rotator weakly.
 */
package com.renrimex.family.essent.module.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.ad.AdError2;
import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.AdListener;
import com.renrimex.family.ad.AdLoader;
import com.renrimex.family.ad.AdRequest;
import com.renrimex.family.ad.AdStats;
import com.renrimex.family.ad.BannerAdapter;
import com.renrimex.family.ad.BannerEventListener;
import com.renrimex.family.ad.ErrorReport;
import com.renrimex.family.ad.LoaderListener;
import com.renrimex.family.ad.Reflect;
import com.renrimex.family.ad.RequestLoader;
import com.renrimex.family.core.AppConfig;
import com.renrimex.family.core.PxContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerRotator implements LoaderListener, AdListener {

	/**
	 * If no outcome cancels it first, MSG_NO_AD_TIMEOUT fires this long after load and reports
	 * failure, using code 1002 when no banner error was recorded.
	 */
	static final int LOAD_TIMEOUT_MS = 20000;

	static final int MSG_RESET_INDEX = 301; // 从第一个广告重新开始轮播
	static final int MSG_NEXT_AD = 302;
	static final int MSG_NO_AD_TIMEOUT = 1401;

	Activity activity;
	WeakMessageHandler handler;
	RequestLoader loader;
	ViewGroup container;
	String placeId;
	BannerEventListener listener;
	AdListener outerListener; // 接收转发广告事件的上层监听器
	List<AdRequest> ads = new ArrayList<>();

	int adIndex;// 当前下发的广告位置
	int adCount;
	int interval;// 父容器刷新时间间隔

	PxContainer adContainer;
	BannerAdapter currentBanner; // 当前显示的横幅
	Map<Object, BannerAdapter> bannerCache = new HashMap<>(); // Banner缓存
	/**
	 * idle gates load so that only one cycle runs at a time. It is set back to true on success, on
	 * an empty result, when every ad fails, or on the no-ad timeout.
	 */
	boolean idle = true;
	boolean loaded = false;
	final int nextAdDelay = 5000;
	int loadTimeout = 0;
	AdError2 lastError = null;

	public BannerRotator(Activity activity, String placeId, int interval, ViewGroup viewPort, BannerEventListener listener) {
		this.activity = activity;
		this.placeId = placeId;
		this.listener = listener;
		this.interval = interval;
		if (this.interval <= 0) {
			loadTimeout = 0;
		} else {
			// The interval is in seconds and loadTimeout is in milliseconds. An interval of 0 or
			// less gives 0, which disables the reset timer, and values below 30 are raised to 30.
			// For example, 10 gives 30000 and 45 gives 45000.
			loadTimeout = this.interval < 30 ? 30 * 1000 : this.interval * 1000;
		}
		container = viewPort;

		handler = new WeakMessageHandler(this);
		adContainer = new PxContainer(activity);
		if (container != null) {
			container.addView(adContainer, new ViewGroup.LayoutParams(-2, -2));
		}
	}

	public void load() {
		if (!idle) {
			return;
		}
		if (bannerCache != null) {
			// Each cycle starts with an empty cache, index 0 and no remembered error, so adapters
			// are built afresh for the new ads.
			bannerCache.clear();
		}
		idle = false;
		lastError = null;
		ads.clear();
		adIndex = 0;
		if (loader == null) {
			loader = new RequestLoader(activity, "5", this);
		}
		// adCount stays 0 unless setAdCount is called before load.
		loader.setAdCount(adCount);
		loader.loadAd(placeId);
		if (handler != null) {
			// Any earlier timeout is removed first, so only one no-ad timeout is ever pending.
			handler.removeMessages(MSG_NO_AD_TIMEOUT);
		}
		if (handler != null) {
			handler.sendEmptyMessageDelayed(MSG_NO_AD_TIMEOUT, LOAD_TIMEOUT_MS);
		}
		// 广告请求统计
		AdStats.getInstance().submitLoad(activity, placeId, "2");
	}

	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}

	@Override
	public void onLoadResult(AdLoader task) {
		if (task == null) {
			return;
		}
		task.stop();
		List<AdRequest> loadedAds = (List<AdRequest>) task.getAds();
		ads.clear();
		if (loadedAds == null || loadedAds.size() <= 0) {
			// 处理广告加载不到的情况
			idle = true;
			if (handler != null) {
				handler.removeMessages(MSG_NO_AD_TIMEOUT);
			}

			if (loader != null) {
				lastError = loader.getError();
			}
			if (listener != null) {
				listener.onEvent(new AdEvent().setType(21).setError(lastError == null ? new AdError2() : lastError));
			}

			return;
		}
		ads.addAll(loadedAds);
		showAd(); // 展示广告
	}

	private void showAd() {
		// Every showAd call re-arms MSG_RESET_INDEX, which restarts rotation from index 0 after
		// loadTimeout. The timer is only armed when loadTimeout is above 1000.
		scheduleLoadTimeout();
		// idle is left unchanged here, so after this report the cycle continues only through
		// timers that are already pending.
		if (activity == null || activity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
			new ErrorReport(placeId, "", 1007, "code:1007 message:加载错误: 当前页面不可见").report(activity);
			return;
		}

		if (ads.size() <= 0 || adIndex >= ads.size()) {
			onAllAdsFailed();
			return;
		}

		AdRequest ad = ads.get(adIndex);
		// Adapters are cached by ad object, so returning to an index after a reset reuses the same
		// adapter instead of building another.
		currentBanner = bannerCache.get(ad);
		if (currentBanner == null) {
			// Type 1 uses BannerController. Type 2 builds the adapter by reflection from a factory
			// chosen by channel 1 or 2. Any other combination leaves currentBanner null, and that
			// ad is skipped.
			if (ad.config.type == 1) {
				currentBanner = new BannerController(activity, adContainer);
			} else if (ad.config.type == 2) {
				if (ad.config.channel == 1) {
					currentBanner = (BannerAdapter) Reflect.invoke(AppConfig.PKG + ".ad.factory.AdViewFactory", null, "createBannerView", new Class[] { Activity.class, ViewGroup.class }, activity,
							adContainer);
				} else if (ad.config.channel == 2) {
					currentBanner = (BannerAdapter) Reflect.invoke(AppConfig.PKG + ".bq.o.AdViewFactory", null, "createBannerAd", new Class[] { Activity.class, ViewGroup.class }, activity,
							adContainer);
				}
			}
			if (currentBanner != null) {
				bannerCache.put(ad, currentBanner);
			}
		}
		if (currentBanner != null) {
			currentBanner.setActionListener(this);
			currentBanner.setInterval(interval);
			// The listener and interval are set again before every load. MSG_NEXT_AD then moves on
			// after 5000 ms unless event 21 or 24 removes it first.
			currentBanner.loadAd(ad);
			if (handler != null) {
				handler.removeMessages(MSG_NEXT_AD);
			}
			if (handler != null) {
				handler.sendEmptyMessageDelayed(MSG_NEXT_AD, nextAdDelay);
			}
		} else {
			// Skipping recurses until an adapter can be built. For example, with three ads of
			// which only the third is buildable, index goes 0, 1, 2 and the third is shown. With
			// none buildable, the index reaches size and onAllAdsFailed ends the cycle.
			adIndex++;
			showAd();
		}
	}

	private void onAllAdsFailed() {
		idle = true;
		if (handler != null) {
			handler.removeMessages(MSG_NO_AD_TIMEOUT);
		}
		if (listener != null) {
			listener.onEvent(new AdEvent().setType(21).setError(lastError == null ? new AdError2() : lastError));
		}
	}

	private void scheduleLoadTimeout() {
		if (handler != null) {
			handler.removeMessages(MSG_RESET_INDEX);
		}
		if (handler != null && loadTimeout > 1000) {
			handler.sendEmptyMessageDelayed(MSG_RESET_INDEX, loadTimeout);
		}
	}

	@Override
	public void setOuterListener(AdListener listener) {
		this.outerListener = listener;
	}

	@Override
	public void onEvent(AdEvent event) {
		if (event == null) {
			return;
		}
		switch (event.type) {
		case 20:
			if (outerListener != null) {
				outerListener.onEvent(new AdEvent().setType(20));
			}
			break;
		case 21:
			if (event.error != null) {
				// Only non-null errors overwrite lastError, so the final failure report carries
				// the most recent real error.
				lastError = event.error;
			}
			if (handler != null) {
				handler.removeMessages(MSG_NEXT_AD);
			}
			adIndex++;
			showAd();
			break;
		case 22:
			if (outerListener != null) {
				outerListener.onEvent(new AdEvent().setType(22));
			}
			break;
		case 23:
			if (outerListener != null) {
				outerListener.onEvent(new AdEvent().setType(23));
			}
			break;
		case 24:
			if (handler != null) {
				handler.removeMessages(MSG_NEXT_AD);
			}
			// The index is reset even when already idle. If the cycle had already ended, for
			// example by timeout, nothing more is forwarded.
			adIndex = 0;

			if (idle) {
				return;
			}
			idle = true;
			if (handler != null) {
				handler.removeMessages(MSG_NO_AD_TIMEOUT);
			}
			if (currentBanner != null) {
				// The page-level listener is handed to the shown banner as its sub-listener.
				currentBanner.setSubActionListener(listener);
			}
			if (outerListener != null) {
				outerListener.onEvent(new AdEvent().setType(24));
			}
			break;
		default:
			break;
		}
	}

	public void destroy() {
		if (handler != null) {
			// A null token removes every pending message, so no timer can call showAd after
			// destroy.
			handler.removeCallbacksAndMessages(null);
		}

		if (loader != null) {
			loader.destroy();
		}
		destroyBanners();
	}

	private void destroyBanners() {
		if (currentBanner != null) {
			currentBanner.destroy();
			currentBanner = null;
		}
		Set<Object> keys = bannerCache.keySet();
		for (Object k : keys) {
			BannerAdapter lb = bannerCache.get(k);
			if (lb != null) {
				lb.destroy();
			}
		}
	}

	/**
	 * Runs on the main looper and holds the rotator only weakly, so pending delayed messages do
	 * not keep it alive. Messages that arrive after it has been collected are dropped.
	 */
	private static class WeakMessageHandler extends Handler {

		WeakReference<BannerRotator> ownerRef;

		public WeakMessageHandler(BannerRotator model) {
			super(Looper.getMainLooper());
			this.ownerRef = new WeakReference<BannerRotator>(model);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (ownerRef == null)
				return;
			BannerRotator owner = ownerRef.get();
			if (owner == null)
				return;

			switch (msg.what) {
			case MSG_RESET_INDEX:
				owner.adIndex = 0;
				owner.showAd();
				break;
			case MSG_NEXT_AD:
				// The current banner gave no answer within 5 s, so rotation moves to the next ad.
				owner.adIndex++;
				owner.showAd();
				break;
			case MSG_NO_AD_TIMEOUT:
				// The timeout ends the cycle. Code 1002 is used only when no banner error was
				// recorded.
				owner.idle = true;
				owner.handler.removeMessages(MSG_NO_AD_TIMEOUT);
				if (owner.listener != null) {
					owner.listener
							.onEvent(new AdEvent().setType(21).setError(owner.lastError == null ? new AdError2(1002, "没有广告") : owner.lastError));
				}
				break;
			}
		}
	}
}
