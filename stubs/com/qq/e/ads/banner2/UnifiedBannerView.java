// Stand-in for the Tencent GDT ad SDK's banner view (com.qq.e.ads.banner2): loads for its position id, reports its
// exposure once attached and its clicks.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtLoader;

public class UnifiedBannerView extends TextView {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setText("GDT " + posId);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UnifiedBannerView.this.listener != null) {
                    UnifiedBannerView.this.listener.onADClicked();
                }
            }
        });
    }

    public void loadAD() {
        GdtLoader.answer(posId, new GdtLoader.Answer() {
            @Override
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }

            @Override
            public void onLoad() {
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onADExposure();
        }
    }

    public void destroy() {
        listener = null;
    }
}
