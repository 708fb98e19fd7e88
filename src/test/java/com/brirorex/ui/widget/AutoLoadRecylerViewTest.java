/*
 * Puts an AutoLoadRecylerView of 30 rows, 100 pixels each, into a bare activity and calls
 * onScrollStateChanged by hand to check when it fires its load-more listener: only on coming to
 * rest at the last row, and not while loading or after notifyNoMoreData until resetLoadMore.
 */
package com.brirorex.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoLoadRecylerViewTest {

    /**
     * Counts load-more callbacks; JUnit builds a new instance for each test, so it starts at zero.
     */
    private int loads;

    @Test
    public void asksForMoreOnlyWhenRestingAtTheEndWhileNotLoadingAndNotDone() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoLoadRecylerView list = new AutoLoadRecylerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(activity);
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        list.setLoadMoreListener(() -> loads++);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("at the top", 0, loads);
        // Position 29 is the last of the 30 rows; the looper is run so the layout reaches it
        // before the state change.
        list.scrollToPosition(29);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        assertEquals("still moving", 0, loads);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("at rest at the end", 1, loads);

        // setLoading(true) blocks a load; clearing it is not enough once notifyNoMoreData has been
        // called, and only resetLoadMore lets the same rest at the end load again.
        list.setLoading(true);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        list.setLoading(false);
        list.notifyNoMoreData();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("loading, then no more data", 1, loads);
        list.resetLoadMore();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("after a reset", 2, loads);
    }
}
