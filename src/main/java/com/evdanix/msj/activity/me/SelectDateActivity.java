/*
 * Lets the user pick an exam date on a wheel date picker and returns it to the caller.
 * refreshTitle inflates the picker layout, starts it at today's year, month and day, and adds it
 * to dateContainer. On save, toTimestamp turns the picker's dash-separated text into milliseconds
 * and compares it with today. A past date shows a toast and keeps the screen open; otherwise the
 * value goes back under "DATE" with result code 257.
 */
package com.evdanix.msj.activity.me;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.activity.BaseActivity;
import com.evdanix.msj.util.DateUtils;
import com.evdanix.msj.util.DensityUtil;
import com.evdanix.msj.view.wheel.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SelectDateActivity extends BaseActivity {

    @ViewById(R.id.textview_action_title)
    TextView titleView;
    @ViewById(R.id.img_action_back)
    RelativeLayout backButton;
    @ViewById(R.id.date_ll)
    LinearLayout dateContainer;
    /**
     * Not a view binding: it is created in refreshTitle, so onSaveClick must not run before that
     * call.
     */
    DatePicker datePicker;


    DateFormat dateFormat;
    @Override
    public void readIntentExtras() {
        setContentView(R.layout.activity_selectdate);
    }

    @Override
    public void refreshTitle() {
        titleView.setText("考试时间");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is passed to initDatePicker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        dateFormat = new SimpleDateFormat();
        // Inflated with a null root, so the layout's own root layout params are dropped and
        // addView below applies the container's defaults.
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.timepicker,null);
        datePicker = new DatePicker(v);
        datePicker.screenHeight = DensityUtil.getScreenHeight(getApplicationContext());
        datePicker.initDatePicker(year,month,day);
        dateContainer.addView(v);

    }

    @Override
    public void loadContent() {

    }

    @Override
    public void onResumeExtra() {

    }

    @Override
    public void onPauseExtra() {

    }

    @Override
    public void releaseResources() {

    }


    /**
     * Handles both the back view and the save view, told apart by id.
     */
    @Click({ R.id.img_action_back , R.id.selectdate_tv_save})
    void onSaveClick(View v) {
        switch (v.getId()) {
            case R.id.img_action_back:
                finish();
                break;
            case R.id.selectdate_tv_save:
                // getTime must return at least three numeric parts separated by dashes, or the
                // indexing or parseInt throws.
                String date = datePicker.getTime();
                String[] ymd = date.split("-");
                long dateValue = toTimestamp(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
                Calendar calendar = Calendar.getInstance();
                // The +1 turns the zero-based Calendar month into one-based form for toTimestamp;
                // the comparison is strict, so today itself is accepted.
                if(dateValue < toTimestamp(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE))){
                    showToast("亲，设置日期已过，请重新选择");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("DATE", dateValue);
                // The caller must check for result code 257; the date travels as a long in
                // milliseconds.
                setResult(257, intent);
                finish();
                break;
        }
    }

    /**
     * Puts the numbers into the pattern without zero padding, so month 3 and day 7 become the
     * fields "3" and "7", then has DateUtils.parseTimeMillis read the text back with the same
     * pattern.
     */
    private long toTimestamp(int year, int month, int date){
        return DateUtils.parseTimeMillis("yyyy.MM.dd".replace("yyyy", String.valueOf(year)).replace("MM", String.valueOf(month)).replace("dd", String.valueOf(date)), "yyyy.MM.dd");
    }
}
