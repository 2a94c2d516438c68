/*
 * Binds one tab's title and two icons, read from a typed-array resource, to an inflated tab view
 * that must contain an ImageView with id icon and a TextView with id text. The constructor shows
 * the tab unselected, setSelected switches colour, fake-bold text and icon together, and the
 * optional fragment is the page a pager shows for this tab.
 */
package com.ad.lib.cash.d;

import android.content.res.TypedArray;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ad.lib.R;

public class TabItem {
    public int index;
    public String title;
    public int iconNormal;
    public int iconSelected;
    public View view;
    public ImageView iconView;
    public TextView titleView;
    public Fragment fragment;

    public TabItem(int index, View parent, int arrResourceId) {
        this(index, parent, null, arrResourceId);
    }

    public TabItem(int index, View parent, Fragment fragment, int arrResourceId) {
        // The array must list a string resource, then the normal icon, then the selected icon; a
        // missing entry gives resource id 0, which getString cannot resolve.
        TypedArray ar = parent.getResources().obtainTypedArray(arrResourceId);

        this.index = index;
        this.title = parent.getResources().getString(ar.getResourceId(0, 0));
        this.iconNormal = ar.getResourceId(1, 0);
        this.iconSelected = ar.getResourceId(2, 0);
        // The TypedArray is recycled right after the three reads and must not be touched
        // afterwards.
        ar.recycle();

        view = parent;
        iconView = (ImageView) parent.findViewById(R.id.icon);
        titleView = (TextView) parent.findViewById(R.id.text);
        iconView.setImageResource(iconNormal);
        titleView.setText(title);

        this.fragment = fragment;
    }

    /**
     * The Paint null checks guard only the bold toggle; the colour and the icon change in every
     * case.
     */
    public void setSelected(boolean selected) {
        Paint paint = titleView.getPaint();
        if (selected) {
            titleView.setTextColor(view.getResources().getColor(R.color.colorTabSelect));
            if (paint != null) {
                paint.setFakeBoldText(true);
            }
            iconView.setImageResource(iconSelected);
        } else {
            titleView.setTextColor(view.getResources().getColor(R.color.colorTabUnSelect));
            if (paint != null) {
                paint.setFakeBoldText(false);
            }
            iconView.setImageResource(iconNormal);
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }
}
