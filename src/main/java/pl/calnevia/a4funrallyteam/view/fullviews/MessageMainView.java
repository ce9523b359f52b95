/*
 * Builds the full-screen news view for one stored information record. It reuses the offer layout,
 * replaces its header text with "Aktualności" and colours the text from the custom view theme. It
 * then marks the record read and fills in the title, a description with clickable links, and the
 * record's main image. When the image cannot be used, it falls back to a bundled drawable.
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
 * widok aktualnoci
 */
public class MessageMainView {
    private int id;

    private Context context;

    /**
     * Only stores the id and context; nothing is loaded until getView is called.
     */
    public MessageMainView(int id, Context context) {
        this.id = id;
        this.context = context;
    }

    public View getView() {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = inflater.inflate(R.layout.offert_main, null);

        InformationForAll item = AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(id);
        Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;

        ((TextView)newView.findViewById(R.id.textView1)).setTextColor(DrawableUtils
                .getColor(other.titleColor));
        ((TextView)newView.findViewById(R.id.textView1)).setText("Aktualności");

        // Every call to getView marks the record as read.
        AppsCube.getInstance().getAppsCubeManager().getInformationManager().setWasRead(item);

        TextView titleTv = (TextView) newView.findViewById(R.id.offertTitle);
        TextView descTv = (TextView) newView.findViewById(R.id.offertDesc);
        ImageView imageIv = (ImageView) newView.findViewById(R.id.offertImage);

        // Unlike the offer view, the title here uses the subtitle colour, because the header above
        // it carries the title colour.
        titleTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));
        descTv.setTextColor(DrawableUtils.getColor(other.textColor));
        titleTv
                .setText(item.getTitle());

        descTv.setText(item.getDescription());
        descTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The image name is checked for null before its length. A missing name and an unreadable
        // file both end in the same default messages_image drawable, so the ImageView is never
        // left empty.
        if (item.getMainImage() != null && item.getMainImage().length() > 0) {

            // The path is folder + "p" + global id + "/" + file name. For example, id 7 and
            // "m.png" give "<folder>p7/m.png".
            String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context)
                    + "p" + item.getGlobal_id()+ "/" +item.getMainImage();

            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                imageIv.setImageBitmap(DrawableUtils.getResizetBitmap(bmp, context));
            } else {
                imageIv.setImageDrawable(context.getResources().getDrawable(R.drawable.messages_image));
            }
        } else {
            imageIv.setImageDrawable(context.getResources().getDrawable(R.drawable.messages_image));
        }

        return newView;
    }

}
