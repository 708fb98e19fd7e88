package com.brimera.sdk.fb.adapter;

import android.os.Handler;

public class DelayedClickTask {

	private final Handler handler;

	protected final Callback callback;
	private final long delayMillis;

	private volatile boolean fired;
	private volatile boolean scheduled;

	public interface Callback {
		public void onTimeout();
	}

	public DelayedClickTask(long delayMillis, Callback callback) {
		this.callback = callback;

		this.delayMillis = delayMillis;

		// The Handler binds to the creating thread's Looper, which must exist.
		this.handler = new Handler();
		this.fired = false;
		this.scheduled = false;
	}

	public synchronized void schedule() {
		if (fired || scheduled) {
			return;
		}

		handler.postDelayed(timeoutTask, delayMillis);
		scheduled = true;
	}

	/**
	 * The callback runs at most once, whether from the timer or a direct call.
	 */
	public synchronized void fire() {
		if (fired || callback == null)
			return;
		callback.onTimeout();
		fired = true;
	}

	private final Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			scheduled = false;
			fire();
		}
	};

}
