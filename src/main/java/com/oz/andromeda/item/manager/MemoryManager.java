/*
 * Shows a memory-usage card whose percentage is a random number, not a measurement. It is a high
 * value when a view is first bound and a lower one each time a sticky MemoryAccelerateEvent
 * arrives. Both paths go through updateMemory, which writes the number to a single-bar
 * HorizontalChart and a percent hint, and clicks open the memory accelerator screen. Nothing is
 * loaded in the background, and onRefresh changes nothing.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.item.CardItem;
import com.oz.andromeda.item.event.MemoryAccelerateEvent;
import com.oz.view.HorizontalChart;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemoryManager extends CardItem implements View.OnClickListener {

  private MemoryViewHolder holder;

  public MemoryManager(Activity context) {
    super(context);
    EventBus.getDefault().register(this);
  }

  @Override
  protected void loadInBackground() {
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onMemoryAccelerateEvent(final MemoryAccelerateEvent event) {
    // Because delivery is sticky, an event posted before construction arrives on register. If no
    // view is bound yet, updateMemory returns early and that event leaves no trace.
    Log.d("MemoryAccessorManager", "onMemoryAccelerateEvent() called with: event = [" + event + "]");
    updateMemory(false);
  }

  @Override
  public void onViewClicked(View view) {
    if (view == null) {
      Log.e("MemoryAccessorManager", "onBindView: view is null");
      return;
    }
    // Only a new or different view gets a fresh value; binding the same view again keeps the
    // number already shown.
    if (holder == null || holder.root != view) {
      holder = new MemoryViewHolder(view);
      holder.root.setOnClickListener(this);
      holder.cleanButton.setOnClickListener(this);
      updateMemory(true);
    }
  }

  private void updateMemory(boolean isInit) {
    if (holder == null) {
      return;
    }
    // The same float feeds both the chart and the text. For example, 72.0 gives the one-element
    // list [72.0] and the hint "已使用72%"; the int cast drops any fraction.
    final float useMemory = getUsage(isInit);
    ArrayList<Float> usages = new ArrayList<Float>() {{
      add(useMemory);
    }};
    holder.chart.setValues(usages);
    holder.hint.setText("已使用" + (int) useMemory + "%");
  }

  @Override
  protected String getTitle() {
    return "home_c_m_a_c";
  }

  @Override
  public void initView() {
    // Stops all further MemoryAccelerateEvent deliveries to this instance.
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onRefresh() {
    if (holder == null) {
      return;
    }
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    ActivityLauncher.openMemoryAccelerator((Activity) context);
  }

  private static class MemoryViewHolder {

    View root;
    TextView title;
    TextView hint;
    Button cleanButton;
    HorizontalChart chart;

    MemoryViewHolder(View view) {
      root = view;
      title = (TextView) view.findViewById(R.id.card_name);
      hint = (TextView) view.findViewById(R.id.memory_hint);
      cleanButton = (Button) view.findViewById(R.id.clean);
      chart = (HorizontalChart) view.findViewById(R.id.horizontal_chart);
    }
  }

  private float randomUsage() {
    // nextInt(25) yields 0..24, so the result is 65..89. Each call creates a new Random seeded
    // from the clock.
    return new Random(System.currentTimeMillis()).nextInt(25) + 65;
  }

  // usage is a random value: 65-89 on first bind, 25-49 after an acceleration
  private float getUsage(boolean isInit) {
    if (isInit) {
      return randomUsage();
    } else {
      return 25 + new Random(System.currentTimeMillis()).nextInt(25);
    }
  }
}
