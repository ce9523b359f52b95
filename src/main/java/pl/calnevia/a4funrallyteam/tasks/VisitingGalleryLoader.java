/*
 * Builds the view for one gallery image on the background worker through GalleryItemView and
 * returns it together with the image it came from.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.view.visitingCardViews.GalleryItemView;

import tech.cyrora.AsyncTask;

public class VisitingGalleryLoader extends AsyncTask<VisitingCard.Image, Void, VisitingGalleryLoader.Result> {

    @Override
    protected Result doInBackground(VisitingCard.Image gallery) {
        Context context = AppsCube.getInstance();

        GalleryItemView view = new GalleryItemView(context, gallery);

        return createResult(gallery, view.getView());
    }

    private Result createResult(VisitingCard.Image gallery, View view) {
        Result result = new Result();

        result.gallery = gallery;
        result.view = view;

        return result;
    }

    /**
     * Unlike the Result types of the other loaders, this is an inner, non-static class, so each
     * instance keeps a reference to the VisitingGalleryLoader that created it.
     */
    public class Result {
        public VisitingCard.Image gallery;
        public View view;
    }
}
