/*
 * Builds one attraction entry of a visiting card from the shared "more" layout. The title and
 * description come from the attraction, and its first image is loaded from the visiting-card
 * assets. Both texts are coloured with the title colour of the current custom view theme. When the
 * image cannot be loaded, its view is removed from the layout, so the entry shows text only.
 */
package pl.calnevia.a4funrallyteam.view.visitingCardViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

public class AttractionItemView {

	private Context context;
	private VisitingCard.Attraction attractions;

	public AttractionItemView(Context context, VisitingCard.Attraction attractions) {
		this.context = context;
		this.attractions = attractions;
	}

	public View getView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.more, null);

		TextView title = (TextView) view.findViewById(R.id.moreTitleTv);
		ImageView image = (ImageView) view.findViewById(R.id.moreIv);
		TextView desc = (TextView) view.findViewById(R.id.moreDescTv);
		
		title.setText(attractions.title);
		
		Log.d("Wizytowka",attractions.image1+" obrazek");

		// A null bitmap from the asset loader sends control to the branch that hides the image
		// view.
		Bitmap bmpImage = PathUtils.getBitmapVisitingFromAsset(
				attractions.image1, "",context);

		if (bmpImage != null) {
			// Only bitmaps narrower than the screen go through getResizetBitmap. A 600 px wide
			// image on a 1080 px screen is resized, while a 1200 px one is shown as loaded.
			if (bmpImage.getWidth() < DisplayUtils.getScreenWidth(context)) {
				bmpImage = DrawableUtils.getResizetBitmap(bmpImage, context);
			}
			image.setImageBitmap(bmpImage);
		} else {
			// GONE rather than INVISIBLE, so the missing image takes up no space and the
			// description moves up under the title.
			image.setVisibility(ImageView.GONE);
		}
		
		desc.setText(attractions.description);
		
		Other other = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView().other;
		
		// Title and description deliberately share titleColor, converted by DrawableUtils.getColor
		// from the theme's stored value.
		title.setTextColor(DrawableUtils.getColor(other.titleColor));
		desc.setTextColor(DrawableUtils.getColor(other.titleColor));
		
		return view;
	}

}
