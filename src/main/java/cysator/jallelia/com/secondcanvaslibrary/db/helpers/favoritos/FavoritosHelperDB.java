/*
 * Keeps a set of work ids in a one-column SQLite table and answers whether a given id is in it.
 * Each static method builds a new helper from the given Context, opens the database, runs one
 * statement and closes it again. The SQLiteOpenHelper callbacks create the table on first open and
 * rebuild it on a version change. The static initializer builds the two SELECT strings once for
 * the query methods. Failures are logged and turned into false, -1 or an empty array, so callers
 * cannot tell an error apart from an absent row.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FavoritosHelperDB extends SQLiteOpenHelper {

    // region Variables
    private static final String TAG = FavoritosHelperDB.class.getName();
    private static final String DATABASE_NAME = "NewFavoritosBD.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TBL_FAVORITOS = "TblFavoritos";
    private static final String COLUMN_IDOBRA = "idObra";
    /**
     * Builds CREATE TABLE "TblFavoritos" ("idObra" INTEGER PRIMARY KEY). The column aliases the
     * SQLite rowid, so each id is stored at most once, and an insert of id 42 returns 42 as its
     * row id.
     */
    private final String CREATE_FAVORITOS_TABLE = String.format("CREATE TABLE \"%s\" "
            .concat("(")
            .concat("\"%s\" INTEGER PRIMARY KEY")
            .concat(");"), TBL_FAVORITOS, COLUMN_IDOBRA);

    private static final String QueryIsObraFavorita;
    private static final String QueryObrasFavoritas;
    static {
        StringBuilder query = new StringBuilder();
        // Produces "SELECT COUNT(*)  FROM TblFavoritos WHERE idObra = ? ", with the id bound as an
        // argument rather than concatenated.
        query.append("SELECT ")
                .append("COUNT(*) ")
                .append(" FROM ")
                .append(TBL_FAVORITOS)
                .append(" WHERE ")
                .append(COLUMN_IDOBRA.concat(" = ? "));
        QueryIsObraFavorita = query.toString();
        // Empties the builder so the second query does not start with the text of the first.
        query.setLength(0);
        query.append("SELECT ")
                .append(COLUMN_IDOBRA)
                .append(" FROM ")
                .append(TBL_FAVORITOS);
        QueryObrasFavoritas = query.toString();
    }

    private static FavoritosHelperDB _instance;
    // endregion

    // region Constructors
    private FavoritosHelperDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    // endregion

    // region Override Methods
    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db.isOpen()) {
            db.execSQL(CREATE_FAVORITOS_TABLE);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored favourite before the table is recreated.
        if (db.isOpen()) {
            db.execSQL("DROP TABLE IF EXISTS " + TBL_FAVORITOS + ";");
        }
        onCreate(db);
    }
    // endregion

    // region Public Methods
    public static boolean isFavorito(Context context, String idObra) {
        // The database is closed in the finally block below, and the helper itself is not kept.
        boolean bRet = false;
        Cursor c = null;
        FavoritosHelperDB dbHelper = new FavoritosHelperDB(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            c = db.rawQuery(QueryIsObraFavorita, new String[]{idObra});
            // COUNT(*) yields exactly one row, so this holds whenever the query ran: a count of 1
            // gives true and 0 gives false.
            if (c.moveToFirst()) {
                int iInt = c.getInt(0);
                bRet = (iInt > 0);
            }
        }
        catch(Exception ex) {
            Log.e(TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ?
                    ex.getMessage() : "", ex);
            bRet = false; //Por defecto la obra no está marcada como favorita.
        }
        finally {
            if(c != null) { try { c.close(); } catch(Exception ex) {  } }
            db.close();
        }

        return bRet;
    }

    public static long addFavorito(Context context, String idObra) {

        // Stays -1 if opening fails. insert also returns -1 when the id already exists, because
        // the primary key rejects the duplicate.
        long rowId = -1;
        try (SQLiteDatabase db = new FavoritosHelperDB(context).getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_IDOBRA, idObra);
            rowId = db.insert(TBL_FAVORITOS, null, values);
        } catch (Exception ex) {
            Log.e(TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ?
                    ex.getMessage() : "", ex);
        }
        return rowId;
    }

    public static boolean removeFavorito(Context context, String idObra) {
        // Holds the number of rows matching the id, so only an existing id gives true.
        int deletedRows = 0;
        try (SQLiteDatabase db = new FavoritosHelperDB(context).getWritableDatabase()) {
            deletedRows = db.delete(
                    TBL_FAVORITOS,
                    COLUMN_IDOBRA.concat("=?"),
                    new String[]{idObra});
        } catch (Exception ex) {
            Log.e(TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ?
                    ex.getMessage() : "", ex);
        }
        return (deletedRows > 0) ? true : false;
    }

    public static String[] getFavoritos(Context context) {
        // Without ORDER BY, the array follows whatever order SQLite returns. For stored ids 3 and
        // 7 the result is {"3","7"}, and an empty table returns this zero-length array.
        String[] arrRet = {};
        Cursor c = null;

        try(SQLiteDatabase db = new FavoritosHelperDB(context).getReadableDatabase()) {
            c = db.rawQuery(QueryObrasFavoritas, null);
            if (c.moveToFirst()) {
                // Sized from the cursor's row count, so the do/while loop fills every slot exactly
                // once.
                arrRet = new String[c.getCount()];
                int index = 0;
                do {
                    arrRet[index++] = c.getString(0);
                }
                while (c.moveToNext());
            }
        }
        catch(Exception ex) {
            Log.e(TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ?
                    ex.getMessage() : "", ex);
            // Replaces a possibly half-filled array so that errors always yield an empty result.
            arrRet = new String[0];
        }
        finally {
            if(c != null) { try { c.close(); } catch(Exception ex) {  } }
        }

        return arrRet;
    }

    public static boolean deleteAllFavoritos(Context context) {
        // Stays 0 on an exception, so both an empty table and a failed delete return false.
        int deletedRows = 0;

        try(SQLiteDatabase db = new FavoritosHelperDB(context).getWritableDatabase()) {

            deletedRows = db.delete(TBL_FAVORITOS, null, null);
        }
        catch (Exception ex) {
            Log.e(TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ?
                    ex.getMessage() : "", ex);
        }

        return (deletedRows > 0) ? true : false;
    }
    // endregion
}
