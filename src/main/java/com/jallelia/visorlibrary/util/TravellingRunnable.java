/*
 * Animates the board from its current origin and scale to a target origin and scale on a worker
 * thread, reporting the start, each frame and the end to a listener. The target either comes
 * straight from the constructor or is derived from a hotspot: a scale that fits the hotspot,
 * clamped by the picture limits, and an origin aligned in the board and then pushed so the picture
 * covers or centers in the view. makeTravelling turns the target into deltas, and
 * doTraslateAnimation blends them each frame into a fresh matrix written to the board. The
 * IsMoving flag is cleared in the finally block however run ends.
 */
package com.jallelia.visorlibrary.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;
import android.view.animation.Interpolator;

import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.interfaces.IGigapixelBoard;
import com.jallelia.visorlibrary.interfaces.ITravelling;
import com.jallelia.visorlibrary.util.constants.Enumerations;

/**
 * This class manages and generates the travelling animation.
 */
public class TravellingRunnable implements Runnable {
    private IGigapixelBoard mBoardView;
    private Interpolator mInterpolator;
    /**
     * In milliseconds; the elapsed System.currentTimeMillis time is divided by it to give
     * progress.
     */
    private final float durationMilis;
    private ITravelling mTravellingListener;
    private Enumerations.TravellingVerticalAlign mVerticalAlign;
    private Enumerations.TravellingHorizontalAlign mHorizontalAlign;
    /**
     * Null when the explicit-target constructor is used, which makes run use originFinal and
     * scaleFinal instead.
     */
    private Hotspot hotspot;
    private PointF originFinal;
    private float scaleFinal;
    /**
     * Volatile because setCancel is called from another thread while the frame loop checks it.
     */
    private volatile boolean cancel = false;

    public TravellingRunnable(final IGigapixelBoard boardView,final Interpolator interpolator,
                              final ITravelling travellingListener, Hotspot hotspotAux, final float duration,
                              final Enumerations.TravellingHorizontalAlign horizontalAlign,
                              final Enumerations.TravellingVerticalAlign verticalAlign) {


        this.hotspot = hotspotAux;
        this.durationMilis=duration;
        this.mBoardView = boardView;
        this.mInterpolator = interpolator;
        this.mTravellingListener = travellingListener;
        this.mHorizontalAlign = horizontalAlign;
        this.mVerticalAlign = verticalAlign;
    }

    public TravellingRunnable(final IGigapixelBoard boardView,final Interpolator interpolator,
                              final ITravelling travellingListener, PointF finalOrigin,
                              float finalScale, final float duration,
                              final Enumerations.TravellingHorizontalAlign horizontalAlign,
                              final Enumerations.TravellingVerticalAlign verticalAlign) {

        this.durationMilis=duration;
        this.mBoardView = boardView;
        this.mInterpolator = interpolator;
        this.mTravellingListener = travellingListener;
        this.mHorizontalAlign = horizontalAlign;
        this.mVerticalAlign = verticalAlign;
        this.originFinal=finalOrigin;
        this.scaleFinal=finalScale;
    }

    public void setCancel(boolean cancel) {   this.cancel = cancel;}

    @Override
    public void run() {

        try {

            if (mTravellingListener != null) {
                mTravellingListener.onStartTravelling();
            }

            // Explicit targets get no screen-location offset, unlike hotspot targets.
            if(hotspot==null){
                makeTravelling(scaleFinal,originFinal,false);
            }else {
                //Get las maxFimal escale avaibie to the hotspot
                float fFinalScale = getScaleFinal();

                //Get the final orign to travell
                PointF finalOrigen;
                // The origin helper must match how getScaleFinal chose the scale: with final sizes
                // both alignments apply, and without them only the axis that was not fitted is
                // aligned.
                if (hotspot.getWidthFinal() > 0 && hotspot.getHeightFinal() > 0) {
                    finalOrigen = getFinalOriginPoint1(fFinalScale);
                } else
                    finalOrigen = getFinalOriginPoint(fFinalScale);


                makeTravelling(fFinalScale, finalOrigen, true);


            }
        } finally {
            mBoardView.IsMoving(false);
        }
    }

