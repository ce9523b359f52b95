/*
 * Model for one row of the user table, with its SQL schema and conversions from a database cursor,
 * from a server JSON object and back to ContentValues. parseJson builds a User from the server
 * reply, getContentValues turns it into the column map that UserQuery.insertOrUpdate writes, and
 * hydrateRow fills one back from a query cursor. The JSON keys, column names and ContentValues
 * keys must stay in step across these three methods.
 */
package pl.calnevia.a4funrallyteam.db_model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.garvivo.orm.BaseModel;

public class User extends BaseModel {

    /**
     * Already includes points_added and points_removed, so the ALTER queries below apply only to a
     * table built without them.
     */
    public static String CREATE_QUERY = "" +
            "CREATE TABLE IF NOT EXISTS "+User.TABLE_NAME+" ( \r\n" +
            "    id         INTEGER         PRIMARY KEY,\r\n" +
            "    email      VARCHAR( 255 ),\r\n" +
            "    identity   VARCHAR( 20 ),\r\n" +
            "    first_name VARCHAR( 127 ),\r\n" +
            "    last_name  VARCHAR( 127 ),\r\n" +
            "    sex        INT( 1 ),\r\n" +
            "    lang       VARCHAR( 10 ),\r\n" +
            "    telephone  VARCHAR( 16 ),\r\n" +
            "    long_id    INTEGER( 11 ),\r\n" +
            "\t   points_added INTEGER(11) NOT NULL DEFAULT 0,\r\n" +
            "\t   points_removed INTEGER(11) NOT NULL DEFAULT 0\r\n" +
            ");";
    public final static String TABLE_NAME = "user";

    /**
     * Adds a single column; if the user table already has points_added, SQLite rejects it as a
     * duplicate column.
     */
    public static String ALTER_QUERY_1 =
            "ALTER TABLE user \r\n" +
            "ADD COLUMN points_added INTEGER(11) NOT NULL DEFAULT 0;";
    public static String ALTER_QUERY_2 =
            "ALTER TABLE user \r\n" +
            "ADD COLUMN points_removed INTEGER(11) NOT NULL DEFAULT 0;";

    public User(Context context) {
        super(context);
        setTableName(TABLE_NAME);
    }

    private int id;
    private String email;
    private String identity;
    private String lastName;
    private String firstName;
    private String lang;

    private String telephone;

    private int sex;
    private int longId;

    private int pointsAdded;
    private int pointsRemoved;

    /**
     * A null cursor leaves the fields unchanged and still returns this object; otherwise the
     * cursor must already be positioned on a row.
     */
    @Override
    public User hydrateRow(Cursor c) {
        if(c != null) {
            setId(c.getInt(c.getColumnIndex("id")));

            setEmail(c.getString(c.getColumnIndex("email")));
            setIdentity(c.getString(c.getColumnIndex("identity")));
            setFirstName(c.getString(c.getColumnIndex("first_name")));
            setLastName(c.getString(c.getColumnIndex("last_name")));
            setSex(c.getInt(c.getColumnIndex("sex")));
            setLang(c.getString(c.getColumnIndex("lang")));
            setTelephone(c.getString(c.getColumnIndex("telephone")));
            setLongId(c.getInt(c.getColumnIndex("long_id")));
            setPointsAdded(c.getInt(c.getColumnIndex("points_added")));
            setPointsRemoved(c.getInt(c.getColumnIndex("points_removed")));
        }
        return this;
    }



    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getIdentity() {
        return identity;
    }
    public void setIdentity(String identity) {
        this.identity = identity;
    }
    public String getFirstName() {
        return firstName;
    }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public String getLastName() {
        return lastName;
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public String getLang() {
        return lang;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
    public String getTelephone() {
        // A missing value and the text null both count as no number and yield an empty string,
        // while getContentValues still writes the raw value.
        return (telephone != null && !telephone.equals("null")) ? telephone : "";
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
    public int getLongId() { return longId; }
    public void setLongId(int longId) {
        this.longId = longId;
    }

    /**
     * Looks up history rows whose user_id equals this user's id; UserHistoryQuery builds its
     * objects through getObject, which creates UserHistory instances.
     */
    public ArrayList<BaseModel> getHistory(){
        UserHistoryQuery uh = new UserHistoryQuery(getContext());
        uh.filterBy("user_id", String.valueOf(getId()));
        return uh.find();
    }

    /**
     * Every key is required: getInt and getString throw JSONException when one is absent, so a
     * partial reply produces no User.
     */
    public static User parseJson(Context ctx, JSONObject data) throws JSONException {
        User u = new User(ctx);

        // The server id becomes the local primary key, which is what insertOrUpdate matches on.
        u.setId(data.getInt("id"));
        u.setEmail(data.getString("email"));
        u.setIdentity(data.getString("identity"));
        u.setFirstName(data.getString("first_name"));
        u.setLastName(data.getString("last_name"));
        u.setSex(data.getInt("sex"));
        u.setLang(data.getString("lang"));
        u.setTelephone(data.getString("telephone"));
        u.setLongId(data.getInt("long_id"));
        // The server keys carry a wallet_ prefix that the local columns drop.
        u.setPointsAdded(data.getInt("wallet_points_added"));
        u.setPointsRemoved(data.getInt("wallet_points_removed"));

        return u;
    }

    /**
     * Includes id, so a row written with these values keeps the server id as its primary key.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("email", email);
        cv.put("identity", identity);
        cv.put("first_name", firstName);
        cv.put("last_name", lastName);
        cv.put("sex", sex);
        cv.put("lang", lang);
        cv.put("telephone", telephone);
        cv.put("long_id", longId);
        cv.put("points_added", pointsAdded);
        cv.put("points_removed", pointsRemoved);

        return cv;
    }

    public int getPointsAdded() {
        return pointsAdded;
    }

    public void setPointsAdded(int pointsAdded) {
        this.pointsAdded = pointsAdded;
    }

    public int getPointsRemoved() {
        return pointsRemoved;
    }

    public void setPointsRemoved(int pointsRemoved) {
        this.pointsRemoved = pointsRemoved;
    }
}
