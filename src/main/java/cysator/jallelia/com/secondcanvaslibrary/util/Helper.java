/*
 * Static helpers for an Android app: they convert screen sizes and densities, rewrite image and
 * bundle URLs for the device's density, build and start intents for the app's activities, clear
 * databases and offline files before restarting the app, and estimate how many kilobytes an
 * artwork still needs to download. getStringImage is shared by makeURLImagen, makeURLBundle and
 * getFileNameFromURL, which undoes it. existsImage relies on getFileNameFromURL, so the size
 * estimators depend on the same suffix scheme. The static fields
 * Constantes.ASSET_DATABASE_VERSIONS and Constantes.IDIOMA_DEFAULT_APLICACION are read by
 * setLanguageActivity and cleared by the Update and Reset menu actions, so the order in which
 * those run matters.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookSdk;
import com.google.android.material.navigation.NavigationView;
import com.jallelia.visorlibrary.beans.Dimension;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Size;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.AboutActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.ComprasActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.FichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.HomeActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.InfoActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.LocalizacionFichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.MapaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.MuseoActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.SocialActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateBundleFichaActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateBundleGeneralActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.UpdateDBActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.ViewerDetailActivity;
import cysator.jallelia.com.secondcanvaslibrary.beans.AdjuntoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Gigapixel;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoObra;
import cysator.jallelia.com.secondcanvaslibrary.beans.Modelo;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.NonUnderlinedClickableSpan;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.favoritos.FavoritosHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;
import cysator.jallelia.com.secondcanvaslibrary.util.Estadisticas.EstadisticasExecutorFirebase;

/**
 * Every member is static except initFacebook, which can only be called on an instance of Helper.
 */
public class Helper {

    //region atributos
    private static final String TAG = Helper.class.getCanonicalName();

    //endregion

    //region métodos