    private void makeTravelling(float fFinalScale, PointF finalOrigen, boolean correctcoodenates){
        // Start values come from the board itself, so deltas are measured from wherever the board
        // currently is.
        final PointF initOrigin = mBoardView.getOriginPoint();
        final float initScale = mBoardView.getScaleFactor();

        //location of the board
        final int[] startLocation = new int[2];
        // Without correction, startLocation stays 0,0; with it, the board's screen position is
        // added to the board-relative target returned by correctFinalPoint.
        if(correctcoodenates)
            mBoardView.getBoardLocationOnScreen(startLocation);

        float xAbs2 = startLocation[0] + finalOrigen.x;
        float yAbs2 = startLocation[1] + finalOrigen.y;

        //Get The Deltas and Escales with need for the animation
        final float x_deltaInc = xAbs2 - initOrigin.x;
        final float y_deltaInc = yAbs2 - initOrigin.y;

        final float[] deltaIncs = {x_deltaInc, y_deltaInc};

        // Scales here are absolute, so the increment is the plain difference between the target
        // and current scale.
        final float scaleInc = fFinalScale - initScale;

        // The animation is skipped when position and scale already match to three decimals; the
        // end callback still fires.
        if (Helper.Round(x_deltaInc, 3) != 0 || Helper.Round(y_deltaInc, 3) != 0 || Helper.Round(scaleInc, 3) != 0) {
            mBoardView.IsMoving(true);
            doTraslateAnimation(deltaIncs, scaleInc, initScale, initOrigin);
        }

        // These values are read back after the loop, so a cancelled travel reports where it
        // actually stopped.
        final PointF originFinal = mBoardView.getOriginPoint();
        final float scaleFinal = mBoardView.getScaleFactor();

        if (mTravellingListener != null) {
            mTravellingListener.onEndTravelling(scaleFinal ,originFinal, cancel);
        }

    }




    private float getScaleFinal() {

        float fFinalScale;
        // With final sizes, the hotspot is scaled to fit inside them, keeping the smaller ratio;
        // for example, 400/200=2 and 300/100=3 give 2.
        if (hotspot.getWidthFinal() > 0 && hotspot.getHeightFinal() > 0) {
            float scaleW = hotspot.getWidthFinal() / hotspot.getWidth0();
            fFinalScale = scaleW;
            float scaleH = hotspot.getHeightFinal() / hotspot.getHeight0();

            if (fFinalScale > scaleH)
                fFinalScale = scaleH;

        } else {
            // Without final sizes, the hotspot fills the board's shorter side: a 1080x1920 board
            // and a hotspot 540 wide give a scale of 2.
            fFinalScale = (mBoardView.getWidth()<mBoardView.getHeight()  ? (mBoardView.getWidth())/hotspot.getWidth0()
                    :(mBoardView.getHeight())/hotspot.getHeight0());
        }

        //Corrige que el final corresponda con las restriciones del mapa
        fFinalScale=correctFinalScale(fFinalScale);
        return fFinalScale;
    }

    /**
     * Clamps an absolute scale. When both scaled picture sides exceed the upper bounds, it drops
     * to the smaller per-axis limit; when both fall under the lower bounds (the larger of picture
     * and board size), it rises to the smaller per-axis minimum. Any mixed or in-range request is
     * returned unchanged. For example, with picture 1000x500, board 800x600 and max scale 4, 0.5
     * becomes min(1000/1000, 600/500) = 1, 5 becomes 4, and 2 stays 2.
     */
    public  float correctFinalScale(float ffinalScale){

        final float scalew=ffinalScale*mBoardView.getWidthPicture();
        final float scaleh=ffinalScale*mBoardView.getHeightPicture();

        float fFinalScale=0;

        final float minFinalScalew= Math.max(mBoardView.getWidthPicture(),mBoardView.getWidth());
        final float minFinalScaleh= Math.max(mBoardView.getHeightPicture(),mBoardView.getHeight());

        final float minFinalScaleWWithMax = Math.max(minFinalScalew, mBoardView.getMaxScale() * mBoardView.getWidthPicture());
        final float minFinalScaleHWithMax= Math.max(minFinalScaleh, mBoardView.getMaxScale() * mBoardView.getHeightPicture());

        if(scalew >minFinalScaleWWithMax && scaleh>minFinalScaleHWithMax) {
            fFinalScale = minFinalScaleWWithMax/mBoardView.getWidthPicture();
            final float maxH=minFinalScaleHWithMax/mBoardView.getHeightPicture();
            if(fFinalScale>maxH)
                fFinalScale=maxH;
        }else if(scalew<minFinalScalew  && scaleh<minFinalScaleh ){
            fFinalScale = minFinalScalew/mBoardView.getWidthPicture();
            final float maxH=minFinalScaleh/mBoardView.getHeightPicture();
            if(fFinalScale>maxH)
                fFinalScale=maxH;
        }else
            return ffinalScale;


        return fFinalScale;
    }


