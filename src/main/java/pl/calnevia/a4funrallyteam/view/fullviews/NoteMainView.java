/*
 * Builds the view for a single note record. The record's database id is stored as the tag of the
 * note container, and the record's description is shown followed, on a new line, by its end date
 * as formatted by DateConverter. The text takes the general text colour and its links are
 * clickable. Unlike the other full views, this one does not mark the record as read.
 */
package pl.calnevia.a4funrallyteam.view.fullviews;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

/**
 * widok notatki.
 */
public class NoteMainView {
    private Context context;
    private int id;

    public NoteMainView(int id, Context context) {
        this.context = context;
        this.id = id;
    }

    public View getView() {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = inflater.inflate(R.layout.note_layout, null);
        // Storing the id as the container's tag lets code that later handles this view find which
        // record it shows.
        newView.findViewById(R.id.noteLay).setTag(id);
        Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;

        InformationForAll item = AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(id);

        TextView descTV = (TextView) newView.findViewById(R.id.noteDescTv);
        // For example, a description "Meeting" with some end date gives "Meeting", then a newline,
        // then that date in DateConverter's format.
        descTV.setText(item.getDescription() + "\n" + DateConverter.convertDate(item.getDateend()));
        descTV.setTextColor(DrawableUtils.getTextColor());
        descTV.setMovementMethod(LinkMovementMethod.getInstance());
        return newView;
    }
}
