/*
 * Builds a business-card view from the card and styling models held by the AppsCube singleton, and
 * makes each visible entry tappable. getView inflates the layout, colours every text with the
 * title colour, and hides the logo when its bitmap cannot be loaded. It also hides each phone,
 * mail or web row whose string is empty, and copies each shown value into a field. The shared
 * click listeners read those fields when tapped, so getView must run first. Every launch adds
 * FLAG_ACTIVITY_NEW_TASK so it can start from any Context, and address taps go through the static
 * launchGoogleMaps.
 */
package pl.calnevia.a4funrallyteam.view.visitingCardViews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

public class VisitingDataView
{
    /**
     * Serves three purposes: inflating the layout, loading asset bitmaps, and starting every
     * intent the listeners fire.
     */
    private Context context;

    public VisitingDataView(Context context)
    {
        this.context = context;
    }

    public View getView()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the returned view is unattached, and the root's layout parameters are
        // not resolved against any container.
        View view = inflater.inflate(R.layout.visiting_data, null);

        // Declared final so the address listeners can capture it; they read lat and lon at tap
        // time.
        final VisitingCard visitingCard = AppsCube.getInstance().getAppsCubeManager().getVisitingCardManager().getVisitingCard();
        CustomView customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
        // Its titleColor is applied to the title, both address lines and every contact text below.
        Other other = customView.other;

        TextView titleTv = (TextView) view.findViewById(R.id.visitTitleTv);
        TextView addres1Tv = (TextView) view.findViewById(R.id.visitAddresOneTv);
        TextView addres2Tv = (TextView) view.findViewById(R.id.visitAddresTwoTv);
        TextView phone1Tv = (TextView) view.findViewById(R.id.visitPhoneOneTv);
        TextView phone2Tv = (TextView) view.findViewById(R.id.visitPhoneTwoTv);
        TextView phone3Tv = (TextView) view.findViewById(R.id.visitPhoneThreeTv);
        TextView mailTv = (TextView) view.findViewById(R.id.visitMailTv);
        TextView webTv = (TextView) view.findViewById(R.id.visitWebTv);

        LinearLayout phone1Ll = (LinearLayout) view.findViewById(R.id.visitPhoneOneLl);
        LinearLayout phone2Ll = (LinearLayout) view.findViewById(R.id.visitPhoneTwoLl);
        LinearLayout phone3Ll = (LinearLayout) view.findViewById(R.id.visitPhoneThreeLl);
        LinearLayout mailLl = (LinearLayout) view.findViewById(R.id.visitMailLl);
        LinearLayout webLl = (LinearLayout) view.findViewById(R.id.visitWebLl);


        ImageView imageIv = (ImageView) view.findViewById(R.id.visitImageTv);
        ImageView markerIv = (ImageView) view.findViewById(R.id.visitMarkerIv);
        ImageView phone1Iv = (ImageView) view.findViewById(R.id.visitPhoneOneIv);
        ImageView phone2Iv = (ImageView) view.findViewById(R.id.visitPhoneTwoIv);
        ImageView phone3Iv = (ImageView) view.findViewById(R.id.visitPhoneThreeIv);
        ImageView mailIv = (ImageView) view.findViewById(R.id.visitMailIv);
        ImageView webIv = (ImageView) view.findViewById(R.id.visitWebIv);


        titleTv.setTextColor(DrawableUtils.getColor(other.titleColor));

        // Joins zip, city and street with single spaces; for example "11-111", "Town" and "Road 2"
        // give "11-111 Town Road 2". A null field would show as the text "null".
        final String addres1 = visitingCard.zip + " " + visitingCard.city + " " + visitingCard.street;
        final String addres2 = visitingCard.country;

        addres1Tv.setText(addres1);
        addres2Tv.setText(addres2);

        addres1Tv.setTextColor(DrawableUtils.getColor(other.titleColor));
        addres2Tv.setTextColor(DrawableUtils.getColor(other.titleColor));

