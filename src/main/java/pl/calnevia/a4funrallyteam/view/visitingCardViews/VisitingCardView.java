/*
 * Builds a visiting-card screen by appending views, section by section, to one vertical container:
 * the card data, contacts, a business description with its businesses, attractions, transports and
 * finally an image gallery. The constructor registers one listener on each of ten view-manager
 * signals. getView inflates the layout, captures the card's lists and requests the first load.
 * After that, each listener appends the view it receives and requests either the next item or the
 * next section's title once its list is used up. Progress lives in per-section index fields shared
 * by the listeners, and this class requests each next item only from inside the previous result's
 * listener.
 */
package pl.calnevia.a4funrallyteam.view.visitingCardViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.layouts.VisitingCardTitleLayout;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.tasks.AttractionTitleLoader;
import pl.calnevia.a4funrallyteam.tasks.AttractionViewLoader;
import pl.calnevia.a4funrallyteam.tasks.BusinessTitleViewLoader;
import pl.calnevia.a4funrallyteam.tasks.BusinessViewLoader;
import pl.calnevia.a4funrallyteam.tasks.ContactViewLoader;
import pl.calnevia.a4funrallyteam.tasks.TransportTitleLoader;
import pl.calnevia.a4funrallyteam.tasks.TransportViewLoader;
import pl.calnevia.a4funrallyteam.tasks.VisitingDataLoader;
import pl.calnevia.a4funrallyteam.tasks.VisitingGalleryLoader;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

import tech.obvara.SignalListener;
import tech.prirarel.PagedHorizontalScrollView;

public class VisitingCardView {


    /**
     * Set only by getView; every listener appends to it, so no signal handled here may fire before
     * getView has run.
     */
    private LinearLayout wrapper;
    private Context context;
    private VisitingCard visitingCard;
    /**
     * The index fields start at zero with the object and count how many items of each section have
     * been requested, not how many views have arrived. A listener compares its index with its
     * list's size to decide between loading the next item and moving to the next section.
     */
    private int businessIndex;
    private ArrayList<VisitingCard.Business> businesses;
    private ArrayList<VisitingCard.Attraction> attractions;
    private int attractionIndex;
    private ArrayList<VisitingCard.Contact> contacts;
    private int contactIndex;
    private int transportIndex;
    private ArrayList<VisitingCard.Transport> transports;
    private ArrayList<VisitingCard.Image> galleries;
    protected static final String TAG = "VisitingCardView";
    private int galleryIndex;

    /**
     * Created lazily by the first gallery result, so a card with no images gets neither the
     * gallery title nor the scroller.
     */
    private PagedHorizontalScrollView galleryScroller;

