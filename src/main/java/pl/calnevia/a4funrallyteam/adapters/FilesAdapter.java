/*
 * Renders information items as file entries in a list and opens each item's web address when
 * tapped. populateLayout fills the shared item layout: it hides the footer and the coloured
 * marker, applies the theme text colour from DrawableUtils and always shows a bundled asset image
 * rather than a per-item picture. processInfoItemClick hands the item's web string to whatever
 * activity can view it and returns whether one was found. The context kept by the constructor
 * serves both the asset load and the activity start.
 */
package pl.calnevia.a4funrallyteam.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

public class FilesAdapter extends BaseCustomAdapter{

	private Context context;
	
	public FilesAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View populateLayout(View view, ScrollItem item, int type) {
		
		// The cast assumes every item bound here is an InformationForAll; any other ScrollItem
		// throws ClassCastException.
		InformationForAll info = (InformationForAll) item;
		
		view.findViewById(R.id.wrapperItemLl);
		LinearLayout redLl = (LinearLayout) view.findViewById(R.id.redItemLl);
		ImageView imageIv = (ImageView) view.findViewById(R.id.imageItemIv);
		TextView titleTv = (TextView) view.findViewById(R.id.bonustitleTv);
		TextView dateTv = (TextView) view.findViewById(R.id.bonusdateItemTv);
		TextView shortDescTv = (TextView) view.findViewById(R.id.descItemTv);
		ViewGroup bonusFooter = (ViewGroup) view.findViewById(R.id.bonusFooter);
		
		// The footer is hidden explicitly on every bind, so it stays gone whatever the layout's
		// default is.
		bonusFooter.setVisibility(View.GONE);
		
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		
		int textColor = DrawableUtils.getTextColor();
		titleTv.setTextColor(textColor);
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		shortDescTv.setTextColor(textColor);
		dateTv.setTextColor(textColor);
		
		titleTv.setText(info.getTitle());
		shortDescTv.setText(info.getDescription());
		
		redLl.setVisibility(View.GONE);
		
		// Every row gets this same bundled asset, so no per-item image field is read for files.
		imageIv.setImageBitmap(PathUtils.getBitmapFromAsset("default/file_image.jpg", "", context));
		
		return view;
	}

	@Override
	public boolean processInfoItemClick(InformationForAll item) {
		String fullWeb = item.getWeb();
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The web value is parsed as given. It needs to be a full URI with a scheme for any viewer
		// to resolve it; when none does, the tap is not handled.
		i.setData(Uri.parse(fullWeb));
		// NEW_TASK is set because the stored context need not be an Activity, and starting an
		// activity from a non-Activity context requires this flag.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}


	
	
}
