/*
 * Shows a bottom-anchored dialog with five wheels (year, month, day, hour, minute) for choosing a
 * date and time no earlier than the moment the dialog was built, and on confirm reports the choice
 * in milliseconds. initData records that moment as the minimum, then builds the labels and the
 * default selections. Each wheel listener updates the shared fields mYear, mMonth, mDay, mHour and
 * mMinute. When a choice enters or leaves the minimum year, month, day or hour, the listener also
 * rebuilds the smaller wheels so that earlier values are not offered. Every change ends in
 * onDateTimeChanged, which rebuilds mCalendar from those fields and refreshes the title; the
 * confirm button reads mCalendar.
 */
package com.bellalia.microschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bellalia.common.widget.wheel.OnWheelChangedListener;
import com.bellalia.common.widget.wheel.WheelView;
import com.bellalia.common.widget.wheel.adapter.TextWheelAdapter;
import com.bellalia.microschool.R;

import java.util.Calendar;

public class WXTPickerTimeDialog extends Dialog implements View.OnClickListener {

    private OnDateTimeSetListener mOnDateTimeSetListener;
    private WheelView mHourSpinner;
    private WheelView mMinuteSpinner;
    private WheelView mDaySpinner;
    private WheelView mMonthSpinner;
    private WheelView mYearSpinner;
    private TextView mTitleText;
    private int mMinYear;//允许的最小年份
    private int mMinMonth;//允许的最小月份
    private int mMinDay;//允许的最小天
    private int mMinHour;//允许的最小小时
    private int mMinMinute;//允许的最小分钟
    private long mMinTime;//允许的最小时间

    /**
     * mYear is a wheel index counting years after the minimum year, while mMonth (0-based, as
     * Calendar.MONTH), mDay, mHour and mMinute hold real calendar values; a wheel's index is its
     * value minus the minimum while every larger unit sits at its minimum, otherwise the value
     * itself (mDay minus one for days).
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Holds the last composed date and time; onDateTimeChanged replaces it and the confirm button
     * reports it.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private Context mContext;
    /**
     * The year list stays at ten labels; the update methods replace the other arrays with lists
     * sized to the allowed range, so these starting sizes do not last.
     */
    private String[] mYearValues = new String[10];
    private String[] mMonthValues = new String[12];
    private String[] mDayValues = new String[30];
    private String[] mHourValues = new String[24];
    private String[] mMinValues = new String[60];