    /**
     * Only registers listeners and loads nothing; the chain starts when getView calls
     * loadVisitingData.
     */
    public VisitingCardView(Context context) {
        this.context=context;


        // The signals are reached through a shared manager, so listeners from an earlier instance
        // would still be attached and would append to that instance's wrapper. Clearing all ten
        // first leaves only this instance's handlers, and a later instance in turn drops these.
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingData.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingBusinessTitle.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingAttractionTitle.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingContactTitle.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingAttractions.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingBusinesses.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingContacts.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingTransportTitle.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingTransportes.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingGallery.removeAll();
      

        // Entry point of the chain. For example, with two contacts the data result loads
        // contacts[0] and sets the index to 1, then the first contact result loads contacts[1] and
        // sets it to 2, and the second contact result finds 2 < 2 false and moves to the business
        // title.
        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingData
                .add(new SignalListener<VisitingDataLoader.Result>() {


                    @Override
                    public void onSignal(VisitingDataLoader.Result result) {
                        Log.d(TAG,"onloadVisitingData");
                            wrapper.addView(result.view);
                        // With an empty contact list the chain skips straight to the business
                        // section; a null list would throw here instead.
                        if(contactIndex<contacts.size()){
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingContact(contacts.get(contactIndex));
                            contactIndex++;
                        }else{
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingBusinessTitle(visitingCard.business_name);
                        }
                    }
                });

       // Same continuation as the data listener, so contacts are requested one after another until
       // the index reaches the list size.
       AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingContacts
                .add(new SignalListener<ContactViewLoader.Result>() {


                    @Override
                    public void onSignal(ContactViewLoader.Result result) {
                        Log.d(TAG,"onloadVisitingContacts");
                        wrapper.addView(result.view);
                        if(contactIndex<contacts.size()){
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingContact(contacts.get(contactIndex));
                            contactIndex++;
                        }else{
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingBusinessTitle(visitingCard.business_name);
                        }
                    }
                });

       // The description block (image and text) is inflated and added on every path, but the title
       // view in result.view is only added when there is at least one business to follow it.
       AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingBusinessTitle
                .add(new SignalListener<BusinessTitleViewLoader.Result>() {


                    @Override
                    public void onSignal(BusinessTitleViewLoader.Result result) {
                        Log.d(TAG,"onloadVisitingBusinessTitle");
                    View v = ((LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.visiting_card_desc, null);
                        // Reads the card again from the manager rather than from the visitingCard
                        // field; both come from the same getter that getView uses.
                        VisitingCard vc = AppsCube.getInstance().getAppsCubeManager().getVisitingCardManager().getVisitingCard();
                        Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;
                        ImageView businessIv = (ImageView) v.findViewById(R.id.businessIv);
                        // The image may be missing, so the null check guards the resize. A null
                        // bitmap still reaches setImageBitmap, which leaves the ImageView empty.
                        Bitmap bm = PathUtils.getBitmapVisitingFromAsset(vc.fullimage, "", context);
                        if(bm!=null) {
                            // Only bitmaps narrower than the screen are passed to the resize
                            // helper; wider ones are shown unchanged.
                            if (bm.getWidth() < DisplayUtils.getScreenWidth(context)) {
                                bm = DrawableUtils.getResizetBitmap(bm, context);
                            }
                        }
                        businessIv.setImageBitmap(bm);

                        TextView businessTitle = (TextView) v.findViewById(R.id.businessDescTv);
                        businessTitle.setTextColor(DrawableUtils.getColor(other.titleColor));
                        businessTitle.setText(vc.description);
                        wrapper.addView(v);

                        // Requests the first business and advances the index to 1; the businesses
                        // listener continues from there.
                        if(businessIndex<businesses.size()){
                            wrapper.addView(result.view);
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingBusiness(businesses.get(businessIndex));
                            businessIndex++;
                        }else{
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingAttractionTitle(visitingCard.attraction_name);
                        }
                    }                });


       AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingBusinesses
                .add(new SignalListener<BusinessViewLoader.Result>() {


                    @Override
                    public void onSignal(BusinessViewLoader.Result result) {
                        // Each business view is appended before the index check, so the last
                        // business is added on the same call that hands over to attractions.
                        wrapper.addView(result.view);
                        Log.d(TAG,"onloadVisitingBusinesses");
                        if(businessIndex<businesses.size()){
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingBusiness(businesses.get(businessIndex));
                            businessIndex++;
                        }else if(businessIndex==businesses.size()){
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingAttractionTitle(visitingCard.attraction_name);
                        }
                    }
                });

        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingAttractionTitle
                .add(new SignalListener<AttractionTitleLoader.Result>() {


                    @Override
                    public void onSignal(AttractionTitleLoader.Result result) {
                        Log.d(TAG,"onloadVisitingAttractionTitle");
                        // Like the business title, the attraction title view is appended only if
                        // an attraction will follow. Otherwise it is discarded and the transport
                        // title is requested.
                        if(attractionIndex<attractions.size()) {
                            wrapper.addView(result.view);
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingAttraction(attractions.get(attractionIndex));
                            attractionIndex++;
                        }else{
                            // The transport section's title text is this fixed string, not a field
                            // of the card.
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingTransportTitle("Transport");
                        }
                    }
                });


        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingAttractions
                .add(new SignalListener<AttractionViewLoader.Result>() {


                    @Override
                    public void onSignal(AttractionViewLoader.Result result) {
                            wrapper.addView(result.view);

                        Log.d(TAG,"onloadVisitingAttractions");
                        if(attractionIndex<attractions.size()) {
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingAttraction(attractions.get(attractionIndex));
                            attractionIndex++;
                        }else{
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingTransportTitle("Transport");
                        }
                    }
                });

        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingTransportTitle
                .add(new SignalListener<TransportTitleLoader.Result>() {


                    @Override
                    public void onSignal(TransportTitleLoader.Result result) {
                        Log.d(TAG,"onloadVisitingTransportTitle");
                        // When there are no transports, the title is dropped and the chain goes
                        // directly to the gallery, if any image exists.
                        if(transportIndex<transports.size()) {
                            wrapper.addView(result.view);
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingTransport(transports.get(transportIndex));
                            transportIndex++;
                        }else{
                            // If the gallery list is also empty, nothing is requested and the
                            // chain ends here with no further signal.
                            if(galleryIndex<galleries.size()){
                                AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingGallery(galleries.get(galleryIndex));

                            }
                        }
                    }
                });


        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingTransportes
                .add(new SignalListener<TransportViewLoader.Result>() {


                    @Override
                    public void onSignal(TransportViewLoader.Result result) {
                        wrapper.addView(result.view);
                        Log.d(TAG,"onloadVisitingTransportes");
                        if(transportIndex<transports.size()) {
                            AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingTransport(transports.get(transportIndex));
                            transportIndex++;
                        }else{
                                // Same hand-over to the gallery as in the transport title
                                // listener, so both paths start from galleries[galleryIndex],
                                // which is 0 at this point.
                                if(galleryIndex<galleries.size()){
                                    AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingGallery(galleries.get(galleryIndex));

                                }
                        }
                    }
                });

        AppsCube.getInstance().getAppsCubeManager().getViewManager().onloadVisitingGallery
                .add(new SignalListener<VisitingGalleryLoader.Result>() {


                    @Override
                    public void onSignal(VisitingGalleryLoader.Result result) {
                        Log.d(TAG,"onloadVisitingGallery");
                        // Guards against a result arriving after every image has already been
                        // requested.
                        if(galleryIndex<galleries.size()) {
                            // The first image creates the title layout and the scroller and adds
                            // them to the wrapper in that order, so the gallery sits below
                            // everything appended earlier.
                            if (galleryScroller == null) {
                                VisitingCardTitleLayout view =new VisitingCardTitleLayout(context);
                                view.setTitle(null);
                                wrapper.addView(view);
                                galleryScroller = new PagedHorizontalScrollView(
                                        context);
                                galleryScroller.setSpan(0);
                                galleryScroller.setAlwaysLoadVisiblePages(true);
                                galleryScroller.favourScroll = true;
                                galleryScroller.setBackgroundColor(Color.TRANSPARENT);
                                // The scroller spans the full screen width and has a fixed height
                                // of 300 in layout-param units (pixels).
                                LinearLayout.LayoutParams scrollerParams = new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(context), 300);
                                galleryScroller.setLayoutParams(scrollerParams);
                                wrapper.addView(galleryScroller);
                            }
                            galleryScroller.addPage(result.view);
                            // the loaded image is the one at galleryIndex, so move on before loading the next
                            galleryIndex++;
                            // Stops after the last image; no signal follows the gallery, so this
                            // is the end of the chain.
                            if(galleryIndex<galleries.size()) {
                                AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingGallery(galleries.get(galleryIndex));
                            }

                        }
                    }
                });
        
    }

    /**
     * Each call inflates a fresh layout and replaces wrapper, but the index fields keep their
     * values, so the chain continues from wherever earlier loads stopped.
     */
    public View getView(){
        View  view = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.visiting_card_layout, null);

       wrapper =(LinearLayout)view.findViewById(R.id.visitingCardWrapper);
        Log.d(TAG,"card");

       // The card and all five lists must be non-null, because the listeners call size() and get()
       // on them without checks.
       visitingCard = AppsCube.getInstance().getAppsCubeManager().getVisitingCardManager().getVisitingCard();
        businesses= visitingCard.business;
        attractions = visitingCard.attractions;
        contacts = visitingCard.contacts;
        transports = visitingCard.transport;
        galleries = visitingCard.images;
        // Fires the first request; everything else is added asynchronously by the listeners, so
        // the returned view is empty when getView returns and fills in as signals arrive.
        AppsCube.getInstance().getAppsCubeManager().getViewManager().loadVisitingData(visitingCard);
        return view;
    }
}
