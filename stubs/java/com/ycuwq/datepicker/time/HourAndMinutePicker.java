// A small stand-in for the date picker library's HourAndMinutePicker (no registry serves the
// library), written from this app's callers (the dialog_calendar dialogs of the two
// LocationFragments and LocationActivity): two NumberPicker wheels, hour 0-23 and minute 0-59.
package com.ycuwq.datepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class HourAndMinutePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minute);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnTimeSelectedListener listener;

    public HourAndMinutePicker(Context context) {
        this(context, null);
    }

    public HourAndMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourPicker = addWheel(context, 23);
        minutePicker = addWheel(context, 59);
        Calendar now = Calendar.getInstance();
        setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /**
     * Uses a platform NumberPicker, unlike the library, whose hour and minute wheels are its own
     * WheelPicker views. The wheel attributes in attrs are therefore never read here.
     */
    private NumberPicker addWheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Does not call the listener. */
    public void setTime(int hour, int minute) {
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (listener != null) {
            listener.onTimeSelected(getHour(), getMinute());
        }
    }

    public int getHour() {
        return hourPicker.getValue();
    }

    public int getMinute() {
        return minutePicker.getValue();
    }

    /** "HH:mm". */
    public String gettime() {
        return String.format(Locale.US, "%02d:%02d", getHour(), getMinute());
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }
}