    private PointF getFinalOriginPoint1(float scale) {

        // Negating the hotspot origin times the scale puts the hotspot's top-left corner at the
        // board's top-left. Alignment then adds part or all of the leftover space: a board width
        // of 1000 and a hotspot of 200 at scale 2 leave 600, so CENTER adds 300 and RIGHT adds
        // 600.
        PointF originFinal = new PointF(-hotspot.getOrigin0X() * scale,-hotspot.getOrigin0Y() * scale);

        switch (mHorizontalAlign) {
            case LEFT:
                break;
            case CENTER:
                originFinal.x += (mBoardView.getWidth() - hotspot.getWidth0() * scale) / 2;
                break;
            case RIGHT:
                originFinal.x += (mBoardView.getWidth() - hotspot.getWidth0() * scale);
                break;
        }

        // Vertical values other than CENTER and BOTTOM keep the hotspot at the top edge.
        switch (mVerticalAlign) {
            case CENTER:
                originFinal.y += (mBoardView.getHeight() - hotspot.getHeight0() * scale) / 2;
                break;
            case BOTTOM:
                originFinal.y += (mBoardView.getHeight() - hotspot.getHeight0() * scale);
                break;
        }

        // The aligned point can still leave empty space beside the picture, so it is pushed back
        // inside the picture's bounds.
        return correctFinalPoint(originFinal,scale );
    }


    private PointF getFinalOriginPoint(float scale){
        PointF originFinal = new PointF(-hotspot.getOrigin0X() * scale,-hotspot.getOrigin0Y() * scale);

        // Here the hotspot was fitted to the board's shorter side, so only the other axis has room
        // to align. Horizontal offsets apply on a landscape board, vertical ones on a portrait
        // board, and a square board gets neither.
        switch (mHorizontalAlign) {
            case LEFT:
                break;
            case CENTER:
                if(mBoardView.getWidth()>mBoardView.getHeight())
                    originFinal.x += (mBoardView.getWidth() - hotspot.getWidth0() * scale) / 2;
                break;
            case RIGHT:
                if(mBoardView.getWidth()>mBoardView.getHeight())
                    originFinal.x += (mBoardView.getWidth() - hotspot.getWidth0() * scale);
                break;
        }

        switch (mVerticalAlign) {
            case CENTER:
                if(mBoardView.getWidth()<mBoardView.getHeight())
                    originFinal.y += (mBoardView.getHeight() - hotspot.getHeight0() * scale) / 2;
                break;
            case BOTTOM:
                if(mBoardView.getWidth()<mBoardView.getHeight())
                    originFinal.y += (mBoardView.getHeight() - hotspot.getHeight0() * scale);
                break;
        }

        return correctFinalPoint(originFinal,scale );
    }


