/*
 * Stores one note in the app database with the current time and reports whether the insert worked.
 * doInBackground takes the shared DatabaseAdapter from the AppsCube singleton and passes it the
 * note and timestamp. It returns the outcome together with the original note text in a Result.
 */
package pl.calnevia.a4funrallyteam.tasks;

import java.util.Date;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;

import tech.cyrora.AsyncTask;

public class AddNoteTask extends AsyncTask<String, Void, AddNoteTask.Result> {

    @Override
    protected Result doInBackground(String note) {

        // current date saved with the note, in Unix seconds like the other dates
        String currentDateandTime = "" + new Date().getTime() / 1000;

        DatabaseAdapter databaseAdapter = AppsCube.getInstance().getAppsCubeManager().getDatabase();
        boolean saved = databaseAdapter.putNoteIntoDatabase(note, currentDateandTime);

        // The result is SUCCESS only when putNoteIntoDatabase stored the row.
        Result result = createResult(saved ? Result.Status.SUCCESS : Result.Status.FAILED, note);
        return result;
    }

    private Result createResult(Result.Status status, String content) {
        Result result = new Result();
        result.status = status;
        result.content = content;
        return result;
    }

    /**
     * The content field returns the note exactly as it was passed in, so the caller can tell which
     * note the status is about.
     */
    public static class Result {

        public String content;
        public AddNoteTask.Result.Status status;

        public static enum Status {
            SUCCESS, FAILED;
        }
    }
}
