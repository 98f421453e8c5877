/*
 * Receives broadcasts, but its onReceive body is empty, so any delivered intent is ignored.
 */
package com.welrario.whatsup.status.saver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MediaScannerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
