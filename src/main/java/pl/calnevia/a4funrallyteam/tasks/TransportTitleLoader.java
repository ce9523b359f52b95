/*
 * Builds a VisitingCardTitleLayout showing the given title on the background worker, using the
 * application object as Context. It returns the title together with the built view, so the
 * receiver can match each view to the title it shows.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.layouts.VisitingCardTitleLayout;

import tech.cyrora.AsyncTask;

public class TransportTitleLoader extends AsyncTask<String, Void, TransportTitleLoader.Result> {

    @Override
    protected Result doInBackground(String title) {
        Context context = AppsCube.getInstance();

        VisitingCardTitleLayout view = new VisitingCardTitleLayout(context);
        view.setTitle(title);

        return createResult(title, view);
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
