/*
 * Shared list adapter for the app's scrolling lists. getView picks one of two row layouts by each
 * item's layout type and reuses a recycled view only when it was built for the same type.
 * Submodule rows are filled here. Every other row is passed to the subclass's populateLayout.
 * Clicking a submodule turns it into a Module and dispatches it through the custom view manager's
 * menu listener. Clicking any other row dispatches its id, type and module id through the
 * information manager.
 */
package pl.calnevia.a4funrallyteam.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pl.garvivo.orm.utils.Util;
import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.IdWithType;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Module;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.model.Submodule;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

abstract class BaseCustomAdapter extends BaseAdapter implements
		BaseCustomAdapterInterface {

	private static final int LAYOUT_ID = 123020320;
	private LayoutInflater mInflater;
	private Context context;

	// array with items
	protected ArrayList<ScrollItem> mItems = new ArrayList<ScrollItem>();

	public BaseCustomAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Method return id of layout for each element
	 * 
	 * @param layoutType
	 * @return
	 */
	public int getItemLayout(int layoutType) {
		// Type 1 maps to submodule_item and every other value to assistance_item, so each
		// information row shares one layout whatever its type.
		switch (layoutType) {
		case ScrollItem.TYPE_SUBMODULE:
			return R.layout.submodule_item;
		default:
			return R.layout.assistance_item;

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Util.log("GetView: " + position);
		View layoutView;
		
		ScrollItem item = mItems.get(position);
		int layoutType = item.getLayoutType();
		
		// Reuse the recycled view only if it was inflated for the same layout type
		if (convertView != null && ((Integer)convertView.getTag()).intValue() == item.getLayoutType()) {
			layoutView = convertView;
		} else {
			layoutView = mInflater.inflate(getItemLayout(layoutType), parent, false);
		}
		
		// The view is tagged with the type it now shows. Since every view returned from here
		// carries this Integer tag, the cast in the reuse check always succeeds for views this
		// adapter made. BaseAdapter reports one view type by default, so a recycled view may come
		// from a row of the other type, and that is why the tag is checked.
		layoutView.setTag(layoutType);

		// Subclasses never see submodule items, so their populateLayout may cast its item to
		// InformationForAll.
		if (layoutType == ScrollItem.TYPE_SUBMODULE) {
			layoutView = populateSubmodule(layoutView, (Submodule) item);
		} else {
			layoutView = populateLayout(layoutView, item, layoutType);
		}

		return layoutView;
	}

	@SuppressLint("NewApi")
	private View populateSubmodule(View layoutView, Submodule submodule) {
		Other other = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView().other;

		RelativeLayout submoduleRl = (RelativeLayout) layoutView
				.findViewById(R.id.submoduleRl);
		ImageView imageView = (ImageView) layoutView
				.findViewById(R.id.submoduleIv);
		ImageView arrowIv = (ImageView) layoutView
				.findViewById(R.id.submoduleArrowIv);
		TextView text = (TextView) layoutView.findViewById(R.id.submoduleTv);
		// An asset named by the submodule's barIcons is used when it decodes to a bitmap;
		// otherwise the row falls back to article_icon.
		Bitmap bitmap = PathUtils.getBitmapFromAsset(submodule.barIcons, "",
				context);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.article_icon);
		}
		text.setText(submodule.name);
		text.setTextColor(DrawableUtils.getTextColor());

		// setBackground exists only from API 16, so older systems use setBackgroundDrawable with
		// the same white-to-light-grey gradient.
		if (AppsCube.getInstance().getAppsCubeManager().getSDKVersion() < Build.VERSION_CODES.JELLY_BEAN)
			submoduleRl.setBackgroundDrawable(DrawableUtils.getGradient(
					"FFFFFF", "EEEEEE"));
		else
			submoduleRl.setBackground(DrawableUtils.getGradient("FFFFFF",
					"EEEEEE"));

		return layoutView;
	}

	// replace items and refresh
	@Override
	public void setItems(ArrayList<ScrollItem> items) {
		// The caller's list becomes the adapter's backing list without a copy, so later changes to
		// it show up on the next refresh.
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ScrollItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not stay with an item when the list is
		// replaced.
		return position;
	}

	/**
	 * Method process item click
	 * 
	 * @return
	 */
	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (parent.getAdapter() != null) {
					ScrollItem s = (ScrollItem) parent.getAdapter().getItem(
							position);
					// The item is fetched from the clicked view's own adapter, not from mItems, so
					// the listener works for whichever adapter the list holds.
					if (s.getLayoutType() == ScrollItem.TYPE_SUBMODULE) {
						Submodule submodule = ((Submodule) s);
						// The Module copies the submodule's id, type, name, level and child list
						// and is marked as a submodule, so the menu listener can open it like a
						// top-level menu entry.
						Module module = new Module();
						module.id = submodule.id;
						module.type = submodule.type;
						module.name = submodule.name;
						module.submoduleLevel = submodule.level;
						module.isSubmodule = true;
						module.submodules = submodule.submodules;

						AppsCube.getInstance().getAppsCubeManager()
								.getCustomViewManager().onMenuItemListener
								.dispatch(module);
					} else {
						// Any item that is not a submodule is cast to InformationForAll, so
						// information lists must hold only those two kinds of item.
						processInfoItemClick((InformationForAll) s);
					}
				}
			}
		};
	}

	@Override
	public boolean processInfoItemClick(InformationForAll item) {
		Util.log("Info click:" + item.getType() + " Name: " + item.getTitle());
		// Only the id, type and module id reach the listener, and that is enough for a handler to
		// load the full record again. The method always returns true.
		IdWithType idWithType = new IdWithType(item.getId(), item.getType(),
				item.getModuleId());

		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onClickedItem.dispatch(idWithType);
		return true;
	}

	@Override
	public boolean processInfoItemLongClick(InformationForAll item) {
		// Long clicks do nothing and always report that they were handled.
		return true;
	}
}
