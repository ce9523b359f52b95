/*
 * Stores and reads rows of two SQLite tables, informations and images, through one database handle
 * obtained from DatabaseHelper. Each public operation follows the same cycle: open() fetches a
 * writable handle into db, one query, insert, update or delete runs, and close() in a finally
 * block closes it, so no method depends on a connection left open by another. Information rows are
 * written by updateinformation, which updates by gid and inserts when nothing matched, then
 * optionally calls insertImages to replace the image rows sharing that gid. Readers map cursor
 * columns onto InformationForAll objects or their Image entries, and some where clauses also
 * depend on module state read from AppsCube. Every where clause is built by concatenating the
 * arguments into the SQL text.
 */
package pl.calnevia.a4funrallyteam.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pl.calnevia.a4funrallyteam.DatabaseHelper;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.application.Constants;

public class DatabaseAdapter {

    /**
     * DDL for the informations table. Because of "if not exists", running it against a database
     * that already has the table changes nothing, so a column added here does not reach an
     * existing table. Only id is a key: gid has no unique constraint, so several rows may share
     * one gid and every gid-keyed update or delete touches all of them. Text columns default to ''
     * and most numeric ones to 0, while module_id and type default to -1.
     */
    public static final String DATABASE_CREATE_INFORMATION = "create table if not exists informations" +
            "(id integer primary key autoincrement, " +
            "module_id integer DEFAULT(-1), " +
            "gid integer DEFAULT(0), " +
            "cid integer DEFAULT(0), " +
            "version integer DEFAULT(0), " +
            "title CHAR[255] DEFAULT(''), " +
            " description TEXT DEFAULT(''), " +
            "phone CHAR[100] DEFAULT(''), " +
            "datestart INTEGER(11) DEFAULT(0), " +
            "dateend INTEGER(11) DEFAULT(0), " +
            "web CHAR[255] DEFAULT(''), " +
            "was_read integer INT(1) DEFAULT(0), " +
            "mainimage CHAR[255] DEFAULT(''), " +
            "type integer DEFAULT(-1), " +
            "form_name CHAR[255] DEFAULT(''), " +
            " form_surename CHAR[255] DEFAULT(''), " +
            "form_description TEXT DEFAULT(''), " +
            "form_phone CHAR[255] DEFAULT(''), " +
            "form_mail CHAR[255] DEFAULT(''), " +
            "form_number CHAR[255] DEFAULT(''), " +
            " form_terms CHAR[255] DEFAULT(''), " +
            "form_terms_link CHAR[255] DEFAULT(''), " +
            "form_parameter CHAR[255] DEFAULT(''), " +
            "card_code_type CHAR[100] DEFAULT(''), " +
            "card_title CHAR[255] DEFAULT(''), " +
            "card_description TEXT DEFAULT(''), " +
            "card_web CHAR[255] DEFAULT(''), " +
            "card_address CHAR[255] DEFAULT(''), " +
            "card_phone CHAR[255] DEFAULT(''), " +
            "card_image CHAR[100] DEFAULT(''), " +
            "card_percent CHAR[100] DEFAULT(''), " +
            "promo_type INT(2) DEFAULT(0), " +
            "promo_value_price CHAR[100] DEFAULT(''), " +
            "promo_recommend CHAR[100] DEFAULT(''), " +
            "promo_premium CHAR[100] DEFAULT(''), " +
            "bonus_required_eye INT(5) DEFAULT(0), " +
            "bonus_got_eye INT(5) DEFAULT(0), " +
            "price CHAR[100] DEFAULT(''), " +
            "showed INT(1) DEFAULT(0), temp INT(1) DEFAULT(0)" + ");";

    /**
     * Column and table names used by all queries below; each must match a column in the DDL above,
     * or getColumnIndex returns -1 and the following get call throws inside the reader's catch
     * block.
     */
    private static final String TABLE_INFORMATION = "informations";
    private static final String INFORMATION_ID = "id";
    private static final String INFORMATION_MODULE_ID = "module_id";
    private static final String INFORMATION_GLOBAL_ID = "gid";
    private static final String INFORMATION_CID = "cid";
    private static final String INFORMATION_VERSION = "version";
    private static final String INFORMATION_TITLE = "title";
    private static final String INFORMATION_DESCRIPTION = "description";
    private static final String INFORMATION_PHONE = "phone";
    private static final String INFORMATION_DATESTART = "datestart";
    private static final String INFORMATION_DATEEND = "dateend";
    private static final String INFORMATION_WEB = "web";
    private static final String INFORMATION_WAS_READ = "was_read";
    private static final String INFORMATION_MAINIMAGE = "mainimage";
    private static final String INFORMATION_TYPE = "type";
    private static final String INFORMATION_FORM_NAME = "form_name";
    private static final String INFORMATION_FORM_SURENAME = "form_surename";
    private static final String INFORMATION_FORM_DESCRIPTION = "form_description";
    private static final String INFORMATION_FORM_PHONE = "form_phone";
    private static final String INFORMATION_FORM_MAIL = "form_mail";
    private static final String INFORMATION_FORM_NUMBER = "form_number";
    private static final String INFORMATION_FORM_TERMS = "form_terms";
    private static final String INFORMATION_FORM_TERMS_LINK = "form_terms_link";
    private static final String INFORMATION_FORM_PARAMETR = "form_parameter";
    private static final String INFORMATION_CARD_CODE_TYPE = "card_code_type";
    private static final String INFORMATION_CARD_TITLE = "card_title";
    private static final String INFORMATION_CARD_DESCRIPTION = "card_description";
    private static final String INFORMATION_CARD_WEB = "card_web";
    private static final String INFORMATION_CARD_IMAGE = "card_image";
    private static final String INFORMATION_CARD_PERCENT = "card_percent";
    private static final String INFORMATION_CARD_ADDRESS = "card_address";
    private static final String INFORMATION_CARD_PHONE = "card_phone";
    private static final String INFORMATION_PROMO_TYPE = "promo_type";
    private static final String INFORMATION_PROMO_VALUE_PRICE = "promo_value_price";
    private static final String INFORMATION_PROMO_RECOMMENDED = "promo_recommend";
    private static final String INFORMATION_PROMO_PREMIUM = "promo_premium";
    private static final String INFORMATION_BONUS_REQUIRED_EYE = "bonus_required_eye";
    private static final String INFORMATION_BONUS_GOT_EYE = "bonus_got_eye";
    private static final String INFORMATION_PRICE = "price";
    private static final String INFORMATION_SHOWED = "showed";
    private static final String INFORMATION_TEMP = "temp";
    private static final String TAG = "DatabaseAdapter";

