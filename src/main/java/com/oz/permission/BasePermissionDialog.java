/*
 * Shows a permission prompt by adding a view straight to the activity's WindowManager rather than
 * through a Dialog, with subclasses supplying the layout and filling it in. show() inflates the
 * layout, wires the optional cancel and confirm buttons to this class's onClick, calls bindView,
 * then adds the view. dismiss() removes it. The inflated view doubles as the shown flag, so show()
 * does nothing while a view is attached. Taps go to the PermissionCallback given to setListener,
 * and neither tap removes the view by itself.
 */
package com.oz.permission;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public abstract class BasePermissionDialog implements View.OnClickListener {
    private Activity activity;
    private View dialogView;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * May stay null; onClick checks it before each call, so taps are then ignored.
     */
    protected PermissionCallback listener;

    protected Activity getActivity() {
        return activity;
    }

    public BasePermissionDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            Log.e("PermissionDialog", "show: failed, activity is not existed");
            return;
        }

        // Activity.isDestroyed exists only from API 17, so on older releases only the finishing
        // check above guards the add.
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            Log.e("PermissionDialog", "show: failed, activity is not existed");
            return;
        }

        // A non-null view means one is already attached; returning here keeps a second show() from
        // adding a duplicate window.
        if (dialogView != null) {
            return;
        }
        // With a null parent the root's own layout params are dropped; the window params built
        // below set the size instead.
        dialogView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        cancelButton = (Button) dialogView.findViewById(R.id.cancel);
        confirmButton = (Button) dialogView.findViewById(R.id.confirm);
        // Either button id may be missing from a subclass layout; a missing button simply gets no
        // listener.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(this);
        }
        // bindView runs before addView, so subclasses fill in the view while it is still detached.
        bindView(dialogView);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity window beneath, and
        // FLAG_DIM_BEHIND with dimAmount 0.3 darkens that window on the 0 to 1 scale.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.3f;
        dialogView.setBackgroundDrawable(null);
        lp.format = PixelFormat.RGBA_8888;
        // Width comes from a dimension resource in pixels, while height wraps the content.
        lp.width = activity.getResources().getDimensionPixelSize(R.dimen.permission_dialog_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindowManager().addView(dialogView, lp);
    }

    public void dismiss() {
        if (activity == null || activity.isFinishing()) {
            Log.e("PermissionDialog", "dismiss: ignore, activity is not existed");
            return;
        }
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            Log.e("PermissionDialog", "dismiss: ignore, activity is not existed");
            return;
        }
        if (dialogView != null) {
            activity.getWindowManager().removeView(dialogView);
            // Clearing the field lets a later show() inflate and attach a fresh view.
            dialogView = null;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(View v);

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == confirmButton) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public interface PermissionCallback {

        void onConfirm();

        void onCancel();
    }
}
