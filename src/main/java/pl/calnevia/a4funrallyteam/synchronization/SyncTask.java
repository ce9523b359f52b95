/*
 * Fetches this app's change log from the sync API since the last stored sync time and applies it
 * locally. The entries cover the business card file and images, per-user bonus counters, and
 * information records that are inserted, updated or deleted together with their attachment
 * folders. run resolves the app id, getUpdates fetches and checks the response, and processData
 * sends each entry to saveCard, saveUser or the record path; downloadImage stores attachments. The
 * returned count decides the notification and the sync-completed event. The server time becomes
 * the next lastSync. Call run off the main thread because every step blocks on HTTP.
 */
package pl.calnevia.a4funrallyteam.synchronization;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import pl.calnevia.a4funrallyteam.application.Constants;
import pl.garvivo.orm.utils.Util;
import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.parsers.CustomViewParser;
import pl.calnevia.a4funrallyteam.tasks.LoginTask;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

public class SyncTask {

    private static final String TAG = "SyncTask";

    /**
     * Assigned at the start of run. processData depends on it, so nothing here works before run
     * has been called.
     */
    private DatabaseAdapter databaseAdapter;
    private Context context;

    public SyncTask(Context _context) {
        this.context = _context;
    }

    public int run() {

        databaseAdapter = AppsCube.getInstance().getAppsCubeManager().getDatabase();

        CustomView customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();

        // When no custom view is loaded yet, the app id comes from the bundled main.xml asset,
        // parsed with CustomViewParser. On a parse or read error the exception is only printed and
        // customView keeps the null it had.
        if (AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView() == null) {

            try {
                InputStream input = context.getAssets().open("main.xml");

                XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                CustomViewParser saxHandler = new CustomViewParser();
                xmlReader.setContentHandler(saxHandler);

                // Parse the xml
                xmlReader.parse(new InputSource(input));
                input.close();
                customView = saxHandler.getCustomView();

            } catch (SAXException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        Util.log("sync started");
        String appId = customView.appId;
        // This is the server time saved by the previous successful getUpdates. A value of 0 means
        // no sync has completed yet.
        long lastSync = AppsCube.getInstance().getAppsCubeManager().getSettingManager().getLastSync();
        return getUpdates(appId, lastSync);
    }

    /**
     * Builds a GET request that always carries aid and adds uid and last_update only when they are
     * positive. For example, userId 0 and lastSync 0 send only aid, which asks for the full change
     * log.
     */
    private int getUpdates(String appId, long lastSync) {

        int userId = AppsCube.getCurrentUserId();
        int count = 0;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            Uri.Builder b = Uri.parse("https://api.example/2/sync/get").buildUpon();
            b.appendQueryParameter("aid", String.valueOf(appId));
            if (userId > 0)
                b.appendQueryParameter("uid", String.valueOf(userId));
            if (lastSync > 0)
                b.appendQueryParameter("last_update", String.valueOf(lastSync));
            HttpGet httpGet = new HttpGet(b.toString());
            HttpResponse response = httpClient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            // Anything other than 200 closes the body and throws. The catch below turns that into
            // 0 and leaves lastSync unchanged.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                String responseString = out.toString();
                JSONObject data = new JSONObject(responseString);
                // The body must contain status "success"; otherwise the run ends with 0 before any
                // entry is applied.
                if (!data.getString("status").equals("success")) {
                    throw new Exception("Status is not success");
                }
                JSONArray jsonArrayinformations = data.getJSONObject("data").getJSONArray("changelog");

                count = processData(jsonArrayinformations, lastSync);
                if (userId > 0) {
                    // The user's history is refreshed only for a logged-in user, after the change
                    // log has been applied.
                    LoginTask.syncUserHistory(context, userId);
                }

                if (count > 0) {
                    pushNotification();
                }
                String serverTime = data.getJSONObject("data").getString("server_time");

                // Stored only after processData succeeds. A failure earlier keeps the old value,
                // so the next run requests the same range again.
                AppsCube.getInstance().getAppsCubeManager().getSettingManager().setLastSync(Long.valueOf(serverTime));
                if (count > 0) {
                    // Listeners are told about a completed sync only when at least one change was
                    // counted.
                    AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onSyncCompleted.dispatch();
                }

            } else {
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getStatusCode() + " " + statusLine.getReasonPhrase());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error with SyncTask: " + e);
            // Callers see 0 after any failure, even if some entries were already written or a
            // notification was already shown.
            count = 0;
        }
        return count;
    }

