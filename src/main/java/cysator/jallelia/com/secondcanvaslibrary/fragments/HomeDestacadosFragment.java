/*
 * Shows a paging carousel of featured items read from the app's SQLite database, with a title and
 * subtitle overlay and position indicators. A CursorLoader opens the database and runs the
 * featured query on a background thread. onLoadFinished then turns the rows into Destacado
 * objects, pads the list with wraparound copies and sizes the pager, and it starts a Handler task
 * that reschedules itself to advance one page every four seconds. Touching the pager suspends that
 * task until the finger lifts, and a page listener fades the texts out while dragging and back in
 * when the pager settles. The host activity must implement OnDestacadosFragmentListener, which is
 * told whether any items were found.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.adapters.HomeDestacadosAdapter;
import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.controls.IndicadoresPagina;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.db.selects.DestacadosDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class HomeDestacadosFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader id used both to start the load in onCreate and to destroy the loader once its result
     * has been used.
     */
    private static final int IDX_LOADER = 0;
    private ViewPager mVpDestacados;
    private IndicadoresPagina mllPosiciones;
    private TextView mTvTitulo;
    private TextView mTvSubTitulo;
    private RelativeLayout mRlTextos;
    /**
     * Delay between automatic page advances; each run of the paging task posts the next run with
     * this delay.
     */
    private static final int ELAPSE_TIME_PAGING_MILIS = 4000;
    /**
     * Opened on the loader's background thread and closed on the main thread in onLoadFinished, so
     * both threads use it.
     */
    private SQLiteDatabase mDataBase;
    private Handler mHandler = new Handler();
    /**
     * The single pending auto-paging task, kept so it can be removed before a new one is posted or
     * when paging stops.
     */
    private Runnable mCurrentRunnablePaging = null;
    private RelativeLayout mRlMain;
    private boolean mIsTablet;
    private MainInterfaces.OnDestacadosFragmentListener mListener;

    public HomeDestacadosFragment() {
        // Required empty public constructor
    }

    public static HomeDestacadosFragment newInstance() {
        HomeDestacadosFragment fragment = new HomeDestacadosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; it is passed on when Destacado objects are built, and it decides whether
        // the main layout gets a minimum height when nothing is shown.
        mIsTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        // Starts the background query as soon as the fragment is created; the result arrives in
        // onLoadFinished.
        getLoaderManager().initLoader(IDX_LOADER, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View lRoot = inflater.inflate(R.layout.fragment_home_destacados, container, false);
        mVpDestacados = (ViewPager)lRoot.findViewById(R.id.vpDestacados);
        // Keeps up to seven pages on each side alive, so pages near the current one are not
        // rebuilt during auto paging.
        mVpDestacados.setOffscreenPageLimit(7);
        mllPosiciones = (IndicadoresPagina)lRoot.findViewById(R.id.llPosiciones);
        mTvTitulo = (TextView)lRoot.findViewById(R.id.tvTitulo);
        mTvSubTitulo = (TextView)lRoot.findViewById(R.id.tvSubTitulo);
        mRlTextos = (RelativeLayout) lRoot.findViewById(R.id.rlTextos);
        mRlMain = (RelativeLayout) lRoot.findViewById(R.id.rlMain);
        return lRoot;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the pending paging task so it stops posting page changes once the host is gone.
        stopPaging();
        mListener = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context context = getActivity();
        // A CursorLoader with no content URI: loadInBackground is overridden to read straight from
        // SQLite instead of going through a ContentResolver.
        return new CursorLoader(context, null, null, null, null, null) {
            @Override
            public Cursor loadInBackground() {
                DBHelper dbHelper = null;
                Cursor lCursor = null;
                try {
                    // If the helper cannot be created because of an IOException, dbHelper stays
                    // null and the loader returns a null cursor, which onLoadFinished treats as no
                    // items.
                    String lDbName = DBHelper.getDBName(context);
                    dbHelper = new DBHelper(context, lDbName);
                }catch (IOException e){
                    //TODO AQUI FALTA EL MANEJO DE ERRORES
                }
                if(dbHelper != null){
                    // Kept in the field instead of being closed here, because the returned cursor
                    // needs the database open until onLoadFinished has read it.
                    mDataBase = dbHelper.getReadableDatabase();
                    lCursor = mDataBase.rawQuery(DestacadosDBHelper.getQuery(), null);
                }
                return lCursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        FragmentActivity lActivity = getActivity();
        List<Destacado> lDestacados = new ArrayList<Destacado>();
        int lTotalDestacados = 0;
        // A null, closed or empty cursor leaves the count at zero, which hides the carousel below.
        if(data != null && !data.isClosed() && data.moveToFirst()){
            do{
                Destacado lDestacado = DBHelper.getDestacadoObj(data, lActivity,mIsTablet);
                lDestacados.add(lDestacado);
            }while (data.moveToNext());
            lTotalDestacados = lDestacados.size();
            // With more than one item the list is padded for endless scrolling: the last item is
            // copied to the front, and the original first item (now at index 1) is copied to the
            // end. Example with A, B, C: the list becomes C, A, B, C, A, and the real items sit at
            // pages 1 to 3.
            if(lTotalDestacados > 1){
                lDestacados.add(0,lDestacados.get(lTotalDestacados-1));
                lDestacados.add(lDestacados.get(1));
            }
            data.close();
        }
        if(lTotalDestacados > 0) {
            measureViewPager(lActivity);
            HomeDestacadosAdapter lAdapter = getDestacadosAdapter(lDestacados, lTotalDestacados);
            // With a single item there is no padding, so index 0 is the real item; with several
            // items index 0 is the wraparound copy, and the texts come from index 1 instead.
            Destacado lCurrentItem = lAdapter.getItemObject(0);
            mVpDestacados.setAdapter(lAdapter);
            // When the list is padded, page 1 is the first real item.
            mVpDestacados.setCurrentItem(1);
            if (lTotalDestacados > 1) {
                fillTextValues(lAdapter.getItemObject(1));
            }else{
                fillTextValues(lCurrentItem);//Fill the first element
            }
            // The indicator count is the adapter count minus the two padding copies, with the
            // first indicator active.
            mllPosiciones.configIndicadores(lAdapter.getCount()-2,0);
            startPaging();
        }
        setVisibility(lTotalDestacados > 0);
        if(mListener != null){
            mListener.onDestacadosHasItems(lTotalDestacados > 0);
        }
        // Closed after the cursor has been read; the loader is then destroyed so the finished load
        // is dropped and not delivered again.
        if(mDataBase != null)
            mDataBase.close();
        getLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Both onAttach overloads require the host to implement the listener and throw otherwise;
     * either one sets mListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainInterfaces.OnDestacadosFragmentListener) {
            mListener = (MainInterfaces.OnDestacadosFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnDestacadosInteractionListener");
        }
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnDestacadosFragmentListener) {
            mListener = (MainInterfaces.OnDestacadosFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnDestacadosInteractionListener");
        }
    }

    /*Métodos auxiliares*/

    private HomeDestacadosAdapter getDestacadosAdapter(List<Destacado> lDestacados, final int totalDestacados) {
        // Builds the adapter over the padded list and wires the pager's touch listener and page
        // listener to it. The page listener is added only when there is more than one item,
        // because a single item has no wraparound to manage.
        final HomeDestacadosAdapter lAdapter = new HomeDestacadosAdapter(getFragmentManager(),lDestacados);
        mVpDestacados.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moving a finger pauses auto paging and stops parent views from taking the drag;
                // lifting or cancelling gives touches back to the parents and restarts the timer.
                // Returning false lets the ViewPager still handle the event itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        mVpDestacados.requestDisallowInterceptTouchEvent(true);
                        stopPaging();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mVpDestacados.requestDisallowInterceptTouchEvent(false);
                        startPaging();
                        break;
                }
                return false;
            }
        });
        if(totalDestacados > 1){
            mVpDestacados.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Last page reported by onPageSelected, read when scrolling settles.
                public int mCurrentPage = -1;
                AlphaAnimation mAnimationHide = new AlphaAnimation(1F, 0F);
                AlphaAnimation mAnimationShow = new AlphaAnimation(0F, 1F);
                // Guards the fade-out so it runs once per drag and only after the texts have been
                // shown again.
                boolean mCanHide = true;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if(state == ViewPager.SCROLL_STATE_DRAGGING){
                        startHideAnimation();
                    }else if(state == ViewPager.SCROLL_STATE_IDLE){
                        // When the pager settles, the texts are filled from the current page. If
                        // that page is one of the padding copies, the pager jumps without
                        // animation to the matching real page. Example with three items: page 4
                        // (copy of the first) jumps to page 1, and page 0 (copy of the last) jumps
                        // to page 3.
                        Destacado lDestacado = lAdapter.getItemObject(mCurrentPage);
                        fillTextValues(lDestacado);
                        if(mCurrentPage == totalDestacados + 1){
                            mVpDestacados.setCurrentItem(1,false);
                        }else if(mCurrentPage == 0){
                            mVpDestacados.setCurrentItem(totalDestacados, false);
                        }
                        mllPosiciones.setIndicadorActivo(mCurrentPage-1);//Restamos 1 porque arriba lo incrementamos
                        startShowAnimation();
                    }

                }

                // Fades the texts out over 600 ms and, through fill after, keeps them hidden until
                // startShowAnimation runs.
                private void startHideAnimation() {
                    if(mCanHide){
                        stopAnimations();
                        mAnimationHide.setDuration(600);
                        mAnimationHide.setFillEnabled(true);
                        mAnimationHide.setFillAfter(true);
                        mRlTextos.startAnimation(mAnimationHide);
                        mCanHide = false;
                    }
                }

                private void startShowAnimation() {
                    mAnimationShow.setDuration(600);
                    mAnimationShow.setFillEnabled(true);
                    mAnimationShow.setFillAfter(true);
                    mRlTextos.startAnimation(mAnimationShow);
                    mCanHide = true;
                }

                // Cancels the show animation if it has started, before the fade-out begins.
                private void stopAnimations(){
                    if(mAnimationShow.hasStarted())
                        mAnimationShow.cancel();
                    if(mAnimationShow.hasStarted()){
                        mAnimationShow.cancel();
                    }
                }
            });
        }
        return lAdapter;
    }

    /**
     * Sizes the pager to the full screen width and to a height that keeps the base image's aspect
     * ratio.
     */
    private void measureViewPager(Context context){
        Point lScreenSize = Helper.getScreenSize(context);
        float lImageHeight = getHeightDestacadoImage(context, lScreenSize.x);
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mVpDestacados.getLayoutParams();
        lParams.width = lScreenSize.x;
        lParams.height = Math.round(lImageHeight);
        mVpDestacados.setLayoutParams(lParams);
    }

    private void fillTextValues(Destacado pDestacado){
        // A null or empty title clears the view; otherwise the title is upper-cased in the default
        // locale. The subtitle is set as it is.
        if(!TextUtils.isEmpty(pDestacado.getcTitulo()))
            mTvTitulo.setText(pDestacado.getcTitulo().toUpperCase(Locale.getDefault()));
        else
            mTvTitulo.setText("");
        mTvSubTitulo.setText(pDestacado.getcSubtitulo());
    }

    private void stopPaging(){
        if(mCurrentRunnablePaging != null){
            mHandler.removeCallbacks(mCurrentRunnablePaging);
        }
    }

    /**
     * Replaces any pending task with a new one. Each run advances one page and calls startPaging
     * again, so the chain continues every four seconds until stopPaging removes it or the fragment
     * loses its activity.
     */
    private void startPaging(){
        if(mCurrentRunnablePaging != null)
            mHandler.removeCallbacks(mCurrentRunnablePaging);
        mCurrentRunnablePaging = new Runnable() {
            @Override
            public void run() {
                // Once the fragment is detached, getActivity returns null and the chain ends
                // without posting again.
                if(getActivity() != null) {
                    // The animated move ends in SCROLL_STATE_IDLE, where the page listener
                    // refreshes the texts and handles the wraparound jump.
                    mVpDestacados.setCurrentItem(mVpDestacados.getCurrentItem() + 1);
                    startPaging();
                }
            }
        };
        mHandler.postDelayed(mCurrentRunnablePaging,ELAPSE_TIME_PAGING_MILIS);
    }

    /**
     * Scales the base image height by the ratio of the screen width to the base image width.
     * Example: a base of 320 by 180 and a 1080 px screen give 1080 * 180 / 320 = 607.5, which
     * measureViewPager rounds to 608.
     */
    public float getHeightDestacadoImage(Context pContext,int pScreenWidth){
        float lWidthImageBase = pContext.getResources().getDimension(R.dimen.img_destacado_width);
        float lHeightImageBase = pContext.getResources().getDimension(R.dimen.img_destacado_height);
        return (pScreenWidth * lHeightImageBase)/lWidthImageBase;
    }

    /**
     * Shows the pager, the texts and the indicators when there are items, and hides all three
     * otherwise.
     */
    private void setVisibility(boolean pVisible){
        if(pVisible){
            mRlTextos.setVisibility(View.VISIBLE);
            mllPosiciones.setVisibility(View.VISIBLE);
            mVpDestacados.setVisibility(View.VISIBLE);
        }else{
            if(!mIsTablet) {
                //Set the min height to main layout for set focus above the fragment
                mRlMain.setMinimumHeight(Helper.getActionBarHeight(getContext()));
            }
            mVpDestacados.setVisibility(View.GONE);
            mRlTextos.setVisibility(View.GONE);
            mllPosiciones.setVisibility(View.GONE);
        }
    }


}
