/*
 * Shows a fixed payout amount, collects an account entry, and on confirm records a withdrawal
 * through CashManager and the SDK reporter, then closes. The amount is set once in the
 * constructor, and onCreate builds the views, sizes the window and wires the save button.
 * Withdrawal is gated by a flag read and cleared through CashManager. A main-looper handler shows
 * a result alert or a toast depending on the message code, then dismisses the dialog.
 */
package com.ad.lib.cash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.lib.R;
import com.ad.lib.cash.c.CashManager;
import com.oz.sdk.SdkCore;

public class WithdrawDialog extends Dialog {
    Activity activity;
    /**
     * Raw amount whose displayed figure is amount / 1000 in integer arithmetic, so 5000 shows as 5
     * and 2500 shows as 2.
     */
    final int amount;
    public TextView userName;
    public TextView amountText;
    public EditText alipayAccount;
    private Button saveButton;

    public WithdrawDialog(Activity associateActivity, int p) {
        super(associateActivity);
        this.activity = associateActivity;
        this.amount = p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.withdraw_dialog);

        userName = (TextView) findViewById(R.id.user_name);
        amountText = (TextView) findViewById(R.id.dialog_with_drawmoney);
        amountText.setText("\u63d0\u73b0\u91d1\u989d\uff1a" + amount / 1000 + "\u5143");

        alipayAccount = (EditText) findViewById(R.id.user_name_zfb);

        // The window width must be set after setContentView, so that the dialog window exists with
        // its attributes in place.
        Window window = WithdrawDialog.this.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();

        // The dialog takes 80% of the display width, for example 1080 pixels becomes 864 after the
        // int cast.
        lp.width = (int) (d.getWidth() * 0.8);

        window.setAttributes(lp);

        saveButton = (Button) findViewById(R.id.btn_save_pop);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With an empty entry the method only shows a toast and leaves the dialog open,
                // because dismiss runs only in the else branch.
                if (TextUtils.isEmpty(alipayAccount.getEditableText().toString())) {
                    Toast.makeText(activity, "\u8bf7\u8f93\u5165\u652f\u4ed8\u5b9d", Toast.LENGTH_LONG).show();
                } else {
                    // The flag is cleared before reporting, so later attempts take the else branch
                    // until CashManager's flag is set true again elsewhere.
                    if (CashManager.isWdToday(activity)) {
                        CashManager.setWdToday(activity, false);
                        // The payload joins the displayed amount and the account text with "---",
                        // so amount 5000 and entry "abc" give "5---abc".
                        SdkCore.getReporter().reportEvent(activity, "cash_zfb", (amount / 1000) + "---" + alipayAccount.getEditableText().toString());

                        // The stored balance is reduced by the raw amount, not the divided figure,
                        // so 8000 minus 5000 leaves 3000.
                        int temp = CashManager.getTmoney(activity);
                        CashManager.setTmoney(activity, temp - amount);
                        Toast.makeText(activity, "\u63d0\u73b0\u4e2d,\u8bf7\u8010\u5fc3\u7b49\u5f85\u3002\u5c0f\u7f16\u5df2\u7ecf\u8bb0\u5f55", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "\u6bcf\u5929\u53ea\u80fd\u63d0\u73b0\u4e00\u6b21\uff0c\u660e\u5929\u518d\u6765\u5427", Toast.LENGTH_LONG).show();
                    }

                    // The dialog is dismissed whether the flag allowed the withdrawal or not.
                    WithdrawDialog.this.dismiss();
                }
            }

        });
        this.setCancelable(true);
    }

    /**
     * The handler is bound to the main looper, so its UI calls run on the UI thread from whichever
     * thread sends the message. what 0 shows an alert and what 1 a toast, while any other code
     * only dismisses.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Spanned a = Html.fromHtml("<font color='black'>\u63d0\u73b0\u6210\u529f </font>");
                Spanned b = Html.fromHtml("<font color='#E25538' <small>  \u4f1a\u572810\u5206\u949f\u5185\uff0c\u6253\u5230\u60a8\u7684\u6307\u5b9a\u8d26\u6237 </small> </font>");
                // The alert cannot be cancelled by back or an outside tap, and its button listener
                // is empty, so the button is the only way to close it.
                new AlertDialog.Builder(WithdrawDialog.this.getContext(), R.style.AppDialogTheme)
                        .setCancelable(false)
                        .setTitle(a)
                        .setMessage(b)
                        .setPositiveButton(
                                "\u7ee7\u7eed\u8d5a\u94b1",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }
                        )
                        .show();

            } else if (msg.what == 1) {
                Toast.makeText(activity, "\u53d1\u751f\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u662f\u5426\u5f02\u5e38", Toast.LENGTH_LONG).show();
            }

            // Runs for every message code, including codes other than 0 and 1.
            WithdrawDialog.this.dismiss();
        }
    };
}
