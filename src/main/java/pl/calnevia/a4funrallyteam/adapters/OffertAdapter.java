/*
 * Renders offer items in the shared item layout: a bold title, the formatted end date and the
 * short description in the theme text colour, plus a red or blue read marker. The tap handler does
 * nothing but return true, so tapping an offer is consumed and opens nothing. No context is stored
 * because nothing here loads images or starts activities.
 */
package pl.calnevia.a4funrallyteam.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class OffertAdapter extends BaseCustomAdapter {

	public OffertAdapter(Context context) {
		super(context);
	}

	@Override
	public View populateLayout(View view, ScrollItem item, int type) {
		
		// The cast assumes the item is an InformationForAll; any other ScrollItem throws
		// ClassCastException.
		InformationForAll info = (InformationForAll) item;
		
		view.findViewById(R.id.wrapperItemLl);
		LinearLayout redLl = (LinearLayout) view.findViewById(R.id.redItemLl);
		view.findViewById(R.id.imageItemIv);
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
		// Offers show the short description, while the message and file adapters use the full
		// description.
		shortDescTv.setText(info.getShortDescription());
		
		// A read flag of 0 gives the red unread marker; any other value gives blue.
		if(info.getWas_read() == 0){
			redLl.setBackgroundColor(DrawableUtils.RED_COLOR);
		}else{
			redLl.setBackgroundColor(DrawableUtils.BLUE_COLOR);
		}
		
		
		return view;
	}

	@Override
	public boolean processInfoItemClick(InformationForAll item) {
		// Returning true reports the tap as handled, and because the base implementation is never
		// called, no default action runs.
		return true;
	}


	
	
}
