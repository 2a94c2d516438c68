package com.da;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ad.lib.R;

/**
 * Shows the money a cash task or draw gave ("money", in thousandths of a yuan); "type" tells the
 * draw (1 first, 2 daily, 3 tomorrow, 4 already drawn), none for a reward video.
 */
public class CashDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_dialog);
        TextView moneyText = (TextView) findViewById(R.id.cash_dialog_money);
        if (getIntent().hasExtra("money")) {
            // Amounts are thousandths of a yuan, e.g. 1500 shows "+1.5" and 1000 shows "+1.0".
            // Without the extra, the layout's text stays.
            moneyText.setText("+" + getIntent().getIntExtra("money", 0) / 1000.0);
        }
        findViewById(R.id.cash_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
