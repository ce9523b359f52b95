/*
 * Builds one business entry of a visiting card from the business_more layout. The title is always
 * hidden and the description is always filled. The image appears only when the business names an
 * image and that image loads from the visiting-card assets. The theme's title colour is applied to
 * both text views.
 */
package pl.calnevia.a4funrallyteam.view.visitingCardViews;

import android.content.Context;
import android.graphics.Bitmap;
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

public class BusinessItemView {

	private Context context;
	private VisitingCard.Business business;

	public BusinessItemView(Context context, VisitingCard.Business business) {

		this.context = context;
		this.business = business;

	}

	public View getView() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.business_more, null);

		TextView title = (TextView) view.findViewById(R.id.moreTitleTv);
		ImageView image = (ImageView) view.findViewById(R.id.moreIv);
		TextView desc = (TextView) view.findViewById(R.id.moreDescTv);
		
		// Both views start hidden. Only a successful bitmap load makes the image visible again, so
		// a null name or a failed load leaves it GONE.
		title.setVisibility(TextView.GONE);
		image.setVisibility(ImageView.GONE);

		// The null check keeps a missing name away from the asset loader. An empty name still goes
		// through the loader, and a failed load there also leaves the image hidden.
		if (business.image1 != null) {
			
			Bitmap bmpImage = PathUtils.getBitmapVisitingFromAsset(
					business.image1, "",context);
	
			if (bmpImage != null) {
				// This is the same width rule as for attraction items: an image narrower than the
				// screen is passed through getResizetBitmap, and a wider one is used unchanged.
				if (bmpImage.getWidth() < DisplayUtils.getScreenWidth(context)) {
					bmpImage = DrawableUtils.getResizetBitmap(bmpImage, context);
				}
				image.setImageBitmap(bmpImage);
				image.setVisibility(ImageView.VISIBLE);
			}

		}
		
		desc.setText(business.description);
		
		Other other = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView().other;
		
		// The title is colored even though it remains GONE, so the setting matters only if it is
		// later made visible.
		title.setTextColor(DrawableUtils.getColor(other.titleColor));
		desc.setTextColor(DrawableUtils.getColor(other.titleColor));

		return view;
	}

}
