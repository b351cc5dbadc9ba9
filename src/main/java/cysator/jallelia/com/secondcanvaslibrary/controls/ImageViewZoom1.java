/*
 * Shows one frame of a ring of JPEG frames in an ImageView and lets the user pan, pinch-zoom or,
 * when the image fits the screen, swipe horizontally to step through the frames. init loads the
 * frame list and bitmaps on a HandlerThread, then posts the fitted, centered first frame back
 * through mHandler to the thread that created the view. Touch handling edits mMatrix directly.
 * AnimationHandler runs the recentering, spin-to-frame and zoom "travelling" animations on the
 * worker thread, and each animation frame posts setImageMatrix to the view's thread. mCentering is
 * set during animations and blocks touches, and each AnimationHandler's cancel flag lets
 * makeTravelling stop the animations already running; OnCustomGestureListener receives load, tap,
 * spin and travelling events.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IDisposable;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.UtilOpenGL1;
import cysator.jallelia.com.secondcanvaslibrary.util.UtilOpenGL2;

/**
 * Call init once before use and dispose when done; until init's posted task has run, mOutMetrics
 * is null and touches are ignored.
 */
public class ImageViewZoom1 extends ImageView implements IDisposable{

	// SUPPRESS CHECKSTYLE MagicNumber
	private static final int MIN_DISTANCE_TO_SWIPE = 5;
	
	private final float FRAMES_TRAVELLING = 40f;
	/**
	 * Pause in milliseconds before a spin starts, before travelling when no spin is needed, and
	 * between the end of a spin and the travelling animation.
	 */
	private final int DELAY_MS_BETWEEN_ANIMATION = 300;
	
	/**
	 * Sleep in milliseconds between frame steps while spinning to a target frame, so 10 steps take
	 * at least 120 ms.
	 */
	private final int DELAY_MS_FRAMES_TRAVELLING = 12;
	private final float FRAMES_TRAVELLING2 = 100f;
	private final int DELAY_MS_FRAMES_TRAVELLING2 = 10;
	
	
	/**
	 * Width in pixels of the reduced frames kept in the cache; also the divisor that turns elapsed
	 * milliseconds into animation progress, so the recenter animations last 480 ms.
	 */
	private final int WIDTH_IMAGEN_REDUCIDA = 480;
	/**
	 * Largest allowed scale relative to the drawable's intrinsic size when zoom correction is on.
	 */
	private final int ZOOM_MAX = 4;
	
	/**
	 * True while an animation owns mMatrix; it is read from both the worker and the view's thread,
	 * hence volatile. onTouchEvent returns false while it is set.
	 */
	private volatile boolean mCentering = false;
	
	// Capture the shot time.
	private long mLastDownEventTime = 0;
	
	/**
	 * x at the last frame step or at ACTION_DOWN; the next step needs the finger to be more than
	 * MIN_DISTANCE_TO_SWIPE away from it.
	 */
	private float x1;
	/**
	 * Ring of frame URLs built by configListaImagenes; mNodoActual is the frame the user is on.
	 */
	private ListaGenerica.ListaDoble mListaDoble;
	private ListaGenerica.Nodo mNodoActual = null;
	/**
	 * Created with the view, so its posts run on the thread that constructed the view.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Fitted and centered matrix set when loading finishes; it is copied into mMatrix on the first
	 * touch when no listener is set.
	 */
	private Matrix mInitMatrix;
	
	/**
	 * Single background thread for loading and for all animations, so posted tasks run one after
	 * another.
	 */
	private MyWorkerThread mWorkerThread;
	/**
	 * Set when a frame failed to load; touches, travelling and drag correction then do nothing.
	 */
	private boolean mFailed = false;
	
	/**
	 * With factor 1.0 this maps progress t to t*t, so animations start slowly and speed up.
	 */
	final Interpolator mInterpolator = new AccelerateInterpolator(1.0f);
	
	// These matrices will be used to scale points of the image
	private Matrix mMatrix = null;
	
	/**
	 * Copy of mMatrix taken at ACTION_DOWN or when the second finger goes down; each move rebuilds
	 * from it, so deltas do not accumulate.
	 */
	private Matrix mSavedMatrix = new Matrix();
	
	/**
	 * Holds reduced frames keyed by URL, sized in kilobytes by configBitmapCache.
	 */
	private LruCache<String, Bitmap> mMemoryCache;
	
	/**
	 * Replaced by makeTravelling; its cancel flag is read by the animations it started.
	 */
	private AnimationHandler mAnimationHandler = null;
	
	/**
	 * Display size, filled on the worker thread during init; all fitting and clamping math
	 * compares against it.
	 */
	private DisplayMetrics mOutMetrics = null;
	
	// The 3 states (events) which the user is trying to perform
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * DRAG while one finger is down, ZOOM once a second finger lands more than 10 px from the
	 * first, NONE after release.
	 */
	private int mMode = NONE;

	// Remember some things for zooming
	private PointF mStart = new PointF();
	/**
	 * Pivot for pinch scaling, set to the midpoint of the two fingers; it stays (0,0) until the
	 * first pinch, so correctInitialZoom scales about the top-left corner on first load.
	 */
	private PointF mMid = new PointF();
	/**
	 * Finger distance when the second finger went down; the pinch scale is the current distance
	 * divided by it.
	 */
	private float mOldDist = 1f;
	/**
	 * While true, the drag, zoom and travelling edge corrections are skipped; set it false to keep
	 * the image's edges against the screen.
	 */
	public boolean mBCorreccionOffDrag = true;
	/**
	 * Passed to Helper.getFileNameFromURL when frame file names are resolved.
	 */
	private boolean mIsTablet = false;
	
	/**
	 * Per-edge visibility flags taken with a 10 px tolerance outside the screen (inner) and 10 px
	 * inside it (outer); correctDragImage reads both and rebuilds them after each correction.
	 */
	private SideVisibilityClass mSideInnerVisibilityClass;
	private SideVisibilityClass mSideOuterVisibilityClass;

    private OnCustomGestureListener onCustomGestureListener = null;
    /**
     * Largest texture side reported by UtilOpenGL; it is 0 until init sets it, and getBitmap only
     * downscales when it is positive.
     */
    private int mMaxTextureSize;
	public ImageViewZoom1(Context context) {
		super(context);
	}

	public ImageViewZoom1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewZoom1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnCustomGestureListener(OnCustomGestureListener listener) {
        this.onCustomGestureListener = listener;
    }
	
