/*
 * Shows the gallery for one module, whose picture views are delivered asynchronously by the
 * information manager. The constructor registers a listener on the shared gallery-loaded signal.
 * getView inflates the container and asks for the module's gallery. When a result with the
 * matching id arrives, the listener unregisters itself and moves the delivered views into the
 * container.
 */
package pl.calnevia.a4funrallyteam.view.fullviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.tasks.GalleryLoader;

import tech.obvara.SignalListener;

/**
 * Widok galerii
 */
public class GalleryMainView {
    private Context context;

    /**
     * Assigned only in getView. addViews writes into it, so getView must have run before the
     * matching gallery result arrives.
     */
    private LinearLayout galleryWrapper;
    private int moduleId;

    public GalleryMainView(Context context, int id) {
        this.context = context;
        this.moduleId = id;
        // The listener takes only this module's result, then goes, so the view is not kept
        // after its gallery is shown.
        AppsCube.getInstance().getAppsCubeManager().getInformationManager().onGalleryLoaded.add(new SignalListener<GalleryLoader.Result>() {
            @Override
            public void onSignal(GalleryLoader.Result result) {
                // The signal is shared by all gallery views, so results for other modules are
                // ignored here.
                if (result.id != moduleId) return;
                AppsCube.getInstance().getAppsCubeManager().getInformationManager().onGalleryLoaded.remove(this);
                addViews(result.views);
            }
        });
    }

    public View getView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = inflater.inflate(R.layout.gallery_main, null);

        galleryWrapper = (LinearLayout) newView.findViewById(R.id.galleryWrapper);

        // Starts the load; its views come back through the onGalleryLoaded listener registered in
        // the constructor.
        AppsCube.getInstance().getAppsCubeManager().getInformationManager().loadGallery(moduleId);

        return newView;
    }

    private void addViews(ArrayList<View> views) {
        // Any views already in the wrapper are cleared, so a repeated result replaces the gallery
        // instead of adding to it.
        if (galleryWrapper.getChildCount() > 0) {
            galleryWrapper.removeAllViews();
        }

        for (View v : views) {
            // An Android view can have only one parent, and addView throws if it already has one.
            // Delivered views still attached elsewhere are detached first.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            galleryWrapper.addView(v);
        }

    }

}
