/*
 * Turns one VisitingCard.Contact into its list view. A ContactItemView is created with the
 * application context and the contact, and its getView() output is taken. The view and the
 * unchanged contact object both go back in a Result, so the caller knows which contact the view
 * shows.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.view.visitingCardViews.ContactItemView;

import tech.cyrora.AsyncTask;

public class ContactViewLoader extends AsyncTask<VisitingCard.Contact, Void, ContactViewLoader.Result> {

    @Override
    protected Result doInBackground(VisitingCard.Contact contact) {

        Context context = AppsCube.getInstance();
        ContactItemView view = new ContactItemView(context, contact);
        Result result = createResult(contact, view.getView());
        return result;
    }

    private Result createResult(VisitingCard.Contact contact, View view) {
        Result result = new Result();
        result.contact = contact;
        result.view = view;
        return result;
    }

    public static class Result {

        public View view;
        public VisitingCard.Contact contact;
    }


}
