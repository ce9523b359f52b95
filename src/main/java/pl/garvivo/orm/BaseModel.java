/*
 * Holds the Context and table name that every model shares. The table name starts as null, so
 * getTableName returns null until a subclass calls setTableName.
 */
package pl.garvivo.orm;

import android.content.Context;
import android.database.Cursor;

/**
 * A model bound to one table of the content provider; subclasses name it with setTableName.
 */
public abstract class BaseModel {

    /**
     * Set once in the constructor and exposed through getContext, with no setter.
     */
    private Context context;
    private String tableName = null;

    public BaseModel(Context context) {
        this.context = context;
    }

    // Fills this model from the cursor's current row
    public abstract BaseModel hydrateRow(Cursor c);

    public Context getContext() {
        return context;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
