/*
 * Reads content from a per-language SQLite database and turns result rows into bean objects. Each
 * instance wraps one BaseDBHelper, and its instance methods only pass calls through to that
 * helper. Static `get...Obj` mappers read columns by position. Most of them read only the cursor's
 * current row, while some move to the first row themselves. The static query methods each open
 * their own DBHelper on the name returned by getDBName, build SQL through a select helper, map the
 * rows, and close the cursor and then the connection in `finally`. Many queries also pass the
 * purchased product codes from ComprasHelperDB, and errors are logged rather than thrown.
 */
package cysator.jallelia.com.secondcanvaslibrary.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.beans.AdjuntoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.AdjuntoObraBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Categoria;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.beans.CompraBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.beans.DetalleBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFichaBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.GigapixelBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFichaBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapIcon;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapIconBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Mapa;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapaBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapaPopUp;
import cysator.jallelia.com.secondcanvaslibrary.beans.MapaPopUpBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlace;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuEnlaceBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItem;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItemBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.beans.ModeloBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Museo;
import cysator.jallelia.com.secondcanvaslibrary.beans.MuseoBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Obra;
import cysator.jallelia.com.secondcanvaslibrary.beans.RecognitionObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.beans.RelacionadoBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.ReturnSubItems;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBD;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBundle;
import cysator.jallelia.com.secondcanvaslibrary.beans.SettingsBundleBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.beans.StorytellingBuilder;
import cysator.jallelia.com.secondcanvaslibrary.beans.SubItem;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.compras.ComprasHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.CampaniasDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ComprasObraComprableDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ConfigHelperBundle;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ConfigHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.EnlaceFichaDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.FavoritosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.LogosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.MenuItemsDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.ParamsDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.RelacionadosFichaDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.SamsungAppIdDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.SubItemDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * DBHelper - Clase de acceso a la base de datos
 */
public class DBHelper {

    /**
     * Log tag for every error logged here; it is the fully qualified class name.
     */
    private static final String TAG = DBHelper.class.getName();

    /**
     * Connection helper created once in the constructor; openDataBase, getReadableDatabase, close
     * and runQuery all delegate to it.
     */
    private BaseDBHelper mDBHelper;


    // Constructor.
    public DBHelper(Context context, String dbName) throws IOException {
        // An IOException from creating the BaseDBHelper propagates; every static query method
        // catches it, treats the database as unavailable and returns its empty or null default.
        mDBHelper = new BaseDBHelper(context, dbName);
    }

    /**
     * Obtiene objeto Categoria
     * @param mCursor
     * @return
     */
    public static Categoria getCategoriaObj(Cursor mCursor) {
        // Reads only the current row and never moves the cursor: column 0 is the code, 1 the
        // title, 2 the scheme value passed to EsquemaCategoria.fromValue, 3 the row count and 5
        // the description; column 4 is not read.
        Categoria categoria = new Categoria();
        categoria.setCodigoCategoria(mCursor.getInt(0));
        categoria.setEsquema(Enumeraciones.EsquemaCategoria.fromValue(mCursor.getInt(2)));
        categoria.setFilas(mCursor.getInt(3));

        // The description is stored as a BLOB and decoded with the platform default charset; a
        // NULL blob leaves the description null instead of producing an empty string.
        byte[] byteDesc = mCursor.getBlob(5);
        String desc = null;
        if (byteDesc != null) {
            desc = new String(byteDesc);
        }
        categoria.setcDescripcion(desc);
        categoria.setTitulo(mCursor.getString(1));

        return categoria;

    }

    /**
     * Objeto Detalle
     * @param mCursor
     * @param ctx
     * @param isLow
     * @return
     */
    public static Detalle getDetalleObj(Cursor mCursor, Context ctx, boolean isLow) {

        // Columns 6, 7 and 14 can be NULL, so they are read into boxed Integers only when present;
        // a missing value stays null rather than becoming the numeric default getInt would return.
        Integer milisegundo = null;
        Integer duracion = null;
        Integer frame = null;

        if (!mCursor.isNull(6)) {
            milisegundo = mCursor.getInt(6);
        }
        if (!mCursor.isNull(7)) {
            duracion = mCursor.getInt(7);
        }

        if (!mCursor.isNull(14)) {
            frame = mCursor.getInt(14);
        }

        // Column 4 feeds the width (ancho) and column 5 the height (alto). Only the column 10
        // image path goes through Helper.makeURLImagen with the isLow flag; the content URLs in
        // columns 11 and 12 are stored exactly as read.
        DetalleBuilder builder = new DetalleBuilder();
        builder.setnCodHotSpot(mCursor.getInt(0))
                .setnCodTipoFormHotSpot(Enumeraciones.TipoTravelling.fromValue(mCursor.getInt(1)))
                .setnCenterX(mCursor.getFloat(2))
                .setnCenterY(mCursor.getFloat(3))
                .setnCenterAlto(mCursor.getFloat(5))
                .setnCenterAncho(mCursor.getFloat(4))
                .setcTituloHotSpot(mCursor.getString(8))
                .setcTextoHotSpot(mCursor.getString(9))
                .setnMilisegundo(milisegundo)
                .setnDuracion(duracion)
                .setnFrame(frame)
                .setcURLImagen(Helper.makeURLImagen(ctx, mCursor.getString(10), isLow))
                .setnCapa(mCursor.getInt(14))
                .setcURLImagenContent(mCursor.getString(11))
                .setcURLThumbmnailImagenContent(mCursor.getString(12))
                .setcTitulo(mCursor.getString(13))
                .setcTextoAdjunto(mCursor.getString(15))
                .setcUrlAudio(mCursor.getString(16))
                .setcSubtituloAudio(mCursor.getString(17));

        // The storytelling code is set only when column 18 is not NULL, so the builder keeps its
        // own default for details with no linked storytelling.
        if (!mCursor.isNull(18)) {
            builder.setnCodStorytelling(mCursor.getInt(18));
        }

        return builder.createDetalle();

    }

