/*
 * Shows an artwork's detail panel from the InfoFicha passed as an argument: author, title, a
 * characteristics line, an HTML description parsed off the UI thread, and optional collapsible
 * sections for related items, videos, sign guides, links, social hashtag and location. onCreate
 * reads the data and the tablet flag. onCreateView sizes the root, binds controls and wires
 * scrolling, then fills them. On phones the scroll offset drives the host listener: pulling past
 * the bounce limit ends the panel, and crossing the header height toggles mIshigher. On tablets a
 * left-to-right swipe notifies the host. The host activity must implement OnInfoFragmentListener.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.InfoFicha;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.controls.BounceScrollView;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoBase;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoLinks;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoRelacionados;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoSignoGuias;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoSocial;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoUbicacion;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoVideos;
import cysator.jallelia.com.secondcanvaslibrary.controls.ObservableScrollView;
import cysator.jallelia.com.secondcanvaslibrary.controls.OnSwipeGestureListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Fragment que mostrara la ventana con informacion de la obra.
 */
public class FichaInfoFragment extends Fragment {
    /**
     * Negative pixel offset at or below which a phone scroll counts as pulled past the bounce
     * limit; set in configScrollView and, being static, shared by every instance.
     */
    private static int MAX_BOUNCE_OVERSCROLL;

    /**
     * Bundle key under which newInstance stores the InfoFicha and onCreate reads it back.
     */
    private static final String ARG_PARAM_INFOFICHA = "infoFicha_param";

    /**
     * Read in onCreate and passed by onCreateView to fillControls, which dereferences it, so the
     * fragment needs a non-null InfoFicha supplied through newInstance.
     */
    private InfoFicha mInfoObra;
    /**
     * Public so the host can assign it; every call from the animator listeners is null-checked, so
     * leaving it unset only silences the notifications.
     */
    public CallBack mCallBack;

    private View mVMain, mSepInf;
    private TextView mTvAutor, mTvObra, mTvCaracteristica, mTvDescripcion;
    private DetailInfoLinks mCtrlLinks;
    private DetailInfoSocial mCtrlSocial;
    private DetailInfoSignoGuias mCtrlSignoGuias;
    private DetailInfoVideos mCtrlVideos;
    private DetailInfoRelacionados mCtrlRelacionados;
    /**
     * Host activity, assigned in onAttach, which throws unless the context implements the
     * interface.
     */
    private MainInterfaces.OnInfoFragmentListener mListener;
    private DetailInfoUbicacion mCtrlUbicacion;
    private BounceScrollView mSvMain;
    /**
     * Read from the isTablet boolean resource; selects animations, overscroll mode, touch handling
     * and the root width.
     */
    private boolean mIsTablet;
    /**
     * Kept so onDestroy can cancel a description parse that is still pending.
     */
    private ThreadHtml mThreadHtml;
    /**
     * True while the scroll offset is between the bounce limit and the header height; the host is
     * told only when it flips, not on every scroll event.
     */
    private boolean mIshigher = false;
    /**
     * Gates the phone scroll listener: endOverScroll clears it so the overscroll is reported once,
     * and initScroll sets it again.
     */
    private boolean mCanScroll = true;
    private DetailInfoBase.OnDetailInfoBaseListener mOnDetailInfoBaseListener;
    /**
     * Starts false, so the first expansion end (the related section, expanded in drawRelacionados)
     * does not scroll, while later expansion ends scroll 50 dp further; drawRelacionados sets it
     * directly when there are no related items.
     */
    private boolean mIsRelacionadosExpanded = false;