    public WXTPickerTimeDialog(Context context) {
        super(context, R.style.dialog_style);
        this.mContext = context;
        setContentView(R.layout.dialog_wxt_picker_time);
        initView();
        initData();
        // Listeners are attached only after initData has placed the initial selections, so those
        // setup calls run with no listener registered.
        setListener();
        // Anchors the dialog at the bottom, full screen width and as tall as its content.
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Must run after setContentView, since it looks up the wheels and buttons in that layout.
     */
    private void initView() {
        mYearSpinner = (WheelView) findViewById(R.id.yearWheel);
        mMonthSpinner = (WheelView) findViewById(R.id.monthWheel);
        mDaySpinner = (WheelView) findViewById(R.id.dayWheel);
        mHourSpinner = (WheelView) findViewById(R.id.hourWheel);
        mMinuteSpinner = (WheelView) findViewById(R.id.minuteWheel);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        mTitleText = (TextView) findViewById(R.id.title_text);
    }

    /**
     * Records the current time as the minimum and picks a default one hour and one minute later;
     * at 14:20, for example, the default is 15:21 on the same day, so the hour wheel starts at 14
     * and gets index 15 - 14 = 1, while the minute wheel lists all sixty values and gets index 21.
     */
    private void initData() {
        //获取允许的最小日期
        mMinTime = System.currentTimeMillis();
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mMinTime);
        mMinYear = mCalendar.get(Calendar.YEAR);
        mMinMonth = mCalendar.get(Calendar.MONTH);
        mMinDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mMinHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinMinute = mCalendar.get(Calendar.MINUTE);

        // Adding the hour and minute may roll into the next day, month or year, so each field
        // below is compared against its minimum before its index is chosen.
        Calendar defCal = Calendar.getInstance();
        defCal.setTimeInMillis(mMinTime);
        defCal.add(Calendar.HOUR_OF_DAY,1);
        defCal.add(Calendar.MINUTE,1);
        //初始化年的数据
        if(defCal.get(Calendar.YEAR) == mMinYear){
            mYear = 0;
        }else {
            mYear = 1;
        }
        Calendar yearCal = Calendar.getInstance();
        yearCal.setTimeInMillis(mMinTime);
        // Label i shows the minimum year plus i, since the calendar is advanced one year for each
        // index after the first.
        for (int i = 0; i < mYearValues.length; i++) {
            if(i != 0){
                yearCal.add(Calendar.YEAR,1);
            }
            mYearValues[i] = (String) DateFormat.format("yyyy年",yearCal);
        }
        mYearSpinner.setViewAdapter(new TextAdapter(mContext, mYearValues, mYear));
        mYearSpinner.setCurrentItem(mYear);

        //初始化月的数据
        mMonth = defCal.get(Calendar.MONTH);
        if(mMonth == this.mMinMonth) {
            updateControlMonth(0);
        }else{
            // In a later year the month list is full, so the 0-based month is itself the index.
            updateControlMonth(mYear == 0 ? mMonth - mMinMonth : mMonth);
        }

        //初始化日的数据
        mDay = defCal.get(Calendar.DAY_OF_MONTH);
        if(mDay == mMinDay){
            updateControlDays(0);
        }else{
            // Outside the minimum month the list starts at day 1, so day d sits at index d - 1.
            updateControlDays(mYear == 0 && mMonth == mMinMonth ? mDay - mMinDay : mDay - 1);
        }

        //初始化小时数据
        mHour = defCal.get(Calendar.HOUR_OF_DAY);
        // Hour 0 here means the default rolled past midnight into the next day, where the hour
        // list is full and hour 0 sits at index 0.
        if(mHour == 0) {
            updateControlHours(0);
        }else{
            updateControlHours(mYear == 0 && mMonth == mMinMonth && mDay == mMinDay ? mHour - mMinHour : mHour);
        }

        mMinute = defCal.get(Calendar.MINUTE);
        // Since an hour was added, the default normally falls in a later hour than the minimum, so
        // the minute list is full and the minute itself is the index.
        updateControlMinutes(mMinute);

        // Composes mCalendar from the defaults so the title shows them and a confirm without any
        // wheel movement reports them.
        onDateTimeChanged();
    }

    /**
     * In the first year the list starts at mMinMonth, so index i means month mMinMonth + i. In
     * later years it lists all twelve months and the index equals the month.
     */
    private void updateControlMonth(int currentItem) {
        int month = 0;
        if(mYear == 0){
            month = this.mMinMonth;
        }

        // For example, mMinMonth 9 (October) gives three entries: 10月, 11月, 12月.
        mMonthValues = new String[12 - month];

        for (int i = 0; i < mMonthValues.length; i++){
            // Labels are 1-based: 0-based month 9 is shown as 10月.
            mMonthValues[i] = (month + 1) + "月";
            month++;
        }
        mMonthSpinner.setViewAdapter(new TextAdapter(mContext, mMonthValues, currentItem));
        mMonthSpinner.setCurrentItem(currentItem);
    }

    /**
     * Lists the days of month mMonth in year mMinYear + mYear, starting at mMinDay in the minimum
     * month and at 1 otherwise.
     */
    private void updateControlDays(int currentItem) {

        Calendar calendar = Calendar.getInstance();
        // mYear is an offset from the minimum year
        calendar.set(Calendar.YEAR, mMinYear + mYear);
        calendar.set(Calendar.MONTH, mMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Rolling DATE back from the 1st wraps within the same month to its last day without
        // changing the month, so maxDate is the month's length, e.g. 29 for February of a leap
        // year.
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);

        int day = 1;
        if(mYear == 0 && mMonth == mMinMonth){
            day = mMinDay;
        }
        // With mMinDay 28 in a 30-day month this gives three labels, 28日 to 30日.
        mDayValues = new String[maxDate - day + 1];
        for (int i = 0; i < mDayValues.length; i++){
            mDayValues[i] = day + "日";
            day++;
        }
        mDaySpinner.setViewAdapter(new TextAdapter(mContext, mDayValues, currentItem));
        mDaySpinner.setCurrentItem(currentItem);
    }

