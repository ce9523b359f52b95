/*
 * Logs a user in by posting email, password and app id as a form to the login endpoint, then reads
 * the whole reply as text and parses it as JSON. On status "success" it saves the returned user
 * locally, makes it the current user, refreshes that user's history through syncUserHistory, and
 * copies per-promotion bonus values into matching local information records. A non-success status
 * or any exception gives a FAILED Result that carries the original LoginData, so the caller gets a
 * Result and not an exception. syncUserHistory is also public and static, so it can be called
 * without a task.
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
import pl.calnevia.a4funrallyteam.db_model.UserHistory;
import pl.calnevia.a4funrallyteam.db_model.UserHistoryQuery;
import pl.calnevia.a4funrallyteam.db_model.UserQuery;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.LoginData;
import pl.calnevia.a4funrallyteam.utils.NetworkUtils;

import tech.cyrora.AsyncTask;

/**
 * Takes one LoginData as input and gives back a Result; progress is typed Void, so no progress
 * values are published.
 */
public class LoginTask extends AsyncTask<LoginData, Void, LoginTask.Result> {
	private static final String TAG = "LoginTask";

	@Override
	protected Result doInBackground(LoginData loginData) {
		Result result;

		try {
			// The cast requires the login URL to use https, since a plain http URL would throw
			// ClassCastException here, which the outer catch turns into FAILED.
			HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(Constants.USER_LOGIN_URL).openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoOutput(true);

			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Both limits are 20000 ms (20 s); a timeout throws an IOException, which also ends in
			// FAILED.
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);

			Locale.getDefault().getLanguage();

			String urlParameters = "";
			// Each value is URL-encoded as UTF-8 so that characters such as & or = cannot split
			// the form; for example a password "a&b" is sent as "a%26b".
			urlParameters += "email=" + URLEncoder.encode(loginData.email, "UTF-8");
			urlParameters += "&password=" + URLEncoder.encode(loginData.password, "UTF-8");
			urlParameters += "&aid=" + URLEncoder.encode(AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appId, "UTF-8");

			// After encoding the body is plain ASCII, so its byte count equals its length in
			// characters.
			urlConnection.setRequestProperty("Content-Length", "" + Integer.toString(urlParameters.getBytes().length));
			urlConnection.setRequestProperty("Content-Language", "en-US");

			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);

			InputStream is;
			try {
				// Writing and closing the body sends the request, and getInputStream then waits
				// for the reply; an HTTP error status throws here, so the connection is dropped
				// before the exception goes to the outer catch.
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
				// readLine strips line endings, so "\n" is put back; a read error is only printed,
				// and a truncated body then fails the JSON parse below.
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

			// A reply that is not a JSON object, or one that lacks "status", throws, and the
			// result is FAILED.
			JSONObject datajs = new JSONObject(responseString);

			if (datajs.getString("status").equals("success")) {
				JSONObject data = datajs.getJSONObject("data");
				Context ctx = AppsCube.getInstance().getContext();

				// The user is stored and set as current before the bonus data is read, so both
				// stay in place even if a later step throws.
				User user = User.parseJson(ctx, data);
				new UserQuery(ctx).insertOrUpdate(user);
				AppsCube.setCurrentUser(user);
				// The boolean from the history sync is ignored, so a failed history refresh does
				// not change the login result.
				syncUserHistory(ctx, user.getId());

				// A reply without "bonus_stats" throws here, which makes the whole login FAILED
				// although the user was already saved.
				JSONArray bonus_stats = data.getJSONArray("bonus_stats");
				DatabaseAdapter db = AppsCube.getInstance().getAppsCubeManager().getDatabase();
				// Each entry is matched to a local record by its "promo_id", and entries with no
				// local record are skipped; otherwise the "zdobyte" string goes into
				// setBonusGotEye and the record is written back under the same id.
				for (int i = 0; i < bonus_stats.length(); i++){
					InformationForAll info = db.getInformationByGid(bonus_stats.getJSONObject(i).getInt("promo_id"));
					if (info == null)
						continue;
					info.setBonusGotEye(bonus_stats.getJSONObject(i).getString("zdobyte"));
					db.updateinformation(info, bonus_stats.getJSONObject(i).getInt("promo_id"), false);
				}

				result = createResult(Result.Status.SUCCESS, loginData);
			} else
				result = createResult(Result.Status.FAILED, loginData);
		} catch (Exception e) {
			// Every failure from any step above, including JSON and database errors, is printed
			// and logged, then reported as FAILED.
			e.printStackTrace();
			Log.e(TAG, "Error with LoginTask: " + e);
			result = createResult(Result.Status.FAILED, loginData);
		}

		return result;
	}

	private Result createResult(Result.Status _status, LoginData _loginData) {
		Result result = new Result();
		result.status = _status;
		result.loginData = _loginData;

		return result;
	}

	/**
	 * Holds the outcome together with the input that produced it, so the receiver knows which
	 * credentials succeeded or failed.
	 */
	public static class Result {
		public enum Status {
			SUCCESS,
			FAILED
		}

		public Status status;
		public LoginData loginData;
	}

	/**
	 * Fetches the user's history with a GET request whose aid and uid go in the query string (uid
	 * 42 gives "?aid=…&uid=42"), then replaces every stored history row for that uid with the
	 * returned entries. It returns true only on a "success" reply; a non-success reply or any
	 * exception gives false.
	 */
	public static boolean syncUserHistory(Context ctx, int uid) {
		try {
			URL url;
			String urlParameters = "?aid=" + URLEncoder.encode(AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appId, "UTF-8");
			urlParameters += "&uid=" + uid;
			String request = Constants.USER_HISTORY_URL + urlParameters;

			url = new URL(request);

			HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			// A body is never written here; the output flag is set only when
			// NetworkUtils.checkDoOutput() returns true.
			if(NetworkUtils.checkDoOutput()) urlConnection.setDoOutput(true);

			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);

			urlConnection.setRequestProperty("Content-Language", "en-US");

			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);

			InputStream is;
			// An HTTP error status or a network failure throws here; the connection is released
			// and the exception goes to the outer catch, which returns false.
			try {
				is = urlConnection.getInputStream();
			} catch (IOException e) {
				urlConnection.disconnect();
				throw e;
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuilder sb = new StringBuilder();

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
			String responseString = sb.toString();

			reader.close();

			if (urlConnection != null) {
				urlConnection.disconnect();
			}

			JSONObject datajs = new JSONObject(responseString);

			if (datajs.getString("status").equals("success")) {
				JSONArray arr = datajs.getJSONArray("data");

				// Old rows are deleted before the inserts, so the stored history matches the
				// reply; an empty "data" array leaves the user with no history rows.
				new UserHistoryQuery(ctx).filterBy("user_id", uid).delete();

				for (int i = 0; i < arr.length(); i++) {
					UserHistory uh = UserHistory.parseJson(ctx, arr.getJSONObject(i));
					// The user id is forced to uid whatever the parsed entry holds, so every
					// inserted row falls under the same delete filter on the next sync.
					uh.setUserId(uid);
					new UserHistoryQuery(ctx).insert(uh);
				}


				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Error with UserHistoryTask: " + e);
			return false;
		}
	}
}
