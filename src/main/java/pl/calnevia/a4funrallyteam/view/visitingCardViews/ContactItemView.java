/*
 * Builds a contact section of a visiting card. It inflates contact_more, inserts a title row with
 * the department name at the top, and fills the phone, e-mail and website rows. Each filled row
 * gets its text, the theme title colour and an icon from the custom view's businessCard icon set.
 * A row whose value is null or empty is hidden entirely. The address is always shown as one line,
 * while the marker, second website row, second address line and business description views are
 * always hidden.
 */
package pl.calnevia.a4funrallyteam.view.visitingCardViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.layouts.VisitingCardTitleLayout;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.VisitingCard;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

public class ContactItemView {

	private Context context;
	private VisitingCard.Contact contact;

	/**
	 * These are set inside getView only when the matching row is shown. Otherwise they stay null,
	 * as they also are before getView runs.
	 */
	private String phone1;
	private String email;
	private String web;

	public ContactItemView(Context context, VisitingCard.Contact contact) {
		this.context = context;
		this.contact = contact;
	}

	public View getView() {

		CustomView customView = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView();

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast to ViewGroup lets a child be inserted with addView below. It relies on the
		// layout's root element being a ViewGroup; any other root throws ClassCastException.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.contact_more,
				null);

		Other other = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView().other;

		VisitingCardTitleLayout titleLayout = new VisitingCardTitleLayout(context);
		titleLayout.setTitle(contact.departament_name);

		// Index 0 places the department title before every child inflated from the XML.
		view.addView(titleLayout, 0);

		ImageView phone1Iv, mailIv, webIv, webIv2;
		TextView phone1Tv, mailTv, webTv, webTv2;
		LinearLayout phone1Ll, mailLl, webLl, webLl2;

		phone1Iv = (ImageView) view.findViewById(R.id.visitPhoneOneIv);
		mailIv = (ImageView) view.findViewById(R.id.visitMailIv);
		webIv = (ImageView) view.findViewById(R.id.visitWebIv);
		webIv2 = (ImageView) view.findViewById(R.id.visitWebIv2);

		phone1Tv = (TextView) view.findViewById(R.id.visitPhoneOneTv);
		mailTv = (TextView) view.findViewById(R.id.visitMailTv);
		webTv = (TextView) view.findViewById(R.id.visitWebTv);
		webTv2 = (TextView) view.findViewById(R.id.visitWebTv2);

		phone1Ll = (LinearLayout) view.findViewById(R.id.visitPhoneOneLl);
		mailLl = (LinearLayout) view.findViewById(R.id.visitMailLl);
		webLl = (LinearLayout) view.findViewById(R.id.visitWebLl);
		webLl2 = (LinearLayout) view.findViewById(R.id.visitWebLl2);

		// Both null and "" hide the whole row. For example, phone1 "" sets phone1Ll to GONE and
		// leaves its text and icon views untouched.
		if (contact.phone1 != null && contact.phone1.length() > 0) {
			phone1Tv.setText(contact.phone1);
			phone1Tv.setTextColor(DrawableUtils.getColor(other.titleColor));
			phone1 = contact.phone1;
			Bitmap bmp = PathUtils.getBitmapFromAsset(
					customView.businessCard.icon.mobile, "", context);
			// If the mobile icon asset fails to load, the image view keeps whatever the layout
			// defines.
			if (bmp != null) {
				phone1Iv.setImageBitmap(DrawableUtils.getAdaptedBitmap(bmp,
						context));
			}

		} else {
			phone1Ll.setVisibility(LinearLayout.GONE);
		}

		ImageView markerIv = (ImageView) view.findViewById(R.id.visitMarkerIv);
		// The marker image is assigned even though the view is hidden just below, so changing only
		// that visibility would be enough to display it.
		Bitmap bmpMarker = PathUtils.getBitmapFromAsset(
				customView.businessCard.icon.marker, "", context);
		if (bmpMarker != null) {
			markerIv.setImageBitmap(DrawableUtils.getAdaptedBitmap(bmpMarker,
					context));
		}
		markerIv.setVisibility(ImageView.GONE);

		TextView addres1Tv = (TextView) view.findViewById(R.id.visitAddresOneTv);
		TextView addres2Tv = (TextView) view.findViewById(R.id.visitAddresTwoTv);

		// The parts go in the order zip, city, street, country, separated by single spaces. For
		// example, "90-001", "Lodz", "Main 5" and "Poland" give "90-001 Lodz Main 5 Poland". A
		// null part appears as "null".
		String addres1 = contact.zip + " " + contact.city + " " + contact.street
				+ " " + contact.country;

		addres1Tv.setText(addres1);
		// The whole address fits in the first line, so the second address view is removed from the
		// layout.
		addres2Tv.setVisibility(TextView.GONE);

		addres1Tv.setTextColor(DrawableUtils.getColor(other.titleColor));

		// E-mail follows the same rule as phone: a null or empty value hides mailLl, and otherwise
		// the text, colour and mail icon are set.
		if (contact.email != null && contact.email.length() > 0) {
			mailTv.setText(contact.email);
			mailTv.setTextColor(DrawableUtils.getColor(other.titleColor));
			email = contact.email;
			Bitmap bmp = PathUtils.getBitmapFromAsset(
					customView.businessCard.icon.mail, "", context);
			if (bmp != null) {
				mailIv.setImageBitmap(DrawableUtils
						.getAdaptedBitmap(bmp, context));
			}
		} else {
			mailLl.setVisibility(LinearLayout.GONE);
		}
		
		// Website follows the same pattern, using the web icon and hiding webLl when the value is
		// null or empty.
		if (contact.website != null && contact.website.length() > 0) {
			webTv.setText(contact.website);
			webTv.setTextColor(DrawableUtils.getColor(other.titleColor));
			web = contact.website;
			Bitmap bmp = PathUtils.getBitmapFromAsset(
					customView.businessCard.icon.web, "", context);
			if (bmp != null) {
				webIv.setImageBitmap(DrawableUtils.getAdaptedBitmap(bmp,
						context));
			}
		} else {
			webLl.setVisibility(LinearLayout.GONE);
		}
		
		if (contact.website != null && contact.website.length() > 0) {
			
		}

		// The second website row is hidden whatever the contact data holds.
		webLl2.setVisibility(LinearLayout.GONE);

		VisitingCard visiting = AppsCube.getInstance().getAppsCubeManager()
				.getVisitingCardManager().getVisitingCard();

		TextView businessTitle = (TextView) view
				.findViewById(R.id.businessDescTv);

		// The business description view from the layout is always hidden in a contact section.
		businessTitle.setVisibility(TextView.GONE);

		return view;
	}

}
