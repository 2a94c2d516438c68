package com.da;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ad.lib.R;

/**
 * The page of a web task; "type" is the task (TaskType: 1 novel, 2 video, 3 news).
 */
public class CashWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_webview);
        TextView typeText = (TextView) findViewById(R.id.cash_webview_type);
        // Shows the raw number, or 0 when the intent has no "type".
        typeText.setText(String.valueOf(getIntent().getIntExtra("type", 0)));
    }
}
