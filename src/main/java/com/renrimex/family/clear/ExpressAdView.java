/*
 * A RelativeLayout that hosts one native ad and turns view visibility into exposure reports.
 * Callers fill the public ad and renderer fields, call initExposureHelper and set a listener. The
 * window, visibility and screen callbacks then feed an ExposureHelper that was given this view as
 * its callback. On exposure, the renderer's extra data is merged with fields of the ad into JSON
 * and recorded on the ad, the listener gets event 20, and the helper is stopped. Clicks go to the
 * helper and send event 24.
 */
package com.renrimex.family.clear;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renrimex.family.ad.AdEvent;
import com.renrimex.family.ad.AdListener;
import com.renrimex.family.ad.AdRequest;
import com.renrimex.family.ad.AdWidget;
import com.renrimex.family.ad.EmbeddedAd;
import com.renrimex.family.ad.ExposureHelper;
import com.renrimex.family.ad.NativeAd;

import org.json.JSONObject;

public class ExpressAdView extends RelativeLayout implements ExposureHelper.Callback, EmbeddedAd {

    public NativeAd ad;
    public ExposureHelper exposureHelper;
    public ViewGroup container;
    public AdWidget renderer;
    public AdListener actionListener;
    int interval;

    public ExpressAdView(Context context) {
        super(context);
    }

    public ExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExpressAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Empties the given container and adds this view as its only child. A null container leaves
     * the view unattached.
     */
    public ExpressAdView(Context ctx, ViewGroup container) {
        super(ctx);
        this.container = container;
        if (this.container != null) {
            this.container.removeAllViews();
            this.container.addView(this);
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * 创建点击展现处理器
     */
    public void initExposureHelper() {
        // This view is both the observed view and the callback. Every callback below skips a null
        // helper, so exposure is tracked only after this has run.
        exposureHelper = new ExposureHelper(this, this);
    }

    @Override
    public void onAdClicked(AdRequest request) {
        if (exposureHelper != null) {
            exposureHelper.handleClick();
        }

        if (actionListener != null) {
            actionListener.onEvent(new AdEvent().setType(24));
        }
    }

    @Override
    public void onExposure(boolean exposed) {
        // Only a positive exposure with both ad and renderer set is handled. A false value is
        // ignored.
        if (exposed && ad != null && renderer != null) {
            renderer.markExposed();

            String adExtra = renderer.onExposed();
            // Checked up front so that, for extras the renderer rejects, event 20 below is
            // suppressed while the exposure is still recorded.
            boolean isAdInvalid = renderer.isInvalid(adExtra);

            JSONObject object = null;
            try {
                // If the extra is not valid JSON, object stays null. The first put below then
                // throws, the catch skips the remaining keys, and the raw extra string is recorded
                // unchanged.
                object = new JSONObject(adExtra);
            } catch (Exception ignore) {
            }

            try {
                if (ad != null) {
                    if (object != null) {
                        int isClearAd;
                        // isd is 1 when the ad's interaction type is 1, and 0 for every other
                        // type.
                        if (ad.getInteractionType() != 1) {
                            isClearAd = 0;
                        } else {
                            isClearAd = 1;
                        }
                        object.put("isd", isClearAd);
                    }
                }

                if (ad != null) {
                    object.put("mi", ad.getImageUrl());
                }

                if (ad != null) {
                    object.put("ti", ad.getTitle());
                }

                if (ad != null) {
                    object.put("de", ad.getDescription());
                }

                if (ad != null) {
                    object.put("ic", ad.getIconUrl());
                }

                if (ad != null && ad.info != null) {
                    // A missing click URL is written as an empty string, so the key is present
                    // whenever info exists.
                    object.put("cu", ad.info.clickUrl == null ? "" : ad.info.clickUrl);
                }

                if (ad != null) {
                    object.put("pt", ad.getAdPattern());
                }
            } catch (Exception ignore) {
            }

            ad.recordExposure(this, object == null ? adExtra : object.toString());
            if (actionListener != null && !isAdInvalid) {
                actionListener.onEvent(new AdEvent().setType(20));
            }

            if (exposureHelper != null) {
                // Tracking ends once the exposure is recorded. Detaching from the window also
                // stops the helper.
                exposureHelper.stop();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (exposureHelper != null) {
            exposureHelper.stop();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (exposureHelper != null) {
            exposureHelper.onScreenStateChanged(screenState == SCREEN_STATE_ON);
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (exposureHelper != null) {
            exposureHelper.onVisibilityChanged(visibility == VISIBLE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (exposureHelper != null) {
            exposureHelper.onWindowVisibilityChanged(visibility == VISIBLE);
        }
    }

    @Override
    public void setSubActionListener(AdListener subListener) {
        // The sub-listener is attached to the current action listener, so setActionListener must
        // come first. Otherwise the sub-listener is dropped.
        if (actionListener != null) {
            actionListener.setSubListener(subListener);
        }
    }

    @Override
    public void setActionListener(AdListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public void destroy() {
        // Releases the ad and renderer, but leaves the exposure helper and the container as they
        // are.
        if (ad != null) {
            ad.destroy();
        }

        if (renderer != null) {
            renderer.destroy();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
