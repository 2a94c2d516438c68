package com.da;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ad.lib.R;
import com.ad.lib.cash.b.CashFragment;
import com.ad.lib.cash.b.MyCashFragment;
import com.ad.lib.cash.d.TabItem;
import com.ad.lib.cash.d.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The cash page: the tasks (CashFragment) and the user's own page (MyCashFragment) under two
 * bottom tabs.
 */
public class CashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);

        final List<TabItem> tabs = new ArrayList<>();
        // Each index must equal the pager position of its fragment, because selection compares
        // them.
        tabs.add(new TabItem(0, findViewById(R.id.cash_tab_cash), new CashFragment(), R.array.cash_tab_cash));
        tabs.add(new TabItem(1, findViewById(R.id.cash_tab_my), new MyCashFragment(), R.array.cash_tab_my));

        final ViewPager pager = (ViewPager) findViewById(R.id.cash_pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabs));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (TabItem tab : tabs) {
                    // Swipes and tab clicks both arrive here, so exactly one tab is marked
                    // selected.
                    tab.setSelected(tab.index == position);
                }
            }
        });
        for (final TabItem tab : tabs) {
            tab.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(tab.index);
                }
            });
            // onPageSelected is not called for the first page, so the first tab is marked here.
            tab.setSelected(tab.index == 0);
        }
    }
}
