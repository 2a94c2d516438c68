/*
 * Gives the user page its layout and, when its views are bound, wires two entries so that each tap
 * starts an activity.
 */
package com.orange.fm.fragment;

import android.content.Intent;
import android.view.View;

import com.app.ui.PageFragment;
import com.orange.fm.R;
import com.oz.andromeda.ui.similar.SimilarPhotoActivity;
import com.oz.secure.health.HealthActivity;

/**
 * The user page: its entries open the similar photos screen and the health check.
 */
public class UserFragment extends PageFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void bindView(View view) {
        // Each listener builds a fresh Intent on every tap, so getContext() is read at click time,
        // not at bind time.
        view.findViewById(R.id.user_similar).setOnClickListener(v ->
                startActivity(new Intent(getContext(), SimilarPhotoActivity.class)));
        view.findViewById(R.id.user_health).setOnClickListener(v ->
                startActivity(new Intent(getContext(), HealthActivity.class)));
    }

    @Override
    protected String getLogTag() {
        return "UserFragment";
    }
}
