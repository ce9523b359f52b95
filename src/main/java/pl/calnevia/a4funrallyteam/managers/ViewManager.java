/*
 * Starts background loads for QR codes, images, the visiting-card data and each section of a
 * visiting card, and announces each finished load on a public signal. Every kind of load has its
 * own signal, a map of loads still running and a synchronized method; all of them follow the same
 * steps. The method looks up the request key in its map and, if no load for that key is running,
 * creates a loader, stores it under the key and starts it. When the loader finishes, its callback
 * takes the same lock, dispatches the result on the signal and removes the map entry, so the key
 * can be loaded again. Callers subscribe to the signal and then call the load method; a repeated
 * request while a load is running returns at once and waits for the same dispatch.
 */
package pl.calnevia.a4funrallyteam.managers;

import java.util.HashMap;

import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.tasks.AttractionTitleLoader;
import pl.calnevia.a4funrallyteam.tasks.AttractionViewLoader;
import pl.calnevia.a4funrallyteam.tasks.BusinessTitleViewLoader;
import pl.calnevia.a4funrallyteam.tasks.BusinessViewLoader;
import pl.calnevia.a4funrallyteam.tasks.ContactTitleLoader;
import pl.calnevia.a4funrallyteam.tasks.ContactViewLoader;
import pl.calnevia.a4funrallyteam.tasks.ImageLoaderTask;
import pl.calnevia.a4funrallyteam.tasks.QRCodeLoader;
import pl.calnevia.a4funrallyteam.tasks.TransportTitleLoader;
import pl.calnevia.a4funrallyteam.tasks.TransportViewLoader;
import pl.calnevia.a4funrallyteam.tasks.VisitingDataLoader;
import pl.calnevia.a4funrallyteam.tasks.VisitingGalleryLoader;

import tech.cyrora.AsyncTask;
import tech.obvara.Signal;

/**
 * One monitor, the ViewManager instance, guards every task map: the load methods are synchronized
 * and each completion callback synchronizes on ViewManager.this. Listeners are therefore called
 * while that lock is held, and if a listener starts another load it re-enters the monitor without
 * blocking.
 */
public class ViewManager {

    // LOADERS

    // QR CODE
    public Signal<QRCodeLoader.Result> onLoadQrCode = new Signal<QRCodeLoader.Result>();
    /**
     * Holds only QR loads still in progress, keyed by the text being encoded. An entry is added
     * just before the task starts and removed when its result is dispatched.
     */
    public HashMap<String, AsyncTask<String, Void, QRCodeLoader.Result>> _onloadQrCodeLoaderTasks
            = new HashMap<String, AsyncTask<String, Void, QRCodeLoader.Result>>();

    /**
     * Requests a QR code for the given text. If a load for the same string is already in the map,
     * nothing new starts and the caller receives the result of that load through onLoadQrCode.
     */
    public synchronized void loadQrCode(String qrcodeText){

        AsyncTask<String, Void, QRCodeLoader.Result> localTask = _onloadQrCodeLoaderTasks.get(qrcodeText);

        // A missing entry means no load is running for this text. Either it was never requested or
        // its last result has already been dispatched and removed.
        if (localTask==null){
            QRCodeLoader loader = new QRCodeLoader(){
                @Override
                protected void onPostExecute(QRCodeLoader.Result result) {
                    // The callback needs the same lock as loadQrCode so it never changes the map
                    // while a load method is checking or filling it.
                    synchronized (ViewManager.this) {
                        // The result is dispatched before its entry is removed. A listener that
                        // asks for the same text again during dispatch still finds the entry and
                        // starts nothing.
                        onLoadQrCode.dispatch(result);
                        // The entry is removed by the text the result carries, not by the captured
                        // argument. The loader must return the same string it was given; otherwise
                        // the entry stays and later requests for that text never start a load.
                        _onloadQrCodeLoaderTasks.remove(result.text);
                    }
                }
            };
            // The task is registered before execute so the entry already exists whenever the
            // completion callback looks for it to remove it.
            _onloadQrCodeLoaderTasks.put(qrcodeText , loader);
            loader.execute(qrcodeText);
        }
    }



    // IMAGE
    public Signal<ImageLoaderTask.Result> _onLoadImage = new Signal<ImageLoaderTask.Result>();
    /**
     * Holds image loads still running, keyed by image name. This map is separate from the QR map,
     * so the same string can be loading in both at once.
     */
    public HashMap<String, AsyncTask<String, Void, ImageLoaderTask.Result>> _onloadImageTasks
            = new HashMap<String, AsyncTask<String, Void, ImageLoaderTask.Result>>();

