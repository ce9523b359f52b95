/*
 * Fills an information row for visiting-card lists. Text colours, bold title, "Do: " end date and
 * the red or blue read bar work as in the article rows. Unlike those rows, the name shown is the
 * visiting card's, the description is the default short form, and a thumbnail is loaded only when
 * the item names an image. Otherwise any pending load is cancelled and the article icon is shown.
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

public class CardAdapter extends BaseCustomAdapter{

	private Context context;

	public CardAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View populateLayout(View layoutView, ScrollItem item2, int layoutType) {
		InformationForAll item = (InformationForAll) item2;
		
		LinearLayout wrapperLl = (LinearLayout) layoutView
				.findViewById(R.id.wrapperItemLl);
		LinearLayout redLl = (LinearLayout) layoutView
				.findViewById(R.id.redItemLl);
		ImageView image = (ImageView) layoutView.findViewById(R.id.imageItemIv);
		TextView title = (TextView) layoutView.findViewById(R.id.bonustitleTv);
		TextView date = (TextView) layoutView.findViewById(R.id.bonusdateItemTv);
		TextView desc = (TextView) layoutView.findViewById(R.id.descItemTv);
		TextView appName = (TextView) layoutView.findViewById(R.id.appNameTv);

		AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView();
		
		int textColor = DrawableUtils.getTextColor();
		title.setTextColor(textColor);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		desc.setTextColor(textColor);
		date.setTextColor(textColor);
		
		title.setText(item.getTitle());
		date.setText("Do: " + DateConverter.convertDate(item.getDateend()));
		
		appName.setTextColor(textColor);
		// The label is the visiting card's name, the same for every row, not the app name from the
		// custom view settings.
		String vCardName = AppsCube.getInstance().getAppsCubeManager().getVisitingCardManager().getVisitingCard().name;
		appName.setText(vCardName);
		
		desc.setText(item.getShortDescription());

		// was_read 0 gives red and any other value gives blue.
		if(item.getWas_read()==0) {
			redLl.setBackgroundColor(DrawableUtils.RED_COLOR);
		} else {
			redLl.setBackgroundColor(DrawableUtils.BLUE_COLOR);
		}

		// The image is only loaded when a name is present, and no error placeholder is set.
		// Without one, a recycled row drops its earlier load and shows the layout's icon again.
		if(item.getMainImage()!=null && item.getMainImage().length()>0) {
			// Built as in the article rows: information folder, "p", global id, "/", image name.
			// Id 7 with image "c.png" ends in "p7/c.png".
			String path = AppsCube.getInstance().getAppsCubeManager().getFileManager()
					.getInformationFolder(context)+"p"+item.getGlobal_id()+"/"+item.getMainImage();
			int width = (int)DrawableUtils.convertDpToPixel(80, context);
			int height = (int)DrawableUtils.convertDpToPixel(60, context);
			Picasso.with(context).load(new File(path))
			.resize(width, height).centerCrop() .into(image);
		} else {
			// Cancelling before setting the icon stops a slower load still running for this
			// recycled view from replacing the icon when it completes.
			Picasso.with(context).cancelRequest(image);
			image.setImageResource(R.drawable.article_icon);
		}
		return layoutView;
	}

	
	
}
