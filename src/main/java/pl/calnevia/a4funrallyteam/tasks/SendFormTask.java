/*
 * Posts one filled-in form to a remote endpoint on the background worker and reports the outcome.
 * doInBackground builds a URL-encoded POST from an InformationForAll plus the current user id. It
 * requires HTTP 200, reads the whole body as JSON and maps its status field to a Result; every
 * other path ends in FAILED. createResult pairs the submitted information with that status, so the
 * receiver can tell which submission a result belongs to.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;

import tech.cyrora.AsyncTask;

public class SendFormTask extends AsyncTask<InformationForAll, Void, SendFormTask.Result> {

    @Override
    protected Result doInBackground(InformationForAll information) {
        AppsCube.getInstance().getContext();
        String Url = "https://forms.example/2/form/add";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(Url);
        int user_id = AppsCube.getCurrentUserId();

        try {
            // The capacity of 2 is only a starting size; the list grows to hold all seven fields.
            // pid carries the item's global id, uid the current user id, and answer1 to answer5
            // the form's name, surname, phone, mail and number.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("pid", information.getGlobal_id() + ""));
            nameValuePair.add(new BasicNameValuePair("uid", user_id + ""));
            nameValuePair.add(new BasicNameValuePair("answer1", information.getFormName()));
            nameValuePair.add(new BasicNameValuePair("answer2", information.getFormSurename()));
            nameValuePair.add(new BasicNameValuePair("answer3", information.getFormPhone()));
            nameValuePair.add(new BasicNameValuePair("answer4", information.getFormMail()));
            nameValuePair.add(new BasicNameValuePair("answer5", information.getFormNumber()));

            // UTF-8 is given explicitly so that non-ASCII characters in names or addresses are
            // encoded in the form body as the characters they are.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));

            HttpResponse response = httpclient.execute(httppost);

            final StatusLine statusLine = response.getStatusLine();
            // Any status other than 200 closes the response content stream and throws; the catch
            // blocks below absorb the exception, and the method returns FAILED.
            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }

            ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
            response.getEntity().writeTo(responseBuffer);
            responseBuffer.close();

            final String jsonString = responseBuffer.toString();
            JSONObject jsonObject = new JSONObject(jsonString);
            // Only a body whose status field equals "success" yields SUCCESS. A body that is not
            // JSON or has no status field throws, which also ends in FAILED.
            if (jsonObject.getString("status").equals("success")) {
                    return createResult(information, Result.Status.SUCCESS);
            } else {
                return createResult(information, Result.Status.FAILED);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            // This runs on every path, including both returns inside the try, so the client's
            // connection manager is always shut down.
            httpclient.getConnectionManager().shutdown();
        }
        return createResult(information, Result.Status.FAILED);
    }

    private Result createResult(InformationForAll information, Result.Status status) {
        Result result = new Result();
        result.informationForAll = information;
        result.status = status;
        return result;
    }

    public static class Result {
        public InformationForAll informationForAll;
        public Status status;

        public enum Status {
            SUCCESS, FAILED, NOLOGIN
        }
    }

}