    /**
     * Held only to build the helper in the constructor.
     */
    private final Context context;

    /**
     * The helper supplies a fresh writable handle on every open().
     */
    private DatabaseHelper myDatabaseHelper;
    /**
     * Shared by all methods: reassigned by every open() and closed by every close(). Only open and
     * close are synchronized, not the statement run between them.
     */
    private SQLiteDatabase db;

    /**
     * Opens a writable database right away. That handle stays open until the first operation's
     * close().
     */
    public DatabaseAdapter(Context _context) {
        this.context = _context;
        myDatabaseHelper = new DatabaseHelper(context);
        this.db = myDatabaseHelper.getWritableDatabase();
    }

    /**
     * Must be called before each statement, because the close() at the end of the previous
     * operation closed the handle. Returns this so a call can be chained.
     */
    public synchronized DatabaseAdapter open() {
        this.db = myDatabaseHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the current handle when one exists. The field is not cleared, so db refers to a
     * closed database until the next open().
     */
    public synchronized void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Deletes every row whose gid matches. The string is placed verbatim into the clause, so "42"
     * gives gid=42. The success message is logged whenever no exception occurred, even if no row
     * matched, since the delete count is ignored. Errors are logged, not thrown.
     */
    public void removeinformation(String gid) {
        String where = INFORMATION_GLOBAL_ID + "=" + gid;
        try {
            open();
            db.delete(TABLE_INFORMATION, where, null);
            Log.i(TAG, "Success. Removed " + gid + " information.");
        } catch (Exception e) {
            Log.e(TAG, "Cannot remove " + gid + " information. Error: " + e);
        } finally {
            close();
        }
    }

    /**
     * Same as the overload above, but keyed on the primary key id, so at most one row is removed.
     */
    public void removeinformation(int id) {
        String where = INFORMATION_ID + "=" + id;
        try {
            open();
            db.delete(TABLE_INFORMATION, where, null);
            Log.i(TAG, "Success. Removed " + id + " information.");
        } catch (Exception e) {
            Log.e(TAG, "Cannot remove " + id + " information. Error: " + e);
        } finally {
            close();
        }
    }

    /**
     * Both conditions must hold: rows with this gid but another type are left in place.
     */
    public void removeFile(int gid) {
        String where = INFORMATION_GLOBAL_ID + "=" + gid + " and " + INFORMATION_TYPE + "=11";
        try {
            open();
            db.delete(TABLE_INFORMATION, where, null);
            Log.i(TAG, "Success. Removed " + gid + " information.");
        } catch (Exception e) {
            Log.e(TAG, "Cannot remove " + gid + " information. Error: " + e);
        } finally {
            close();
        }
    }

    /**
     * Writes one information object and returns an int whose meaning depends on the path taken. It
     * returns the number of rows updated; if none matched, the new row id from the insert, or -1
     * if the insert failed; and 0 if an exception occurred. Example: no row has gid 5, so the
     * update returns 0, the insert yields row id 7, and 7 is returned. promo_type and showed are
     * not among the columns written.
     */
    public int updateinformation(InformationForAll information, int id, boolean replaceImages) {
        // Matching uses the id argument, while the values below set gid from
        // information.getGlobal_id(). If the two differ, the matched rows are given the new gid.
        String where = INFORMATION_GLOBAL_ID + "=" + id;
        int update = 0;

        try {
            open();

            ContentValues updateInformationValues = new ContentValues();

            updateInformationValues.put(INFORMATION_GLOBAL_ID, information.getGlobal_id());
            updateInformationValues.put(INFORMATION_MODULE_ID, information.getModuleId());
            updateInformationValues.put(INFORMATION_CID, information.getCid());
            updateInformationValues.put(INFORMATION_VERSION, information.getVersion());
            updateInformationValues.put(INFORMATION_TITLE, information.getTitle());
            updateInformationValues.put(INFORMATION_DESCRIPTION, information.getDescriptionString());
            updateInformationValues.put(INFORMATION_PHONE, information.getPhone());
            updateInformationValues.put(INFORMATION_DATESTART, information.getDatestart());
            updateInformationValues.put(INFORMATION_DATEEND, information.getDateend());
            updateInformationValues.put(INFORMATION_WEB, information.getWeb());
            updateInformationValues.put(INFORMATION_MAINIMAGE, information.getMainImage());
            updateInformationValues.put(INFORMATION_TYPE, information.getType());
            updateInformationValues.put(INFORMATION_FORM_NAME, information.getFormName());
            updateInformationValues.put(INFORMATION_FORM_SURENAME, information.getFormSurename());
            updateInformationValues.put(INFORMATION_FORM_DESCRIPTION, information.getFormDescription());
            updateInformationValues.put(INFORMATION_FORM_PHONE, information.getFormPhone());
            updateInformationValues.put(INFORMATION_FORM_MAIL, information.getFormMail());
            updateInformationValues.put(INFORMATION_FORM_NUMBER, information.getFormNumber());
            updateInformationValues.put(INFORMATION_FORM_TERMS, information.getFormTerms());
            updateInformationValues.put(INFORMATION_FORM_TERMS_LINK, information.getFormtermsLink());
            updateInformationValues.put(INFORMATION_FORM_PARAMETR, information.getFormParameter());
            updateInformationValues.put(INFORMATION_CARD_CODE_TYPE, information.getCardCodetype());
            updateInformationValues.put(INFORMATION_CARD_TITLE, information.getCardTitle());
            updateInformationValues.put(INFORMATION_CARD_DESCRIPTION, information.getCardDescription());
            updateInformationValues.put(INFORMATION_CARD_WEB, information.getCardWeb());
            updateInformationValues.put(INFORMATION_CARD_IMAGE, information.getCardMainImage());
            updateInformationValues.put(INFORMATION_CARD_ADDRESS, information.getCardAddress());
            updateInformationValues.put(INFORMATION_CARD_PERCENT, information.getCardPercent());
            updateInformationValues.put(INFORMATION_PROMO_VALUE_PRICE, information.getPromoValuePrice());
            updateInformationValues.put(INFORMATION_PROMO_RECOMMENDED, information.getPromoRecommended());
            updateInformationValues.put(INFORMATION_PROMO_PREMIUM, information.getPromoPremium());
            updateInformationValues.put(INFORMATION_BONUS_REQUIRED_EYE, information.getBonusRequiredEye());
            updateInformationValues.put(INFORMATION_BONUS_GOT_EYE, information.getBonusGotEye());
            updateInformationValues.put(INFORMATION_PRICE, information.getPrice());
            // temp is reset to 0 on both the update and the insert path.
            updateInformationValues.put(INFORMATION_TEMP, 0);

            // Can exceed 1, because gid is not unique and every row with that gid is overwritten.
            update = db.update(TABLE_INFORMATION, updateInformationValues, where, null);
            if (update == 0) {
                // was_read is set only on the insert path, so rows already marked read stay read
                // when their content is refreshed by the update.
                updateInformationValues.put(INFORMATION_WAS_READ, 0);

                // insert returns a long row id, or -1 on failure; it is narrowed to int here.
                update = (int) db.insert(TABLE_INFORMATION, null, updateInformationValues);
            }
            // Runs after the information row is written. insertImages opens and closes the handle
            // itself, so no statement in this try uses db after it.
            if (replaceImages) {
                insertImages(information);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is reported as 0. The insert path never returns 0, because it returns a
            // row id or -1, so a caller can tell this case apart.
            update = 0;
        } finally {
            close();
        }
        return update;
    }

    /**
     * Replaces the image set for the object's gid: first it deletes every image row with that
     * global_id, then inserts one row per Image, each in its own open/close cycle. An insert that
     * fails is logged and skipped while the rest continue, and the earlier delete stays in effect.
     * An empty image list leaves the gid with no image rows.
     */
    private void insertImages(InformationForAll information) {
        String where = IMAGE_GLABAL_ID + "=" + information.getGlobal_id();
        try {
            open();

            // Deleting first makes the new images replace the old ones instead of being added
            // beside them.
            db.delete(TABLE_IMAGES, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        for (InformationForAll.Image image : information.getImages()) {
            try {
                open();

                ContentValues imageValues = new ContentValues();

                Log.d(TAG, "dodaj photo: " + image.id);
                imageValues.put(IMAGE_GALLERY_ID, image.id);
                // global_id and module_id are copied from the owning information object, which is
                // how getPhotosListForContent and getPhotosList later find these rows.
                imageValues.put(IMAGE_GLABAL_ID, information.getGlobal_id());
                imageValues.put(IMAGE_MODULE_ID, information.getModuleId());
                imageValues.put(IMAGE_DESC, image.desc);
                // The boolean is stored as 1 or 0 in the text column main; readers compare the
                // string they get back with "0".
                imageValues.put(IMAGE_MAIN, image.main);
                imageValues.put(IMAGE_SRC, image.src);
                imageValues.put(IMAGE_THUMB, image.thumb);

                db.insert(TABLE_IMAGES, null, imageValues);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }
    }

    /**
     * Sets was_read to 1 on the row with this local id and returns the number of rows changed (0
     * or 1). On an exception it returns 0. The return inside the try still runs the finally block,
     * so the handle is closed on both paths.
     */
    public int setWasRead(int id) {
        String where = INFORMATION_ID + "=" + id;

        try {
            open();

            ContentValues updateInformationValues = new ContentValues();
            updateInformationValues.put(INFORMATION_WAS_READ, 1);

            return db.update(TABLE_INFORMATION, updateInformationValues, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Nie można zaktualizowac karty. Error: " + e);
        } finally {
            close();
        }

        return 0;
    }

    /**
     * Returns the rows of one module, newest datestart first and, within the same datestart,
     * highest gid first. Only part of the columns is copied into each object; phone, datestart,
     * cid and version are not. The list is empty rather than null when nothing matches. If a row
     * fails, the rows collected before it are returned.
     */
    public ArrayList<InformationForAll> getInformationList(String id) {
        ArrayList<InformationForAll> temp = new ArrayList<InformationForAll>();
        Cursor c = null;

        String order = " " + INFORMATION_DATESTART + " DESC, " + INFORMATION_GLOBAL_ID + " DESC ";
        // The normal filter requires a matching module_id and a non-null, non-empty type.
        String where = INFORMATION_MODULE_ID + "=" + id + " AND " + INFORMATION_TYPE + " is not NULL AND " + INFORMATION_TYPE + " != \"\"";

        // This is a string comparison, so only exactly "10" takes this branch, and it drops the
        // module filter entirely: type 10 rows from every module are returned.
        if (id.equals("10")) {
            where = INFORMATION_TYPE + "=10";
        }
        Log.d("InfoQuery", "select: " + where);

        try {
            open();

            c = db.query(TABLE_INFORMATION, null, where, null, null, null, order, null);


            // moveToFirst is false for an empty result, so the loop is skipped and the empty list
            // is returned.
            if (c != null && c.moveToFirst()) {

                do {

                    InformationForAll i = new InformationForAll();

                    i.setGlobal_id(c.getInt(c.getColumnIndex(INFORMATION_GLOBAL_ID)));
                    i.setId(c.getInt(c.getColumnIndex(INFORMATION_ID)));
                    i.setModuleId(c.getInt(c.getColumnIndex(INFORMATION_MODULE_ID)));
                    i.setTitle(c.getString(c.getColumnIndex(INFORMATION_TITLE)));
                    i.setDescription(c.getString(c.getColumnIndex(INFORMATION_DESCRIPTION)));
                    i.setDateend(c.getInt(c.getColumnIndex(INFORMATION_DATEEND)));
                    i.setWeb(c.getString(c.getColumnIndex(INFORMATION_WEB)));
                    i.setWas_read(c.getInt(c.getColumnIndex(INFORMATION_WAS_READ)));
                    i.setMainImage(c.getString(c.getColumnIndex(INFORMATION_MAINIMAGE)));
                    i.setPrice(c.getString(c.getColumnIndex(INFORMATION_PRICE)));
                    i.setType(c.getInt(c.getColumnIndex(INFORMATION_TYPE)));
                    i.setFormDescription(c.getString(c.getColumnIndex(INFORMATION_FORM_DESCRIPTION)));
                    i.setPromoValuePrice(c.getString(c.getColumnIndex(INFORMATION_PROMO_VALUE_PRICE)));

                    i.setCardCodetype(c.getString(c.getColumnIndex(INFORMATION_CARD_CODE_TYPE)));
                    i.setCardTitle(c.getString(c.getColumnIndex(INFORMATION_CARD_TITLE)));
                    i.setCardDescription(c.getString(c.getColumnIndex(INFORMATION_CARD_DESCRIPTION)));
                    i.setCardMainImage(c.getString(c.getColumnIndex(INFORMATION_CARD_IMAGE)));

                    i.setBonusGotEye(c.getString(c.getColumnIndex(INFORMATION_BONUS_GOT_EYE)));
                    i.setBonusRequiredEye(c.getString(c.getColumnIndex(INFORMATION_BONUS_REQUIRED_EYE)));

                    // Builds a dump of every column for the debug log. Looking up the index by the
                    // column's own name resolves back to j for uniquely named columns.
                    String str = "";
                    for (int j = 0; j < c.getColumnCount(); j++) {
                        str = str + c.getColumnName(j) + ": " + c.getString(c.getColumnIndex(c.getColumnName(j))) + " \n";
                    }
                    Log.d(TAG, "" + str);

                    temp.add(i);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Log.e(TAG, "Problem z pobraniem informacji z bazy do asystenta. Error: " + e);
        } finally {
            // The cursor is closed before the database it was read from.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            close();
        }

        return temp;
    }

    /**
     * Looks up one row by its primary key and returns null when none exists. The loop replaces i
     * on every row, so with more rows the last one would win; with a primary key at most one row
     * matches. Compared with getInformationList, this also copies the form fields, card_web and
     * card_percent, but not price.
     */
    public InformationForAll getInformation(int id) {
        InformationForAll i = null;
        Cursor c = null;

        String where = INFORMATION_ID + "=" + id;

        try {
            open();

            c = db.query(TABLE_INFORMATION, null, where, null, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {

                        i = new InformationForAll();

                        i.setId(c.getInt(c.getColumnIndex(INFORMATION_ID)));
                        i.setModuleId(c.getInt(c.getColumnIndex(INFORMATION_MODULE_ID)));
                        i.setGlobal_id(c.getInt(c.getColumnIndex(INFORMATION_GLOBAL_ID)));
                        i.setTitle(c.getString(c.getColumnIndex(INFORMATION_TITLE)));
                        i.setDescription(c.getString(c.getColumnIndex(INFORMATION_DESCRIPTION)));
                        i.setDateend(c.getInt(c.getColumnIndex(INFORMATION_DATEEND)));
                        i.setWeb(c.getString(c.getColumnIndex(INFORMATION_WEB)));
                        i.setMainImage(c.getString(c.getColumnIndex(INFORMATION_MAINIMAGE)));
                        i.setWas_read(c.getInt(c.getColumnIndex(INFORMATION_WAS_READ)));
                        i.setType(c.getInt(c.getColumnIndex(INFORMATION_TYPE)));

                        i.setCardTitle(c.getString(c.getColumnIndex(INFORMATION_CARD_TITLE)));
                        i.setCardDescription(c.getString(c.getColumnIndex(INFORMATION_CARD_DESCRIPTION)));
                        i.setCardWeb(c.getString(c.getColumnIndex(INFORMATION_CARD_WEB)));
                        i.setCardMainImage(c.getString(c.getColumnIndex(INFORMATION_CARD_IMAGE)));
                        i.setCardPercent(c.getString(c.getColumnIndex(INFORMATION_CARD_PERCENT)));

                        i.setFormName(c.getString(c.getColumnIndex(INFORMATION_FORM_NAME)));
                        i.setFormSurename(c.getString(c.getColumnIndex(INFORMATION_FORM_SURENAME)));
                        i.setFormDescription(c.getString(c.getColumnIndex(INFORMATION_FORM_DESCRIPTION)));
                        i.setFormPhone(c.getString(c.getColumnIndex(INFORMATION_FORM_PHONE)));
                        i.setFormMail(c.getString(c.getColumnIndex(INFORMATION_FORM_MAIL)));
                        i.setFormNumber(c.getString(c.getColumnIndex(INFORMATION_FORM_NUMBER)));
                        i.setFormTerms(c.getString(c.getColumnIndex(INFORMATION_FORM_TERMS)));
                        i.setFormtermsLink(c.getString(c.getColumnIndex(INFORMATION_FORM_TERMS_LINK)));

                        i.setBonusGotEye(c.getString(c.getColumnIndex(INFORMATION_BONUS_GOT_EYE)));
                        i.setBonusRequiredEye(c.getString(c.getColumnIndex(INFORMATION_BONUS_REQUIRED_EYE)));

                        i.setPromoValuePrice(c.getString(c.getColumnIndex(INFORMATION_PROMO_VALUE_PRICE)));
                        i.setCardCodetype(c.getString(c.getColumnIndex(INFORMATION_CARD_CODE_TYPE)));


                        String str = "";
                        for (int j = 0; j < c.getColumnCount(); j++) {
                            str = str + c.getColumnName(j) + ": " + c.getString(c.getColumnIndex(c.getColumnName(j))) + " \n";
                        }
                        Log.d(TAG, "" + str);

                    } while (c.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "Chuju muju dziekie węże. Error: " + e);
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
            close();
        }

        return i;
    }

    /**
     * Looks up by gid and returns null when no row has it. Because gid is not unique, several rows
     * can match; each replaces i, so the last row in cursor order is returned. Image rows are not
     * loaded here; getPhotosListForContent reads them separately for the same gid.
     */
    public InformationForAll getInformationByGid(int id) {

        InformationForAll i = null;
        Cursor c = null;

        String where = INFORMATION_GLOBAL_ID + " = " + id;

        try {
            open();

            c = db.query(TABLE_INFORMATION, null, where, null, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        i = new InformationForAll();

                        i.setId(c.getInt(c.getColumnIndex(INFORMATION_ID)));
                        i.setModuleId(c.getInt(c.getColumnIndex(INFORMATION_MODULE_ID)));
                        i.setGlobal_id(c.getInt(c.getColumnIndex(INFORMATION_GLOBAL_ID)));
                        i.setTitle(c.getString(c.getColumnIndex(INFORMATION_TITLE)));
                        i.setDescription(c.getString(c.getColumnIndex(INFORMATION_DESCRIPTION)));
                        i.setDateend(c.getInt(c.getColumnIndex(INFORMATION_DATEEND)));
                        i.setMainImage(c.getString(c.getColumnIndex(INFORMATION_MAINIMAGE)));
                        i.setWas_read(c.getInt(c.getColumnIndex(INFORMATION_WAS_READ)));
                        i.setType(c.getInt(c.getColumnIndex(INFORMATION_TYPE)));

                        i.setCardTitle(c.getString(c.getColumnIndex(INFORMATION_CARD_TITLE)));
                        i.setCardDescription(c.getString(c.getColumnIndex(INFORMATION_CARD_DESCRIPTION)));
                        i.setCardWeb(c.getString(c.getColumnIndex(INFORMATION_CARD_WEB)));
                        i.setCardMainImage(c.getString(c.getColumnIndex(INFORMATION_CARD_IMAGE)));
                        i.setCardPercent(c.getString(c.getColumnIndex(INFORMATION_CARD_PERCENT)));

                        // Logged after setType, so it shows the type value stored in the row.
                        Log.d(TAG, "Gid: " + id + " ; type: " + i.getType());
                        i.setFormName(c.getString(c.getColumnIndex(INFORMATION_FORM_NAME)));
                        i.setFormSurename(c.getString(c.getColumnIndex(INFORMATION_FORM_SURENAME)));
                        i.setFormDescription(c.getString(c.getColumnIndex(INFORMATION_FORM_DESCRIPTION)));
                        i.setFormPhone(c.getString(c.getColumnIndex(INFORMATION_FORM_PHONE)));
                        i.setFormMail(c.getString(c.getColumnIndex(INFORMATION_FORM_MAIL)));
                        i.setFormNumber(c.getString(c.getColumnIndex(INFORMATION_FORM_NUMBER)));
                        i.setFormTerms(c.getString(c.getColumnIndex(INFORMATION_FORM_TERMS)));
                        i.setFormtermsLink(c.getString(c.getColumnIndex(INFORMATION_FORM_TERMS_LINK)));

                        i.setBonusGotEye(c.getString(c.getColumnIndex(INFORMATION_BONUS_GOT_EYE)));
                        i.setBonusRequiredEye(c.getString(c.getColumnIndex(INFORMATION_BONUS_REQUIRED_EYE)));

                        i.setPromoValuePrice(c.getString(c.getColumnIndex(INFORMATION_PROMO_VALUE_PRICE)));
                        i.setCardCodetype(c.getString(c.getColumnIndex(INFORMATION_CARD_CODE_TYPE)));

                        // The other columns updateinformation writes, so a rewrite of this row keeps them.
                        i.setCid(c.getInt(c.getColumnIndex(INFORMATION_CID)));
                        i.setVersion(c.getInt(c.getColumnIndex(INFORMATION_VERSION)));
                        i.setPhone(c.getString(c.getColumnIndex(INFORMATION_PHONE)));
                        i.setDatestart(c.getInt(c.getColumnIndex(INFORMATION_DATESTART)));
                        i.setWeb(c.getString(c.getColumnIndex(INFORMATION_WEB)));
                        i.setFormParameter(c.getString(c.getColumnIndex(INFORMATION_FORM_PARAMETR)));
                        i.setCardAddress(c.getString(c.getColumnIndex(INFORMATION_CARD_ADDRESS)));
                        i.setPromoRecommended(c.getString(c.getColumnIndex(INFORMATION_PROMO_RECOMMENDED)));
                        i.setPromoPremium(c.getString(c.getColumnIndex(INFORMATION_PROMO_PREMIUM)));
                        i.setPrice(c.getString(c.getColumnIndex(INFORMATION_PRICE)));

                    } while (c.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
            close();
        }

        return i;
    }

    /**
     * Stores a note as a type 10 row in the active view's module. gid keeps its default 0, so
     * notes are addressed by local id. Returns false when the row could not be stored.
     */
    public boolean putNoteIntoDatabase(String desc, String myTimestamp) {
        try {
            // The title is the first 50 characters of the text, and the full text goes into
            // description. Example: a 120-character note gets characters 0 to 49 as its title,
            // while a note of exactly 50 characters keeps all of them. A null desc throws at
            // desc.length(); the exception is caught and false is returned.
            open();
            ContentValues noteValues = new ContentValues();

            noteValues.put(INFORMATION_DESCRIPTION, desc);
            if (desc.length() > 50) {
                noteValues.put(INFORMATION_TITLE, desc.substring(0, 50));
            } else {
                noteValues.put(INFORMATION_TITLE, desc);
            }
            noteValues.put(INFORMATION_TYPE, Constants.NOTES_TYPE_ID);
            // The module is read from whichever view is active at the moment of insertion, not
            // passed in by the caller.
            noteValues.put(INFORMATION_MODULE_ID, AppsCube.getInstance().getAppsCubeManager().getActiveView().getModuleId());
            // The timestamp string is put into the integer dateend column, where getInformation
            // later reads it with getInt.
            noteValues.put(INFORMATION_DATEEND, myTimestamp);
            noteValues.put(INFORMATION_MAINIMAGE, "");

            // SQLiteDatabase.insert returns -1 on failure, which becomes false here.
            return db.insert(TABLE_INFORMATION, null, noteValues) != -1;

        } catch (Exception e) {
            Log.e("DataBaseAdapter", "Cannot put note into database. Error: " + e);
            return false;
        } finally {
            close();
        }
    }

    /**
     * Sets showed to 1 on the row with this local id. The number of changed rows is not returned,
     * and errors are only logged.
     */
    public void updateShowed(int id) {
        String where = INFORMATION_ID + "=" + id;
        try {
            open();

            ContentValues updateNoteValues = new ContentValues();
            updateNoteValues.put(INFORMATION_SHOWED, 1);

            db.update(TABLE_INFORMATION, updateNoteValues, where, null);
        } catch (Exception e) {
            Log.e(TAG, "Nie można zaktualizowac notatki. Error: " + e);
        } finally {
            close();
        }
    }

    /**
     * Recomputes the title with the same 50-character rule as putNoteIntoDatabase, so an edited
     * note's title and description match a newly stored one. Other columns of the row, including
     * was_read, keep their values.
     */
    public void updateNote(int id, String desc) {
        String where = INFORMATION_ID + "=" + id;
        try {
            open();

            ContentValues updateNoteValues = new ContentValues();
            if (desc.length() > 50) {
                updateNoteValues.put(INFORMATION_TITLE, desc.substring(0, 50));
            } else {
                updateNoteValues.put(INFORMATION_TITLE, desc);
            }
            updateNoteValues.put(INFORMATION_DESCRIPTION, desc);

            db.update(TABLE_INFORMATION, updateNoteValues, where, null);
        } catch (Exception e) {
            Log.e(TAG, "Nie można zaktualizowac notatki. Error: " + e);
        } finally {
            close();
        }
    }

    /**
     * Returns true when the module has at least one row with was_read = 0. The module's type is
     * looked up first, outside the try, and three types return false without querying. If a query
     * fails, false is returned.
     */
    public boolean checkNewInfos(int module_id) {
        boolean temp = false;

        int type = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().getModule(module_id).type;

        if (type == Constants.FILES_TYPE_ID) {
            return false;
        } else if (type == Constants.NOTES_TYPE_ID) {
            return false;
        } else if (type == Constants.GALLERY_TYPE_ID) {
            return false;
        }

        String where;
        // For module 96 the check ignores module_id and looks for unread rows of types 1, 3, 10 or
        // 11 in any module. Every other module is matched by module_id.
        if(module_id == 96) {
            where = INFORMATION_WAS_READ + "= 0 AND ("+INFORMATION_TYPE + "=1 OR "+INFORMATION_TYPE + " = 3 OR "+INFORMATION_TYPE + " = 10 OR "+INFORMATION_TYPE + " = 11)";
        }
        else {
            where = INFORMATION_WAS_READ + "= 0 AND " + INFORMATION_MODULE_ID + "=" + module_id;
        }
        Log.d("InfoQuery", where + " " + module_id);
        where +=  " AND "+INFORMATION_TYPE + " is not NULL AND "+INFORMATION_TYPE+" != \"\"";

        // Only four columns are fetched, since the query only tests for existence and logs the
        // first row; the log reads indexes 0, 1 and 3 in this order.
        String[] columns = {INFORMATION_ID, INFORMATION_TITLE, INFORMATION_WAS_READ, INFORMATION_TYPE};

        Cursor c = null;
        try {
            open();

            c = db.query(TABLE_INFORMATION, columns, where, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                    Log.d("InfoQuery", "id: " + c.getString(0) + " title: " + c.getString(1) + " type: " + c.getString(3));
                    // Only the first matching row is examined. Returning here still runs the
                    // finally block that closes the cursor and the database.
                    return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            close();
        }

        // temp is never changed, so reaching this line always returns false.
        return temp;
    }


    public String[] getFiles() {
        String[] temp = new String[0];

        String where = INFORMATION_TYPE + "= 11";
        String[] columns = {INFORMATION_GLOBAL_ID, INFORMATION_TYPE};

        Cursor c = null;
        try {
            open();
            c = db.query(TABLE_INFORMATION, columns, where, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {

                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            close();
        }

        return temp;
    }

    public String[] getFilesList() {
        String[] temp = new String[0];

        String where = "type" + "=11";
        String[] columns = {INFORMATION_TITLE, INFORMATION_DESCRIPTION, INFORMATION_WEB};
        Cursor c = null;
        try {
            open();

            c = db.query(TABLE_INFORMATION, columns, where, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {

                } while (c.moveToNext());
            }

        } catch (Exception e) {
            return temp;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            close();
        }

        return temp;
    }

    /**
     * Returns the gid of the first row in the module, or -1 when the module has no rows or the
     * query fails. No order is given, so which row counts as first is left to SQLite.
     */
    public int getGalleryId(Integer module_id) {
        String where = INFORMATION_MODULE_ID + "=" + module_id;
        Cursor c = null;

        try {
            open();

            c = db.query(TABLE_INFORMATION, null, where, null, null, null, null);

            if (c != null && c.moveToFirst()) {

               // gid is an integer column with default 0, so its string form parses back. For
               // example, 42 is read as "42" and returns 42.
               return Integer.parseInt(c.getString(c.getColumnIndex(INFORMATION_GLOBAL_ID)));
            }

        } catch (Exception e) {

        } finally {
            if (!c.isClosed()) {
                c.close();
            }
            close();
        }

        return -1;
    }

    /**
     * Collects the gids of type 11 rows in the files module of the current custom view, as decimal
     * strings (gid 42 becomes "42"). The module id is read while the clause is built, before the
     * try, so a failure there reaches the caller. A failure inside the try returns the gids
     * collected so far.
     */
    public List<String> getFileList() {
        List<String> temp = new ArrayList<String>();

        String where = INFORMATION_TYPE + " = 11 AND " + INFORMATION_MODULE_ID + " = "
                + AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().getFilesModuleId();
        String[] columns = {INFORMATION_GLOBAL_ID, INFORMATION_TYPE};
        Cursor c = null;
        try {
            open();

            c = db.query(TABLE_INFORMATION, columns, where, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // Concatenating with "" turns the int into its decimal text.
                    String gid = "" + c.getInt(c.getColumnIndex(INFORMATION_GLOBAL_ID));
                    temp.add(gid);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            return temp;
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
            close();
        }

        return temp;
    }

    public boolean isOnlyOneItem(Integer module_id) {
        return false;
    }

    /**
     * Returns the image rows stored for one gid by insertImages, in no specified order, with an
     * empty list when none match.
     */
    public ArrayList<InformationForAll.Image> getPhotosListForContent(int gid) {
        ArrayList<InformationForAll.Image> temp = new ArrayList<InformationForAll.Image>();

        String where = IMAGE_GLABAL_ID + "=" + gid;
        Cursor c = null;
        try {
            open();

            c = db.query(TABLE_IMAGES, null, where, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    InformationForAll.Image image = new InformationForAll.Image();

                    image.desc = c.getString(c.getColumnIndex(IMAGE_DESC));
                    // Any stored value other than "0" reads as main, including the column default
                    // '' of a row written without a main value.
                    image.main = !c.getString(c.getColumnIndex(IMAGE_MAIN)).equals("0");
                    image.src = c.getString(c.getColumnIndex(IMAGE_SRC));
                    image.id = c.getInt(c.getColumnIndex(IMAGE_GALLERY_ID));
                    image.thumb = c.getString(c.getColumnIndex(IMAGE_THUMB));

                    temp.add(image);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
            close();
        }

        return temp;
    }

    /**
     * Same mapping as getPhotosListForContent, but selected by the images' module_id, so images of
     * every gid in the module are returned together.
     */
    public List<InformationForAll.Image> getPhotosList(int module_id) {
        List<InformationForAll.Image> temp = new ArrayList<InformationForAll.Image>();

        String where = IMAGE_MODULE_ID + "=" + module_id;
        Cursor c = null;
        try {
            open();

            c = db.query(TABLE_IMAGES, null, where, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    InformationForAll.Image image = new InformationForAll.Image();

                    image.desc = c.getString(c.getColumnIndex(IMAGE_DESC));
                    image.main = !c.getString(c.getColumnIndex(IMAGE_MAIN)).equals("0");
                    image.src = c.getString(c.getColumnIndex(IMAGE_SRC));
                    image.id = c.getInt(c.getColumnIndex(IMAGE_GALLERY_ID));
                    image.thumb = c.getString(c.getColumnIndex(IMAGE_THUMB));

                    temp.add(image);

                    Log.d(TAG, "photo:" + image.src);

                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
            close();
        }

        return temp;
    }

    /**
     * Returns the gid of the row with this local id: 0 when no row matches, -1 when the query
     * throws. A row that kept the default gid also yields 0, so that result alone does not tell
     * the two cases apart.
     */
    public int getGlobalIdFromId(int currentContentId) {
        String where = INFORMATION_ID + "=" + currentContentId;
        Cursor c = null;

        try {
            open();

            String[] columns = {INFORMATION_GLOBAL_ID};
            c = db.query(TABLE_INFORMATION, columns, where, null, null,
                    null, null);

            if (c != null && c.moveToFirst()) {

                return Integer.parseInt(c.getString(c.getColumnIndex(INFORMATION_GLOBAL_ID)));
            }

        } catch (Exception e) {
            return -1;
        } finally {
            if (!c.isClosed()) {
                c.close();
            }
            close();
        }
        return 0;
    }

    /**
     * Empties the informations table. Rows in images are not touched by this delete.
     */
    public void deleteAll() {
        try {
            open();
            db.delete(TABLE_INFORMATION, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Deletes every row with this gid, as removeinformation(String) does, but takes an int and
     * logs only a stack trace. Image rows with the same global_id stay in place.
     */
    public void deleteInformationByGid(int gid) {
        String where = INFORMATION_GLOBAL_ID + "=" + gid;
        try {
            open();
            db.delete(TABLE_INFORMATION, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
    }

    /**
     * Matches image_gallery_id, not the images table's own id, so every image row carrying this
     * gallery id is removed, whichever gid it belongs to.
     */
    public void deletePhotoById(Integer image_id) {
            String where = IMAGE_GALLERY_ID + "=" + image_id;
            try {
                Log.d(TAG,"deletePhoto: "+where);
                open();
                db.delete(TABLE_IMAGES, where, null);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }

    /**
     * DDL for the images table. Rows are linked to information rows only through the copied
     * global_id and module_id values; no foreign key exists, so deleting an information row leaves
     * its images in place.
     */
    public static final String DATABASE_CREATE_IMAGE = "create table if not exists images" +
            "(id integer primary key autoincrement, " +
            "image_gallery_id integer DEFAULT(0), " +
            "global_id integer DEFAULT(0), " +
            "module_id integer DEFAULT(0), " +
            "main CHAR[100] DEFAULT(''), "+
            " desc TEXT DEFAULT(''), " +
            "src TEXT DEFAULT(''), " +
            "thumb TEXT DEFAULT('')" +
            ");";

    private static final String IMAGE_ID = "id";
    private static final String IMAGE_GALLERY_ID = "image_gallery_id";
    private static final String IMAGE_MODULE_ID = "module_id";
    /**
     * In this table the gid value is held in a column named global_id, not gid as in informations.
     */
    private static final String IMAGE_GLABAL_ID = "global_id";
    private static final String IMAGE_DESC = "desc";
    private static final String IMAGE_MAIN = "main";
    private static final String IMAGE_SRC = "src";
    private static final String IMAGE_THUMB = "thumb";
    private static final String TABLE_IMAGES = "images";
}
