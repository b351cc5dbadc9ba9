/*
 * Caches gigapixel image tiles per zoom level, fetches them on background executors and paints
 * them for a board view. Gesture and animation callbacks (zoom, drag, centering, travelling, full
 * screen, scaling, double tap) all end in processZoomDragEvent or processDragEvent. These store
 * the pending scale, origin and level, then request the tiles for the visible rectangle. Worker
 * threads fill the shared level maps while drawBitmaps reads a snapshot of the pending state,
 * paints level 0 first and then the other levels, evicting tiles that canRemoveTile rejects.
 * initialize must run once gigapixel data is set, and dispose cancels all work and shuts both
 * executors down.
 */
package com.jallelia.visorlibrary.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jallelia.visorlibrary.beans.DownloaderAllParameter;
import com.jallelia.visorlibrary.beans.DownloaderParameter;
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.IndexDownloadParameter;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Tile;
import com.jallelia.visorlibrary.interfaces.ICenter;
import com.jallelia.visorlibrary.interfaces.IDisposable;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoardPresenter;
import com.jallelia.visorlibrary.interfaces.IGigapixelFullScreen;
import com.jallelia.visorlibrary.interfaces.IGigapixelScaling;
import com.jallelia.visorlibrary.interfaces.ITravelling;
import com.jallelia.visorlibrary.interfaces.OnActionTravellingListener;
import com.jallelia.visorlibrary.util.CenteringGigapixelRunnable;
import com.jallelia.visorlibrary.util.DoubleTapGigapixelRunnable;
import com.jallelia.visorlibrary.util.DownloaderAllLevelRunnable;
import com.jallelia.visorlibrary.util.DownloaderRunnable;
import com.jallelia.visorlibrary.util.FullScreenGigapixelRunnable;
import com.jallelia.visorlibrary.util.Helper;
import com.jallelia.visorlibrary.util.ScalingGigapixelRunnable;
import com.jallelia.visorlibrary.util.SingletonRequestQueue;
import com.jallelia.visorlibrary.util.ThreadExecutor;
import com.jallelia.visorlibrary.util.ThreadScheduledExecutor;
import com.jallelia.visorlibrary.util.TravellingRunnable;
import com.jallelia.visorlibrary.util.TravellingSquareRunnable;
import com.jallelia.visorlibrary.util.constants.Enumerations;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

/**
 * Besides presenting the board, the class is itself the listener passed to its centering,
 * full-screen, scaling and double-tap runnables and to the download runnables, so their progress
 * comes back through the callbacks below.
 */
public class GigapixelBoardPresenter implements IDisposable, IGigapixelBoardPresenter, ICenter, IGigapixelFullScreen, IGigapixelScaling, DoubleTapGigapixelRunnable.OnGigapixelScalingListener {

    private static final String TAG =GigapixelBoardPresenter.class.getName();
    /**
     * Every size, mode, matrix and location query goes through this view, and repaint requests go
     * back to it.
     */
    private IGigapixelBoard mBoardView;
    /**
     * Held weakly so the presenter does not keep the context alive; most methods do nothing once
     * get() returns null.
     */
    private WeakReference<Context> mContext;
    private FadeView mFadeView;
    /**
     * True while a travelling or centering animation runs; drawBitmaps then draws only the preload
     * level when that level is nonzero.
     */
    private boolean mModeTravelling;

    /**
     * Level committed by setCurrentLevel; canRemoveTile keeps tiles of this level as well as of
     * the pending level. It stays -1 until the first commit.
     */
    private int mCurrentLevel = -1;

    private CenteringGigapixelRunnable mCenteringGigapixelRunnable;
    private TravellingRunnable mTravellingRunnable;
    private TravellingSquareRunnable mTravellingSquareRunnable;
    private DoubleTapGigapixelRunnable mDoubleTapGigapixelRunnable;

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Pending level, origin and scale, written by initialize and the process*Event methods and
     * read once at the start of each drawBitmaps pass.
     */
    private Integer mNewLevel = 0;
    private PointF mNewOriginPoint = new PointF();
    private float mNewScaleFactor;

    /**
     * Number of preload downloads still running after updateModeGigapixel; onAllImagesDownloaded
     * counts down and starts the fade at zero or below.
     */
    private int nLevelDownloading = 0;

    /**
     * Level to (tile key to Tile). Concurrent maps let downloader threads insert tiles while
     * drawing iterates and evicts them.
     */
    private ConcurrentSkipListMap<Integer, ConcurrentSkipListMap<Integer, Tile>> mGraphicsCollection = new ConcurrentSkipListMap<>();
    /**
     * Holds the newest viewport downloader per level so the previous one for that level can be
     * cancelled.
     */
    private ConcurrentSkipListMap<Integer, DownloaderRunnable> mDownloaderRunnableCollection = new ConcurrentSkipListMap<>();
    /**
     * In-flight URLs keyed by hash code, used only to tell the view when the first download starts
     * and the last one ends.
     */
    private ConcurrentSkipListMap<Integer, String> mUrlsCollection = new ConcurrentSkipListMap<>();

