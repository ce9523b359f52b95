/*
 * Opens the app's SQLite database "addme.db" at schema version 6 and creates the tables it needs:
 * two whose SQL comes from the User and UserHistory models, plus the informations and images
 * tables declared inline. Both table creation and upgrade run through onCreate. The constructor
 * calls onCreate directly, and onUpgrade calls it before patching the user table. The inline
 * tables use "if not exists", so running onCreate again does not recreate them.
 */
package pl.calnevia.a4funrallyteam;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.db_model.UserHistory;
import pl.calnevia.a4funrallyteam.utils.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "addme.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * at a lower version is opened.
	 */
	private static final int DATABASE_VERSION = 6;
	Context helperContext;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		helperContext = context;
		// getWritableDatabase first runs the helper's own onCreate or onUpgrade if the file is new
		// or older. onCreate is then run again on every construction, so a missing informations or
		// images table is added even when the version has not changed.
		onCreate(getWritableDatabase());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.log("Creating databases!");
		db.execSQL(User.CREATE_QUERY);
		db.execSQL(UserHistory.CREATE_QUERY);
		// Every column has a default, so inserts may leave most of them out. module_id and type
		// default to -1 and the text fields to an empty string.
		db.execSQL("create table if not exists informations("
				+ "id integer primary key autoincrement, "
				+ "module_id integer DEFAULT(-1), "
				+ "gid integer DEFAULT(0), "
				+ "cid integer DEFAULT(0), "
				+ "version integer DEFAULT(0), "
				+ "title CHAR[255] DEFAULT(''),  "
				+ "description TEXT DEFAULT(''), "
				+ "phone CHAR[100] DEFAULT(''), "
				+ "datestart INTEGER(11) DEFAULT(0), "
				+ "dateend INTEGER(11) DEFAULT(0), "
				+ "web CHAR[255] DEFAULT(''), "
				+ "was_read integer INT(1) DEFAULT(0), "
				+ "mainimage CHAR[255] DEFAULT(''), "
				+ "type integer DEFAULT(-1), "
				+ "form_name CHAR[255] DEFAULT(''),  "
				+ "form_surename CHAR[255] DEFAULT(''), "
				+ "form_description TEXT DEFAULT(''), "
				+ "form_phone CHAR[255] DEFAULT(''), "
				+ "form_mail CHAR[255] DEFAULT(''), "
				+ "form_number CHAR[255] DEFAULT(''),  "
				+ "form_terms CHAR[255] DEFAULT(''), "
				+ "form_terms_link CHAR[255] DEFAULT(''), "
				+ "form_parameter CHAR[255] DEFAULT(''), "
				+ "card_code_type CHAR[100] DEFAULT(''), "
				+ "card_title CHAR[255] DEFAULT(''), "
				+ "card_description TEXT DEFAULT(''), "
				+ "card_web CHAR[255] DEFAULT(''), "
				+ "card_address CHAR[255] DEFAULT(''), "
				+ "card_phone CHAR[255] DEFAULT(''), "
				+ "card_image CHAR[100] DEFAULT(''), "
				+ "card_percent CHAR[100] DEFAULT(''), "
				+ "promo_type INT(2) DEFAULT(0), "
				+ "promo_value_price CHAR[100] DEFAULT(''), "
				+ "promo_recommend CHAR[100] DEFAULT(''), "
				+ "promo_premium CHAR[100] DEFAULT(''), "
				+ "bonus_required_eye INT(5) DEFAULT(0), "
				+ "bonus_got_eye INT(5) DEFAULT(0), "
				+ "price CHAR[100] DEFAULT(''), "
				+ "showed INT(1) DEFAULT(0), "
				+ "temp INT(1) DEFAULT(0)"
				+ ");");
		db.execSQL("create table if not exists images("
				+ "id integer primary key autoincrement, "
				+ "image_gallery_id integer DEFAULT(0), "
				+ "global_id integer DEFAULT(0), "
				+ "module_id integer DEFAULT(0), "
				+ "main CHAR[100] DEFAULT(''),  "
				+ "desc TEXT DEFAULT(''), "
				+ "src TEXT DEFAULT(''), "
				+ "thumb TEXT DEFAULT(''));");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
		Log.log("Upgrading database!");
		// Recreates any missing tables, then adds each points column the user table lacks,
		// whatever oldVersion is.
		onCreate(db);
		// "limit 0" returns no rows but still describes the table's columns, and getColumnIndex
		// gives -1 for a column that is absent.
		Cursor c = db.rawQuery("select * from " + User.TABLE_NAME + " limit 0", null);
		if (c.getColumnIndex("points_added") < 0)
			db.execSQL(User.ALTER_QUERY_1);
		if (c.getColumnIndex("points_removed") < 0)
			db.execSQL(User.ALTER_QUERY_2);			
		c.close();
	}
}
