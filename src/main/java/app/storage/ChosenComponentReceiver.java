/*
 * Handles a broadcast that carries the component a user picked in a chooser. It reads that
 * component from the standard chosen-component extra and builds text labels of its class name and
 * package name.
 */
package app.storage;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the component chosen in a chooser dialog.
 */
public class ChosenComponentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without extras nothing is read, and a missing or null component skips both labels.
        if(intent.getExtras() != null) {
            ComponentName chosen = intent.getExtras().getParcelable("android.intent.extra.CHOSEN_COMPONENT");
            if(chosen != null) {
                new StringBuilder()
                        .append("Class name : ")
                        .append(chosen.getClassName())
                        .toString();
            }

            if(chosen != null) {
                new StringBuilder()
                        .append("Package name : ")
                        .append(chosen.getPackageName())
                        .toString();
            }
        }
    }
}
