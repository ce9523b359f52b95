/*
 * Registers a new account by posting email, password, surname, name, sex, the device language and
 * the app id as a form to the register endpoint, then parsing the JSON reply. On status "success"
 * it saves the returned user, makes it the current user and copies per-promotion bonus values into
 * matching local records; unlike LoginTask, it does not sync the user's history. A non-success
 * reply is logged in full, and that case and any exception both give FAILED with the original
 * RegistrationData.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.application.Constants;
import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.db_model.UserQuery;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.RegistrationData;

import tech.cyrora.AsyncTask;

public class RegisterTask extends AsyncTask<RegistrationData, Void, RegisterTask.Result> {
	private static final String TAG = "RegisterTask";

	@Override
	protected Result doInBackground(RegistrationData registrationData) {
		Context context = AppsCube.getInstance().getContext();
		Result result;

		try {
			HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(Constants.USER_REGISTER_URL).openConnection();
			urlConnection.setRequestMethod("POST");

			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);

			// This is the language code of the default locale, such as "en" or "pl", sent as the
			// "language" field.
			String lng = Locale.getDefault().getLanguage();

			String urlParameters = "";
			urlParameters += "email=" + URLEncoder.encode(registrationData.email, "UTF-8");
			urlParameters += "&password=" + URLEncoder.encode(registrationData.password, "UTF-8");
			urlParameters += "&surname=" + URLEncoder.encode(registrationData.surname, "UTF-8");
			urlParameters += "&name=" + URLEncoder.encode(registrationData.name, "UTF-8");
			// Concatenating with "" gives the string form of sex, which is then encoded.
			urlParameters += "&sex=" + URLEncoder.encode("" + registrationData.sex, "UTF-8");
			urlParameters += "&language=" + URLEncoder.encode(lng, "UTF-8");
			urlParameters += "&aid=" + URLEncoder.encode(AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appId, "UTF-8");

			// The encoded body is ASCII, so its byte count equals its character count.
			urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
			urlConnection.setRequestProperty("Content-Language", "en-US");

			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);
			// The output flag must be set before getOutputStream below, which sends the form.
			urlConnection.setDoOutput(true);

			InputStream is;
			try {
				// An HTTP error status makes getInputStream throw; the connection is dropped and
				// the exception is rethrown, which leads to FAILED.
				DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream ());
				wr.writeBytes(urlParameters);
				wr.flush();
				wr.close();

				is = urlConnection.getInputStream();
			} catch (IOException e) {
				urlConnection.disconnect();
				throw e;
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuilder sb = new StringBuilder();
			try {
				// readLine removes line endings, so "\n" is added back; a read error is only
				// printed, and the truncated text then fails the JSON parse.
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
			String responseString = sb.toString();

			reader.close();

			if (urlConnection != null) {
				urlConnection.disconnect();
			}

			// A reply that is not valid JSON, or one that lacks "status", throws and ends as
			// FAILED.
			JSONObject datajs = new JSONObject(responseString);
			if (datajs.getString("status").equals("success")) {
				JSONObject data = datajs.getJSONObject("data");

				User user = User.parseJson(context, data);
				new UserQuery(context).insertOrUpdate(user);
				AppsCube.setCurrentUser(user);

				// A missing "bonus_stats" array throws here, so the result is FAILED even though
				// the user is already stored and set as current.
				JSONArray bonus_stats = data.getJSONArray("bonus_stats");
				DatabaseAdapter db = AppsCube.getInstance().getAppsCubeManager().getDatabase();
				// Entries whose "promo_id" has no local record are skipped; the others get the
				// "zdobyte" value and are saved under the same id.
				for (int i = 0; i < bonus_stats.length(); i++){
					InformationForAll info = db.getInformationByGid(bonus_stats.getJSONObject(i).getInt("promo_id"));
					if (info == null)
						continue;
					info.setBonusGotEye(bonus_stats.getJSONObject(i).getString("zdobyte"));
					db.updateinformation(info, bonus_stats.getJSONObject(i).getInt("promo_id"), false);
				}

				result = createResult(Result.Status.SUCCESS, registrationData);
			} else {
				// The full reply is logged at debug level so the server's reason for refusing the
				// registration can be read in the log.
				Log.d(TAG, "error: " + responseString);
				result = createResult(Result.Status.FAILED, registrationData);
			}
		} catch (Exception e) {
			// Network, JSON and database errors all end here and are reported as FAILED.
			e.printStackTrace();
			Log.e(TAG, "Error with RegisterTask: " + e);
			result = createResult(Result.Status.FAILED, registrationData);
		}

		return result;
	}

	private Result createResult(Result.Status _status, RegistrationData _registrationData) {
		Result result = new Result();
		result.status = _status;
		result.registrationData = _registrationData;

		return result;
	}

	public static class Result {
		public enum Status {
			SUCCESS,
			FAILED
		}

		public Status status;
		public RegistrationData registrationData;
	}
}
