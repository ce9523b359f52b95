/*
 * Builds the full-screen article view for the database record with the given id and marks the
 * record read while doing so. Title, description and end date are colored from the app's custom
 * theme. The main image is decoded from the record's own folder, with a bundled placeholder as
 * fallback.
 */
package pl.calnevia.a4funrallyteam.view.fullviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class ArticleMainView {
	private int id;
	private Context context;

	public ArticleMainView(int id, Context context) {
		this.id = id;
		this.context = context;
	}

	public View getView() {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.article_main_layout, null);
		InformationForAll item = AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(id);
		Other other =AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;
		// The record is marked read here, during view construction.
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().setWasRead(item);
		TextView titleTv = (TextView) view.findViewById(R.id.articleTitleTv);
		TextView descTv = (TextView) view.findViewById(R.id.articleDescriptionTv);
		TextView dateTv = (TextView) view.findViewById(R.id.articleDate);
		ImageView imageIv = (ImageView) view.findViewById(R.id.articleMainImageIv);
		titleTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));
		descTv.setTextColor(DrawableUtils.getColor(other.textColor));
		titleTv.setText(item.getTitle());
		descTv.setText(item.getDescription());
		// LinkMovementMethod makes links in the description clickable.
		descTv.setMovementMethod(LinkMovementMethod.getInstance());
		Log.d("Offert2", item.getDescription().toString());
		dateTv.setTextColor(DrawableUtils.getColor(other.subtitleColor));
		// The end date goes through DateConverter before being prefixed with its label.
		dateTv.setText("Ważne do: " + DateConverter.convertDate(item.getDateend()));
		if (item.getMainImage().length() > 0) {
			// Images sit in a subfolder of the information folder named "p" plus the global id.
			// For global id 42 and image "a.jpg", the path is the folder followed by "p42/a.jpg".
			String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + item.getGlobal_id() + "/" + item.getMainImage();
			Bitmap bmp = BitmapFactory.decodeFile(path);

			// decodeFile gives null for a missing or undecodable file, so the placeholder covers
			// that case as well as an empty image name.
			if (bmp != null) {
				imageIv.setImageBitmap(DrawableUtils.getResizetBitmap(bmp,context));
			} else {
				imageIv.setImageDrawable(context.getResources().getDrawable(R.drawable.article_image));
			}
		} else {
			imageIv.setImageDrawable(context.getResources().getDrawable(R.drawable.article_image));
		}

		return view;
	}
	
}
