package com.jallelia.visorlibrary.controls;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jallelia.visorlibrary.util.Helper;

/**
 * This class is a implementation of ImageView based on multi-touch with drag and zooming effect.
 * Based on matrix we can detect with this class the ZOOM and DRAG movements and draw it into the canvas bounds setting respect the allowed boundaries.
 *
 * This class needs, among others, these implementations:
 *
 *		getWidthPicture  -  return the estimated width of the real image contents to draw. based on zooming and drag movements we can estimate
 *							the space allocated by the architecture and also the actual enlarged or shrink background (areas outside the real
 *							image content).
 *		getHeightPicture - same as API getWidthPicture in vertical direction.
 *		getMaxscale 	- relative number that determine how much you can enlarge the image. Can't allow infinite zoom.
 */
abstract class BaseImageViewBoardView extends ImageView {

	@SuppressWarnings("unused")
	private static final String TAG = BaseImageViewBoardView.class.getName();	

	/**
	 * The origin at which onDragEndEvent last fired. It throttles that callback.
	 */
	private PointF dragFlag = new PointF();      

	/**
	 * To set the distance in pixel for launch onDraegEnd event
	 */
	private static int DISTANCE_PX_TO_LAUNCH_DRAG_EVENT;

	private Matrix matrix = null;

	/** saved Matrix. */
	private Matrix savedMatrix = new Matrix();

	// We can be in one of these TOUCH modes
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;

	// Remember some things for zooming
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;

	/** Constructor */
	public BaseImageViewBoardView(Context context) {
		super(context);
		init();
	}

