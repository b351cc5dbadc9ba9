/*
 * Shows one detail entry of a picture: a position label, a title and, depending on the entry's
 * form type, HTML text, an audio player built on MediaPlayer, or an embedded video player in a
 * WebView. The Detalle and the position text arrive through the arguments Bundle that newInstance
 * builds and onCreate reads. onCreateView finds the views, wires the bounce scroll view and then
 * fills the controls for the chosen type. Pulling the scroll view down past a threshold notifies
 * the listener once and locks scrolling. onPause and onDestroy pause and release the web views,
 * the player and the HTML task, and a static isScrolling flag set by touches stops the audio
 * labels from refreshing while a finger is down.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.lang.ref.WeakReference;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones.TipoTravelling;
import cysator.jallelia.com.secondcanvaslibrary.controls.BounceScrollView;
import cysator.jallelia.com.secondcanvaslibrary.controls.CustomLinkMovementMethod;
import cysator.jallelia.com.secondcanvaslibrary.controls.ObservableScrollView;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.ImageDownloadListener;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailDownloadTask;

/**
 * Fragmento para mostrar el fichado de un detalle dentro del cuadro
 */
public class FichaDetalleFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARG_PARAM_DETALLE = "param_detalle";
    private static final String ARG_PARAM_POSITION_DETALLE = "param_string_position_detalle";
    /**
     * Set only through setListener; every callback checks it for null, so a fragment without a
     * listener simply sends no events.
     */
    private MainInterfaces.OnFichaDetalleFragmentListener mListener;
    private Detalle mDetalle;
    private TextView mTvPosition;
    private TextView mTvTitulo;
    private ConstraintLayout audioPlayerLayout;
    /**
     * Play and pause icons are always given opposite visibilities, so exactly one of them shows
     * the player state.
     */
    ImageView audioPlay;
    ImageView audioPause;
    View mLayPlay;
    TextView audioPosition,audioRemaining;
    SeekBar audioProgress;
    /**
     * Created only for audio entries in configAudioPlayer and released and nulled in onDestroy;
     * the progress loop stops rescheduling itself once this is null.
     */
    private MediaPlayer mAudioPlayer;
    /**
     * Set true in onPrepared and false in onError; start and pause are only called while it is
     * true, because MediaPlayer rejects playback calls before preparation.
     */
    private boolean audioPrepared = false;
    private TextView mTvTexto;
    private RelativeLayout mRlTipoVideo;
    private TextView mTvTextoAdjuntoVideo;
    private WebView mWvVideo;
    private String mTextPositionDetalle;
    /**
     * Kept so onDestroy can cancel a conversion still running.
     */
    private ThreadHtml mThreadHtml;
    /**
     * Used for text entries that have a thumbnail; mWvVideo holds the embedded video player.
     */
    private WebView mWebView;
    private BounceScrollView mScrollView;
    /**
     * Static, so it is shared by every instance; the scroll view's touch listener sets it on
     * ACTION_DOWN and clears it on ACTION_UP, and the audio updater skips label updates while it
     * is true.
     */
    static boolean isScrolling;
    private boolean mIsTablet;
    /**
     * Stored as a negative pixel value because top overscroll reports negative scrollY; a
     * dimension of 120 px gives -120, so scrollY -130 counts as full overscroll.
     */
    private static int MAX_BOUNCE_OVERSCROLL;
    /**
     * The listener is not part of the arguments, so it must be set again on any new instance for
     * callbacks to arrive.
     */
    public void setListener(MainInterfaces.OnFichaDetalleFragmentListener listener) {
        this.mListener = listener;
    }

    public FichaDetalleFragment() {
        // Required empty public constructor
    }

    /**
     * Use instead of the constructor so onCreate finds the detail, stored as a Parcelable, and its
     * position text.
     */
    public static FichaDetalleFragment newInstance(Detalle detalle, String tvPostionDetalle) {
        FichaDetalleFragment fragment = new FichaDetalleFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM_DETALLE, detalle);
        args.putString(ARG_PARAM_POSITION_DETALLE, tvPostionDetalle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only present when the fragment was built through newInstance.
        if (getArguments() != null) {
            mDetalle = getArguments().getParcelable(ARG_PARAM_DETALLE);
            mTextPositionDetalle = getArguments().getString(ARG_PARAM_POSITION_DETALLE);
        }
        // The tablet flag later chooses the image URL and cached file names for the thumbnail.
        mIsTablet = getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared here so a touch state left by another instance does not block audio label
        // updates.
        isScrolling=false;
        View view = inflater.inflate(R.layout.listitem_ficha_detalle, container, false);
        // findViews must run first because configSVMain and fillControls use the fields it sets.
        findViews(view);
        configSVMain();
        fillControls();

        return view;
    }

    private void findViews(View view) {
        mScrollView=(BounceScrollView)view.findViewById(R.id.svMain);
        mTvPosition = (TextView) view.findViewById(R.id.tvPosition);
        // The position and title labels take neither clicks nor focus, so touches on them pass on
        // to the surrounding views.
        mTvPosition.setClickable(false);
        mTvPosition.setFocusable(false);
        mTvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
        mTvTitulo.setClickable(false);
        mTvTitulo.setFocusable(false);
        // Tipo Video
        mRlTipoVideo = (RelativeLayout) view.findViewById(R.id.rlTipoVideo);
        mTvTextoAdjuntoVideo = (TextView) view.findViewById(R.id.tvTextoAdjuntoVideo);
        mWebView = (WebView) view.findViewById(R.id.webView);
        mWvVideo = (WebView) view.findViewById(R.id.videoView);

        mTvTexto= (TextView) view.findViewById(R.id.tvTexto);
        audioPlayerLayout = view.findViewById(R.id.audioPlayerLayout);
        // These are plain views looked up by id and driven by MediaPlayer code in this class.
        audioPlay = view.findViewById(R.id.exo_play);
        audioPause = view.findViewById(R.id.exo_pause);
        mLayPlay=view.findViewById(R.id.layPlay);
        audioPosition =  view.findViewById(R.id.exo_position);
        audioProgress =  view.findViewById(R.id.exo_progress);
        audioRemaining = view.findViewById(R.id.exo_remaining);
    }
    /**
     * Converts a height in CSS pixels into device pixels using the screen density, keeps full
     * screen width and places the web view below the title; height 200 at density 2.0 gives 400
     * px. JavaScript interface calls arrive off the UI thread, so layout changes are posted to it,
     * and the activity and web view are checked again inside the Runnable because the fragment may
     * be gone by then.
     */
    @JavascriptInterface
    public void resize(final float height) {
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if(getActivity()!=null&&mWebView!=null){
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                getResources().getDisplayMetrics().widthPixels, (int)  (height *
                                getResources().getDisplayMetrics().density));
                        params.addRule(RelativeLayout.BELOW, R.id.tvTitulo);
                        mWebView.setLayoutParams(params);
                    }
                }
            });
        }
    }
    /**
     * Registered as "Android" on mWebView in fillControls; the thumbnail HTML built in
     * loadTextHtml calls Android.openViewer() when the image is tapped.
     */
    private class WebAppInterface {
        Activity mContext;
        /** Instantiate the interface and set the context */
        WebAppInterface(Activity c) {
            mContext = c;
        }
        /** Abre el visor con la imagen del detalle */
        @JavascriptInterface
        public void openViewer() {

            // Opens the full content image, not the thumbnail that was tapped.
            Helper.openIntentViewerDetail(mContext,mDetalle.getcURLImagenContent(),null);

        }
    }
    private void configSVMain(){

        // Returning false keeps the scroll view handling the event normally; the listener only
        // records whether a finger is down.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    isScrolling = true;
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                    isScrolling = false;
                return false;
            }
        });
        mScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // Negated because overscroll at the top reports negative scrollY values.
        MAX_BOUNCE_OVERSCROLL = -(int) getResources().getDimension(R.dimen.max_bounce_overscroll);
        mScrollView.setOnScrollViewListener(new ObservableScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
            }
        });

        // Avisa al listener del over scroll superior y, al llegar al máximo,
        // del fin del over scroll (una sola vez)
        mScrollView.setOnBounceScrollViewListener( new BounceScrollView.OnBounceScrollViewListener() {
            // Lives in this listener instance, so the end-of-overscroll callback fires once per
            // view; scrolling is disabled just before the listener is told.
            boolean mIsFinished = false;
            @Override
            public void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                Log.i("overscrolling","scrollY="+scrollY);
                // Only top overscroll is handled; scrollY above zero is ignored.
                if (scrollY < 0) {
                    Log.i("blablabla","isOverScrolling TRUE");
                    // At or beyond the threshold the end event is sent once; between zero and the
                    // threshold every overscroll step is forwarded with all its raw values.
                    if (scrollY <= MAX_BOUNCE_OVERSCROLL) {
                        if (!mIsFinished && mListener != null) {
                            mIsFinished = true;
                            mScrollView.setScrollingEnabled(false);
                            mListener.onDetalleEndOverScroll();
                        }
                    } else if (mListener != null) {
                        mListener.onDetalleOverScroll(deltaX,deltaY,
                                scrollX,
                                scrollY,
                                scrollRangeX,
                                scrollRangeY,
                                maxOverScrollX,
                                maxOverScrollY,
                                isTouchEvent);
                    }
                }
            }
        });
    }
    /**
     * Rellena los controles con los datos del bean
     */
    private void fillControls() {

        // Text entries with a thumbnail render in mWebView with a transparent background,
        // JavaScript and the Android bridge, and hide mTvTexto. Text entries without a thumbnail
        // hide the web view and use mTvTexto. Audio entries keep mTvTexto for their text, and
        // video entries hide both.
        if(mDetalle.getnCodTipoFormHotSpot() == TipoTravelling.Texto){
            if(!TextUtils.isEmpty(mDetalle.getcURLThumbmnailImagenContent())) {
                mWebView.setBackgroundColor(0x00000000);
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
                mTvTexto.setVisibility(View.GONE);
            }
            else{
                mWebView.setVisibility(View.GONE);
            }
        }
        else{
            mWebView.setVisibility(View.GONE);
            if(mDetalle.getnCodTipoFormHotSpot() != TipoTravelling.Audio){
                mTvTexto.setVisibility(View.GONE);
            }
        }
        // See getPositionText for the span layout applied to the position label.
        mTvPosition.setText(getPositionText());
        mTvTitulo.setText(mDetalle.getcTituloHotSpot());


        // A text entry with empty text skips configTexto, so the video and audio layouts keep the
        // visibility they were inflated with.
        if (mDetalle.getnCodTipoFormHotSpot() == TipoTravelling.Texto) {
            if (!TextUtils.isEmpty(mDetalle.getcTextoHotSpot())) {
                configTexto();
            }
        }
        else if (mDetalle.getnCodTipoFormHotSpot() == TipoTravelling.Audio) {
            configAudio();
        }
        else{ // DailyMotion, Vimeo, YouTube
            configVideo(mDetalle.getnCodTipoFormHotSpot());
        }

    }

    /**
     * Without a thumbnail the HTML is parsed in the background into mTvTexto. With one, a
     * text-only page is loaded at once, and loadTextHtml later replaces it with a page that adds
     * the image once the download finishes.
     */
    private void configTexto() {
        mRlTipoVideo.setVisibility(View.GONE);
        audioPlayerLayout.setVisibility(View.GONE);

        if(TextUtils.isEmpty(mDetalle.getcURLThumbmnailImagenContent())) {
            mThreadHtml = new ThreadHtml(mTvTexto);
            mThreadHtml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDetalle.getcTextoHotSpot());
        }
        else if(mWebView!=null){
            // The %s slot receives the detail text as given; the OpenSansLight family is declared
            // by the @font-face style below from the app's assets.
            String trTexto="<td colspan='2' style=\"padding-right: 10px;padding-top: 4px;padding-bottom: 20px;\"><font style='font-size: 13pt; font-family: OpenSansLight' color=\"#ffffff\">%s</font></td>";
            String strHTML = String.format(trTexto,mDetalle.getcTextoHotSpot());

            String fontFace="<style>@font-face {font-family: 'OpenSansLight';src: url('file:///android_asset/fonts/OpenSans/OpenSans-Light.ttf');}</style>";
            String touchimxploit="<head>"+fontFace+"</head><body style=\"background-color: transparent;\" style='margin:0;padding:0;'> <table  ><tr>"+strHTML+"</tr></table  ></body>";

            // An empty base URL and history URL are passed; the font is still referenced with an
            // absolute android_asset path.
            mWebView.loadDataWithBaseURL("", "<html>"+touchimxploit+"</html>", "text/html", "utf-8", "");
            loadTextHtml();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the video web view's timers as well as the view stops its JavaScript playback
        // while the fragment is not visible.
        pauseVideo();
        pauseAudio();
    }
    public void pauseVideo(){
        if(mWvVideo!=null) {
            mWvVideo.onPause();
            mWvVideo.pauseTimers();
        }
    }
    /**
     * The icons are reset to the play state even when nothing was playing or the player was never
     * prepared.
     */
    public void pauseAudio() {
        if (mAudioPlayer != null && audioPrepared && mAudioPlayer.isPlaying())
            mAudioPlayer.pause();
        audioPlay.setVisibility(View.VISIBLE);
        audioPause.setVisibility(View.GONE);
    }
    @Override
    public void onResume() {
        super.onResume();
        resumeVideo();
        resumeAudio();
    }
    public void resumeVideo(){
        if(mWvVideo!=null) {
            mWvVideo.resumeTimers();
            mWvVideo.onResume();
        }
    }
    /**
     * Does nothing, so audio paused in onPause stays paused until the user taps play again.
     */
    private void resumeAudio() {

    }
    @Override
    public void onDestroy() {
        // The link listener is detached so the movement method no longer calls back into this
        // fragment.
        if (mTvTexto != null) {
            CustomLinkMovementMethod movementMethod = (CustomLinkMovementMethod) mTvTexto.getMovementMethod();
            if (movementMethod != null) {
                movementMethod.setOnCustomLinkMovementMethodListener(null);
            }
        }
        // Loading about:blank before destroy stops running content, and nulling the fields lets
        // pending callbacks such as imageDownloaded see the view is gone.
        if (mWvVideo != null) {
            mWvVideo.loadUrl("about:blank");
            mWvVideo.destroy();
            mWvVideo = null;
        }
        if(mWebView!=null){
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
            mWebView=null;
        }
        if (mAudioPlayer!=null) {
            // Nulling the player also ends the one-second update loop on its next tick.
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
        if (mThreadHtml != null){
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the text is
            // not set on a destroyed view.
            mThreadHtml.cancel(true);
        }
        super.onDestroy();
    }


    /**
     * The player is shown and loaded only when Helper reports a connection; the attached text is
     * filled regardless, using FROM_HTML_MODE_LEGACY on Android N and later.
     */
    private void configVideo(TipoTravelling nTipoVideo){
        if (Helper.isConnected(getActivity())) {
            mRlTipoVideo.setVisibility(View.VISIBLE);
            configWebView(nTipoVideo);
        }
        else {
            mRlTipoVideo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mDetalle.getcTextoAdjunto())) {
            Spanned tvText;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tvText = Html.fromHtml(mDetalle.getcTextoAdjunto(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                tvText = Html.fromHtml(mDetalle.getcTextoAdjunto());
            }
            mTvTextoAdjuntoVideo.setText(tvText);
        }

    }

    /**
     * Takes the file name after the last slash, so a/b/pista.mp3 gives pista.mp3, and asks
     * GestorRecursos whether it exists with the third argument false. Only when a local path is
     * found does url hold that path and the player layout become visible; configAudioPlayer is
     * called in both cases. The hotspot text, when present, is parsed in the background into
     * mTvTexto.
     */
    private void configAudio(){
        mRlTipoVideo.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mDetalle.getcUrlAudio())) {
            String url = mDetalle.getcUrlAudio();
            int i = url.lastIndexOf('/');
            url = url.substring(i + 1, url.length());
            if ((GestorRecursos.existsFileInSD(getActivity(), url, false))) {
                String file = GestorRecursos.getPathFile(getActivity(), url, false);
                if (!TextUtils.isEmpty(file)) {
                    url =file;
                    audioPlayerLayout.setVisibility(View.VISIBLE);
                }
            }
            Uri uri= Uri.parse(url);
            configAudioPlayer(uri);

        }
        else{
            audioPlayerLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mDetalle.getcTextoHotSpot())) {
            mThreadHtml = new ThreadHtml(mTvTexto);
            mThreadHtml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDetalle.getcTextoHotSpot());
        }
    }
    private void configAudioPlayer(Uri uri){
        // Shows -00:00 until the first update after preparation.
        audioRemaining.setTextKeepState(String.format("-%02d:%02d", 0, 0));
        audioProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(mAudioPlayer!=null&&fromUser){
                    // The seek bar works in whole seconds while seekTo takes milliseconds, so
                    // progress 75 seeks to 75000 ms. Only user changes seek, so setProgress from
                    // the update loop never causes a seek.
                    mAudioPlayer.seekTo(progress*1000);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        audioPlay.setVisibility(View.VISIBLE);
        audioPause.setVisibility(View.GONE);
        // Taps toggle between pause and start; before preparation neither branch runs and the tap
        // is ignored.
        mLayPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAudioPlayer != null && audioPrepared && mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                    audioPlay.setVisibility(View.VISIBLE);
                    audioPause.setVisibility(View.GONE);
                } else if (mAudioPlayer != null && audioPrepared) {
                    mAudioPlayer.start();
                    audioPlay.setVisibility(View.GONE);
                    audioPause.setVisibility(View.VISIBLE);
                }
            }
        });
        // Play stays disabled until onPrepared enables it.
        audioPlay.setEnabled(false);
        mAudioPlayer = new MediaPlayer();
        mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // setDataSource may throw IOException; it is only logged, the player is then never
            // prepared and audioPrepared stays false, so taps do nothing.
            mAudioPlayer.setDataSource(getActivity(), uri);
            mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // audioPrepared is set before the update loop starts so its first tick already
                    // reads the player.
                    audioPrepared = true;
                    startAudioPlayerThread();
                    // Seek bar maximum in seconds; a duration of 185000 ms gives 185.
                    audioProgress.setMax(mp.getDuration()/1000);
                    mp.setLooping(false);
                    audioPlay.setVisibility(View.VISIBLE);
                    audioPause.setVisibility(View.GONE);
                    audioPlay.setEnabled(true);
                }
            });
            mAudioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    audioPrepared = false;
                    Toast.makeText(getActivity(), "Ha ocurrido un error al cargar el audio", Toast.LENGTH_SHORT).show();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
            // Preparation runs asynchronously; the prepared and error listeners above report the
            // outcome.
            mAudioPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Runs a Runnable on the UI thread that refreshes the seek bar and labels and reposts itself
     * every 1000 ms through a Handler bound to the looper of the calling thread.
     */
    private void startAudioPlayerThread() {
        final Handler mHandler = new Handler();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAudioPlayer != null && audioPrepared) {
                        final int remaining;
                        final int position;
                        final int minutes;

                        // Updates are skipped while a finger is on the scroll view; the loop keeps
                        // running and refreshes once the touch ends.
                        if(!isScrolling){

                            final long currentPos = mAudioPlayer.getCurrentPosition();
                            Log.i("blablabla","run: se actualiza audioProgress");
                            audioProgress.setProgress(mAudioPlayer.getCurrentPosition() / 1000);
                            // An unknown or negative duration is treated as zero, which makes
                            // remaining negative and falls into the zero branch below.
                            long duration = mAudioPlayer.getDuration() > 0 ? mAudioPlayer.getDuration() : 0;
                            // With a duration of 185000 ms and a position of 62500 ms, remaining
                            // is 122 s, shown as -02:02, and the position label shows 01:02.
                            remaining = (int) ((duration - currentPos) / 1000);
                            int seconds;
                            if(remaining>0){
                                minutes = remaining / 60;
                                seconds = remaining % 60;
                            }
                            else {
                                minutes = 0;
                                seconds = 0;

                            }
                            audioRemaining.clearFocus();
                            Log.i("blablabla","run: se actualiza audioremaining");
                            audioRemaining.setTextKeepState(String.format("-%02d:%02d", minutes, seconds));

                            final long currentPositionTime = currentPos / 1000;
                            position = (int) (currentPositionTime / 60);
                            seconds = (int) (currentPositionTime % 60);
                            audioPosition.clearFocus();
                            Log.i("blablabla","run: se actualiza audioposition");
                            audioPosition.setTextKeepState(String.format("%02d:%02d", position, seconds));

                        }
                        else Log.i("blablabla","se evita qeu se actualicen textos");



                }
                // Reposts while the player exists, even when paused or not yet prepared; only
                // onDestroy nulling the player ends it.
                if (mAudioPlayer != null) mHandler.postDelayed(this, 1000);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * The video id comes from the hotspot text; when that is empty nothing is loaded. Types other
     * than the three checked leave the web view blank, and the background has alpha 1 rather than
     * fully transparent.
     */
    private void configWebView(TipoTravelling nTipoVideo) {

        mWvVideo.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWvVideo.setBackgroundColor(Color.argb(1, 0, 0, 0));
        mWvVideo.getSettings().setJavaScriptEnabled(true); // Should support JavaScript in order to play the video
        mWvVideo.setWebChromeClient(new WebChromeClient());
        if (!TextUtils.isEmpty(mDetalle.getcTextoHotSpot())) {
            if (nTipoVideo == TipoTravelling.YouTube) {
                mWvVideo.loadData(getHTMLYoutube(mDetalle.getcTextoHotSpot()), "text/html", "UTF-8");
            }
            else if (nTipoVideo == TipoTravelling.DailyMotion) {
                mWvVideo.loadData(getHTMLDailyMotion(mDetalle.getcTextoHotSpot()), "text/html", "UTF-8");
            }
            else if (nTipoVideo == TipoTravelling.Vimeo) {
                mWvVideo.loadData(getHTMLVimeo(mDetalle.getcTextoHotSpot()), "text/html", "UTF-8");
            }
        }
    }
    /**
     * Devuelve el html para mostrar el video de youtube
     */
    private String getHTMLYoutube(String videoId) {
        // The video id is appended directly to the embed URL, with fs=0 added as a query
        // parameter.
        return "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%;padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"http://www.youtube.com/embed/" + videoId + "?fs=0\" frameborder=\"0\" allowfullscreen autobuffer controls onclick=\"this.play()\">\n" + "</iframe>\n";
    }

    /**
     * Devuelve el html para mostrar el video de dailymotion
     */
    private String getHTMLDailyMotion(String videoid) {
        // %% escapes the percent sign for String.format, giving width and height of 100%.
        return String.format("<iframe frameborder='0' width='100%%' height='100%%' src='http://www.dailymotion.com/embed/video/%1$s'></iframe>", videoid);
    }

    /**
     * Devuelve el html para mostrar el video de vimeo
     */
    private String getHTMLVimeo(String videoid) {
        return String.format("<iframe src='https://player.vimeo.com/video/%1$s' width='100%%' height='100%%' frameborder='0' ></iframe>", videoid);
    }
    /**
     * Devuelve el texto de posición con un span de tamaño relativo en la primera palabra y otro en el resto
     *
     * @return spannable con el texto pasado ya procesado
     */
    private Spannable getPositionText() {

        // Expects a space in the text: the first span covers what precedes the first space and the
        // second the rest, so "3 de 10" gets spans 0..1 and 1..7. Both use a factor of 1, so the
        // text keeps its normal size.
        int indexCharct = mTextPositionDetalle.indexOf(" ");
        Spannable sb = new SpannableString(mTextPositionDetalle);

        sb.setSpan(new RelativeSizeSpan(1f), 0, indexCharct, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(1f), indexCharct, mTextPositionDetalle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sb;
    }
    /**
     * Downloads the thumbnail as a 50 dp square and, on success, rebuilds the page with the text
     * row plus a second row holding the clickable image and the work title. A failed download
     * leaves the text-only page loaded by configTexto, and the web view is checked because
     * onDestroy may already have nulled it.
     */
    public void loadTextHtml(){
        final Context context = mWebView.getContext();
        if(context!=null&&!TextUtils.isEmpty(mDetalle.getcURLThumbmnailImagenContent())){
            final String urlImagenFicha = Helper.makeURLImagen(context, mDetalle
                    .getcURLThumbmnailImagenContent(), mIsTablet);
            final int thumbSize=Helper.dpToPx(context,50);
            ThumbnailDownloadTask.download(context, urlImagenFicha,null,thumbSize,thumbSize,mIsTablet, false, new ImageDownloadListener() {
                @Override
                public void imageDownloadFailed(String url) {

                }

                @Override
                public void imageDownloaded(String url, Bitmap bitmap) {
                    if(mWebView!=null){
                        String trTexto="<td colspan='2' style=\"padding-right: 10px;padding-top: 4px;padding-bottom: 20px;\"><font style='font-size: 13pt; font-family: OpenSansLight' color=\"#ffffff\">%s</font></td>";
                        String strHTML = String.format(trTexto,mDetalle.getcTextoHotSpot());
                        // The image source comes from getURLImagewebView so a locally stored copy
                        // is used when one exists.
                        String tdImage="<td /><img src='%s' width='%d' height='%d' onClick='javascript:Android.openViewer();'/></td>";
                        String strHTMLImage = String.format(tdImage,getURLImagewebView(context,url),thumbSize,thumbSize);

                        String tdTitle="<td valign='top'><font style='font-size: 13pt; font-family: OpenSansLight' color=\"#ffffff\">%s</font></td>";
                        // This row uses getcTitulo, not the hotspot title shown in mTvTitulo.
                        String strHTMLTitle = String.format(tdTitle,mDetalle.getcTitulo());

                        String fontFace="<style>@font-face {font-family: 'OpenSansLight';src: url('file:///android_asset/fonts/OpenSans/OpenSans-Light.ttf');}</style>";
                        String touchimxploit="<head>"+fontFace+"</head><body  style='margin:0;padding:0; background-color: transparent;'> <table  ><tr>"+strHTML+"</tr><tr>"+strHTMLImage+strHTMLTitle+"</tr></table></body>";

                        mWebView.loadDataWithBaseURL("", "<html>"+touchimxploit+"</html>", "text/html", "utf-8", "");
                    }
                }
            });

        }
    }
    /**
     * Looks for the derived file name first in assets, then through existsFileInSD with true, then
     * with false, and returns a file URL for the first hit; if none is found the input URL is
     * returned unchanged.
     */
    private String getURLImagewebView(Context context,String strUrl){
        String fileName=Helper.getFileNameFromURL(context,mIsTablet,strUrl,true);
        if(GestorRecursos.existsFileInAssets(context,fileName)){
            strUrl=String.format("file:///android_asset/%s",fileName);
        }
        else{
            boolean external_cache;
            external_cache= GestorRecursos.existsFileInSD(context,fileName,true);
            if(external_cache)
                strUrl="file://"+GestorRecursos.getPathFile(context,fileName,true);
            else {
                boolean internal_cache;
                internal_cache= GestorRecursos.existsFileInSD(context,fileName,false);
                if(internal_cache)
                    strUrl="file://"+GestorRecursos.getPathFile(context,fileName,false);
            }

        }
        return strUrl;
    }
    /**
     * Para obtener los estilos y el texto en Html
     */
    private class ThreadHtml extends AsyncTask<String,Void,Spanned> {
        /**
         * Held weakly so a running task does not keep the TextView alive after the view is gone.
         */
        private WeakReference<TextView> tvTexto;

        ThreadHtml(TextView text) {
            this.tvTexto = new WeakReference<>(text);
        }
        @Override
        protected Spanned doInBackground(String... params) {
            Spanned spanned;
            // FROM_HTML_MODE_LEGACY is used on Android N and later, and the single-argument form
            // on older versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(params[0], Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(params[0]);
            }
            return spanned;
        }

        @Override
        protected void onPostExecute(Spanned spanned) {
            super.onPostExecute(spanned);
            TextView text = tvTexto.get();
            if (text != null) {
                text.setText(spanned, TextView.BufferType.SPANNABLE);
                // getContext is null once the fragment is detached; the text is still set but its
                // links get no movement method.
                Context mContext = getContext();
                if (mContext != null) {
                    // Link clicks are forwarded to the listener as either a mode change, carrying
                    // this detail, or a related-work code.
                    CustomLinkMovementMethod cmm = new CustomLinkMovementMethod(mContext);
                    cmm.setOnCustomLinkMovementMethodListener(new CustomLinkMovementMethod.OnCustomLinkMovementMethodListener() {
                        @Override
                        public void newModoClicked(int idModoCuadro) {
                            if (mListener != null) {
                                // The integer id from the link is turned into a ModoCuadro value
                                // before being passed on.
                                mListener.onLinkNewModeClicked(Enumeraciones.ModoCuadro.fromValue(idModoCuadro), mDetalle);
                            }
                        }

                        @Override
                        public void obraRelacClicked(String cCodObraRelacionada) {
                            if (mListener != null) {
                                mListener.onLinkObraRelacionada(cCodObraRelacionada);
                            }
                        }
                    });
                    text.setMovementMethod(cmm);
                }
            }
        }
    }

}
