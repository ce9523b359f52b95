/*
 * Query class for the user table that supplies User objects and writes a user as an upsert through
 * the content resolver.
 */
package pl.calnevia.a4funrallyteam.db_model;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import pl.garvivo.orm.BaseModel;
import pl.garvivo.orm.BaseQuery;

public class UserQuery extends BaseQuery {

    public UserQuery(Context context) {
        super(context);
    }

    @Override
    public BaseModel getObject() {
        return new User(getContext());
    }

    public boolean insertOrUpdate(User user){
        ContentValues cv = user.getContentValues();

        Uri contentUri = Uri.withAppendedPath(CONTENT_URI, tableName);

        // Tries an update matched on id first; for example, an id of 42 not yet stored gives 0
        // updated rows, and the values are then inserted as a new row with id 42.
        int updatedRows = getContext().getContentResolver().update(contentUri, cv, "id=?", new String[]{ String.valueOf(user.getId()) });

        // nie zaktualizowano zadnego wiersza - nowy uzytkownik
        if (updatedRows == 0)
            getContext().getContentResolver().insert(contentUri, cv);

        // Returns true whichever branch ran.
        return true;
    }
}
