/*
 * Drives a cash screen with five task images, a list of reading tasks and a stored balance.
 * onViewCreated wires the clicks, builds the list, greys out tasks whose CashManager flags (isRed0
 * to isRed4) are off, and then either draws a daily reward or opens CashDialogActivity with type
 * 4. Tapping a task image records its number in selectedTask and shows a rewarded ad. On reward,
 * the code clears that task's flag, adds a random amount to the stored balance, and posts message
 * 100 so refreshBalance runs on the main thread. It then opens the dialog with the amount. The
 * balance is stored as an integer and shown divided by 1000.
 */
package com.ad.lib.cash.b;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ad.lib.AdCallback;
import com.ad.lib.R;
import com.ad.lib.RewardAdHelper;
import com.ad.lib.cash.a.SimpleListAdapter;
import com.ad.lib.cash.a.ViewHolder;
import com.ad.lib.cash.c.CashManager;
import com.ad.lib.cash.e.TaskItem;
import com.ad.lib.cash.e.TaskType;
import com.da.CashDialogActivity;
import com.da.CashWebviewActivity;
import com.da.GetMoneyActivity;
import com.oz.sdk.SdkCore;
import com.workflow.WorkflowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CashFragment extends Fragment implements View.OnClickListener {

    private TextView myResultText, tomorrowText, cashButton, balanceText;
    private ListView listView;

    private SimpleListAdapter<TaskItem> adapter;
    private List<TaskItem> taskList = new ArrayList<>();
    ImageView task0View, task1View, task2View, task3View, task4View;
    private TextView msgText;
    /**
     * Last balance read from CashManager, in stored integer units; refreshBalance rewrites it.
     */
    int money = 0;
    ImageView backButton;
    /**
     * Last randomly drawn amount; it is passed as the "money" extra to each CashDialogActivity
     * launch.
     */
    int reward = 0;
    Random random = new Random();
    /**
     * Numbers 1 to 5 map to task0View through task4View; any other value, including the initial 0,
     * makes applyTaskReward do nothing.
     */
    int selectedTask = 0;

    /**
     * Bound to the main looper, so a message with what 100 refreshes the balance TextView on the
     * UI thread whatever thread sends it.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                refreshBalance();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WorkflowManager.getInstance().trigger("cash_show",getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        msgText = (TextView) view.findViewById(R.id.tv_msg);
        String str = "拆红包最高领<font color=\"#FC4242\">888元</font>现金";
        // Html.fromHtml turns the font tag into coloured spans, so only the amount is coloured.
        msgText.setText(Html.fromHtml(str));

        backButton = (ImageView) view.findViewById(R.id.iv_cask_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        cashButton = (TextView) view.findViewById(R.id.tv_cash);
        cashButton.setOnClickListener(this);

        // balanceText must be found before loadTasks runs, because loadTasks calls refreshBalance,
        // which writes to it.
        balanceText = (TextView) view.findViewById(R.id.tv_result);


        myResultText = (TextView) view.findViewById(R.id.tv_result_my);
        myResultText.setOnClickListener(this);

        task0View = (ImageView) view.findViewById(R.id.task_0);
        task1View = (ImageView) view.findViewById(R.id.task_1);
        task2View = (ImageView) view.findViewById(R.id.task_2);
        task3View = (ImageView) view.findViewById(R.id.task_3);
        task4View = (ImageView) view.findViewById(R.id.task_4);


        task0View.setOnClickListener(this);
        task1View.setOnClickListener(this);
        task2View.setOnClickListener(this);
        task3View.setOnClickListener(this);
        task4View.setOnClickListener(this);

        tomorrowText = (TextView) view.findViewById(R.id.tv_tommor);
        tomorrowText.setOnClickListener(this);

        listView = (ListView) view.findViewById(android.R.id.list);

        // loadTasks must run before setupTaskList: the adapter copies taskList when it is built,
        // so rows added afterwards would not show.
        loadTasks();
        setupTaskList();
        // Greys out and disables any task whose flag is already cleared.
        refreshTask0();
        refreshTask1();
        refreshTask2();
        refreshTask3();
        refreshTask4();

        // drawReward clears the isToday flag itself, so this draw happens once until CashManager
        // sets the flag again.
        if(CashManager.isToday(getContext())){
            drawReward();
        }else{
            Intent intent = new Intent(getContext(),CashDialogActivity.class);
            intent.putExtra("type",4);
            startActivity(intent);
        }

    }
    /**
     * When the flag is set, this only re-attaches the listener; no branch turns a disabled image
     * back on.
     */
    public void refreshTask0(){
        if(CashManager.isRed0(SdkCore.getAppContext())){
            task0View.setOnClickListener(this);
        }else{
            task0View.setImageResource(R.drawable.cash_task_bg_no);
            task0View.setEnabled(false);
        }
    }
    public void refreshTask1(){
        if(CashManager.isRed1(SdkCore.getAppContext())){
            task1View.setOnClickListener(this);
        }else{
            task1View.setImageResource(R.drawable.cash_task_bg_no);
            task1View.setEnabled(false);
        }
    }
    public void refreshTask2(){
        if(CashManager.isRed2(SdkCore.getAppContext())){
            task2View.setOnClickListener(this);
        }else{
            task2View.setImageResource(R.drawable.cash_task_bg_no);
            task2View.setEnabled(false);
        }
    }
    public void refreshTask3(){
        if(CashManager.isRed3(SdkCore.getAppContext())){
            task3View.setOnClickListener(this);
        }else{
            task3View.setImageResource(R.drawable.cash_task_bg_no);
            task3View.setEnabled(false);
        }
    }
    public void refreshTask4(){
        if(CashManager.isRed4(SdkCore.getAppContext())){
            task4View.setOnClickListener(this);
        }else{
            task4View.setImageResource(R.drawable.cash_task_bg_no);

            task4View.setEnabled(false);
        }
    }




    public void drawReward(){
        // The flag is cleared before any dialog opens, so recreating the view does not draw again.
        CashManager.setIsToday(getContext(),false);
        if(CashManager.isFirst(getContext())){
            // First run: the type 1 dialog gets the current reward field, which is 0 on a new
            // fragment.
            showRewardDialog();
        }else{
            // nextInt(20) yields 0..19, so the amount is 15..34. It goes only to the type 2
            // dialog; this method does not change the stored balance.
            reward = random.nextInt(20) + 15;
            Intent intent = new Intent(getContext(),CashDialogActivity.class);
            intent.putExtra("money",reward);
            intent.putExtra("type",2);
            startActivity(intent);

        }
    }
    public void showRewardDialog(){
        // Clearing isFirst makes the type 1 dialog appear only once.
        CashManager.setIsFirst(getContext(),false);
        Intent intent = new Intent(getContext(),CashDialogActivity.class);
        intent.putExtra("money",reward);
        intent.putExtra("type",1);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads on every resume, so a balance changed on another screen shows on return.
        refreshBalance();
    }

    @Override
    public void onClick(View v) {
        if (v == cashButton) {

        } else if (v == myResultText) {
            startActivity(new Intent(getContext(), GetMoneyActivity.class));
            SdkCore.getReporter().onEvent(getContext(),"cash_t_x");

        } else if (v == task0View) {
            // Each task image runs the same steps: it shows the ad, records its number 1..5 in
            // selectedTask, and reports "cash_c_h_b" with that number as a string.
            showRewardAd();
            selectedTask = 1;
            SdkCore.getReporter().onEvent(getContext(),"cash_c_h_b",""+selectedTask);

        } else if (v == task1View) {
            showRewardAd();
            selectedTask = 2;
            SdkCore.getReporter().onEvent(getContext(),"cash_c_h_b",""+selectedTask);

        } else if (v == task2View) {
            showRewardAd();
            selectedTask = 3;
            SdkCore.getReporter().onEvent(getContext(),"cash_c_h_b",""+selectedTask);

        }else if (v == task3View) {
            showRewardAd();
            selectedTask = 4;
            SdkCore.getReporter().onEvent(getContext(),"cash_c_h_b",""+selectedTask);

        }else if (v == task4View) {
            showRewardAd();
            selectedTask = 5;
            SdkCore.getReporter().onEvent(getContext(),"cash_c_h_b",""+selectedTask);

        } else if (v == tomorrowText) {
            SdkCore.getReporter().onEvent(getContext(),"cash_tomorror_c");
            // Type 3 dialog, opened from the tomorrow text.
            Intent intent = new Intent(getContext(),CashDialogActivity.class);
            intent.putExtra("type",3);
            startActivity(intent);
        }
    }

    public void refreshBalance() {
        money = CashManager.getTmoney(SdkCore.getAppContext());
        double balance = (double) money;
        // Double division keeps the fraction: a stored 25 shows as "0.025", and 1500 shows as
        // "1.5".
        balanceText.setText(balance / 1000+"");
    }

    private void loadTasks() {

        refreshBalance();

        // Each row has an icon, a title, a coin value of 0.5 and a TaskType that is later passed
        // to openWebview.
        taskList.add(new TaskItem(R.drawable.hot_news, "热点资讯", 0.5, TaskType.TYPE_THREE));

        taskList.add(new TaskItem(R.drawable.task_xiaoshu, "最新小说", 0.5, TaskType.TYPE_ONE));
        taskList.add(new TaskItem(R.drawable.task_video, "段视频", 0.5, TaskType.TYPE_TWO));

        // On the first call from onViewCreated the adapter is still null, so nothing is notified.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    public void setupTaskList() {

        // The anonymous subclass supplies only the binding; holder creation and reuse come from
        // SimpleListAdapter.
        adapter = new SimpleListAdapter<TaskItem>(getActivity(), R.layout.cash_task_item, taskList) {

            @Override
            protected void bindViewHolder(ViewHolder holder, final TaskItem item) {
                holder.setImageResource2(R.id.icon_iv, item.iconRes);
                holder.setText2(R.id.task_title, item.title);
                // The double concatenates as "+0.5", and the font tag colours that part once
                // fromHtml parses it.
                String coin = "阅读完成最高<font color=\"#FC4242\">+" + item.coin + "</font>元";
                holder.setText2(R.id.coin_num, Html.fromHtml(coin));
                // start activity
                holder.setOnClickListener2(R.id.item_layout, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openWebview(item.type);
                    }
                });

                holder.setOnClickListener2(R.id.status_button, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openWebview(item.type);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        // Must follow setAdapter, because setListHeight reads the adapter back from the ListView.
        setListHeight(listView);
    }


    /**
     * Fixes the ListView's height to the sum of its rows' natural heights plus the dividers
     * between them, so every row is laid out at once. Example: 3 rows of 200px with a 2px divider
     * give 600 + 2×2 = 604.
     */
    public void setListHeight(ListView listView) {
        // Getting the adapter of the ListView
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return; // no adapter set
        }
        int totalHeight = 0, count = mAdapter.getCount();

        // We calculate the sum of the heights of all the elements in the ListView
        for (int i = 0; i < count; i++) {
            // getView is called with a null convertView, so each row is built fresh just for
            // measuring.
            View listItem = mAdapter.getView(i, null, listView);
            // A MeasureSpec of 0 is UNSPECIFIED with size 0, so each row reports its unconstrained
            // height.
            listItem.measure(0, 0); // Let us calculate the measure
            totalHeight += listItem.getMeasuredHeight();
        }

        // Then we change the height of the children list based on the sum obtained
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (count - 1));
        listView.setLayoutParams(params);
    }

    public void openWebview(int type) {
        // Reports the type as a string, then hands the same type to CashWebviewActivity.
        SdkCore.getReporter().onEvent(getContext(),"cash_webview_open",""+type );
        Intent intent = new Intent(getContext(), CashWebviewActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only calls through to the superclass.
        super.setUserVisibleHint(isVisibleToUser);
    }



    public void showRewardAd() {


        // getView() must be non-null, so this works only while the fragment's view exists; the ad
        // is shown inside the ad_container frame under the placement "ad_r_video".
        RewardAdHelper.showRewardPage(getActivity(), (FrameLayout) this.getView().findViewById(R.id.ad_container), new AdCallback() {

            @Override
            public void onRewarded(String adId, boolean isVideo) {
                // The order matters: clear the task flag, then store the new balance and set
                // reward, then post the refresh, and only then pass reward to the dialog so it
                // shows this draw's amount.
                applyTaskReward();
                addReward();
                Message msg = Message.obtain();
                msg.what = 100;
                handler.sendMessage(msg);

                // When the fragment is detached, the application context is used instead, and
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity
                // context.
                if(getContext() != null){
                    Intent intent = new Intent(getContext(), CashDialogActivity.class);
                    intent.putExtra("money",reward);
                    startActivity(intent);

                }else{
                    Intent intent = new Intent(SdkCore.getAppContext(), CashDialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("money",reward);
                    SdkCore.getAppContext().startActivity(intent);
                }
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose() {

            }
        }, "ad_r_video");

    }

    public void applyTaskReward() {
        // Clears the flag for the task picked in onClick and re-runs its refresh, which greys and
        // disables that image.
        switch (selectedTask) {
            case 1:
                CashManager.setRed0(SdkCore.getAppContext(),false);
                refreshTask0();
                break;
            case 2:
                CashManager.setRed1(SdkCore.getAppContext(),false);
                refreshTask1();
                break;
            case 3:
                CashManager.setRed2(SdkCore.getAppContext(),false);
                refreshTask2();
                break;
            case 4:
                CashManager.setRed3(SdkCore.getAppContext(),false);
                refreshTask3();
                break;
            case 5:
                CashManager.setRed4(SdkCore.getAppContext(),false);
                refreshTask4();
                break;

        }

    }



    public void addReward() {

        // This local shadows the money field; the field is only updated when the posted message
        // runs refreshBalance.
        int money = CashManager.getTmoney(SdkCore.getAppContext());
        // nextInt(20) + 10 yields 10..29, so a stored 1000 plus 12 becomes 1012, shown as "1.012".
        reward = random.nextInt(20) + 10;
        CashManager.setTmoney(SdkCore.getAppContext(), money + reward);
    }



}