    private FullScreenGigapixelRunnable mFullScreenGigapixelRunnable = null;
    private ScalingGigapixelRunnable mScalingGigapixelRunnable = null;

    /**
     * Set by initialize and consumed on the first draw that finds gigapixel data.
     */
    private boolean mHasFullScreenAnimation = false;
    private boolean firstDraw = true;
    /**
     * Permission granted by canDelete to evict tiles of other levels; drawBitmaps clears it at the
     * end of every pass, so it lasts one pass.
     */
    private boolean mCanDelete = false;

    public GigapixelBoardPresenter(Context pContext, GigapixelBoardView pBoardView) {
        this.mBoardView = pBoardView;
        this.mContext = new WeakReference<>(pContext);
    }

    public void setFadeView(FadeView fadeView) {
        this.mFadeView = fadeView;
    }

    /**
     * Fetches every tile of one level through DownloaderAllLevelRunnable. Only when
     * initialDownload is true does the presenter register as listener, so only those downloads
     * reach onAllImagesDownloaded and the fade counter.
     */
    private void downloadPreLoadLevel(int pLevel, boolean initialDownload) {
        Context context = mContext.get();
        if (context != null) {
            // The level map is created before the runnable starts so it and drawLevel share the
            // same map instance.
            ConcurrentSkipListMap<Integer, Tile> collection = configCollection(pLevel);
            Log.d("PINTADO", "downloadPreLoadLevel level " + pLevel + " mode " + mBoardView.getMode().getUrl().getUrl());
            DownloaderAllParameter downloaderAllParameter = new DownloaderAllParameter(context,
                    mBoardView.getGigapixelData(), mBoardView.getMode(),
                    pLevel, collection, 0,
                    mBoardView.getDownloaderBitmapListener());

            DownloaderAllLevelRunnable downloaderAllLevelRunnable = new DownloaderAllLevelRunnable(downloaderAllParameter);
            if (initialDownload)
                downloaderAllLevelRunnable.setActionListener(this);
            // The returned instance is discarded; the call is only kept ahead of using the static
            // threadService field.
            ThreadExecutor.getInstance();
            ThreadExecutor.threadService.execute(downloaderAllLevelRunnable);
        }
    }

    @Override
    public void downloadImagesLevel(float pNewScaleFactor, PointF pNewOriginPoint, RectF pRectF) {
        Context context = mContext.get();
        if (context != null) {
            if (mBoardView.getGigapixelData() == null)
                return;

            // maxLevel lets the downloader and getCurrentLevel clamp to the deepest level the
            // image has.
            int maxLevel = mBoardView.getGigapixelData().lastLevel(mBoardView.getGigapixelData().getGigapixelSize(), mBoardView.getGigapixelData().getTileSize());

            int level = getCurrentLevel(pNewScaleFactor);
            ConcurrentSkipListMap<Integer, Tile> collection = configCollection(level);

            // A running download for the same level is cancelled so only the newest viewport for
            // that level keeps loading.
            if (mDownloaderRunnableCollection.containsKey(level))
                mDownloaderRunnableCollection.get(level).cancel();

            DownloaderParameter downloaderParameter = new DownloaderParameter(context,
                    mBoardView.getGigapixelData(), mBoardView.getMode(),
                    pRectF, pNewScaleFactor, pNewOriginPoint,
                    collection, 0, maxLevel,
                    mBoardView.getDownloaderBitmapListener());

            DownloaderRunnable downloaderRunnable = new DownloaderRunnable(downloaderParameter);
            downloaderRunnable.setActionListener(this);
            // put replaces the cancelled runnable, so the map holds one runnable per level.
            mDownloaderRunnableCollection.put(level, downloaderRunnable);

            ThreadExecutor.getInstance();
            ThreadExecutor.threadService.execute(downloaderRunnable);
        }
    }

    /**
     * Get-or-create for a level's tile map, returning the instance stored in mGraphicsCollection.
     */
    private ConcurrentSkipListMap<Integer, Tile> configCollection(int pLevel) {
        ConcurrentSkipListMap<Integer, Tile> collection;
        if (mGraphicsCollection.containsKey(pLevel)) {
            collection = mGraphicsCollection.get(pLevel);
        } else {
            collection = new ConcurrentSkipListMap<>();
            mGraphicsCollection.put(pLevel, collection);
        }
        return collection;
    }

    @Override
    public void needInvalidate() {
        mBoardView.needInvalidate();
    }

    @Override
    public void needPostInvalidate() {
        mBoardView.needPostInvalidate();
    }

