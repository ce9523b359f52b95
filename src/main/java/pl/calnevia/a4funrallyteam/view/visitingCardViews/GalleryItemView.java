package pl.calnevia.a4funrallyteam.view.visitingCardViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

/**
 * Builds a single gallery image view in code, without a layout file.
 */
public class GalleryItemView {

	private Context context;
	private VisitingCard.Image gallery;

	public GalleryItemView(Context context, VisitingCard.Image gallery) {
		this.context = context;
		this.gallery = gallery;
	}

	public View getView() {

		int width = DisplayUtils.getScreenWidth(context);
		
		ImageView image = new ImageView(context);
		// LayoutParams takes (width, height) in pixels: the screen width and a fixed 300 px height,
		// the size of the card's gallery scroller, e.g. 1080×300 on a 1080 px screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,300);
		image.setLayoutParams(params);

		Bitmap bmpImage = PathUtils.getBitmapVisitingFromAsset(
				gallery.image, "",context);

		// If the asset fails to load, the empty ImageView is still returned at that size.
		if (bmpImage != null) {
			if (bmpImage.getWidth() < DisplayUtils.getScreenWidth(context)) {
				bmpImage = DrawableUtils.getResizetBitmap(bmpImage, context);
			}
			image.setImageBitmap(bmpImage);
		} 
		
		return image;
	}

}