    /**
     * Slides in right-to-left and out left-to-right on tablets, and in bottom-to-top and out
     * top-to-bottom on phones. When transit is neither open nor close, only the enter slide
     * reports to mCallBack; for open or close transits only the exit slide does.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;
        if (transit != FragmentTransaction.TRANSIT_FRAGMENT_OPEN && transit != FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter) {
                if (mIsTablet) {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_right_left_in);
                } else {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_bottom_top_in);
                }

                // Brackets the enter slide with start and stop notifications; cancel and repeat
                // are ignored.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (mCallBack != null) {
                            mCallBack.onAnimationStarted();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mCallBack != null) {
                            mCallBack.onAnimationStopped();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                if (mIsTablet) {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_left_right_out);
                } else {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_top_bottom_out);
                }
            }
        } else {
            if (enter) {
                if (mIsTablet) {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_right_left_in);
                } else {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_bottom_top_in);
                }
            } else {
                if (mIsTablet) {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_left_right_out);
                } else {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_top_bottom_out);
                }
                // For open and close transits the exit slide carries the notifications instead.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (mCallBack != null) {
                            mCallBack.onAnimationStarted();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mCallBack != null) {
                            mCallBack.onAnimationStopped();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }
        return animator;
    }

    /**
     * Implemented by whoever sets mCallBack; one call as a listened-to slide begins and one as it
     * ends.
     */
    public interface CallBack {
        void onAnimationStarted();

        void onAnimationStopped();
    }

    public FichaInfoFragment() {
        // Required empty public constructor
    }

