// Stand-in for the Tencent GDT ad SDK's native loader (com.qq.e.ads.nativ): loads one large-image ad for its
// position id.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtLoader;

import java.util.Collections;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Always one ad here; the real SDK returns up to count.
     */
    public void loadData(int count) {
        GdtLoader.answer(posId, new GdtLoader.Answer() {
            @Override
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }

            @Override
            public void onLoad() {
                listener.onADLoaded(Collections.singletonList(new NativeUnifiedADData(posId)));
            }
        });
    }
}
