/*
 * Builds and runs queries for one model's table through a content provider. The constructor reads
 * the provider authority from the manifest into a static URI shared by every query. It then asks
 * the subclass for a model instance to learn the table name. filterBy collects equality conditions
 * that find and delete join with AND into a parameterised selection. find turns each cursor row
 * into a new model through hydrateRow. setLimit applies both a row limit and "id DESC" ordering.
 */
package pl.garvivo.orm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import pl.garvivo.orm.utils.Util;

public abstract class BaseQuery {
    /**
     * Static, so each construction overwrites it for all queries. If the package lookup fails, it
     * keeps its earlier value, or null if no query has set it yet.
     */
    public static Uri CONTENT_URI = null;

    private Context context;

    /**
     * Insertion order is kept, so the selection text and its argument array list columns in the
     * same order. Filtering an existing column again replaces its value in its first position.
     */
    private LinkedHashMap<String, String> conditions = new LinkedHashMap<String, String>();

    public String tableName = null;
    private int limit = 0;
    private String orderBy = "id DESC";

    /**
     * Reads the provider authority from the manifest meta-data key "pl.garvivo.orm.authority" and
     * throws if it is absent. getObject() is called here, before subclass field initializers have
     * run.
     */
    public BaseQuery(Context ctx) {
        setContext(ctx);
        PackageManager pm = this.getContext().getPackageManager();
        String packageName = this.getContext().getPackageName();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String orm_authority = ai.metaData.getString("pl.garvivo.orm.authority");
            if (orm_authority == null) {
                throw new RuntimeException("<meta-data> field orm_authority missing in Android Manifest");
            }
            CONTENT_URI = Uri.parse("content://" + orm_authority);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // getObject returning null also fails this check, so the error is thrown for a missing
        // model as well as a wrong one.
        BaseModel obj = getObject();
        if (!(obj instanceof BaseModel)) {
            throw new RuntimeException("method getObject() in " + getClass().getSimpleName() + " must return an object extending BaseModel");
        }
        tableName = obj.getTableName();
        if (tableName == null) {
            throw new RuntimeException("Model " + getObject().getClass().getSimpleName() + " must call setTableName in constructor");
        }

        Util.PACKAGE_NAME = packageName;
    }

    // Obtains an instance of the model
    public abstract BaseModel getObject();

    public BaseQuery filterBy(String column, int value) {
        return this.filterBy(column, String.valueOf(value));
    }

    // A null value removes the condition for the column
    public BaseQuery filterBy(String column, String value) {
        if (value != null) conditions.put(column, value);
        else conditions.remove(column);
        return this;
    }


    public BaseModel findOne() {
        // The limit stays on this query, so a later find on the same object also returns at most
        // one row.
        this.setLimit(1);
        ArrayList<BaseModel> collection = this.find();
        return (collection.size() == 0) ? null : collection.get(0);
    }

    public BaseQuery setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    // Use conditions to generate WHERE statement
    private String getConditionSql() {
        // Two filters, type = 2 then module_id = 5, give "type = ? AND module_id = ?", with
        // getValues returning {"2", "5"}.
        StringBuilder builder = new StringBuilder();
        int pos = 0;
        for (String key : conditions.keySet()) {
            if (pos != 0) builder.append(" AND ");
            builder.append(key + " = ?");
            pos++;
        }
        return builder.toString();
    }

    private String[] getValues() {
        String values[] = new String[conditions.size()];
        int pos = 0;
        for (String key : conditions.keySet()) {
            values[pos] = conditions.get(key);
            pos++;
        }

        return values;
    }

    public ArrayList<BaseModel> find() {
        ArrayList<BaseModel> collection = new ArrayList<BaseModel>();

        String values[] = getValues();
        String condition = getConditionSql();

        String sortOrder = null;
        // The limit is passed through the sort-order argument, for example "id DESC LIMIT 1". With
        // no limit set, the sort order is null, so neither "id DESC" ordering nor a limit is sent.
        if (this.limit > 0) {
            sortOrder = orderBy + " LIMIT " + this.limit;
        }

        Uri allModels = Uri.withAppendedPath(CONTENT_URI, tableName);
        Cursor c = getContext().getContentResolver().query(allModels, null, condition, values, sortOrder);

        if (c != null) {
            c.moveToFirst();
            for (int i = 0; i < c.getCount(); i++) {
                // A fresh model is made for every row, so each hydrated object is separate.
                // Iterating by getCount keeps the loop from running on an empty cursor.
                collection.add(getObject().hydrateRow(c));
                c.moveToNext();
            }
            c.close();
        }

        return collection;
    }

    public int delete() {
        //  where statement
        String values[] = getValues();
        String condition = getConditionSql();

        // Find the table
        Uri content = Uri.withAppendedPath(CONTENT_URI, tableName);
        // It uses the same conditions as find but ignores the limit, so every matching row is
        // deleted.
        int deleted = getContext().getContentResolver().delete(content, condition, values);
        Util.log("Deleted " + deleted + " rows");
        return deleted;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
