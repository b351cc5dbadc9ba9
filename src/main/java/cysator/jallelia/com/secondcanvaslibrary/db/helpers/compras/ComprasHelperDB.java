/*
 * Keeps a list of purchased product values in a one-table SQLite database and offers static
 * helpers to list, check, add, remove and clear them. Each helper creates a new ComprasHelperDB
 * and opens the database in try-with-resources, so the database is closed when the call ends. Any
 * exception is logged and turned into a fallback result: an empty array, false, or -1. The query
 * strings are built once in the static initializer, while the CREATE statement is built in each
 * constructor call. Upgrading drops the table and creates it again, which loses every stored row.
 */
package cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ComprasHelperDB extends SQLiteOpenHelper
{
    private static final String TAG;
    private static final int DATABASE_VERSION = 1;
    private static ComprasHelperDB _instance;
    protected static final String DATABASE_NAME = "NewComprasBD.db";
    protected static final String TBL_COMPRAS = "TblCompras";
    protected static final String COLUMN_ID = "_id";
    protected static final String COLUMN_PRODUCTOCOMPRADO = "cProductoComprado";
    private static final String QueryIsProductoComprado;
    private static final String QueryProductosComprados;
    private final String CREATE_COMPRAS_TABLE;

    public ComprasHelperDB(final Context context) {
        super(context, "NewComprasBD.db", null, 1);
        // Builds CREATE TABLE "TblCompras" ("_id" INTEGER PRIMARY KEY,"cProductoComprado" TEXT);
        // the product column has no unique constraint, so the same product can be stored several
        // times.
        this.CREATE_COMPRAS_TABLE = String.format("CREATE TABLE \"%s\" ".concat("(").concat("\"%s\" INTEGER PRIMARY KEY,").concat("\"%s\" TEXT").concat(");"), "TblCompras", "_id", "cProductoComprado");
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.execSQL(this.CREATE_COMPRAS_TABLE);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int n, final int n2) {
        if (sqLiteDatabase.isOpen()) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS TblCompras;");
        }
        // This runs even when the database is not open; onCreate checks isOpen itself.
        this.onCreate(sqLiteDatabase);
    }

    /**
     * The query has no ORDER BY, so the order of the returned values is whatever SQLite yields.
     */
    public static String[] getProductosComprados(final Context context) {
        Cursor cursor = null;
        String[] array;
        try (final SQLiteDatabase readableDatabase = new ComprasHelperDB(context).getReadableDatabase()) {
            cursor = readableDatabase.rawQuery(ComprasHelperDB.QueryProductosComprados, null);
            if (cursor.moveToFirst()) {
                // The array is sized from getCount, so the do-while fills it exactly; for 3 rows
                // it writes indices 0, 1 and 2.
                array = new String[cursor.getCount()];
                int n = 0;
                do {
                    array[n++] = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            else {
                // An empty table gives a zero-length array rather than null, the same result a
                // failure gives below.
                array = new String[0];
            }
        }
        catch (Exception ex) {
            // A null or empty exception message is logged as an empty string, and the exception
            // itself is still attached.
            Log.e(ComprasHelperDB.TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ? ex.getMessage() : "", ex);
            array = new String[0];
        }
        finally {
            // By this point try-with-resources has already closed the database; any error while
            // closing the cursor is ignored.
            if (cursor != null) {
                try {
                    cursor.close();
                }
                catch (Exception ex2) {}
            }
        }
        return array;
    }

    public static boolean isProductoComprado(final Context context, final String s) {
        Cursor rawQuery = null;
        boolean b = false;
        try (final SQLiteDatabase readableDatabase = new ComprasHelperDB(context).getReadableDatabase()) {
            rawQuery = readableDatabase.rawQuery(ComprasHelperDB.QueryIsProductoComprado, new String[] { s });
            if (rawQuery.moveToFirst()) {
                // The query counts matching rows, so a product stored twice gives COUNT 2, and 2 >
                // 0 returns true; no row left in the cursor keeps false.
                b = (rawQuery.getInt(0) > 0);
            }
        }
        catch (Exception ex) {
            Log.e(ComprasHelperDB.TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ? ex.getMessage() : "", ex);
        }
        finally {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                }
                catch (Exception ex2) {}
            }
        }
        return b;
    }

    public static long addProductoComprado(final Context context, final String s) {
        long insert = -1L;
        try (final SQLiteDatabase writableDatabase = new ComprasHelperDB(context).getWritableDatabase()) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("cProductoComprado", s);
            // insert returns the new row id, or -1 when SQLite rejects the row; if an exception is
            // thrown, insert keeps its starting value of -1.
            insert = writableDatabase.insert("TblCompras", (String)null, contentValues);
        }
        catch (Exception ex) {
            Log.e(ComprasHelperDB.TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ? ex.getMessage() : "", ex);
        }
        return insert;
    }

    public static boolean removeProductoComprado(final Context context, final String s) {
        int n = 0;
        try (final SQLiteDatabase writableDatabase = new ComprasHelperDB(context).getWritableDatabase()) {
            // Every row whose value equals s is deleted, duplicates included, and true means at
            // least one row went.
            n = writableDatabase.delete("TblCompras", "cProductoComprado".concat("=?"), new String[] { s });
        }
        catch (Exception ex) {
            Log.e(ComprasHelperDB.TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ? ex.getMessage() : "", ex);
        }
        return n > 0;
    }

    public static boolean clearProductosComprados(final Context context) {
        int n = 0;
        try (final SQLiteDatabase writableDatabase = new ComprasHelperDB(context).getWritableDatabase()) {
            // A null where clause deletes all rows and n is the number removed, so clearing an
            // already empty table returns false.
            n = writableDatabase.delete("TblCompras", (String)null, (String[])null);
        }
        catch (Exception ex) {
            Log.e(ComprasHelperDB.TAG, (ex.getMessage() != null && !ex.getMessage().equals("")) ? ex.getMessage() : "", ex);
        }
        return n > 0;
    }

    static {
        TAG = ComprasHelperDB.class.getName();
        // the product name is bound as a query argument
        QueryIsProductoComprado = new StringBuilder().append("SELECT COUNT(*) ").append(" FROM ").append("TblCompras").append(" WHERE ").append("cProductoComprado".concat(" = ? ")).toString();
        QueryProductosComprados = new StringBuilder().append("SELECT ").append("cProductoComprado").append(" FROM ").append("TblCompras").toString();
    }
}
