/*
 * Builds the bottom sheet used to pick a payment method. The view is inflated, its two price
 * labels are filled and its three rows are wired. Then the window is placed at the bottom,
 * animated, shown and stretched to the screen width. The listener is called from inside the click
 * handlers, so it must not be null.
 */
package com.tx.location.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tx.location.R;

/**
 * The pay-method dialog: it shows the Alipay and the WeChat price of a plan and hands the user's
 * choice to the caller's OnClicklistener. Choosing closes the dialog first.
 */
public class Sharepayment {

    /**
     * Exactly one of these runs per tap, after the dialog is dismissed. Closing the dialog with
     * the back key or a touch outside calls none of them, because no cancel listener is set.
     */
    public interface OnClicklistener {
        void onCancel();

        void onClickwx();

        void onClickzfb();
    }

    /**
     * @param zfbprice the Alipay price
     * @param wxprice  the WeChat price
     */
    public void showDialog(Activity activity, String zfbprice, String wxprice, OnClicklistener listener) {
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        // The prices are shown with ￥ put in front, so a caller passes a bare number, for example
        // "19.9" to show ￥19.9.
        View view = View.inflate(activity, R.layout.util_sharepayment, null);
        ((TextView) view.findViewById(R.id.zfbprice)).setText("￥" + zfbprice);
        ((TextView) view.findViewById(R.id.wxprice)).setText("￥" + wxprice);
        view.findViewById(R.id.zfbly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickzfb();
            }
        });
        view.findViewById(R.id.wxly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickwx();
            }
        });
        view.findViewById(R.id.paycancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        // 底部弹出，宽度充满屏幕
        dialog.getWindow().setLayout(activity.getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
