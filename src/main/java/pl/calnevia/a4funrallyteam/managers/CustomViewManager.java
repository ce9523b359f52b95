/*
 * Holds the currently loaded CustomView and parses it in the background, announcing the outcome
 * through onLoadedCustomView. The other public signals are shared event channels between views for
 * footer, menu, sync, dialog and gallery events. A map keyed by the constant 1 holds the pending
 * parse task. So at most one parse runs at a time, and calls made while it runs are ignored.
 */
package pl.calnevia.a4funrallyteam.managers;

import java.io.InputStream;
import java.util.HashMap;

import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.tasks.CustomViewParserTask;
import pl.calnevia.a4funrallyteam.view.FooterItemView;
import pl.calnevia.a4funrallyteam.view.ModuleGalleryItemView;

import tech.cyrora.AsyncTask;
import tech.obvara.Signal;

public class CustomViewManager {

    CustomView customView;
    InputStream open;

    public Signal<CustomView> onLoadedCustomView = new Signal<CustomView>();
    private HashMap<Integer, AsyncTask<Void, Void, CustomViewParserTask.Result>> _parseCustomViewTask = new HashMap<Integer, AsyncTask<Void, Void, CustomViewParserTask.Result>>();

    public Signal<FooterItemView.FooterItemType> onFooterListener = new Signal<FooterItemView.FooterItemType>();

    public Signal<pl.calnevia.a4funrallyteam.model.Module> onMenuItemListener = new Signal<pl.calnevia.a4funrallyteam.model.Module>();

    public Signal<Void> onSyncCompleted = new Signal<Void>();

    public Signal<Void> onDialogListener = new Signal<Void>();

    public Signal<ModuleGalleryItemView.ModuleIdWithPosition> gallery = new Signal<ModuleGalleryItemView.ModuleIdWithPosition>();

    public CustomView getCustomView() {
        return customView;
    }

    public void setCustomView(CustomView customView) {
        this.customView = customView;
    }

    synchronized public void parseCustomView() {

        AsyncTask<Void, Void, CustomViewParserTask.Result> task;
        // Key 1 is the only key used, so the map acts as a single slot for the running parse.
        task = _parseCustomViewTask.get(1);

        if (task == null) {

            task = new CustomViewParserTask() {

                @Override
                protected void onPostExecute(CustomViewParserTask.Result result) {

                    synchronized (CustomViewManager.this) {

                        // SUCCESS replaces the stored view and sends it. FAILED sends null and
                        // keeps the previously stored view. A status other than these sends
                        // nothing.
                        if (result.status == CustomViewParserTask.Result.Status.SUCCESS) {

                            CustomViewManager.this.setCustomView(result.customView);
                            onLoadedCustomView.dispatch(result.customView);

                        } else if (result.status == CustomViewParserTask.Result.Status.FAILED) {

                            onLoadedCustomView.dispatch(null);

                        }

                        // Clearing the slot after dispatch is what lets the next parseCustomView
                        // call start a new task.
                        _parseCustomViewTask.remove(1);

                    }

                }

            };

            _parseCustomViewTask.put(1, task);
            task.execute(null);

        }

    }

}
