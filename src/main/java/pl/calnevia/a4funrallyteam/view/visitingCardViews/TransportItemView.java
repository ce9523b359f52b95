/*
 * Builds one transport entry of a visiting card using the shared "more" layout, with the image
 * always hidden. The transport number becomes the title, and the type and station fill the
 * description on separate lines. The theme title colour from the current custom view is applied to
 * both text views.
 */
package pl.calnevia.a4funrallyteam.view.visitingCardViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class TransportItemView {

	private Context context;
	private VisitingCard.Transport transport;

	public TransportItemView(Context context, VisitingCard.Transport transport) {
		this.context = context;
		this.transport = transport;
		
	}

	public View getView() {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.more, null);

		// The theme is read from the custom view manager on every getView call, so each entry uses
		// the colours current at build time.
		Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView()
				.other;
		
		TextView title = (TextView) view.findViewById(R.id.moreTitleTv);
		ImageView image = (ImageView) view.findViewById(R.id.moreIv);
		TextView desc = (TextView) view.findViewById(R.id.moreDescTv);

		
		title.setText(transport.number);
		
		// Transport entries carry no image, so the image view is removed and the description sits
		// directly under the title.
		image.setVisibility(ImageView.GONE);
		
		// The newline splits the description into two lines. Type "Bus" and station "Central"
		// display as "Bus" above "Central". A null field shows as "null".
		String description = transport.type + "\n"+ transport.station;
		
		desc.setText(description);
		
		// Both texts use titleColor, matching the colouring of attraction and business entries.
		title.setTextColor(DrawableUtils.getColor(other.titleColor));
		desc.setTextColor(DrawableUtils.getColor(other.titleColor));
		
		return view;
	}

}
