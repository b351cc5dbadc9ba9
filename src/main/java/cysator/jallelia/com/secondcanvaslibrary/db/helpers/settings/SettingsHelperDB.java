/*
 * Stores one chosen language string in its own SQLite database. Each static method opens a fresh
 * helper, runs its statement and closes the database. saveLanguage clears the table before
 * inserting, so getLanguage reads the first row of what is normally a single-row table. onCreate
 * builds the table, and onUpgrade drops and rebuilds it, losing the saved value. Errors are logged
 * and give null or -1, or nothing for deleteAllLanguages.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SettingsHelperDB extends SQLiteOpenHelper  {

    // region Variables
    private static final String TAG = SettingsHelperDB.class.getName();
    private static final String DATABASE_NAME = "NewLanguageBD.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TBL_LANGUAGES = "TblLanguages";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_LANGUAGE = "cLanguage";
    /**
     * _id is an INTEGER PRIMARY KEY that SQLite fills in itself, and cLanguage holds the language
     * text.
     */
    private static final String CREATE_LANGUAGES_TABLE = String.format("CREATE TABLE \"%s\" "
    .concat("(")
    .concat("\"%s\" INTEGER PRIMARY KEY,")
    .concat("\"%s\" TEXT")
    .concat(");"), TBL_LANGUAGES, COLUMN_ID, COLUMN_LANGUAGE);
    //endregion

    // region Constructors
    public SettingsHelperDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    // endregion

    // region Override Methods
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db.isOpen()) {
            db.execSQL(CREATE_LANGUAGES_TABLE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards the saved language.
        if (db.isOpen()) {
            db.execSQL("DROP TABLE IF EXISTS " + TBL_LANGUAGES + ";");
        }
        onCreate(db);
    }
    // endregion

    // region Public Methods
    public static String getLanguage(Context context) {
        // Stays null when no language has been saved or when the query throws.
        String language = null;
        Cursor c = null;
        try(SQLiteDatabase db = new SettingsHelperDB(context).getReadableDatabase())
        {
            // The inner try closes the cursor before the outer try-with-resources closes the
            // database.
            try {
                // Se consulta el idioma guardado en la tabla. Se obtiene un cursor
                c = db.query(TBL_LANGUAGES, new String[]{COLUMN_LANGUAGE}, null, null, null, null, null);
                if (c.moveToFirst()) {
                    language = c.getString(0);
                }
            } finally {
                if(c != null) { try { c.close(); } catch(Exception ignored) { } }
            }
        }
        catch(Exception ex) {
            Log.e(TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ?
                    ex.getMessage() : "", ex);
        }
        return language;
    }

    public static long saveLanguage(Context context, String language) {
        // Stays -1 if opening or deleting throws.
        long rowId = -1;
        try (SQLiteDatabase db = new SettingsHelperDB(context).getWritableDatabase()) {
            //Eliminamos los idiomas de la BBDD.
            db.delete(TBL_LANGUAGES, null, null);
            // Insertamos el idioma deseado.
            ContentValues values = new ContentValues();
            values.put(COLUMN_LANGUAGE, language);
            // _id is not supplied, and the table was just emptied, so SQLite normally assigns row
            // id 1. The delete and the insert are separate statements, so if the insert fails the
            // table stays empty and getLanguage returns null.
            rowId = db.insert(TBL_LANGUAGES, null, values);
        } catch (Exception ex) {
            Log.e(TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ?
                    ex.getMessage() : "", ex);
        }
        return rowId;
    }

    public static void deleteAllLanguages(Context context) {
        // Uses a raw DELETE, so unlike delete() no count of removed rows comes back.
        try (SQLiteDatabase db = new SettingsHelperDB(context).getWritableDatabase()) {
            //Eliminamos los idiomas de la BBDD.
            db.execSQL("DELETE FROM " + TBL_LANGUAGES);
        } catch (Exception ex) {
            Log.e(TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ?
                    ex.getMessage() : "", ex);
        }
    }

    // endregion
}
