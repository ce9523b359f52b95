/*
 * Asks a remote status endpoint whether this app is still valid and applies the answer.
 * doInBackground sends the app id from the custom view and reads the whole reply into a string. It
 * parses the reply as JSON and, on a "success" status, stores data.validthru through the setting
 * manager. If an activity was given, its lockUnlockApp then runs on the UI thread so it can act on
 * the new value. Any exception is caught and logged; a reply with another status changes nothing.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.utils.NetworkUtils;

import tech.cyrora.AsyncTask;

public class AppStatusTask extends AsyncTask<Void, Void, Void> {

    private final static String TAG = "AppStatusTask";

    /**
     * May be null, in which case no UI callback happens; when set it is cast to SplashScreen, and
     * a different Activity type throws at the cast, which the outer catch logs.
     */
    private Activity activity;

    public AppStatusTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void params) {

        AppsCube.getInstance().getContext();

        try {

            // The app id is URL-encoded as UTF-8 so characters such as spaces or ampersands cannot
            // break the query string.
            URL url = new URL("http://apps.example/2/apps/status?aid=" + URLEncoder.encode(AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appId, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Connect and read timeouts are 20 000 ms each; hitting either throws and ends in the
            // catch at the bottom with nothing stored.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Output is enabled only when NetworkUtils.checkDoOutput returns true.
            if (NetworkUtils.checkDoOutput()) {
                connection.setDoOutput(true);
            }

            InputStream is = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined back with a newline each; a read error midway is only printed, and
            // whatever was read so far is still handed to the JSON parser.
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String json = sb.toString();

            reader.close();
            reader = null;

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }

            JSONObject datajs = new JSONObject(json);

            // getString throws when "status" is absent, which also lands in the outer catch.
            if (datajs.getString("status").equals("success")) {

                JSONObject data = datajs.getJSONObject("data");

                // optLong gives 0 when validthru is missing or not numeric, and that 0 is stored
                // as it is.
                long valid = data.optLong("validthru", 0);

                AppsCube.getInstance().getAppsCubeManager().getSettingManager().setValidThru(valid);

                if (activity != null) {
                    final SplashScreen splash = (SplashScreen) activity;
                    splash.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            splash.lockUnlockApp();
                        }
                    });
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error with RegisterTask: " + e);
        }

        return null;
    }

}
