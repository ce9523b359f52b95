/*
 * Builds the note editor: an edit text and a save button that creates a new note or, when
 * constructed with a note id, prefills and updates that stored note. A new note is saved through
 * the information manager. An edit goes straight to the database and then dispatches
 * onAddedNoteSignal with false.
 */
package pl.calnevia.a4funrallyteam.view.fullviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;

public class AddNoteView {
	
	private Context context;
	private EditText editText;
	/**
	 * Null means a new note; only the second constructor sets it.
	 */
	private Integer noteId=null;
	public AddNoteView(Context context) {
		super();
		this.context=context;
		
		
	}
	public AddNoteView(Context context,int noteId) {
		super();
		this.context=context;
		this.noteId=noteId;
		
	}
	public View getView(){
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.add_note, null);
		editText=(EditText) view.findViewById(R.id.addNoteEd);
		// When editing, the field is prefilled with the stored record's description.
		if(noteId!=null){
			InformationForAll info=AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(noteId);
			editText.setText(info.getDescription());
		}	
		
		Button save=(Button) view.findViewById(R.id.saveNoteBtn);
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		// Asks for the soft keyboard on the note field while the view is being built.
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Concatenating with "" turns the Editable into a String. Whitespace-only text
				// still counts as non-empty and is saved.
				if((""+editText.getText()).length()>0){
					if(noteId!=null){
						AppsCube.getInstance().getAppsCubeManager().getDatabase().updateNote(noteId, ""+editText.getText());
						AppsCube.getInstance().getAppsCubeManager().getInformationManager().onAddedNoteSignal.dispatch(false);
						
					}else{
						AppsCube.getInstance().getAppsCubeManager().getInformationManager().saveNote(""+editText.getText());
						
					}

				}else{
					// Empty input saves nothing and only shows the noteError toast.
					Toast.makeText(context, context.getResources().getString(R.string.noteError), Toast.LENGTH_SHORT).show();
				}
				
				
				
			}
		});
		
		return view;
	}
}