	/**
	 * Starts the worker thread and queues the load: cache setup, frame ring, texture limit, then
	 * the full and reduced bitmaps of the first frame. On any missing frame it reports
	 * onLoadModelError from the worker thread, disposes and sets mFailed. The context must be an
	 * Activity, because its window manager supplies the display metrics.
	 */
	public void init(final boolean isTablet, final String patronImagenes,final int frames){
		
		mWorkerThread = new MyWorkerThread("myWorkerThread");
        // start must come before prepareHandler, which asks the thread for its looper; postTask
        // needs the handler that prepareHandler creates.
        mWorkerThread.start();
        
        // Crear un handler para este hilo.
        mWorkerThread.prepareHandler();

        // Post un objeto Runnable que retorna imagen bitmap resultado al UI Thread
        mWorkerThread.postTask(new Runnable() {
	        @Override
	        public void run() {
	            
	        	// The cache must exist before configListaImagenes runs, because it fills the cache
	        	// with every reduced frame.
	        	configBitmapCache();
	    		mIsTablet = isTablet;
	    		
	    		if (!configListaImagenes(patronImagenes, frames)){
	    			if(onCustomGestureListener != null){
	    				onCustomGestureListener.onLoadModelError();
	    			}
	    			dispose();
	    			mFailed = true;
	    			return;
	    		}
	    		
	    		// The texture limit is queried differently per API level; it is read before
	    		// getBitmap, so the first full frame is already capped.
	    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
	    			mMaxTextureSize = UtilOpenGL2.getMaximumTextureSize();
	    		}else{
	    			mMaxTextureSize = UtilOpenGL1.getMaximumTextureSize();
	    		}
	    		// First animation handler; makeTravelling and touch release need it to be
	    		// non-null.
	    		mAnimationHandler = new AnimationHandler();
	    		
	        	// Full-resolution frame for display, capped to the texture size; the reduced one
	        	// is handed to the listener.
	        	final Bitmap _image = getBitmap(mNodoActual.dato);
	        	final Bitmap _scaledImage = getScaledBitmap(mNodoActual.dato);
	        	Log.i("ImageViewZoom1", "run: se carga bitmap width "+_image.getWidth()+",height "+_image.getHeight());
	        	Log.i("ImageViewZoom1", "run: se carga bitmap scaled width "+_scaledImage.getWidth()+",height "+_scaledImage.getHeight());
	    		mInitMatrix = new Matrix();
	    		        	
	            mOutMetrics = new DisplayMetrics ();
	        	 ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(mOutMetrics);
	             
	            // View changes run on the thread that created the view. The bitmap must be set
	            // before correctInitialZoom, which reads the drawable's intrinsic size.
	            mHandler.post(new Runnable(){
		        		public void run() {
		        			setImageBitmap(_image);
		        			
			    			// Scales the image to fit, then centerImage shifts it into the middle
			    			// of the area below the status bar.
			    			correctInitialZoom(mInitMatrix);
			    			final int statusBarHeight = Helper.getStatusBarHeight(getContext());
			    			mInitMatrix = centerImage(mInitMatrix, mOutMetrics, _image, statusBarHeight);
			    			setImageMatrix(mInitMatrix);
			    			invalidate();
			    			
			    			// mMatrix is seeded here only when a listener is set; otherwise
			    			// ACTION_DOWN seeds it from mInitMatrix.
			    			if(onCustomGestureListener != null){
			    				mMatrix = new Matrix();
			    				mMatrix.set(mInitMatrix);
			    			}
			    			
			    			if(onCustomGestureListener != null){
			    				onCustomGestureListener.onLoadFinished(_scaledImage);
			    			}
			        		
		        		}
		        	});
	        }
	    });
	}
	
	/**
	 * Scales initMatrix by the smaller of the width and height fit ratios, so the whole drawable
	 * fits. With an identity matrix, a 1080x1920 screen, a 60 px status bar and a 2160x1440
	 * drawable, scaleX is 0.5 and scaleY is 1860/1440 ≈ 1.29, so 0.5 is applied.
	 */
	private void correctInitialZoom(Matrix initMatrix){
		final float mScale = getScaleFactor(initMatrix);
		final int statusBarHeight = Helper.getStatusBarHeight(getContext());
		float scaleX = ((float)mOutMetrics.widthPixels)/(float)getDrawable().getIntrinsicWidth() * mScale;
		float scaleY = ((float)mOutMetrics.heightPixels - statusBarHeight)/(float) getDrawable().getIntrinsicHeight() * mScale;
		float finalScale = (scaleX <= scaleY) ? scaleX : scaleY;
		initMatrix.postScale(finalScale, finalScale,mMid.x,mMid.y);
	}
	
	/**
	 * Spins from the current frame to indexFrame, then zooms to the region given by xPercent,
	 * yPercent and frustSize. Any running animation is flagged to stop, and a fresh
	 * AnimationHandler starts the chain: fit and center, spin, then travelling. The target's full
	 * bitmap is loaded here on the caller's thread before the chain starts.
	 */
	public void makeTravelling(int indexFrame, final float xPercent, final float yPercent, final float frustSize){
		if(mFailed){
			return;
		}
		if(onCustomGestureListener != null){
			onCustomGestureListener.onStartTravelling();
		}
		
		// The old handler's flag stays true, so its worker loops break; the new handler starts
		// with a false flag.
		mAnimationHandler.cancelAnimations();
		mAnimationHandler = new AnimationHandler();
		
		// Expects the view to show a BitmapDrawable, as init sets it.
		final Bitmap bm = ((BitmapDrawable)getDrawable()).getBitmap();
		
		final Bitmap bmpTmpToSpin = precalcFinalBitmapSpin(indexFrame);
		
		mAnimationHandler.centerAndUndoZoomImage(mMatrix, mOutMetrics, bm ,indexFrame, xPercent, yPercent, frustSize, bmpTmpToSpin);
		
	}
	
	/**
	 * Pulls the dragged image back against the screen edges, using the visibility flags taken at
	 * ACTION_DOWN or after the previous correction, then stores fresh flags. When the image is
	 * narrower than the screen, an edge that was visible is clamped to the screen edge it crossed.
	 * When it is wider, an edge that was hidden may not come inside the screen.
	 */
	private void correctDragImage(Matrix mat){
		// SUPPRESS CHECKSTYLE MagicNumber
		final int margin = -10;
		
		if(mFailed){
			return;
		}
		
		PointF pointOrigen = getOriginPoint(mat);
		final float mScale = getScaleFactor(mat);
		final int statusBarHeight = Helper.getStatusBarHeight(getContext());
		// Horizontal correction
        if (getDrawable().getIntrinsicWidth() * mScale  <= mOutMetrics.widthPixels){
        	
        	// The image fits horizontally: for example, if the left edge was visible and origin.x
        	// is now -30, the image is shifted 30 px right so that edge sits at 0.
        	if (mSideInnerVisibilityClass.isLeftSideVisible && pointOrigen.x <= 0){
        		mat.postTranslate(-pointOrigen.x, 0);
        	}else if (mSideInnerVisibilityClass.isRightSideVisible && pointOrigen.x + getDrawable().getIntrinsicWidth() * mScale >= mOutMetrics.widthPixels){
        		mat.postTranslate(mOutMetrics.widthPixels - (pointOrigen.x + getDrawable().getIntrinsicWidth() * mScale), 0);
        	}
        }else{
        	// The image is wider than the screen: a hidden left edge that has reached x >= 0 is
        	// pushed back to 0, and the right edge is handled the same way against widthPixels.
        	if (!mSideOuterVisibilityClass.isLeftSideVisible && pointOrigen.x >= 0){
        		mat.postTranslate(-pointOrigen.x, 0);
        	}else if (!mSideOuterVisibilityClass.isRightSideVisible && pointOrigen.x + (getDrawable().getIntrinsicWidth() * mScale) <= mOutMetrics.widthPixels){
        		mat.postTranslate(mOutMetrics.widthPixels - (pointOrigen.x + getDrawable().getIntrinsicWidth() * mScale), 0);
        	}
        }
        
        // Vertical correction
        if (getDrawable().getIntrinsicHeight() * mScale <= mOutMetrics.heightPixels){
        	
	        // Vertical handling mirrors the horizontal case, but the clamps use heightPixels minus
	        // the status bar height.
	        if (mSideInnerVisibilityClass.isBottomSideVisible && pointOrigen.y  + getDrawable().getIntrinsicHeight() * mScale >= mOutMetrics.heightPixels - statusBarHeight){
	        	mat.postTranslate(0, mOutMetrics.heightPixels - statusBarHeight - (pointOrigen.y + getDrawable().getIntrinsicHeight() * mScale));
	        } else if (mSideInnerVisibilityClass.isTopSideVisible && pointOrigen.y < 0){
	            mat.postTranslate(0, -pointOrigen.y );
	        }
        }else{
        	if (!mSideOuterVisibilityClass.isTopSideVisible && pointOrigen.y >= 0){
        		mat.postTranslate(0, -pointOrigen.y);
        	}else if (!mSideOuterVisibilityClass.isBottomSideVisible &&  getDrawable().getIntrinsicHeight() * mScale  + pointOrigen.y <= mOutMetrics.heightPixels - statusBarHeight){
        		mat.postTranslate(0, mOutMetrics.heightPixels - statusBarHeight - (pointOrigen.y + getDrawable().getIntrinsicHeight() * mScale));
        	}
        }
        // Keeps at least 10 px of the image on screen. If the bottom edge has risen above y = 10
        // it is moved back to 10; the other branches put the top at the usable height minus 10,
        // the right edge at 10, and the left edge at widthPixels minus 10. Only the first matching
        // case runs.
        if (mSideInnerVisibilityClass.isBottomSideVisible && pointOrigen.y < 0 && pointOrigen.y < -(getDrawable().getIntrinsicHeight() * mScale - 10)){
        	mat.postTranslate(0, -(getDrawable().getIntrinsicHeight() * mScale  - 10 + pointOrigen.y));
        } else if(mSideInnerVisibilityClass.isTopSideVisible && pointOrigen.y > mOutMetrics.heightPixels - statusBarHeight - 10){
        	mat.postTranslate(0, mOutMetrics.heightPixels - statusBarHeight - 10 - pointOrigen.y);
        }else if(mSideInnerVisibilityClass.isRightSideVisible && pointOrigen.x < -(getDrawable().getIntrinsicWidth() * mScale - 10)){
        	mat.postTranslate(-(pointOrigen.x + getDrawable().getIntrinsicWidth() * mScale  - 10), 0);
        }else if(mSideInnerVisibilityClass.isLeftSideVisible && pointOrigen.x > mOutMetrics.widthPixels - 10){
        	mat.postTranslate(mOutMetrics.widthPixels - 10 - pointOrigen.x, 0);
        }
        
        // SUPPRESS CHECKSTYLE MagicNumber
        PointF newPointOrigen = getOriginPoint(mat);
        // The flags for the next move come from the corrected matrix.
        mSideInnerVisibilityClass = new SideVisibilityClass(mat, newPointOrigen, margin);
        
        // SUPPRESS CHECKSTYLE MagicNumber
        mSideOuterVisibilityClass = new SideVisibilityClass(mat, newPointOrigen, -margin);
	}
	
