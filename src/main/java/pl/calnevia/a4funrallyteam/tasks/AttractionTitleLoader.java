/*
 * Builds a VisitingCardTitleLayout that shows the given title, using the application object as its
 * Context. It returns the layout and the title together in a Result so the caller can match the
 * view to its heading. Nothing here attaches the view to a layout.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.layouts.VisitingCardTitleLayout;

import tech.cyrora.AsyncTask;

public class AttractionTitleLoader extends AsyncTask<String, Void, AttractionTitleLoader.Result> {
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
