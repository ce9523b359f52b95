/*
 * Builds a VisitingDataView from the application Context on the background worker and returns its
 * view paired with the VisitingCard passed in. The card is not given to VisitingDataView here; it
 * is only carried through into the Result.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.view.visitingCardViews.VisitingDataView;

import tech.cyrora.AsyncTask;

public class VisitingDataLoader extends AsyncTask<VisitingCard, Void, VisitingDataLoader.Result> {

    @Override
    protected Result doInBackground(VisitingCard visitingCard) {
        Context context = AppsCube.getInstance();

        VisitingDataView visitingDataView = new VisitingDataView(context);
        View view = visitingDataView.getView();

        return createResult(visitingCard, view);
    }

    private Result createResult(VisitingCard visitingCard, View view) {
        Result result = new Result();

        result.visitingCard = visitingCard;
        result.view = view;

        return result;
    }

    public static class Result {
        public VisitingCard visitingCard;
        public View view;
    }
}
