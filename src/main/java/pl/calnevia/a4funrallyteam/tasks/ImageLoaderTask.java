/*
 * Loads a bitmap named imageName through PathUtils.getBitmapFromAsset, with an empty second
 * argument. It resizes the bitmap with DrawableUtils.getResizetBitmap using the application
 * context. The resized bitmap is returned with its name in a Result so the caller can tell which
 * image arrived.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

import tech.cyrora.AsyncTask;

public class ImageLoaderTask extends AsyncTask<String, Void, ImageLoaderTask.Result> {

    @Override
    protected Result doInBackground(String imageName) {

        Context context = AppsCube.getInstance();

        Bitmap bitmap
                = PathUtils.getBitmapFromAsset(imageName, "", context);

        bitmap = DrawableUtils.getResizetBitmap(bitmap, context);

        Result result = createResult(imageName, bitmap);
        return result;
    }

    private Result createResult(String imageName, Bitmap bitmap) {

        Result result = new Result();
        result.imageName = imageName;
        result.bitmap = bitmap;
        return result;
    }

    public static class Result {

        public String imageName;
        public Bitmap bitmap;

    }

}
