/*
 * Binds the phone-security card so that tapping the card or its clean button opens the antivirus
 * screen. It loads no data and shows nothing dynamic: loadInBackground is empty and onRefresh only
 * checks for a bound holder. onViewClicked sets up the holder and listeners but, unlike the other
 * cards, does not call refresh.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.item.CardItem;

/**
 * 手机是否安全
 */
public class VirusManager2 extends CardItem implements View.OnClickListener {
    private static class VirusHolder {
        View view;
        Button cleanButton;

        VirusHolder(View view) {
            this.view = view;
            cleanButton = (Button) view.findViewById(R.id.clean);
        }
    }

    private VirusHolder holder;

    public VirusManager2(Activity context) {
        super(context);
    }

    @Override
    public void loadInBackground() {

    }

    @Override
    protected String getTitle() {
        return "home_c_v_c_c";
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onRefresh() {
        if (holder == null) {
            return;
        }
    }

    @Override
    public void onViewClicked(View view) {
        if (view == null) {
            Log.e("VirusManager", "onBindView: view is null");
            return;
        }
        // Listeners are attached only when the bound view changes, so repeated calls with the same
        // view don't register them again.
        if (holder == null || holder.view != view) {
            holder = new VirusHolder(view);
            holder.view.setOnClickListener(this);
            holder.cleanButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
        ActivityLauncher.openAntivirus((Activity) context);
    }
}
