/*
 * Turns one VisitingCard.Attraction into its item view. An AttractionItemView is built from the
 * application context and the attraction, and its getView() output is returned in a Result. The
 * Result also holds the same attraction object, so the caller can tell which attraction each view
 * belongs to.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.view.visitingCardViews.AttractionItemView;

import tech.cyrora.AsyncTask;

public class AttractionViewLoader extends AsyncTask<VisitingCard.Attraction, Void, AttractionViewLoader.Result> {

    @Override
    protected Result doInBackground(VisitingCard.Attraction attraction) {

        Context context = AppsCube.getInstance();
        AttractionItemView view = new AttractionItemView(context, attraction);
        Result result = createResult(attraction, view.getView());
        return result;
    }

    private Result createResult(VisitingCard.Attraction attraction, View view) {
        Result result = new Result();
        result.attraction = attraction;
        result.view = view;
        return result;
    }

    public static class Result {

        public View view;
        public VisitingCard.Attraction attraction;

    }


}
