/*
 * Builds the view for one VisitingCard.Business. A BusinessItemView is created from the
 * application context and the business, and the view from its getView() is put into a Result. The
 * Result also holds the same business object, so the caller can pair each returned view with its
 * source entry.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.view.visitingCardViews.BusinessItemView;

import tech.cyrora.AsyncTask;

public class BusinessViewLoader extends AsyncTask<VisitingCard.Business, Void, BusinessViewLoader.Result> {

    @Override
    protected Result doInBackground(VisitingCard.Business business) {

        Context context = AppsCube.getInstance();
        BusinessItemView businessItemView = new BusinessItemView(context, business);
        Result result = createResult(business, businessItemView.getView());
        return result;
    }

    private Result createResult(VisitingCard.Business business, View view) {
        Result result = new Result();
        result.business = business;
        result.view = view;
        return result;
    }

    public static class Result {

        public View view;
        public VisitingCard.Business business;
    }

}
