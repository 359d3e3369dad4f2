package com.tx.location.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tx.location.R;

/**
 * The loading dialog shown while a request runs. showdialog and showdialoggolden open it and
 * return this object, and closedialog dismisses it.
 */
public class Showbuffer {
    private static final int GOLDEN = Color.parseColor("#E0B46A");
    private Dialog dialog;

    public Showbuffer showdialog(Context context) {
        show(context, false);
        return this;
    }

    /**
     * The same loading dialog in the gold of the member pages.
     */
    public Showbuffer showdialoggolden(Context context) {
        show(context, true);
        return this;
    }

    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void show(Context context, boolean golden) {
        // One Showbuffer holds one dialog: a second show first closes the one still open.
        closedialog();
        View view = View.inflate(context, R.layout.util_loading, null);
        if (golden) {
            ProgressBar progressBar = view.findViewById(R.id.loading_progress);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(GOLDEN));
            ((TextView) view.findViewById(R.id.loading_text)).setTextColor(GOLDEN);
        }
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