    @Override
    public void startImageDownload(String pUrl, boolean pIsDownloaded) {
        // Already-downloaded URLs are ignored, and a URL seen twice is tracked once. The view
        // hears only the change from empty to busy: starting A then B notifies it for A only.
        if (!pIsDownloaded &&  !mUrlsCollection.containsKey(pUrl.hashCode())) {
            boolean empty = mUrlsCollection.isEmpty();
            mUrlsCollection.put(pUrl.hashCode(), pUrl);
            if(empty)
                mBoardView.startImageDownload(pUrl, pIsDownloaded);
        }
    }

    @Override
    public void endImageDownload(String pUrl, boolean pIsDownloaded) {
        // The view hears the end only when the last tracked URL is removed, so overlapping
        // downloads produce one start and one end.
        if (!pIsDownloaded &&  mUrlsCollection.containsKey(pUrl.hashCode())) {
            mUrlsCollection.remove(pUrl.hashCode());
            if(mUrlsCollection.isEmpty())
                mBoardView.endImageDownload(pUrl, pIsDownloaded);
        }
    }

    @Override
    public void onAllImagesDownloaded(boolean pIsDownloaded) {
        // After updateModeGigapixel with a preload level the counter starts at 2, so the fade
        // begins on the second callback. From initialize the counter is 0, so the first callback
        // takes it to -1 and fades at once.
        nLevelDownloading -= 1;
        if (nLevelDownloading <= 0 && mFadeView != null) {
            mFadeView.startFade();
        }
    }

