/*
 * Bonus adapter whose populateLayout returns the inflated assistance_item row untouched apart from
 * casting the item to InformationForAll, so bonus rows show only the layout's static content.
 */
package pl.calnevia.a4funrallyteam.adapters;

import android.content.Context;
import android.view.View;

import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.model.InformationForAll;

public class BonusAdapter extends BaseCustomAdapter {

	private Context context;

	public BonusAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View populateLayout(View layoutView2, ScrollItem item2,
			int layoutType) {
		InformationForAll item = (InformationForAll) item2;
		
		return layoutView2;
	}

}
