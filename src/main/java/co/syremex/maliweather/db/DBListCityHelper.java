/*
 * Keeps the user's saved city names in one SQLite table. Each public method opens the database,
 * runs one statement and closes it again, so no connection stays open between calls. Names are
 * unique and case-sensitive, and listCities returns them in the order they were first inserted.
 */
package co.syremex.maliweather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The user's saved cities, one row per distinct name, listed in the order they were added.
 */
public class DBListCityHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cities.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the table as it is.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_CITIES = "cities";

	public DBListCityHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE name lets insertCity ignore a city already saved; the comparison is
		// case-sensitive.
		db.execSQL("CREATE TABLE " + TABLE_CITIES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL UNIQUE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertCity(String city) {
		SQLiteDatabase db = getWritableDatabase();
		// With the UNIQUE column, inserting a name already saved changes nothing and raises no
		// error. The name is bound as a parameter, so quotes inside it need no escaping.
		db.execSQL("INSERT OR IGNORE INTO " + TABLE_CITIES + " (name) VALUES (?)", new Object[] { city });
		db.close();
	}

	public void removeCity(String city) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes only an exact, case-sensitive match. An unknown name deletes nothing.
		db.delete(TABLE_CITIES, "name = ?", new String[] { city });
		db.close();
	}

	public ArrayList<String> listCities() {
		ArrayList<String> cities = new ArrayList<String>();
		SQLiteDatabase db = getReadableDatabase();
		// AUTOINCREMENT ids only grow, so this order is insertion order. A city removed and added
		// again moves to the end.
		Cursor cursor = db.rawQuery("SELECT name FROM " + TABLE_CITIES + " ORDER BY _id", null);
		while (cursor.moveToNext()) {
			cities.add(cursor.getString(0));
		}
		cursor.close();
		// The cursor is closed before the database that produced it.
		db.close();
		return cities;
	}

}
