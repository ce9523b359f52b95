/*
 * Coordinates work on information items. It parses an information XML template into an
 * InformationForAll and marks items read in the database. It also runs background tasks to add
 * notes, send forms, and load galleries and full-size gallery images. Each task kind has a map
 * from its input to the running task, so a second request with an equal key is ignored while the
 * first is pending. Each task's onPostExecute dispatches its result on a signal and removes its
 * own key from the map. Views listen on the public signals for clicks, saved notes, sent forms,
 * read marks and loaded galleries.
 */
package pl.calnevia.a4funrallyteam.managers;

import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.IdWithType;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.parsers.InformationParser;
import pl.calnevia.a4funrallyteam.tasks.AddNoteTask;
import pl.calnevia.a4funrallyteam.tasks.GalleryFullLoader;
import pl.calnevia.a4funrallyteam.tasks.GalleryLoader;
import pl.calnevia.a4funrallyteam.tasks.SendFormTask;
import pl.calnevia.a4funrallyteam.view.ModuleGalleryItemView;

import tech.cyrora.AsyncTask;
import tech.obvara.Signal;

@SuppressWarnings("unchecked")
public class InformationManager {

    public Signal<IdWithType> onClickedItem = new Signal<IdWithType>();
    public Signal<IdWithType> onLongClickedItem = new Signal<IdWithType>();
    private HashMap<String, AsyncTask<String, Void, AddNoteTask.Result>> _addNoteTask = new HashMap<String, AsyncTask<String, Void, AddNoteTask.Result>>();
    public Signal<Boolean> onAddedNoteSignal = new Signal<Boolean>();

    public HashMap<InformationForAll, AsyncTask<InformationForAll, Void, SendFormTask.Result>> _sendFormTasks = new HashMap<InformationForAll, AsyncTask<InformationForAll, Void, SendFormTask.Result>>();
    public Signal<SendFormTask.Result> onSendFormSignal = new Signal<SendFormTask.Result>();
    public Signal<Void> onSetWasRead = new Signal<Void>();

    public boolean isOnlyOneItem(Integer moduleId) {
        return false;
    }

    public InformationForAll parseInformationTemplate(InputStream inputStream) {

        InformationForAll informationForAll = null;

        try {

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            try {
                // Turning off external general and parameter entities keeps the parser from
                // loading outside resources the XML refers to. A parser that does not know these
                // features throws SAXException, which is swallowed so parsing still goes ahead.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // the parser does not support these features
            }
            InformationParser myInformationForAllParser = new InformationParser();

            xr.setContentHandler(myInformationForAllParser);
            // The content handler builds the result while the stream is read; its getter is called
            // only after parse returns.
            xr.parse(new InputSource(inputStream));
            informationForAll = myInformationForAllParser.getInformationForAll();

        } catch (Exception ex) {

            // Any failure, such as malformed XML or a read error, is logged and null is returned,
            // so callers must handle a null template.
            Log.e("SAXXMLParser", "SAXXMLInformationForAllParser: parse() failed. Error: " + ex);

        }

        return informationForAll;

    }

    public void setWasRead(InformationForAll informationForAll) {

        // Only items not yet read (was_read equal to 0) touch the database. Null or already-read
        // items are skipped.
        if (informationForAll != null && informationForAll.getWas_read() == 0) {

            int effect = AppsCube.getInstance().getAppsCubeManager().getDatabase()
                    .setWasRead(informationForAll.getId());

            // The signal fires only when the update changed at least one row, so an id with no
            // matching row sends nothing.
            if (effect > 0) {
                onSetWasRead.dispatch();
            }

        }

    }

    synchronized public void saveNote(String content) {

        AsyncTask<String, Void, AddNoteTask.Result> task;
        // Tasks are keyed by the note text. Saving identical text twice while the first save runs
        // starts only one task.
        task = _addNoteTask.get(content);

        if (task == null) {

            task = new AddNoteTask() {

                @Override
                protected void onPostExecute(Result result) {

                    synchronized (InformationManager.this) {

                        // Removal uses result.content, so the task must return the same text it
                        // was given for this key to be cleared.
                        _addNoteTask.remove(result.content);

                        // Only a stored note is reported as added. A failed save sends no signal,
                        // so the note stays open in the editor with its text.
                        if (result.status == Result.Status.SUCCESS) {
                            onAddedNoteSignal.dispatch(true);
                        } else if (result.status == Result.Status.FAILED) {
                        }

                    }

                }

            };

            _addNoteTask.put(content, task);
            task.execute(content);

        }

    }

    public void sendForm(InformationForAll informationForAll) {

        AsyncTask<InformationForAll, Void, SendFormTask.Result> task;
        // The lookup relies on InformationForAll's equals and hashCode: only an equal object
        // counts as the same pending form.
        task = _sendFormTasks.get(informationForAll);

        if (task == null) {

            task = new SendFormTask() {

                @Override
                protected void onPostExecute(Result result) {

                    synchronized (InformationManager.this) {

                        // Every result is dispatched unfiltered, whatever its outcome, leaving its
                        // handling to listeners.
                        onSendFormSignal.dispatch(result);
                        _sendFormTasks.remove(result.informationForAll);

                    }

                }
            };

            _sendFormTasks.put(informationForAll, task);
            task.execute(informationForAll);
        }
    }

    private HashMap<Integer, GalleryLoader> galleryLoaderTasks = new HashMap<Integer, GalleryLoader>();

    synchronized public void loadGallery(int moduleId) {

        GalleryLoader task;
        // The boxed id is both the map key and the task's parameter. The callback removes the
        // entry by result.id, so the loader must report the id it was started with.
        Integer moduleIdObj = moduleId;
        task = galleryLoaderTasks.get(moduleIdObj);

        if (task == null) {

            task = new GalleryLoader() {
                @Override
                protected void onPostExecute(Result result) {

                    synchronized (InformationManager.this) {

                        // The result is sent before the entry is removed, so a listener that asks
                        // for the same module again within dispatch is still ignored.
                        onGalleryLoaded.dispatch(result);
                        galleryLoaderTasks.remove(result.id);

                    }

                }
            };

            galleryLoaderTasks.put(moduleIdObj, task);
            task.execute(moduleIdObj);

        }

    }

    public Signal<GalleryLoader.Result> onGalleryLoaded = new Signal<GalleryLoader.Result>();
    private HashMap<ModuleGalleryItemView.ModuleIdWithPosition, GalleryFullLoader> galleryFullLoaderTasks = new HashMap<ModuleGalleryItemView.ModuleIdWithPosition, GalleryFullLoader>();
    public Signal<GalleryFullLoader.Result> onGalleryFullLoaded = new Signal<GalleryFullLoader.Result>();

    public void loadFullGallery(ModuleGalleryItemView.ModuleIdWithPosition moduleIdWithPosition) {

        GalleryFullLoader task;
        // Full-size loads are deduplicated by ModuleIdWithPosition equality.
        task = galleryFullLoaderTasks.get(moduleIdWithPosition);

        if (task == null) {

            task = new GalleryFullLoader() {
                @Override
                protected void onPostExecute(Result result) {

                    synchronized (InformationManager.this) {

                        onGalleryFullLoaded.dispatch(result);
                        // Removal uses result.moduleIdWithPosition, which must equal the key the
                        // task was started with for later requests to run.
                        galleryFullLoaderTasks.remove(result.moduleIdWithPosition);

                    }

                }
            };

            galleryFullLoaderTasks.put(moduleIdWithPosition, task);
            task.execute(moduleIdWithPosition);

        }

    }

}
