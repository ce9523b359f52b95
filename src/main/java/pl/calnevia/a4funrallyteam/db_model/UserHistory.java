/*
 * Model for one entry of a user's history, with its table schema and the same three conversions as
 * User: from a cursor, from a server JSON object, and to ContentValues for insertion through
 * UserHistoryQuery.
 */
package pl.calnevia.a4funrallyteam.db_model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import pl.garvivo.orm.BaseModel;

/**
 * Klasa modelu historii uzytkownika
 */
public class UserHistory extends BaseModel {

    /**
     * id is AUTOINCREMENT, so new rows get their key from SQLite; user_id points at user.id with
     * cascading delete and update.
     */
    public static String CREATE_QUERY = "" +
            "CREATE TABLE IF NOT EXISTS "+UserHistory.TABLE_NAME+" ( \r\n" +
            "    id       INTEGER         PRIMARY KEY AUTOINCREMENT,\r\n" +
            "    user_id  INTEGER         REFERENCES user ( id ) ON DELETE CASCADE\r\n" +
            "                                                    ON UPDATE CASCADE,\r\n" +
            "    title    VARCHAR( 255 ),\r\n" +
            "    subtitle VARCHAR( 80 ),\r\n" +
            "    comment  VARCHAR( 255 ),\r\n" +
            "    image    VARCHAR( 20 ),\r\n" +
            "    points   INT( 5 ),\r\n" +
            "    date     DATETIME \r\n" +
            ");";

    public final static String TABLE_NAME    = "user_history";

    /**
     * Kept as the text the server sends in modified, without parsing.
     */
    private String date;
    private String comment;
    private String title;
    private String subtitle;

    private int id;
    private int points;
    private int userId;

    public UserHistory(Context context) {
        super(context);

        setTableName(TABLE_NAME);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unlike User.hydrateRow, this reads the cursor without a null check, so the cursor must be
     * non-null and positioned on a row.
     */
    @Override
    public BaseModel hydrateRow(Cursor c) {
        setId(c.getInt(c.getColumnIndex("id")));
        setUserId(c.getInt(c.getColumnIndex("user_id")));
        setTitle(c.getString(c.getColumnIndex("title")));
        setSubtitle(c.getString(c.getColumnIndex("subtitle")));
        setComment(c.getString(c.getColumnIndex("comment")));
        setPoints(c.getInt(c.getColumnIndex("points")));
        setDate(c.getString(c.getColumnIndex("date")));

        return this;
    }

    /**
     * The server reply carries no id or user id, so both stay 0, and userId must be set before
     * inserting or the row is saved with user_id 0. The keys differ from the columns: item_title
     * becomes title, action_name becomes subtitle and modified becomes date.
     */
    public static UserHistory parseJson(Context ctx, JSONObject data) throws JSONException {
        UserHistory uh = new UserHistory(ctx);

        uh.setTitle(data.getString("item_title"));
        uh.setSubtitle(data.getString("action_name"));
        uh.setComment(data.getString("comment"));
        uh.setPoints(data.getInt("points"));
        uh.setDate(data.getString("modified"));

        return uh;
    }

    /**
     * id is left out so the database assigns one through AUTOINCREMENT.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();

        cv.put("user_id", userId);
        cv.put("title", title);
        cv.put("subtitle", subtitle);
        cv.put("comment", comment);
        cv.put("points", points);
        cv.put("date", date);

        return cv;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
