/*
 * Shows the news tab. While binding the view, it asks UcNewsManager for channels, then hands them
 * to the UcNewsTabView found in the layout. Channels arrive asynchronously, so becoming visible
 * and receiving channels can happen in either order. The isResume flag records a resume that came
 * before the view holder existed, and the ViewHolder constructor replays initTabList and onResume
 * in that case.
 */
package com.uc;

import android.view.View;

import com.app.ui.AppBaseActivity;
import com.app.ui.PageFragment;
import com.google.android.material.tabs.TabLayout;
import com.oz.news.R;
import com.oz.sdk.SdkCore;
import com.uc.model.ChannelInfo;

import java.util.List;

public class UcNewsTabFragment extends PageFragment implements TabLayout.OnTabSelectedListener {
    private static final String TAG = "UcNewsTabFragment";
    private ViewHolder viewHolder;
    private boolean isResume = false;
    private List<ChannelInfo> mChannelInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_uc_news_clean;
    }

    @Override
    protected void bindView(final View view) {
        // viewHolder is set only when channels load; until then, onVisibleResume only marks
        // isResume.
        UcNewsManager.refreshChannelNew(new UcNewsManager.ChannelCallback() {
            @Override
            public void callback(boolean isSuccess, List<ChannelInfo> itms) {
                mChannelInfo = itms;
                viewHolder = new ViewHolder(view, itms);
            }
        });
    }

    /**
     * Makes the "well_home_show" report fire once per fragment instance, on the first visible
     * resume.
     */
    boolean isFrist = true;

    @Override
    protected void onVisibleResume() {
        super.onVisibleResume();
        if (isFrist) {
            SdkCore.getReporter().report(getContext(), "well_home_show", "ucnews");
            isFrist = false;
        }
        if (viewHolder != null && viewHolder.newsTabView != null) {
            // Tabs are re-initialised from the cached channels on every visible resume, not only
            // the first.
            viewHolder.newsTabView.initTabList(mChannelInfo);
            viewHolder.newsTabView.onResume();
        } else {
            // The ViewHolder constructor checks this flag once channels arrive and resumes the tab
            // view then.
            isResume = true;
        }
        try {
            if (getActivity() instanceof AppBaseActivity) {
                ((AppBaseActivity) getActivity()).onAdCompleted(getActivity().getResources().getColor(
                        R.color.colorPrimary));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onInvisiblePause() {
        if (viewHolder != null && viewHolder.newsTabView != null) {
            viewHolder.newsTabView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a holder created after the view is destroyed does not initialise or
        // resume the tab view.
        isResume = false;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Created once per successful channel load. It reads mChannelInfo, which the callback sets to
     * the same list just before constructing it.
     */
    private class ViewHolder {
        UcNewsTabView newsTabView;

        ViewHolder(View view, List<ChannelInfo> value) {
            newsTabView = view.findViewById(R.id.news_tab_view);
            if (isResume) {
                newsTabView.initTabList(mChannelInfo);
                newsTabView.onResume();
            }
        }
    }
}
