/*
 * Fills an information row for article lists. Title, description, end date and app name are drawn
 * in the configured text colour. A side bar turns red for unread items and blue for read ones. The
 * main image is loaded from the item's folder on local storage, scaled to an 80×60 dp thumbnail
 * and centre-cropped, and Picasso shows article_image if the load fails. The app name comes from
 * the custom view settings, not from the item.
 */
package pl.calnevia.a4funrallyteam.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

import pl.garvivo.orm.utils.Util;
import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class ArticleAdapter extends BaseCustomAdapter {

	private Context context;

	public ArticleAdapter(Context context) {
		super(context);
		Util.log("adapter construct");
		this.context = context;
	}

	@Override
	public View populateLayout(View layoutView, ScrollItem item2, int layoutType) {

		InformationForAll item = (InformationForAll) item2;

		layoutView.findViewById(R.id.wrapperItemLl);
		LinearLayout redLl = (LinearLayout) layoutView
				.findViewById(R.id.redItemLl);
		ImageView image = (ImageView) layoutView.findViewById(R.id.imageItemIv);
		TextView title = (TextView) layoutView.findViewById(R.id.bonustitleTv);
		TextView date = (TextView) layoutView.findViewById(R.id.bonusdateItemTv);
		TextView desc = (TextView) layoutView.findViewById(R.id.descItemTv);

		CustomView cv = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView();
		int textColor = DrawableUtils.getTextColor();
		title.setTextColor(textColor);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		desc.setTextColor(textColor);
		date.setTextColor(textColor);
		desc.setText(item.getShortDescription(75));
		title.setText(item.getTitle());
		// The end date is shown after the prefix "Do: ", using whatever format DateConverter
		// produces.
		date.setText("Do: " + DateConverter.convertDate(item.getDateend()));
		
		TextView appName = (TextView) layoutView.findViewById(R.id.appNameTv);
		appName.setTextColor(textColor);
		appName.setText(cv.appName);	

		// Only a was_read value of exactly 0 counts as unread. Any other value, negative ones
		// included, gives the blue bar.
		if (item.getWas_read() == 0) {
			redLl.setBackgroundColor(DrawableUtils.RED_COLOR);
		} else {
			redLl.setBackgroundColor(DrawableUtils.BLUE_COLOR);
		}

		// The path is the information folder, then "p" and the item's global id as a folder, then
		// the image name. For global id 42 and image "a.jpg" it ends in "p42/a.jpg".
		String path = AppsCube.getInstance().getAppsCubeManager()
				.getFileManager().getInformationFolder(context)
				+ "p"
				+ item.getGlobal_id() + "/" + item.getMainImage();
		// The size is converted from dp to pixels for the current screen density, so Picasso
		// decodes the file at the size it will be shown at instead of full size.
		int width = (int) DrawableUtils.convertDpToPixel(80, context);
		int height = (int) DrawableUtils.convertDpToPixel(60, context);
		Picasso.with(context).load(new File(path))
				.error(R.drawable.article_image).resize(width, height)
				.centerCrop().into(image);
		return layoutView;
	}
}
