/*
 * Builds the view for one VisitingCard.Transport on the background worker. A TransportItemView is
 * created from the application Context and the transport, and its getView result is returned in a
 * Result alongside the transport it came from, so the receiver knows which item each view belongs
 * to.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.view.visitingCardViews.TransportItemView;

import tech.cyrora.AsyncTask;

public class TransportViewLoader extends AsyncTask<VisitingCard.Transport, Void, TransportViewLoader.Result> {

    @Override
    protected Result doInBackground(VisitingCard.Transport transport) {
        Context context = AppsCube.getInstance();

        TransportItemView transportItemView = new TransportItemView(context, transport);
        View view = transportItemView.getView();

        return createResult(transport, view);
    }

    private Result createResult(VisitingCard.Transport transport, View view) {
        Result result = new Result();

        result.transport = transport;
        result.view = view;

        return result;
    }

    public static class Result {
        public VisitingCard.Transport transport;
        public View view;
    }
}
