/*
 * Renders promotion and catalogue items in a dedicated promotion layout, with a value badge styled
 * from the custom view settings. getItemLayout swaps in that layout for information rows, and
 * populateLayout fills the texts, the read marker, the thumbnail and the badge. Catalogue items
 * decode their image on the spot and fall back to a bundled asset, while other items load through
 * Picasso with no fallback image. The badge size depends on screen width, and its background is
 * set through whichever View method the reported SDK level offers, which is why the method carries
 * @SuppressLint("NewApi").
 */
package pl.calnevia.a4funrallyteam.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.application.Constants;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

public class PromotionAdapter extends BaseCustomAdapter {

	private Context context;
	
	public PromotionAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getItemLayout(int type) {
		// view type 2 uses the promotion layout
		if(type == ScrollItem.TYPE_INFORMATION){
			return R.layout.promotion_item;
		}else return super.getItemLayout(type);
	}
	
	@SuppressLint("NewApi")
	@Override
	public View populateLayout(View view, ScrollItem item, int type) {
		// The cast assumes the item is an InformationForAll; any other ScrollItem throws
		// ClassCastException.
		InformationForAll info = (InformationForAll) item;
		
		LinearLayout layMain = (LinearLayout) view.findViewById(R.id.promoMainLay);
		LinearLayout redLl = (LinearLayout) view.findViewById(R.id.promotionRedLl);
		LinearLayout distinctionLl = (LinearLayout) view.findViewById(R.id.promotionDistinctionLl);
		ImageView promoImg = (ImageView) view.findViewById(R.id.promoIv);
		TextView titleTv = (TextView) view.findViewById(R.id.promoTitleTv);
		TextView descTv = (TextView) view.findViewById(R.id.promoDescTv);
		TextView promoValue = (TextView) view.findViewById(R.id.promoSaleTv);
		TextView dateTv = (TextView) view.findViewById(R.id.promoDateTv);
		TextView appNameTv = (TextView) view.findViewById(R.id.appNameTv);
		
		// The custom view must be loaded, because its other settings supply the badge colours at
		// the end of this method; a null custom view throws here.
		CustomView customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		Other other = customView.other;
		
		int textColor = DrawableUtils.getTextColor();
		titleTv.setTextColor(textColor);
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		dateTv.setTextColor(textColor);
		// The formatted end date is shown after a fixed text prefix.
		dateTv.setText("Do: "+DateConverter.convertDate(info.getDateend()));
		appNameTv.setTextColor(textColor);
		
		// A null visiting card throws here, so it must be loaded before any promotion row is
		// bound.
		String appTitle = AppsCube.getInstance().getAppsCubeManager().getVisitingCardManager().getVisitingCard().name;
		appNameTv.setText(appTitle);
		
		titleTv.setText(info.getTitle());
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		
		
		descTv.setTextColor(textColor);
		descTv.setText(info.getDescription());
		
		// Both image branches below request this pixel size, converted from 80x60 dp.
		int width = (int)DrawableUtils.convertDpToPixel(80, context);
		int height = (int)DrawableUtils.convertDpToPixel(60, context);
		
		// A read flag of 0 gives the red unread marker; any other value gives blue.
		if(info.getWas_read() == 0){
			redLl.setBackgroundColor(DrawableUtils.RED_COLOR);
		}else{
			redLl.setBackgroundColor(DrawableUtils.BLUE_COLOR);
		}
		
		// type 70: catalog items fall back to the bundled catalog image
		if(info.getType() == Constants.CATALOGUE_TYPE_ID){
			String fullImagePath = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + info.getGlobal_id() + "/" + info.getMainImage();
			// Catalogue images are decoded synchronously on the binding thread and scaled towards
			// width and height. A null result, from a missing or undecodable file, swaps in the
			// bundled catalogue image.
			Bitmap bitmap = DrawableUtils.decodeScaledBitmapFromSdCard(fullImagePath, width, height);
			if(bitmap != null){
				promoImg.setImageBitmap(bitmap);	
			}else{
				Bitmap defaultImage = PathUtils.getBitmapFromAsset("default/catalog_image.jpg", "", context);
				promoImg.setImageBitmap(defaultImage);
			}
		}else{
			String fullImagePath = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + info.getGlobal_id() + "/" + info.getMainImage();
			// Other promotions load asynchronously. No error drawable is given, unlike in the form
			// and message adapters, so a missing file gets no substitute image.
			Picasso.with(context).
		    load(new File(fullImagePath)).resize(width, height).centerCrop().into(promoImg);
		}
		
		promoValue.setText(info.getPromoValuePrice());
		
		// The badge is 50 px wide, or 90 px when the reported screen width is above 320, and its
		// height is 10 less. A 480-wide screen gives 90x80, and a 320-wide screen gives 50x40.
		int distinctionRectagle = 50;
		int screen = DisplayUtils.getScreenWidth(context);
		if(screen > 320){
			distinctionRectagle = 90;
		}
		LinearLayout.LayoutParams distinctionLlLayoutParams = new LinearLayout.LayoutParams
                (distinctionRectagle, distinctionRectagle-10);

		// The margins are raw pixels and are not converted from dp, unlike the thumbnail size.
		distinctionLlLayoutParams.setMargins(5, 5, 5, 5);

		distinctionLl.setLayoutParams(distinctionLlLayoutParams);
		
		// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
		// deprecated setBackgroundDrawable with the same shape.
		int sdkVersion = AppsCube.getInstance().getAppsCubeManager().getSDKVersion();
		if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
			distinctionLl.setBackground(DrawableUtils.getCircleShape(other.distinctionBackgroundColor, other.distinctionBackgroundColor, 10, other.distinctionBackgroundColor));
		}else{
			distinctionLl.setBackgroundDrawable(DrawableUtils.getCircleShape(other.distinctionBackgroundColor, other.distinctionBackgroundColor, 10, other.distinctionBackgroundColor));
		}
		
		// The text colour passes through DrawableUtils.getColor, while the background colour above
		// goes to getCircleShape unconverted.
		promoValue.setTextColor(DrawableUtils.getColor(other.distinctionColor));
		
		return view;
	}



	
}
