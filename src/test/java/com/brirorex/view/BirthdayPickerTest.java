/*
 * Opens a BirthdayPicker popup and turns its year, month and day wheels through real touch events,
 * then checks the title, shown as constellation and age split by a comma, the day wheel's length,
 * and what OK hands to the callback. Wheel values are zero-based indexes: day index 18 is the
 * 19th, month 0 is January and year index 0 is 1916.
 */
package com.brirorex.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.app.SystemUtils;
import com.brirorex.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BirthdayPickerTest {

    /** Turns the wheel to the item, a tap on its lower row at a time, as a person would. */
    public static void select(WheelView wheel, int index) {
        // Taps only move forward one item and wrap, so steps are counted modulo the item count:
        // with 12 months, going from index 11 to 0 takes (0 - 11 + 12) % 12 = 1 tap.
        int count = wheel.getMaxValue() + 1;
        for (int steps = (index - wheel.getValue() + count) % count; steps > 0; steps--) {
            long t = SystemClock.uptimeMillis();
            float x = wheel.getWidth() / 2f, y = wheel.getHeight() - 5;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
            // Twenty frames of 20 ms give the scroll 400 ms of looper time, with computeScroll
            // stepping it each frame, before the next tap.
            for (int frame = 0; frame < 20; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                wheel.computeScroll();
            }
        }
        assertEquals(index, wheel.getValue());
    }

    @Test
    public void wheelsGiveConstellationAgeAndTheMonthsDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] picked = new String[2];
        BirthdayPicker picker = BirthdayPicker.create(activity, (label, age) -> {
            picked[0] = label;
            picked[1] = age;
        }, null);
        picker.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View content = picker.getContentView();
        WheelView year = content.findViewById(R.id.year);
        WheelView month = content.findViewById(R.id.month);
        WheelView day = content.findViewById(R.id.day);
        TextView title = content.findViewById(R.id.txt_title_for_popup);

        LocalDate today = LocalDate.now();
        // it opens on today, with this month's days
        assertEquals(today.lengthOfMonth() - 1, day.getMaxValue());
        assertEquals(today.getDayOfMonth() - 1, day.getValue());
        // Today's year minus 30 as an index; with month and day later set back to today, the age
        // shown is exactly 30.
        select(year, today.getYear() - 30 - 1916);
        select(month, 0);
        // January 19 is Capricorn and January 20 Aquarius; December 22 turns back to Capricorn.
        select(day, 18);
        assertEquals("Capricorn", title.getText().toString().split(",")[0]);
        select(day, 19);
        assertEquals("Aquarius", title.getText().toString().split(",")[0]);
        select(month, 11);
        select(day, 21);
        assertEquals("Capricorn", title.getText().toString().split(",")[0]);
        select(month, today.getMonthValue() - 1);
        select(day, today.getDayOfMonth() - 1);
        assertEquals(SystemUtils.getConstellation(today.getMonthValue(), today.getDayOfMonth()) + ",30", title.getText());

        // February has 29 days in years divisible by four, else 28
        select(month, 1);
        select(year, 2024 - 1916);
        // Index 108 is 2024, where a maximum of 28 means 29 days; index 109, 2025, gives 28 days.
        assertEquals(28, day.getMaxValue());
        select(year, 2025 - 1916);
        assertEquals(27, day.getMaxValue());

        content.findViewById(R.id.txt_btn_ok).performClick();
        // OK closes the popup and passes the same label and age the title shows.
        assertEquals(title.getText().toString(), picked[0] + "," + picked[1]);
        assertEquals(false, picker.isShowing());
        // a year counts from its birthday on
        assertEquals("9", SystemUtils.calculateAge(today.minusYears(10).plusDays(1).toString()));
        assertEquals("10", SystemUtils.calculateAge(today.minusYears(10).toString()));
        // a date to come, or none, is age 0
        assertEquals("0", SystemUtils.calculateAge(today.plusDays(1).toString()));
        assertEquals("0", SystemUtils.calculateAge("soon"));
    }
}
