/*
 * Plays one MP3 with play, pause, previous, next and exit buttons and a timeline the user cannot
 * drag, and reports timed Detalle entries to the host activity as playback reaches them.
 * onCreateView builds a fresh MediaPlayer and hands it to GestorRecursos.getMP3, and Play stays
 * disabled until the prepared callback enables it and starts a PlayerThread. That thread polls the
 * position every 250 ms and sends each Detalle once through the listener. Previous and next seek
 * to a Detalle and post a message that HandlerPlayPlayer turns back into playPlayer(false). The
 * buttons only notify the listener; playback itself changes through the public playPlayer,
 * pausePlayer and stopPlayer methods.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;

public class FichaAudioFragment extends Fragment implements MainInterfaces.HandlerPlayCallBack {
    private static final String ARG_PARAM_URLMP3 = "paramUrlMp3";
    private static final String ARG_PARAM_TRAVELLINGS = "paramTravellings";
    private static final int HANDLER_PLAY_WHAT = 1;
    private static String TAG = FichaAudioFragment.class.getName();
    private String mURLMp3;
    /**
     * Written on the UI thread in onCreate and read by PlayerThread, hence volatile; null or empty
     * means no Detalle tracking and hides next/previous.
     */
    private volatile ArrayList<Detalle> mTravellings = null;
    private ImageButton mIbPause;
    private ImageButton mIbPlay;
    private ImageButton mIbNext;
    private ImageButton mIbPrevious;
    private ImageButton mIbExit;

    private SeekBar mTimelinePlayer;
    private MediaPlayer mPlayer;
    private MainInterfaces.OnFichaAudioFragmentListener mListener;
    private PlayerThread mThreadPlayer = null;
    /**
     * True until Play is first pressed and again after stopPlayer, so the next Play press also
     * fires onFichaAudioStart.
     */
    private boolean mIsStopped = true;
    /**
     * Set between onPause and onResume; onPrepared reads it, together with mIsVisible, to decide
     * whether to start playback by itself.
     */
    private boolean mFragmentPaused = false;
    private boolean mIsVisible;
    private RelativeLayout mRlButtons;
    private HandlerPlayPlayer mHandlerPlayPlayer = null;
    /**
     * Moves the timeline to the player's position every 500 ms, and stops rescheduling itself once
     * the player is no longer playing, so the loop dies on pause or completion until playPlayer
     * posts it again.
     */
    private Runnable onEveryHalfSecond = new Runnable() {
        public void run() {
            if(mPlayer != null) {
                if(mPlayer.isPlaying()){
                    mTimelinePlayer.setProgress(mPlayer.getCurrentPosition());
                    mTimelinePlayer.postDelayed(onEveryHalfSecond, 500);
                }
            }
        }
    };

    public FichaAudioFragment() {
        // Required empty public constructor
    }

    /**
     * Carries the MP3 URL and the Detalle list in the arguments Bundle so they survive the
     * fragment being recreated; onCreate reads them back.
     */
    public static FichaAudioFragment newInstance(String urlMp3, ArrayList<Detalle> travellings) {
        FichaAudioFragment fragment = new FichaAudioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_URLMP3, urlMp3);
        args.putParcelableArrayList(ARG_PARAM_TRAVELLINGS, travellings);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mURLMp3 = getArguments().getString(ARG_PARAM_URLMP3);
            mTravellings = getArguments().getParcelableArrayList(ARG_PARAM_TRAVELLINGS);
        }
    }

    /**
     * Takes the file name as the text after the last '/', for example "a/b/track.mp3" gives
     * "track.mp3", and passes it with the full URL and the player to GestorRecursos. An
     * IOException is only logged, so the screen stays with Play shown but disabled.
     */
    private void setUrlMp3(){
        FragmentActivity activity = getActivity();
        if (!TextUtils.isEmpty(mURLMp3)) {
            String mp3Name = mURLMp3.substring(mURLMp3.lastIndexOf('/')+1);
            try {
                GestorRecursos.getMP3(activity, mp3Name, mURLMp3, mPlayer);
            } catch (IOException e) {
                if (e.getMessage() != null && !e.getMessage().isEmpty())
                    Log.e(TAG, e.getMessage(), e);
            }
        }
        mIbPlay.setEnabled(false);
        mIbPlay.setVisibility(View.VISIBLE);
        mIbPause.setVisibility(View.GONE);
    }

    /**
     * Each new view gets a new MediaPlayer, and any earlier one is released first. Order matters:
     * findControls must set the views before configPlayer's callbacks and setUrlMp3 touch them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ficha_audio, container, false);
        findControls(view);
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        configPlayer();
        setUrlMp3();
        return view;
    }

    /**
     * Tells the activity to pause playback when the fragment pauses; the flag also stops a later
     * onPrepared from auto-playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        mFragmentPaused = true;
        if (mListener != null) {
            mListener.onFichaAudioPause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentPaused = false;
    }

    private void findControls(View view) {
        mTimelinePlayer = view.findViewById(R.id.timelinePlayer);
        // Returning true consumes every touch, so the SeekBar only shows progress and cannot be
        // used to seek.
        mTimelinePlayer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mTimelinePlayer.setPadding(0,0,0,0);
        setColorSeekBar();

        mIbPause = view.findViewById(R.id.ibPause);
        mIbPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onFichaAudioPause();
                }
            }
        });
        mIbPlay = view.findViewById(R.id.ibPlay);
        // On the first press after a stop, onFichaAudioStart goes out before onFichaAudioPlay.
        mIbPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIsStopped){
                    if (mListener != null) {
                        mListener.onFichaAudioStart();
                    }
                    mIsStopped = false;
                }
                if (mListener != null) {
                    mListener.onFichaAudioPlay();
                }
            }
        });
        mIbPlay.setEnabled(false);
        mIbNext = view.findViewById(R.id.ibNext);
        mIbPrevious = view.findViewById(R.id.ibPrevious);
        // Next and previous only get handlers when there are Detalle entries; they act only once a
        // PlayerThread exists, which happens after the audio is prepared.
        if(mTravellings != null && !mTravellings.isEmpty()){
            mIbNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mThreadPlayer != null){
                        mThreadPlayer.next();
                    }
                }
            });
            mIbPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mThreadPlayer != null){
                        mThreadPlayer.previous();
                    }
                }
            });
        }else{
            mIbNext.setVisibility(View.GONE);
            mIbPrevious.setVisibility(View.GONE);
        }
        mIbExit = view.findViewById(R.id.ibExit);
        mIbExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onFichaAudioExit();
                }
            }
        });
        mRlButtons = view.findViewById(R.id.rlButtons);
        // The handler keeps weak references to the Play button and to this fragment as callback,
        // so pending delayed resumes from next/previous do not hold them alive.
        mHandlerPlayPlayer = new HandlerPlayPlayer(mIbPlay, this);
        mIbExit.setEnabled(true);
    }

    /**
     * Resumes and also re-sends the Detalle that covers the current position.
     */
    public void playPlayer(){
        playPlayer(true);
    }

    /**
     * Pending resume messages are dropped first so a delayed message from next/previous cannot
     * start playback a second time. With updateDetalle true the current Detalle is re-sent trimmed
     * to the time left; the handler passes false because next/previous already sent it. The
     * timeline loop is first posted one second later.
     */
    @Override
    public void playPlayer(boolean updateDetalle){
        mPlayer.setOnSeekCompleteListener(null);
        if(mHandlerPlayPlayer != null){
            mHandlerPlayPlayer.removeCallbacksAndMessages(null);
        }
        if(mThreadPlayer != null && updateDetalle){
            mThreadPlayer.updateDetalleWithTimePlayer();
        }
        if(mPlayer != null){
            mPlayer.start();
        }
        mIbPlay.setVisibility(View.GONE);
        mIbPause.setVisibility(View.VISIBLE);
        mTimelinePlayer.postDelayed(onEveryHalfSecond, 1000);
    }

    /**
     * Records visibility for onPrepared, which auto-plays only when the fragment is visible and
     * not paused.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            mIsVisible = true;
        }else{
            mIsVisible = false;
        }

    }

    /**
     * Every step is null-checked, so this can run before the view exists or after onDetach.
     * Clearing the seek listener and the handler's messages cancels any resume that a
     * previous/next seek had scheduled.
     */
    public void pausePlayer(){
        if(mPlayer != null){
            mPlayer.setOnSeekCompleteListener(null);
        }
        if (mHandlerPlayPlayer != null) {
            mHandlerPlayPlayer.removeCallbacksAndMessages(null);
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        if(mIbPlay != null){
            mIbPlay.setVisibility(View.VISIBLE);
        }
        if(mIbPause != null) {
            mIbPause.setVisibility(View.GONE);
        }
        if(mTimelinePlayer != null)
            mTimelinePlayer.removeCallbacks(onEveryHalfSecond);
    }

    public void stopPlayer() {
        stopPlayer(false);
    }

    /**
     * The player is paused, not stopped, so it stays prepared and seekTo/start still work. With
     * onRemove false the UI and position go back to zero and a new PlayerThread starts from the
     * first Detalle; onDetach passes true to skip that, since the player is about to be released.
     */
    private void stopPlayer(boolean onRemove) {
        mIsStopped = true;
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        if(mTimelinePlayer != null)
            mTimelinePlayer.removeCallbacks(onEveryHalfSecond);
        if (mThreadPlayer != null) {
            mThreadPlayer.setRunning(false);
        }
        if(!onRemove){
            mIbPlay.setVisibility(View.VISIBLE);
            mIbPause.setVisibility(View.GONE);
            mTimelinePlayer.setProgress(0);
            mPlayer.seekTo(0);
            startAudioTravel(null);
        }
    }

    /**
     * All three callbacks run on the thread that owns the player's event looper and touch the
     * views directly, so the player must be created after findControls.
     */
    private void configPlayer(){
        mPlayer.setLooping(false); // Set looping
        // Duration is known only once prepared, so the timeline maximum and the PlayerThread's end
        // time are set here. When visible and resumed it clicks Play; otherwise it clicks Pause,
        // which only sends onFichaAudioPause to the listener.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mTimelinePlayer.setMax(mPlayer.getDuration());
                mIbPlay.setEnabled(true);
                startAudioTravel(null);

                if(mIsVisible && !mFragmentPaused){
                    mIbPlay.setVisibility(View.VISIBLE);
                    mIbPause.setVisibility(View.GONE);
                    mIbPlay.performClick();
                }else{
                    mIbPlay.setVisibility(View.GONE);
                    mIbPause.setVisibility(View.VISIBLE);
                    mIbPause.performClick();
                }

                mIbExit.setEnabled(true);
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener. Every control except exit is disabled and Detalle polling ends.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mIbPlay.setEnabled(false);
                mIbPlay.setVisibility(View.VISIBLE);
                mIbPause.setVisibility(View.GONE);
                mIbPrevious.setEnabled(false);
                mIbNext.setEnabled(false);
                if (mThreadPlayer != null) {
                    mThreadPlayer.setRunning(false);
                }
                mIbExit.setEnabled(true);
                return true;
            }
        });
        // Only notifies the listener; any reset of position or buttons comes from the activity
        // calling back.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if(mListener != null)
                    mListener.onFichaAudioStop();
            }
        });
    }

    /**
     * Stops the polling thread and pending resumes before releasing the player, and nulls the
     * reference so later null checks see it as gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        stopPlayer(true);
        mPlayer.setOnSeekCompleteListener(null);
        mHandlerPlayPlayer.removeCallbacksAndMessages(null);
        if(mPlayer != null){
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Both onAttach overloads require the host to implement OnFichaAudioFragmentListener and throw
     * RuntimeException otherwise, so the listener is set before any view or player exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnFichaAudioFragmentListener) {
            mListener = (MainInterfaces.OnFichaAudioFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFichaAudioFragmentListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainInterfaces.OnFichaAudioFragmentListener) {
            mListener = (MainInterfaces.OnFichaAudioFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFichaAudioFragmentListener");
        }
    }

    /**
     * Does nothing without Detalle entries. A null index starts tracking at the first entry,
     * otherwise at the given one; the thread stops once the position reaches the duration read
     * here.
     */
    private void startAudioTravel(Integer index){
        if(mTravellings != null && mTravellings.size() > 0){
            if (index == null) {
                mThreadPlayer = new PlayerThread(mPlayer.getDuration());
            }else{
                mThreadPlayer = new PlayerThread(mPlayer.getDuration(), index);
            }
            mThreadPlayer.start();
        }
    }

    /**
     * Tints only the progress layer with the "menucolor" parameter, and mutate keeps the tint from
     * spreading to other views sharing that drawable. A value Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    private void setColorSeekBar() {
        Activity activity = getActivity();
        if (activity != null) {
            String mColor = DBHelper.getParamValue(activity, "menucolor");
            if (!TextUtils.isEmpty(mColor)) {
                LayerDrawable layerDrawable = (LayerDrawable) mTimelinePlayer.getProgressDrawable();
                Drawable drawable = ((ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress)).mutate();
                drawable.setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC);
            }
        }
    }

    /**
     * Hides the button row while leaving the timeline shown.
     */
    public void hideButtonsLessProgress(){
        mRlButtons.setVisibility(View.GONE);
    }

    public void showButtons(){
        mRlButtons.setVisibility(View.VISIBLE);
    }

    /**
     * Follows playback against the Detalle list: mNextTimeToSend is the entry being waited for or
     * shown, mIndexTravelling its index, and mCanSendTravelling makes sure each entry goes to the
     * listener only once. The lock guards this state between the polling thread and the UI-thread
     * next/previous/update calls.
     */
    private class PlayerThread extends Thread {
        private int duration;
        private Detalle mNextTimeToSend = null;
        private boolean mRunning = true;
        private boolean mCanSendTravelling = true;
        private int mIndexTravelling = 0;
        private boolean mforceUpdate = false;
        private final Object lock = new Object();

        PlayerThread(int duration){
            this.duration = duration;
            mNextTimeToSend = mTravellings.get(0);
        }

        PlayerThread(int duration, int index){
            this.duration = duration;
            mNextTimeToSend = mTravellings.get(index);
        }

        /**
         * While the player is paused the loop keeps sleeping without sending anything. It ends
         * when stopped, when the player is released, or when the position reaches the duration.
         */
        @Override
        public void run() {
            do {
                if(isRunning() && mPlayer!=null && mPlayer.isPlaying() ){
                    synchronized (lock) {
                        executeTravelling();
                    }
                }
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                }
            }while(isRunning() && mPlayer!=null && mPlayer.getCurrentPosition() < duration);
        }

        /**
         * For example, an entry at 5000 ms lasting 3000 ms is sent on the first poll at or after
         * 5000 ms, and is replaced by the next entry on the first poll at or after 8000 ms. After
         * the last entry mNextTimeToSend becomes null and nothing more is sent.
         */
        private void executeTravelling(){
            int currentPosition = mPlayer.getCurrentPosition();
            if(mNextTimeToSend != null && (mforceUpdate || currentPosition >= mNextTimeToSend.getnMilisegundo())){
                mforceUpdate = false;
                if(mListener!=null && mCanSendTravelling){
                    mCanSendTravelling = false;
                    mListener.onFichaAudioTravelling(mNextTimeToSend);
                }

                if(currentPosition >= (mNextTimeToSend.getnMilisegundo() + mNextTimeToSend.getnDuracion())){
                    mIndexTravelling++;
                    if (mIndexTravelling < mTravellings.size()) {
                        mNextTimeToSend = mTravellings.get(mIndexTravelling);
                    }else{
                        mNextTimeToSend = null;
                    }
                    mCanSendTravelling = true;
                }
            }
        }

        /**
         * Re-sends the current entry only if the position is inside its window, as a clone trimmed
         * to the time left. For example, start 5000 and duration 3000 at position 6200 gives start
         * 6200 and duration 1800; the list entry itself is not changed.
         */
        private void updateDetalleWithTimePlayer() {
            if(mNextTimeToSend != null){
                synchronized (lock) {
                    if(mPlayer.getCurrentPosition()>= (mNextTimeToSend.getnMilisegundo()) && mPlayer.getCurrentPosition() < (mNextTimeToSend.getnMilisegundo() + mNextTimeToSend.getnDuracion())){
                        Detalle detalle = null;
                        try {
                            detalle = mNextTimeToSend.clone();
                        } catch (CloneNotSupportedException cnse) {
                            cnse.printStackTrace();
                        }
                        if (detalle != null) {
                            detalle.setnDuracion((detalle.getnMilisegundo() + detalle.getnDuracion()) - mPlayer.getCurrentPosition());
                            detalle.setnMilisegundo(mPlayer.getCurrentPosition());
                            mListener.onFichaAudioTravelling(detalle);
                        }
                    }
                }
            }
        }

        private boolean isRunning() {
            synchronized (lock) {
                return mRunning;
            }
        }

        private void setRunning(boolean running) {
            synchronized (lock) {
                mRunning = running;
            }
        }

        /**
         * Does nothing on the last entry. It pauses, then picks the first entry that starts after
         * the current position, or the last entry if none does. For example, starts 0, 10000,
         * 20000 at position 12000 pick index 2.
         */
        private void next() {
            synchronized (lock) {
                if(mIndexTravelling < mTravellings.size()-1){
                    if(mListener != null){
                        mListener.onFichaNextAudioTravelling();
                    }
                    pausePlayer();
                    int index = -1;
                    int currenTime = mPlayer.getCurrentPosition();
                    for (int i = 0; i < mTravellings.size(); i++) {
                        if(currenTime < mTravellings.get(i).getnMilisegundo()){
                            index = i;
                            break;
                        }
                    }
                    if(index < 0){
                        mIndexTravelling = mTravellings.size()-1;
                        mNextTimeToSend = mTravellings.get(mIndexTravelling);
                        try {
                            Detalle detalle = mNextTimeToSend.clone();
                            // The listener gets a one-second copy, and the player seeks to one
                            // second before the entry's end, clamped at 0. For example, start
                            // 20000 and duration 4000 seek to 23000. Playback resumes 1.5 s after
                            // the seek completes.
                            detalle.setnDuracion(1000);
                            mListener.onFichaAudioTravelling(detalle);
                            mPlayer.seekTo(Math.max(mNextTimeToSend.getnMilisegundo() + mNextTimeToSend.getnDuracion() - 1000, 0));
                            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(MediaPlayer mp) {
                                    // The seek listener removes itself so unrelated later seeks do
                                    // not post another resume.
                                    mPlayer.setOnSeekCompleteListener(null);
                                    Message msg = mHandlerPlayPlayer.obtainMessage();
                                    msg.what = HANDLER_PLAY_WHAT;
                                    mHandlerPlayPlayer.sendMessageDelayed(msg, 1500);
                                }
                            });
                        } catch (CloneNotSupportedException cnse) {
                            cnse.printStackTrace();
                        }
                    }else{
                        if(mListener != null){
                            try {
                                mIndexTravelling = index;
                                mNextTimeToSend = mTravellings.get(mIndexTravelling);
                                Detalle detalle = mNextTimeToSend.clone();
                                detalle.setnDuracion(1000);
                                mListener.onFichaAudioTravelling(detalle);
                                mPlayer.seekTo(Math.max(mNextTimeToSend.getnMilisegundo() + mNextTimeToSend.getnDuracion() - 1000, 0));
                                mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                    @Override
                                    public void onSeekComplete(MediaPlayer mp) {
                                        mPlayer.setOnSeekCompleteListener(null);
                                        Message msg = mHandlerPlayPlayer.obtainMessage();
                                        msg.what = HANDLER_PLAY_WHAT;
                                        mHandlerPlayPlayer.sendMessageDelayed(msg, 1500);
                                    }
                                });
                            } catch (CloneNotSupportedException cnse) {
                                cnse.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Pauses, then chooses the entry before the one the position is in. For example, starts 0,
         * 10000, 20000 at position 12000 set index to 0 at i=1 and break at i=2, so entry 0 is
         * used.
         */
        public void previous() {
            synchronized (lock) {
                if(mListener != null){
                    mListener.onFichaPreviousAudioTravelling();
                }
                pausePlayer();
                int index = -1;
                int currenTime = mPlayer.getCurrentPosition();
                for (int i = 0; i < mTravellings.size(); i++) {
                    if(currenTime >= mTravellings.get(i).getnMilisegundo()){
                        index = i-1;
                    }else{
                        break;
                    }
                }
                // Inside the first entry, or before any entry, it restarts from zero:
                // onFichaAudioStart fires, the first entry is re-armed for sending, and playback
                // resumes as soon as the seek completes, without the 1.5 s delay.
                if(index < 0){
                    if(mListener != null)
                        mListener.onFichaAudioStart();
                    mIndexTravelling = 0;
                    mNextTimeToSend = mTravellings.get(0);
                    mPlayer.seekTo(0);
                    mCanSendTravelling = true;
                    mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            mPlayer.setOnSeekCompleteListener(null);
                            Message msg = mHandlerPlayPlayer.obtainMessage();
                            msg.what = HANDLER_PLAY_WHAT;
                            mHandlerPlayPlayer.sendMessage(msg);
                        }
                    });
                }else{
                    // Same jump as in next: a one-second copy is sent, the player seeks to one
                    // second before that entry's end, and playback resumes 1.5 s after the seek.
                    if(mListener != null){
                        try {
                            mIndexTravelling = index;
                            mNextTimeToSend = mTravellings.get(mIndexTravelling);
                            Detalle detalle = mNextTimeToSend.clone();
                            detalle.setnDuracion(1000);
                            mListener.onFichaAudioTravelling(detalle);
                            mPlayer.seekTo(Math.max(mNextTimeToSend.getnMilisegundo() + mNextTimeToSend.getnDuracion() - 1000, 0));
                            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                @Override
                                public void onSeekComplete(MediaPlayer mp) {
                                    mPlayer.setOnSeekCompleteListener(null);
                                    Message msg = mHandlerPlayPlayer.obtainMessage();
                                    msg.what = HANDLER_PLAY_WHAT;
                                    mHandlerPlayPlayer.sendMessageDelayed(msg, 1500);
                                }
                            });
                        } catch (CloneNotSupportedException cnse) {
                            cnse.printStackTrace();
                        }
                    }
                }

            }
        }
    }

    /**
     * Static with weak references so queued messages never keep the fragment alive. Created
     * without a Looper, it uses the thread that builds it, which is the UI thread in findControls.
     */
    private static class HandlerPlayPlayer extends Handler{
        private final WeakReference<ImageButton> ibPlay;
        private final WeakReference<MainInterfaces.HandlerPlayCallBack> callBack;

        HandlerPlayPlayer(ImageButton ibPlay, MainInterfaces.HandlerPlayCallBack callBack){
            this.ibPlay = new WeakReference<>(ibPlay);
            this.callBack = new WeakReference<>(callBack);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLER_PLAY_WHAT:
                    ImageButton ib = ibPlay.get();
                    MainInterfaces.HandlerPlayCallBack c = callBack.get();
                    if (ib != null && c != null) {
                        // Play is visible only while paused, so a resume is skipped if playback
                        // already restarted. playPlayer(false) skips re-sending the Detalle, since
                        // next/previous already sent it.
                        if(ib.getVisibility() == View.VISIBLE){
                            c.playPlayer(false);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
