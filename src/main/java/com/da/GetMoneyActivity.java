package com.da;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ad.lib.R;
import com.ad.lib.cash.WithdrawDialog;
import com.ad.lib.cash.c.CashManager;

/**
 * The balance, and a withdrawal of it through WithdrawDialog.
 */
public class GetMoneyActivity extends Activity {

    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);
        balanceText = (TextView) findViewById(R.id.get_money_balance);
        findViewById(R.id.get_money_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the balance as it is at the moment of the click.
                WithdrawDialog dialog = new WithdrawDialog(GetMoneyActivity.this, CashManager.getTmoney(GetMoneyActivity.this));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // A dialog does not pause the activity, so onResume would not refresh the
                        // balance after a withdrawal.
                        refreshBalance();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBalance();
    }

    /**
     * e.g. 12345 shows "12.345". The double is printed as it is, without rounding or a fixed
     * number of decimals.
     */
    private void refreshBalance() {
        // Stored in thousandths of a yuan, as CashFragment shows it.
        balanceText.setText(CashManager.getTmoney(this) / 1000.0 + "");
    }
}