    public static int getNumberOfCores() {
        // From API 17 the runtime's processor count is used; older devices count the kernel's
        // per-CPU directories instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Runtime.getRuntime().availableProcessors();
        } else {
            return getNumCoresOldPhones();
        }
    }

    /**
     * Counts the entries in the kernel CPU directory whose names are "cpu" followed by digits. If
     * the directory can't be listed, listFiles returns null, reading its length throws, and the
     * catch returns 1.
     */
    private static int getNumCoresOldPhones() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by one or more digits
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch (Exception e) {
            //Default to return 1 core
            return 1;
        }
    }

    /**
     * Replaces ".ext" in url with a suffix from getStringImage chosen by screen density and
     * thumbnail flag. For example, "img/pic.jpg" as a thumbnail at 480 dpi becomes
     * "img/pic_tvhr.jpg", and as a full image at 160 dpi becomes "img/pic_s.jpg". An empty or null
     * url returns null.
     */
    public static String makeURLImagen(Context context, String url, boolean isThumbnail) {
        String stringFinalURL = null;

        if (!TextUtils.isEmpty(url)) {
            final int density = context.getResources().getDisplayMetrics().densityDpi;
            String stringInsert = null;
            String suffixExt = getExtensionFileURL(url);
            stringInsert = getStringImage(isThumbnail, density, suffixExt);
            // String.replace rewrites every occurrence of ".ext" in the URL, not only the final
            // one.
            stringFinalURL = url.replace(".".concat(suffixExt), stringInsert);
        }

        return stringFinalURL;
    }

    /**
     * Applies the same rewrite as makeURLImagen, also to ".zip" bundles. For example, "b/pack.zip"
     * as a full image at 320 dpi falls in the 241–479 band and becomes "b/pack_shr.zip".
     */
    public static String makeURLBundle(Context context, String url, boolean isThumbnail) {
        String stringFinalURL = null;

        if (!TextUtils.isEmpty(url)) {
            final int density = context.getResources().getDisplayMetrics().densityDpi;
            String stringInsert = null;
            String suffixExt = getExtensionFileURL(url);
            stringInsert = getStringImage(isThumbnail, density, suffixExt);
            stringFinalURL = url.replace(".".concat(suffixExt), stringInsert);
        }

        return stringFinalURL;
    }

    /**
     * Returns the name of the boolean field for the market set in Constantes.MARKETACTUAL. Each of
     * the four handled market values has its own name, and any other value returns null.
     */
    public static String getBoolFieldMarket() {
        String cad = null;

        switch (Constantes.MARKETACTUAL) {
            case GooglePlay:
                cad = "bGooglePlay";
                break;
            case Amazon:
                cad = "bAmazon";
                break;
            case Samsung:
                cad = "bSamsung";
                break;
            case Samsung2:
                cad = "bSamsung2";
                break;
        }

        return cad;
    }

    /**
     * Works like getBoolFieldMarket but returns the name of the market's code field; an unhandled
     * market value returns null.
     */
    public static String getCodFieldMarket() {
        String cad = null;

        switch (Constantes.MARKETACTUAL) {
            case GooglePlay:
                cad = "cCodGoogle";
                break;
            case Amazon:
                cad = "cCodAmazon";
                break;
            case Samsung:
                cad = "cCodSamsung";
                break;
            case Samsung2:
                cad = "cCodSamsung2";
                break;
        }

        return cad;
    }

    /**
     * Pixel size of the default display, with x as width and y as height; getWidthFichaInfoWidth
     * and setWidthSideMenu read x.
     */
    public static Point getScreenSize(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    /**
     * A null context returns null instead of throwing. From API 21 the drawable is loaded with the
     * context's theme, so theme attributes inside it resolve.
     */
    public static Drawable getDrawable(int resource, Context context) {
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                return context.getResources().getDrawable(resource, context.getTheme());
            else
                return context.getResources().getDrawable(resource);
        } else {
            return null;
        }
    }

    public static void setTextAppearance(TextView tv, int resource) {
        // Before API 23 only the overload that takes a Context exists, so the view's own context
        // is passed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            tv.setTextAppearance(tv.getContext(), resource);

        else
            tv.setTextAppearance(resource);
    }

    /**
     * Uses Context.getColor from API 23 and Resources.getColor before that; both read the same
     * color resource.
     */
    public static int getColor(Context context, int resource) {
        int color = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getColor(resource);
        } else {
            color = context.getResources().getColor(resource);
        }

        return color;
    }

    /**
     * Multiplies by the density scale and rounds to the nearest pixel. For example, 16dp at
     * density 3.0 is 48px, and 10dp at 2.625 is 26.25, which rounds to 26px.
     */
    public static int dpToPx(Context context, float dp){
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp){
        // applyDimension scales by the display's scaled density, which includes the user's font
        // size setting, and the cast truncates the fraction instead of rounding.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Divides by densityDpi/160, the inverse of dpToPx but without rounding. For example, at 480
     * dpi, 300px becomes 300 / 3 = 100dp.
     */
    public static float pxToDp(Context context, float px) {
        final float deviceDensity = context.getResources().getDisplayMetrics().densityDpi;
        return px / (deviceDensity / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Follows the pattern of all openIntent methods: a null request code uses startActivity, and a
     * non-null one uses startActivityForResult so the caller's onActivityResult gets that code
     * back. The artwork info goes in as a parcelable under "paramInfo".
     */
    public static void openIntentInfoObra(Activity context, InfoObra infoObj, String codColeccion, Integer request_code) {
        Intent intentInfo = new Intent(context, InfoActivity.class);

        Bundle bundleInfo = new Bundle();
        bundleInfo.putParcelable("paramInfo", infoObj);
        bundleInfo.putString("paramCodColeccion", codColeccion);

        intentInfo.putExtras(bundleInfo);

        if (request_code != null) {
            context.startActivityForResult(intentInfo, request_code);

        } else {
            context.startActivity(intentInfo);
        }
    }

    /**
     * The title goes under "titleParam", the same key the Museo, Mapa and LocalizacionFicha
     * intents use.
     */
    public static void openIntentAbout(Activity context, String titulo, Integer request_code) {

        Intent intentAbout = new Intent(context, AboutActivity.class);
        intentAbout.putExtra("titleParam", titulo);

        if (request_code != null) {
            context.startActivityForResult(intentAbout, request_code);

        } else {
            context.startActivity(intentAbout);
        }
    }

    public static void openIntentMuseo(Activity context, String titulo, Integer request_code) {

        Intent intentMuseo = new Intent(context, MuseoActivity.class);
        intentMuseo.putExtra("titleParam", titulo);

        if (request_code != null) {
            context.startActivityForResult(intentMuseo, request_code);

        } else {
            context.startActivity(intentMuseo);
        }
    }

    /**
     * The image URL travels in a Bundle under "param_urlImage".
     */
    public static void openIntentViewerDetail(Activity context, String urlImagen, Integer request_code) {

        Intent intentViewerDetail = new Intent(context, ViewerDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("param_urlImage", urlImagen);
        intentViewerDetail.putExtras(bundle);

        if (request_code != null) {
            context.startActivityForResult(intentViewerDetail, request_code);

        } else {
            context.startActivity(intentViewerDetail);
        }
    }

    /**
     * "idMapa" is added only when non-null, so the receiving activity can tell a missing map id
     * from any real value.
     */
    public static void openIntentMapa(Activity context, Integer idMapa, String titulo, Integer request_code) {

        Intent intentMapa = new Intent(context, MapaActivity.class);
        intentMapa.putExtra("titleParam", titulo);

        if (idMapa != null)
            intentMapa.putExtra("idMapa", idMapa);

        if (request_code != null) {
            context.startActivityForResult(intentMapa, request_code);
        } else {
            context.startActivity(intentMapa);
        }
    }

    /**
     * Each id is added only when present, so either id can be missing on its own.
     */
    public static void openIntentLocalizacionFicha(Activity context, Integer idMapa, Integer idObra, String titulo, Integer request_code) {

        Intent intentMapa = new Intent(context, LocalizacionFichaActivity.class);
        intentMapa.putExtra("titleParam", titulo);

        if (idMapa != null)
            intentMapa.putExtra("idMapa", idMapa);

        if (idObra != null)
            intentMapa.putExtra("idObra", idObra);

        if (request_code != null) {
            context.startActivityForResult(intentMapa, request_code);
        } else {
            context.startActivity(intentMapa);
        }
    }

    /**
     * Builds the intent without starting it, so openIntentHome and other callers can start it or
     * hand it on. The obra and compra extras exist only for non-null ids, and the bundle is
     * attached even when it is empty.
     */
    public static Intent getIntentHome(Activity context, Integer idobra, Integer idcompra){
        Intent intentHome = new Intent(context, HomeActivity.class);

        Bundle bundle = new Bundle();
        if (idobra != null)
            bundle.putInt("param_idObra", idobra);
        if (idcompra != null)
            bundle.putInt("param_idCompra", idcompra);
        intentHome.putExtras(bundle);
        intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intentHome;
    }
    
    public static void openIntentHome(Activity context, Integer idobra, Integer idcompra, Integer request_code) {

        Intent intentHome = Helper.getIntentHome(context, idobra, idcompra);
        if (request_code != null) {
            context.startActivityForResult(intentHome, request_code);

        } else {
            context.startActivity(intentHome);
        }
    }

    /**
     * Opens UpdateDBActivity with no extras; the "Obras" menu entry uses this instead of opening
     * HomeActivity directly.
     */
    public static void openIntentUpdateDB(Activity context, Integer request_code) {

        Intent intentBundleLibrary = new Intent(context, UpdateDBActivity.class);

        if (request_code != null) {
            context.startActivityForResult(intentBundleLibrary, request_code);

        } else {
            context.startActivity(intentBundleLibrary);
        }
    }

    /**
     * Dispatches a side-menu choice. Obras opens UpdateDBActivity unless the caller is already
     * HomeActivity, and the caller stays open. Museo and Mapas open their screen and finish the
     * caller, so the new screen takes its place. InfoAbout and OffLine open on top of the caller.
     * Update and Reset wipe local data on a worker thread and then restart the app. Only Obras
     * passes request_code on.
     */
    public static void openIntentMenu(Enumeraciones.MenuItems menu, Activity context, String titulo, Integer request_code) {

        switch (menu) {
            case Obras:
                if (!(context instanceof HomeActivity)) {
                    openIntentUpdateDB(context, request_code);
                }
                break;
            case Museo:
                if (!(context instanceof MuseoActivity)) {
                    openIntentMuseo(context, titulo, null);
                    // Finishing after the start replaces this screen in the back stack; when the
                    // caller already is that activity, nothing happens at all.
                    context.finish();
                }
                break;
            case Mapas:
                if (!(context instanceof MapaActivity)) {
                    openIntentMapa(context, null, titulo, null);
                    context.finish();
                }
                break;
            case InfoAbout:
                Helper.openIntentAbout(context, titulo, null);
                break;
            case OffLine:
                Helper.openIntentOffLineGeneral(context, null);
                break;
            case Update:
                // Deleting databases and directories runs on a worker thread. Both offline
                // directories, internal and external, are removed, then favourites, stored
                // languages and the static language state, and only after that is the restart
                // posted. Update and Reset differ only in the restart extra.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //borrar bd
                        Helper.deleteAllDatabases(context);

                        Helper.deleteOffLine(context, false);
                        Helper.deleteOffLine(context, true);

                        Helper.deleteFavourites(context);

                        //borrado de preferencias
                        SettingsHelperDB.deleteAllLanguages(context);
                        // When no language is stored, setLanguageActivity looks up this map and
                        // falls back to this default. With both cleared, it saves and applies no
                        // language until they are filled again.
                        Constantes.ASSET_DATABASE_VERSIONS.clear();
                        Constantes.IDIOMA_DEFAULT_APLICACION = null;

                        // Starting an activity and finishing this one are posted to the UI thread.
                        // Because the restart is posted, the tracker reset below goes on in this
                        // worker thread without waiting for it.
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                Helper.openIntentUpdate(context);
                            }
                        });

                        //resetear tracker Estadisticas
                        EstadisticasExecutorFirebase executor = EstadisticasExecutorFirebase.getEstadisticasExecutor();
                        if (executor != null) {
                            executor.resetTracker();
                        }
                    }
                });
                th.start();
                break;
            case Reset:
                // Runs the same steps as Update; the only difference is that openIntentReset
                // passes true for PARAM_EXTRA_DELETE_PREF.
                Thread thr = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Helper.deleteAllDatabases(context);

                        Helper.deleteOffLine(context, false);
                        Helper.deleteOffLine(context, true);

                        Helper.deleteFavourites(context);

                        SettingsHelperDB.deleteAllLanguages(context);
                        Constantes.ASSET_DATABASE_VERSIONS.clear();
                        Constantes.IDIOMA_DEFAULT_APLICACION = null;

                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                Helper.openIntentReset(context);
                            }
                        });

                        //resetear tracker Estadisticas
                        EstadisticasExecutorFirebase executor = EstadisticasExecutorFirebase.getEstadisticasExecutor();
                        if (executor != null) {
                            executor.resetTracker();
                        }
                    }
                });
                thr.start();
                break;
        }

    }

    /**
     * Returns whatever FavoritosHelperDB reports; the menu actions ignore this result.
     */
    public static boolean deleteFavourites(Activity context) {
        return FavoritosHelperDB.deleteAllFavoritos(context);
    }

    /**
     * Borra el directorio offline de la memoria interna o externa
     */
    public static void deleteOffLine(Activity context, boolean external) {

        // GestorRecursos supplies the offline directory path; the flag chooses between internal
        // and external storage.
        File fileDir = new File(GestorRecursos.getPathDir(context, external));
        if (fileDir.exists()) {
            // deleteDirectory removes only the directory's direct entries and then the directory
            // itself.
            deleteDirectory(fileDir.getAbsolutePath());
        }
    }

    /**
     * Borra todas las base de datos
     */
    public static void deleteAllDatabases(Activity context) {

        // Resolves a path inside the app's database directory and lists only full-name matches of
        // the pattern with a two-letter code, such as "2ndcanvas_es.sqlite". A file like
        // "2ndcanvas_es.sqlite-journal" does not match and stays.
        File cpath = context.getDatabasePath(".");
        File[] listFiles = cpath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename.matches(String.format("2ndcanvas_%s.sqlite", "[a-zA-Z][a-zA-Z]")))
                    return true;
                return false;
            }
        });

        for (File database : listFiles) {
            if (!database.delete()) {
                // A file that can't be deleted is reported on standard error, and the loop goes on
                // with the remaining databases.
                System.err.println("Can't remove " + database.getAbsolutePath());
            }
        }
    }

    /**
     * Relaunches the app through its own launch intent with CLEAR_TOP and PARAM_EXTRA_DELETE_PREF
     * set to true, then finishes the calling activity.
     */
    private static void openIntentReset(Activity context) {

        Intent mStartActivity = context.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(context.getBaseContext().getPackageName());
        Bundle bundleParam = new Bundle();
        bundleParam.putBoolean("PARAM_EXTRA_DELETE_PREF", true);

        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.putExtras(bundleParam);
        context.startActivity(mStartActivity);
        context.finish();
    }

    /**
     * Same relaunch as openIntentReset, but with PARAM_EXTRA_DELETE_PREF set to false.
     */
    private static void openIntentUpdate(Activity context) {

        Intent mStartActivity = context.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(context.getBaseContext().getPackageName());
        Bundle bundleParam = new Bundle();
        bundleParam.putBoolean("PARAM_EXTRA_DELETE_PREF", false);

        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.putExtras(bundleParam);
        context.startActivity(mStartActivity);
        context.finish();
    }

    // BUNDLES OFFLINE
    private static void openIntentOffLineGeneral(Activity context, Integer request_code) {
        // An empty Bundle is attached, so the started activity sees the same extras as if none
        // were set.
        Intent intentBundleLibrary = new Intent(context, UpdateBundleGeneralActivity.class);

        Bundle extras = new Bundle();
        intentBundleLibrary.putExtras(extras);

        if (request_code != null) {
            context.startActivityForResult(intentBundleLibrary, request_code);

        } else {
            context.startActivity(intentBundleLibrary);
        }
    }

    /**
     * Packs the artwork id, the gigapixel and model parcelables, and addCache under
     * "add_storytelling_param" for UpdateBundleFichaActivity.
     */
    public static void openIntentOffLineFicha(Activity context, int idobra, Gigapixel gigapixel, Modelo modelo, boolean addCache, Integer request_code) {
        Intent intentBundleLibrary = new Intent(context, UpdateBundleFichaActivity.class);
        Bundle extras = new Bundle();

        extras.putInt("idObra", idobra);
        extras.putParcelable("gigapixelObj", gigapixel);
        extras.putParcelable("modeloObj", modelo);
        extras.putBoolean("add_storytelling_param", addCache);

        // FLAG_ACTIVITY_FORWARD_RESULT sends any result that UpdateBundleFichaActivity returns to
        // the activity that started this caller.
        intentBundleLibrary.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intentBundleLibrary.putExtras(extras);

        if (request_code != null) {
            context.startActivityForResult(intentBundleLibrary, request_code);
        } else {
            context.startActivity(intentBundleLibrary);
        }
    }

    public static String getUrlFormatted(String url) {
        String urlFormatted = url;

        if (!urlFormatted.startsWith("http://") && !urlFormatted.startsWith("https://"))
            urlFormatted = "http://" + urlFormatted;

        return urlFormatted;
    }

    public static void openIntentEnlace(Activity context, String url, Integer request_code) {

        // An empty or null url does nothing. If no installed app can handle the link, the
        // exception is logged with its message, or with "" when it has none, and nothing is
        // opened.
        if (!TextUtils.isEmpty(url)) {
            try {
                url = getUrlFormatted(url);

                Intent intentEnlace = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if (request_code != null) {
                    context.startActivityForResult(intentEnlace, request_code);

                } else {
                    context.startActivity(intentEnlace);
                }
            } catch (ActivityNotFoundException e) {
                String msg = "";
                if (e.getMessage() != null && !e.getMessage().equals(""))
                    msg = e.getMessage();
                Log.e(TAG, msg, e);
            }
        }
    }

    /**
     * Ids are added only when non-null. withFlags adds FLAG_ACTIVITY_FORWARD_RESULT, so
     * ComprasActivity's result goes to the caller's own caller.
     */
    public static Intent getIntentCompras(Activity context, Integer idobra, Integer idcompra, boolean withFlags) {
        Intent intentCompras = new Intent(context, ComprasActivity.class);

        Bundle extras = new Bundle();
        if (idobra != null)
            extras.putInt("idObra", idobra);
        if (idcompra != null)
            extras.putInt("idCompra", idcompra);
        intentCompras.putExtras(extras);
        if(withFlags)
            intentCompras.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        return intentCompras;
    }

    public static void openIntentCompras(Activity context, Integer idobra, Integer idcompra, boolean withFlags, Integer request_code) {

        Intent intentCompras = getIntentCompras(context, idobra, idcompra, withFlags);
        if (request_code != null) {
            context.startActivityForResult(intentCompras, request_code);

        } else {
            context.startActivity(intentCompras);
        }
    }

    /**
     * A negative storytelling or project id means "absent", and its extra is left out;
     * "isBackficha" is always set. With withFlags, the result is forwarded past the caller.
     */
    public static Intent getIntentObra(Activity context, int idobra, int idStoryTelling,
                                       int idProyecto, boolean isBackfcha, boolean withFlags){

        Intent intentFicha = new Intent(context, FichaActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("param_idObra", idobra);
        if (idStoryTelling >= 0)
            extras.putInt("param_idStorytelling", idStoryTelling);

        if (idProyecto >= 0)
            extras.putInt("param_idProyecto", idProyecto);

        extras.putBoolean("isBackficha", isBackfcha);

        if (withFlags)
            intentFicha.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        intentFicha.putExtras(extras);

        return intentFicha;
    }

    /**
     * Passes -1 for both the storytelling and the project id, so neither extra is added.
     */
    public static void openIntentObra(Activity context, int idobra, boolean isBackfcha, boolean withFlags, Integer requestCode) {
        Helper.openIntentObra(context, idobra, -1, -1, isBackfcha, withFlags, requestCode);
    }

    public static void openIntentObra(Activity context, int idobra, int idStoryTelling,
                                      int idProyecto, boolean isBackfcha, boolean withFlags,
                                      Integer requestCode) {

        Intent intentFicha = getIntentObra(context, idobra, idStoryTelling, idProyecto, isBackfcha,
                                            withFlags);
        if (requestCode != null) {
            context.startActivityForResult(intentFicha, requestCode);
        } else {
            context.startActivity(intentFicha);

        }
    }

    /**
     * Extras are put directly on the intent. The flag here uses the key "addStoryTelling_param",
     * while openIntentOffLineFicha uses "add_storytelling_param" for the same addCache value.
     */
    public static void openIntentSocial(Activity context, String imagen,
                                        String textoSocial, boolean isgigapixel, boolean isModelo,
                                        String hashtag, Integer requestCode, int idobra, boolean addCache,
                                        Gigapixel gigapixel, Modelo modelo) {
        Intent intentSocial = new Intent(context, SocialActivity.class);
        intentSocial.putExtra("imgSocial_param", imagen);
        intentSocial.putExtra("hashtag_param", hashtag);
        intentSocial.putExtra("textoSocial_param", textoSocial);
        intentSocial.putExtra("isModelo_param", isModelo);
        intentSocial.putExtra("isgigapixel_param", isgigapixel);

        intentSocial.putExtra("idObra", idobra);
        intentSocial.putExtra("addStoryTelling_param", addCache);
        intentSocial.putExtra("gigapixelObj", gigapixel);
        intentSocial.putExtra("modeloObj", modelo);

        if (requestCode != null) {
            context.startActivityForResult(intentSocial, requestCode);
        } else {
            context.startActivity(intentSocial);
        }
    }

    /**
     * Puts lat and lng verbatim into a "loc:lat+lng" query on a map web URL and opens it with
     * ACTION_VIEW.
     */
    public static void openGoogleMap(Context context, String lat, String lng) {
        String geoUri = String.format("http://maps.google.com/maps?t=m&q=loc:%1$s+%2$s", lat, lng);
        context.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri)));
    }

    public static int getStatusBarHeight(final Context context) {

        int result = 0;
        // Looks up the platform's own "status_bar_height" dimension. getIdentifier returns 0 when
        // the resource doesn't exist, and then the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static int getActionBarHeight(final Context context) {

        int actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        // Resolves actionBarSize from the current theme; a theme without it leaves the height at
        // 0.
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

    public static float getActionBarHeightDp(final Context context) {
        float actionBarHeight = getActionBarHeight(context);
        final float deviceDensity = context.getResources().getDisplayMetrics().densityDpi;
        // Uses the same conversion as pxToDp. For example, 168px at 480 dpi gives 168 / 3 = 56dp.
        actionBarHeight = actionBarHeight / (deviceDensity / DisplayMetrics.DENSITY_DEFAULT);

        return actionBarHeight;
    }

    public static boolean isConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is false; a network that is still connecting counts as
        // connected.
        return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnectedOrConnecting() : false;
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // Before API 16 only the deprecated setBackgroundDrawable exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }

    }

    /**
     * Shows the overlay drawable while the view is selected or pressed, and no background
     * otherwise.
     */
    public static void configOverlayGallery(View view, Context context) {
        StateListDrawable stateList = new StateListDrawable();

        stateList.addState(new int[]{android.R.attr.state_selected}, getDrawable(R.drawable.overlay, context));
        stateList.addState(new int[]{android.R.attr.state_pressed}, getDrawable(R.drawable.overlay, context));

        // StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so it has to be added last, or the overlay would never show.
        stateList.addState(new int[]{}, null);

        setBackgroundDrawable(view, stateList);
    }

    /**
     * With transform, undoes getStringImage before taking the part after the last '/'. For
     * example, "img/pic_thr.jpg" as a thumbnail at 320 dpi gives "pic.jpg". The result is only
     * reversed when isThumbnail and the density match those used to build the URL; otherwise the
     * suffix stays in the name. An unknown extension skips the transform.
     */
    public static String getFileNameFromURL(Context context, boolean isThumbnail, String url, boolean transform) {
        String fileName = null;

        if (!TextUtils.isEmpty(url)) {
            String urlOriginal = url;
            if (transform) {
                String extensionFile = getExtensionFileURL(url);
                if (!TextUtils.isEmpty(extensionFile)) {
                    String stringInsert = getStringImage(isThumbnail, context.getResources().getDisplayMetrics().densityDpi, extensionFile);
                    urlOriginal = url.replace(stringInsert, ".".concat(extensionFile));
                }
            }
            fileName = urlOriginal.substring(urlOriginal.lastIndexOf('/') + 1);
        }

        return fileName;
    }

    private static String getExtensionFileURL(String url) {
        String extension = null;
        // The ending is tested without a dot, and only png, jpg and zip are recognised; "jpeg" or
        // any other ending returns null.
        if (url.endsWith("png")) {
            extension = "png";
        } else if (url.endsWith("jpg")) {
            extension = "jpg";
        } else if (url.endsWith("zip")) {
            extension = "zip";
        }

        return extension;
    }

    /**
     * Density bands use DENSITY_HIGH (240): up to 240 gives "_t"/"_s", 241 to 479 gives
     * "_thr"/"_shr", and 480 or more gives "_tvhr"/"_svhr". The thumbnail form comes first in each
     * pair, and the extension is added after the dot.
     */
    private static String getStringImage(boolean isThumbnail, int density, String suffixExt) {
        String stringInsert = null;

        if (density <= DisplayMetrics.DENSITY_HIGH) {
            if (isThumbnail) {
                stringInsert = "_t.".concat(suffixExt);

            } else {
                stringInsert = "_s.".concat(suffixExt);
            }
        } else {
            if (isThumbnail) {
                if (density >= DisplayMetrics.DENSITY_HIGH * 2)
                    stringInsert = "_tvhr.".concat(suffixExt);
                else
                    stringInsert = "_thr.".concat(suffixExt);

            } else {
                if (density >= DisplayMetrics.DENSITY_HIGH * 2)
                    stringInsert = "_svhr.".concat(suffixExt);
                else
                    stringInsert = "_shr.".concat(suffixExt);
            }
        }

        return stringInsert;
    }

    /**
     * Picks one size string by density and thumbnail flag, removes double quotes, and parses it as
     * a float. Up to 240 dpi, index 2 (thumbnail) or 0 is used. Above that, a four-element array
     * gives index 3 or 1, while a longer array gives 6 or 4 at 480 dpi or more, else 3 or 1. For
     * example, "\"120\"" parses to 120.0. A non-numeric entry makes Float.valueOf throw
     * NumberFormatException.
     */
    public static float getSize(boolean isThumbnail, String[] tamanos, int density) {

        float tam = 0;
        String tamano = null;

        if (tamanos.length == 4) {
            if (density <= DisplayMetrics.DENSITY_HIGH) {

                tamano = isThumbnail ? tamanos[2] : tamanos[0];
            } else {

                if (isThumbnail) {
                    tamano = density >= (DisplayMetrics.DENSITY_HIGH * 2)
                            ? tamanos[3] : tamanos[3];
                } else {
                    tamano = density >= (DisplayMetrics.DENSITY_HIGH * 2)? tamanos[1] : tamanos[1];
                }
            }
        } else {
            if (density <= DisplayMetrics.DENSITY_HIGH) {

                tamano = isThumbnail ? tamanos[2] : tamanos[0];
            } else {

                if (isThumbnail) {
                    tamano = density >= (DisplayMetrics.DENSITY_HIGH * 2)
                            ? tamanos[6] : tamanos[3];
                } else {
                    tamano = density >= (DisplayMetrics.DENSITY_HIGH * 2)? tamanos[4] : tamanos[1];
                }
            }
        }

        tam = Float.valueOf(tamano.replace("\"", ""));

        return tam;
    }

    /**
     * The base sizes are 456×206 for the home logo and 314×142 for the others. Up to 240 dpi both
     * are halved (228×103 and 157×71). From 241 to 479 dpi the base size is used. At 480 dpi or
     * more, thumbnails are doubled (912×412) and full logos are scaled by 1.5 (684×309 and
     * 471×213).
     */
    public static Point getLogoDimensions(boolean isThumbnail, int density, Enumeraciones.TipoLogo tipoLogo) {

        Point size;

        if (density <= DisplayMetrics.DENSITY_HIGH) {
            if (isThumbnail) {
                if (tipoLogo == Enumeraciones.TipoLogo.LogoHome) {
                    size = new Point((int)(456 * 0.5), (int)(206 * 0.5));
                } else {
                    size = new Point((int)(314 * 0.5), (int)(142 * 0.5));
                }

            } else {
                if (tipoLogo == Enumeraciones.TipoLogo.LogoHome) {
                    size = new Point((int)(456 * 0.5), (int)(206 * 0.5));
                } else {
                    size = new Point((int)(314 * 0.5), (int)(142 * 0.5));
                }
            }
        } else {

            if (isThumbnail) {
                if (density >= (DisplayMetrics.DENSITY_HIGH * 2)) {
                    if (tipoLogo == Enumeraciones.TipoLogo.LogoHome) {
                        size = new Point(456 * 2, 206 * 2);
                    } else {
                        size = new Point(314 * 2, 142 * 2);
                    }
                } else {
                    if (tipoLogo == Enumeraciones.TipoLogo.LogoHome) {
                        size = new Point(456, 206);
                    } else {
                        size = new Point(314, 142);
                    }
                }
            } else {
                if (density >= (DisplayMetrics.DENSITY_HIGH * 2)) {
                    if (tipoLogo == Enumeraciones.TipoLogo.LogoHome) {
                        size = new Point((int) (456 * 1.5), (int) (206 * 1.5));
                    } else {
                        size = new Point((int) (314 * 1.5), (int) (142 * 1.5));
                    }
                } else {
                    if (tipoLogo == Enumeraciones.TipoLogo.LogoHome) {
                        size = new Point(456, 206);
                    } else {
                        size = new Point(314, 142);
                    }
                }
            }
        }

        return size;
    }

    /**
     * Builds the view's drawing cache and creates a bitmap from it, then turns off and destroys
     * the cache. If no cache was produced, the method returns null and leaves caching enabled.
     */
    public static Bitmap loadBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.buildDrawingCache();
        if (view.getDrawingCache() == null)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Spans the whole text with one clickable link. Setting LinkMovementMethod is what lets the
     * TextView pass taps to the span.
     */
    public static void setTextToLink(TextView textview, CharSequence textInLink, Uri uri) {
        String url = uri.toString();
        SpannableString span = new SpannableString(textInLink);
        span.setSpan(new NonUnderlinedClickableSpan(url), 0, textInLink.length(), 0);
        textview.setText(span);
        textview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Chooses the language in order: the stored one; else the device language if
     * Constants.ASSET_DATABASE_VERSIONS has a database name for it; else
     * Constantes.IDIOMA_DEFAULT_APLICACION. A language found that way is saved. For example,
     * device "fr" with no "fr" database falls back to the default.
     */
    public static void setLanguageActivity(Context context) {
        Configuration config = context.getResources().getConfiguration();
        String idioma = SettingsHelperDB.getLanguage(context);

        if (TextUtils.isEmpty(idioma)) {
            idioma = config.locale.getLanguage();

            //si el idioma no está en la BD, cogemos el idioma por defecto
            if (!Constantes.ASSET_DATABASE_VERSIONS.containsKey(String.format(Constantes.DB_NAME, idioma))) {
                idioma = Constantes.IDIOMA_DEFAULT_APLICACION;
            }

            if (!TextUtils.isEmpty(idioma)) {
                SettingsHelperDB.saveLanguage(context, idioma);
            }
        }

        if (!TextUtils.isEmpty(idioma)) {
            // The configuration is changed only when it differs. Locale.setDefault affects the
            // whole process, including the Locale.getDefault formatting used for gigapixel tile
            // names.
            if (!config.locale.getLanguage().equals(idioma)) {
                Locale locale = new Locale(idioma);
                Locale.setDefault(locale);
                config.locale = locale;
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }
    }

    /**
     * The cast requires the view to sit inside a DrawerLayout. The ficha screen gets the fixed
     * width_menu dimension, and every other screen gets the full screen width.
     */
    public static void setWidthSideMenu(Context context, NavigationView view, boolean isFicha){

        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) view.getLayoutParams();
        if(isFicha) {
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.width_menu);
        } else {
            layoutParams.width = getScreenSize(context).x;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Deletes each direct entry with one delete call and then the directory. A subdirectory that
     * still holds files stays, and the final delete then returns false. A path that doesn't exist
     * also returns false. Exceptions are logged only when they have a message.
     */
    public static boolean deleteDirectory(String path) {

        boolean isDel = false;
        try {
            File file = new File(path);

            if (file.exists()) {
                String[] lista = file.list();
                for (int i = 0; i < lista.length; i++) {
                    File f = new File(file, lista[i]);
                    f.delete();
                }
            }
            isDel = file.delete();

        } catch (Exception e) {
            if (e.getMessage() != null && !e.getMessage().isEmpty())
                Log.e(TAG, e.getMessage(), e);
        }
        return isDel;
    }

    /**
     * Adds the nPeso of each attachment that existsImage doesn't find locally and, when listUrls
     * is non-null, appends its URL there, so the list doubles as the download queue. Zoom-type
     * attachments use the zoom lookup. An empty list returns 0.
     */
    public static int getSizeObra(Context context, ArrayList<AdjuntoObra> objList, ArrayList<String> listUrls, boolean isThumbnail){

        int kbs = 0;

        for (AdjuntoObra obj : objList) {
            boolean isZoom = obj.getnCodTipo() == Enumeraciones.TipoAdjunto.Zoom;
            if (!existsImage(isZoom, context, isThumbnail, obj.getcUrl())) {
                kbs += obj.getnPeso();
                if (listUrls != null)
                    listUrls.add(obj.getcUrl());
            }
        }

        return kbs;
    }

    /**
     * Estimates the missing tiles of a gigapixel image at level
     * Constantes.GIGAPIXEL_LEVEL_PRELOAD, using the x-by-y tile grid that imagesForLevel reports.
     * Each missing tile adds ESTIMATED_SIZE_IMAGE_KB. For example, a 3×2 grid with nothing local
     * counts 6 tiles plus the level-0 tile, 7 estimates in all. A null obj returns 0.
     */
    public static int getSizeNivelesGigapixel(Context context, Gigapixel obj, ArrayList<String> listUrls, boolean isThumbnail){

        int kbs = 0;

        if (obj != null) {
            Size originalSize = new Size(obj.getnAnchoTotal(), obj.getnAltoTotal());

            //Initialize gigapixel data
            final String urlGigapixel = obj.getcURLGigapixel();
            float tamanoTile = obj.getnTamanoTile();

            int level = GigapixelData.lastLevel(originalSize, tamanoTile);
            Mode mode = new Mode(new FileToDownload(urlGigapixel, null), level);
            GigapixelData data = new GigapixelData(originalSize, tamanoTile, mode);

            Dimension dimension = data.imagesForLevel(Constantes.GIGAPIXEL_LEVEL_PRELOAD);

            // Spaces in the base URL become %20 before the "level_x_y.jpg" suffix is added. The
            // level-0 tile counts toward the total but is not appended to listUrls.
            String urlMin = urlGigapixel.replace(" ", "%20").concat(String.format(Locale.getDefault(), "%d_%d_%d.jpg", 0, 0, 0));
            if (!existsImage(true, context, isThumbnail, urlMin))
                kbs += Constantes.ESTIMATED_SIZE_IMAGE_KB;

            for (int tileX = 0; tileX < dimension.getX(); tileX++) {
                for (int tileY = 0; tileY < dimension.getY(); tileY++) {

                    String suffix = String.format(Locale.getDefault(), "%d_%d_%d.jpg", Constantes.GIGAPIXEL_LEVEL_PRELOAD, tileX, tileY);
                    String url = urlGigapixel.replace(" ", "%20").concat(suffix);

                    if (!existsImage(true, context, isThumbnail, url)) {
                        kbs += Constantes.ESTIMATED_SIZE_IMAGE_KB;
                        if (listUrls != null)
                            listUrls.add(url);
                    }

                }
            }
        }

        return kbs;
    }

    /**
     * Parses nTamano such as "[1200,800]" by removing the brackets and splitting on commas. The
     * first value divided by the frame count gives a size per frame, for example 1200 / 24 = 50.
     * Each missing frame "urlObjeto+patron+i+SUFIX_URL_MODELO.jpg" adds that size and, if listUrls
     * is non-null, its name.
     */
    public static int getSizeImagenesModelo(Context context, Modelo obj, ArrayList<String> listUrls, boolean isThumbnail){

        int kbs = 0;

        if (obj != null) {

            String[] datosTamano = obj.getnTamano().replace("[","").replace("]","").split(",");
            float capasWidth = Float.valueOf(datosTamano[0]) / obj.getnFrames();
            for (int i = 0; i < obj.getnFrames(); i++) {

                String nombre = obj.getcUrlObjeto().concat(obj.getcPatronImagenes()).concat(String.valueOf(i))
                        .concat(Constantes.SUFIX_URL_MODELO).concat(".jpg");

                if (!existsImage(false, context, isThumbnail, nombre)){
                    // The compound assignment truncates to int at every step. For example, with
                    // 12.5 per frame, the running total goes 12, then 24, not 25.
                    kbs += capasWidth;
                    if (listUrls != null)
                        listUrls.add(nombre);
                }

            }

        }

        return kbs;
    }

    /**
     * Zoom images count as present if found on SD by URL, in assets by file name, or in the
     * internal offline directory by file name. Other images use the name with the density suffix
     * removed, checked in assets and with GestorRecursos.existsFileInSD (flag false). They are
     * also checked under the URL's hashCode string with the flag true.
     */
    private static boolean existsImage(boolean isZoom, Context context, boolean isThumbnail, String url) {

        boolean exists = false;

        if (isZoom) {
            String filename = url.substring(url.lastIndexOf('/') + 1);
            String internalPath = GestorRecursos.getPathDir(context, false);

            if (com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(context, url) ||
                    com.jallelia.visorlibrary.util.Helper.existsBitmapInAssets(context, filename) ||
                    com.jallelia.visorlibrary.util.Helper.existsBitmapInSD(internalPath, filename))
                exists = true;
        } else {
            String filename = getFileNameFromURL(context, isThumbnail, url, true);

            if (GestorRecursos.existsFileInAssets(context, filename) ||
                    GestorRecursos.existsFileInSD(context, filename, false) ||
                    GestorRecursos.existsFileInSD(context, String.valueOf(url.hashCode()), true)) {

                exists = true;

            }
        }

        return exists;
    }

    /**
     * true requests landscape and false requests portrait; the activity is not allowed to rotate
     * freely.
     */
    public static void setOrientation(boolean b, Activity activity) {

        if (b) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void setStatusBarColor(Activity activity) {
        // Uses 0x464646 as the default status bar color.
        setStatusBarColor(activity, 0x464646);
    }

    public static void setStatusBarColor(Activity activity, int color) {

        // Below API 21 the method does nothing. Otherwise the window must draw system bar
        // backgrounds and must not be translucent, or setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    public static int getWidthFichaInfoWidth(Context context){
        int widthScreen = getScreenSize(context).x;
        // Integer arithmetic gives 36% rounded down. For example, a 1080px wide screen gives 38880
        // / 100 = 388px.
        return (widthScreen * 36) / 100;
    }

    /**
     * Initializes the Facebook SDK and returns a tracker that is already tracking and whose
     * callback is empty. The tracker keeps listening until stopTracking is called on it.
     */
    public AccessTokenTracker initFacebook(Context context) {

        FacebookSdk.sdkInitialize(context);

        AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        accessTokenTracker.startTracking();

        return accessTokenTracker;
    }

    /**
     * Reads the app id from the manifest meta-data. It returns null if the package isn't found or
     * if the app has no meta-data bundle, since the NullPointerException from that case is caught.
     */
    public static String getFacebookMetadata(Context context) {

        String facebook_id = null;
        try {
            ApplicationInfo ai = null;

            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            facebook_id = bundle.getString("com.facebook.sdk.ApplicationId");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

        return facebook_id;

    }

    public static void hideSoftKeyboard(Activity activity){
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (focus != null)
            inputMethodManager.hideSoftInputFromWindow(
                    focus.getWindowToken(), 0);
    }

    public static Spanned fromHtml(String source) {
        Spanned result = null;
        // On API 24 and later, FROM_HTML_MODE_LEGACY keeps the parsing of the older
        // single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(source);
        }
        return result;
    }

    /**
     * Copies mainBitmap onto a new bitmap, then draws the downloaded watermark at 70% size,
     * centered horizontally and 30px above the bottom. For example, a 1000×800 image and a 200×100
     * mark give the rect (430, 700, 570, 770). If the watermark can't be loaded, the copy is
     * returned without it. The download blocks the calling thread.
     */
    public static Bitmap addWaterMark(Bitmap mainBitmap, String watermarkURL) {
        int width = mainBitmap.getWidth();
        int height = mainBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, mainBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mainBitmap, 0, 0, null);

        Bitmap watermark = getBitmapFromURL(watermarkURL);
        if (watermark == null)
            return bitmap;
        int wmWidth = watermark.getWidth();
        int wmHeight = watermark.getHeight();
        int wmX = (int) (width / 2 - (wmWidth * 0.7) / 2);
        int wmY = (int) (height - wmHeight * 0.7 - 30); // last 30 = space from bottom
        canvas.drawBitmap(watermark, null, new RectF(wmX, wmY, (int) (wmX
                + (wmWidth * 0.7)), (int) (wmY + (wmHeight * 0.7))), null);

        return bitmap;
    }

    /**
     * Opens a blocking HTTP connection and decodes the stream. An IOException returns null, and
     * decodeStream also returns null for data it can't decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                return null;
            }

    }
    //endregion


    public static int getScaleDevice(float density) {

        // Maps a density factor to a scale. Below 2 gives 1, from 2 up to 3 gives 2, from 3 to 4
        // inclusive gives 4, and above 4 gives 8. For example, 2.625 gives 2 and 3.5 gives 4.
        int scale;

        if(density < 2) {
            scale = 1;
        } else if (density >= 2 && density < 3) {
            scale = 2;
        } else if (density >= 3 && density <= 4) {
            scale = 4;
        } else {
            scale = 8;
        }

        return scale;
    }
}
