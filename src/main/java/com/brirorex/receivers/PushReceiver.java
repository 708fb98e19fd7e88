/*
 * Handles push broadcasts by branching on the integer "action" extra. Only action 10009 goes
 * further: it reads the "sn" and "code" strings and parses the code as an integer.
 */
package com.brirorex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static StringBuilder receivedMessages = new StringBuilder();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, so a broadcast without an action takes the
        // default branch.
        switch (extras.getInt("action"))
        {
            case 10009:
                String sn = extras.getString("sn");
                String code = extras.getString("code");
                // A code that is missing or not a whole number is ignored.
                try
                {
                    switch(Integer.valueOf(code))
                    {
                        default:
                            break;
                    }
                }
                catch (NumberFormatException e)
                {
                }

                break;
            default:
                break;
        }
    }
}
