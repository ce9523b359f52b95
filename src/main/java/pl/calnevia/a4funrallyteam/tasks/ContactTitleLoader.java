/*
 * Produces a contact heading view. A VisitingCardTitleLayout is created with the application
 * object as its Context, given the title text and returned with that text in a Result. Apart from
 * its type names, the code is the same as the attraction title loader.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.layouts.VisitingCardTitleLayout;

import tech.cyrora.AsyncTask;

public class ContactTitleLoader extends AsyncTask<String, Void, ContactTitleLoader.Result> {
    @Override
    protected Result doInBackground(String title) {

        Context context = AppsCube.getInstance();
        VisitingCardTitleLayout view = new VisitingCardTitleLayout(context);
        view.setTitle(title);

        Result result = createResult(title, view);
        return result;
    }

    private Result createResult(String title, View view) {
        Result result = new Result();
        result.title = title;
        result.view = view;
        return result;
    }

    public static class Result {
        public String title;
        public View view;
    }
}