    /**
     * Objeto Relacionado
     * @param mCursor
     * @param ctx
     * @param isLow
     * @return
     */
    private static Relacionado getRelacionadoObj(Cursor mCursor, Context ctx, boolean isLow) {

        // Used only by getRelacionados. Column 4 marks the work as purchasable only when it equals
        // 1, and any other value gives false. The thumbnail path in column 3 is resolved through
        // makeURLImagen.
        RelacionadoBuilder builder = new RelacionadoBuilder();

        builder.setnCodObra(mCursor.getInt(0))
                .setcNomAutor(mCursor.getString(2))
                .setcNomObra(mCursor.getString(1))
                .setComprable(mCursor.getInt(4) == 1)
                .setcUrlImagen(Helper.makeURLImagen(ctx, mCursor.getString(3), isLow));

        return builder.createRelacionado();

    }

    /**
     * Obtiene el objeto RecognitionObra
     * @param mCursor cursor con los datos
     * @return Objeto RecognitionObra
     */
    public static RecognitionObra getRecognitionObraObj(Cursor mCursor) {
        // Passes columns 0 to 3 of the current row straight to the RecognitionObra constructor,
        // two as strings and two as ints, without moving or checking the cursor.
        return new RecognitionObra(
                mCursor.getString(0),
                mCursor.getString(1),
                mCursor.getInt(2),
                mCursor.getInt(3)
        );
    }

    /**
     * Obtiene el objeto RecognitionObra en forma de lista
     * @param mCursor cursor con los datos
     * @return Objeto List<RecognitionObra>
     */
    public static List<RecognitionObra> getRecognitionObrasList(Cursor mCursor) {
        // Returns null for a null or closed cursor and an empty list for an open cursor with no
        // rows. The loop starts with moveToNext, so a fresh cursor positioned before the first row
        // yields every row; rows at or before the current position are skipped. The cursor is left
        // open for the caller.
        List<RecognitionObra> obras = null;

        if(mCursor != null && !mCursor.isClosed()){
            obras = new ArrayList<RecognitionObra>();
            while (mCursor.moveToNext()){
                obras.add(getRecognitionObraObj(mCursor));
            }
        }

        return obras;
    }

    /**
     * InfoFICHA
     * @param mCursor
     * @param ctx
     * @param isLow
     * @return
     */
    public static InfoFicha getInfoFichaObj(Cursor mCursor, Context ctx, boolean isLow) {
        // The builder requires the work code from column 0 and the object type from column 5 up
        // front; all other fields are applied afterwards through setters.
        InfoFichaBuilder builder = new InfoFichaBuilder(mCursor.getInt(0), Enumeraciones.TipoObjeto.fromValue(mCursor.getInt(5)));

        // Orientation is optional: it is set only when column 20 is not NULL, otherwise the
        // builder default remains.
        if (!mCursor.isNull(20)) {
            builder.setnOrientacion(Enumeraciones.TipoOrientacion.fromValue(mCursor.getInt(20)));
        }

        builder.setcNomObra(mCursor.getString(1));
        builder.setcNomAutor(mCursor.getString(2));
        // The row and column image paths (columns 3 and 4) are resolved with makeURLImagen for the
        // requested resolution, whereas the image URL in column 14 is stored unchanged.
        builder.setcURLFila(Helper.makeURLImagen(ctx, mCursor.getString(3), isLow));
        builder.setcURLColumna(Helper.makeURLImagen(ctx, mCursor.getString(4), isLow));
        builder.setcDescripcion(mCursor.getString(6));
        builder.setcNomTecnica(mCursor.getString(7));
        builder.setcCronologia(mCursor.getString(8));
        builder.setcNomEpoca(mCursor.getString(9));
        builder.setcMedidas(mCursor.getString(10));
        builder.setcTwitterHashtag(mCursor.getString(11));
        builder.setcUrlEnlace(mCursor.getString(12));
        builder.setcURLAudio(mCursor.getString(13));
        builder.setcURLImagen(mCursor.getString(14));
        builder.setcLocalizacionTexto(mCursor.getString(15));
        builder.setcTitulo(mCursor.getString(16));

        // Map, gigapixel and object codes in columns 17 to 19 are optional links; each is applied
        // only when its column is not NULL.
        if (!mCursor.isNull(17)) {
            builder.setnCodMapa(mCursor.getInt(17));
        }

        if (!mCursor.isNull(18)) {
            builder.setnCodGigapixel(mCursor.getInt(18));
        }

        if (!mCursor.isNull(19)) {
            builder.setnCodObjeto(mCursor.getInt(19));
        }

        // The audio section is visible only when column 21 holds exactly 1.
        builder.setlVisibleAudio(mCursor.getInt(21) == 1);

        return builder.createInfoFicha();

    }

    /**
     * EnlaceFicha
     * @param mCursor
     * @return
     */
    public static EnlaceFicha getEnlaceFichaObj(Cursor mCursor) {

        // Column 0 is not read; column 3 gives the image URL, 1 the title and 2 the link, and none
        // of them passes through makeURLImagen.
        EnlaceFichaBuilder builder = new EnlaceFichaBuilder();

        builder.setuRLImagen(mCursor.getString(3))
                .setTitulo(mCursor.getString(1))
                .setEnlace(mCursor.getString(2));

        return builder.createEnlaceFicha();

    }