    /**
     * Uses the fixed id 1, so each new notification replaces the previous one. Tapping it opens
     * SplashScreen, and FLAG_AUTO_CANCEL removes it at that point.
     */
    private void pushNotification() {
        Notification notification = new Notification(R.drawable.ic_launcher, "Nowe informacje", System.currentTimeMillis());
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, SplashScreen.class);

        notification.setLatestEventInfo(context, "Nowe informacje", "", PendingIntent.getActivity(context, 1, intent, 0));
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(1, notification);
    }

    /**
     * Walks the change log in order and returns how many changes were applied. A card counts 1,
     * and a user entry counts the bonus rows it updated. Modules, deletes and unknown types count
     * 0. An inserted or updated record counts 1 plus 1 for each gallery attachment, so a gallery
     * insert with 3 attachments adds 4. A download or JSON error throws out and aborts the rest of
     * the list.
     */
    private int processData(JSONArray updates, long lastSync) throws JSONException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException, IOException {
        int result = 0;
        for (int i = 0; i < updates.length(); i++) {
            JSONObject json = updates.getJSONObject(i);

            if (json.getString("foreign_category").equals("card")) {
                // Zapis wizytówki
                result += saveCard(json);
            } else if (json.getString("foreign_category").equals("user")) {
                result += saveUser(json.getJSONObject("data"));
            } else if (json.getString("foreign_category").equals("module")) {
                // Nie wspieramy modules

            } else {
                // Every category other than card, user and module is treated as an information
                // record keyed by foreign_id.
                int gid = json.getInt("foreign_id");
                InformationForAll info;
                if (json.getString("type").equals("update")) {
                    // An update for a gid that is not stored locally starts a new record, so it
                    // behaves like an insert.
                    info = databaseAdapter.getInformationByGid(gid);
                    if (info == null) {
                        info = new InformationForAll();
                    }
                } else if (json.getString("type").equals("delete")) {
                    databaseAdapter.deleteInformationByGid(gid);
                    // Removes the record's attachment folder as well, for example "p42/" for gid
                    // 42. continue skips the counting below.
                    String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context)
                            + "p" + gid + "/";
                    File promoFolder = new File(path);
                    if (promoFolder.exists()) {
                        PathUtils.deleteRecursive(promoFolder);
                    }

                    continue;
                } else if (json.getString("type").equals("insert")) {
                    info = new InformationForAll();
                } else {
                    // Entry types other than update, delete and insert are ignored.
                    continue;
                }

                Object tmp = json.get("data");

                // data must be a JSON object or array. Any other value is logged below and the
                // entry is skipped.
                if (tmp instanceof JSONObject || tmp instanceof JSONArray) {

                    JSONObject js = null;

                    // When data is an array (gallery entries), js stays null and the field mapping
                    // further down is skipped.
                    if (tmp instanceof JSONObject) {
                        js = json.getJSONObject("data");
                    }

                    if (js != null) {
                        Util.log(js.toString());
                    }
                    // Attachments are saved under the folder "p" + gid. File entries download
                    // nothing here.
                    if (json.has("attachments") && !json.getString("foreign_category").equals("file")) {
                        JSONArray att = json.getJSONArray("attachments");

                        for (int j = 0; j < att.length(); j++) {
                            String fileName = downloadImage(att.getString(j), "p" + gid);

                            if (fileName != null) {
                                InformationForAll.Image image = new InformationForAll.Image();
                                if (json.getString("foreign_category").equals("gallery")) {
                                    int imageId = 0;
                                    // For galleries, the image id comes from the data element
                                    // whose "image" equals the downloaded file name. If several
                                    // match, the last one wins; if none match, the id stays 0.
                                    if (json.get("data") instanceof JSONArray) {

                                        JSONArray arr = json.getJSONArray("data");

                                        for (int k = 0; k < arr.length(); k++) {
                                            JSONObject imageData = arr.getJSONObject(k);
                                            if (imageData.getString("image").equals(fileName)) {
                                                imageId = imageData.getInt("id");
                                            }
                                        }
                                        image.id = imageId;
                                    }
                                }
                                // Each attachment becomes a main image with an empty description,
                                // using the file name for both the source and the thumbnail.
                                image.desc = "";
                                image.main = true;
                                image.src = fileName;
                                image.thumb = fileName;
                                if (json.getString("foreign_category").equals("gallery")) {
                                    result++;
                                }

                                info.getImages().add(image);
                            }
                        }

                    }

                    if (json.getString("foreign_category").equals("file")) {
                        // File entries copy path into website and name into title, falling back to
                        // the record's current values. The setter mapping below then fills setWeb
                        // and setTitle from them.
                        js.put("website", js.optString("path", info.getWeb()));
                        js.put("title", js.optString("name", info.getTitle()));
                    }

                    if (js instanceof JSONObject && js.has("image") && js.getString("image") == null) {
                        js.put("image", "");
                    }

                    info.setGlobal_id(gid);
                    info.setType(json.getInt("foreign_type"));
                    info.setModuleId(json.getInt("module_id"));

                    // Maps JSON keys to setter names of InformationForAll. The reflection loop
                    // below calls a setter only if its name appears here.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("date_start", "setDatestart");
                    map.put("date_end", "setDateend");
                    map.put("update_version", "setVersion");
                    map.put("title", "setTitle");
                    map.put("description", "setDescription");
                    map.put("full_value", "setPromoValuePrice");
                    map.put("required_pkt", "setBonusRequiredEye");
                    map.put("oczko_pkt", "setBonusGotEye");
                    map.put("website", "setWeb");
                    map.put("full_address", "setCardAddress");
                    map.put("phone", "setPhone");
                    map.put("ticket_value", "setCardPercent");
                    map.put("image", "setMainImage");

                    // Form-type records also map question1–question5 onto the form setters.
                    switch (json.getInt("foreign_type")) {
                    case Constants.FORM_TYPE_ID:
                        map.put("question1", "setFormName");
                        map.put("question2", "setFormSurename");
                        map.put("question3", "setFormPhone");
                        map.put("question4", "setFormMail");
                        map.put("question5", "setFormNumber");
                        break;
                    }

                    // Inverts the map to go from setter name to JSON key. This works because no
                    // setter name appears twice among the values.
                    HashMap<String, String> rev = new HashMap<String, String>();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        rev.put(entry.getValue(), entry.getKey());
                    }

                    if (js instanceof JSONObject) {
                        Iterator<?> keys = json.getJSONObject("data").keys();

                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            // Keys without a setter are only logged and otherwise ignored.
                            if (!map.containsKey(key)) {
                                Log.d(TAG, "no method for field: " + key);
                            }
                        }

                        // Fill the setters of info that are mapped to JSON fields via reflection
                        Method[] methods = info.getClass().getDeclaredMethods();
                        for (Method m : methods) {
                            Class[] paramTypes = m.getParameterTypes();
                            Object[] paramValues = new Object[1];

                            // Only methods with parameters whose name is a mapped setter and whose
                            // key is present in data are called. The value is read as String or
                            // int according to the first parameter type.
                            if (paramTypes.length != 0 && rev.containsKey(m.getName())) {
                                String name = rev.get(m.getName());
                                if (js.has(name)) {
                                    if (paramTypes[0].equals(String.class)) {
                                        paramValues[0] = js.getString(name);
                                    } else if (paramTypes[0].equals(int.class)) {
                                        paramValues[0] = js.getInt(name);
                                    } else {
                                        Log.d(TAG, paramTypes[0].getName());
                                    }
                                    // A missing value or the literal text "null" is passed as an
                                    // empty string.
                                    if (paramValues[0] == null || paramValues[0].equals("null")) {
                                        paramValues[0] = "";
                                    }
                                    try {
                                        m.invoke(info, paramValues[0]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }

                    }
                    // The record is saved under its gid whether it was new or existing, then
                    // counted once.
                    databaseAdapter.updateinformation(info, gid, true);

                    result++;

                } else {
                    Log.d(TAG, "invalid instance");
                    continue;
                }

            }

        }
        return result;

    }

    /**
     * For each bonus_stats row, looks up the record by promo_id and overwrites its earned bonus
     * value with "zdobyte". Promo ids not stored locally are skipped and not counted: 3 rows with
     * 2 known ids return 2.
     */
    private int saveUser(JSONObject data) throws JSONException {
        JSONArray bonus_stats = data.getJSONArray("bonus_stats");
        int result = 0;
        DatabaseAdapter db = AppsCube.getInstance().getAppsCubeManager().getDatabase();
        for (int i = 0; i < bonus_stats.length(); i++) {
            InformationForAll info = db.getInformationByGid(bonus_stats.getJSONObject(i).getInt("promo_id"));
            if (info != null) {
                info.setBonusGotEye(bonus_stats.getJSONObject(i).getString("zdobyte"));
                db.updateinformation(info, bonus_stats.getJSONObject(i).getInt("promo_id"), false);
                result++;
            }
        }

        return result;

    }

    /**
     * Downloads the card's attachments into the "card" folder and writes the data object as
     * card.json in the information folder, replacing any earlier file. It then has the visiting
     * card manager parse it again. It always counts 1.
     */
    private int saveCard(JSONObject json) throws JSONException, IOException {
        String card = json.getJSONObject("data").toString();
        JSONArray att = json.getJSONArray("attachments");

        for (int j = 0; j < att.length(); j++) {
            downloadImage(att.getString(j), "card");
        }

        json.getJSONObject("data");
        String fileName = "card.json";
        String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context);
        File informationFolder = new File(path);

        if (!informationFolder.exists()) {
            informationFolder.mkdirs();

        }
        File file = new File(informationFolder, fileName);

        FileWriter out = new FileWriter(file);
        out.write(card);
        out.close();
        AppsCube.getInstance().getAppsCubeManager().getVisitingCardManager().parseVisitingCard();
        return 1;
    }

    private String downloadImage(String source, String folder) throws IOException {
        // The local name is the text after the last '/'. For example, "…/img/a.jpg" is saved as
        // "a.jpg" under the information folder plus folder + "/".
        String fileName = source.substring(source.lastIndexOf('/') + 1, source.length());
        String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + folder + "/";
        File promoFolder = new File(path);

        if (!promoFolder.exists()) {
            promoFolder.mkdirs();
        }

        File file = new File(promoFolder, fileName);

        // A file already present is not downloaded again, even if the remote content changed. The
        // name is returned either way, so the result is never null.
        if (!file.exists()) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet pageGet = new HttpGet(source);
            HttpResponse response = httpClient.execute(pageGet);

            // A non-200 response throws. The exception propagates through processData and ends the
            // whole sync with 0.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                response.getEntity().getContent().close();
                throw new IOException("Wrong URL: " + source);
            }

            InputStream inputStream = response.getEntity().getContent();
            FileOutputStream fileOutput = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            boolean done = false;

            try {
                // read returns -1 at the end of the stream, which ends the copy.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                done = true;
            } finally {
                fileOutput.close();
                inputStream.close();
                // A partial file is deleted when the copy throws, so the exists check above does
                // not later accept it as complete.
                if (!done)
                    file.delete();
            }
            Log.d(TAG, "Downloaded: " + source);

            return fileName;
        } else {
            Log.d(TAG, "Plik istnieje: " + fileName);
            return fileName;
        }

    }

}
