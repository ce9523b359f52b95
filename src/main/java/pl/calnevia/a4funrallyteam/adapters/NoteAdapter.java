/*
 * Shows note items in their own layout and forwards taps and long taps to the information manager.
 * getItemLayout swaps in the note layout for information rows and leaves other types to the base
 * adapter. populateLayout fills only a title view and a description view. Both click handlers wrap
 * the item's id, the notes type constant and its module id in an IdWithType, dispatch it on the
 * manager's click or long-click signal and return true so the event counts as consumed.
 */
package pl.calnevia.a4funrallyteam.adapters;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.ScrollItem;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.application.Constants;
import pl.calnevia.a4funrallyteam.model.IdWithType;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class NoteAdapter extends BaseCustomAdapter {

	private Context context;
	
	public NoteAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public int getItemLayout(int type) {
		// view type 2 uses the note layout
		if(type == ScrollItem.TYPE_INFORMATION){
			return R.layout.note_item_layout;
		}else return super.getItemLayout(type);
	}
	
	@Override
	public View populateLayout(View view, ScrollItem item, int type) {
		// The cast assumes the item is an InformationForAll; any other ScrollItem throws
		// ClassCastException.
		InformationForAll info = (InformationForAll) item;
	
		TextView title = (TextView) view.findViewById(R.id.noteTitleTv);
		TextView description = (TextView) view.findViewById(R.id.noteDescTv);
		LinearLayout noteLay = (LinearLayout) view.findViewById(R.id.noteLay);
		
		AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
		
		int textColor = DrawableUtils.getTextColor();
		
		// Only the title gets the theme colour; the description view keeps the colour set by the
		// note layout.
		title.setTextColor(textColor);		
		// The title view shows the description, and the description view shows the end date.
		title.setText(info.getDescription());
		description.setText(DateConverter.convertDate(info.getDateend()));
		
		return view;
	}

	@Override
	public boolean processInfoItemClick(InformationForAll item) {
		// 10 is the note item type
		IdWithType idWithType = new IdWithType(item.getId(), Constants.NOTES_TYPE_ID, item.getModuleId());
		// Listeners receive only the id, type and module id, so they must look up the rest of the
		// note themselves.
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onClickedItem.dispatch(idWithType);
		return true;
	}
	
	@Override
	public boolean processInfoItemLongClick(InformationForAll item) {
		// The payload is the same as for a tap; listeners tell the two apart only by which signal
		// fires.
		IdWithType idWithType = new IdWithType(item.getId(), Constants.NOTES_TYPE_ID, item.getModuleId());
		AppsCube.getInstance().getAppsCubeManager().getInformationManager().onLongClickedItem.dispatch(idWithType);
		return true;
	}
	
}
