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
        switch (extras.getInt("action"))
        {
            case 10009:
                String sn = extras.getString("sn");
                String code = extras.getString("code");
                // Integer.valueOf throws NumberFormatException when code is missing or is not a
                // whole number, so only numeric codes get past this for action 10009.
                switch(Integer.valueOf(code))
                {
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }
}
