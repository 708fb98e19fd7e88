/*
 * Shows a full-width popup with year, month and day wheels, and its title holds a constellation
 * and an age computed from the wheel values. create calls the private constructor, which inflates
 * the layout, sets up the wheels on today's date, fills the title and wires the cancel and OK
 * buttons. When a scroll finishes, the day wheel is rebuilt for the chosen year and month and both
 * strings are recomputed. OK hands the last computed strings to the listener. Showing dims the
 * background, and every dismiss undims it.
 */
package com.brirorex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.app.BackgroundDimmer;
import com.brirorex.app.Logger;
import com.brirorex.app.SystemUtils;
import com.brirorex.view.wheelview.OnWheelScrollListener;
import com.brirorex.view.wheelview.WheelView;
import com.brirorex.view.wheelview.adapters.NumericWheelAdapter;

import java.util.Calendar;

public class BirthdayPicker extends PopupWindow implements View.OnClickListener {
    private static final String TAG = BirthdayPicker.class.getSimpleName();

    private Context context;

    private TextView titleView;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    private LayoutInflater inflater;

    /**
     * A year maps to its wheel index as year minus 1916.
     */
    private int selectedYear = 1996;
    private int selectedMonth = 0;
    private int selectedDay = 1;

    private TextView cancelButton = null;
    private TextView okButton = null;
    private String selectedAge = null;
    private String selectedConstellation = null;

    private static int MODE_DATE = 0;
    private static int MODE_TIME = 1;

    private OnDateSelectedListener listener = null;

    private BirthdayPicker(Context context, OnDateSelectedListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        initView();
    }

    private void initView() {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.wheel_date_picker, null);

        titleView = (TextView) contentView.findViewById(R.id.txt_title_for_popup);
        // consume touches on the header
        contentView.findViewById(R.id.ll_popup_header_container).setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes header touches, so they never reach the content view's
                // dismissing listener.
                return true;
            }
        });
        initWheels(contentView);
        bindButtons(contentView);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popup_anim_style);
        setFocusable(true);
        update();

        // Any touch that no child consumes closes the popup; returning false leaves normal
        // handling in place.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (BirthdayPicker.this.isShowing()) {
                    dismiss();
                }
                return false;
            }
        });

        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void bindButtons(View contentView) {
        cancelButton = (TextView) contentView.findViewById(R.id.txt_btn_cancel);
        cancelButton.setOnClickListener(this);

        okButton = (TextView) contentView.findViewById(R.id.txt_btn_ok);
        okButton.setOnClickListener(this);
    }

    private void initWheels(View contentView) {
        // Year

        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH) + 1;// month + 1 when value
                                                        // from calendar
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);

        yearWheel = (WheelView) contentView.findViewById(R.id.year);
        // The wheel covers years 1916 through the current year, so index 0 is 1916 and every read
        // adds 1916 to the index.
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context,
                1916, curYear);
        yearAdapter.setLabel(" ");
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCyclic(true);
        yearWheel.addScrollListener(scrollListener);
        // This position is replaced further down by the current year.
        yearWheel.setCurrentItem(selectedYear - 1916);
        yearWheel.addScrollListener(scrollListener);
        // Month
        monthWheel = (WheelView) contentView.findViewById(R.id.month);
        // "%02d" shows months 1 to 9 as 01 to 09.
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1,
                12, "%02d");
        monthAdapter.setLabel(" ");
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCyclic(true);
        monthWheel.addScrollListener(scrollListener);

        // Day
        dayWheel = (WheelView) contentView.findViewById(R.id.day);
        // The days of the month that the wheels open on
        updateDayWheel(curYear, curMonth);
        dayWheel.setCyclic(true);
        dayWheel.addScrollListener(scrollListener);

        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);

        
        // Items are zero-based, so month 3, day 5 selects month item 2 and day item 4.
        yearWheel.setCurrentItem(curYear - 1916);
        monthWheel.setCurrentItem(curMonth - 1);
        dayWheel.setCurrentItem(curDay - 1);

        // This first date string is built without zero padding, unlike the one in the scroll
        // listener.
        selectedAge = SystemUtils.calculateAge(curYear + "-" + curMonth + "-"
                + curDay);
        selectedConstellation = SystemUtils.getConstellation(curMonth, curDay);
        titleView.setText(selectedConstellation + "," + selectedAge);

    }

    /**
     * Swaps in a new adapter with the right day count; the wheel's current item is left as it was.
     */
    private void updateDayWheel(int year, int month) {
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 1,
                daysInMonth(year, month), "%02d");
        dayAdapter.setLabel(" ");
        dayWheel.setViewAdapter(dayAdapter);
    }

    /**
     * A year divisible by 4 gives February 29 days, and any other year gives 28. Months 1, 3, 5,
     * 7, 8, 10 and 12 give 31, and the rest fall through to 30.
     */
    private int daysInMonth(int year, int month) {
        int leap = 0;
        switch (year % 4) {
            case 0:
                leap = 1;
                break;
            default:
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 2:
                return leap == 1 ? 29 : 28;
            default:
                break;
        }
        return 30;
    }

    private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The day wheel is rebuilt for this year and month before the date string is formed.
            // That string zero-pads month and day, so month item 2 and day item 4 give "-03-05".
            int year = (yearWheel.getCurrentItem() + 1916);
            int month = (monthWheel.getCurrentItem() + 1);

            updateDayWheel(year, month);
            String birthday = (yearWheel.getCurrentItem() + 1916)
                    + "-"
                    + (monthWheel.getCurrentItem() + 1 < 10 ? ("0" + (monthWheel
                            .getCurrentItem() + 1)) : (monthWheel
                            .getCurrentItem() + 1))
                    + "-"
                    + (dayWheel.getCurrentItem() + 1 < 10 ? ("0" + (dayWheel
                            .getCurrentItem() + 1))
                            : (dayWheel.getCurrentItem() + 1));
            selectedAge = SystemUtils.calculateAge(birthday);
            selectedConstellation = SystemUtils.getConstellation(monthWheel
                    .getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);

            titleView.setText(selectedConstellation+","+selectedAge);
        }
    };

    public interface OnDateSelectedListener {
        public void onDateSelected(String constellation, String age);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dimming is applied only after the popup is actually shown.
        BackgroundDimmer.setDimmed(context, true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BackgroundDimmer.setDimmed(context, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_btn_ok:
                Logger.info(TAG, "save datetime data");
                if (listener != null)
                    listener.onDateSelected(selectedConstellation, selectedAge);
                dismiss();
                break;
            case R.id.txt_btn_cancel:
                Logger.info(TAG, "cancel operation");
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Factory method.
     */
    public final static BirthdayPicker create(Context context,
            OnDateSelectedListener listener, String title) {
        BirthdayPicker picker = new BirthdayPicker(context, listener);

        return picker;
    }

}
