// Stand-in for the Baidu content SDK (com.baidu.mobads.sdk.api, no registry serves it): the title
// bar colour of its landing page.
package com.baidu.mobads.sdk.api;

public enum ActionBarColorTheme {
    ACTION_BAR_GREEN_THEME(0xff13b26a);

    public final int color;

    ActionBarColorTheme(int color) {
        this.color = color;
    }
}
