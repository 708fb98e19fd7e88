package com.brirorex.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.host.Launcher;
import com.brirorex.net.http.ApiClient;
import com.brirorex.ui.widget.AutoLoadRecylerView;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Dispatcher;

/** Drives the app's paged list screens as a user would: pull to refresh, scroll to the end, read a row. */
final class Lists {
    private Lists() {
    }

    static AutoLoadRecylerView list(Activity screen) {
        return (AutoLoadRecylerView) screen.findViewById(R.id.details_recycler);
    }

    static int rows(Activity screen) {
        return list(screen).getAdapter().getItemCount();
    }

    /** Waits for the first page: some rows, or the empty view. */
    static void loaded(Activity screen) {
        Launcher.settleUntil(() -> rows(screen) > 0 || screen.findViewById(R.id.nodataView).isShown(), 10000);
    }

    /** Scrolls to the last row with a swipe up and waits for the next page; returns the row count then. */
    static int scrollToEnd(Activity screen) {
        int before = rows(screen);
        AutoLoadRecylerView list = list(screen);
        list.scrollToPosition(before - 1);
        Launcher.settle(100);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 20 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 200, 0));
        Launcher.settleUntil(() -> rows(screen) > before, 5000);
        return rows(screen);
    }

    /**
     * Brings the last row into view and rests a scroll there the given number of times before a
     * reply can come, then lets the app's requests finish and their replies run; returns the row count.
     */
    static int restAtEnd(Activity screen, int times) {
        AutoLoadRecylerView list = list(screen);
        int last = rows(screen) - 1;
        // the screen's own layout changes may move the list: scroll until the last row shows
        Launcher.settleUntil(() -> {
            list.scrollToPosition(last);
            return ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() == last;
        }, 5000);
        for (int i = 0; i < times; i++) {
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        }
        Dispatcher calls = ApiClient.getInstance().getOkHttpClient().dispatcher();
        Launcher.settleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0, 10000);
        Launcher.settle(0);
        return rows(screen);
    }

    /** restAtEnd once, with the rewards server down until the request has failed. */
    static int restAtEndWhileTheServerIsDown(Activity screen) throws IOException {
        Launcher.rewards.stop();
        try {
            return restAtEnd(screen, 1);
        } finally {
            Launcher.rewards.restart();
        }
    }

    /**
     * With 21 or more rows on the server: a page that fails while the server is down is told in a
     * toast and asked for again by the next rest at the end, which a second rest before its reply
     * does not repeat.
     */
    static void failedPageIsToldAndAskedForAgain(Activity screen) throws IOException {
        int toasts = ShadowToast.shownToastCount();
        assertEquals(10, restAtEndWhileTheServerIsDown(screen));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        assertEquals(20, restAtEnd(screen, 2));
        assertEquals(21, restAtEnd(screen, 1));
    }

    /** Pulls to refresh: calls the layout's listener as a drag would, then waits for the reloaded list. */
    static void pull(Activity screen) throws Exception {
        final boolean[] changed = {false};
        list(screen).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.refreshLayout))).onRefresh();
        Launcher.settleUntil(() -> changed[0], 10000);
    }

    /** The view of the given id in row i, as the list binds it. */
    @SuppressWarnings("unchecked")
    static TextView cell(Activity screen, int i, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list(screen).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(screen), adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return (TextView) holder.itemView.findViewById(id);
    }

    static String text(Activity screen, int i, int id) {
        return cell(screen, i, id).getText().toString();
    }
}
