/*
 * Registers the device with the remote API. It posts the telephony device id, the app id of the
 * current custom view and, when a user is logged in, that user's id as a URL-encoded form. The
 * constructor takes the shared database adapter and creates a Folder for the context.
 * deviceRegister is the only action, and it ignores the server's response.
 */
package pl.calnevia.a4funrallyteam.synchronization;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.utils.Folder;

public class SyncPromotions {

    private Context context;
    @SuppressWarnings("unused")
    private DatabaseAdapter databaseAdapter;

    public SyncPromotions(Context context) {
        this.context = context;
        databaseAdapter = AppsCube.getInstance().getAppsCubeManager().getDatabase();
        new Folder(context);
    }

    public void deviceRegister() {

        int userId = AppsCube.getCurrentUserId();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        String aid = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appId;

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://api.example/2/device/register");

            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(new BasicNameValuePair("imei", imei));
            nameValuePairList.add(new BasicNameValuePair("aid", aid));
            // A user id of 0 or below means nobody is logged in, so the uid field is left out of
            // the form.
            if (userId > 0)
                nameValuePairList.add(new BasicNameValuePair("uid", userId + ""));
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
            httpPost.setEntity(urlEncodedFormEntity);

            httpClient.execute(httpPost);
            // Releases the client's connections after the single request, since a new client is
            // built on every call.
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