/**
 * When both scaled sides are smaller than the usable screen, scales up about mMid to fit. When
 * both exceed ZOOM_MAX times the intrinsic size, scales down to that cap. A matrix between those
 * limits, or over the cap on one side only, is left alone. Example: a 500x400 image on a 1080x1860
 * area gives ratios 2.16 and 4.65, so 2.16 is applied.
 */
private void correctZoomImage(Matrix mMatrix){
		
		final float[] values = new float[9];
		mMatrix.getValues(values);
		
		final int statusBarHeight = Helper.getStatusBarHeight(getContext());
		
		final float wActual = values[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
		final float hActual = values[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();
		
		float wFinal = 0;
		float hFinal = 0;
		
		if (wActual < mOutMetrics.widthPixels && hActual < mOutMetrics.heightPixels - statusBarHeight){
			wFinal = ((float)mOutMetrics.widthPixels)/wActual;       
			hFinal = ((float)mOutMetrics.heightPixels - statusBarHeight)/hActual;
			
			float scale = (wFinal <= hFinal) ? wFinal : hFinal;
			mMatrix.postScale(scale, scale,mMid.x,mMid.y);
		}else if (wActual > getDrawable().getIntrinsicWidth() * ZOOM_MAX && hActual > getDrawable().getIntrinsicHeight() * ZOOM_MAX){
			wFinal = (getDrawable().getIntrinsicWidth() * ZOOM_MAX)/wActual;
			hFinal = (getDrawable().getIntrinsicHeight() * ZOOM_MAX)/hActual;
			
			float mScale = (wFinal <= hFinal) ? wFinal : hFinal;
			
			mMatrix.postScale(mScale, mScale,mMid.x,mMid.y);
			
			
		}
	}
	
	/**
	 * Ignores touches while an animation runs, after a failure, or before loading ends. One finger
	 * drags when the image overflows the screen and swipes frames when it fits; two fingers
	 * pinch-zoom. Release recenters through AnimationHandler.centerImage and returns early, so the
	 * final setImageMatrix runs only for down, pointer-down and move.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mCentering || mFailed || mOutMetrics == null || getDrawable() == null)
			return false;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
	    case MotionEvent.ACTION_DOWN:
	    	x1 = event.getX();
	    	// Start time for the tap check on release.
	    	mLastDownEventTime = System.currentTimeMillis();
	    	
			// If we dont have a saved matrix, initialize it
			if (mMatrix == null) {
				mMatrix = new Matrix();
				mMatrix.set(mInitMatrix);
			}
	    	
	    	mSavedMatrix.set(mMatrix);
	    	PointF pointOrigen = getOriginPoint(mMatrix);
	    	
			// The flags are only needed when corrections are on.
			if(!mBCorreccionOffDrag){
		    	// SUPPRESS CHECKSTYLE MagicNumber
		    	final int margin = -10;
		    	mSideInnerVisibilityClass = new SideVisibilityClass(mMatrix, pointOrigen, margin);
		    	
		    	// SUPPRESS CHECKSTYLE MagicNumber
		    	mSideOuterVisibilityClass = new SideVisibilityClass(mMatrix, pointOrigen, -margin);
			}
	        // Screen coordinates; each move translates by the raw distance from this point.
	        mStart.set(event.getRawX(),event.getRawY());
	        mMode = DRAG;
	        break;
	    case MotionEvent.ACTION_UP:
	    	// A release within 200 ms of the down counts as a tap, however far the finger moved;
	    	// ACTION_UP then falls through to the recentering below.
	    	if (System.currentTimeMillis() - mLastDownEventTime < 200){
	    		// single tap
	    		if(onCustomGestureListener != null){
	    			onCustomGestureListener.onTap();
	    		}
	    	}
	    	// fall through
	    case MotionEvent.ACTION_POINTER_UP:
	    	if( mMode == ZOOM){
	    		if(onCustomGestureListener != null){
			    	onCustomGestureListener.onStartCenterTouchSpin();
			    }
	    		// In full screen the status bar height is passed negated, so centerImage centers
	    		// within heightPixels plus that height.
	    		final int statusBarHeight = (mIsFullScreen) ? -Helper.getStatusBarHeight(getContext()) : Helper.getStatusBarHeight(getContext());
				// centerImage animates the same Matrix object on the worker and returns it at
				// once; mCentering stays set until the animation ends.
				mMatrix = mAnimationHandler.centerImage(mMatrix, mOutMetrics, statusBarHeight);
	        }else{
	        	if(onCustomGestureListener != null){
			    	onCustomGestureListener.onStartCenterTouchSpin();
			    }
	        	// centering and over spinning
	        	
	    		if(getTag() == null || !getTag().equals(mNodoActual.dato)){
	    			setImageBitmap(getBitmap(mNodoActual.dato));
	    		}
	    		final int statusBarHeight = (mIsFullScreen) ? -Helper.getStatusBarHeight(getContext()) : Helper.getStatusBarHeight(getContext());
		        mMatrix  = mAnimationHandler.centerImage(mMatrix, mOutMetrics, statusBarHeight);
				if(onCustomGestureListener != null){
			    	onCustomGestureListener.onEndCenterTouchSpin();
			    }
	        }
		    mMode = NONE;
	    	
	        // Returning here skips the setImageMatrix at the end, because the recenter animation
	        // posts its own matrix updates.
	        return true;

	    case MotionEvent.ACTION_POINTER_DOWN:
	        mOldDist = spacing(event);
	        // Distances of 10 px or less are ignored, so two touches almost on top of each other
	        // do not start a zoom with a tiny divisor.
	        if (mOldDist > 10f) {
	            mSavedMatrix.set(mMatrix);
	            midPoint(mMid, event);
	            mMode = ZOOM;
	        }
	        break;
	    case MotionEvent.ACTION_MOVE:
	    	// hay que chequear si el objeto se puede rotar o no
	    	if (mMode == DRAG) { //movimiento
				// Each move restarts from the gesture's starting matrix and applies the total
				// offset, so the position follows the finger without drift.
				mMatrix.set(mSavedMatrix);
				
				// An image that fits the screen is spun instead of dragged.
				if(!canRotate(mMatrix)){
					// dragging
					mMatrix.postTranslate(event.getRawX() - mStart.x, event.getRawY() - mStart.y);
					
					if(!mBCorreccionOffDrag){
						correctDragImage(mMatrix);
					}
					
				}else{
					// spin
					float x2 = event.getX();
					// Moving right steps to ant and moving left steps to next; the ring wraps at
					// either end. x1 then moves up, so each further move of more than 5 px gives
					// another step.
					if(Math.abs(x2 - x1) > MIN_DISTANCE_TO_SWIPE){
						if (x2 > x1) {
							// left to right swipe action
					    	mNodoActual = mNodoActual.ant;
					    }else {
					    	// right to left swipe action
					    	mNodoActual = mNodoActual.next;
					    }
						// Reduced frame from the cache, or loaded and scaled on this thread on a
						// miss; the view's own bitmap does not change until release.
						final Bitmap _bitmap = getScaledBitmap(mNodoActual.dato);
						if(onCustomGestureListener != null){
							onCustomGestureListener.onStartSpin(_bitmap);
		    			}
						x1 = x2;
					}
				}
	    	} else if (mMode == ZOOM) {		// zoom
		        float newDist = spacing(event);
		        if (newDist > 10f) {
		            mMatrix.set(mSavedMatrix);
		            
		            // Example: fingers 200 px apart at pointer-down and 300 px apart now give a
		            // scale of 1.5, applied to the saved matrix.
		            float mScale = newDist / mOldDist;
		            
		            mMatrix.postScale(mScale, mScale,mMid.x, mMid.y);
		            
		            if(!mBCorreccionOffDrag){
			            correctZoomImage(mMatrix);
		            }
		            
		            setVisibility(View.VISIBLE);
		        }
	        }
	        break;
		}
	
		setImageMatrix(mMatrix);
		
		return true;
	}
	
	// no se chequea zoom maximo o minimo sino zoom en general
	private boolean canRotate(Matrix mat){
		// True when both scaled sides fit within the screen width and the height below the status
		// bar. Rounding to two decimals lets a side that came out a fraction above the screen size
		// after float math still count as fitting.
		final float[] values = new float[9];
		mat.getValues(values);
		
		mat.getValues(values);
		
		final int statusBarHeight = Helper.getStatusBarHeight(getContext());
		
		float wActual = values[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
		wActual = Round(wActual, 2);
		float hActual = values[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();
		hActual = Round(hActual, 2);
		
		boolean w = (wActual <= mOutMetrics.widthPixels) ? true : false;
		boolean h = (hActual <= mOutMetrics.heightPixels - statusBarHeight) ? true : false;
		
		return ( (w)&&(h) );
		
	}
	/**
	 * Stops the worker thread, which drops its queued tasks, then empties the cache and recycles
	 * the displayed bitmap. The drawable is cleared before recycling, so the view never draws a
	 * recycled bitmap. init's worker task also calls this on a load failure.
	 */
	@Override
	public void dispose(){
		if(mWorkerThread != null){
			mWorkerThread.quit();
		}
		try{
			if(mMemoryCache != null){
				mMemoryCache.evictAll();
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		final Drawable drawable = getDrawable();
		if(drawable != null){
			if(drawable instanceof BitmapDrawable){
				final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				if(bitmap != null){
					setImageDrawable(null);
					bitmap.recycle();
				}
			}else{
				setImageDrawable(null);
			}
		}
	}
	
	// private classes
	// retorna false en caso de error
	private boolean configListaImagenes(String patronImagenes, int frames) {
		// Appends one node per frame, with URL pattern + index + Constantes.SUFIX_URL_MODELO +
		// ".jpg", and loads each reduced frame into the cache. It stops at the first frame that
		// cannot be loaded. Either way, the nodes built so far are closed into a ring and the
		// current node is set to the first; false is returned on a missing frame. Example: pattern
		// "a/m" with 2 frames gives "a/m0"+suffix+".jpg" and "a/m1"+suffix+".jpg".
		ListaGenerica lg = new ListaGenerica();
		// Crear una lista
		mListaDoble = lg.new ListaDoble();
		
		boolean error = false;
		for(int i = 0 ; i < frames; i++){
			ListaGenerica.Nodo mNodoTmp = mListaDoble.alta(patronImagenes.concat(String.valueOf(i)).concat(Constantes.SUFIX_URL_MODELO).concat(".jpg"));
			Bitmap bitmap = getScaledBitmap(mNodoTmp.dato);
			
			if(bitmap == null){
				error = true;
				break;
			}
			addBitmapToMemoryCache(mNodoTmp.dato, bitmap);
		}
		
		// Convertir en circular
		mListaDoble.ultimo.next = mListaDoble.primero;
		mListaDoble.primero.ant = mListaDoble.ultimo;
		
		// establecer nodo actual
		mNodoActual = mListaDoble.primero;
		
		return !error;
	}
	
	/**
	 * Cache capacity is one eighth of the VM heap limit in kilobytes, and sizeOf reports each
	 * bitmap in kilobytes to match. A 256 MB limit gives 262144 KB and a cache of 32768 KB.
	 */
	private void configBitmapCache() {
		// Get maximum available VM memory, in kilobytes
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8 of the available memory for this memory cache.
		// SUPPRESS CHECKSTYLE MagicNumber
		final int cacheSize = maxMemory / 8;
		
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than number of items.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					// getByteCount exists from API 12; below that, row bytes times height gives
					// the same size.
					return bitmap.getByteCount() / 1024;
				} else {
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			}
		};
	}
	
	/**
	 * Loads the full frame for url from its local file through GestorRecursos, or returns null
	 * when the file is absent. When a texture limit is known and either side exceeds it, the
	 * bitmap is scaled down keeping its aspect ratio, and the original is recycled. The view's tag
	 * is set to url even when null comes back; callers compare the tag against mNodoActual.dato.
	 */
	private Bitmap getBitmap(String url) {
		final String key = String.valueOf(url.hashCode());
		final String filename = Helper.getFileNameFromURL(getContext(), mIsTablet, url, true);
		Bitmap bitmap = null;

		String pathFile = GestorRecursos.getPathFile(getContext(), filename, false);

		if (new File(pathFile).exists()) {
			bitmap = GestorRecursos.getBitmap(getContext(),
					filename, key,null, null);
		}
		
		if(mMaxTextureSize > 0 && bitmap != null) {
			// Here w holds the height and h the width, and createScaledBitmap gets them back in
			// width, height order. Example with a limit of 4096 and a bitmap 3000 wide and 6000
			// high: r is 2, so the height becomes 4096 and the width 2048.
			float w = bitmap.getHeight();
			float h = bitmap.getWidth();

			if (w > mMaxTextureSize || h > mMaxTextureSize) {
				float r = w / h;
				if (r > 1) {
					w = mMaxTextureSize;
					h = (w / r);
				} else {
					h = mMaxTextureSize;
					w = (h * r);
				}
				Bitmap tmp = Bitmap.createScaledBitmap(bitmap, (int) h, (int) w, true);
				if (tmp != null) {
					if (tmp != bitmap) {
						bitmap.recycle();
					}
					bitmap = tmp;
				}
			}
		}
		
		setTag(url);
        
		return bitmap;
	}
	
	/**
	 * Returns the cached reduced frame, or loads the file and scales it to 480 px wide keeping its
	 * aspect ratio, so 1920x1080 becomes 480x270. It does not store the result; only
	 * configListaImagenes adds to the cache. Returns null when the file is missing or the loader
	 * gives null.
	 */
	private Bitmap getScaledBitmap(String url) {
		final String key = String.valueOf(url.hashCode());
		Bitmap bitmap = getBitmapFromMemCache(url);

		if (bitmap == null) {
			final String filename = Helper.getFileNameFromURL(getContext(), mIsTablet, url, true);
			if (new File(GestorRecursos.getPathFile(getContext(), filename, false)).exists()) {
				bitmap = GestorRecursos.getBitmap(getContext(),
						filename, key,null, null);
				if(bitmap != null){
					float w = bitmap.getWidth();
					float h = bitmap.getHeight();
					
					int heightBitmapReduced = 0;
					// Guards against zero sides; a height that rounds to 0 keeps the unscaled
					// bitmap.
					if(w > 0 && h > 0){
						heightBitmapReduced = Math.round((h * WIDTH_IMAGEN_REDUCIDA) / w);
					}
					if(heightBitmapReduced > 0){
						final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, WIDTH_IMAGEN_REDUCIDA, heightBitmapReduced, true);
						if (scaled != null) {
							if (scaled != bitmap) {
								bitmap.recycle();
							}
							bitmap = scaled;
						}
					}
				}
				
			}
		}
		
		return bitmap;
	}
	
	/**
	 * An entry already present for the key is kept, not replaced.
	 */
	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
        	mMemoryCache.put(key, bitmap);
        }
    }
	
	private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
	
    /**
     * Rounds half-up through the float's decimal string, so 1.0005f at 3 places gives 1.001
     * instead of depending on its binary value.
     */
    private float Round(float Rval, int Rpl) {
		return new BigDecimal(String.valueOf(Rval)).setScale(Rpl, RoundingMode.HALF_UP).floatValue();
	}

	// helper classes
	private float spacing(MotionEvent event) {
	   // Distance between the first two pointers; it is only called while at least two are down.
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float)Math.sqrt(x * x + y * y);
	}
	
	/**
	* Calculate the mid point of the first two fingers
	*/
	private void midPoint(PointF point, MotionEvent event) {
	   float x = event.getX(0) + event.getX(1);
	   float y = event.getY(0) + event.getY(1);
	   point.set(x / 2, y / 2);
	}
	
	/**
	 * Reads MSCALE_X, which is the drawable's scale when the matrix has no rotation or skew;
	 * callers treat the scale as uniform.
	 */
	private float getScaleFactor(Matrix mat){
		final float[] values = new float[9];
		mat.getValues(values);
		return values[0];
	}
	
	/**
	 * Reads MTRANS_X and MTRANS_Y, which give the screen position of the drawable's top-left
	 * corner under scale-and-translate matrices.
	 */
	private PointF getOriginPoint(Matrix mat){
		final float[] values = new float[9];
		mat.getValues(values);
		final float originX = values[2];
		final float originY = values[5];
		
    	final PointF temp = new PointF();
    	temp.x = originX;
    	temp.y = originY;
		return temp;
	}
	
	/**
	 * Records, for one matrix, whether each edge of the scaled drawable lies within the screen
	 * bounds moved outward by -margin. With margin -10 an edge counts as visible up to 10 px off
	 * screen; with +10 it must be at least 10 px inside. The bottom is measured against
	 * heightPixels minus the status bar height.
	 */
	class SideVisibilityClass{
		boolean isLeftSideVisible;
		boolean isRightSideVisible;
		boolean isTopSideVisible;
		boolean isBottomSideVisible;
		
		SideVisibilityClass(Matrix mat, PointF originPoint, float margin){
			final float mScale = getScaleFactor(mat);
			
			final int statusBarHeight = Helper.getStatusBarHeight(getContext());
			
			isLeftSideVisible = originPoint.x  >= margin;
			isRightSideVisible = (originPoint.x + getDrawable().getIntrinsicWidth() * mScale) <= (mOutMetrics.widthPixels - margin);
			
			isTopSideVisible = originPoint.y >= margin;
			isBottomSideVisible = originPoint.y + getDrawable().getIntrinsicHeight() * mScale <= (mOutMetrics.heightPixels - statusBarHeight - margin);
		}
	}
	
	/**
	 * Most callbacks are posted to the view's thread, but onLoadModelError fires on the worker
	 * thread and onStartTravelling on the thread that calls makeTravelling.
	 */
	public interface OnCustomGestureListener {
        public void onLoadFinished(Bitmap bitmap);
		public void onLoadModelError();
		public void onStartCenterTouchSpin();
		public void onEndCenterTouchSpin();
        public void onStartTravelling();
        public void onEndTravelling();
        public void onStartSpin(Bitmap bitmap);
        public void onEndSpin();
        public void onTap();
    }
	
	/**
	 * Also flips the sign of the status bar height used when recentering on release.
	 */
	private boolean mIsFullScreen = false;
	/**
	 * Moves both the initial and the current matrix down by the status bar height when entering
	 * full screen, and up when leaving, then shows mMatrix. Both matrices must exist, so call it
	 * after loading finished with a listener set, or after the first touch. Calling it twice with
	 * the same value shifts twice.
	 */
	public void setFullScreen(boolean b){
		mIsFullScreen = b;
		final int statusBarHeight = Helper.getStatusBarHeight(getContext());
		if (b){
			mInitMatrix.postTranslate(0, statusBarHeight);
			mMatrix.postTranslate(0, statusBarHeight);
		}else{
			mInitMatrix.postTranslate(0, -statusBarHeight);
			mMatrix.postTranslate(0, -statusBarHeight);
		}
		setImageMatrix(mMatrix);
	}
	
	/**
	 * Shifts mat so the scaled bitmap's center sits in the middle of the area below the status
	 * bar. Both reads of values see the same matrix, so initGlobalX cancels globalX and the shift
	 * equals half the free space; the result is centered when the translation starts at 0, as it
	 * does after correctInitialZoom. Example: a width of 1080 gives a shift of 0, and a height of
	 * 720 in 1860 gives 930 - 360 = 570.
	 */
	private Matrix centerImage(Matrix mat, 	DisplayMetrics outMetrics,Bitmap bitmap, int statusBarHeight){
		final float[] values = new float[9];
		mat.getValues(values);
		
		final float initGlobalX = values[2];
		final float initGlobalY = values[5];
		
		final float bitmapScaledWidth = values[0] * bitmap.getWidth();
		final float bitmapScaledHeight = values[4] * bitmap.getHeight();
		
		mat.getValues(values);
		
		final float globalX = values[2];
		final float globalY = values[5];
		
		final float translateX = initGlobalX + (outMetrics.widthPixels/2 - (bitmapScaledWidth / 2.0f + globalX));
		final float translateY = initGlobalY + ( (outMetrics.heightPixels - statusBarHeight)/2 - (bitmapScaledHeight/2+globalY));
		
		mat.postTranslate(translateX, translateY);
		
		return mat;
	}
	
	/**
	 * Returns null when the view is already on indexFrame or no node has that position; otherwise
	 * it loads the target's full bitmap, which also sets the tag to its URL. camino1 counts steps
	 * along next and camino2 steps along ant; the shorter way is walked, and ties go along ant.
	 * Example with 36 frames, current 30 and target 2: camino1 = 6 + 2 = 8 and camino2 = 28, so
	 * the walk goes along next.
	 */
	private Bitmap precalcFinalBitmapSpin(int indexFrame){
		if(mNodoActual.posicion == indexFrame){
			return null;
		}
		
		ListaGenerica.Nodo nodoFinal = mListaDoble.encontrarNodo(indexFrame);
		if(nodoFinal == null){
			return null;
		}
		int camino1 = 0; // posicion actual --> indexFrame (HORARIO, MOVIMIENTO HACIA DERECHA)
		int camino2 = 0; // indexFrame --> posicion actual (Mov horario)
		
		if(mNodoActual.posicion > indexFrame){
			camino1 = (mListaDoble.tamanio - mNodoActual.posicion) + indexFrame;
			camino2 = mNodoActual.posicion - indexFrame;
		}else{
			camino1 = indexFrame - mNodoActual.posicion;
			camino2 = mNodoActual.posicion + (mListaDoble.tamanio - indexFrame);
		}
		
		boolean movHorario = (camino1 < camino2) ? true : false;

		ListaGenerica.Nodo _nodoActual = mNodoActual;
		do{
			if(!movHorario){
				_nodoActual = _nodoActual.ant;
			}else{
				_nodoActual = _nodoActual.next;
			}

		}while(nodoFinal != _nodoActual);
		
		return getBitmap(_nodoActual.dato);
	}
	
	/**
	 * Call start, then prepareHandler, whose getLooper call blocks until the thread's looper
	 * exists; postTask needs that handler.
	 */
	class MyWorkerThread extends HandlerThread {

        private Handler mWorkerHandler;

        public MyWorkerThread(String name) {
                super(name);
        }

        public void postTask(Runnable task) {
        	mWorkerHandler.post(task);
        }

        public void prepareHandler() {
        	mWorkerHandler = new Handler(getLooper());
        }
	}
	
	/**
	 * Runs the animation chain on the worker thread. Each instance has its own cancel flag:
	 * cancelAnimations stops the loops still running for that instance, and the end of each
	 * animation clears the flag and mCentering.
	 */
	class AnimationHandler{
		private volatile boolean mCancelAnimation = false;
		
		public void cancelAnimations(){
			mCancelAnimation = true;
		}
		
		/**
		 * Runs on the worker after centerAndUndoZoomImage. It picks the shorter direction around
		 * the ring, as precalcFinalBitmapSpin does, and steps one node per
		 * DELAY_MS_FRAMES_TRAVELLING, posting each reduced frame to onStartSpin. On reaching
		 * indexFrame it queues a worker task that posts the precomputed full bitmap, then
		 * onEndSpin, then showTravelling 300 ms later. If cancelled midway, it stays on the node
		 * reached, shows that node's full bitmap and clears the flags.
		 */
		private void spinToMatch(final Matrix mat, final Bitmap bmp, final int indexFrame, final float xPercent, final float yPercent, final float frustSize, final Bitmap bmpTmpToSpin){
			try {
				Thread.sleep(DELAY_MS_BETWEEN_ANIMATION);
			} catch (InterruptedException e) {
			}
			// Already on the target, so there is no spin; travelling starts after a second 300 ms
			// pause, on the worker thread.
			if(mNodoActual.posicion == indexFrame){
				try {
					Thread.sleep(DELAY_MS_BETWEEN_ANIMATION);
				} catch (InterruptedException e) {
				}
				showTravelling(mat, bmp, xPercent, yPercent, frustSize);
				return;
			}
			
			ListaGenerica.Nodo nodoFinal = mListaDoble.encontrarNodo(indexFrame);
			if(nodoFinal == null){
				mMatrix = mat;
				mCentering = false;
				return;
			}
			int camino1 = 0; // posicion actual --> indexFrame (Mov horario)
			int camino2 = 0; // indexFrame --> posicion actual (Mov horario)
			
			if(mNodoActual.posicion > indexFrame){
				camino1 = (mListaDoble.tamanio - mNodoActual.posicion) + indexFrame;
				camino2 = mNodoActual.posicion - indexFrame;
			}else{
				camino1 = indexFrame - mNodoActual.posicion;
				camino2 = mNodoActual.posicion + (mListaDoble.tamanio - indexFrame);
			}
			
			boolean movHorario = (camino1 < camino2) ? true : false;
			
			ListaGenerica.Nodo _nodoActual = mNodoActual;
			
			do{
				if(!movHorario){
					_nodoActual = _nodoActual.ant;
				}else{
					_nodoActual = _nodoActual.next;
				}
				final Bitmap _bitmap = getScaledBitmap(_nodoActual.dato);
				mHandler.post(new Runnable(){
		    		public void run() {
		    			if(onCustomGestureListener != null){
		    				onCustomGestureListener.onStartSpin(_bitmap);
		    			}
		    		}
				});
				
				if(_nodoActual == nodoFinal){
					mNodoActual = _nodoActual;
					// Posting to the worker queues this after the current task returns; the posts
					// inside then run in order on the view's thread, with the travelling delayed
					// by 300 ms.
					mWorkerThread.postTask(new Runnable(){
			            @Override
			            public void run() {
			            	mHandler.post(new Runnable(){
					    		public void run() {
					    			setImageBitmap(bmpTmpToSpin);
					    		}
					    	});
							mHandler.post(new Runnable(){
					    		public void run() {
					    			if(onCustomGestureListener != null){
					    				onCustomGestureListener.onEndSpin();
					    			}
					    		}
					    	});
							mHandler.postDelayed(new Runnable(){
					    		public void run() {
					    			showTravelling(mat, bmp, xPercent, yPercent, frustSize);
					    		}
					    	}, DELAY_MS_BETWEEN_ANIMATION);
					    }
					});
					return;
				}else{
					// Cancellation is only checked between steps, so the node just announced
					// becomes current.
					if(mCancelAnimation){
						mNodoActual = _nodoActual;
						mMatrix = mat;
						
						if(getTag() == null || !getTag().equals(mNodoActual.dato)){
							final Bitmap _image = getBitmap(mNodoActual.dato);
							mHandler.post(new Runnable(){
					    		public void run() {
					    			setImageBitmap(_image);
					    		}
					    	});
						}
						
						mHandler.post(new Runnable(){
				    		public void run() {
				    			if(onCustomGestureListener != null){
				    				onCustomGestureListener.onEndSpin();
				    			}
				    			mCentering = false;
								mCancelAnimation = false;
				    		}
				    	});
						return;
					}
					try {
						Thread.sleep(DELAY_MS_FRAMES_TRAVELLING);
					} catch (InterruptedException e) {
					}
				}
			}while(true);
		}
		
		/**
		 * Zooms about the image's center and pans so that a window frustSize wide, starting at
		 * xPercent and yPercent of the zoomed image, ends centered; a frustSize of 1 or more means
		 * a full fit with no offset. The target scale mScale1 fits the screen to the current
		 * scaled size times the largest of frustSize and each axis scale divided by 4. The
		 * animation lasts one second on the worker, then stores mat in mMatrix and signals
		 * onEndTravelling unless cancelled.
		 */
		private void showTravelling(final Matrix mat, final Bitmap bitmap, final float xPercent, final float yPercent, final float frustSize){
			float _xPercent = xPercent;
			float _yPercent = yPercent;
			
			float mZoomInitTravelling = frustSize;
			if(mZoomInitTravelling >= 1.0f){
				mZoomInitTravelling = 1.0f; // zoom fijo máximo 
				
				_xPercent = 0; // no travelling offset at full zoom
				_yPercent = 0;
			}
			
			if(mCancelAnimation){
				mCentering = false;
				mCancelAnimation = false;
				return;
			}
	
			final float[] values = new float[9];
			
			final Matrix _matrix = new Matrix(mat);
			
			_matrix.getValues(values);
			
			final float globalX1 = values[2];
			final float globalY1 = values[5];
			
			final float bitmapScaledWidth1 = values[0] * bitmap.getWidth();
			final float bitmapScaledHeight1 = values[4] * bitmap.getHeight();
			
			final float zoom201 = values[4] / 4.0f;
			
			final float zoom41 = values[0] / 4.0f;
			
			float whichMax1 = Math.max(zoom201 ,zoom41);
			
			// si ya estoy con el zoom máximo y falta más que 1 no hace falta el travelling
			whichMax1 = Math.max(mZoomInitTravelling, whichMax1);
			final int statusBarHeight = Helper.getStatusBarHeight(getContext());
			// Example: a 1080x720 scaled bitmap at scale 0.5 with frustSize 0.25 on a 1080x1860
			// area gives whichMax1 = 0.25, wFinal1 = 4 and hFinal1 ≈ 10.33, so the image grows 4
			// times and a quarter of its width fills the screen.
			final float hFinal1 = (mOutMetrics.heightPixels - statusBarHeight) / ((values[4] * (float)bitmap.getHeight()) * whichMax1);
	        final float wFinal1 = (float)mOutMetrics.widthPixels/( (values[0] * (float)bitmap.getWidth()) * whichMax1);
	        
	        float mScale1 = Math.min(wFinal1, hFinal1);

	        _matrix.postScale(mScale1, mScale1,globalX1 + bitmapScaledWidth1 / 2.0f, globalY1 + bitmapScaledHeight1 / 2.0f);											// segunda centrada zoom ++
			
			_matrix.getValues(values);
			
			final float globalX = values[2];
			final float globalY = values[5];

			// ordenar identificando esquina final en la imagén luego de la transformación (spin + zoom final para QA) 
			final float bitmapScaledWidth = values[0] * bitmap.getWidth();
			final float bitmapScaledHeight = values[4] * bitmap.getHeight();
			
			// Translating by -xF moves the point at xPercent of the zoomed width to (widthPixels -
			// width*frustSize)/2, which centers the window. In the example the zoomed width is
			// 4320, so the window is 1080 wide and its left edge lands at 0.
			final float xF = globalX + _xPercent * bitmapScaledWidth 	- (mOutMetrics.widthPixels - bitmapScaledWidth * mZoomInitTravelling) / 2 ;
			final float yF = globalY + _yPercent * bitmapScaledHeight 	- ( (mOutMetrics.heightPixels - statusBarHeight) - (bitmapScaledHeight * mZoomInitTravelling) ) / 2;			
			
			float xFcorreccionOffDrag = xF;
			float yFcorreccionOffDrag = yF;
			
			// With corrections on, the final matrix is previewed. On an axis where the image
			// overflows the screen, an edge that would show is pulled back: adding origen.y makes
			// the final top exactly 0, and the bottom branch puts the bottom at the usable height.
			// The x axis works the same way.
			if(!mBCorreccionOffDrag){
				final Matrix animM = new Matrix(_matrix);
				animM.postTranslate(-xF, -yF);
				
				final float[] valuesS = new float[9];
				_matrix.getValues(valuesS);
				PointF origen = getOriginPoint(animM);
				// SUPPRESS CHECKSTYLE MagicNumber
				final int margin = -10;
				final SideVisibilityClass tmp = new SideVisibilityClass(animM, origen, margin);
				// fix x/y couse:
				// in the last frame => zoom inicial (zoom post spin + unzoom)
				// in the center of the screen
				if(bitmap.getHeight() * valuesS[4] >= mOutMetrics.heightPixels - statusBarHeight){
					if(tmp.isTopSideVisible){
						// ya no hace falta seguir bajando si todavía se ve la cabeza
						yFcorreccionOffDrag += origen.y;
					}
					if(tmp.isBottomSideVisible){
						yFcorreccionOffDrag -= (mOutMetrics.heightPixels - statusBarHeight) - (origen.y + bitmap.getHeight() * valuesS[0]);
					}
				}
				if(bitmap.getWidth() * valuesS[0] >= mOutMetrics.widthPixels){
					if(tmp.isLeftSideVisible){
						// ya no hace falta seguir a la izquierda si todavía se ve la cabeza
						xFcorreccionOffDrag += origen.x;
					}
					if(tmp.isRightSideVisible){
						xFcorreccionOffDrag -= (mOutMetrics.widthPixels) - (origen.x + bitmap.getWidth() * valuesS[0]);
					}
				}
			}
			
			final float incX = xFcorreccionOffDrag;
			final float incY = yFcorreccionOffDrag;
			final float mScale = mScale1;
			
			// Runs on the worker. The view receives the same mat object on each post, so it
			// applies whatever mat holds when the post runs.
			mWorkerThread.postTask(new Runnable(){
	            @Override
	            public void run() {
					long startTime = System.currentTimeMillis();
	                float elapsed;
	                boolean running = true;
					
					Matrix matrix = new Matrix(mat);
					Matrix dstMatrix = new Matrix(mat);
	                while (running) {
	                	if(mCancelAnimation){
	                		break;
	                	}
						// elapsed is in seconds and clamped at 1, so the loop makes a final pass
						// at full progress and then stops.
						elapsed = ((float)(System.currentTimeMillis() - startTime)) / 1000.0f;
						if(elapsed > 1.0f){
							running = false;
	                		elapsed = 1.0f;
	                	}
	                	float t = mInterpolator.getInterpolation(elapsed);
						
						dstMatrix.set(matrix);
						float sc1 = 1 + (mScale -1 ) * t;
						// The scale is interpolated from 1 to mScale1 and the translation from 0
						// to the full offset; the pivot stays at the image's center from before
						// the animation.
						dstMatrix.postScale(sc1, sc1,globalX1 + bitmapScaledWidth1 / 2.0f, globalY1 + bitmapScaledHeight1 / 2.0f); // scale bitmap at center of screen (line size and circle size)
						// first translate to center than translate to zoom pos (x/y)
						dstMatrix.postTranslate(-incX * t, -incY * t);
						
						mat.set(dstMatrix);
						
						mHandler.post(new Runnable(){
				    		public void run() {
				    			setImageMatrix(mat);
				    		}
				    	});
						try {
			        		Thread.sleep(1);
			        	} catch (InterruptedException e) {
			        	}
					}
	                
	                // Without a listener, the flags and mMatrix are set on the worker. With one,
	                // mMatrix is set here and the flags are cleared on the view's thread.
	                if(onCustomGestureListener != null){
	                	mMatrix = mat;
	                	
	                	mHandler.post(new Runnable(){
				    		public void run() {
				    			if(!mCancelAnimation){
					    			onCustomGestureListener.onEndTravelling();
				    			}
		                		mCancelAnimation = false;		                			    			
				    			mCentering = false;
				    		}
				    	});
	                }else{
		                mCancelAnimation = false;
						mCentering = false;
						mMatrix = mat;
	                }
	            }
			});
			
			
		}
		
		
		/**
		 * First step of makeTravelling: animates mat so the image fits the screen and is centered,
		 * then calls spinToMatch within the same worker task, or clears the flags if cancelled.
		 * The fit scale is the smaller of the width and height ratios, rounded to three decimals.
		 * Scaling pivots on the current origin, so only the translation to the center is added.
		 * Example: a 4320x2880 image at x = -500 on 1080x1860 gives scale 0.25 and width 1080, so
		 * incX = 540 - 540 + 500 = 500.
		 */
		private void centerAndUndoZoomImage(final Matrix mat, final DisplayMetrics outMetrics,final Bitmap bmp, final int indexFrame, final float xPercent, final float yPercent, final float frustSize, final Bitmap bmpTmpToSpin){
			if(bmp == null){
				return;
			}
			
			mCentering = true;
			
			final int statusBarHeight = Helper.getStatusBarHeight(getContext());

			final float[] values = new float[9];
			mat.getValues(values);
			
			final float wActual = values[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
			final float hActual = values[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();
			
			final float wFinal = ((float)outMetrics.widthPixels)/wActual;
			final float hFinal = ((float) (outMetrics.heightPixels - statusBarHeight))/hActual;
			
			final float initGlobalX = values[2];
			final float initGlobalY = values[5];
			
			final float mScale = Round(((wFinal <= hFinal) ? wFinal : hFinal), 3);
			// Preview of the final scale, used only to compute the translation
			final Matrix scaledMatrix = new Matrix(mat);
			scaledMatrix.postScale(mScale, mScale,initGlobalX,initGlobalY);
			
			scaledMatrix.getValues(values);
			
			final float bitmapScaledWidth = values[0] * bmp.getWidth();
			final float bitmapScaledHeight = values[4] * bmp.getHeight();
			
			final float globalX = values[2];
			final float globalY = values[5];
			
			final float incX = Round((globalX + (outMetrics.widthPixels/2 - (bitmapScaledWidth/2+globalX)) - initGlobalX), 3);
			final float incY = Round((globalY + ( (outMetrics.heightPixels - statusBarHeight)/2 - (bitmapScaledHeight/2+globalY)) - initGlobalY), 3);

			mWorkerThread.postTask(new Runnable(){
		            @Override
		            public void run() {

		    			// Rounding lets an image that is already fitted and centered skip the
		    			// animation through exact comparisons.
		    			if( !(mScale == 1.0f && incX == 0.0f && incY == 0.0f) ){
							
							Matrix matrix = new Matrix(mat);

							long startTime = System.currentTimeMillis();
							boolean running = true;
			                float elapsed;
			                Matrix dstMatrix = new Matrix();
			                while (running) {
			                	// Elapsed milliseconds are divided by 480, so this animation takes
			                	// 480 ms.
			                	elapsed = ((float)(System.currentTimeMillis() - startTime)) / ((float)WIDTH_IMAGEN_REDUCIDA);
			                	if(mCancelAnimation){
            						break;
            					}
			                	if(elapsed > 1.0f){
									running = false;
									elapsed = 1.0f;
								}
			                	float t = mInterpolator.getInterpolation(elapsed);
			    				float sc1 = 1 + (mScale -1 ) * t;
			    				dstMatrix.set(matrix);
			    				dstMatrix.postScale(sc1, sc1,initGlobalX,initGlobalY);

			    				dstMatrix.postTranslate(incX * t, incY * t);	
			    				
			    				mat.set(dstMatrix);
			    				
			    				mHandler.post(new Runnable(){
					    			public void run() {
					    				setImageMatrix(mat);
					    				invalidate();
					    			}
			    				});
			    				try {
			    	        		Thread.sleep(1);
			    	        	} catch (InterruptedException e) {
			    	        	}
							}
		    			}
        				if( !mCancelAnimation){
        					spinToMatch(mat, bmp, indexFrame, xPercent, yPercent, frustSize, bmpTmpToSpin);

        				}else{
        					mCentering = false;
    						mCancelAnimation = false;
        				}
		            }
			});
		}
		
		/**
		 * Animates mat over 480 ms on the worker so the image is centered on each axis that shows
		 * a gap: on y, the top below 0 or the bottom above the usable height; likewise on x. An
		 * axis on which the image covers the screen keeps its position. mat is returned at once
		 * while the worker is still changing it, and mCentering stays set until the end posts
		 * onEndSpin and onEndCenterTouchSpin. Example: top at 100, height 720 and usable height
		 * 1860 move the center from 460 to 930, which is 470 px down.
		 */
		private Matrix centerImage(final Matrix mat, final DisplayMetrics outMetrics, final int statusBarHeight){
			
			mCentering = true;
			
			final float[] values = new float[9];
			mat.getValues(values);
			
			final float globalX = values[2];
			final float globalY = values[5];
			
			final float bitmapScaledWidth = values[0] * getDrawable().getIntrinsicWidth();
			final float bitmapScaledHeight = values[4] * getDrawable().getIntrinsicHeight();

			float incX = 0.0f;
			float incY = 0.0f;
			
			float origenX = 0.0f;
			float origenY = 0.0f;
			
			boolean vertical = false;
			boolean horizontal = false;
			
			if (globalY > 0 || getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y] + globalY < mOutMetrics.heightPixels - statusBarHeight){
				vertical = true;
			}
			
			if (globalX > 0 || getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X] + globalX < mOutMetrics.widthPixels){
				horizontal = true;
			}
			
			if(vertical){
				origenY = (outMetrics.heightPixels - statusBarHeight) / 2;
				incY = globalY + bitmapScaledHeight / 2.0f;
			}
			
			if(horizontal){
				origenX = outMetrics.widthPixels / 2;
				incX = globalX + bitmapScaledWidth / 2.0f;
			}
			
			final float xOrigen = origenX;
			final float yOrigen = origenY;
			
			final float _incX = xOrigen - incX; 
			final float _incY = yOrigen - incY;
			mWorkerThread.postTask(new Runnable(){
	            @Override
	            public void run() {
					if ( !((_incX == 0.0f) && (_incY == 0.0f)) ) {
	
	
						float t1;
		                float t2;
		                long startTime = System.currentTimeMillis();
		                Matrix matrix = new Matrix(mat);
		                boolean running = true;
		                Matrix dstMatrix = new Matrix();
		                while (running && !mCancelAnimation) {
		                	
		                	t2 = ((float)(System.currentTimeMillis() - startTime)) / ((float)WIDTH_IMAGEN_REDUCIDA);
		                	dstMatrix.set(matrix);
		                	if(t2 > 1.0f){
		                		running = false;
		                		t2 = 1.0f;
		                	}
		                	t1 = mInterpolator.getInterpolation(t2);
		                	dstMatrix.postTranslate(_incX * t1, _incY * t1);
		                	
		                	mat.set(dstMatrix);
		                	
		                	mHandler.post(new Runnable(){
					    		public void run() {
					        		setImageMatrix(mat);
					        		invalidate();
			    				}
			    			});
		                	// The last pass, at t2 = 1, skips the sleep.
		                	if(t2 < 1.0f){
			                	try {
			                		Thread.sleep(1);
			                	} catch (InterruptedException e) {
			                	}
		                	}
		                }
	                }
	                if(onCustomGestureListener != null){
					    mHandler.post(new Runnable(){
				    		public void run() {
				    			if(onCustomGestureListener != null){
				    				onCustomGestureListener.onEndSpin();
				    			}
				    			if(onCustomGestureListener != null){
				    				onCustomGestureListener.onEndCenterTouchSpin();
				    			}
				    			mCancelAnimation = false;
				    			mCentering = false;
				    		}
				    	});
	                }else{
	                	mCancelAnimation = false;
	    				mCentering = false;
	                }
	            }
			});
			return mat;
		}
	}
	
	/**
	 * Holds the types for the frame ring.
	 */
	class ListaGenerica{
		
		/**
		 * Doubly linked list of frame URLs in load order; positions start at 0, and tamanio counts
		 * the nodes.
		 */
		public class ListaDoble{
			int tamanio = 0;
			Nodo primero = null;
			Nodo ultimo = null;
			
			public boolean estavacio(){
				return primero == null ;
			}
			/**
			 * Appends at the end with a position one past the last node's and returns the new
			 * node; the ring links are left to the caller.
			 */
			public Nodo alta(String dato){
				
				Nodo nuevo = null;
				if(estavacio()){
					nuevo = new Nodo(dato,0);
					primero = nuevo;
					ultimo = nuevo;
				}else{
					nuevo = new Nodo(dato,ultimo.posicion+1);
					ultimo.next = nuevo;
					nuevo.ant = ultimo;
					ultimo = nuevo;
				}
				tamanio++;
				
				return nuevo;
			}
			/**
			 * Walks along next from primero until it is back at primero, so the list must already
			 * be closed into a ring; returns null when no node has the position.
			 */
			public Nodo encontrarNodo(final int posicion){
				Nodo temp = primero;
				if(temp != null){
					do{
						if(temp.posicion == posicion){
							return temp;
						}
						temp = temp.next;
					}while(temp != primero);
				}
				return null;
			}
		}
		/**
		 * dato holds the frame URL and posicion its index; next and ant link the neighbouring
		 * nodes.
		 */
		class Nodo{
			String dato;
			Nodo next;
			Nodo ant;
			int posicion;
			Nodo(String dato, int posicion){
				this.dato = dato;
				next = null;
				ant = null;
				this.posicion = posicion;
			}
		}
	}
}