    /**
     * Same dedup pattern as loadQrCode. A second request for an image name already in progress
     * only waits for the _onLoadImage dispatch of the first load.
     */
    public synchronized void loadImage(String imageName){

        AsyncTask<String, Void, ImageLoaderTask.Result> localTask = _onloadImageTasks.get(imageName);

        if (localTask==null){
            ImageLoaderTask loader = new ImageLoaderTask(){
                @Override
                protected void onPostExecute(ImageLoaderTask.Result result) {
                    synchronized (ViewManager.this) {
                        _onLoadImage.dispatch(result);
                        // The map is cleared by result.imageName, so the loader has to echo the
                        // name it received for the key to become loadable again.
                        _onloadImageTasks.remove(result.imageName);
                    }
                }
            };
            _onloadImageTasks.put(imageName , loader);
            loader.execute(imageName);
        }
    }


    // VISITING DATA
    public Signal<VisitingDataLoader.Result> onloadVisitingData = new Signal<VisitingDataLoader.Result>();
    /**
     * Keyed by VisitingCard objects, so two requests count as the same load only if the card
     * type's equals and hashCode say so. If those are not overridden, only the identical instance
     * is treated as a duplicate.
     */
    public HashMap<VisitingCard, AsyncTask<VisitingCard, Void, VisitingDataLoader.Result>> _onLoadVisitingDataTasks
            = new HashMap<VisitingCard, AsyncTask<VisitingCard, Void, VisitingDataLoader.Result>>();

