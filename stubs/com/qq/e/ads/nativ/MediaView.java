// Stand-in for the Tencent GDT ad SDK's native video view (com.qq.e.ads.nativ).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
