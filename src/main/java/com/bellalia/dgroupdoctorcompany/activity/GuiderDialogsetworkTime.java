/*
 * Shows an hour-and-minute wheel picker set to the current time, and a button that opens a
 * GuiderDialogsetofferworkTime dialog. The picker's change listener does nothing, so the chosen
 * time is not read anywhere in this activity.
 */
package com.bellalia.dgroupdoctorcompany.activity;

import android.os.Bundle;
import android.view.View;

import com.bellalia.dgroupdoctorcompany.R;
import com.bellalia.dgroupdoctorcompany.base.BaseActivity;
import com.bellalia.dgroupdoctorcompany.views.GuiderDialogsetofferworkTime;
import com.bellalia.dgroupdoctorcompany.views.TimePickerCustomerGuider;

import java.util.Calendar;
import java.util.Date;

public class GuiderDialogsetworkTime extends BaseActivity implements
View.OnClickListener {
    TimePickerCustomerGuider timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_worktime);
        findViewById(R.id.btn_gosetting).setOnClickListener(this);
        timePicker=(TimePickerCustomerGuider) findViewById(R.id.minute_pv);
        // Calendar.getInstance already holds the current time; setting it from currentTimeMillis
        // gives the same value, read in the default time zone.
        long curTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(curTime));
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int minute=calendar.get(Calendar.MINUTE);
        // Hour and minute are passed as the wheels' two-digit labels, so 9:05 gives "09" and "05".
        timePicker.hours.setItems(timePicker.hourList, String.format("%02d", hour));// 设置默认选中的小时
        timePicker.mins.setItems(timePicker.minuteList, String.format("%02d", minute));// 设置默认选中的分钟
        // The empty listener ignores every wheel change.
        timePicker.setOnChangeListener(new TimePickerCustomerGuider.OnChangeListener() {
            @Override
            public void onChange(int hours, int munites) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_gosetting:
                // A new dialog is built on each tap.
                GuiderDialogsetofferworkTime dialogsetworkTimeOver = new GuiderDialogsetofferworkTime(this);
                dialogsetworkTimeOver.showDialog();
                break;
        }
    }
}