	/** Constructor */
	public BaseImageViewBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/** Constructor */
	public BaseImageViewBoardView(Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Copies im into the view's own matrix before handing it on, and ignores null. The matrix
	 * field is null until init() assigns it, so earlier calls do nothing.
	 */
	@Override
	public void setImageMatrix (Matrix im){
		if(im != null && matrix != null){
			matrix.set(im);
			super.setImageMatrix(matrix);			
		}
	}

	private void init() {
		// ImageView applies the image matrix only with ScaleType.MATRIX.
		setScaleType(ImageView.ScaleType.MATRIX);
		matrix = new Matrix();
		setImageMatrix(matrix);
	}

	/**
	 * Determine the space between the first two fingers
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// There is no pointer count check, so getX(1) throws with a single pointer. This is only
		// reached on POINTER_DOWN, or in ZOOM mode, which requires a second finger.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Calculate the mid point of the first two fingers
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getRawX(), event.getRawY());
			mode = DRAG;
			this.onTouchDownEvent();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only resets the mode. No callback fires on release here.
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if(mode == ZOOM)
				this.onZoomEndEvent(this.getScaleFactor(), this.getOriginPoint());
			mode = NONE;            
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix); 	            
				correctDragImage(event.getRawX(), event.getRawY());

				PointF originPoint = this.getOriginPoint();
				if (length(dragFlag, originPoint) > DISTANCE_PX_TO_LAUNCH_DRAG_EVENT) {
					dragFlag.set(originPoint.x, originPoint.y);
					this.onDragEndEvent(this.getScaleFactor(), this.getOriginPoint());
				}
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);

					this.correctZoomImage();

					PointF originPoint = this.getOriginPoint();
					if (length(dragFlag, originPoint) > DISTANCE_PX_TO_LAUNCH_DRAG_EVENT) {
						dragFlag.set(originPoint.x, originPoint.y);
						this.onDragEndEvent(this.getScaleFactor(), this.getOriginPoint());
					}
				}
			}
			break;
		}
		// Pushes the edited matrix to ImageView so it redraws with the changes.
		setImageMatrix(matrix);
		return true; // indicate event was handled
	}


	public float getScaleFactor() {
		return Helper.getScaleFactor(matrix);
	}

	public PointF getOriginPoint() {
		return Helper.getOriginPoint(matrix);
	}

	private float length(PointF p1, PointF p2) {
		return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
	}

	abstract public void onTouchDownEvent();

	abstract public void onZoomEndEvent(float factor, PointF originPoint);

	abstract public void onDragEndEvent(float factor, PointF originPoint);

	abstract public float getWidthPicture();

	abstract public float getHeightPicture();

	abstract public float getMaxScale();

	public void correctZoomImage(){

		// Estimated dimentions of the canvas
		float scale = getScaleFactor();
		float zoomedHeightPicture = getHeightPicture() * scale;
		float zoomedWidthPicture = getWidthPicture() * scale;		

		// The floor is the smaller of the picture and view sizes, and the ceiling is exactly
		// maxScale times the picture size.
		float minWidth = Math.min(getWidthPicture(), getWidth());
		float minHeight = Math.min(getHeightPicture(), getHeight());

		// Max canvas size allowed
		float maxCanvasWidth = getWidthPicture() * this.getMaxScale();
		float maxCanvasHeight = getHeightPicture() * this.getMaxScale();

		// Correction of the image size. This kepp the GIgapixel canvas inside the screen.
		if (zoomedWidthPicture > maxCanvasWidth && zoomedHeightPicture > maxCanvasHeight){

			float maxCanvasToZoomedRatioWidth = maxCanvasWidth / zoomedWidthPicture;
			float maxCanvasToZoomedRatioHeight = maxCanvasHeight / zoomedHeightPicture;

			float adjustScale = maxCanvasToZoomedRatioWidth <= maxCanvasToZoomedRatioHeight ? 
					maxCanvasToZoomedRatioWidth : maxCanvasToZoomedRatioHeight;

					matrix.postScale(adjustScale, adjustScale, mid.x, mid.y);
		}else{
			if (zoomedWidthPicture < minWidth && zoomedHeightPicture < minHeight){

				float minCanvasToZoomedRatioWidth = minWidth / zoomedWidthPicture;
				float minCanvasToZoomedRatioHeight = minHeight / zoomedHeightPicture;

				float adjustScale = minCanvasToZoomedRatioWidth <= minCanvasToZoomedRatioHeight ? 
						minCanvasToZoomedRatioWidth : minCanvasToZoomedRatioHeight;

						matrix.postScale(adjustScale, adjustScale, mid.x, mid.y);					
			}
		}
	}

	/**
	 * Correct the drag movement if the images uses different size of the screen.
	 * Enforcement the values to  match the most ligth weight image.
	 * */
	private void correctDragImage(float deltaX, float deltaY){

		PointF origin = this.getOriginPoint();
		float scale = getScaleFactor();

		float zoomedHeightPicture = getHeightPicture() * scale;
		float zoomedWidthPicture = getWidthPicture() * scale;

		// increment to compare against boundaries.
		float increment_x = deltaX - start.x; 
		float increment_y = deltaY - start.y;

		this.correctDragIncrement(origin, increment_x, increment_y, zoomedWidthPicture, zoomedHeightPicture);
	}

	/**
	 * Execute logical control to prevent Canvas to be out of bounds.
	 * */
	private boolean correctDragIncrement(PointF origin, float deltaX, float deltaY
			, float zoomedWidthPicture, float zoomedHeightPicture){

		float tmp_x_increment = deltaX;
		float tmp_y_increment = deltaY;

		boolean adjusted = false;

		// ########## HORIZONTAL ######################

		if(zoomedWidthPicture <= this.getWidth()){
			tmp_x_increment = 0;
			adjusted = true;
		}else
		{
			
			// Bounds are in view coordinates: origin.x must stay at or below 0 and the right edge
			// at or beyond getWidth(). The left check runs second and wins. Example: picture 1000,
			// view 800, origin -100, increment +300 gives 200 > 0, so the increment becomes 100.
			if(origin.x + tmp_x_increment + zoomedWidthPicture < getWidth()){
				tmp_x_increment = getWidth() - origin.x - zoomedWidthPicture;
				adjusted = true;
			}


			if(origin.x + tmp_x_increment > 0)
			{
				tmp_x_increment = - origin.x;				
				adjusted = true;
			}
		}


		// ########## VERTICAL ######################

		if(zoomedHeightPicture <= this.getHeight()){
			tmp_y_increment = 0;
			adjusted = true;
		}else
		{

			if(origin.y + tmp_y_increment + zoomedHeightPicture < getHeight()){
				tmp_y_increment = getHeight() - zoomedHeightPicture - origin.y;
				adjusted = true;
			}	


			if(origin.y + tmp_y_increment > 0){
				tmp_y_increment = - origin.y;
				adjusted = true;
			}

		}

		// translate matrix new coords.
		matrix.postTranslate(tmp_x_increment, tmp_y_increment);	
		
		return adjusted;
	}

	/**
	 * Fits the picture to the view. Either side overflowing triggers a shrink by the smaller
	 * ratio, so both sides fit. Example: 2000x1000 at scale 1 in a 1000x1000 view gives ratios 0.5
	 * and 1, so the picture becomes 1000x500. The pivot is mid, which is (0,0) until a pinch sets
	 * it.
	 */
	public Matrix initZoomImage(){

		// Estimated dimentions of the canvas
		float scale = getScaleFactor();
		float zoomedHeightPicture = getHeightPicture() * scale;
		float zoomedWidthPicture = getWidthPicture() * scale;		

		float minWidth = Math.min(getWidthPicture(), getWidth());
		float minHeight = Math.min(getHeightPicture(), getHeight());

		float maxCanvasWidth = getWidth();
		float maxCanvasHeight = getHeight();

		// Correction of the image size. This kepp the GIgapixel canvas inside the screen.
		// over the screen size
		if (zoomedWidthPicture > maxCanvasWidth || zoomedHeightPicture > maxCanvasHeight){

			float maxCanvasToZoomedRatioWidth = maxCanvasWidth / zoomedWidthPicture;
			float maxCanvasToZoomedRatioHeight = maxCanvasHeight / zoomedHeightPicture;

			float adjustScale = maxCanvasToZoomedRatioWidth <= maxCanvasToZoomedRatioHeight ? 
					maxCanvasToZoomedRatioWidth : maxCanvasToZoomedRatioHeight;

					matrix.postScale(adjustScale, adjustScale, mid.x, mid.y);
		}else{
			// below the minimuns to have the pixel ratio we need
			if (zoomedWidthPicture < minWidth || zoomedHeightPicture < minHeight){

				float minCanvasToZoomedRatioWidth = minWidth / zoomedWidthPicture;
				float minCanvasToZoomedRatioHeight = minHeight / zoomedHeightPicture;

				float adjustScale = minCanvasToZoomedRatioWidth <= minCanvasToZoomedRatioHeight ? 
						minCanvasToZoomedRatioWidth : minCanvasToZoomedRatioHeight;

						matrix.postScale(adjustScale, adjustScale, mid.x, mid.y);					
			}
		}
		
		// Returns the live matrix without calling setImageMatrix. The image changes only when that
		// is called.
		return this.matrix;
	}
}
