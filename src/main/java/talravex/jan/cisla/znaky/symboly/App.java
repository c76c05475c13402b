/*
 * Application class that opens the SecurePreferences store, reads the language and keeps a static
 * in-memory list of favorites mirrored from the favorite table. onCreate sets instance before
 * initSettings, because getPreferences builds SecurePreferences from it. initSettings must run
 * before loadItems, which picks the database file by language. addItem and removeItem write to the
 * database first and change the in-memory list only after that write returns without an exception.
 */
package talravex.jan.cisla.znaky.symboly;

import android.content.ContentValues;
import android.database.Cursor;

import com.securepreferences.SecurePreferences;

import java.util.ArrayList;

import base.BaseApplication;
import app.data.SqliteAssetHelper;
import models.FavoriteItem;

public class App extends BaseApplication {

	private static SecurePreferences preferences;

	private static App instance;

	public static ArrayList<FavoriteItem> items;
	private String language;

	/**
	 * Created lazily from instance, so it works only after onCreate has set instance.
	 */
	public static SecurePreferences getPreferences() {
		if (preferences == null) preferences = new SecurePreferences(instance);
		return preferences;
	}

	/**
	 * Language defaults to "sk" when no value is stored. The first-run flag defaults to true, so a
	 * fresh install deletes "cisla.sqlite" once and then stores false.
	 */
	private void initSettings() {

		SecurePreferences prefs = getPreferences();

		// Language setting.
		language = prefs.getString("languageAppString", "sk");

		// On the first start the old database is deleted.
		if (prefs.getBoolean("firstTimeIntroBoolean", true)) {
			getApplicationContext().deleteDatabase("cisla.sqlite");

			SecurePreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstTimeIntroBoolean", false);
			editor.apply();
		}
	}

	private void loadItems() {

		// The list is reused across calls. A second load empties it rather than replacing it, so
		// anything holding a reference to items sees the reloaded favorites.
		if (items == null)
			items = new ArrayList<>();
		else
			items.clear();

		// SqliteAssetHelper reads these static fields, so they must be set before each new
		// SqliteAssetHelper. A language other than "sk" or "cs" keeps whatever file name was last
		// set.
		if (language.equalsIgnoreCase("sk"))
			SqliteAssetHelper.databaseFileName = "database_2.sqlite";
		else if (language.equalsIgnoreCase("cs"))
			SqliteAssetHelper.databaseFileName = "database_2_cz.sqlite";
		SqliteAssetHelper.tableName = "favorite";
		SqliteAssetHelper db = new SqliteAssetHelper(App.this);
		db.createDatabase();
		db.open();

		Cursor cursor = db.getAllRows();
		// Each cursor row becomes one FavoriteItem. A column absent from the cursor (index -1)
		// leaves that field unset.
		while (!cursor.isAfterLast()) {

			FavoriteItem item = new FavoriteItem();

			int id = cursor.getColumnIndex("_id");
			if (id != -1)
				item.id = cursor.getString(id);

			int nameIndex = cursor.getColumnIndex("names");
			if (nameIndex != -1) {
				item.name = cursor.getString(nameIndex);
			}

			int indIndex = cursor.getColumnIndex("identificators");
			if (indIndex != -1) {
				item.identifier = cursor.getString(indIndex);
			}

			int amountIndex = cursor.getColumnIndex("amount");
			if (amountIndex != -1) {
				item.amount = cursor.getString(amountIndex);
			}

			int databaseIndex = cursor.getColumnIndex("databases");
			if (databaseIndex != -1) {
				item.database = cursor.getString(databaseIndex);
			}

			items.add(item);

			cursor.moveToNext();
		}

		cursor.close();
		db.close();
	}

	/**
	 * Returns the index of the first favorite with this identifier, or -1 when none has it.
	 */
	private int indexOfIdentifier(String ident) {
		for (int i = 0; i < items.size(); i++) {
			FavoriteItem item = items.get(i);
			if (item.identifier.equals(ident))
				return i;
		}

		return -1;
	}

	/**
	 * Inserts the row, then appends the item to items only if no exception occurred. Any exception
	 * is printed and yields false, with items unchanged.
	 */
	public boolean addItem(FavoriteItem item) {
		try {

			ContentValues v = new ContentValues();
			v.put("names", item.name);
			v.put("identificators", item.identifier);
			v.put("amount", item.amount);
			v.put("databases", item.database);

			if (language.equalsIgnoreCase("sk"))
				SqliteAssetHelper.databaseFileName = "database_2.sqlite";
			else if (language.equalsIgnoreCase("cs"))
				SqliteAssetHelper.databaseFileName = "database_2_cz.sqlite";
			SqliteAssetHelper.tableName = "favorite";
			SqliteAssetHelper db = new SqliteAssetHelper(App.this);
			db.createDatabase();
			db.open();
			db.insertRow("favorite", v);
			db.close();

			items.add(item);

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	public ArrayList<FavoriteItem> getItems() {
		return items;
	}

	/**
	 * Linear scan of the in-memory list; the database is not queried.
	 */
	public boolean hasIdentifier(String ident) {

		for (FavoriteItem item : items)
			if (ident.equals(item.identifier))
				return true;

		return false;
	}

	/**
	 * Passes ident to deleteRow, then removes the first in-memory favorite with that identifier.
	 * It returns true even when no favorite matched.
	 */
	public boolean removeItem(String ident) {
		try {
			if (language.equalsIgnoreCase("sk"))
				SqliteAssetHelper.databaseFileName = "database_2.sqlite";
			else if (language.equalsIgnoreCase("cs"))
				SqliteAssetHelper.databaseFileName = "database_2_cz.sqlite";
			SqliteAssetHelper.tableName = "favorite";
			SqliteAssetHelper db = new SqliteAssetHelper(App.this);
			db.createDatabase();
			db.open();
			db.deleteRow("favorite", new String[]{ident});
			db.close();

			int index = indexOfIdentifier(ident);
			if (index != -1)
				items.remove(index);

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	@Override public void onCreate() {

		super.onCreate();
		instance = this;
		
		initSettings();
		loadItems();
	}
}