        addres1Tv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both address lines open the same map point, labelled "Lokalizacja".
                launchGoogleMaps(context, visitingCard.lat, visitingCard.lon, "Lokalizacja");
            }
        });

        addres2Tv.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                launchGoogleMaps(context, visitingCard.lat, visitingCard.lon, "Lokalizacja");
            }
        });

        // The logo uses a different loader than the icons. A null result sets the view to GONE, so
        // it takes no space in the layout.
        Bitmap bmpImage = PathUtils.getBitmapVisitingFromAsset(visitingCard.logo, "", context);
        if (bmpImage != null)
        {
            imageIv.setImageBitmap(DrawableUtils.getResizetBitmap(bmpImage, context));
        } else
        {
            imageIv.setVisibility(View.GONE);
        }

        // The marker icon is optional; if it fails to load, the marker view keeps whatever the
        // layout gives it.
        Bitmap bmpMarker = PathUtils.getBitmapFromAsset(customView.businessCard.icon.marker,"",context);

        if (bmpMarker != null)
        {
            markerIv.setImageBitmap(DrawableUtils.getAdaptedBitmap(bmpMarker, context));
        }

        // A row is shown only for a non-empty string, and an empty one hides the whole
        // LinearLayout. A null phone1 would throw NullPointerException here, so the model must
        // supply empty strings instead.
        if (visitingCard.phone1.length() > 0)
        {
            phone1Tv.setText(visitingCard.phone1);
            phone1Tv.setTextColor(DrawableUtils.getColor(other.titleColor));
            // The listener is an instance field rather than a closure over this call, so the
            // number it dials must be stored in a field.
            phone1 = visitingCard.phone1;

            Bitmap bmp = PathUtils.getBitmapFromAsset(customView.businessCard.icon.mobile,"",context);

            if (bmp != null)
            {
                phone1Iv.setImageBitmap(DrawableUtils.getAdaptedBitmap(bmp, context));
            }

            // The text, the icon and the row container share one listener, so a tap anywhere on
            // the row dials.
            phone1Tv.setOnClickListener(phone1CallListener);
            phone1Iv.setOnClickListener(phone1CallListener);
            phone1Ll.setOnClickListener(phone1CallListener);

        } else
        {
            phone1Ll.setVisibility(View.GONE);
        }

        // Same pattern as the first phone, reusing the mobile icon and its own field and listener.
        if (visitingCard.phone2.length() > 0)
        {
            phone2Tv.setText(visitingCard.phone2);
            phone2Tv.setTextColor(DrawableUtils.getColor(other.titleColor));
            phone2 = visitingCard.phone2;

            Bitmap bmp = PathUtils.getBitmapFromAsset(customView.businessCard.icon.mobile,"",context);

            if (bmp != null)
            {
                phone2Iv.setImageBitmap(DrawableUtils.getAdaptedBitmap(bmp, context));
            }

            phone2Tv.setOnClickListener(phone2CallListener);
            phone2Iv.setOnClickListener(phone2CallListener);
            phone2Ll.setOnClickListener(phone2CallListener);

        } else
        {
            phone2Ll.setVisibility(View.GONE);
        }

        // Third phone row, handled exactly like the first two.
        if (visitingCard.phone3.length() > 0)
        {
            phone3Tv.setText(visitingCard.phone3);
            phone3Tv.setTextColor(DrawableUtils.getColor(other.titleColor));
            phone3 = visitingCard.phone3;

            Bitmap bmp = PathUtils.getBitmapFromAsset(customView.businessCard.icon.mobile,"",context);

            if (bmp != null)
            {
                phone3Iv.setImageBitmap(DrawableUtils.getAdaptedBitmap(bmp, context));
            }

            phone3Tv.setOnClickListener(phone3CallListener);
            phone3Iv.setOnClickListener(phone3CallListener);
            phone3Ll.setOnClickListener(phone3CallListener);

        } else
        {
            phone3Ll.setVisibility(View.GONE);
        }

        // The mail row uses the mail icon; a tap opens a mail composer addressed to the stored
        // email.
        if (visitingCard.email.length() > 0)
        {
            mailTv.setText(visitingCard.email);
            mailTv.setTextColor(DrawableUtils.getColor(other.titleColor));
            email = visitingCard.email;

            Bitmap bmp = PathUtils.getBitmapFromAsset(customView.businessCard.icon.mail,"",context);

            if (bmp != null)
            {
                mailIv.setImageBitmap(DrawableUtils.getAdaptedBitmap(bmp, context));
            }

            mailTv.setOnClickListener(emailListener);
            mailIv.setOnClickListener(emailListener);
            mailLl.setOnClickListener(emailListener);

        } else
        {
            mailLl.setVisibility(View.GONE);
        }

        // The web row uses the web icon; the stored website may lack a scheme, which the listener
        // adds on tap.
        if (visitingCard.website.length() > 0)
        {
            webTv.setText(visitingCard.website);
            webTv.setTextColor(DrawableUtils.getColor(other.titleColor));
            web = visitingCard.website;

            Bitmap bmp = PathUtils.getBitmapFromAsset(customView.businessCard.icon.web,"",context);

            if (bmp != null)
            {
                webIv.setImageBitmap(DrawableUtils.getAdaptedBitmap(bmp, context));
            }

            webTv.setOnClickListener(websiteListener);
            webIv.setOnClickListener(websiteListener);
            webLl.setOnClickListener(websiteListener);

        } else
        {
            webLl.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer. Without the CALL_PHONE
     * permission, startActivity throws SecurityException.
     */
    private OnClickListener phone1CallListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // For example, phone1 "123456789" becomes the URI "tel:123456789".
            callIntent.setData(Uri.parse("tel:" + phone1));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        }
    };

    private OnClickListener phone2CallListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phone2));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        }
    };

    private OnClickListener phone3CallListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phone3));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        }
    };

    private OnClickListener emailListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // EXTRA_EMAIL takes an array of recipients; here it holds only the one stored address.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            // The message/rfc822 type limits the choice to apps that handle mail messages.
            emailIntent.setType("message/rfc822");
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser wraps the send intent in a new intent, so NEW_TASK must be added to the
            // chooser as well. The flag on the inner intent does not apply to the chooser
            // activity.
            context.startActivity(Intent.createChooser(emailIntent, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    };

    private OnClickListener websiteListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (!web.startsWith("http://") && !web.startsWith("https://"))
                web = "http://" + web;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        }
    };


    /**
     * Set only by getView for rows that are shown, and null before it runs. Hidden rows never get
     * a listener, so their null field is never read.
     */
    private String phone1;
    private String phone2;
    private String phone3;
    private String email;
    private String web;


    /**
     * Static, so other screens can open a map point without building this view.
     */
    public static void launchGoogleMaps(Context context, double latitude, double longitude, String name)
    {

        // The q part places a labelled pin at the point. For example, 52.5, 21.0 and "Lokalizacja"
        // give "geo:52.5,21.0?q=52.5,21.0(Lokalizacja)". The name is appended without encoding.
        String geoUri = "geo:" + Double.toString(latitude) + "," + Double.toString(longitude) + "?q=" + Double.toString(latitude) + "," + Double.toString(longitude) + "(" + name + ")";
        Uri uri = Uri.parse(geoUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the caller may pass a non-Activity Context, such as the one used by this
        // view.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }
}