    /**
     * Destacado
     * @param mCursor
     * @param ctx
     * @param isLow
     * @return
     */
    public static Destacado getDestacadoObj(Cursor mCursor, Context ctx, boolean isLow) {

        // Maps nine columns of the current row. Both image columns, 6 and 7, are resolved with
        // makeURLImagen, and the item is purchasable only when column 8 equals 1.
        Enumeraciones.TipoDestacado tipo = Enumeraciones.TipoDestacado.fromValue(mCursor.getInt(1));
        int nCodigo = mCursor.getInt(0);
        String titulo = mCursor.getString(3);
        String subtitulo = mCursor.getString(4);
        boolean comprable = mCursor.getInt(8) == 1;
        String urImagen = Helper.makeURLImagen(ctx, mCursor.getString(6), isLow);
        String urlThumb = Helper.makeURLImagen(ctx, mCursor.getString(7), isLow);
        String cEnlace = mCursor.getString(2);
        String codigo = mCursor.getString(5);

        // The required values go to the DestacadoBuilder constructor; the link and the string code
        // from column 5 are set afterwards as optional fields.
        Destacado.DestacadoBuilder builder = new Destacado.DestacadoBuilder(nCodigo, tipo, subtitulo, titulo, urImagen, urlThumb, comprable);

        builder.setcEnlace(cEnlace)
                .setnCodigo(codigo);

        return builder.createItem();

    }

    /**
     * Runs the category query limited to nMaximoFilasTotales and filtered by the purchased
     * products. nFilasTotales is set to the full row count, but at most nMaximoFilasMostrar rows
     * are mapped, and null means all of them. For example, with 12 rows and a limit of 5, the
     * total is 12 and the list holds 5 items.
     */
    public static ReturnSubItems getSubItemsCategorias(Context ctx, Integer nMaximoFilasTotales, Enumeraciones.EsquemaCategoria tipoDelEsquema, boolean isLow, Integer nMaximoFilasMostrar) {
        ReturnSubItems returnSubItems = new ReturnSubItems();
        // getDBName can return null when neither the language nor a default database resolves; the
        // name is passed on to the constructor as is.
        String dbName = DBHelper.getDBName(ctx);

        List<SubItem> subItemList = new ArrayList<>();

        DBHelper dbHelper = null;
        // If the constructor throws, dbHelper is nulled and the query block is skipped, so the
        // caller gets an empty list and an unset row total.
        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }
        SQLiteCursor tempCursor = null;
        if (dbHelper != null) {

            try {
                // The purchased product codes are fetched first because the query text depends on
                // them.
                String[] arrProds = ComprasHelperDB.getProductosComprados(ctx);

                String cQuery = SubItemDBHelper.getQueryCategoria(nMaximoFilasTotales, arrProds);
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {
                    // The total counts every row the query returned, not only the mapped ones, so
                    // callers can tell whether more items exist than are shown.
                    returnSubItems.setnFilasTotales(tempCursor.getCount());
                    int count = 0;
                    do {

                        // The limit is checked before a row is mapped. With a limit of 3, rows 0,
                        // 1 and 2 are added, and the loop breaks when count reaches 3. A limit of
                        // 0 yields an empty list, but the total is still set.
                        if (nMaximoFilasMostrar != null && count == nMaximoFilasMostrar) {
                            break;
                        }

                        SubItem subItem = getSubItemObj(tempCursor, ctx, tipoDelEsquema, isLow);

                        subItemList.add(subItem);

                        count++;
                    } while (tempCursor.moveToNext());
                }

            } catch (Exception e) {
                // Any exception while querying or mapping is logged; the rows already added to
                // subItemList are still returned.
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                // The cursor is closed before the connection on every path. dbHelper is known to
                // be non-null here because this block runs only inside the null check.
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }


        // The list is always set, even when empty, so callers never receive a ReturnSubItems
        // without subitems.
        returnSubItems.setSubitems(subItemList);

        return returnSubItems;
    }

