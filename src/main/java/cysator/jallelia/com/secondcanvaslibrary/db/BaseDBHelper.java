package cysator.jallelia.com.secondcanvaslibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;

/**
 * BaseDBHelper - Acceso a la base de datos de contenidos (2ndcanvas_xx.sqlite) que viaja en los assets
 */
public class BaseDBHelper extends SQLiteOpenHelper {

    private final Context mContext;
    private final String mDBName;

    // region Constructors
    public BaseDBHelper(Context context, String dbName) throws IOException {
        // The version comes from ASSET_DATABASE_VERSIONS. A name missing there, or a version of 0
        // or less, gives 1.
        super(context, dbName, null, getAssetVersion(dbName));
        this.mContext = context;
        this.mDBName = dbName;
        // Sin WAL: el fichero de la base de datos queda completo, porque se sustituye al actualizar
        setWriteAheadLoggingEnabled(false);
        // The copy runs before anything opens the database. Since onCreate does nothing, opening
        // first would leave an empty database under this name.
        veryfyExistsDataBase();
    }
    // endregion

    // region Override Methods
    @Override
    public void onCreate(SQLiteDatabase db) {
        // La base de datos se copia desde los assets
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // La actualización se descarga del servidor (UpdateDBFragment)
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. Overriding it lets a downloaded database with
     * a higher version open.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Una base de datos descargada puede tener una versión mayor que la de los assets
    }
    // endregion

    // region Public Methods
    /**
     * Si la base de datos no existe en el directorio de bases de datos, la copia desde los assets
     * @throws IOException si no existe en los assets (idioma no disponible) o no se puede copiar
     */
    public void veryfyExistsDataBase() throws IOException {
        File dbFile = mContext.getDatabasePath(mDBName);
        if (!dbFile.exists()) {
            copyDataBase(dbFile);
        }
    }

    public SQLiteDatabase openDataBase() {
        return getReadableDatabase();
    }

    public SQLiteCursor runQuery(String cQuery) {
        // The cast holds because no cursor factory is given. The caller closes the cursor.
        return (SQLiteCursor) getReadableDatabase().rawQuery(cQuery, null);
    }
    // endregion

    // region Private Methods
    private void copyDataBase(File dbFile) throws IOException {
        InputStream input = mContext.getAssets().open(mDBName);
        try {
            dbFile.getParentFile().mkdirs();
            // The copy goes to a .tmp file and is then renamed. An interrupted copy therefore
            // never leaves a partial file under the real name, which the exists() check would
            // later accept.
            File tmpFile = new File(dbFile.getPath() + ".tmp");
            OutputStream output = new FileOutputStream(tmpFile);
            try {
                byte[] buffer = new byte[8192];
                int length;
                // read returns -1 at the end of the stream. The > 0 test also stops on a read of
                // 0.
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
            } finally {
                output.close();
            }
            // If the rename fails, the temporary file is removed and the caller gets an
            // IOException.
            if (!tmpFile.renameTo(dbFile)) {
                tmpFile.delete();
                throw new IOException("No se puede copiar " + mDBName);
            }
        } finally {
            input.close();
        }
    }

    private static int getAssetVersion(String dbName) {
        DataBaseVersion dataBaseVersion = Constantes.ASSET_DATABASE_VERSIONS.get(dbName);
        return dataBaseVersion != null && dataBaseVersion.getVersion() > 0 ? dataBaseVersion.getVersion() : 1;
    }
    // endregion
}
