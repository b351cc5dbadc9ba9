/*
 * Shows a list of Detalle items in two synchronized views: a horizontal, snapping RecyclerView
 * strip and a ViewPager with one page per item. The arguments bundle supplies the list, the
 * starting index and a flag. onCreateView calls fillControls, which sets up the pager at once on
 * tablets and after 500 ms on phones. When a page is selected, mCurrentPage is updated, media on
 * the neighbouring pages is paused, and once the pager settles the strip is highlighted and the
 * host listener is told. Strip taps move the pager. Touches on the separator either go to the
 * strip or drag mRlMain down, and a long enough drag tells the host to end the view.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaDetalleAdapter;
import cysator.jallelia.com.secondcanvaslibrary.adapters.FichaDetallesAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FichaDetallesFragment extends Fragment implements MainInterfaces.OnFichaDetallesAdapterListener{
    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two must use the same
     * keys.
     */
    private static final String ARG_PARAM_DETALLES = "param_detalles";
    private static final String ARG_PARAM_INDEX = "param_index";
    private static final String ARG_PARAM_SELECTTRAVELLING = "param_selectTravelling";

    private ArrayList<Detalle> mDetalles;

    private RecyclerView mRvDetalles;

    private RelativeLayout mRlMain;
    private View mVwSeparador;
    private ViewPager mVpDetalle;
    TabLayout mTabLayout;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Index of the page shown in the pager, shared by the page listener, the strip highlight and
     * the host notifications. It starts at the ARG_PARAM_INDEX value, and -1 means no page (the
     * value kept when there are no arguments).
     */
    public int mCurrentPage = -1;
    /**
     * Direction lock for the current separator touch. It is null until a move passes 10 px along
     * one axis, true for a vertical drag of mRlMain, and false when horizontal moves are forwarded
     * to the strip. Each ACTION_DOWN resets it to null.
     */
    private Boolean mCanDrag = null;
    /**
     * Raw touch coordinates and mRlMain's Y, captured at ACTION_DOWN; drag offsets are measured
     * from these values.
     */
    private float mPrevX, mPrevY, mRlMainPrevY;
    private boolean mIsTablet;
    /**
     * Cleared once a drag passes the bounce threshold; after that, moves return false and release
     * no longer animates the panel. Nothing in this class sets it back to true.
     */
    private boolean mCanAnimate = true;
    /**
     * Passed on to configDetail; when it is true, the host is told about the starting item as soon
     * as the pager is configured.
     */
    private boolean mSelectTravelling;

    /**
     * Host callback, set in onAttach and cleared in onDetach, so every use checks it for null.
     */
    private MainInterfaces.OnFichaDetallesFragmentListener mListener;

    public FichaDetallesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the list as parcelables, plus the starting index and the flag, so they come back when
     * the framework recreates the fragment through the empty constructor.
     */
    public static FichaDetallesFragment newInstance(ArrayList<Detalle> detalles, int pDetalleIndex, boolean selectTravelling) {
        FichaDetallesFragment fragment = new FichaDetallesFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM_DETALLES, detalles);
        args.putInt(ARG_PARAM_INDEX, pDetalleIndex);
        args.putBoolean(ARG_PARAM_SELECTTRAVELLING,selectTravelling);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mDetalles stays null and mCurrentPage stays -1.
        if (getArguments() != null) {
            mDetalles = getArguments().getParcelableArrayList(ARG_PARAM_DETALLES);
            mCurrentPage = getArguments().getInt(ARG_PARAM_INDEX);
            mSelectTravelling = getArguments().getBoolean(ARG_PARAM_SELECTTRAVELLING);
        }
        // Read from a boolean resource; it decides the root width, when the pager is set up, and
        // the direction of the slide animations.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vwFragment = inflater.inflate(R.layout.fragment_ficha_detalles, container, false);
        vwFragment.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Casts the layout params generated from container to FrameLayout.LayoutParams, so on
        // tablets the container must be a FrameLayout.
        setWidthDimension(vwFragment);
        mRvDetalles = (RecyclerView) vwFragment.findViewById(R.id.rvDetalles);
        // With no item animator, changes to strip items are applied without the default change
        // animation.
        mRvDetalles.setItemAnimator(null);
        mRvDetalles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Makes the strip come to rest with the nearest item centred after a fling or a drag.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRvDetalles);
        mRlMain = (RelativeLayout) vwFragment.findViewById(R.id.rlMain);
        mVwSeparador = vwFragment.findViewById(R.id.vwSeparador);
        mTabLayout = vwFragment.findViewById(R.id.tabDots);
        mVpDetalle = (ViewPager) vwFragment.findViewById(R.id.vpDetalle);
        // Keeps one page alive on each side of the current one; these are the neighbours that
        // onPageSelected pauses.
        mVpDetalle.setOffscreenPageLimit(1);
        // Runs last because fillControls and configDetail use every view looked up above.
        fillControls(mSelectTravelling);

        return vwFragment;
    }

    /**
     * Attaches the strip adapter, giving it the starting index and this fragment as its selection
     * listener. On phones the pager setup is posted 500 ms later, and the isAdded check skips it
     * if the fragment has been removed in the meantime.
     */
    private void fillControls(boolean selectTravelling) {
        final Context context = getActivity();
        final FichaDetallesAdapter adapter = new FichaDetallesAdapter(context, mDetalles, mCurrentPage, this);
        mRvDetalles.setAdapter(adapter);
        mRvDetalles.smoothScrollToPosition(mCurrentPage);
        mRvDetalles.setHasFixedSize(true);
        if (mIsTablet) {
            configDetail(context, adapter, true, selectTravelling);
        } else {
            mVpDetalle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        configDetail(context, adapter, false, selectTravelling);
                    }
                }
            }, 500);
        }
    }

    /**
     * Connects the pager to the detail pages and forwards their callbacks to mListener. A page's
     * vertical over-scroll becomes the strip's top margin. The page listener is added before
     * setCurrentItem, so a change of item made by that call reaches it.
     */
    private void configDetail(final Context context, final FichaDetallesAdapter adapter, final boolean isTablet, final boolean selectTravelling) {
        configGestureVpDetalle();
        final FichaDetalleAdapter detalleAdapter = new FichaDetalleAdapter(getChildFragmentManager(), context, mDetalles,
                new MainInterfaces.OnFichaDetalleFragmentListener() {
                    @Override
                    public void onLinkNewModeClicked(Enumeraciones.ModoCuadro modo, Detalle detalle) {
                        if(mListener!= null){
                            mListener.onFichaDetallesLinkNewModeClicked(modo,detalle);
                        }
                    }

                    @Override
                    public void onDetalleEndOverScroll() {
                        if(mListener!= null){
                            mListener.onFichaDetallesDetalleEndOverScroll();
                        }
                    }

                    // Captured once, when the child listener is created; the strip's top margin at
                    // that moment becomes the floor for over-scroll.
                    RelativeLayout.LayoutParams paramsRvDetalles = (RelativeLayout.LayoutParams) mRvDetalles.getLayoutParams();

                    final int initialTopMargin = paramsRvDetalles.topMargin;

                    @Override
                    public void onDetalleOverScroll(int dx, int dy, int newX, int totalX, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean initialReached) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvDetalles.getLayoutParams();
                        // Subtracting dy moves the strip with the over-scroll. Example: initial 40
                        // and dy -15 give 55; a later dy of 30 gives 25, which is clamped back to
                        // 40.
                        params.topMargin -= dy;
                        Log.i("SCROLLING", "fichadetalles: initial=" + initialTopMargin + ",actual=" + params.topMargin);
                        if(params.topMargin<initialTopMargin){
                            params.topMargin = initialTopMargin;
                        }
                        mRvDetalles.setLayoutParams(params);
                    }

                    @Override
                    public void onLinkObraRelacionada(String arCodPage) {
                        if(mListener!= null){
                            mListener.onFichaDetallesObraRelacionadaClicked(arCodPage);
                        }
                    }
                });
        mVpDetalle.setAdapter(detalleAdapter);
        if (mTabLayout != null) {
            // Links the dot tabs to the pager's pages; the null check lets layouts without tabDots
            // work.
            mTabLayout.setupWithViewPager(mVpDetalle, true);
        }

        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            // Arms one notification per newly reached page; mCurrentPageLast holds the last page
            // handled.
            boolean mCanFichaDetallesDetalleSelected = false;
            int mCurrentPageLast = -1;


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                // Selecting the same page again disarms the notification, so the strip and the
                // host are updated only when the page really changes.
                if (mCurrentPageLast != mCurrentPage) {
                    mCurrentPageLast = mCurrentPage;
                    mCanFichaDetallesDetalleSelected = true;
                } else {
                    mCanFichaDetallesDetalleSelected = false;
                }
                // Positions before 0 or past the end are passed through as they are, and each
                // result is null-checked. Video and audio are paused on both neighbours, and only
                // video is resumed on the current page.
                FichaDetalleFragment fichaAntes = detalleAdapter.getFragment(position-1);
                FichaDetalleFragment fichaDespues = detalleAdapter.getFragment(position+1);
                FichaDetalleFragment fichaAhora =detalleAdapter.getFragment(position);
                if(fichaAntes!=null){
                    fichaAntes.pauseVideo();
                    fichaAntes.pauseAudio();
                }
                if(fichaDespues!=null){
                    fichaDespues.pauseVideo();
                    fichaDespues.pauseAudio();
                }
                if(fichaAhora!=null){
                    fichaAhora.resumeVideo();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Waits for SCROLL_STATE_IDLE so that the strip scroll and the host call happen
                // once, after the swipe settles. The delayed call reads mCurrentPage only when it
                // runs.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCurrentPage != -1 && mCanFichaDetallesDetalleSelected) {
                    setSelectedDetailItem(adapter);
                    mVpDetalle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onFichaDetallesDetalleSelected(mCurrentPage, mDetalles.get(mCurrentPage));
                            }
                        }
                    }, 300);
                    // Stays disarmed until onPageSelected reports a different page.
                    mCanFichaDetallesDetalleSelected = false;
                }
            }
        };
        mVpDetalle.addOnPageChangeListener(mOnPageChangeListener);
        mVpDetalle.setCurrentItem(mCurrentPage);
        // With a valid start page and the flag set, the host is told about that page: after 500 ms
        // on tablets, or at once on phones, where this whole method already runs 500 ms late.
        if (mCurrentPage != -1) {
            if (isTablet) {
                if(selectTravelling) {
                    if (mListener != null) {
                        mVpDetalle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onFichaDetallesDetalleSelected(mCurrentPage, mDetalles.get(mCurrentPage));
                                }
                            }
                        }, 500);
                    }
                }
            } else {
                if(selectTravelling) {
                    if (mListener != null) {
                        mListener.onFichaDetallesDetalleSelected(mCurrentPage,
                                mDetalles.get(mCurrentPage));
                    }
                }
            }
        }
    }

    /**
     * Mirrors the pager in the strip by marking the item and scrolling to it.
     */
    private void setSelectedDetailItem(FichaDetallesAdapter adapter) {
        adapter.setSelectedPosition(mCurrentPage);
        mRvDetalles.smoothScrollToPosition(mCurrentPage);
    }

    /**
     * For fade and close transits, picks horizontal slides on tablets and vertical slides on
     * phones; other transits return null. On exit, mCallBack hears the start and the end, and a
     * Handler also posts onAnimationStopped after the duration plus 200 ms (for example 500 ms for
     * a 300 ms animation).
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {

        Animation a = null;
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                if (enter) {
                    if (mIsTablet) {
                        a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_left_in);
                    } else {
                        a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_top_in);
                    }
                } else {
                    if (mIsTablet) {
                        a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_right_out);
                    } else {
                        a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_top_bottom_out);
                    }
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (mCallBack != null) {
                                mCallBack.onAnimationStarted();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mCallBack != null) {
                                mCallBack.onAnimationStopped();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onAnimationStopped();
                            }
                        }
                    }, a.getDuration() + 200);
                }
                break;
        }
        return a;
    }

    /**
     * Optional observer of the exit animation, set by the caller; when it is null, nothing is
     * reported.
     */
    public CallBack mCallBack;

    public interface CallBack {
        void onAnimationStarted();

        void onAnimationStopped();
    }

    private void endAnimation() {
        if (mListener != null) {
            mListener.onFichaDetallesDetalleEndOverScroll();
        }
    }

    /**
     * Taps that the GestureDetector recognises go straight to the strip. Otherwise, the first move
     * beyond 10 px locks the direction. Example: a touch down at (100,500) that moves to (103,530)
     * passes 510 on Y while X stays between 90 and 110, so it locks to a vertical drag. A move to
     * (130,503) locks to horizontal instead.
     */
    private void configGestureVpDetalle() {
        final FragmentActivity activity = getActivity();

        final int MAX_BOUNCE_OVERSCROLL = (int) getResources().getDimension(R.dimen.max_bounce_overscroll);
        final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return true;
            }
        });

        mVwSeparador.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    mRvDetalles.dispatchTouchEvent(event);
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPrevY = event.getRawY();
                            mPrevX = event.getRawX();
                            mRlMainPrevY = mRlMain.getY();
                            mRvDetalles.dispatchTouchEvent(event);
                            mCanDrag = null;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (mCanAnimate) {
                                float currentY = event.getRawY();
                                float currentX = event.getRawX();
                                if (mCanDrag == null) {
                                    if (currentX < mPrevX - 10 && currentY > mPrevY - 10 && currentY < mPrevY + 10) {
                                        mCanDrag = false;
                                    } else if (currentX > mPrevX + 10 && currentY > mPrevY - 10 && currentY < mPrevY + 10) {
                                        mCanDrag = false;
                                    } else if (currentY < mPrevY - 10 && currentX > mPrevX - 10 && currentX < mPrevX + 10) {
                                        mCanDrag = true;
                                    } else if (currentY > mPrevY + 10 && currentX > mPrevX - 10 && currentX < mPrevX + 10) {
                                        mCanDrag = true;
                                    }
                                }
                                if (mCanDrag != null) {
                                    if (mCanDrag) {
                                        // Example: mRlMainPrevY 200 and a finger moving from 500
                                        // to 620 give newY 320; a move up to 450 gives 150, which
                                        // is clamped to 200, so the panel only moves down from
                                        // where it started.
                                        float newY = mRlMainPrevY + currentY - mPrevY;
                                        float y = Math.max(mRlMainPrevY, newY);
                                        mRlMain.setY(y);
                                        // The threshold comes from a dimension resource in pixels.
                                        // Passing it asks the host to end the view and stops any
                                        // further handling of this gesture.
                                        if (mRlMain.getY() - mRlMainPrevY > MAX_BOUNCE_OVERSCROLL) {
                                            if (mListener != null) {
                                                mListener.onFichaDetallesDetalleEndOverScroll();
                                            }
                                            mCanAnimate = false;
                                        }
                                    } else {
                                        mRvDetalles.dispatchTouchEvent(event);
                                    }
                                }
                            } else {
                                return false;
                            }
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (mCanAnimate) {
                                // On release, the panel is animated back unless the gesture was
                                // locked horizontal or the threshold was passed.
                                if (mCanDrag == null || mCanDrag) {
                                    mRlMain.animate().translationY(mRlMainPrevY);
                                }
                            }
                            // A horizontal gesture also sends UP or CANCEL to the strip, so the
                            // strip can finish its scroll and snap.
                            if (mCanDrag != null && !mCanDrag) {
                                mRvDetalles.dispatchTouchEvent(event);
                            }
                            break;
                    }
                }
                // Consumes every event that reaches the separator, except moves made after the
                // threshold, which return false.
                return true;
            }
        });
    }

    /**
     * A strip tap moves the pager. When no page is current and item 0 is tapped, the pager already
     * shows item 0, so the listener is called by hand with page 0 and state 0 (SCROLL_STATE_IDLE)
     * to run the same selection path.
     */
    @Override
    public void onFichaDetallesAdapterDetalleSelected(int arSelectedPosition, Detalle arSelectedDetalle) {
        if (mCurrentPage == -1 && arSelectedPosition == 0) {
            mOnPageChangeListener.onPageSelected(0);
            mOnPageChangeListener.onPageScrollStateChanged(0);
        } else {
            mVpDetalle.setCurrentItem(arSelectedPosition);
        }
    }

    /**
     * Both overloads require the host to implement OnFichaDetallesFragmentListener and otherwise
     * throw a RuntimeException; each one assigns the same host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainInterfaces.OnFichaDetallesFragmentListener) {
            mListener = (MainInterfaces.OnFichaDetallesFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFichaDetallesFragmentListener");
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnFichaDetallesFragmentListener) {
            mListener = (MainInterfaces.OnFichaDetallesFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFichaDetallesFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * On tablets, sets the root width from Helper.getWidthFichaInfoWidth; on phones, keeps the
     * inflated width.
     */
    private void setWidthDimension(View view) {
        //setup width in tablet,only in tablet
        if (mIsTablet) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            if(view.getContext()!= null){
                params.width = Helper.getWidthFichaInfoWidth(view.getContext());
            }
            view.setLayoutParams(params);
        }
    }
}