    private void doTraslateAnimation(float[] incs, float scaleInc, float initScale, PointF initOrigin) {
        boolean more = true;
        final long startT = System.currentTimeMillis();


        // The loop also stops when the thread is interrupted; cancelling or interrupting leaves
        // the board at the last written frame.
        while (more && !this.cancel && !Thread.currentThread().isInterrupted()) {

            Log.d("TEST",String.valueOf(this.cancel));
            final Matrix mCurrentMatrix = new Matrix();
            // Progress is clamped to 1 once the duration has passed, which makes that the final
            // frame.
            float percent = (System.currentTimeMillis() - startT) / durationMilis;

            if (percent > 1) {
                percent = 1;
                more = false;
            }

            float deltaPercent = mInterpolator.getInterpolation(percent);

            // Scale and position share one interpolated progress, so both arrive together.
            float scaleFinal = initScale + scaleInc * deltaPercent;

            //poi final+ incs (X,Y) * percent
            final float stepInPoi_X = incs[0] * deltaPercent;
            final float stepInPoi_Y = incs[1] * deltaPercent;

            PointF poi = new PointF(initOrigin.x + stepInPoi_X, initOrigin.y + stepInPoi_Y);

            // Translating to the interpolated origin and then scaling around that same point keeps
            // the picture's top-left at poi while its size follows the interpolated scale.
            mCurrentMatrix.postTranslate(poi.x, poi.y);
            mCurrentMatrix.postScale(scaleFinal, scaleFinal, poi.x, poi.y);

            // The board's matrix is overwritten wholesale each frame, and the listener receives
            // the same scale and origin.
            mBoardView.getCurrentMatrix().set(mCurrentMatrix);

            if(mTravellingListener!=null)
                mTravellingListener.onFrameTravelling(scaleFinal,poi);

            // There is no pause after the last frame, and an interrupt during a pause is swallowed
            // here.
            if (percent < 1) {
                try {
                    Thread.sleep(5);
                    Thread.yield();
                } catch (InterruptedException e) {
                }
            }
        }
    }


    /**
     * Mutates and returns the given point. It works in screen coordinates internally and converts
     * back to board-relative ones before returning.
     */
    private PointF correctFinalPoint(PointF origennFinal, float finalScale){

        int[] locationOrigin=new int[2];
        mBoardView.getBoardLocationOnScreen(locationOrigin);

        //Get The real width and height of the bitmap after scaling
        float fWitdth = (mBoardView.getWidthPicture() * finalScale + mBoardView.getCustomPaddingRight());
        float fHeight = (mBoardView.getHeightPicture() * finalScale + mBoardView.getCustomPaddingBottom());

        //Get the XY Absolute of corner to X,Y origen

        origennFinal.set(origennFinal.x + locationOrigin[0], origennFinal.y + locationOrigin[1]);

        // When the picture is wider than the board, the right edge is first pulled to the board's
        // right if it ends short, then the left edge is pinned if it starts past the board's left,
        // so the left edge wins when both apply. For example, with the board at x=0 and width
        // 1000, an extent of 1500 at x -800 ends at 700 and moves to -500.
        if( fWitdth  > mBoardView.getWidth()) {
            //controla que el bitmap ocupe toda la el area uitl en X
           if((origennFinal.x + fWitdth) < (locationOrigin[0] + mBoardView.getWidth()))
               origennFinal.x = (locationOrigin[0] + mBoardView.getWidth() - fWitdth);

            //controla que el origen de X no se mueva de su lugar
            if (origennFinal.x > locationOrigin[0]) {
                origennFinal.x = locationOrigin[0];
            }
        }
        else  {
            //Place the PointOrigin in X
            origennFinal.x = (locationOrigin[0] + (mBoardView.getWidth() -fWitdth)/2);
        }

        // The same rule applies vertically, with the top edge winning over the bottom; a picture
        // that fits is centered instead.
        if(fHeight > mBoardView.getHeight()){

            //Controla que se cubra el boundary entero
            if((origennFinal.y + fHeight) < (locationOrigin[1] + mBoardView.getHeight()))
                origennFinal.y = ( (locationOrigin[1] + mBoardView.getHeight()) - fHeight);

            //Controla que el Origin Y  no se salga
            if(origennFinal.y >locationOrigin[1] ){
                origennFinal.y = locationOrigin[1];
            }

        }else{
            origennFinal.y = (locationOrigin[1] + (mBoardView.getHeight() - fHeight) /2);
        }

        origennFinal.set(origennFinal.x - locationOrigin[0],
                origennFinal.y - locationOrigin[1]);

        return  origennFinal;

    }
}
