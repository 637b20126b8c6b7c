/*
 * Drives three NumberPickers from the timepicker layout. initDatePicker allows ten years on either
 * side of the given year, sets the month and day, and registers a listener so that any year or
 * month change recomputes how many days the day wheel offers. getTime reads the wheels back
 * unpadded, so month 3 and day 7 appear as -3-7.
 */
package com.evdanix.msj.view.wheel;

import android.view.View;
import android.widget.NumberPicker;

import com.evdanix.msj.R;

import java.util.Calendar;

/**
 * Year / month / day wheels of the timepicker layout. The month passed to initDatePicker is
 * zero-based (as Calendar.MONTH); getTime returns "year-month-day" with a 1-based month.
 */
public class DatePicker {

    public int screenHeight;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public DatePicker(View root) {
        yearPicker = (NumberPicker) root.findViewById(R.id.timepicker_year);
        monthPicker = (NumberPicker) root.findViewById(R.id.timepicker_month);
        dayPicker = (NumberPicker) root.findViewById(R.id.timepicker_day);
    }

    public void initDatePicker(int year, int month, int day) {
        yearPicker.setMinValue(year - 10);
        yearPicker.setMaxValue(year + 10);
        yearPicker.setValue(year);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month + 1);
        dayPicker.setMinValue(1);
        // updateDays must run before setValue(day) so that the day wheel's maximum already fits
        // the chosen month.
        updateDays();
        dayPicker.setValue(day);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time so only the set year, month and day 1 count. The wheel's
        // 1-based month becomes Calendar's 0-based one; February of a leap year then gives 29.
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        // Lowering the maximum also pulls a larger selected day down to it, so 31 becomes 30 when
        // April is chosen.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public String getTime() {
        return yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue();
    }
}
