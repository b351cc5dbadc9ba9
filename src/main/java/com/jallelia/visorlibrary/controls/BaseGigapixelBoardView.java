package com.jallelia.visorlibrary.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallelia.visorlibrary.util.Helper;

/**
 * A View that pans and zooms its drawing through a Matrix. Subclasses supply the picture size, the
 * maximum scale and the paddings, and they receive the touch callbacks.
 */
public abstract class BaseGigapixelBoardView extends View {

	/************ ATRIBUTES **********************************/

	/**
	 *  Distance in pixels for launch onDraegEnd event
	 */
	private static int DISTANCE_PX_TO_LAUNCH_DRAG_EVENT;

	private Matrix matrix = null;
	/** saved Matrix. */
	private Matrix savedMatrix = new Matrix();

	// We can be in one of these TOUCH modes
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * The current gesture. Only ACTION_DOWN enters DRAG, so after the second finger lifts, the
	 * remaining finger does not pan until a new touch starts.
	 */
	private int mode = NONE;

	// Remember some things for zooming
	private PointF start = new PointF();
	/**
	 * The origin at which onDragEndEvent last fired. It throttles that callback.
	 */
	private PointF dragFlag = new PointF();
	private PointF mid = new PointF();
	/**
	 * The finger spacing when the second finger went down. It is the divisor of the zoom scale.
	 */
	private float oldDist = 1f;

	/**
	 * When true, every touch is consumed and the matrix is left untouched.
	 */
	protected boolean cancelTouchEvents = false;

	/*********** PUBLIC METHODS ***************************/

