/*
 * Concrete permission dialog that uses the file-deletion warning layout and writes the count
 * passed to its constructor into that layout's text through a format string.
 */
package com.oz.permission;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class PermissionRequest extends BasePermissionDialog {
    private int count;

    public PermissionRequest(Activity activity, int count) {
        super(activity);
        this.count = count;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_file_warning;
    }

    @Override
    protected void bindView(View v) {
        TextView dialogTv = (TextView) v.findViewById(R.id.delete_file_tv);
        // The count is passed as a string argument, so 3 fills the placeholder as "3".
        dialogTv.setText(getActivity().getString(R.string.delete_file, count + ""));
    }
}
