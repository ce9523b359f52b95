/*
 * Gathers what a full-size view of a module's photos needs. It takes the image list for
 * moduleIdWithPosition.moduleId from the database and builds each image's file path. It also opens
 * a FileInputStream for every file it finds. Paths sit under the file manager's information
 * folder, in a subfolder named "p" followed by the globalId. The paths and streams go back in a
 * Result with the request object, and nothing here closes the streams.
 */
package pl.calnevia.a4funrallyteam.tasks;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.view.ModuleGalleryItemView;

import tech.cyrora.AsyncTask;

public class GalleryFullLoader extends AsyncTask<ModuleGalleryItemView.ModuleIdWithPosition, Void, GalleryFullLoader.Result> {

    @Override
    protected Result doInBackground(ModuleGalleryItemView.ModuleIdWithPosition moduleIdWithPosition) {

        Context context = AppsCube.getInstance().getContext();
        DatabaseAdapter databaseAdapter = AppsCube.getInstance().getAppsCubeManager().getDatabase();
        List<InformationForAll.Image> images = databaseAdapter.getPhotosList(moduleIdWithPosition.moduleId);

        List<InputStream> inputStreams = new ArrayList<InputStream>();

        int remainder = 0;
        int howManyShouldBreak = 0;

        remainder = images.size() % 3;
        howManyShouldBreak = images.size() - remainder;

        List<String> paths = new ArrayList<String>();

        for (int i = 0; i < images.size(); i++) {
            // Example: globalId 7 and src "a.jpg" give the information folder followed by
            // "p7/a.jpg"; one path is added for every image, whether or not the file exists.
            String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + moduleIdWithPosition.globalId + "/" + images.get(i).src;
            paths.add(path);
        }


        for (int k = 0; k < images.size(); k++) {

            String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + moduleIdWithPosition.globalId + "/" + images.get(k).src;
            InputStream bm = null;
            try {
                bm = new FileInputStream(path);
                inputStreams.add(bm);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


        }

        Result result = new Result();
        result.inputStreams = inputStreams;
        result.moduleIdWithPosition = moduleIdWithPosition;
        result.paths = paths;
        return result;
    }

    public static class Result {

        public ModuleGalleryItemView.ModuleIdWithPosition moduleIdWithPosition;
        public List<InputStream> inputStreams;
        public List<String> paths;

    }
}
