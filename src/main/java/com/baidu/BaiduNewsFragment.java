/*
 * Builds a tabbed news page. bindView reads the BaiduMobAd_APP_ID meta-data and creates one news
 * fragment per category id. It then binds those fragments to a ViewPager through TabPagerAdapter
 * and links the TabLayout to it. Tab titles come from a parallel array of names. Afterwards the
 * tab views have their padding stripped and their margins set.
 */
package com.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.ui.PageFragment;
import com.baidu.feed.fragment.TabPagerAdapter;
import com.baidu.feed.fragment.createNewsFragment;
import com.google.android.material.tabs.TabLayout;
import com.oz.news.R;
import com.oz.sdk.SdkCore;

import java.util.ArrayList;

public class BaiduNewsFragment extends PageFragment {

  private View logoLayout;

  @Override protected int getLayoutId() {
    return R.layout.fragment_baidu_news;
  }

  private ArrayList<Fragment> fragments = new ArrayList<>();
  private ViewPager viewPager;
  private TabLayout tabLayout;
  private TabPagerAdapter pagerAdapter;
  /**
   * These names run parallel to tabIds: tabNames[i] titles the page built from tabIds[i]. The
   * loops run to tabIds.length, so this array needs at least that many entries.
   */
  private String[] tabNames =
      new String[] { "推荐", "视频", "娱乐", "热讯", "健康", "军事", "汽车", "科技", "生活", "游戏", "搞笑", "体育" };
  private int[] tabIds = new int[] {
      1022, 1057, 1001, 1081, 1043, 1012, 1007, 1013, 1035, 1040, 1025, 1002
  };
  /**
   * Stays null until bindView runs. It can remain null, or become "", when the meta-data is
   * missing.
   */
  private String appId = null;

  @Override protected void bindView(View root) {
    appId = readMetaData(getContext(), "BaiduMobAd_APP_ID");
    tabLayout = (TabLayout) root.findViewById(R.id.baidu_tab_layout);
    viewPager = (ViewPager) root.findViewById(R.id.viewpager);
    logoLayout = root.findViewById(R.id.logo_layout);
    if(SdkCore.isDeviceSafe()) logoLayout.setVisibility(View.GONE);

    //初始化新闻Fragment
    for (int i = 0; i < tabIds.length; ++i) {
      // Tabs added in this loop are replaced when setupWithViewPager repopulates the tabs from the
      // adapter. That is why the titles are applied again afterwards.
      Fragment newsFragment = createNewsFragment.newInstance(appId, tabIds[i]);
      fragments.add(newsFragment);
      TabLayout.Tab tab = tabLayout.newTab();
      tab.setTag(i);
      tab.setText(tabNames[i]);
      tabLayout.addTab(tab);
    }

    //初始化适配器
    pagerAdapter = new TabPagerAdapter(fragments, getChildFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);

    //重新设置TabLayout的标题
    for (int i = 0; i < tabIds.length; ++i) {
      tabLayout.getTabAt(i).setText(tabNames[i]);
    }
    //调整Tab之间的间距
    setTabSpacing(tabLayout, 40, 40);
  }

  @Override protected String getLogTag() {
    return null;
  }

  /**
   * 读取Manifest中配置的meta-data值。
   */
  public String readMetaData(Context ctx, String key) {
    // Returns null when the package lookup throws or there is no meta-data bundle. Returns "" when
    // the bundle exists but lacks the key. Any other exception is swallowed and also yields null.
    String appId = null;
    try {
      ApplicationInfo info = ctx.getPackageManager()
          .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
      if (info.metaData != null) {
        appId = info.metaData.getString(key, "");
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
    }
    return appId;
  }

  /**
   * Treats the TabLayout's first child as the strip holding the tab views; if it is not a
   * ViewGroup, nothing changes. The first tab gets (left, right) margins, the last gets (right,
   * left), and middle tabs get right on both sides. With (40, 40), every tab gets 40 px on each
   * side.
   */
  public void setTabSpacing(TabLayout tabLayout, int leftPadding, int rightPadding) {
    View tabStrip = tabLayout.getChildAt(0);
    if (tabStrip instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) tabStrip;
      int childCount = group.getChildCount();
      for (int i = 0; i < childCount; i++) {
        View tabView = group.getChildAt(i);
        tabView.setMinimumWidth(0);
        //去掉左右内边距
        tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
        if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams layoutParams =
              (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
          if (i == 0) {
            setMargins(layoutParams, leftPadding, rightPadding);
          } else if (i == childCount - 1) {
            setMargins(layoutParams, rightPadding, leftPadding);
          } else {
            setMargins(layoutParams, rightPadding, rightPadding);
          }
        }
      }
      // Requesting layout makes the new margins take effect.
      tabLayout.requestLayout();
    }
  }

  private void setMargins(ViewGroup.MarginLayoutParams layoutParams, int leftMargin,
      int rightMargin) {
    // On API 17+ start/end margins are used, so they mirror in right-to-left layouts; older
    // versions set left/right.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      layoutParams.setMarginStart(leftMargin);
      layoutParams.setMarginEnd(rightMargin);
    } else {
      layoutParams.leftMargin = leftMargin;
      layoutParams.rightMargin = rightMargin;
    }
  }
}
