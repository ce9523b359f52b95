/*
 * Stores user settings in a private SharedPreferences file named by a string resource. The
 * settings are the update switch and interval position, vibration, last sync time, current user
 * id, first-run flag and an expiry timestamp. Changing the update switch or interval cancels and
 * re-arms the background Alarm. It also runs registration and login tasks, each deduplicated by
 * its input data. While a task runs it shows a progress dialog through progressDialog, and it
 * reports the outcome as a boolean on onRegister or onLogin.
 */
package pl.calnevia.a4funrallyteam.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

import pl.garvivo.orm.utils.Util;
import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.LoginData;
import pl.calnevia.a4funrallyteam.model.RegistrationData;
import pl.calnevia.a4funrallyteam.services.Alarm;
import pl.calnevia.a4funrallyteam.tasks.LoginTask;
import pl.calnevia.a4funrallyteam.tasks.RegisterTask;

import tech.cyrora.AsyncTask;
import tech.obvara.Signal;

public class SettingManager {

    private final static String TAG = "SettingManager";
    /**
     * Spinner position of the update interval (5 is "12 h") used while no "time" value is stored.
     */
    private final static int DEFAULT_VALUE_TIME = 5;

    public Signal<Boolean> onRegister = new Signal<Boolean>();
    public HashMap<RegistrationData, AsyncTask<RegistrationData, Void, RegisterTask.Result>> _registrationTasks = new HashMap<RegistrationData, AsyncTask<RegistrationData, Void, RegisterTask.Result>>();
    public Signal<Boolean> onLogin = new Signal<Boolean>();
    public HashMap<LoginData, AsyncTask<LoginData, Void, LoginTask.Result>> _loginTasks = new HashMap<LoginData, AsyncTask<LoginData, Void, LoginTask.Result>>();
    public Signal<Boolean> progressDialog = new Signal<Boolean>();

    private Context context;
    private SharedPreferences preferences;

    public SettingManager() {
        // AppsCube.getInstance() is used as the Context, so this manager can only be built once
        // the application object exists.
        context = AppsCube.getInstance();
        preferences = context.getSharedPreferences(context.getResources().getString(R.string.SETTING_SHAREDPREFERENCES), Context.MODE_PRIVATE);
    }

    public void setActualizationTime(int position) {
        SharedPreferences.Editor editor = preferences.edit();
        // Writing and rescheduling happen only when the position differs from the stored one, or
        // from the default 5 when none is stored.
        if (position != preferences.getInt("time", DEFAULT_VALUE_TIME)) {
            editor.putInt("time", position);
            editor.commit();
            // The new position is committed first. Re-applying the current switch value then
            // cancels the alarm and, if updates are on, sets it again.
            setActualization(getActualization());
        }
    }

    public void setActualization(boolean actualization) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("actualization", actualization);
        // The alarm is cancelled in both branches, and only the enabled branch sets it again
        // afterwards. The flag itself is committed after the alarm changes.
        if (!actualization) {
            Alarm alarm = new Alarm();
            alarm.CancelAlarm(context);
        } else {
            Alarm alarm = new Alarm();
            alarm.CancelAlarm(context);
            alarm.SetAlarm(context);
        }

        editor.commit();
    }

    public void setVibration(boolean vibration) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("vibration", vibration);
        editor.commit();
    }

    public int getActualizationTime() {
        return preferences.getInt("time", DEFAULT_VALUE_TIME);
    }

    /**
     * Updates default to on when nothing is stored, while vibration defaults to off.
     */
    public boolean getActualization() {
        return preferences.getBoolean("actualization", true);
    }

    public long getLastSync() {
        // Returns 0 until setLastSync has stored a value.
        return preferences.getLong("last_sync", 0);
    }

    public void setLastSync(long last_sync) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_sync", last_sync);
        editor.commit();
    }

    public int getCurrentUserId() {
        // Returns 0 while no user id has been stored.
        return preferences.getInt("currentUserId", 0);
    }

    public void setCurrentUserId(int currentUserId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("currentUserId", currentUserId);
        editor.commit();
    }

    public boolean getFirstRun() {
        // Stays true until setFirstRun(false) is stored, so a fresh install counts as a first run.
        return preferences.getBoolean("first_run", true);
    }

    public void setFirstRun(boolean first_run) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_run", first_run);
        editor.commit();
    }

    public boolean getVibration() {
        return preferences.getBoolean("vibration", false);
    }

    public void registerUser(RegistrationData registrationData) {

        AsyncTask<RegistrationData, Void, RegisterTask.Result> task;
        // A registration with equal data already pending is ignored. The dialog is shown only when
        // a new task actually starts.
        task = _registrationTasks.get(registrationData);

        if (task == null) {

            progressDialog.dispatch(true);

            task = new RegisterTask() {

                @Override
                protected void onPostExecute(RegisterTask.Result result) {

                    synchronized (SettingManager.this) {

                        // The dialog is hidden before the result is announced.
                        progressDialog.dispatch(false);

                        // Any status other than SUCCESS is reported as false.
                        if (result.status == RegisterTask.Result.Status.SUCCESS) {
                            onRegister.dispatch(true);
                        } else {
                            onRegister.dispatch(false);
                        }

                        // Removal uses result.registrationData, so the task must return the data
                        // it was given for later registrations to run.
                        _registrationTasks.remove(result.registrationData);

                    }

                }

            };

            _registrationTasks.put(registrationData, task);
            task.execute(registrationData);

        }

    }

    public void loginUser(LoginData loginData) {

        AsyncTask<LoginData, Void, LoginTask.Result> task;
        // Login follows the same pattern as registration: pending requests with equal LoginData
        // are ignored, and the dialog shows only for a new task.
        task = _loginTasks.get(loginData);

        if (task == null) {

            progressDialog.dispatch(true);

            task = new LoginTask() {

                @Override
                protected void onPostExecute(Result result) {

                    synchronized (SettingManager.this) {

                        progressDialog.dispatch(false);

                        if (result.status == LoginTask.Result.Status.SUCCESS) {
                            onLogin.dispatch(true);
                        } else {
                            onLogin.dispatch(false);
                        }

                        // Removal uses result.loginData, so the task must return the data it was
                        // started with.
                        _loginTasks.remove(result.loginData);

                    }

                }

            };

            _loginTasks.put(loginData, task);
            task.execute(loginData);

        }

    }

    public void setValidThru(long validThru) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("validthru", validThru);
        editor.commit();
    }

    public boolean getIsValid() {
        // The stored validthru value must use the same time unit as Util.getUnixTime for the
        // comparison to hold.
        long currentTimestamp = Util.getUnixTime();
        long validThru = preferences.getLong("validthru", 0);
        long result = validThru - currentTimestamp;
        // The logged difference is only for debugging and does not affect the result.
        Log.d(TAG, "valid: " + result);
        // A stored 0 (never set) counts as valid. Otherwise the value must be strictly after now:
        // validThru 1000 with now 999 gives true, and with now 1000 gives false.
        return validThru == 0 || validThru > currentTimestamp;
    }
}
