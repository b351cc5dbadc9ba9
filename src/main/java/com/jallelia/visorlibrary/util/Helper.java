/*
 * Static helpers for a tiled, zoomable image viewer. They read screen and window metrics, and they
 * work out which tile columns and rows cover the visible rectangle at the current scale and level.
 * They build integer cache keys for tiles and keep bitmaps as files in a cache subdirectory, each
 * file named by the decimal hashCode of a caller-supplied name. They decode bitmaps from assets,
 * files or byte arrays, using a bounds-only pass to pick a power-of-two sample size before the
 * real decode. They also read scale and translation from a Matrix and test whether a scaled
 * picture sits centered in its board.
 */
package com.jallelia.visorlibrary.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jallelia.visorlibrary.beans.Dimension;
import com.jallelia.visorlibrary.beans.IndexDownloadParameter;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.controls.BaseGigapixelBoardView;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.regex.Pattern;

public class Helper {
    /**
     * Log tag used by every Log call in this class; it is the fully qualified class name.
     */
    private static final String TAG = Helper.class.getName();
    /**
     * Name of the subdirectory, under the external or internal cache directory, that holds all
     * saved bitmaps.
     */
    private static final String DEFAULT_CACHE_DIR = "photos";

    /**
     * Change-of-base logarithm, for example log(8, 2) = ln 8 / ln 2 = 3. A base of 1 makes the
     * divisor 0, so the result is infinite or NaN rather than an exception.
     */
    public static double log(double x, double base) {
        return (Math.log(x) / Math.log(base));
    }