    /**
     * @param infoFicha Parametros para mostrar en la info.
     * @return A new instance of fragment FichaInfoFragment.
     */
    public static FichaInfoFragment newInstance(InfoFicha infoFicha) {
        // The data goes into the arguments because the framework rebuilds fragments through the
        // empty constructor and restores only the arguments.
        FichaInfoFragment fragment = new FichaInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_INFOFICHA, infoFicha);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mInfoObra stays null.
        if (getArguments() != null) {
            mInfoObra = getArguments().getParcelable(ARG_PARAM_INFOFICHA);
        }
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Binds every view field and builds the shared section listener. It then hides the bottom
     * separator and sets the overscroll mode before configuring the scroll handling. It must run
     * before fillControls, which writes into these fields.
     */
    private void findControls(View view) {
        final Context _context = getActivity();

        mVMain = view.findViewById(R.id.vMain);
        mTvAutor = (TextView) view.findViewById(R.id.tvAutor);
        mTvObra = (TextView) view.findViewById(R.id.tvObra);
        mTvCaracteristica = (TextView) view.findViewById(R.id.tvCaracteristica);
        mTvDescripcion = (TextView) view.findViewById(R.id.tvDescripcion);
        mOnDetailInfoBaseListener = new DetailInfoBase.OnDetailInfoBaseListener() {
            @Override
            public void onEndExpand() {
                if (mIsRelacionadosExpanded) {
                    // Scrolls 50 dp further so the newly opened section content moves into view.
                    mSvMain.smoothScrollBy(0, Helper.dpToPx(getActivity(), 50));
                }
                mIsRelacionadosExpanded = true;
            }

            @Override
            public void onEndCollapse() {

            }
        };
        mSvMain = (BounceScrollView) view.findViewById(R.id.svMain);
        mCtrlUbicacion = (DetailInfoUbicacion) view.findViewById(R.id.ctrlUbicacion);
        mCtrlRelacionados = (DetailInfoRelacionados) view.findViewById(R.id.ctrlRelacionados);
        mCtrlVideos = (DetailInfoVideos) view.findViewById(R.id.ctrlVideos);
        mCtrlSignoGuias = (DetailInfoSignoGuias) view.findViewById(R.id.ctrlSignoGuias);
        mCtrlLinks = (DetailInfoLinks) view.findViewById(R.id.ctrlLinks);
        mCtrlSocial = (DetailInfoSocial) view.findViewById(R.id.ctrlSocial);
        mSepInf = view.findViewById(R.id.sepInf);

        // Hidden by default; fillControls shows it only when at least one optional section is
        // drawn.
        mSepInf.setVisibility(View.GONE);
        if (!mIsTablet) {
            // Phones need overscroll so the pull gesture can reach MAX_BOUNCE_OVERSCROLL; tablets
            // disable it.
            mSvMain.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else {
            mSvMain.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        configScrollView(view, _context, mSvMain);
    }

    private void configScrollView(View view, Context _context, final BounceScrollView sSvMain) {
        if (!mIsTablet) {
            // Negated, so a dimension of 80 px gives -80, and any scroll top of -80 or less ends
            // the panel.
            MAX_BOUNCE_OVERSCROLL = -(int) getResources().getDimension(R.dimen.max_bounce_overscroll);
            final View _vwCabecera = view.findViewById(R.id.vwCabecera);
            if (_vwCabecera != null) {
                // Header touches are forwarded to the host. While a finger is down, the scroll
                // view's parents are asked not to intercept, and that request is released on up or
                // cancel. The listener returns true, so the header consumes its events even with
                // no listener.
                _vwCabecera.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mListener != null) {
                            mListener.onTouchInfoHeader(event);
                            int action = event.getAction();
                            // Masking drops the pointer-index bits before comparing the action.
                            switch (action & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_DOWN:
                                    sSvMain.requestDisallowInterceptTouchEvent(true);
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    sSvMain.requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                        }
                        return true;
                    }
                });
            }
            sSvMain.setOnScrollViewListener(new ObservableScrollView.OnScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableScrollView v, int l, int t, int oldl, int oldt) {
                    if (mCanScroll) {
                        // Three bands, taking a limit of -80 and a header 300 px tall: t = -90
                        // ends the panel. t = 320 reports false once, on leaving the middle band.
                        // t = 100 reports true once, on entering it.
                        if (t <= MAX_BOUNCE_OVERSCROLL) {
                            endOverScroll();
                        } else if (t >= _vwCabecera.getHeight()) {
                            if (mIshigher) {
                                Log.d("Scrollll", "onScrollChanged: >=higher");
                                addTopMarginToMain(true);
                                mIshigher = false;
                                if (mListener != null) {
                                    mListener.OnScrollHigherChange(mIshigher);
                                }
                            }
                        } else {
                            if (!mIshigher) {
                                Log.d("Scrollll", "onScrollChanged: < no higher");
                                addTopMarginToMain(false);
                                mIshigher = true;
                                if (mListener != null) {
                                    mListener.OnScrollHigherChange(mIshigher);
                                }
                            }
                        }
                    }
                }

            });
        } else {
            // On tablets the swipe detector reports only a left-to-right swipe to the host.
            final OnSwipeGestureListener _gestureListener = new OnSwipeGestureListener() {
                @Override
                public void onLeftToRightSwipe(View view) {
                    super.onLeftToRightSwipe(view);

                    if (mListener != null) {
                        mListener.OnInfoEndSwipeLeftScroll();
                    }
                }

            };

            // Each touch on the main view goes to the swipe detector first and is then
            // re-dispatched to the scroll view, whose result is returned so scrolling keeps
            // working.
            mVMain.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    _gestureListener.onTouch(view, motionEvent);
                    return sSvMain.dispatchTouchEvent(motionEvent);

                }
            });
        }
    }

    private void addTopMarginToMain(boolean isAdd) {
    }

    /**
     * Notifies the host and disables the scroll listener until initScroll; mListener must already
     * be attached.
     */
    public void endOverScroll() {
        mListener.OnInfoEndOverScroll();
        mCanScroll = false;
    }

    /**
     * Closes the panel from code. Phones first smooth-scroll back to the top, and on both kinds of
     * device endOverScroll runs 100 ms later.
     */
    public void sendOverScroll() {

        if (!mIsTablet) {
            mSvMain.smoothScrollTo(0, 0);
        }
        mSvMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                endOverScroll();
            }
        }, 100);
    }

    /**
     * Prepares a phone panel for showing again. It hides the scroll view while it returns to the
     * top and re-enables the scroll listener, then reveals the view after 200 ms. Tablets are left
     * unchanged.
     */
    public void initScroll() {
        if (!mIsTablet) {
            mSvMain.setVisibility(View.INVISIBLE);
            mSvMain.smoothScrollTo(0, 0);
            mCanScroll = true;
            mSvMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSvMain.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View _view = inflater.inflate(R.layout.fragment_ficha_info, container, false);
        // The order matters: the width is set first (tablets only), then controls are bound and
        // scrolling configured, then the data is written into the bound views.
        setWidthDimension(_view);

        findControls(_view);

        fillControls(mInfoObra);

        return _view;
    }

    private void fillControls(InfoFicha _infoFicha) {
        // The author is upper-cased in the default locale; if it is empty, the layout's text
        // stays.
        if (!TextUtils.isEmpty(_infoFicha.getcNomAutor())) {
            mTvAutor.setText(_infoFicha.getcNomAutor().toUpperCase(Locale.getDefault()));
        }

        mTvObra.setText(_infoFicha.getcNomObra());
        // Each non-empty item among chronology, technique and measures is followed by ". ", so
        // "1656", "Oil on canvas" and empty measures give "1656. Oil on canvas. ", and all empty
        // gives an empty line.
        StringBuilder _sb = new StringBuilder();
        if (!TextUtils.isEmpty(_infoFicha.getcCronologia())) {
            _sb.append(_infoFicha.getcCronologia()).append(". ");
        }
        if (!TextUtils.isEmpty(_infoFicha.getcNomTecnica())) {
            _sb.append(_infoFicha.getcNomTecnica()).append(". ");
        }
        if (!TextUtils.isEmpty(_infoFicha.getcMedidas())) {
            _sb.append(_infoFicha.getcMedidas()).append(". ");
        }
        mTvCaracteristica.setText(_sb.toString());

        drawDescripcion(_infoFicha.getcDescripcion());
        // Each draw call sits left of the ||, so every section is drawn even after one succeeds,
        // and _drawed ends true if any section was shown.
        boolean _drawed = drawRelacionados(_infoFicha.getRelacionados());
        _drawed = drawVideos(_infoFicha.getVideos()) || _drawed;
        _drawed = drawSignoGuias(_infoFicha.getSignoGuias()) || _drawed;
        _drawed = drawLinks(_infoFicha.getLinks()) || _drawed;
        _drawed = drawSocial(_infoFicha.getcTwitterHashtag()) || _drawed;
        _drawed = drawUbicacion(_infoFicha.getcLocalizacionTexto(), _infoFicha.getnCodMapa()) || _drawed;

        mSepInf.setVisibility(_drawed ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses HTML on a pool thread, then sets the result as spannable text, links web URLs and
     * enables tapping them. The static class with a weak reference keeps a pending task from
     * holding the view, and the result is dropped if the view is gone.
     */
    private static class ThreadHtml extends AsyncTask<String, Void, Spanned> {
        private WeakReference<TextView> tvTexto;

        ThreadHtml(TextView tvText) {
            tvTexto = new WeakReference<>(tvText);
        }

        @Override
        protected Spanned doInBackground(String... params) {
            // Only the first argument is parsed.
            return Helper.fromHtml(params[0]);
        }

        @Override
        protected void onPostExecute(Spanned spanned) {
            super.onPostExecute(spanned);

            TextView tvText = tvTexto.get();
            if (tvText != null) {
                tvText.setText(spanned, TextView.BufferType.SPANNABLE);
                Linkify.addLinks(tvText, Linkify.WEB_URLS);
                // A LinkMovementMethod is needed for the link spans to respond to taps.
                tvText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * With a null or empty description no task is started, and the text view keeps its layout
     * text.
     */
    private void drawDescripcion(String _descripcion) {
        if (!TextUtils.isEmpty(_descripcion)) {
            mThreadHtml = new ThreadHtml(mTvDescripcion);
            // THREAD_POOL_EXECUTOR runs the parse in parallel instead of queuing it behind other
            // AsyncTasks on the default serial executor.
            mThreadHtml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _descripcion);
        }
    }

    /**
     * The section is shown only when the text is non-empty. A space is prepended and the whole
     * string upper-cased, so "room 12" becomes " ROOM 12". That string and the map code go to the
     * control, which starts collapsed.
     */
    private boolean drawUbicacion(String _texto, Integer _nCodMapa) {
        if (!TextUtils.isEmpty(_texto)) {
            // ctrlUbicacion drawing
            mCtrlUbicacion.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlUbicacion.setVisibility(View.VISIBLE);
            mCtrlUbicacion.setTitle(getResources().getString(R.string.Localizacion).toUpperCase());
            String _infoUbicacion = "";
            if (!TextUtils.isEmpty(_texto)) {
                if (!TextUtils.isEmpty(_texto)) {
                    _infoUbicacion += " ";
                }
                _infoUbicacion = _infoUbicacion.concat(_texto).toUpperCase();
            }
            mCtrlUbicacion.setUbicacion(_infoUbicacion, _nCodMapa);
            mCtrlUbicacion.collapse();

            return true;
        }
        mCtrlUbicacion.setVisibility(View.GONE);
        return false;
    }

    /**
     * The list must be non-null, since size() is called on it. Related items are the only section
     * opened expanded, and the end of that expansion sets mIsRelacionadosExpanded through the
     * shared listener.
     */
    private boolean drawRelacionados(List<Relacionado> _lstRelacionados) {
        if (_lstRelacionados.size() > 0) {
            mCtrlRelacionados.setVisibility(View.VISIBLE);
            mCtrlRelacionados.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlRelacionados.setTitle(getResources().getString(R.string.Otros).toUpperCase());
            mCtrlRelacionados.setRelacionados(_lstRelacionados);
            mCtrlRelacionados.expand();

            return true;
        } else {
            // No existen relacionados, por lo tanto, no se esperara el final de su expansion.
            mIsRelacionadosExpanded = true;
        }
        mCtrlRelacionados.setVisibility(View.GONE);
        return false;
    }

    /**
     * Videos start collapsed; a null list would fail on size().
     */
    private boolean drawVideos(List<EnlaceFicha> _videos) {
        if (_videos.size() > 0) {
            mCtrlVideos.setVisibility(View.VISIBLE);
            mCtrlVideos.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlVideos.setTitle(getResources().getString(R.string.Videos).toUpperCase());
            mCtrlVideos.setVideos(_videos);
            mCtrlVideos.collapse();
            return true;
        }
        mCtrlVideos.setVisibility(View.GONE);
        return false;
    }

    /**
     * Same pattern as videos, titled with the audio guides string.
     */
    private boolean drawSignoGuias(List<EnlaceFicha> _signoGuias) {
        if (_signoGuias.size() > 0) {
            mCtrlSignoGuias.setVisibility(View.VISIBLE);
            mCtrlSignoGuias.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlSignoGuias.setTitle(getResources().getString(R.string.AudioGuias).toUpperCase());
            mCtrlSignoGuias.setSignoGuias(_signoGuias);
            mCtrlSignoGuias.collapse();

            return true;
        }
        mCtrlSignoGuias.setVisibility(View.GONE);
        return false;
    }

    /**
     * Same pattern for external links, which start collapsed.
     */
    private boolean drawLinks(List<EnlaceFicha> _links) {
        if (_links.size() > 0) {
            mCtrlLinks.setVisibility(View.VISIBLE);
            mCtrlLinks.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlLinks.setTitle(getResources().getString(R.string.Enlaces).toUpperCase());
            mCtrlLinks.setLinks(_links);
            mCtrlLinks.collapse();

            return true;
        }
        mCtrlLinks.setVisibility(View.GONE);
        return false;
    }

    /**
     * Shown only for a non-empty hashtag, collapsed.
     */
    private boolean drawSocial(String _twitterHashTag) {
        if (!TextUtils.isEmpty(_twitterHashTag)) {
            mCtrlSocial.setVisibility(View.VISIBLE);
            mCtrlSocial.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);
            mCtrlSocial.setTitle(getResources().getString(R.string.Social).toUpperCase());
            mCtrlSocial.setHashTag(_twitterHashTag);
            mCtrlSocial.collapse();
            return true;
        }
        mCtrlSocial.setVisibility(View.GONE);
        return false;
    }

    /**
     * Rejects any host that does not implement the listener by throwing a RuntimeException, so
     * mListener is set whenever the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnInfoFragmentListener) {
            mListener = (MainInterfaces.OnInfoFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInfoFragmentListener");
        }
    }

    /**
     * Older overload with the same check; where both overloads run, the same object is assigned
     * twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainInterfaces.OnInfoFragmentListener) {
            mListener = (MainInterfaces.OnInfoFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnInfoFragmentListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) stops a pending parse; AsyncTask does not call onPostExecute for a
        // cancelled task.
        if (mThreadHtml != null) {
            mThreadHtml.cancel(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Tablets only: the root width comes from Helper. The cast requires the inflated root to carry
     * FrameLayout.LayoutParams, which are generated by the container passed to inflate.
     */
    private void setWidthDimension(View view) {
        if (mIsTablet) {
            FrameLayout.LayoutParams _params = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (view.getContext() != null) {
                _params.width = Helper.getWidthFichaInfoWidth(view.getContext());
            }
            view.setLayoutParams(_params);
        }
    }
}
