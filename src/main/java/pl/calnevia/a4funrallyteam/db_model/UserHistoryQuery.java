/*
 * Query class for the history table: getObject supplies the model that the inherited query code
 * fills, and insert writes one entry through the content resolver.
 */
package pl.calnevia.a4funrallyteam.db_model;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import pl.garvivo.orm.BaseModel;
import pl.garvivo.orm.BaseQuery;
import pl.garvivo.orm.utils.Util;

public class UserHistoryQuery extends BaseQuery {
    public UserHistoryQuery(Context context) {
        super(context);
    }

    @Override
    public BaseModel getObject() {
        return new UserHistory(getContext());
    }

    public void insert(UserHistory uh){
        ContentValues cv = uh.getContentValues();
        // The inherited table name is appended as a path segment to the base content URI to
        // address this table.
        Uri contentUri = Uri.withAppendedPath(CONTENT_URI, tableName);
        Uri row = getContext().getContentResolver().insert(contentUri, cv);
        Util.log(row.toString());
    }
}
