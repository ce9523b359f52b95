/*
 * Lays out a module's photos as rows of three images. doInBackground reads the gallery id and
 * photo list from the database and numbers each image with its list position. It then asks a new
 * ModuleGalleryItemView for one row view per full group of three. A last, shorter row takes the
 * one or two leftover images, with null in the empty slots. The views come back in order, together
 * with the module id.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.view.ModuleGalleryItemView;

import tech.cyrora.AsyncTask;

public class GalleryLoader extends AsyncTask<Integer, Void, GalleryLoader.Result> {

    @Override
    protected Result doInBackground(Integer moduleId) {

        Context context = AppsCube.getInstance().getContext();
        DatabaseAdapter databaseAdapter = AppsCube.getInstance().getAppsCubeManager().getDatabase();
        int globalId = databaseAdapter.getGalleryId(moduleId);
        List<InformationForAll.Image> images = databaseAdapter.getPhotosList(moduleId);

        ArrayList<View> views = new ArrayList<View>();

        int remainder = images.size() % 3;

        // position is written onto the Image objects themselves before any row is built, so each
        // cell knows its index in the full list.
        for (int i = 0; i < images.size(); i++) {
            images.get(i).position = i;
        }

        int i = 0;
        // Example: 8 images give remainder 2, so this loop builds rows from images 0–2 and 3–5,
        // and the branch below builds the last row from images 6 and 7; an empty list builds no
        // rows at all.
        while (i < images.size() - remainder) {
            ModuleGalleryItemView moduleGalleryItemView = new ModuleGalleryItemView(context, globalId, moduleId);
            views.add(moduleGalleryItemView.getView(images.get(i), images.get(i + 1), images.get(i + 2)));
            i = i + 3;
        }

        if (remainder == 1) {
            ModuleGalleryItemView moduleGalleryItemView = new ModuleGalleryItemView(context, globalId, moduleId);
            views.add(moduleGalleryItemView.getView(images.get(images.size() - remainder), null, null));
        } else if (remainder == 2) {
            ModuleGalleryItemView moduleGalleryItemView = new ModuleGalleryItemView(context, globalId, moduleId);
            views.add(moduleGalleryItemView.getView(images.get(images.size() - remainder), images.get(images.size() - remainder + 1), null));
        }

        Result result = new Result();
        result.views = views;
        result.id = moduleId;
        return result;
    }

    public static class Result {

        public ArrayList<View> views;
        public Integer id;

    }

}
