/*
 * Counts installed apps that are neither system apps nor updated system apps, and shows that
 * number on a card whose tap opens the software manager. loadInBackground builds the count and
 * passes it to updateItem. Once onViewClicked has bound a holder, onRefresh formats the count into
 * the title.
 */
package com.oz.andromeda.item.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oz.android.pm.AppInfo;
import com.oz.android.pm.PackageManagerHelper;
import com.oz.andromeda.ActivityLauncher;
import com.oz.andromeda.R;
import com.oz.andromeda.item.CardData;
import com.oz.andromeda.item.CardItem;

import java.util.Iterator;
import java.util.List;

public class VirusManager extends CardItem<CardData> implements View.OnClickListener {

  private VirusViewHolder holder;

  public VirusManager(Activity context) {
    super(context);
  }

  @Override
  public void loadInBackground() {
    // Removing through the iterator avoids ConcurrentModificationException and edits the returned
    // list in place.
    List<AppInfo> allPackages = PackageManagerHelper.getInstance().getAllPackagesWithSize(true);
    Iterator<AppInfo> it = allPackages.iterator();
    while (it.hasNext()) {
      AppInfo pack = it.next();
      if (pack.isSystemApp() || pack.isUpdatedSystemApp()) {
        it.remove();
      }
    }
    CardData info = new CardData();
    // Only count is set. For example, 120 packages of which 90 are system or updated system apps
    // give 30.
    info.count = allPackages.size();
    updateItem(info);
  }

  @Override
  public void initView() {
  }

  @Override
  protected void onRefresh() {
    if (holder == null) {
      return;
    }
    CardData item = getCurrentItem();
    // install_n_apps receives the count as its format argument, so a count of 30 fills 30 into
    // that string.
    holder.title.setText(context.getString(R.string.install_n_apps, item.count));
  }

  @Override
  public void onViewClicked(View view) {
    if (view == null) {
      Log.e("VirusManager", "onBindView: view is null");
      return;
    }
    // The holder and its two click listeners are created only for a new or different view.
    if (holder == null || holder.root != view) {
      holder = new VirusViewHolder(view);
      holder.root.setOnClickListener(this);
      holder.cleanButton.setOnClickListener(this);
    }
    refresh(false);
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    ActivityLauncher.openSoftwareManager((Activity) context);
  }

  private static class VirusViewHolder {

    View root;
    TextView title;
    Button cleanButton;

    VirusViewHolder(View view) {
      root = view;
      title = (TextView) view.findViewById(R.id.card_memory_title);
      cleanButton = (Button) view.findViewById(R.id.clean);
    }
  }

  @Override
  protected String getTitle() {
    return "home_c_a_u_c";
  }
}