    /**
     * Same flow as getSubItemsCategorias, but for an explicit set of work codes and with a
     * primitive limit. The count starts at 0 and only rises, so 0 maps nothing and a negative
     * limit never matches and maps every row.
     */
    public static ReturnSubItems getSubItemsObras(Context ctx, String[] arrCodObras, Enumeraciones.EsquemaCategoria tipoDelEsquema, boolean isLow, int totalFilas) {
        ReturnSubItems returnSubItems = new ReturnSubItems();
        String dbName = DBHelper.getDBName(ctx);

        List<SubItem> subItemList = new ArrayList<>();

        DBHelper dbHelper = null;
        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }
        SQLiteCursor tempCursor = null;
        if (dbHelper != null) {

            try {
                // The query combines the requested work codes with the purchased product codes, so
                // purchase state affects which rows come back.
                String cQuery = SubItemDBHelper.getQueryObras(arrCodObras, ComprasHelperDB.getProductosComprados(ctx));
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {
                    returnSubItems.setnFilasTotales(tempCursor.getCount());
                    int count = 0;
                    do {

                        if (count == totalFilas) {
                            break;
                        }

                        SubItem subItem = getSubItemObj(tempCursor, ctx, tipoDelEsquema, isLow);

                        subItemList.add(subItem);

                        count++;
                    } while (tempCursor.moveToNext());
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }


        returnSubItems.setSubitems(subItemList);

        return returnSubItems;
    }

    /**
     * Returns column 1 of the first row for the given parameter key and ignores any later rows.
     * The result is null when no row matches, when the database cannot be opened or when the query
     * fails.
     */
    public static String getParamValue(Context ctx, String cParam) {
        String dbName = DBHelper.getDBName(ctx);
        SQLiteCursor tempCursor = null;
        String value = null;
        DBHelper dbHelper = null;
        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }

        if (dbHelper != null) {

            try {
                String cQuery = ParamsDBHelper.getQuery(cParam);
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {
                    value = tempCursor.getString(1);
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }

        return value;
    }

    /**
     * Looks up the LogoHome logo and resolves the path in column 1 of the first row with
     * makeURLImagen; the result is null when there is no row or the lookup fails.
     */
    public static String getLogoUrl(Context ctx, boolean isLow) {

        String dbName = DBHelper.getDBName(ctx);

        SQLiteCursor tempCursor = null;
        String uRLImgen = null;
        DBHelper dbHelper = null;
        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }

        if (dbHelper != null) {

            try {
                String cQuery = LogosDBHelper.getQuery(Enumeraciones.TipoLogo.LogoHome);
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {
                    uRLImgen = Helper.makeURLImagen(ctx, tempCursor.getString(1), isLow);
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }

        return uRLImgen;
    }

    /**
     * Returns every related work for nCodObra, filtered against the purchased products and mapped
     * with getRelacionadoObj. The list is never null; it is empty when the database is unavailable
     * or the query fails.
     */
    public static List<Relacionado> getRelacionados(Context ctx, Integer nCodObra, boolean isLow) {
        List<Relacionado> relacioandos = new ArrayList<Relacionado>();

        String dbName = DBHelper.getDBName(ctx);

        SQLiteCursor tempCursor = null;
        DBHelper dbHelper = null;

        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }

        if (dbHelper != null) {


            try {
                String[] arrCodProds = ComprasHelperDB.getProductosComprados(ctx);
                String cQuery = RelacionadosFichaDBHelper.getQuery(nCodObra, arrCodProds);
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {
                    do {
                        Relacionado relacionado = getRelacionadoObj(tempCursor, ctx, isLow);
                        relacioandos.add(relacionado);
                    } while (tempCursor.moveToNext());
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }

        return relacioandos;
    }

    /**
     * Returns all link entries for a work and resource type. Unlike the related-works query, no
     * purchase filter is applied, and failures give an empty list, never null.
     */
    public static List<EnlaceFicha> getEnlaceFicha(Context ctx, Integer nCodObra, Enumeraciones.TipoRecursoFicha tipoRecurso) {
        List<EnlaceFicha> enlacesFichas = new ArrayList<EnlaceFicha>();

        String dbName = DBHelper.getDBName(ctx);

        SQLiteCursor tempCursor = null;
        DBHelper dbHelper = null;

        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }

        if (dbHelper != null) {

            try {
                String cQuery = EnlaceFichaDBHelper.getQuery(nCodObra, tipoRecurso);
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {
                    do {
                        EnlaceFicha enlaceFicha = getEnlaceFichaObj(tempCursor);
                        enlacesFichas.add(enlaceFicha);
                    } while (tempCursor.moveToNext());
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }

        return enlacesFichas;
    }

    /**
     * ******************** Metodos para acceder a la Base de Datos *************************
     **/

    /**
     * SubItem
     * @param tempCursor
     * @param ctx
     * @param tipoDelEsquema
     * @param isLow
     * @return
     */
    private static SubItem getSubItemObj(Cursor tempCursor, Context ctx, Enumeraciones.EsquemaCategoria tipoDelEsquema, boolean isLow) {

        // Reads the current row only. Columns 0 and 1 are the work and category codes, and 2 and 3
        // the title and subtitle.
        int nCodCategoria = tempCursor.getInt(1);
        int nCodObra = tempCursor.getInt(0);
        String cSubtitulo = tempCursor.getString(3);
        String cTitulo = tempCursor.getString(2);
        // The link flag is true only when column 6 equals 1.
        boolean enlace = tempCursor.getInt(6) == 1;
        String imageUrl = null;
        // The scheme chooses the image: Fila uses column 4, while any other scheme, including
        // null, uses column 5. Both paths go through makeURLImagen.
        if (tipoDelEsquema == Enumeraciones.EsquemaCategoria.Fila) {
            imageUrl = Helper.makeURLImagen(ctx, tempCursor.getString(4), isLow);
        } else {
            imageUrl = Helper.makeURLImagen(ctx, tempCursor.getString(5), isLow);
        }

        return new SubItem.SubItemBuilder(nCodCategoria, nCodObra, cSubtitulo, cTitulo, enlace).setUrl(imageUrl).createSubItem();
    }

    /**
     * MenuItem
     * @param tempCursor
     * @return
     */
    private static MenuItem getMenuItemObj(Cursor tempCursor) {
        // Maps the current row to a menu item: the code from column 0, the type from column 1
        // through MenuItems.fromValue and the title from column 2.
        int nCodMenu = tempCursor.getInt(0);
        Enumeraciones.MenuItems menuItem = Enumeraciones.MenuItems.fromValue(tempCursor.getInt(1));
        String tituloItem = tempCursor.getString(2);

        MenuItemBuilder itemBuilder = new MenuItemBuilder();

        itemBuilder.setnCodMenu(nCodMenu)
                .setnCodTipo(menuItem)
                .setcTitulo(tituloItem);

        return itemBuilder.createMenuItem();

    }

    /**
     * MenuEnlace
     * @param mCursor
     * @return
     */
    public static MenuEnlace getMenuEnlaceObj(Cursor mCursor) {

        // Column 0 is converted with MenuEnlaces.fromValue and column 1 is the link text; the
        // cursor is not moved.
        Enumeraciones.MenuEnlaces tipo = Enumeraciones.MenuEnlaces.fromValue(mCursor.getInt(0));
        String cEnlace = mCursor.getString(1);

        MenuEnlaceBuilder builder = new MenuEnlaceBuilder();
        builder.setnCodTipo(tipo)
                .setcEnlace(cEnlace);

        return builder.createMenuEnlace();

    }

    /**
     * Resolves the database file from the language stored in SettingsHelperDB; every static query
     * method in this class calls this to pick its file.
     */
    public static String getDBName(Context ctx) {
        String idioma = SettingsHelperDB.getLanguage(ctx);
        return DBHelper.getDBName(ctx, idioma);
    }

    /**
     * An explicit non-empty language is used directly without checking the asset map, so
     * getDBName(ctx, "en") gives "2ndcanvas_en.sqlite". An empty or null language falls back first
     * to the device locale and then to the default database.
     */
    public static String getDBName(Context ctx, String idioma) {
        String db = null;
        if (TextUtils.isEmpty(idioma)) {
            // The device locale's language is accepted only if the key built with
            // Constantes.DB_NAME exists in ASSET_DATABASE_VERSIONS; otherwise idioma becomes null
            // and the default lookup below runs.
            Locale locale = ctx.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            if (Constantes.ASSET_DATABASE_VERSIONS.containsKey(String.format(Constantes.DB_NAME, language))) {
                idioma = language;
            } else {
                idioma = null;
            }
        }

        if (idioma != null) {
            db = String.format("2ndcanvas_%s.sqlite", idioma);
        } else {
            // Coger BBDD por defecto en caso de no encontrar el idioma actual.
            DataBaseVersion dbVersion = null;
            // Picks the first version flagged isDbDefault; when several are flagged, the map's
            // iteration order decides. If none is flagged, db stays null and null is returned.
            for (DataBaseVersion dataBaseVersion : Constantes.ASSET_DATABASE_VERSIONS.values()) {
                if (dataBaseVersion.isDbDefault()) {
                    dbVersion = dataBaseVersion;
                    break;
                }
            }
            if (dbVersion != null) {
                db = String.format("2ndcanvas_%s.sqlite", dbVersion.getIdioma().Value());
            }
        }

        return db;
    }

    /**
     * The static query methods call this right after constructing the object and before runQuery,
     * and they ignore the returned database.
     */
    public SQLiteDatabase openDataBase() {
        return this.mDBHelper.openDataBase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return this.mDBHelper.getReadableDatabase();
    }

    public void close() {
        this.mDBHelper.close();
    }

    /**
     * Delegates the raw SQL to BaseDBHelper; the caller owns the returned cursor and must close
     * it, as every static method here does in its `finally` block.
     */
    public SQLiteCursor runQuery(String cQuery) {
        return this.mDBHelper.runQuery(cQuery);
    }

    /**
     * Obtiene listado de MenuItems
     * @param ctx
     * @return
     */
    public static List<MenuItem> getMenuItems(Context ctx) {

        // Maps every menu row with getMenuItemObj; the list is empty, never null, when the
        // database is unavailable or the query fails.
        List<MenuItem> items = new ArrayList<MenuItem>();
        String dbName = DBHelper.getDBName(ctx);

        SQLiteCursor tempCursor = null;
        DBHelper dbHelper = null;
        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }

        if (dbHelper != null) {

            try {
                String cQuery = MenuItemsDBHelper.getQuery();
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {
                    do {
                        MenuItem menuItem = getMenuItemObj(tempCursor);
                        items.add(menuItem);
                    } while (tempCursor.moveToNext());
                }

            } catch (Exception e){
            Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
        }finally{
            if (tempCursor != null) {
                tempCursor.close();
            }
            dbHelper.close();
        }
    }

        return items;
    }

    /**
     * Objeto Museo
     * @param tempCursor
     * @return
     */
    public static Museo getMuseoObj(Cursor tempCursor) {
        // Unlike the row mappers above, this moves the cursor to the first row itself and maps
        // only that row. It returns null for a null, closed or empty cursor. Latitude and
        // longitude are kept as strings.
        MuseoBuilder builder = null;
        Museo museo = null;

        if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {
            builder = new MuseoBuilder();
            builder.setnCodMuseo(tempCursor.getInt(0))
                    .setcDireccion(tempCursor.getString(1))
                    .setcCP(tempCursor.getString(2))
                    .setcCiudad(tempCursor.getString(3))
                    .setcTelefono(tempCursor.getString(4))
                    .setcEmail(tempCursor.getString(5))
                    .setcMapa(tempCursor.getString(6))
                    .setcPrecio(tempCursor.getString(7))
                    .setcHorario(tempCursor.getString(8))
                    .setcDestacado(tempCursor.getString(9))
                    .setcLinkDestacado(tempCursor.getString(10))
                    .setnLatitud(tempCursor.getString(11))
                    .setnLongitud(tempCursor.getString(12))
                    .setcWebSite(tempCursor.getString(13));

            museo = builder.createMuseo();
        }

        return museo;

    }

    /**
     * Obtiene objeto Gigapixel
     * @param tempCursor
     * @return
     */
    public static Gigapixel getGigapixelObj(Cursor tempCursor) {

        // The IR, UV and RX level columns (8, 10 and 12) can be NULL and stay null in that case
        // instead of defaulting to a number.
        Integer nivelIr = null;
        Integer nivelUv = null;
        Integer nivelRx = null;

        if (!tempCursor.isNull(8)) {
            nivelIr = tempCursor.getInt(8);
        }

        if (!tempCursor.isNull(10)) {
            nivelUv = tempCursor.getInt(10);
        }

        if (!tempCursor.isNull(12)) {
            nivelRx = tempCursor.getInt(12);
        }

        GigapixelBuilder builder = new GigapixelBuilder();
        // Column 5 goes through Color.parseColor, which throws IllegalArgumentException for text
        // it cannot parse. Nothing here catches that exception, so it reaches the caller. The
        // audio tour, storytelling and home zoom flags are true only when their column equals 1.
        builder.setnCodGigapixel(tempCursor.getInt(0))
                .setnAnchoTotal(tempCursor.getInt(2))
                .setnAltoTotal(tempCursor.getInt(3))
                .setnTamanoTile(tempCursor.getInt(1))
                .setcBackground(Color.parseColor(tempCursor.getString(5)))
                .setcURLGigapixel(tempCursor.getString(6))
                .setbAudioTour(tempCursor.getInt(4) == 1)
                .setcURLGigapixelIR(tempCursor.getString(7))
                .setcURLGigapixelUV(tempCursor.getString(9))
                .setcURLGigapixelRX(tempCursor.getString(11))
                .setlVisibleStorytelling(tempCursor.getInt(13) == 1)
                .setnNivelIr(nivelIr)
                .setnNivelUv(nivelUv)
                .setnNivelRx(nivelRx)
                .setDisableHomeZoom(tempCursor.getInt(14) == 1);

        return builder.createGigapixel();
    }

    /**
     * Objeto Obra
     * @param tempCursor
     * @return
     */
    public static Obra getObraObj(Cursor tempCursor) {

        // Each of the three columns is checked for NULL separately, so an Obra can be built with
        // any mix of null code, title and author.
        Integer nCodObra = null;
        String cNomObra = null;
        String cNomAutor = null;

        if (!tempCursor.isNull(0)) {
            nCodObra = tempCursor.getInt(0);
        }

        if (!tempCursor.isNull(1)) {
            cNomObra = tempCursor.getString(1);
        }

        if (!tempCursor.isNull(2)) {
            cNomAutor = tempCursor.getString(2);
        }

        return new Obra(cNomAutor, cNomObra, nCodObra);
    }

    /**
     * Sizes the array from getCount and fills it in cursor order from the first row. It returns
     * null, not an empty array, for a null, closed or empty cursor.
     */
    public static MapIcon[] getMapIconObj(Cursor mCursor) {

        MapIcon[] mapIcons = null;

        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst()) {

            mapIcons = new MapIcon[mCursor.getCount()];

            int i = 0;

            do {

                MapIconBuilder mapIconBuilder = new MapIconBuilder();
                mapIconBuilder.setnCodIcono(mCursor.getInt(0))
                        .setnCoordX(mCursor.getFloat(3))
                        .setnCoordY(mCursor.getFloat(4))
                        .setnTipo(Enumeraciones.TipoIconoPlano.fromValue(mCursor.getInt(1)));

                // The linked code in column 2 is optional and is set only when present.
                if (!mCursor.isNull(2)) {
                    mapIconBuilder.setnCodigo(mCursor.getInt(2));
                }
                MapIcon mapIcon = mapIconBuilder.createMapIcon();

                mapIcons[i] = mapIcon;
                i++;
            } while (mCursor.moveToNext());

        }

        return mapIcons;

    }

    /**
     * Builds one Mapa per row in cursor order; column 2 is not read. The result is null for a
     * null, closed or empty cursor.
     */
    public static Mapa[] getMapObj(Cursor mCursor, Context ctx, boolean isLow) {

        Mapa[] mapas = null;

        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst()) {

            mapas = new Mapa[mCursor.getCount()];

            int i = 0;

            do {

                MapaBuilder mapaBuilder = new MapaBuilder();
                mapaBuilder.setnCodMapa(mCursor.getInt(0))
                        .setcUrlImagen(Helper.makeURLImagen(ctx, mCursor.getString(3), isLow))
                        .setcTitulo(mCursor.getString(1));

                Mapa mapa = mapaBuilder.createMapa();

                mapas[i] = mapa;
                i++;
            } while (mCursor.moveToNext());

        }

        return mapas;

    }

    /**
     * Maps only the first row. Columns 3 and 4 are stored separately as the author's name and
     * surname, and the thumbnail path in column 2 is resolved with makeURLImagen.
     */
    public static MapaPopUp getMapPopUpObj(Cursor mCursor, Context ctx, boolean isLow) {
        MapaPopUp mapaPopUp = null;

        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst()) {
            MapaPopUpBuilder mapaPopUpBuilder = new MapaPopUpBuilder();
            mapaPopUpBuilder.setnCodObra(mCursor.getInt(0))
                    .setcNomObra(mCursor.getString(1))
                    .setcNomAutor(mCursor.getString(3))
                    .setcApellidoAutor(mCursor.getString(4))
                    .setcLocalizacion(mCursor.getString(5))
                    .setComprable(mCursor.getInt(6) == 1)
                    .setURLThumbnail(Helper.makeURLImagen(ctx, mCursor.getString(2), isLow));

            mapaPopUp = mapaPopUpBuilder.createMapaPopUp();
        }

        return mapaPopUp;
    }

    /**
     * Reads key/value rows. Only the version and update-file keys are kept, other keys are
     * ignored, and a repeated key keeps its last value. The cursor is not null-checked, and a
     * non-numeric version value throws NumberFormatException from Integer.valueOf, which is not
     * caught here. The result is null when there are no rows.
     */
    public static SettingsBD getSettingsBDObj(Context context,Cursor mCursor) {

        SettingsBD settingsBD = null;

        if (mCursor.moveToFirst()) {
            settingsBD = new SettingsBD();
            do {
                String key = mCursor.getString(0);
                String value = mCursor.getString(1);

                if (key.equals(ConfigHelperDB.CURRENT_VERSION_FIELDNAME)) {
                    settingsBD.setVersionData(Integer.valueOf(value));
                } else if (key.equals(ConfigHelperDB.UPDATE_FILE_FIELDNAME)) {
                    settingsBD.setUrlSqlLite(value);
                }
            } while (mCursor.moveToNext());
        }
        // The app version name is added only when a settings object exists; if the package lookup
        // fails, the error is logged and the version is left unset.
        if (settingsBD != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String versionApp = pInfo.versionName;
                settingsBD.setVersionApp(versionApp);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            }
        }

        return settingsBD;

    }

