/*
 * Builds the address block of a visiting card by inflating the address layout and filling its two
 * text lines from the card's city, zip, street and country. The logo image view is looked up, but
 * no image is set on it here.
 */
package pl.calnevia.a4funrallyteam.view.visitingCardViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.VisitingCard;

public class AddressView {

	private Context context;
	private VisitingCard visitingCard;

	public AddressView(Context context, VisitingCard visitingCard) {
		this.context = context;
		this.visitingCard = visitingCard;
	}

	public View getView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a null parent the root's XML layout_ attributes are not applied, and the view is
		// returned without being attached to any container.
		View view = inflater.inflate(R.layout.vitist_adress, null);
		
		CustomView customView = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView();
		
		ImageView adresLogoIv = (ImageView)view.findViewById(R.id.contactIv);
		
		TextView adresTopTv = (TextView)view.findViewById(R.id.contactTopTv);
		TextView adresBottomTv = (TextView)view.findViewById(R.id.contactBottomTv);
		
		// The top line is "city, zip": for city "Lodz" and zip "90-001" it shows "Lodz, 90-001". A
		// null field concatenates as the text "null".
		adresTopTv.setText(visitingCard.city+", "+visitingCard.zip);
		// There is no space after the comma before the country: city "Lodz", street "Main 5" and
		// country "Poland" give "Lodz Main 5,Poland".
		adresBottomTv.setText(visitingCard.city+" "+visitingCard.street+","+visitingCard.country);
		
		return view;
		
		
	}
}
