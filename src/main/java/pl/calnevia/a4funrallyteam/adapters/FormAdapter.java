/*
 * Renders form items: a bold title, the end date formatted by DateConverter, the form description
 * and the app name taken from the visiting card. A coloured marker shows the read state. Picasso
 * loads the thumbnail from the item's downloaded folder and falls back to a bundled form drawable.
 * No click handler is overridden, so taps go to the base adapter.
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

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class FormAdapter extends BaseCustomAdapter {

	private Context context;
	
	public FormAdapter(Context context) {
		super(context);
		this.context = context;
	}


	@Override
	public View populateLayout(View view, ScrollItem item, int type) {
		
		// The cast assumes the item is an InformationForAll; any other ScrollItem throws
		// ClassCastException.
		InformationForAll info = (InformationForAll) item;
		
		LinearLayout redLl = (LinearLayout) view.findViewById(R.id.redItemLl);
		view.findViewById(R.id.assistanceRl);
		ImageView imageIv = (ImageView) view.findViewById(R.id.imageItemIv);
		TextView titleTv = (TextView) view.findViewById(R.id.bonustitleTv);
		TextView dateTv = (TextView) view.findViewById(R.id.bonusdateItemTv);
		TextView shortDescTv = (TextView) view.findViewById(R.id.descItemTv);
		
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		
		int textColor = DrawableUtils.getTextColor();
		titleTv.setTextColor(textColor);
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		shortDescTv.setTextColor(textColor);
		dateTv.setTextColor(textColor);
		
		titleTv.setText(info.getTitle());
		dateTv.setText(DateConverter.convertDate(info.getDateend()));
		shortDescTv.setText(info.getFormDescription());
		
		TextView appNameTv = (TextView) view.findViewById(R.id.appNameTv);
		appNameTv.setTextColor(textColor);
		// The visiting card must already be loaded, since reading name from a null card throws
		// here.
		String appTitle = AppsCube.getInstance().getAppsCubeManager().getVisitingCardManager().getVisitingCard().name;
		appNameTv.setText(appTitle);
		
		// Only a read flag of 0 counts as unread and gives red; any other value, not just 1, gives
		// blue.
		if(info.getWas_read() == 0){
			redLl.setBackgroundColor(DrawableUtils.RED_COLOR);
		}else{
			redLl.setBackgroundColor(DrawableUtils.BLUE_COLOR);
		}
		

		// The path is informationFolder + "p" + global id + "/" + main image, so global id 42 with
		// main image "a.jpg" gives "<folder>p42/a.jpg".
		String image = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + info.getGlobal_id() + "/" + info.getMainImage();
		// The 80x60 dp thumbnail box is converted to pixels so the requested image size follows
		// the screen density.
		int width = (int)DrawableUtils.convertDpToPixel(80, context);
		int height = (int)DrawableUtils.convertDpToPixel(60, context);
		
		// Picasso loads the file asynchronously and shows the form drawable when the file is
		// missing or cannot be decoded. centerCrop after resize fills the whole box and crops
		// whatever overflows.
		Picasso.with(context).
	    load(new File(image)).error(R.drawable.form_image).resize(width, height).centerCrop().into(imageIv);
		
		return view;
	}

	
}