    /**
     * Looks up the platform dimen resource named status_bar_height. getIdentifier returns 0 when
     * no such resource exists, so the method then reports 0 pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The top of the window's content frame sits below both the status bar and any title bar, so
     * subtracting the status bar height leaves the title bar height.
     */
    public static int getTitleBarHeight(Activity activity) {
        return activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop() - getStatusBarHeight(activity);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getSoftButtonsBarHeight(Activity activity) {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            // getMetrics reported the height without system decoration, and getRealMetrics now
            // overwrites the same object with the full display height. That is why usableHeight
            // had to be copied out first. For example, 1920 real minus 1794 usable gives a 126 px
            // button bar.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * Converts density-independent pixels to physical pixels and rounds to the nearest int; for
     * example, 16 dp at density 2.0 gives 32 px. A null context yields 0 instead of throwing.
     */
    public static int dpToPx(Context context, float dp) {
        if (context != null) {
            Resources r = context.getResources();
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
        } else {
            return 0;
        }
    }

    /**
     * Returns {firstCol, firstRow, lastCol, lastRow} of the tiles that cover the view rectangle,
     * or null when there is no gigapixel data or the image starts past the rectangle. The
     * rectangle-relative origin picks one of four cases, each dividing a pixel span by the tile
     * side to get an index, and all indices are then clamped to the level's tile grid.
     */
    public static int[] getIndexToDownload(IndexDownloadParameter indexDownloadParameter) {
        // Origin of the image expressed relative to the rectangle's top-left corner; negative
        // values mean the image has been panned up or left past the rectangle.
        PointF newPoint = new PointF(indexDownloadParameter.getOriginPoint().x - indexDownloadParameter.getRectPosition().left, indexDownloadParameter.getOriginPoint().y - indexDownloadParameter.getRectPosition().top);
        if (indexDownloadParameter.getGigapixelData() != null) {
            Integer iIniCol = 0, iFinCol = 0, iIniRow = 0, iFinRow = 0;
            boolean load = true;
            float h = indexDownloadParameter.getRectPosition().height();
            float w = indexDownloadParameter.getRectPosition().width();
            Dimension d = indexDownloadParameter.getGigapixelData().imagesForLevel(indexDownloadParameter.getCurrentLevel());

            // Side length in pixels of one tile at the current scale and level; every index below
            // is a pixel offset divided by this value.
            double sizePicture = indexDownloadParameter.getGigapixelData().sizeScale(indexDownloadParameter.getCurrentScale(), indexDownloadParameter.getCurrentLevel());

            // An origin below or to the right of the rectangle means the image begins outside it,
            // so nothing is loaded. This branch also guarantees x <= w and y <= h for the four
            // cases that follow, which together cover every remaining position.
            if (newPoint.y > h || newPoint.x > w) {
                load = false;
            } else if (newPoint.x <= 0 && newPoint.y <= 0) { //border top-left
                // The "+ 1 ... - 1" cancels, so each index is just floor(offset / sizePicture).
                // For example, with origin (-600, -300), a 1080x1920 rectangle and 256 px tiles:
                // columns run from floor(600/256)=2 to floor(1680/256)=6, and rows from
                // floor(300/256)=1 to floor(2220/256)=8.
                iIniCol = Integer.valueOf((int) Math.floor((Math.abs(newPoint.x)) / sizePicture) + 1) - 1;
                iFinCol = Integer.valueOf((int) Math.floor((Math.abs(newPoint.x) + indexDownloadParameter.getRectPosition().width()) / sizePicture) + 1) - 1;
                iIniRow = Integer.valueOf((int) Math.floor((Math.abs(newPoint.y)) / sizePicture) + 1) - 1;
                iFinRow = Integer.valueOf((int) (Math.floor((Math.abs(newPoint.y) + indexDownloadParameter.getRectPosition().height()) / sizePicture)) + 1) - 1;
            } else if (newPoint.x > 0 && newPoint.x <= w && newPoint.y <= 0) { //top of border
                iIniCol = 0;
                iFinCol = Integer.valueOf((int) Math.floor((w - newPoint.x) / sizePicture) + 1) - 1;
                iIniRow = Integer.valueOf((int) Math.floor((Math.abs(newPoint.y)) / sizePicture) + 1) - 1;
                iFinRow = Integer.valueOf((int) Math.floor((Math.abs(newPoint.y) + indexDownloadParameter.getRectPosition().height()) / sizePicture) + 1) - 1;
            } else if (newPoint.y > 0 && newPoint.y <= h && newPoint.x > 0 && newPoint.x <= w) { //origin inside the view
                iIniCol = 0;
                iFinCol = Integer.valueOf((int) Math.floor((w - newPoint.x) / sizePicture) + 1) - 1;
                iIniRow = 0;
                iFinRow = Integer.valueOf((int) Math.floor((h - newPoint.y) / sizePicture) + 1) - 1;
            } else if (newPoint.x <= 0 && newPoint.y > 0 && newPoint.y <= h) { //left of border
                // The image is panned left but starts inside vertically, which mirrors the
                // top-of-border case with rows and columns swapped.
                iIniCol = Integer.valueOf((int) Math.floor((Math.abs(newPoint.x)) / sizePicture) + 1) - 1;
                iFinCol = Integer.valueOf((int) Math.floor((Math.abs(newPoint.x) + indexDownloadParameter.getRectPosition().width()) / sizePicture) + 1) - 1;
                iIniRow = 0;
                iFinRow = Integer.valueOf((int) Math.floor((h - newPoint.y) / sizePicture) + 1) - 1;
            }

            if (load) {
                int[] a = new int[4];
                // Clamps each index into [0, count - 1], with d.getY() as the row count and
                // d.getX() as the column count. Indices past the image's last tile, such as row 8
                // on a 5-row level, become 4.
                iIniRow = Math.min(Math.max(0, iIniRow), d.getY() - 1);
                iFinRow = Math.min(Math.max(0, iFinRow), d.getY() - 1);
                iIniCol = Math.min(Math.max(0, iIniCol), d.getX() - 1);
                iFinCol = Math.min(Math.max(0, iFinCol), d.getX() - 1);
                // Array order is column before row, first before last; callers must read it in
                // that order.
                a[0] = iIniCol;
                a[1] = iIniRow;
                a[2] = iFinCol;
                a[3] = iFinRow;
                return a;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Convenience overload that builds the key from a tile's deep, x, y and the hashCode of its
     * mode.
     */
    public static int getKeyGraphics(Tile t) {
        return getKeyGraphics(t.getDeep(), t.getX(), t.getY(), t.getMode().hashCode());
    }

    /**
     * Joins the four values as "deep-x-y-mode" and returns that string's hashCode, so the key is
     * an int but not guaranteed unique across tiles. For example, deep 3, x 5, y 7 becomes
     * "3-5-7-<mode>".hashCode().
     */
    public static int getKeyGraphics(int deep, int x, int y, int mode) {
        return String.valueOf(deep)
                .concat("-")
                .concat(String.valueOf(x))
                .concat("-")
                .concat(String.valueOf(y))
                .concat("-")
                .concat(String.valueOf(mode)).hashCode();
    }

    /**
     * Prefers the external cache directory and falls back to internal cache when
     * getExternalCacheDir returns null, for example when shared storage is unavailable. The photos
     * subdirectory is created on demand; the mkdirs result is not checked.
     */
    private static String getPathToSaveBitmap(Context context) {
        File path = context.getExternalCacheDir();

        if (path == null) {
            path = context.getCacheDir();
        }
        File rutaDirectorio = new File(path, DEFAULT_CACHE_DIR);
        if (!rutaDirectorio.exists()) {
            rutaDirectorio.mkdirs();
        }
        return rutaDirectorio.getAbsolutePath();
    }

    /**
     * Stores the bitmap as PNG in the cache subdirectory under a file named by name.hashCode(), so
     * the same name always maps to the same file and a negative hash gives a name starting with
     * "-". Returns the result of compress, so false covers both file-creation and encoding
     * failures.
     */
    public static boolean saveBitmaptoSD(Context context, Bitmap finalBitmap, String name) {
        String fname = String.valueOf(name.hashCode());

        String path = getPathToSaveBitmap(context);

        boolean bExists;
        boolean bSaved = false;
        File savePhoto = new File(path, fname);
        bExists = savePhoto.exists();
        if (!bExists) {
            try {
                bExists = savePhoto.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bExists) {
            FileOutputStream fOut = null;
            try {
                // Opening a FileOutputStream truncates an existing file, so an earlier image saved
                // under the same name is replaced.
                fOut = new FileOutputStream(savePhoto);
                // PNG is lossless, and Bitmap.compress ignores the quality argument for it.
                bSaved = finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "error", e);
            } catch (Exception ex) {
                Log.e(TAG, "error", ex);
            } finally {

                try {
                    if (fOut != null) {
                        fOut.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bSaved;
    }

    /**
     * Byte-array variant with the same hash-based file naming. It writes the bytes exactly as
     * given, with no encoding or validation. The result is true when the file exists or could be
     * created and the write did not throw.
     */
    public static boolean saveBitmaptoSD(Context context, byte[] finalBitmap, String name) {
        String fname = String.valueOf(name.hashCode());

        String path = getPathToSaveBitmap(context);

        boolean bSaved = false;
        File savePhoto = new File(path, fname);
        if (!savePhoto.exists()) {
            try {
                bSaved = savePhoto.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bSaved = true;
        }

        if (bSaved) {
            try {
                // Assumed true before the write; the catch turns it back to false if
                // writeBytesToFile throws.
                bSaved = true;
                writeBytesToFile(savePhoto, finalBitmap);
            } catch (Exception ex) {
                bSaved = false;
                Log.e(TAG, "error", ex);
            }
        }
        return bSaved;
    }

    /**
     * Uses the same hash-of-name rule as the save methods, so it answers whether saveBitmaptoSD
     * was previously called with this name.
     */
    public static boolean existsBitmapInSD(Context context, String name) {
        String fname = String.valueOf(name.hashCode());
        return existsBitmapInSD(getPathToSaveBitmap(context), fname);
    }

    public static boolean existsBitmapInSD(String path, String fileName) {
        File savePhoto = new File(path, fileName);
        return savePhoto.exists();
    }

    /**
     * Existence is tested by trying to open the asset; an IOException, including a missing file,
     * means false, and a null context also gives false.
     */
    public static boolean existsBitmapInAssets(Context context, String iconName) {
        boolean result = false;
        if (context != null) {
            AssetManager am = context.getAssets();
            InputStream is = null;
            try {
                is = am.open(iconName);
                if (is != null) {
                    result = true;
                    is.close();
                } else {
                    am.close();
                }
            } catch (IOException e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Decodes the asset at full resolution. It returns null for a null context, a missing asset,
     * or data BitmapFactory cannot decode.
     */
    public static Bitmap getBitmapFromAssets(Context context, String iconName) {
        Bitmap bB = null;
        if (context != null) {
            AssetManager am = context.getAssets();
            InputStream is = null;
            try {
                is = am.open(iconName);
                bB = BitmapFactory.decodeStream(is, null, null);
            } catch (FileNotFoundException ex) {
                if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            } catch (IOException ex) {
                if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return bB;
    }

    /**
     * When both sizes are given, a bounds-only pass reads the asset's dimensions and picks a
     * power-of-two sample size, so the real decode allocates a reduced bitmap. When either size is
     * null, the asset is decoded at full size.
     */
    public static Bitmap getBitmapFromAssets(Context context, String iconName, Integer reqWidth, Integer reqHeight) {
        Bitmap bB = null;
        if (context != null) {
            AssetManager am = context.getAssets();
            InputStream is = null;
            try {
                is = am.open(iconName);
            } catch (FileNotFoundException ex) {
                if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            } catch (IOException ex) {
                if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            }
            if (is != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (reqWidth != null && reqHeight != null) {
                    try {
                        // With inJustDecodeBounds set, decodeStream only fills outWidth and
                        // outHeight, which calculateInSampleSize then reads.
                        options.inJustDecodeBounds = true;
                        options.inSampleSize = 1;
                        BitmapFactory.decodeStream(is, null, options);
                        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                        options.inJustDecodeBounds = false;
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                // The bounds pass consumed and closed the first stream, so the asset is opened
                // again for the real decode.
                try {
                    is = am.open(iconName);
                } catch (FileNotFoundException ex) {
                    if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                } catch (IOException ex) {
                    if (ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }

                try {
                    if (is != null) {
                        bB = BitmapFactory.decodeStream(is, null, options);
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return bB;
    }

    /**
     * Deletes the cached file for this name; returns false when it does not exist or when delete
     * fails.
     */
    public static boolean deleteBitmap(Context context, String name) {
        boolean bSuccess = false;
        String fname = String.valueOf(name.hashCode());
        String path = getPathToSaveBitmap(context);
        File savePhoto = new File(path, fname);
        if (savePhoto.exists()) {
            bSuccess = savePhoto.delete();
        } else {
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Loads the cached bitmap saved under this name at full size.
     */
    public static Bitmap getBitmapFromSD(Context context, String name) {
        String fname = String.valueOf(name.hashCode());
        return getBitmapFromSD(getPathToSaveBitmap(context), fname);
    }

    public static Bitmap getBitmapFromSD(String path, String fileName) {
        File photo = new File(path, fileName);
        return getBitmapFromSD(photo);
    }

    /**
     * Reads the whole file into memory and decodes it from the byte array. It returns null when
     * the file is missing, cannot be read, or does not decode.
     */
    public static Bitmap getBitmapFromSD(File photo) {
        Bitmap result = null;
        if (photo.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                byte[] bitmapdata = readBytesFromFile(photo);
                result = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length, options);
            } catch (IOException e) {
                Log.e(TAG, "error", e);
            } catch (Exception ex) {
                Log.e(TAG, "error", ex);
            }
        }
        return result;
    }

    /**
     * Sampled variant for a cached name; a null context returns null before any file access.
     */
    public static Bitmap getBitmapFromSD(Context context, String name, Integer reqWidth, Integer reqHeight) {
        String fname = String.valueOf(name.hashCode());
        if (context != null) {
            return getBitmapFromSD(context, getPathToSaveBitmap(context), fname, reqWidth, reqHeight);
        } else {
            return null;
        }
    }


    public static Bitmap getBitmapFromSD(Context context, String path, String fileName, Integer reqWidth, Integer reqHeight) {
        File photo = new File(path, fileName);
        return getBitmapFromSD(context, photo, reqWidth, reqHeight);
    }

    /**
     * Two streams are opened on the same file: the first only measures the bounds to choose
     * inSampleSize, and the second performs the decode. Apart from the null check, the context is
     * not used.
     */
    public static Bitmap getBitmapFromSD(Context context, File photo, Integer reqWidth, Integer reqHeight) {
        Bitmap result = null;
        if (context != null) {
            FileInputStream inputStream = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (reqWidth != null && reqHeight != null) {
                try {
                    inputStream = new FileInputStream(photo);
                    options.inJustDecodeBounds = true;
                    options.inSampleSize = 1;
                    BitmapFactory.decodeStream(inputStream, null, options);
                    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    options.inJustDecodeBounds = false;
                } catch (FileNotFoundException e) {
                    // A file missing at the bounds pass ends the method at once with null.
                    return null;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // With no requested size, options is left at its defaults, so this decode is
            // full-size.
            try {
                inputStream = new FileInputStream(photo);
                result = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (FileNotFoundException ex) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Picks the sample size from one side of the bounds and rounds it down to a power of two. For
     * example, a 4000x3000 image with a 500x500 request is wider than tall, so factor =
     * round(3000/500) = 6, log2(6) = 2.58, and the result is 2^2 = 4. An image already within the
     * request keeps factor 1 and returns 1.
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int factor = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                factor = Math.round((float) height / (float) reqHeight);
            } else {
                factor = Math.round((float) width / (float) reqWidth);
            }
        }

        // floor(log2(factor)) rounds down to a power of two; BitmapFactory works best with powers
        // of two. A factor that rounds to 0 gives log(0) = -infinity and a result of 0, which
        // BitmapFactory treats like 1.
        double loges = Math.log((double) factor) / Math.log(2d);
        return (int) Math.pow(2, Math.floor(loges));
    }

    /**
     * Writes bytes to a file.
     *
     * @param file           file to write to
     * @param rawBytesOfFile bytes to write.
     * @throws IOException if the file cannot be written to.
     */
    public static void writeBytesToFile(File file, byte[] rawBytesOfFile) throws IOException {
        // An existing file is truncated and overwritten. An exception from write propagates to the
        // caller, but any failure while flushing or closing is ignored.
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            //noinspection ConstantConditions
            bos.write(rawBytesOfFile);
        } finally {
            if (bos != null) {
                try {
                    //flush and close the BufferedOutputStream
                    bos.flush();
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reads a file's bytes.
     *
     * @param file file from which data will be read.
     * @return Contents of the file.
     * @throws IOException
     */
    public static byte[] readBytesFromFile(File file) throws IOException {
        // Loads the entire file into one array, so memory use equals the file size. The int array
        // length is why files longer than Integer.MAX_VALUE bytes are rejected.
        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();

        if (length > Integer.MAX_VALUE) {
            // File is too large
            throw new IOException("Could not completely read file " + file.getName() + " as it is too long (" + length + " bytes, max supported " + Integer.MAX_VALUE + ")");
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int) length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked for, so the loop continues until the array is
        // full or read returns -1 at end of stream.
        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        // Close the input stream and return bytes
        is.close();
        return bytes;
    }

    /**
     * Rounds through the float's decimal string rather than its exact binary value. For example,
     * Round(2.675f, 2) builds BigDecimal("2.675") and half-up gives 2.68, whereas the exact binary
     * value of 2.675 would round down to 2.67.
     */
    public static float Round(float Rval, int Rpl) {
        String valor = String.valueOf(Rval);
        BigDecimal bd = new BigDecimal(valor);
        bd = bd.setScale(Rpl, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    /**
     * Returns only the MSCALE_X entry of the 3x3 matrix; the Y scale is not consulted.
     */
    public static float getScaleFactor(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * The translation entries give the screen position to which the image's (0, 0) is mapped.
     */
    public static PointF getOriginPoint(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        float translateX = values[Matrix.MTRANS_X];
        float translateY = values[Matrix.MTRANS_Y];
        return new PointF(translateX, translateY);
    }

    /**
     * Display.getSize reports the size of the area available to the app, which can be smaller than
     * the physical display when system bars take space.
     */
    public static Point getScreenDimensions(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        return size;
    }

    /**
     * On API 17 and later this uses the JVM's processor count; earlier versions count CPU entries
     * in sysfs instead.
     */
    public static int getNumberOfCores() {
        if (Build.VERSION.SDK_INT >= 17) {
            return Runtime.getRuntime().availableProcessors();
        } else {
            return getNumCoresOldPhones();
        }
    }

    private static int getNumCoresOldPhones() {
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Accepts only names of the form "cpu" followed by digits, such as cpu0 or
                    // cpu3, which skips entries like cpufreq and online.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            // If the directory cannot be listed, listFiles returns null and the resulting
            // exception is caught, so the count falls back to 1.
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Only a picture whose scaled height fits inside the board can be centered; a taller picture
     * returns false at once. It then checks that the origin's y equals the board offset
     * screenDimensions[1] plus half the spare height.
     */
    public static boolean isVerticalCentered(IGigapixelBoard gigapixelBoard, PointF currentOrigin, int[] screenDimensions) {
        boolean result = false;
        float heightScaled = gigapixelBoard.getHeightPicture() * gigapixelBoard.getScaleFactor();
        if (heightScaled <= gigapixelBoard.getHeight()) {
            //Vertical Centered:
            float currentMatrixY = currentOrigin.y;
            // Both sides are rounded to hundredths before the exact == comparison, so tiny float
            // drift from matrix arithmetic does not break it.
            currentMatrixY = (float) Math.round(currentMatrixY * 100f) / 100f;

            // Example: board height 1000, picture height 600 at scale 1, offset 50 gives a
            // centered y of 50 + (1000 - 600) / 2 = 250.
            float screenCentered = (float) screenDimensions[1] + ((float) gigapixelBoard.getHeight() - heightScaled) / 2f;
            screenCentered = (float) Math.round(screenCentered * 100f) / 100f;
            result = currentMatrixY == screenCentered;
        }
        return result;
    }

    /**
     * Horizontal counterpart: the scaled width must fit within the board width, and origin x is
     * compared with screenDimensions[0] plus half the spare width, both rounded to hundredths.
     */
    public static boolean isHorizontalCentered(IGigapixelBoard gigapixelBoard, PointF currentOrigin, int[] screenDimensions) {
        boolean result = false;

        float widthScaled = gigapixelBoard.getWidthPicture() * gigapixelBoard.getScaleFactor();
        if (widthScaled <= gigapixelBoard.getWidth()) {
            //Horizontal Centered:
            float currentMatrixX = currentOrigin.x;
            currentMatrixX = (float) Math.round(currentMatrixX * 100f) / 100f;

            float screenCentered = (float) screenDimensions[0] + ((float) gigapixelBoard.getWidth() - widthScaled) / 2f;
            screenCentered = (float) Math.round(screenCentered * 100f) / 100f;
            result = currentMatrixX == screenCentered;
        }
        return result;
    }

    /**
     * Same vertical check as the IGigapixelBoard overload, but reading height, picture height and
     * scale from the view class.
     */
    public static boolean isVerticalCentered(BaseGigapixelBoardView gigapixelBoardView, PointF currentOrigin, int[] screenDimensions) {
        boolean result = false;
        float heightScaled = gigapixelBoardView.getHeightPicture() * gigapixelBoardView.getScaleFactor();
        if (heightScaled <= gigapixelBoardView.getHeight()) {
            //Vertical Centered:
            float currentMatrixY = currentOrigin.y;
            currentMatrixY = (float) Math.round(currentMatrixY * 100f) / 100f;
            float screenCentered = (float) screenDimensions[1] + ((float) gigapixelBoardView.getHeight() - heightScaled) / 2f;
            screenCentered = (float) Math.round(screenCentered * 100f) / 100f;
            result = currentMatrixY == screenCentered;
        }
        return result;
    }

    /**
     * Same horizontal check as the IGigapixelBoard overload, applied to the view class.
     */
    public static boolean isHorizontalCentered(BaseGigapixelBoardView gigapixelBoardView, PointF currentOrigin, int[] screenDimensions) {
        boolean result = false;

        float widthScaled = gigapixelBoardView.getWidthPicture() * gigapixelBoardView.getScaleFactor();
        if (widthScaled <= gigapixelBoardView.getWidth()) {
            //Horizontal Centered:
            float currentMatrixX = currentOrigin.x;
            currentMatrixX = (float) Math.round(currentMatrixX * 100f) / 100f;
            float screenCentered = (float) screenDimensions[0] + ((float) gigapixelBoardView.getWidth() - widthScaled) / 2f;
            screenCentered = (float) Math.round(screenCentered * 100f) / 100f;
            result = currentMatrixX == screenCentered;
        }
        return result;
    }

    /**
     * De una matriz de bytes obtenemos el bitmap del tamaño deseado
     *
     * @param data      . - matriz bytes
     * @param reqWidth  . - Anchura deseada
     * @param reqHeight . - Altura deseada
     * @return El bitmap redimensionado
     */
    public static Bitmap getBitmap(byte[] data, Integer reqWidth, Integer reqHeight) {
        // Decodes sampled and resized when both sizes are given, otherwise at full size. An
        // OutOfMemoryError triggers one garbage collection and one retry, while any other
        // exception returns null without a retry. Both OutOfMemoryError and other failures on the
        // retry also end in null.
        boolean isError = false;
        Bitmap result = null;
        try {
            if (reqWidth != null && reqHeight != null) {
                result = decodeSampledBitmapFromResource(data, reqWidth, reqHeight);
            } else {
                result = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (OutOfMemoryError e) {
            isError = true;
            Log.d(TAG, "OutOfMemoryError: " + e.toString());
            result = null;
            // Requests a collection before the retry so memory freed by the failed attempt may be
            // reclaimed.
            System.gc();
            Runtime.getRuntime().gc();
        } catch (Exception ex) {
            isError = false;
            Log.d(TAG, "error", ex);
            result = null;
        }

        if (isError) {
            try {
                if (reqWidth != null && reqHeight != null) {
                    result = decodeSampledBitmapFromResource(data, reqWidth, reqHeight);
                } else {
                    result = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            } catch (OutOfMemoryError e) {
                Log.d(TAG, "OutOfMemoryError: " + e.toString());
                if (result != null) {
                    result.recycle();
                    result = null;
                }
                System.gc();
                Runtime.getRuntime().gc();
            } catch (Exception ex) {
                Log.d(TAG, "error", ex);
                if (result != null) {
                    result.recycle();
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Obtiene el bitmap del tamaño directamente deseado
     *
     * @param data      . - matriz bytes
     * @param reqWidth  . - Ancho deseado
     * @param reqHeight . - Altura deseada
     * @return El bitmap en el tamaño deseado
     */
    private static Bitmap decodeSampledBitmapFromResource(byte[] data, int reqWidth, int reqHeight) {
        // Two passes over the same bytes: the first reads only the dimensions to choose
        // inSampleSize, and the second decodes at that reduced size before the final resize.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // After a decode with inJustDecodeBounds false, options.outWidth and outHeight hold the
        // sampled size, not the source size. For example, a 4000x3000 source with sample size 4
        // reports 1000x750.
        Bitmap unscaledBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return resizeBitmap(unscaledBitmap, options, reqWidth, reqHeight);
    }

    /**
     * Ajustamos el bitmap provisional a las dimensiones deseadas
     *
     * @param unscaledBitmap . - Bitmap provisional
     * @param options        . - Opciones bitmap originales
     * @param reqWidth       . - Ancho deseado
     * @param reqHeight      . - Alto deseado
     * @return El bitmap en las dimensiones deseada (si fueran mayores que las originales, se devuelve el bitmap original)
     */
    private static Bitmap resizeBitmap(Bitmap unscaledBitmap, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Fits the sampled bitmap inside reqWidth x reqHeight while keeping its aspect ratio. It
        // scales only when the request is smaller than the decoded size and otherwise returns the
        // decoded bitmap unchanged.
        int newWidth, newHeight;
        float heightRatio;
        // Despite its name this holds width / height, so a value above 1 means a landscape bitmap.
        heightRatio = (float) options.outWidth / (float) options.outHeight;
        if (reqWidth > reqHeight) {
            if (heightRatio > 1f) {
                // Example: a 1000x750 bitmap has ratio 1.333, so a request of 800x600 sets width
                // 800 and height 800 / 1.333 = 600.
                newWidth = reqWidth;
                newHeight = (int) (newWidth / heightRatio);
            } else {
                newHeight = reqHeight;
                newWidth = (int) (newHeight * heightRatio);
            }
        } else { // width <= height
            if (heightRatio > 1f) {
                newHeight = reqHeight;
                newWidth = (int) (newHeight * heightRatio);
                // A portrait request can leave the computed width wider than allowed; the width is
                // then capped and the height recomputed from the ratio.
                if (newWidth > reqWidth) {
                    newWidth = reqWidth;
                    newHeight = (int) (newWidth / heightRatio);
                }
            } else {
                newWidth = reqWidth;
                newHeight = (int) (newWidth / heightRatio);
                if (newHeight > reqHeight) {
                    newHeight = reqHeight;
                    newWidth = (int) (newHeight * heightRatio);
                }
            }
        }
        // With the 1000x750 example, 800 < 1000 and 600 <= 750, so it scales down to 800x600. A
        // request equal to or wider than the decoded width returns the bitmap as decoded.
        if ((reqWidth < options.outWidth) && (reqHeight <= options.outHeight)) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(unscaledBitmap, newWidth, newHeight, true);
            // The sampled bitmap is recycled once the scaled copy exists, so only one full-size
            // allocation remains referenced.
            unscaledBitmap.recycle();
            return scaledBitmap;
        } else {
            return unscaledBitmap;
        }
    }

    /**
     * Copies the pixels into a memory-mapped temporary file, recycles the source, creates a new
     * bitmap of the same size and config, and copies the pixels back. Bitmap.createBitmap(width,
     * height, config) yields a mutable bitmap, and the pixel data briefly lives only in the file.
     * A null input is returned as null.
     */
    public static Bitmap convertToMutable(Bitmap imgIn) {
        final String TEMP_FILE_NAME = "temp.tmp";

        if (imgIn != null) {
            try {
                //this is the file going to use temporally to save the bytes.
                // This file will not be a image, it will store the raw image data.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + TEMP_FILE_NAME);

                //Open an RandomAccessFile
                //Make sure you have added uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"
                //into AndroidManifest.xml file
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

                // get the width and height of the source bitmap.
                int width = imgIn.getWidth();
                int height = imgIn.getHeight();
                Bitmap.Config type = imgIn.getConfig();

                //Copy the byte to the file
                //Assume source bitmap loaded using options.inPreferredConfig = Config.ARGB_8888;
                FileChannel channel = randomAccessFile.getChannel();
                // The mapping covers rowBytes x height, which is exactly the bitmap's full pixel
                // buffer, including any row padding.
                MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
                imgIn.copyPixelsToBuffer(map);
                //recycle the source bitmap, this will be no longer used.
                imgIn.recycle();
                System.gc();// try to force the bytes from the imgIn to be released

                //Create a new bitmap to load the bitmap again. Probably the memory will be available.
                imgIn = Bitmap.createBitmap(width, height, type);
                // The copy advanced the buffer position, so it is rewound to 0 before the pixels
                // are read back.
                map.position(0);
                //load it back from temporary
                imgIn.copyPixelsFromBuffer(map);
                //close the temporary file and channel , then delete that also
                channel.close();
                randomAccessFile.close();

                // delete the temp file
                file.delete();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imgIn;
    }

    /**
     * Renders the view through its drawing cache and returns a copy. It returns null when no cache
     * could be built.
     */
    public static Bitmap loadBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        v.buildDrawingCache();
        if (v.getDrawingCache() == null) return null;
        // The cache bitmap is copied because the drawing cache is disabled and destroyed right
        // after, which would release the original.
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return b;
    }

    /**
     * Maps a density multiplier to a power-of-two bucket: below 2 gives 1, [2, 3) gives 2, [3, 4]
     * gives 4, and anything above 4 gives 8. For example, 2.625 gives 2, 3.0 gives 4, and 4.5
     * gives 8.
     */
    public static int getScaleDevice(float densityDPI) {
        int multiplicator = 1;
        if (densityDPI < 2f) {
            multiplicator = 1;
        } else if (densityDPI >= 2f && densityDPI < 3f) {
            multiplicator = 2;
        } else if (densityDPI >= 3f && densityDPI <= 4f) {
            multiplicator = 4;
        } else {
            multiplicator = 8;
        }
        return multiplicator;
    }
}
