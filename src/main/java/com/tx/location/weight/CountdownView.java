package com.tx.location.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A text view that counts down to a moment: setlongtime(ms) shows the time left as HH:mm:ss and
 * updates it every second until it reaches 00:00:00.
 */
public class CountdownView extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The moment counted down to, in epoch milliseconds; 0 until setlongtime is called.
     */
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTime - System.currentTimeMillis();
            if (left <= 0) {
                setText("00:00:00");
                return;
            }
            setText(format(left));
            handler.postDelayed(this, 1000);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param time the end moment in epoch milliseconds. A new call replaces the previous
     *             countdown.
     */
    public void setlongtime(long time) {
        endTime = time;
        handler.removeCallbacks(tick);
        tick.run();
    }

    private static String format(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime > 0) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ticking stops with the view, so a closed screen is not kept alive by the handler.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