    @Override
    public void dispose() {
        disposeAllBitmaps();
        cancelAnimations();

        for (DownloaderRunnable downloaderRunnable : mDownloaderRunnableCollection.values()) {
            downloaderRunnable.cancel();
        }
        Context context = mContext.get();
        if (context != null) {
            // The filter returns true for every request, so cancelAll cancels every request in the
            // shared queue, including requests not made by this board.
            SingletonRequestQueue.getInstance(context).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        ThreadExecutor.getInstance();
        ThreadExecutor.shutdown();

        ThreadScheduledExecutor.getInstance();
        ThreadScheduledExecutor.shutdown();
    }

    @Override
    public void disposeAllBitmaps() {
        if (mGraphicsCollection != null) {
            for (Integer level : mGraphicsCollection.keySet()) {
                ConcurrentSkipListMap<Integer, Tile> tiles = mGraphicsCollection.get(level);
                if (tiles != null) {
                    for (Integer mKey : tiles.keySet()) {
                        Tile tile = tiles.get(mKey);
                        if (tile.getForeground() != null)
                            tile.getForeground().recycle();
                    }
                    tiles.clear();
                }
            }
            mGraphicsCollection.clear();
        }
    }

    @Override
    public void drawBitmaps(Canvas pCanvas) {
        if (mBoardView != null) {
            Integer currentLevel = mNewLevel;
            float mScaleFactor = mNewScaleFactor;
            PointF mOriginPoint = mNewOriginPoint;

            if (mBoardView.getGigapixelData() != null) {
                GigapixelData gigapixelData = mBoardView.getGigapixelData().clone();

                Mode mode = mBoardView.getMode().clone();

                int[] location = new int[2];
                mBoardView.getBoardLocationOnScreen(location);
                RectF rect = new RectF(location[0], location[1],
                        location[0] + mBoardView.getWidth(),
                        location[1] + mBoardView.getHeight());

                // Level 0 is the background. If the current mode has no usable level-0 tile yet,
                // as right after a mode switch, the last mode's level-0 tile is drawn instead.
                if (!drawBitmapLevel0(pCanvas, gigapixelData, mode)) {
                    drawBitmapLevel0(pCanvas, gigapixelData, mBoardView.getLastMode());
                }

                // While travelling only the preload level is drawn
                if (mModeTravelling && mBoardView.getPreloadLevel() != 0) {
                    // With a preload level of 0 this branch is skipped, so every cached level is
                    // drawn even while travelling.
                    drawLevel(pCanvas, currentLevel, mScaleFactor, mOriginPoint, gigapixelData,
                            mode, rect,
                            mBoardView.getPreloadLevel());
                } else {
                    // Skip-list keys iterate in ascending order, so deeper levels paint over
                    // coarser ones.
                    for (Integer level : mGraphicsCollection.keySet()) {
                        drawLevel(pCanvas, currentLevel, mScaleFactor, mOriginPoint, gigapixelData,
                                mode, rect,
                                level);
                    }
                }

                // On a draw that follows initialize(true), the full-screen animation is scheduled
                // once, 1000 ms later, towards scale 1000. Otherwise the first draw sends the
                // start and end full-screen callbacks back to back, so the view sees the same
                // sequence without animation.
                if (mHasFullScreenAnimation) {
                    executeFullScreenAnimation(1000, 1000);
                    mHasFullScreenAnimation = false;
                } else if (firstDraw) {
                    firstDraw = false;
                    onStartFullScreen();
                    mBoardView.onEndFullScreenAnimation();
                }
            }
        }
        // Eviction permission from canDelete covers only the pass just finished.
        mCanDelete = false;
    }

    /**
     * Computes the visible tile index range for the level. Each tile with a bitmap is either
     * evicted and recycled, or drawn if its mode matches the current one. Tiles of another mode
     * that survive are skipped.
     */
    private void drawLevel(Canvas pCanvas, Integer currentLevel, float mScaleFactor, PointF mOriginPoint, GigapixelData gigapixelData, Mode mode, RectF pRectF, Integer level) {
        Context context = mContext.get();
        if (context != null) {
            ConcurrentSkipListMap<Integer, Tile> tiles = mGraphicsCollection.get(level);
            if (tiles != null) {
                int[] tConfiguration = Helper.getIndexToDownload(new IndexDownloadParameter(gigapixelData, pRectF, level, mScaleFactor, mOriginPoint));
                for (Integer mKey : tiles.keySet()) {
                    Tile tile = tiles.get(mKey);
                    if (tile != null && tile.getForeground() != null) {
                        // tTileSize is the tile's x offset in level pixels and tTileMul its y
                        // offset: with tile size 256, x 3 and y 1 they are 768 and 256.
                        int tTileSize = (int) gigapixelData.getTileSize() * tile.getX();
                        int tTileMul = (int) gigapixelData.getTileSize() * tile.getY();
                        // Each level doubles the resolution, so tiles are shrunk by 1/2^deep: deep
                        // 2 gives 0.25.
                        float tTileScale = (float) (1.0 / Math.pow(2, tile.getDeep()));
                        if (canRemoveTile(tConfiguration, tile, currentLevel, mode.hashCode(), gigapixelData.lastLevel(gigapixelData.getGigapixelSize(), gigapixelData.getTileSize()))) {
                            // The tile leaves the map before its bitmap is recycled.
                            tiles.remove(mKey);
                            if (tile.getForeground() != null)
                                tile.getForeground().recycle();
                        } else if (tile.getMode().hashCode() == mode.hashCode()) {
                            Log.d("PINTADO", "se va a pintar nivel " + level + " imagen x" + tile.getX() + ",y" + tile.getY());
                            drawBitmap(pCanvas, tile.getForeground(), tTileScale, tTileSize, tTileMul, gigapixelData.getTileSize(), tile);
                        }
                    }
                }
            }

        }
    }

    /**
     * Looks up the single level-0 tile at (0,0) for the given mode and draws it. Returns whether
     * it drew, so the caller can fall back to another mode.
     */
    private boolean drawBitmapLevel0(Canvas pCanvas, GigapixelData gigapixelData, Mode mode) {
        boolean isDraw = false;
        ConcurrentSkipListMap<Integer, Tile> tiles = mGraphicsCollection.get(0);
        if (tiles != null) {
            Tile tile = tiles.get(Helper.getKeyGraphics(0, 0, 0, mode.hashCode()));
            // The isRecycled check is needed because travelling and eviction recycle bitmaps of
            // tiles that may still be reachable.
            if (tile != null && tile.getForeground() != null && !tile.getForeground().isRecycled()) {
                int tTileSize = (int) gigapixelData.getTileSize() * tile.getX();
                int tTileMul = (int) gigapixelData.getTileSize() * tile.getY();
                float tTileScale = (float) (1.0 / Math.pow(2, tile.getDeep()));
                Log.d("PINTADO", "se va a pintar nivel 0 imagen x" + tile.getX() + ",y" + tile.getY());
                drawBitmap(pCanvas, tile.getForeground(), tTileScale, tTileSize, tTileMul, gigapixelData.getTileSize(), tile);
                isDraw = true;
            }
        }
        return isDraw;
    }

    /**
     * Scales the bitmap by pScale and moves it by the offsets in scaled units. For x 3 at level 2
     * with tile size 256, the tile lands at 768 × 0.25 = 192 and spans 64 units. The view also
     * gets the raw offsets, the tile size and the tile.
     */
    private void drawBitmap(Canvas pCanvas, Bitmap pBitmap, float pScale, int pTileSize, int pTileMul, float tileSize, Tile tile) {
        if (pBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postScale(pScale, pScale);
            matrix.postTranslate(pTileSize * pScale, pTileMul * pScale);
            mBoardView.drawBitmap(pCanvas, pBitmap, matrix, pTileSize, pTileMul, (int) tileSize, tile);
        }
    }

    /**
     * Checked in order: recycled tiles go; level 0 stays; the current mode's preload level stays.
     * Current-mode tiles at other levels stay while canDelete has not been called this pass, or
     * while the pending level is at or beyond the maximum. Tiles at the pending, committed or,
     * when at maximum, deepest level stay only inside the visible index range. Example: pending 3,
     * committed 2, tile deep 1 stays until canDelete. A deep-3 tile with x 10 and range 2..6 goes.
     */
    private boolean canRemoveTile(int[] pConfiguration, Tile pTile, int pNewLevel, int pModeHashCode, int maxLevel) {
        boolean canRemove = true;
        if (!pTile.getForeground().isRecycled()) {
            if (pTile.getDeep() == 0) {
                canRemove = false;
            } else if (pTile.getMode().hashCode() == pModeHashCode && pTile.getDeep() == mBoardView.getPreloadLevel()) {
                canRemove = false;
            } else if (pTile.getMode().hashCode() == pModeHashCode && (!mCanDelete || pNewLevel >= maxLevel || pTile.getDeep() == pNewLevel || pTile.getDeep() == mCurrentLevel) && !((pTile.getDeep() == pNewLevel || pTile.getDeep() == mCurrentLevel) || (pNewLevel >= maxLevel && pTile.getDeep() == maxLevel))) {
                canRemove = false;
            } else if (pTile.getMode().hashCode() == pModeHashCode && (!mCanDelete || pNewLevel >= maxLevel || pTile.getDeep() == pNewLevel || pTile.getDeep() == mCurrentLevel) && (pConfiguration != null)) {
                // Entries 0 and 1 are the lowest x and y indices and entries 2 and 3 the highest,
                // all inclusive.
                int lastIndexX = pConfiguration[0];
                int lastIndexY = pConfiguration[1];
                int countXIndex = pConfiguration[2];
                int maxYIndex = pConfiguration[3];
                // Tiles inside the visible index range are kept
                if ((pTile.getX() >= lastIndexX && pTile.getX() <= countXIndex) && (pTile.getY() >= lastIndexY && pTile.getY() <= maxYIndex)) {
                    canRemove = false;
                }
            }
        }
        return canRemove;
    }

    private void drawRectDebug(Tile pTile, float pScale, float scaleFactor, Canvas pCanvas) {
        Context context = mContext.get();
        if (context != null) {
            int x = (int) mBoardView.getGigapixelData().getTileSize() * pTile.getX();
            int y = (int) mBoardView.getGigapixelData().getTileSize() * pTile.getY();
            RectF rectF = new RectF(
                    x * pScale,
                    y * pScale,
                    (x + mBoardView.getGigapixelData().getTileSize()) * pScale,
                    (y + mBoardView.getGigapixelData().getTileSize()) * pScale
            );
            Paint mPaintBorder = new Paint();
            mPaintBorder.setStyle(Paint.Style.STROKE);
            mPaintBorder.setColor(Color.BLUE);
            mPaintBorder.setStrokeWidth(1 / scaleFactor);
            mPaintBorder.setAntiAlias(true);
            pCanvas.drawRect(rectF, mPaintBorder);
            Paint mPaintText = new Paint();
            mPaintText.setColor(Color.WHITE);
            mPaintText.setTextSize(30 / scaleFactor);
            String val = String.valueOf(pTile.getDeep()) + "-" + String.valueOf(pTile.getX()) + "-" + String.valueOf(pTile.getY());
            pCanvas.drawText(val, rectF.left + Helper.dpToPx(context, 30f) * pScale, rectF.top + Helper.dpToPx(context, 30f) * pScale, mPaintText);
        }
    }

    @Override
    public void processZoomDragEvent(float pNewScaleFactor, PointF pNewOriginPoint) {
        Context context = mContext.get();
        if (context != null) {
            int level = getCurrentLevel(pNewScaleFactor);
            mNewOriginPoint = pNewOriginPoint;
            mNewScaleFactor = pNewScaleFactor;
            if (mNewLevel != level) {
                mNewLevel = level;
            }

            int[] location = new int[2];
            mBoardView.getBoardLocationOnScreen(location);
            // The status bar height is subtracted from the on-screen top before the rectangle is
            // built for the download request.
            location[1] = location[1] - Helper.getStatusBarHeight(context);
            RectF rect = new RectF(location[0], location[1],
                    location[0] + mBoardView.getWidth(),
                    location[1] + mBoardView.getHeight());

            downloadImagesLevel(pNewScaleFactor, pNewOriginPoint, rect);
        }
    }

    @Override
    public void processDragEvent(float pNewScaleFactor, PointF pNewOriginPoint) {
        Context context = mContext.get();
        if (context != null) {
            int level = getCurrentLevel(pNewScaleFactor);
            mNewOriginPoint = pNewOriginPoint;
            mNewScaleFactor = pNewScaleFactor;

            mNewLevel = level;
            int[] location = new int[2];
            mBoardView.getBoardLocationOnScreen(location);
            location[1] = location[1] - Helper.getStatusBarHeight(context);
            RectF rect = new RectF(location[0], location[1],
                    location[0] + mBoardView.getWidth(),
                    location[1] + mBoardView.getHeight());

            downloadImagesLevel(pNewScaleFactor, pNewOriginPoint, rect);
        }
    }

    @Override
    public void setCurrentLevel() {
        mCurrentLevel = mNewLevel;
    }

    @Override
    public void cancelAnimations() {
        if (mCenteringGigapixelRunnable != null)
            mCenteringGigapixelRunnable.setCancel(true);

        if (mTravellingRunnable != null)
            mTravellingRunnable.setCancel(true);

        if (mTravellingSquareRunnable != null)
            mTravellingSquareRunnable.setCancel(true);

        if (mFullScreenGigapixelRunnable != null)
            mFullScreenGigapixelRunnable.setCancel(true);

        if (mScalingGigapixelRunnable != null)
            mScalingGigapixelRunnable.setCancel(true);

        if (mDoubleTapGigapixelRunnable != null)
            mDoubleTapGigapixelRunnable.setCancel(true);
    }

    @Override
    public void centerPostZoom(float scaleFactor, PointF originPoint, boolean mModeScaling, boolean mModeMove) {
        centerPostZoom(scaleFactor, originPoint, mModeScaling, mModeMove, 400f);
    }

    @Override
    public void centerPostZoom(float scaleFactor, PointF originPoint, boolean mModeScaling, boolean mModeMove, final float timeAnimation) {
        cancelAnimations();
        mCenteringGigapixelRunnable = new CenteringGigapixelRunnable(mBoardView, mInterpolator, this,
                scaleFactor,
                originPoint,
                mModeScaling, mModeMove, timeAnimation);
        ThreadExecutor.getInstance();
        ThreadExecutor.threadService.execute(mCenteringGigapixelRunnable);
    }

    @Override
    public void executeTravelling(Hotspot hotspot, float travellingSpeed, Enumerations.TravellingHorizontalAlign viewHorizontalAlignment, Enumerations.TravellingVerticalAlign viewVerticalAlignment, final OnActionTravellingListener onActionTravellingListener) {
        cancelAnimations();
        Context context = mContext.get();
        if (context != null) {
            mTravellingSquareRunnable = new TravellingSquareRunnable(mBoardView, mInterpolator, new ITravelling() {
                @Override
                public void onEndTravelling(float newScaleFactor, PointF newOriginPoint, boolean pCancel) {
                    mModeTravelling = false;
                    if (!pCancel)
                        processZoomDragEvent(newScaleFactor, newOriginPoint);
                    if (onActionTravellingListener != null) {
                        onActionTravellingListener.onEndTravelling();
                    }
                }

                @Override
                public void onFrameTravelling(float newScaleFactor, PointF newOriginPoint) {
                    needPostInvalidate();
                    if (onActionTravellingListener != null) {
                        onActionTravellingListener.onTravelling(newScaleFactor, newOriginPoint);
                    }
                }

                @Override
                public void onStartTravelling() {
                    mModeTravelling = true;
                    clearAllLevelOnModeTravelling();
                    if (onActionTravellingListener != null) {
                        onActionTravellingListener.onStartTravelling();
                    }
                }
            }, hotspot, travellingSpeed,
                    viewHorizontalAlignment, viewVerticalAlignment, Helper.getSoftButtonsBarHeight((Activity) context));

            ThreadExecutor.getInstance();
            ThreadExecutor.threadService.execute(mTravellingSquareRunnable);
        }
    }

    /**
     * Recycles and removes every tile outside level 0 and the preload level but keeps the emptied
     * level maps. Removing during iteration is allowed by the concurrent map's weakly consistent
     * iterator.
     */
    private void clearAllLevelOnModeTravelling() {
        for (Integer level : mGraphicsCollection.keySet()) {
            if (level != 0 && level != mBoardView.getPreloadLevel()) {
                ConcurrentSkipListMap<Integer, Tile> tiles = mGraphicsCollection.get(level);
                if (tiles != null) {
                    for (Integer mKey : tiles.keySet()) {
                        Tile tile = tiles.get(mKey);
                        if (tile != null && tile.getForeground() != null)
                            tile.getForeground().recycle();
                        tiles.remove(mKey);
                    }
                }
            }
        }
    }

    @Override
    public void executeTravelling(PointF pDestOriginPoint, float pDestScaleFactor, int duration, Enumerations.TravellingHorizontalAlign viewHorizontalAlignment, Enumerations.TravellingVerticalAlign viewVerticalAlignment, final OnActionTravellingListener onActionTravellingListener) {
        cancelAnimations();
        mTravellingRunnable = new TravellingRunnable(mBoardView, mInterpolator, new ITravelling() {
            @Override
            public void onEndTravelling(float newScaleFactor, PointF newOriginPoint, boolean pCancel) {
                mModeTravelling = false;
                if (!pCancel)
                    processZoomDragEvent(newScaleFactor, newOriginPoint);
                if (onActionTravellingListener != null) {
                    onActionTravellingListener.onEndTravelling();
                }
            }

            @Override
            public void onFrameTravelling(float newScaleFactor, PointF newOriginPoint) {
                needPostInvalidate();
                if (onActionTravellingListener != null) {
                    onActionTravellingListener.onTravelling(newScaleFactor, newOriginPoint);
                }
            }

            @Override
            public void onStartTravelling() {
                mModeTravelling = true;
                clearAllLevelOnModeTravelling();
                if (onActionTravellingListener != null) {
                    onActionTravellingListener.onStartTravelling();
                }
            }
        }, pDestOriginPoint, pDestScaleFactor, duration,
                viewHorizontalAlignment, viewVerticalAlignment);

        ThreadExecutor.getInstance();
        ThreadExecutor.threadService.execute(mTravellingRunnable);
    }

    /**
     * Maps a scale to a level clamped to the deepest one: levelScale 9 with max 7 gives 7. Returns
     * -1 when the context is gone or there is no gigapixel data.
     */
    private int getCurrentLevel(float pNewScaleFactor) {
        Context context = mContext.get();
        int scaleLevel = -1;
        if (context != null) {
            if (mBoardView.getGigapixelData() != null) {
                int maxLevel = mBoardView.getGigapixelData().lastLevel(mBoardView.getGigapixelData().getGigapixelSize(), mBoardView.getGigapixelData().getTileSize());
                scaleLevel = Math.min(mBoardView.getGigapixelData().levelScale(pNewScaleFactor, mBoardView.getMode()), maxLevel);
            }
        }
        return scaleLevel;
    }

    @Override
    public void stopCurrentTravelling() {
        if (mTravellingRunnable != null)
            mTravellingRunnable.setCancel(true);
        if (mTravellingSquareRunnable != null)
            mTravellingSquareRunnable.setCancel(true);

        mModeTravelling = false;
        needInvalidate();
    }

    @Override
    public void onStartCentering() {
        // Centering shares the travelling flag, so during centering drawing is limited to the
        // preload level when it is nonzero.
        mModeTravelling = true;
        if (mBoardView != null) {
            mBoardView.onStartCentering();
        }
    }

    @Override
    public void onCentering(float newScale, PointF originPoint) {
        if (mBoardView != null) {
            if (originPoint != null) {
                // The view gets its own copy of the origin rather than the object passed in by the
                // runnable.
                mBoardView.onCentering(newScale, new PointF(originPoint.x, originPoint.y));
            } else {
                mBoardView.onCentering(newScale, null);
            }
        }
    }

    @Override
    public void onEndCentering(float newScale, PointF originPoint, boolean mModeScaling, boolean pMode) {
        mModeTravelling = false;
        if (mBoardView != null) {
            mBoardView.onEndCentering();
        }
        if (mModeScaling) {
            processZoomDragEvent(newScale, originPoint);
        } else if (pMode) {
            processDragEvent(newScale, originPoint);
        }
    }

    @Override
    public void onStartFullScreen() {
        if (mBoardView != null) {
            mBoardView.onStartFullScreenAnimation();
        }
    }

    @Override
    public void onEndFullScreen(float newScale, PointF originPoint, boolean canceled) {
        if (!canceled) {
            processDragEvent(newScale, originPoint);
        }
        if (mBoardView != null) {
            mBoardView.onEndFullScreenAnimation();
        }
    }

    /**
     * Runs on the scheduled executor, so the animation starts pDuration milliseconds later.
     */
    private void executeFullScreenAnimation(int pDuration, float pDestScaleFactor) {
        cancelAnimations();
        mFullScreenGigapixelRunnable = new FullScreenGigapixelRunnable(mBoardView, mInterpolator,
                this, pDestScaleFactor);

        ThreadScheduledExecutor.getInstance();
        ThreadScheduledExecutor.threadService.schedule(mFullScreenGigapixelRunnable, pDuration, TimeUnit.MILLISECONDS);
    }

    @Override
    public void initialize(boolean fullScreenAnimation) {
        mHasFullScreenAnimation = fullScreenAnimation;
        mNewLevel = 0;
        mNewScaleFactor = 0f;
        mNewOriginPoint = new PointF();

        mBoardView.correctZoomImage();

        float scaleFactor = mBoardView.getScaleFactor();
        int tLevel = mBoardView.getGigapixelData().levelScale(scaleFactor, mBoardView.getMode());
        PointF originPoint = mBoardView.getOriginPoint();

        mNewOriginPoint = originPoint;
        mNewScaleFactor = scaleFactor;
        if (mNewLevel != tLevel) {
            mNewLevel = tLevel;
        }

        // This centering runnable is never executed; it is built only to read the offsets that
        // center the image.
        mCenteringGigapixelRunnable = new CenteringGigapixelRunnable(mBoardView, mInterpolator, this,
                mNewScaleFactor,
                mNewOriginPoint,
                false, true, false, 400f);

        // The x and y increments are applied to the matrix returned by getCurrentMatrix so the
        // first draw starts centered without an animation.
        float[] incs = mCenteringGigapixelRunnable.getIncsFloats();
        Matrix matrix = mBoardView.getCurrentMatrix();
        matrix.postTranslate(incs[0], incs[1]);

        downloadPreLoadLevel(0, true);
        if (mBoardView.getPreloadLevel() > 0) {
            downloadPreLoadLevel(mBoardView.getPreloadLevel(), true);
        }
    }

    @Override
    public void onStartScaling() {
        if (mBoardView != null) {
            mBoardView.onStartScalingAnimation();
        }
    }

    @Override
    public void onEndScaling(float newScale, PointF originPoint, boolean canceled) {
        if (!canceled) {
            processDragEvent(newScale, originPoint);
        }

        if (mBoardView != null) {
            mBoardView.onEndScalingAnimation();
        }
    }

    @Override
    public void preUpdateModeGigapixel() {
        if (mFadeView != null) {
            mBoardView.cancelTouchEvents(true);
            mFadeView.initBitmap(Helper.loadBitmapFromView(mBoardView.getView()), new FadeView.FadeListener() {
                @Override
                public void onFadeFinish() {
                    mBoardView.cancelTouchEvents(false);
                }
            });
        }
    }

    @Override
    public void updateModeGigapixel() {
        ThreadExecutor.getInstance();
        // Runs on the executor so the preload downloads and scale check happen off the calling
        // thread.
        ThreadExecutor.threadService.execute(new Runnable() {
            @Override
            public void run() {
                final Context context = mContext.get();
                if (context != null) {
                    // One preload download for level 0 plus one for a nonzero preload level,
                    // matching the onAllImagesDownloaded callbacks to wait for.
                    nLevelDownloading = 1;
                    if (mBoardView.getPreloadLevel() > 0)
                        nLevelDownloading += 1;
                    downloadPreLoadLevel(0, true);
                    if (mBoardView.getPreloadLevel() > 0) {
                        downloadPreLoadLevel(mBoardView.getPreloadLevel(), true);
                    }
                    Mode mode = mBoardView.getMode();
                    float scaleFactor = Helper.getScaleFactor(mBoardView.getCurrentMatrix());
                    final int scaleDevice = Helper.getScaleDevice(context.getResources().getDisplayMetrics().density);
                    // If the current scale exceeds the new mode's maximum for this device density,
                    // the board animates down over 1000 ms and onEndScaling requests the tiles.
                    // Otherwise the tiles are requested straight away.
                    if (GigapixelData.getMaxScale(mode, scaleDevice) < scaleFactor) {
                        cancelAnimations();
                        mScalingGigapixelRunnable = new ScalingGigapixelRunnable(mBoardView,
                                mInterpolator, GigapixelBoardPresenter.this, scaleFactor, 1000f,
                                Helper.getScreenDimensions(context), scaleDevice);
                        ThreadExecutor.getInstance();
                        ThreadExecutor.threadService.execute(mScalingGigapixelRunnable);
                    } else {
                        processDragEvent(mBoardView.getScaleFactor(), mBoardView.getOriginPoint());
                    }
                }
            }
        });
    }

    @Override
    public void doubleZoom(PointF pPoint) {
        Context context = mContext.get();

        if (context != null) {
            cancelAnimations();
            float tDestScale = mBoardView.getScaleFactor() * 2f;

            final int scaleDevice = Helper.getScaleDevice(context.getResources().getDisplayMetrics().density);
            mDoubleTapGigapixelRunnable = new DoubleTapGigapixelRunnable(pPoint, this, mBoardView,
                    mInterpolator, 250f, tDestScale, Helper.getScreenDimensions(context), scaleDevice);

            ThreadExecutor.getInstance();
            ThreadExecutor.threadService.execute(mDoubleTapGigapixelRunnable);
        }
    }


    @Override
    public void refresh() {
        processDragEvent(mBoardView.getScaleFactor(), mBoardView.getOriginPoint());
    }

    /**
     * Allows tiles of levels other than the pending and committed ones to be evicted during the
     * next drawBitmaps pass only.
     */
    public void canDelete() {
        this.mCanDelete = true;
    }
}
