/*
 * Keeps list names in one SQLite table in liste.db, where a UNIQUE constraint stores each name
 * only once. getList reads the names back sorted by name, and addAll inserts names from a JSON
 * array while the database drops duplicates.
 */
package it.zalrotia.mylib.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite lists, kept in a local SQLite database.
 */
public class ListHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "liste.db";
    private static final int DB_VERSION = 1;

    public ListHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on nome is what makes addAll skip repeated names instead of storing them twice.
        db.execSQL("CREATE TABLE liste (_id INTEGER PRIMARY KEY AUTOINCREMENT, nome TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Nomi delle liste, in ordine alfabetico
     */
    public List<String> getList() {
        List<String> ret = new ArrayList<>();
        // ORDER BY uses SQLite's default binary collation, so uppercase sorts before lowercase:
        // "Z" comes before "a".
        Cursor cursor = getReadableDatabase().rawQuery("SELECT nome FROM liste ORDER BY nome", null);
        try {
            while (cursor.moveToNext())
                ret.add(cursor.getString(0));
        } finally {
            // Closed in finally so an exception while reading does not leave the cursor open.
            cursor.close();
        }
        return ret;
    }

    /**
     * Aggiunge le liste indicate, saltando quelle già presenti
     */
    public void addAll(JSONArray nomi) {
        if (nomi == null)
            return;
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < nomi.length(); i++) {
            ContentValues values = new ContentValues();
            // Entries that are not strings are stored as their text form, so the number 3 becomes
            // the name "3".
            values.put("nome", nomi.optString(i));
            // With CONFLICT_IGNORE a duplicate name returns -1 instead of throwing, and the loop
            // moves on.
            db.insertWithOnConflict("liste", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
