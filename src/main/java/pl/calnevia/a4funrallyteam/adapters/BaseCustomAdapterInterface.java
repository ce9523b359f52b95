package pl.calnevia.a4funrallyteam.adapters;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.model.InformationForAll;

/**
 * Contract for adapters that render ScrollItem lists. Only non-submodule rows are passed to
 * populateLayout.
 */
public interface BaseCustomAdapterInterface {
	/**
	 * Method return id of layout for each element
	 * 
	 * @param layoutType
	 * @return Layout id
	 */
	int getItemLayout(int layoutType);

	/**
	 * Method render layout
	 * 
	 * @param layoutView
	 * @param item
	 * @param layoutType
	 * @return
	 */
	View populateLayout(View layoutView, ScrollItem item, int layoutType);

	/**
	 * Sets items
	 * 
	 * @param items
	 *            Items to show
	 */
	void setItems(ArrayList<ScrollItem> items);

	/**
	 * OnItemListener implementation
	 * 
	 * @return Callback for onItemClick
	 */
	AdapterView.OnItemClickListener getOnItemClickListener();

	/**
	 * Process item click
	 * 
	 * @param item
	 *            Clicked item
	 * @return
	 */
	boolean processInfoItemClick(InformationForAll item);

	/**
	 * Process long click item click
	 * 
	 * @param item
	 *            Clicked item
	 * @return
	 */
	boolean processInfoItemLongClick(InformationForAll item);
}
