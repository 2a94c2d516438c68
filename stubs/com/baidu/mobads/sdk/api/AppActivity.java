// Stand-in for the Baidu content SDK (com.baidu.mobads.sdk.api, no registry serves it): the SDK's
// landing page for a clicked feed item, showing the item's title and text under a coloured title bar.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppActivity extends Activity {
    private static ActionBarColorTheme theme = ActionBarColorTheme.ACTION_BAR_GREEN_THEME;
    private static boolean showWhenLocked;

    public static void setActionBarColorTheme(ActionBarColorTheme colorTheme) {
        theme = colorTheme;
    }

    public static void canLpShowWhenLocked(boolean show) {
        showWhenLocked = show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (showWhenLocked) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setBackgroundColor(theme.color);
        title.setTextColor(0xffffffff);
        title.setPadding(24, 24, 24, 24);
        title.setText(getIntent().getStringExtra("title"));
        TextView content = new TextView(this);
        content.setPadding(24, 24, 24, 24);
        content.setText(getIntent().getStringExtra("content"));
        root.addView(title);
        root.addView(content);
        setContentView(root);
    }
}
