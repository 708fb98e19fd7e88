/*
 * Sends app-wide broadcasts through the application instance whenever message counts change. One
 * broadcast carries the withdrawal message count it is given. The other carries a total that it
 * reads from stored preferences.
 */
package com.brirorex.config;

import android.content.Intent;

import com.brirorex.BrirorexApplication;

public class MessageStatusNotifier {
	private static final String TAG = MessageStatusNotifier.class.getSimpleName();

	public static final void broadcastWithdrawalStatus(int withdrawalMsgCount){
		Intent intent = new Intent();
		intent.setAction("action.brirorex.withdrawal.message.status.changed");
		intent.putExtra("extra_withdrawal_message_status_value", withdrawalMsgCount);
		BrirorexApplication.getInstance().sendBroadcast(intent);
	}
	public static final void broadcastTotalStatus(){
		Intent intent = new Intent();
		// The total is the stored system message count plus the stored withdrawal message count,
		// each defaulting to 0.
		int totalCount = PrefsStore.getTotalMessageCount();
		intent.setAction("action.brirorex.total.message.status.changed");
		intent.putExtra("extra_total_message_status_value", totalCount);
		BrirorexApplication.getInstance().sendBroadcast(intent);
	}
}