    /**
     * Always returns a bundle, even when there are no rows. The size value is a bracketed,
     * comma-separated list: "[1.5,3]" becomes ["1.5", "3"], and Helper.getSize chooses from it
     * using isLowRes and the screen density.
     */
    public static SettingsBundle getSettingsBundleObj(Cursor mCursor, Context context, boolean isLowRes) {

        SettingsBundleBuilder builder = new SettingsBundleBuilder();

        if (mCursor.moveToFirst()) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int dpiDevice = metrics.densityDpi;

            do {
                String key = mCursor.getString(0);
                String value = mCursor.getString(1);

                if (key.equals(ConfigHelperBundle.BUNDLE_FIELDNAME)) {
                    builder.setUrlBundle(Helper.makeURLBundle(context, value, isLowRes));
                } else if (key.equals(ConfigHelperBundle.BUNDLE_SIZE_FIELDNAME)) {
                    value = value.replace("[", "");
                    value = value.replace("]", "");

                    String[] sizeValue = value.split(",");

                    float size = Helper.getSize(isLowRes, sizeValue, dpiDevice);
                    builder.setSize(size);
                }


            } while (mCursor.moveToNext());
        }
        return builder.createSettingsBundle();
    }

    /**
     * One builder is reused for every row. Rows whose type in column 4 is not recognised by
     * fromValue (null) are skipped, so the result can be shorter than the cursor; it is never
     * null.
     */
    public static ArrayList<AdjuntoObra> getAdjuntosObj(Cursor mCursor, Context ctx, boolean isLow) {

        ArrayList<AdjuntoObra> adjuntos = new ArrayList<>();

        if (mCursor.moveToFirst()) {
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

            int dpiDevice = metrics.densityDpi;

            AdjuntoObraBuilder builder = new AdjuntoObraBuilder();

            do {

                Enumeraciones.TipoAdjunto tipo = Enumeraciones.TipoAdjunto.fromValue(mCursor.getInt(4));

                if (tipo != null) {
                    builder.setnCodObra(mCursor.getInt(2)).setnCodTipo(tipo);

                    String urlAdjunto = mCursor.getString(0);
                    // The size text loses its brackets and is split on commas, so "[10,20]"
                    // becomes ["10", "20"].
                    String sizeAsString = mCursor.getString(1).replace("[", "").replace("]", "");
                    String[] sizes = sizeAsString.split(",");
                    // Image types take their size from Helper.getSize and have their URL resolved
                    // for the resolution. Zoom, detail and audio attachments use the first size
                    // entry parsed as a float and keep the raw URL. Any other type sets no size
                    // here.
                    switch (tipo) {
                        case ListaPequena:
                        case ListaGrande:
                        case ThumbnailDetalle:
                        case Thumbnail:
                            builder.setnPeso(Helper.getSize(isLow, sizes, dpiDevice));
                            urlAdjunto = Helper.makeURLImagen(ctx, urlAdjunto, isLow);
                            break;

                        case Zoom:
                        case Detalle:
                        case Audio:
                            builder.setnPeso(Float.valueOf(sizes[0]));
                            break;
                    }

                    builder.setcUrl(urlAdjunto);

                    adjuntos.add(builder.createAdjuntoObra());

                }

            } while (mCursor.moveToNext());
        }

        return adjuntos;
    }

    /**
     * Fetches the purchased product codes before opening the database, since the query is built
     * from them. The work counts as purchasable only when column 0 of the first row equals 1, so
     * no row, an unavailable database or a failure all give false.
     */
    public static boolean isObraComprable(Context ctx, int nCodObra) {

        String[] arrCodProds = ComprasHelperDB.getProductosComprados(ctx);

        String dbName = DBHelper.getDBName(ctx);

        SQLiteCursor tempCursor = null;
        DBHelper dbHelper = null;
        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }

        boolean retValue = false;

        if (dbHelper != null) {

            try {
                String cQuery = ComprasObraComprableDBHelper.getQuery(nCodObra, arrCodProds);
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {
                    retValue = tempCursor.getInt(0) == 1;
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }

        return retValue;
    }

    /**
     * Keys each purchase by its product code. LinkedHashMap keeps cursor order; when a later row
     * repeats a code, it replaces the value but keeps the first position. The single builder is
     * reused for every row. The result is null for a null, closed or empty cursor.
     */
    public static LinkedHashMap<String, Compra> getCompraObj(Cursor mCursor, Context ctx, boolean isLow) {

        LinkedHashMap<String, Compra> compras = null;

        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst()) {

            compras = new LinkedHashMap<String, Compra>();

            CompraBuilder builder = new CompraBuilder();

            do {
                builder.setcTitulo(mCursor.getString(0))
                        .setcSubtitulo(mCursor.getString(1))
                        .setnCodTipo(Enumeraciones.TipoCompra.fromValue(mCursor.getInt(2)))
                        .setcCodCompraProducto(mCursor.getString(3))
                        .setcImagen(Helper.makeURLImagen(ctx, mCursor.getString(4), isLow))
                        .setcDescripcion(mCursor.getString(5));
                Compra compra = builder.createCompra();

                compras.put(compra.getcCodCompraProducto(), compra);

            } while (mCursor.moveToNext());
        }

        return compras;
    }

    /**
     * Collects column 0 of every row; returns null, not an empty list, for a null, closed or empty
     * cursor.
     */
    public static ArrayList<String> getProductosComprables(Cursor mCursor) {

        ArrayList<String> productosComprables = null;

        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst()) {

            productosComprables = new ArrayList<String>();

            do {
                productosComprables.add(mCursor.getString(0));

            } while (mCursor.moveToNext());
        }

        return productosComprables;
    }

    /**
     * Fetches column 0 of the first row for the market in Constantes.MARKETACTUAL; the result is
     * null when there is no row or the lookup fails.
     */
    public static String getGroupIDSamsungInApp(Context ctx) {
        String result = null;
        String dbName = DBHelper.getDBName(ctx);

        SQLiteCursor tempCursor = null;
        DBHelper dbHelper = null;
        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }

        if (dbHelper != null) {
            String cQuery = SamsungAppIdDBHelper.getQuery(Constantes.MARKETACTUAL);
            try {
                tempCursor = dbHelper.runQuery(cQuery);
                if (tempCursor.moveToFirst()) {
                    result = tempCursor.getString(0);
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }

        return result;

    }

    /**
     * Maps only the first row; the size in column 5 and the background in column 3 stay as
     * strings. The result is null for a null, closed or empty cursor.
     */
    public static Modelo getModeloObj(Cursor mCursor) {
        Modelo modelo = null;

        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToFirst()) {
            ModeloBuilder builder = new ModeloBuilder();
            builder.setnCodObjeto(mCursor.getInt(0));
            builder.setcUrlObjeto(mCursor.getString(1));
            builder.setcPatronImagenes(mCursor.getString(2));
            builder.setcBackground(mCursor.getString(3));
            builder.setnFrames(mCursor.getInt(4));
            builder.setnTamano(mCursor.getString(5));
            builder.setlVisibleStorytelling(mCursor.getInt(6) == 1);

            modelo = builder.createModelo();
        }

        return modelo;
    }

    /**
     * Returns the codes in column 0 as an array sized by the row count, in cursor order; the
     * result is null when no rows match, the database cannot be opened or the query fails.
     */
    public static String[] getFavoritosObj(Context ctx, String[] arrCodProds, String[] arrCodObras) {

        String dbName = DBHelper.getDBName(ctx);

        SQLiteCursor tempCursor = null;
        DBHelper dbHelper = null;

        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }

        String[] favoritos = null;

        if (dbHelper != null) {


            String cQuery = FavoritosDBHelper.getQuery(arrCodProds, arrCodObras);
            try {
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor != null && !tempCursor.isClosed() && tempCursor.moveToFirst()) {

                    favoritos = new String[tempCursor.getCount()];

                    int pos = 0;

                    do {
                        favoritos[pos] = tempCursor.getString(0);
                        pos++;
                    } while (tempCursor.moveToNext());
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }

        return favoritos;
    }

    /**
     * A null context returns null without opening any database. Otherwise it reads column 1 of the
     * first row for the "ua" parameter.
     */
    public static String getUAGoogleAnalytics(Context ctx) {

        String googleAnalyticsUA = null;

        if (ctx != null) {

            String dbName = DBHelper.getDBName(ctx);
            DBHelper dbHelper = null;
            try {
                dbHelper = new DBHelper(ctx, dbName);
                dbHelper.openDataBase();
            } catch (IOException e) {
                dbHelper = null;
            }

            if (dbHelper != null) {

                String cQuery = ParamsDBHelper.getQuery("ua");
                SQLiteCursor tempCursor = null;
                try {
                    tempCursor = dbHelper.runQuery(cQuery);
                    if (tempCursor.moveToFirst()) {
                        googleAnalyticsUA = tempCursor.getString(1);
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
                } finally {
                    if (tempCursor != null) {
                        tempCursor.close();
                    }
                    dbHelper.close();
                }


            }

        }

        return googleAnalyticsUA;

    }

    /**
     * Maps column 1 to column 2 for each campaign row, and a repeated key keeps its last value.
     * The map is empty, never null, when nothing is found or a step fails.
     */
    public static HashMap<String, String> getCampaniasParameters(Context ctx, Enumeraciones.TipoCampania tipoCampania) {

        HashMap<String, String> campaniasParameters = new HashMap<String, String>();
        String dbName = DBHelper.getDBName(ctx);

        SQLiteCursor tempCursor = null;
        DBHelper dbHelper = null;
        try {
            dbHelper = new DBHelper(ctx, dbName);
            dbHelper.openDataBase();
        } catch (IOException e) {
            dbHelper = null;
        }

        if (dbHelper != null) {

            String cQuery = CampaniasDBHelper.getQuery(tipoCampania);
            try {
                tempCursor = dbHelper.runQuery(cQuery);

                if (tempCursor.moveToFirst()) {
                    do {
                        campaniasParameters.put(tempCursor.getString(1), tempCursor.getString(2));
                    } while (tempCursor.moveToNext());
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage() != null && !e.getMessage().equals("")? e.getMessage() : "", e);
            } finally {
                if (tempCursor != null) {
                    tempCursor.close();
                }
                dbHelper.close();
            }
        }

        return campaniasParameters;
    }

    /**
     * Unlike getMapObj and getMapIconObj, this returns an empty array rather than null when the
     * cursor is null or has no rows; it does not check whether the cursor is closed.
     */
    public static Storytelling[] getMultiStorytellingObj(Cursor tempCursor) {
        Storytelling[] storytellings = null;

        if (tempCursor != null && tempCursor.moveToFirst() ) {
                storytellings = new Storytelling[tempCursor.getCount()];

                int pos = 0;
                do {
                    Storytelling storytelling = null;
                    StorytellingBuilder builder = new StorytellingBuilder();
                    Integer nCodGigapixel = null;
                    Integer nCodObjeto = null;

                    // The gigapixel and object codes are optional links read only when their
                    // columns are not NULL.
                    if (!tempCursor.isNull(5)) {
                        nCodGigapixel = tempCursor.getInt(5);
                    }
                    if (!tempCursor.isNull(6)) {
                        nCodObjeto = tempCursor.getInt(6);
                    }


                    // The audio guide and audio tour flags are true only when columns 7 and 8 hold
                    // exactly 1.
                    builder.setnCodStorytelling(tempCursor.getInt(0))
                            .setcNomStorytelling(tempCursor.getString(1))
                            .setnCodTipoStorytelling(tempCursor.getInt(2))
                            .setcDescStorytelling(tempCursor.getString(3))
                            .setcAdjunto(tempCursor.getString(4))
                            .setnCodGigapixel(nCodGigapixel)
                            .setnCodObjeto(nCodObjeto)
                            .setAudioGuia(tempCursor.getInt(7) == 1)
                            .setAudioTour(tempCursor.getInt(8) == 1);
                    storytelling = builder.createStorytelling();
                    storytellings[pos] = storytelling;
                    pos++;
                } while (tempCursor.moveToNext());
        }else{
            storytellings = new Storytelling[0];
        }

        return storytellings;

    }

    }
