/*
 * Builds the full-screen offer view for one stored information record. It loads the record from
 * the database, marks it read, and shows the title in the theme's title colour and the description
 * in its text colour, with clickable links. If the record names a main image, the image is decoded
 * from the record's folder, resized and shown. If no image is named, the ImageView is hidden.
 */
package pl.calnevia.a4funrallyteam.view.fullviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

/**
 * Widok oferty.
 */
public class OffertMainView {
    private int id;

    private Context context;

    public OffertMainView(int id, Context context) {
        this.id = id;
        this.context = context;
    }

    public View getView() {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = inflater.inflate(R.layout.offert_main, null);

        InformationForAll item = AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(id);
        Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;

        // Every call to getView marks the record as read, before any content is set.
        AppsCube.getInstance().getAppsCubeManager().getInformationManager().setWasRead(item);

        TextView titleTv = (TextView) newView.findViewById(R.id.offertTitle);
        TextView descTv = (TextView) newView.findViewById(R.id.offertDesc);
        ImageView imageIv = (ImageView) newView.findViewById(R.id.offertImage);

        titleTv.setTextColor(DrawableUtils.getColor(other.titleColor));
        descTv.setTextColor(DrawableUtils.getColor(other.textColor));
        titleTv
                .setText(item.getTitle());

        descTv.setText(item.getDescription());
        descTv.setMovementMethod(LinkMovementMethod.getInstance());
        // An empty image name hides the ImageView. A named file that fails to decode leaves the
        // ImageView visible with its layout default, since there is no fallback drawable here.
        if (item.getMainImage().length() > 0) {

            // The path is folder + "p" + global id + "/" + file name. For example, id 3 and
            // "o.jpg" give "<folder>p3/o.jpg".
            String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context)
                    + "p" + item.getGlobal_id()+ "/" +item.getMainImage();
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if(bmp != null){
                imageIv.setImageBitmap(DrawableUtils.getResizetBitmap(bmp, context));
            }
        } else {
            imageIv.setVisibility(View.GONE);
        }

        return newView;
    }

}
