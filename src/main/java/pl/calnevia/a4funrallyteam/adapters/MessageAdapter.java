/*
 * Renders message items in the shared item layout: the description, the title, the end date
 * formatted by DateConverter and the app name from the visiting card, all in the theme text
 * colour. A red or blue marker shows whether the item was read. Picasso loads the thumbnail from
 * the item's downloaded folder and falls back to a bundled messages drawable. Unlike the form and
 * file adapters, the title keeps the layout's typeface, and taps are left to the base adapter.
 */
package pl.calnevia.a4funrallyteam.adapters;

import android.content.Context;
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

public class MessageAdapter extends BaseCustomAdapter{

	private Context context;
	
	public MessageAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View populateLayout(View view, ScrollItem item, int type) {
		
		// The cast assumes the item is an InformationForAll; any other ScrollItem throws
		// ClassCastException.
		InformationForAll info = (InformationForAll) item;
		
		LinearLayout wrapper = (LinearLayout) view.findViewById(R.id.wrapperItemLl);
		LinearLayout redLl = (LinearLayout) view.findViewById(R.id.redItemLl);
		ImageView imageIv = (ImageView) view.findViewById(R.id.imageItemIv);
		TextView titleTv = (TextView) view.findViewById(R.id.bonustitleTv);
		TextView dateTv = (TextView) view.findViewById(R.id.bonusdateItemTv);
		TextView shortDescTv = (TextView) view.findViewById(R.id.descItemTv);
		
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		
		int textColor = DrawableUtils.getTextColor();
		titleTv.setTextColor(textColor);
		shortDescTv.setTextColor(textColor);
		dateTv.setTextColor(textColor);
		
		shortDescTv.setText(info.getDescription());
		titleTv.setText(info.getTitle());
		dateTv.setText(DateConverter.convertDate(info.getDateend()));
		
		TextView appNameTv = (TextView) view.findViewById(R.id.appNameTv);
		appNameTv.setTextColor(textColor);
		
		// A null visiting card makes this line throw, so the card must be loaded before any
		// message row is bound.
		String appTitle = AppsCube.getInstance().getAppsCubeManager().getVisitingCardManager().getVisitingCard().name;
		appNameTv.setText(appTitle);
		
		// A read flag of 0 gives the red unread marker; every other value gives blue.
		if(info.getWas_read() == 0){
			redLl.setBackgroundColor(DrawableUtils.RED_COLOR);
		}else{
			redLl.setBackgroundColor(DrawableUtils.BLUE_COLOR);
		}

		int width = (int)DrawableUtils.convertDpToPixel(80, context);
		int height = (int)DrawableUtils.convertDpToPixel(60, context);
		// The path is folder + "p" + global id + "/" + main image, e.g. global id 7 and "m.png"
		// give "<folder>p7/m.png".
		String image = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context) + "p" + info.getGlobal_id() + "/" + info.getMainImage();
		
		// The messages drawable replaces a missing or undecodable file. resize plus centerCrop
		// fills the pixel box computed above and crops the excess.
		Picasso.with(context).
	    load(new File(image)).error(R.drawable.messages_image).resize(width, height).centerCrop().into(imageIv);
		return view;
	}


}