    /**
     * Outside the minimum month the day list is full range: the day is cut to the month's length
     * (31 becomes 30 in November) and the list rebuilt for it.
     */
    private void updateControlDaysOfMonth() {
        Calendar monthCal = Calendar.getInstance();
        monthCal.set(mMinYear + mYear, mMonth, 1);
        // mYear and mMonth must already hold the new selection, since the month length comes from
        // them; the index mDay - 1 fits a list starting at day 1.
        mDay = Math.min(mDay, monthCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        updateControlDays(mDay - 1);
    }

    /**
     * The hour labels start at mMinHour only on the minimum day; mMinHour 14, for example, gives
     * ten labels, 14时 to 23时.
     */
    private void updateControlHours(int currentItem) {
        int hour = 0;
        if(mYear == 0 && mMonth == mMinMonth && mDay == mMinDay){
            hour = mMinHour;
        }
        mHourValues = new String[24 - hour];
        for (int i = 0; i < mHourValues.length; i++) {
            mHourValues[i] = hour + "时";
            hour++;
        }
        mHourSpinner.setViewAdapter(new TextAdapter(mContext, mHourValues, currentItem));
        mHourSpinner.setCurrentItem(currentItem);
    }

    private void updateControlMinutes(int currentItem) {
        // The minutes follow the same pattern, cut at mMinMinute only within the minimum hour;
        // mMinMinute 20 gives forty labels, 20分 to 59分.
        int minute = 0;
        if(mYear == 0 && mMonth == mMinMonth && mDay == mMinDay && mHour == mMinHour) {
            minute = mMinMinute;
        }
        mMinValues = new String[60 - minute];
        for (int i = 0; i < mMinValues.length; i++) {
            mMinValues[i] = minute + "分";
            minute++;
        }
        mMinuteSpinner.setViewAdapter(new TextAdapter(mContext, mMinValues, currentItem));
        mMinuteSpinner.setCurrentItem(currentItem);
    }

    private void setListener() {

        mYearSpinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                mYear = newValue;
                // The adapter is rebuilt with the new index so the highlighted label follows the
                // selection.
                mYearSpinner.setViewAdapter(new TextAdapter(mContext, mYearValues, newValue));

                // Returning to the first year resets every smaller field to its minimum and cuts
                // each list, because values chosen in a later year may lie before the minimum
                // time.
                if(mYear == 0){
                    mMonth = mMinMonth;
                    updateControlMonth(0);
                    mDay = mMinDay;
                    updateControlDays(0);
                    mHour = mMinHour;
                    updateControlHours(0);
                    mMinute = mMinMinute;
                    updateControlMinutes(0);
                }else{
                    // Leaving the first year widens the month, hour and minute lists to their full
                    // range, where the stored values serve directly as indices.
                    if(oldValue == 0){
                        updateControlMonth(mMonth);
                        updateControlHours(mHour);
                        updateControlMinutes(mMinute);
                    }
                    // Runs for every later year, since the chosen month may have a different
                    // length there, e.g. February has 29 days only in a leap year.
                    updateControlDaysOfMonth();
                }
                onDateTimeChanged();
            }
        });

        mMonthSpinner.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                if(mYear == 0) {
                    // In the first year the month wheel starts at mMinMonth, so the index is an
                    // offset from it.
                    mMonth = mMinMonth + newValue;
                    // Back in the minimum month, day, hour and minute are reset to their minimums
                    // and their lists cut, since the kept values could lie before the minimum.
                    if (newValue == 0) {
                        mDay = mMinDay;
                        updateControlDays(0);
                        mHour = mMinHour;
                        updateControlHours(0);
                        mMinute = mMinMinute;
                        updateControlMinutes(0);
                    }else {
                        // Moving out of the minimum month widens hours and minutes; the day list
                        // is rebuilt below.
                        if(oldValue == 0) {
                            updateControlHours(mHour);
                            updateControlMinutes(mMinute);
                        }
                    }
                }else {
                    mMonth = newValue;
                }
                // Skipped only for the minimum month of the first year, whose day list was already
                // rebuilt starting at mMinDay.
                if(mYear != 0 || newValue != 0) {
                    updateControlDaysOfMonth();
                }
                // Rebuilt after the other updates, with the new index, to move the highlight.
                mMonthSpinner.setViewAdapter(new TextAdapter(mContext, mMonthValues, newValue));

                onDateTimeChanged();
            }
        });

        mDaySpinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(mYear == 0 && mMonth == mMinMonth) {
                    // In the minimum month the day list begins at mMinDay, so index 2 with mMinDay
                    // 28 means day 30.
                    mDay = mMinDay + newValue;
                    if(newValue == 0){
                        mHour = mMinHour;
                        updateControlHours(0);
                        mMinute = mMinMinute;
                        updateControlMinutes(0);
                    }else{
                        if(oldValue == 0) {
                            updateControlHours(mHour);
                            updateControlMinutes(mMinute);
                        }
                    }
                }else{
                    // Otherwise the list begins at day 1, so the day is the index plus one.
                    mDay = newValue + 1;
                }
                mDaySpinner.setViewAdapter(new TextAdapter(mContext, mDayValues, newValue));

                onDateTimeChanged();
            }
        });

        mHourSpinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only on the minimum day is the hour list offset by mMinHour; the minutes are
                // reset to their minimum when returning to that hour and widened when leaving it.
                if(mYear == 0 && mMonth == mMinMonth && mDay == mMinDay){
                    mHour = mMinHour + newValue;
                    if(newValue == 0){
                        mMinute =  mMinMinute;
                        updateControlMinutes(0);
                    }else{
                        if(oldValue == 0) {
                            updateControlMinutes(mMinute);
                        }
                    }
                }else{
                    mHour = newValue;
                }

                mHourSpinner.setViewAdapter(new TextAdapter(mContext, mHourValues, newValue));
                onDateTimeChanged();
            }
        });

        mMinuteSpinner.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Minutes are offset by mMinMinute only within the minimum hour of the minimum
                // day.
                if(mYear == 0 && mMonth == mMinMonth && mDay == mMinDay && mHour == mMinHour) {
                    mMinute = mMinMinute + newValue;
                }else {
                    mMinute = newValue;
                }
                mMinuteSpinner.setViewAdapter(new TextAdapter(mContext, mMinValues, newValue));

                onDateTimeChanged();
            }
        });
    }

    /**
     * Colours the label at index currentValue black and all others in the hint colour; the
     * listeners build a new adapter for each new index rather than changing this one.
     */
    private class TextAdapter extends TextWheelAdapter {

        int currentValue;
        int currentItem;

        public TextAdapter(Context ctx, String[] data, int currentValue) {
            super(ctx, data);
            this.currentValue = currentValue;
            setTextSize(18);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setTextColor(mContext.getResources().getColor(com.bellalia.common.R.color.text_black));
            } else {
                view.setTextColor(mContext.getResources().getColor(com.bellalia.common.R.color.text_hint_color));
            }
            view.setTypeface(Typeface.SANS_SERIF);
            view.setPadding(10, 10, 10, 10);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // configureTextView compares currentItem with currentValue, so the index is recorded
            // here before the superclass builds the view.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }

        public void setCurrentValue(int currentValue) {
            this.currentValue = currentValue;
        }
    }

    /**
     * Starts from mMinTime and adds mYear years, since mYear is an offset; month, day, hour and
     * minute are then set directly and seconds cleared.
     */
    private void onDateTimeChanged() {
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mMinTime);

        mCalendar.add(Calendar.YEAR,mYear);
        mCalendar.set(Calendar.MONTH, mMonth);
        mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
        mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
        mCalendar.set(Calendar.MINUTE, mMinute);
        mCalendar.set(Calendar.SECOND, 0);
        updateTitle(mCalendar.getTimeInMillis());
    }

    private void updateTitle(long date) {
        // The title shows the weekday, the date with its year, and the time, in the device's
        // locale format.
        final int flag = DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE;
        mTitleText.setText(DateUtils.formatDateTime(getContext(), date, flag));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // Confirm reports mCalendar as last composed by onDateTimeChanged; with no listener
            // set, the dialog only closes.
            dismiss();
            if (null != mOnDateTimeSetListener) {
                mOnDateTimeSetListener.OnDateTimeSet(this, mCalendar.getTimeInMillis());
            }
        }
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
        this.mOnDateTimeSetListener = callBack;
    }

    public interface OnDateTimeSetListener {
        void OnDateTimeSet(Dialog dialog, long date);
    }
}
