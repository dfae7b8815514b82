/*
 * Finishes the receiving Activity when a broadcast with the shared close-all action arrives; other
 * actions are ignored.
 */
package com.zenmelia.lezi.filter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmelia.lezi.finals.OtherFinals;

public class FinishBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	//收到广播、并且是该action时关闭Activity
        if (OtherFinals.BROAD_ACTION.equals(intent.getAction())) {
            // The cast needs the receiver to be registered through an Activity context; any other
            // context throws here.
            Activity activity = ((Activity) context);
            activity.finish();
        }
    }
}
