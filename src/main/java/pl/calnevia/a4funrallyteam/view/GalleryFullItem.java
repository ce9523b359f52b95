/*
 * Shows one module's gallery images full screen, one per page, starting at a given position. The
 * constructor subscribes to the information manager's onGalleryFullLoaded signal, and getView
 * creates and configures the Gallery. When the matching result arrives, loadViews stores the
 * paths, sets up the gallery with their count and scrolls to the start position. The gallery then
 * calls loadImage with a position to get the decoded file at that path.
 */
package pl.calnevia.a4funrallyteam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import java.io.InputStream;
import java.util.List;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.tasks.GalleryFullLoader;

import tech.obvara.SignalListener;
import tech.prirarel.Gallery;

public class GalleryFullItem implements Gallery.ImageLoader {

    private Context context;
    private int globalId;

    /**
     * Matched by reference in the listener, so a result must carry this very object, not an equal
     * copy.
     */
    private ModuleGalleryItemView.ModuleIdWithPosition moduleIdWithPosition;
    private List<InputStream> list;
    private List<String> paths;
    private Gallery gallery;

    public GalleryFullItem(Context _context, int _globalId, ModuleGalleryItemView.ModuleIdWithPosition _moduleIdWithPosition) {
        this.context = _context;
        this.globalId = _globalId;
        this.moduleIdWithPosition = _moduleIdWithPosition;

        // loadViews uses the gallery created in getView, so getView must run before this signal
        // fires. The listener takes only the result of this item's own request, then goes.
        AppsCube.getInstance().getAppsCubeManager().getInformationManager().onGalleryFullLoaded.add(new SignalListener<GalleryFullLoader.Result>() {
            @Override
            public void onSignal(GalleryFullLoader.Result result) {
                if (result.moduleIdWithPosition != moduleIdWithPosition) return;
                AppsCube.getInstance().getAppsCubeManager().getInformationManager().onGalleryFullLoaded.remove(this);
                loadViews(result.inputStreams, result.paths);
            }
        });
    }

    protected void loadViews(List<InputStream> _list, List<String> _paths){
        this.list = _list;
        this.paths = _paths;
        // The gallery is sized by the number of paths and then scrolled to the stored position;
        // with 5 paths and position 2, it opens on the third image.
        this.gallery.init(_paths.size(), 0);
        this.gallery.scrollToIndex(moduleIdWithPosition.position);
    }

    public View getView(){

        LayoutInflater localInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View customView = localInflater.inflate(R.layout.gallery_ful_item, null);

        this.gallery = (Gallery) customView.findViewById(R.id.gallery);
        gallery.backgroundColor = Color.BLACK;
        gallery.setImageLoader(this);
        gallery.imagesPerPage = 1;

        return customView;
    }

    @Override
    public Bitmap loadImage(int position) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        Bitmap b = BitmapFactory.decodeFile(this.paths.get(position));
        // The bitmap is drawn without density scaling.
        b.setDensity(Bitmap.DENSITY_NONE);
        return b;
    }
}