	/**
	 * Constructor of BaseGigapixelBoardView class
	 * @param context Context information about an application environment
	 */
	public BaseGigapixelBoardView(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor of BaseGigapixelBoardView class
	 * @param context Context information about an application environment
	 * @param attrs
	 */
	public BaseGigapixelBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Constructor of BaseGigapixelBoardView class
	 * @param context Context information about an application environment
	 * @param attrs
	 * @param defStyle
	 */
	public BaseGigapixelBoardView(Context context,
			AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Specify the matrix used to determina the scale of the canvas.
	 * @param matrix
	 */
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public Matrix getCurrentMatrix(){
		return this.matrix;
	}


	/*********** PRIVATE METHODS ***************************/

	private void init() {
		// This is static, so each new view overwrites the threshold for all instances. It is 40 dp
		// in pixels as given by Helper.dpToPx.
		DISTANCE_PX_TO_LAUNCH_DRAG_EVENT = Helper.dpToPx(getContext(), 40);
		matrix = new Matrix();
		setMatrix(matrix);
		this.invalidate();
	}

	/**
	 * Determine the space between the first two fingers
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		float res = 0;      	
		// With fewer than two pointers this returns 0. That fails the 10 px checks, so zoom never
		// starts on a single finger.
		if (event.getPointerCount() >= 2){
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			res = (float) Math.sqrt(x * x + y * y);
		}
		return res;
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
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing uses a snapshot of the matrix taken at the start of the frame.
		Matrix transformationMatrix = new Matrix(this.matrix);
		float scale = Helper.getScaleFactor(transformationMatrix);
		canvas.setMatrix(transformationMatrix);	
		// The clip is set after the matrix, so the rectangle is in picture units. For example, at
		// scale 2 a 1080 px wide view clips a 540 unit wide area.
		setCanvasDrawingRect(scale, transformationMatrix, canvas);	
	}

	public void getBoardLocationOnScreen(int[] location){
		this.getLocationOnScreen(location);
		// Makes the y offset relative to the area below the status bar.
		float translateY  = location[1] - Helper.getStatusBarHeight(this.getContext());
		location[1] = (int) translateY;		
	}

	/**
	 * Clip the Canvas to the actual visible area avoiding the status bar.
	 * */
	private void setCanvasDrawingRect(float actualScale, Matrix transformationMatrix, Canvas canvas){

		// first of all determine if Canvas position an its matrix...

		int locationOnScreen[] = new int[2];
		this.getBoardLocationOnScreen(locationOnScreen);
		
		float[] valuesToRotate = new float[2];
		valuesToRotate[0] = locationOnScreen[0];
		valuesToRotate[1] = locationOnScreen[1];

		// getPointerCoords maps the array in place and returns the same array.
		valuesToRotate = getPointerCoords(transformationMatrix, valuesToRotate);

		RectF newDrawingRect = new RectF();
		newDrawingRect.left  = valuesToRotate[0];
		newDrawingRect.top   = valuesToRotate[1];
		newDrawingRect.right = newDrawingRect.left + (this.getWidth() / actualScale);
		newDrawingRect.bottom = newDrawingRect.top + (this.getHeight() / actualScale);

		canvas.clipRect(newDrawingRect);
	}


	/**
	 * Calculate coordinates of a point within a rotated Canvas.
	 * 
	 * @param Matrix
	 * 			operated transformation
	 * @param float[]
	 * 			coordinates to rotate
	 * 			
	 * */
	public float[] getPointerCoords(Matrix transformation, float[] coordinates) {
		Matrix invert = new Matrix();
		// Matrix.invert returns false and leaves invert as identity when the matrix is singular,
		// for example at scale 0. The points then come back unchanged.
		transformation.invert(invert);
		invert.mapPoints(coordinates);
		return coordinates;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(this.cancelTouchEvents)
			return true;

		// Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
		// finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Every MOVE restarts from this snapshot and applies the total offset since the finger
			// went down, so movements are not accumulated twice.
			savedMatrix.set(matrix);
			// Raw screen coordinates keep the offset independent of the view's own transform.
			start.set(event.getRawX(), event.getRawY());      	
			dragFlag.set(start.x, start.y);
			mode = DRAG;
			this.onTouchDownEvent();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);	                
			// The 10 px floor keeps oldDist from being a tiny divisor in newDist / oldDist.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			// This fires on every release, including a tap with no movement, and always before
			// onTouchUpEvent.
			this.onDragEndEvent(getScaleFactor(), getOriginPoint());
			this.onTouchUpEvent();
			mode = NONE;
			break;	        	        
		case MotionEvent.ACTION_POINTER_UP:
			if(mode == ZOOM)
				this.onZoomEndEvent(getScaleFactor(), getOriginPoint());
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:        	
			if (mode == DRAG) {
				matrix.set(savedMatrix); 	            
				correctDragImage(event.getRawX(), event.getRawY());

				PointF originPoint = getOriginPoint();
				// The callback fires only after the origin has moved more than the threshold from
				// where it last fired. Zooming moves the origin too, so ZOOM uses the same check.
				if (length(dragFlag, originPoint) > DISTANCE_PX_TO_LAUNCH_DRAG_EVENT) {
					dragFlag.set(originPoint.x, originPoint.y);
					this.onDragEndEvent(getScaleFactor(), getOriginPoint());
				}                
			}
			else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the spacing at the second finger down. Spreading
					// from 200 px to 300 px applies 1.5 to the saved matrix.
					float scale = (newDist / oldDist);
					matrix.postScale(scale, scale, mid.x, mid.y);
					this.correctZoomImage();

					PointF originPoint = getOriginPoint();
					if (length(dragFlag, originPoint) > DISTANCE_PX_TO_LAUNCH_DRAG_EVENT) {
						dragFlag.set(originPoint.x, originPoint.y);
						this.onDragEndEvent(getScaleFactor(), getOriginPoint());
					}
				}        			                           		
			}
			break;
		}                
		invalidate();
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

	/**
	 * Pixels left in the last level. This is used for correct the Drag and Drog zoom
	 */
	abstract public int getCustomPaddingRight();

	/**
	 * Pixels let in the last level. This is used for correct the Drag and Drog zoom
	 */
	abstract public int getCustomPaddingBottom();

	abstract public void onTouchDownEvent();

	abstract public void onTouchUpEvent();

	abstract public void onZoomEndEvent(float factor, PointF originPoint);

	abstract public void onDragEndEvent(float factor, PointF originPoint);

	abstract public float getWidthPicture();

	abstract public float getHeightPicture();

	abstract public float getMaxScale();

	/**
	 * Clamps the zoom. When both zoomed sides exceed the maximum, it shrinks by the smaller ratio.
	 * When both fall below the minimum, it grows by the smaller ratio, so only one side reaches
	 * its minimum. Example: picture 1000x500, view 800x400, max scale 4 gives min 1000x500 and max
	 * 4000x2000. At scale 5 the picture is 5000x2500, both ratios are 0.8, and the scale returns
	 * to 4.
	 */
	public void correctZoomImage(){


		// Estimated dimentions of the canvas
		float zoomedHeightPicture = getHeightPicture() * getScaleFactor();
		float zoomedWidthPicture = getWidthPicture() * getScaleFactor();

		// Min dimentions avalibles. The larger of native dimentions and Canvas dimentions.
		float minWidth = Math.max(getWidthPicture(), getWidth());
		float minHeight = Math.max(getHeightPicture(), getHeight());

		// Max canvas size allowed
		float maxCanvasWidth = Math.max(minWidth, getMaxScale() * getWidthPicture());
		float maxCanvasHeight = Math.max(minHeight, getMaxScale() * getHeightPicture());

		// Correction of the image size. This kepp the GIgapixel canvas inside the screen.
		if (zoomedWidthPicture > maxCanvasWidth && zoomedHeightPicture > maxCanvasHeight){

			float maxCanvasToZoomedRatioWidth = maxCanvasWidth / zoomedWidthPicture;
			float maxCanvasToZoomedRatioHeight = maxCanvasHeight / zoomedHeightPicture;

			float adjustScale = maxCanvasToZoomedRatioWidth <= maxCanvasToZoomedRatioHeight ? 
					maxCanvasToZoomedRatioWidth : maxCanvasToZoomedRatioHeight;

			// Pivoting on the pinch midpoint keeps the point between the fingers fixed.
			matrix.postScale(adjustScale, adjustScale, mid.x, mid.y);
		}else{
			if (zoomedWidthPicture < minWidth && zoomedHeightPicture < minHeight){

				float minCanvasToZoomedRatioWidth = minWidth / zoomedWidthPicture;
				float minCanvasToZoomedRatioHeight = minHeight / zoomedHeightPicture;

				float adjustScale = minCanvasToZoomedRatioWidth <= minCanvasToZoomedRatioHeight ? 
						minCanvasToZoomedRatioWidth : minCanvasToZoomedRatioHeight;

				this.matrix.postScale(adjustScale, adjustScale, mid.x, mid.y);
			}
		}
	}

	/**
	 * Correct the drag movement if the images uses different size of the screen.
	 * Enforcement the values to  match the most ligth weight image.
	 * */
	private void correctDragImage(float rawX, float rawY){

		// The MOVE handler has just reset the matrix to savedMatrix, so this is the origin at
		// touch down.
		PointF originPoint = this.getOriginPoint();
		float zoomFactor = getScaleFactor();

		int locationOnScreen[] = new int[2];
		this.getBoardLocationOnScreen(locationOnScreen);

		float zoomedHeightPicture = getHeightPicture() * zoomFactor;
		float zoomedWidthPicture = getWidthPicture() * zoomFactor;

		// The padding lets the picture be dragged that many extra pixels past its right and bottom
		// edges.
		zoomedWidthPicture = zoomedWidthPicture + this.getCustomPaddingRight();
		zoomedHeightPicture = zoomedHeightPicture + this.getCustomPaddingBottom();

		// increment to compare against View boundaries.
		float increment_x = rawX - start.x; 
		float increment_y = rawY - start.y;

		this.correctDragIncrement(originPoint, locationOnScreen, increment_x, increment_y, zoomedWidthPicture, zoomedHeightPicture);
	}

	/**
	 * Execute logical control to prevent Canvas to be out of bounds.
	 * */
	private boolean correctDragIncrement(PointF originPoint, int locationOnScreen[]
			, float increment_x, float increment_y
			, float zoomedWidthPicture, float zoomedHeightPicture){

		// Per axis: if the picture fits, that axis does not move. Otherwise the leading edge may
		// not pass the view's on-screen left or top, and the trailing edge may not pass its right
		// or bottom. The trailing check runs second, so it wins when both apply.
		float tmp_x_increment = increment_x;
		float tmp_y_increment = increment_y;

		boolean adjusted = false;

		// ########## HORIZONTAL ######################

		if(zoomedWidthPicture <= this.getWidth()){
			tmp_x_increment = 0;
			adjusted = true;
		}else
		{
			if(this.getCustomPaddingRight() > 0){
				if(zoomedWidthPicture - this.getCustomPaddingRight() <= this.getWidth()){
					// When only the padding makes the picture wider than the view, a centered
					// picture stays put.
					if(Helper.isHorizontalCentered(this, originPoint, locationOnScreen)){
						tmp_x_increment = 0;
						adjusted = true;
					}else
						if(originPoint.x + tmp_x_increment > locationOnScreen[0]){
							tmp_x_increment = locationOnScreen[0] - originPoint.x;
							adjusted = true;
						}
				}else
					if(originPoint.x + tmp_x_increment > locationOnScreen[0]){
						tmp_x_increment = locationOnScreen[0] - originPoint.x;
						adjusted = true;
					}
			}else
				if(originPoint.x + tmp_x_increment > locationOnScreen[0]){
					tmp_x_increment = locationOnScreen[0] - originPoint.x;
					adjusted = true;
				}


			if(originPoint.x + tmp_x_increment + zoomedWidthPicture < locationOnScreen[0] + this.getWidth()){
				tmp_x_increment = locationOnScreen[0] + this.getWidth() - originPoint.x - zoomedWidthPicture;
				adjusted = true;
			}
		}


		// ########## VERTICAL ######################

		if(zoomedHeightPicture <= this.getHeight()){
			tmp_y_increment = 0;
			adjusted = true;
		}else
		{
			if(this.getCustomPaddingBottom() > 0){
				if(zoomedHeightPicture - this.getCustomPaddingBottom() <= this.getHeight()){
					if(Helper.isVerticalCentered(this, originPoint, locationOnScreen)){
						tmp_y_increment = 0;
						adjusted = true;
					}else
						if(originPoint.y + tmp_y_increment > locationOnScreen[1]){
							tmp_y_increment = locationOnScreen[1] - originPoint.y;
							adjusted = true;
						}
				}else
					if(originPoint.y + tmp_y_increment > locationOnScreen[1]){
						tmp_y_increment = locationOnScreen[1] - originPoint.y;
						adjusted = true;
					}
			}else
				if(originPoint.y + tmp_y_increment > locationOnScreen[1]){
					tmp_y_increment = locationOnScreen[1] - originPoint.y;
					adjusted = true;
				}


			if(this.getCustomPaddingBottom() > 0){
				// With bottom padding, the lower limit extends by the soft buttons bar height. The
				// cast requires the view's context to be an Activity, otherwise it throws
				// ClassCastException.
				if(originPoint.y + tmp_y_increment + zoomedHeightPicture < locationOnScreen[1] + this.getHeight() + Helper.getSoftButtonsBarHeight((Activity) this.getContext())){
					tmp_y_increment = Helper.getSoftButtonsBarHeight((Activity) this.getContext()) + locationOnScreen[1] + this.getHeight() - zoomedHeightPicture - originPoint.y;
					adjusted = true;
				}
			}else{
				if(originPoint.y + tmp_y_increment + zoomedHeightPicture < locationOnScreen[1] + this.getHeight()){
					tmp_y_increment = locationOnScreen[1] + this.getHeight() - zoomedHeightPicture - originPoint.y;
					adjusted = true;
				}
			}			

		}

		// translate matrix new coords.
		matrix.postTranslate(tmp_x_increment, tmp_y_increment);
		
		// True when any axis was frozen or clamped.
		return adjusted;
	}
}
