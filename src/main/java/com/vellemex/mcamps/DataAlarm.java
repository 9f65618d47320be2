package com.vellemex.mcamps;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarm that starts a {@link DataService} every ten minutes.
 */
public class DataAlarm extends BroadcastReceiver {

    /**
     * Set an inexact repeating alarm that launches this receiver. Uses RTC time, so it will not wake up the device.
     *
     * @param context The context to retrieve {@link AlarmManager} from.
     */
    public static void scheduleAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DataAlarm.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 10 * 60 * 1000, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Start the data service
        context.startService(new Intent(context, DataService.class));
    }
}
