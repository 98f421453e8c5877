/*
 * Stores pairs of a source name and a saved name in the imagelist table of the SaveItem database,
 * version 1, and answers whether either name is present. The constructor opens a writable database
 * at once, which runs onCreate to build the table on first use.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the "imagelist" table of saved items.
 */
public class SaveItemDbHelper extends SQLiteOpenHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no unique constraint, so inserting the same names twice adds a second row.
        db.execSQL("CREATE TABLE " + "imagelist" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "waname" + " TEXT ," + "savedname" + " TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SaveItemDbHelper(Context context) {
        super(context, "SaveItem", null, 1);
        this.getWritableDatabase();
    }

    public void insert(String waName, String savedName) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("waname", waName);
        values.put("savedname", savedName);
        database.insert("imagelist", null, values);
        // Closes the database after each write, and the next call reopens it through the helper.
        database.close();
    }

    public boolean isWaNameSaved(String waName) {
        boolean found = false;
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM imagelist WHERE waname =?", new String[] { waName });
            // True if at least one row matches; any query error is printed and yields false.
            if (cursor.moveToFirst()) {
                found = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return found;
    }

    public boolean isSavedNameSaved(String savedName) {
        boolean found = false;
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM imagelist WHERE savedname =?", new String[] { savedName });
            if (cursor.moveToFirst()) {
                found = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return found;
    }

    public void deleteBySavedName(String savedName) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Removes every row with this saved name, whether there is one or several.
        database.delete("imagelist", "savedname=?", new String[] { savedName });
        database.close();
    }
}
