package com.orange.fm.fragment;

import android.view.View;

import com.app.ui.PageFragment;
import com.orange.fm.R;

/**
 * A page that only inflates fragment_user; it binds no views.
 */
public class UserFragment extends PageFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void bindView(View view) {

    }

    @Override
    protected String getLogTag() {
        return "UserFragment";
    }
}
