/*
 * Schedules a repeating wake-up broadcast back to this receiver, using an interval picked from the
 * stored actualization setting, and runs one synchronization pass on a background thread each time
 * it fires. SetAlarm and CancelAlarm build the same Intent with request code 0. That makes the
 * PendingIntent in CancelAlarm match the registered one, so it cancels it. onReceive keeps the
 * context in a field, which the inner task reads later.
 */
package pl.calnevia.a4funrallyteam.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Calendar;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.synchronization.SyncTask;

public class Alarm extends BroadcastReceiver {

    private Context context;
    private static final String TAG = "Alarm";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must be stored before execute, because doInBackground reads the outer instance's context
        // field.
        this.context = context;
        new SynchronizationTask().execute();
    }

    public void SetAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Alarm.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);

        int position = AppsCube.getInstance().getAppsCubeManager().getSettingManager().getActualizationTime();

        // Kept as the fallback when the setting is outside 0–6. For example, position 9 goes to
        // the default branch and keeps 43200.
        int seconds = 12 * 3600;

        switch (position) {
            case 0:
                // 5min
                seconds = 300;
                break;
            case 1:
                // 10min
                seconds = 600;
                break;
            case 2:
                // 30min
                seconds = 30 * 60;
                break;
            case 3:
                // 1h
                seconds = 3600;
                break;
            case 4:
                // 5h
                seconds = 5 * 3600;
                break;
            case 5:
                // 12h
                seconds = 12 * 3600;
                break;
            case 6:
                // 24h
                seconds = 24 * 3600;
                break;
            default:
                break;
        }

        Log.d(TAG, "Setting alarm in: " + seconds);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, seconds);
        // The first firing is one interval from now and then repeats at that interval. For 24h,
        // 86400 * 1000 = 86,400,000 ms, which still fits in an int.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), seconds * 1000, pi); // Millisec
    }

    public void CancelAlarm(Context context) {
        Intent i = new Intent(context, Alarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * Runs SyncTask off the main thread because that pass makes blocking HTTP requests.
     */
    private class SynchronizationTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... unused) {
            new SyncTask(context).run();
            return false;
        }
    }

}