    /**
     * Starts loading the data for one card unless a load for an equal card is already running. The
     * result arrives on onloadVisitingData.
     */
    public synchronized void loadVisitingData(VisitingCard visitingCard){

        AsyncTask<VisitingCard, Void, VisitingDataLoader.Result> localTask = _onLoadVisitingDataTasks.get(visitingCard);

        if (localTask==null){
            VisitingDataLoader loader = new VisitingDataLoader(){
                @Override
                protected void onPostExecute(VisitingDataLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingData.dispatch(result);
                        // Removal uses result.visitingCard. It must be equal to the card that was
                        // passed in, or the entry remains and blocks later loads of that card.
                        _onLoadVisitingDataTasks.remove(result.visitingCard);
                    }
                }
            };
            _onLoadVisitingDataTasks.put(visitingCard , loader);
            loader.execute(visitingCard);
        }
    }


    // VISITING BUSINESS TITLE
    public Signal<BusinessTitleViewLoader.Result> onloadVisitingBusinessTitle = new Signal<BusinessTitleViewLoader.Result>();
    /**
     * Business title loads in progress, keyed by title text. Each title kind (business, contact,
     * attraction, transport) has its own map, so the same title string can load under several
     * kinds at once.
     */
    public HashMap<String, AsyncTask<String, Void, BusinessTitleViewLoader.Result>> _onLoadVisitingBusinessTitleTasks
            = new HashMap<String, AsyncTask<String, Void, BusinessTitleViewLoader.Result>>();

    /**
     * Loads the business section title. Duplicate calls with the same title while it is loading
     * are ignored.
     */
    public synchronized void loadVisitingBusinessTitle(String title){

        AsyncTask<String, Void, BusinessTitleViewLoader.Result> localTask = _onLoadVisitingBusinessTitleTasks.get(title);

        if (localTask==null){
            BusinessTitleViewLoader loader = new BusinessTitleViewLoader(){
                @Override
                protected void onPostExecute(BusinessTitleViewLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingBusinessTitle.dispatch(result);
                        // The title stored in the result is the key removed here, so the loader
                        // must return its input title unchanged.
                        _onLoadVisitingBusinessTitleTasks.remove(result.title);
                    }
                }
            };
            _onLoadVisitingBusinessTitleTasks.put(title , loader);
            loader.execute(title);
        }
    }


    // VISITING CONTACT TITLE
    public Signal<ContactTitleLoader.Result> onloadVisitingContactTitle = new Signal<ContactTitleLoader.Result>();
    public HashMap<String, AsyncTask<String, Void, ContactTitleLoader.Result>> _onLoadVisitingContactTitleTasks
            = new HashMap<String, AsyncTask<String, Void, ContactTitleLoader.Result>>();

    /**
     * Contact title counterpart of loadVisitingBusinessTitle. Its results appear only on
     * onloadVisitingContactTitle.
     */
    public synchronized void loadVisitingContactTitle(String title){

        AsyncTask<String, Void, ContactTitleLoader.Result> localTask = _onLoadVisitingContactTitleTasks.get(title);

        if (localTask==null){
            ContactTitleLoader loader = new ContactTitleLoader(){
                @Override
                protected void onPostExecute(ContactTitleLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingContactTitle.dispatch(result);
                        _onLoadVisitingContactTitleTasks.remove(result.title);
                    }
                }
            };
            _onLoadVisitingContactTitleTasks.put(title , loader);
            loader.execute(title);
        }
    }


    // VISITING ATTRACTION TITLE
    public Signal<AttractionTitleLoader.Result> onloadVisitingAttractionTitle = new Signal<AttractionTitleLoader.Result>();
    public HashMap<String, AsyncTask<String, Void, AttractionTitleLoader.Result>> _onLoadVisitingAttractionTitleTasks
            = new HashMap<String, AsyncTask<String, Void, AttractionTitleLoader.Result>>();

    /**
     * Attraction title counterpart of loadVisitingBusinessTitle. It is deduplicated per title
     * within this map only.
     */
    public synchronized void loadVisitingAttractionTitle(String title){

        AsyncTask<String, Void, AttractionTitleLoader.Result> localTask = _onLoadVisitingAttractionTitleTasks.get(title);

        if (localTask==null){
            AttractionTitleLoader loader = new AttractionTitleLoader(){
                @Override
                protected void onPostExecute(AttractionTitleLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingAttractionTitle.dispatch(result);
                        _onLoadVisitingAttractionTitleTasks.remove(result.title);
                    }
                }
            };
            _onLoadVisitingAttractionTitleTasks.put(title , loader);
            loader.execute(title);
        }
    }

    // VISITING TRANSPORT TITLE
    public Signal<TransportTitleLoader.Result> onloadVisitingTransportTitle = new Signal<TransportTitleLoader.Result>();
    public HashMap<String, AsyncTask<String, Void, TransportTitleLoader.Result>> _onLoadVisitingTransportTitleTasks
            = new HashMap<String, AsyncTask<String, Void, TransportTitleLoader.Result>>();

    /**
     * Transport title counterpart of loadVisitingBusinessTitle. Its entries are cleared by
     * result.title after dispatch.
     */
    public synchronized void loadVisitingTransportTitle(String title){

        AsyncTask<String, Void, TransportTitleLoader.Result> localTask = _onLoadVisitingTransportTitleTasks.get(title);

        if (localTask==null){
            TransportTitleLoader loader = new TransportTitleLoader(){
                @Override
                protected void onPostExecute(TransportTitleLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingTransportTitle.dispatch(result);
                        _onLoadVisitingTransportTitleTasks.remove(result.title);
                    }
                }
            };
            _onLoadVisitingTransportTitleTasks.put(title , loader);
            loader.execute(title);
        }
    }


    // VISITING BUSINESSES
    public Signal<BusinessViewLoader.Result> onloadVisitingBusinesses = new Signal<BusinessViewLoader.Result>();
    /**
     * Keyed by Business entries of a card. Matching depends on VisitingCard.Business equality,
     * just as the card map depends on VisitingCard.
     */
    public HashMap<VisitingCard.Business, AsyncTask<VisitingCard.Business, Void, BusinessViewLoader.Result>> _onloadVisitingBusinessesTasks
            = new HashMap<VisitingCard.Business, AsyncTask<VisitingCard.Business, Void, BusinessViewLoader.Result>>();

    /**
     * Loads the view for one business entry. A list of businesses calls this once per item, and
     * each item is tracked and announced separately on onloadVisitingBusinesses.
     */
    public synchronized void loadVisitingBusiness(VisitingCard.Business business){

        AsyncTask<VisitingCard.Business, Void, BusinessViewLoader.Result> localTask = _onloadVisitingBusinessesTasks.get(business);

        if (localTask==null){
            BusinessViewLoader loader = new BusinessViewLoader(){
                @Override
                protected void onPostExecute(BusinessViewLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingBusinesses.dispatch(result);
                        // result.business has to be the same or an equal object to the one
                        // executed; otherwise this removal misses and the item cannot be reloaded.
                        _onloadVisitingBusinessesTasks.remove(result.business);
                    }
                }
            };
            _onloadVisitingBusinessesTasks.put(business , loader);
            loader.execute(business);
        }
    }


    // VISITING ATTRACTIONS
    public Signal<AttractionViewLoader.Result> onloadVisitingAttractions = new Signal<AttractionViewLoader.Result>();
    public HashMap<VisitingCard.Attraction, AsyncTask<VisitingCard.Attraction, Void, AttractionViewLoader.Result>> _onloadVisitingAttractionsTasks
            = new HashMap<VisitingCard.Attraction, AsyncTask<VisitingCard.Attraction, Void, AttractionViewLoader.Result>>();

    /**
     * Per-attraction view load, with the same dedup and release rules as loadVisitingBusiness.
     */
    public synchronized void loadVisitingAttraction(VisitingCard.Attraction attraction){

        AsyncTask<VisitingCard.Attraction, Void, AttractionViewLoader.Result> localTask = _onloadVisitingAttractionsTasks.get(attraction);

        if (localTask==null){
            AttractionViewLoader loader = new AttractionViewLoader(){
                @Override
                protected void onPostExecute(AttractionViewLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingAttractions.dispatch(result);
                        _onloadVisitingAttractionsTasks.remove(result.attraction);
                    }
                }
            };
            _onloadVisitingAttractionsTasks.put(attraction , loader);
            loader.execute(attraction);
        }
    }


    // VISITING CONTACTS
    public Signal<ContactViewLoader.Result> onloadVisitingContacts = new Signal<ContactViewLoader.Result>();
    public HashMap<VisitingCard.Contact, AsyncTask<VisitingCard.Contact, Void, ContactViewLoader.Result>> _onloadVisitingContactsTasks
            = new HashMap<VisitingCard.Contact, AsyncTask<VisitingCard.Contact, Void, ContactViewLoader.Result>>();

    /**
     * Per-contact view load. The entry is released by result.contact after dispatch.
     */
    public synchronized void loadVisitingContact(VisitingCard.Contact contact){

        AsyncTask<VisitingCard.Contact, Void, ContactViewLoader.Result> localTask = _onloadVisitingContactsTasks.get(contact);

        if (localTask==null){
            ContactViewLoader loader = new ContactViewLoader(){
                @Override
                protected void onPostExecute(ContactViewLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingContacts.dispatch(result);
                        _onloadVisitingContactsTasks.remove(result.contact);
                    }
                }
            };
            _onloadVisitingContactsTasks.put(contact , loader);
            loader.execute(contact);
        }
    }


    // VISITING TRANSPORTES
    public Signal<TransportViewLoader.Result> onloadVisitingTransportes = new Signal<TransportViewLoader.Result>();
    public HashMap<VisitingCard.Transport, AsyncTask<VisitingCard.Transport, Void, TransportViewLoader.Result>> _onloadVisitingTransportesTasks
            = new HashMap<VisitingCard.Transport, AsyncTask<VisitingCard.Transport, Void, TransportViewLoader.Result>>();

    /**
     * Per-transport view load. Results go to onloadVisitingTransportes and the entry is released
     * by result.transport.
     */
    public synchronized void loadVisitingTransport(VisitingCard.Transport transport){

        AsyncTask<VisitingCard.Transport, Void, TransportViewLoader.Result> localTask = _onloadVisitingTransportesTasks.get(transport);

        if (localTask==null){
            TransportViewLoader loader = new TransportViewLoader(){
                @Override
                protected void onPostExecute(TransportViewLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingTransportes.dispatch(result);
                        _onloadVisitingTransportesTasks.remove(result.transport);
                    }
                }
            };
            _onloadVisitingTransportesTasks.put(transport , loader);
            loader.execute(transport);
        }
    }



    // VISITING IMAGE GALLERY
    public Signal<VisitingGalleryLoader.Result> onloadVisitingGallery = new Signal<VisitingGalleryLoader.Result>();
    /**
     * Gallery loads in progress, keyed by VisitingCard.Image entries, which come from the card's
     * gallery array.
     */
    public HashMap<VisitingCard.Image, AsyncTask<VisitingCard.Image, Void, VisitingGalleryLoader.Result>> _onloadVisitinggalleryTask
            = new HashMap<VisitingCard.Image, AsyncTask<VisitingCard.Image, Void, VisitingGalleryLoader.Result>>();

    /**
     * Loads one gallery image entry. A second call for an equal Image while the first is loading
     * does nothing but wait for onloadVisitingGallery.
     */
    public synchronized void loadVisitingGallery(VisitingCard.Image gallery){

        AsyncTask<VisitingCard.Image, Void, VisitingGalleryLoader.Result> localTask = _onloadVisitinggalleryTask.get(gallery);

        if (localTask==null){
            VisitingGalleryLoader loader = new VisitingGalleryLoader(){
                @Override
                protected void onPostExecute(VisitingGalleryLoader.Result result) {
                    synchronized (ViewManager.this) {
                        onloadVisitingGallery.dispatch(result);
                        // The Image carried in the result is the key released here, so it must
                        // match the one passed to execute.
                        _onloadVisitinggalleryTask.remove(result.gallery);
                    }
                }
            };
            _onloadVisitinggalleryTask.put(gallery, loader);
            loader.execute(gallery);
        }
    }


}
