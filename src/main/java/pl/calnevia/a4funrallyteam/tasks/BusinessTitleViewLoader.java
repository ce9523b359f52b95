/*
 * Creates a VisitingCardTitleLayout for a business heading, sets the given text as its title and
 * returns the layout with that text in a Result. The application object is the Context, so the
 * view is not built on any activity's context.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.layouts.VisitingCardTitleLayout;

import tech.cyrora.AsyncTask;

public class BusinessTitleViewLoader extends AsyncTask<String, Void, BusinessTitleViewLoader.Result> {

    @Override
    protected Result doInBackground(String titleCard) {

        Context context = AppsCube.getInstance();
        VisitingCardTitleLayout visitingCardTitleLayout = new VisitingCardTitleLayout(context);
        visitingCardTitleLayout.setTitle(titleCard);

        Result result = createResult(titleCard, visitingCardTitleLayout);

        return result;
    }

    private Result createResult(String titleCard, View view) {
        Result result = new Result();
        result.title = titleCard;
        result.view = view;
        return result;
    }

    public static class Result {

        public View view;
        public String title;
    }

}
