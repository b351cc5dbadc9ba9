/*
 * Builds a row of four image buttons (audio, details, info and viewing modes) from a
 * BotoneraConfig, an array of Storytelling items and an audio URL passed as arguments, and
 * forwards presses to the host activity's OnBotoneraFichaFragmentListener. onCreate unpacks the
 * arguments, and onCreateView hides or wires each button. The details and modes buttons open small
 * untitled dialogs that positionDialog places above the pressed button. The current viewing mode
 * and the last chosen multi-storytelling code are kept in fields, so each newly built dialog marks
 * the previous choice again. Button enabled and selected states are set around clicks and reset by
 * the dialogs' dismiss and cancel listeners, while enter and exit fades report their start and end
 * through CallBack.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.BotoneraConfig;
import cysator.jallelia.com.secondcanvaslibrary.beans.Storytelling;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.controls.ViewItemModeBase;
import cysator.jallelia.com.secondcanvaslibrary.controls.ViewItemModeBottom;
import cysator.jallelia.com.secondcanvaslibrary.controls.ViewItemModeMedium;
import cysator.jallelia.com.secondcanvaslibrary.controls.ViewItemModeTop;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Use the {@link FichaBotoneraFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 */
public class FichaBotoneraFragment extends Fragment {

    /**
     * Notified when the fades set up in onCreateAnimator start and finish. Only the exit fade on a
     * closing transit and the enter fade on any other transit report; cancel and repeat events are
     * ignored.
     */
    public interface CallBack {
        void onAnimationStarted();
        void onAnimationStopped();
    }

    /**
     * Assigned from outside and may stay null, in which case animation events are dropped.
     */
    public CallBack mCallBack;

    // the fragment initialization parameters
    private static final String ARG_PARAM_CONFIG = "config_param";
    /**
     * Together with ARG_PARAM_CONFIG, these are the bundle keys that newInstance writes and
     * onCreate reads back, so both sides must use the same constants.
     */
    private static final String ARG_PARAM_STORYTELLINGS = "storytelling_param";
    private static final String ARG_PARAM_URLAUDIO = "urlAudio_param";

    /**
     * Filled only in onCreate from the arguments. mConfig must be non-null by onCreateView,
     * because every config method reads it without a null check.
     */
    private BotoneraConfig mConfig;
    private Storytelling[] mStoryTellings;
    private String mURLAudio;

    private MainInterfaces.OnBotoneraFichaFragmentListener mListener;
    /**
     * mIbAudio and mIbDetails are assigned only when their containers stay visible, so they can be
     * null and every use checks them. mIbInfo and mIbModes are always looked up and used without
     * checks.
     */
    private ImageButton mIbAudio, mIbDetails, mIbInfo, mIbModes;
    /**
     * The mode that the modes dialog marks as chosen when it opens; changed by selectMode and
     * setMode.
     */
    private Enumeraciones.ModoCuadro mModoActual = Enumeraciones.ModoCuadro.Normal;
    /**
     * Kept so that onHiddenChanged can dismiss whichever dialog is open; each click on the
     * matching button replaces it with a newly built dialog.
     */
    private Dialog mDialogDetails, mDialogModes;
    /**
     * Code of the last storytelling picked in the multi-storytelling dialog. It is null until the
     * first pick, and afterwards it is used to mark that row again when the dialog is rebuilt.
     */
    private Integer mMultiStorytellingActual = null;

    public FichaBotoneraFragment() {
        // Required empty public constructor
    }

    /**
     * Every transition gets a fade: fade_in when entering and fade_out when leaving. A listener is
     * attached only when leaving on TRANSIT_FRAGMENT_CLOSE and when entering on any other transit,
     * so the other two cases fade silently. nextAnim is not consulted.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        Animator animator;

        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter) {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in);
            } else {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out);

                // mCallBack is read when each event fires, so a CallBack set after this method ran
                // still receives the events.
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                        if (mCallBack != null) {
                            mCallBack.onAnimationStarted();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mCallBack != null) {
                            mCallBack.onAnimationStopped();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        } else {
            if (enter) {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in);

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (mCallBack != null) {
                            mCallBack.onAnimationStarted();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (mCallBack != null) {
                            mCallBack.onAnimationStopped();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            } else {
                animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out);
            }
        }

        return animator;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param config Configuración de Botonera
     * @param urlAudio URL Audio
     * @return A new instance of fragment FichaBotoneraFragment.
     */
    public static FichaBotoneraFragment newInstance(BotoneraConfig config, Storytelling[] storytellings, String urlAudio) {
        // Stores the three values in the fragment arguments, which the framework keeps when it
        // recreates the fragment. storytellings and urlAudio may be null, but config must not be,
        // because onCreateView dereferences it.
        FichaBotoneraFragment fragment = new FichaBotoneraFragment();
        Bundle _args = new Bundle();
        _args.putParcelable(ARG_PARAM_CONFIG, config);
        _args.putParcelableArray(ARG_PARAM_STORYTELLINGS, storytellings);
        _args.putString(ARG_PARAM_URLAUDIO, urlAudio);
        fragment.setArguments(_args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mConfig = getArguments().getParcelable(ARG_PARAM_CONFIG);

            // After the bundle is unparcelled, the array can come back typed as Parcelable[]
            // rather than Storytelling[]. A direct cast is therefore tried first; otherwise the
            // entries are copied one by one.
            Parcelable[] _parseableStorytellings = getArguments().getParcelableArray(ARG_PARAM_STORYTELLINGS);

            if (_parseableStorytellings instanceof Storytelling[]) {
                mStoryTellings = (Storytelling[])_parseableStorytellings;
            } else if (_parseableStorytellings != null) {
                mStoryTellings = new Storytelling[_parseableStorytellings.length];

                int _nCtrl = 0;

                // Only Storytelling instances are copied, packed from the start of the array.
                // Example: three entries, one of another type, give two filled slots followed by
                // one null slot.
                for (Parcelable parcelable : _parseableStorytellings) {
                    if (parcelable instanceof Storytelling) {
                        mStoryTellings[_nCtrl] = (Storytelling)parcelable;
                        _nCtrl++;
                    }
                }
            }

            mURLAudio = getArguments().getString(ARG_PARAM_URLAUDIO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order of these calls matters: configDetails assigns mIbDetails, which
        // configImageDetail reads afterwards. configAudio and configDetails receive the array
        // directly and capture it in their click listeners.
        View _view = inflater.inflate(R.layout.fragment_ficha_botonera, container, false);

        configInfo(_view);
        configModes(_view);
        configAudio(_view, mStoryTellings);
        configDetails(_view, mStoryTellings);
        configImageDetail();

        return _view;
    }

    /**
     * Changes the details icon only when there is exactly one storytelling. With several, or with
     * a type other than Travels, AudioGuia or AudioTour, the icon from the layout stays.
     */
    private void configImageDetail() {
        if (mStoryTellings != null && mStoryTellings.length == 1) {
            if (mIbDetails != null) {
                switch (mStoryTellings[0].getnCodTipoStorytelling()) {
                    case Travels:
                        mIbDetails.setImageDrawable(getResources().getDrawable(R.drawable.detalle));
                        break;

                    case AudioGuia:
                        mIbDetails.setImageDrawable(getResources().getDrawable(R.drawable.audio));
                        break;

                    case AudioTour:
                        mIbDetails.setImageDrawable(getResources().getDrawable(R.drawable.audiotour));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Hides the modes container when the config disables it. Otherwise each click builds a new
     * modes dialog, fades its window in over 500 ms and shows it.
     */
    private void configModes(View view) {

        FrameLayout flContainer = (FrameLayout)view.findViewById(R.id.flModes);

        mIbModes = (ImageButton)view.findViewById(R.id.ibModes);

        if (mConfig.isModosVisible()) {
            mIbModes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mDialogModes = getModesDialog(view);

                    if (mDialogModes != null) {
                        Window _window = mDialogModes.getWindow();
                        if (_window != null) {
                            // The net effect of these three calls is that every button ends
                            // enabled, while mIbModes keeps its selected state until the dialog's
                            // dismiss or cancel listener calls setButtonModeSelected(false).
                            disabledButtonExceptThis(view);
                            setButtonModeSelected(true);
                            enableAllButtons();

                            // The decor view starts fully transparent, and the alpha animation
                            // then fades it in once the dialog is shown.
                            _window.getDecorView().setAlpha(0.0F);
                            _window.getDecorView().animate().alpha(1.0F).setDuration(500L);

                            mDialogModes.show();
                        }
                    }

                }
            });
        } else {
            flContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The info button only forwards onInfoSelected. The other buttons are disabled just for the
     * length of that synchronous listener call and are enabled again right after it.
     */
    private void configInfo(View view) {

        FrameLayout flContainer = (FrameLayout)view.findViewById(R.id.flInfo);

        mIbInfo = (ImageButton)view.findViewById(R.id.ibInfo);

        if (mConfig.isInfoVisible()) {
            mIbInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    disabledButtonExceptThis(view);
                    if (mListener != null) {
                        mListener.onInfoSelected();
                    }
                    enableAllButtons();
                }
            });
        } else {
            flContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the details button according to the number of storytellings. More than one opens the
     * picker dialog. Exactly one either hides the button, for the audio types, or reports that
     * storytelling's code. A null or empty array reports onDetailsSelected(null). When the
     * container is hidden, mIbDetails stays null.
     */
    private void configDetails(View view, final Storytelling[] storytellings) {

        FrameLayout flContainer = (FrameLayout)view.findViewById(R.id.flDetails);

        if (!mConfig.isDetailsVisible()) {
            flContainer.setVisibility(View.GONE);
        } else {

            mIbDetails = (ImageButton) view.findViewById(R.id.ibDetails);

            if (storytellings != null && storytellings.length > 1) {

                mIbDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mDialogDetails = getMultiStoryTellingDialog(view, storytellings);

                        if (mDialogDetails != null) {
                            Window _window = mDialogDetails.getWindow();
                            if (_window != null) {
                                // As with the modes button, the selected flag on mIbDetails stays
                                // set while enableAllButtons undoes the disabling. The dialog's
                                // dismiss and cancel listeners clear the flag.
                                setButtonDetailsSelected(true);
                                disabledButtonExceptThis(view);
                                enableAllButtons();

                                _window.getDecorView().setAlpha(0.0F);
                                _window.getDecorView().animate().alpha(1.0F).setDuration(500L);

                                mDialogDetails.show();
                            }
                        }
                    }
                });

            } else if (storytellings != null && storytellings.length == 1) {

                final Storytelling _storytelling = storytellings[0];

                if (_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioTour ||
                        _storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia) {
                    flContainer.setVisibility(View.GONE);
                } else {
                    mIbDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mListener != null) {
                                mListener.onDetailsSelected(_storytelling.getnCodStorytelling());
                            }
                        }
                    });
                }
            } else {
                mIbDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onDetailsSelected(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Decides audio visibility first from the storytellings and then from the config. Several
     * storytellings hide the button. A single one keeps it only if its type is AudioGuia or
     * AudioTour and its attachment is non-empty. An empty array keeps it only if mURLAudio is
     * non-empty, and a null array leaves the layout's default visibility. Example: one AudioTour
     * with an empty attachment hides the container, so mIbAudio stays null.
     */
    private void configAudio(View view, final Storytelling[] storytellings) {

        FrameLayout flContainer = (FrameLayout)view.findViewById(R.id.flAudio);

        if (storytellings != null) {
            if (storytellings.length > 1) {
                flContainer.setVisibility(View.GONE);
            } else if (storytellings.length == 1) {
                Storytelling _storytelling = storytellings[0];
                if (_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.Travels) {
                    flContainer.setVisibility(View.GONE);
                } else if ((_storytelling.getnCodTipoStorytelling() != Enumeraciones.TipoMultiStorytelling.AudioGuia &&
                        _storytelling.getnCodTipoStorytelling() != Enumeraciones.TipoMultiStorytelling.AudioTour) ||
                        TextUtils.isEmpty(_storytelling.getcAdjunto())) {
                    flContainer.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(mURLAudio)) {
                    flContainer.setVisibility(View.GONE);
                }
            }
        }

        // Also reached for a null array, in which case a click can only play mURLAudio.
        if (flContainer.getVisibility() != View.GONE) {

            mIbAudio = (ImageButton) view.findViewById(R.id.ibAudio);

            if (mConfig.isAudioVisible()) {
                mIbAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        disabledButtonExceptThis(view);

                        if (mListener != null) {

                            // On click, the storytelling's attachment takes priority over
                            // mURLAudio, and the storytelling code is passed as null on this path.
                            // If neither source is usable, nothing is sent, but the buttons are
                            // still enabled again.
                            Storytelling _storytelling = (storytellings != null && storytellings.length > 0) ? storytellings[0] : null;

                            if (_storytelling != null &&
                                    (_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia ||
                                    _storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioTour) &&
                                    !TextUtils.isEmpty(_storytelling.getcAdjunto())) {
                                mListener.onAudioSelected(_storytelling.getcAdjunto(), null);
                            } else if (!TextUtils.isEmpty(mURLAudio)) {
                                mListener.onAudioSelected(mURLAudio, null);
                            }
                        }
                        enableAllButtons();
                    }
                });

                // The icon follows the config's audio-tour flag, not the storytelling type.
                if (mConfig.isAudioTour()) {
                    mIbAudio.setImageResource(R.drawable.audiotour);
                } else {
                    mIbAudio.setImageResource(R.drawable.audio);
                }
            } else {
                flContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With true, marks the modes button selected and disables audio, details and info. With false,
     * it restores them; the dialog's dismiss, cancel and show listeners call it that way. mIbInfo
     * and mIbModes must already be set by onCreateView.
     */
    private void setButtonModeSelected(boolean bSelected) {
        if (mIbAudio != null) {
            mIbAudio.setEnabled(!bSelected);
        }

        if (mIbDetails != null) {
            mIbDetails.setEnabled(!bSelected);
        }

        mIbInfo.setEnabled(!bSelected);
        mIbModes.setSelected(bSelected);
    }

    /**
     * The details counterpart of setButtonModeSelected: it disables audio, info and modes and
     * toggles the selected flag on the details button.
     */
    private void setButtonDetailsSelected(boolean bSelected) {
        if (mIbAudio != null) {
            mIbAudio.setEnabled(!bSelected);
        }

        mIbInfo.setEnabled(!bSelected);
        mIbModes.setEnabled(!bSelected);
        if (mIbDetails != null) {
            mIbDetails.setSelected(bSelected);
        }
    }

    /**
     * Builds, but does not show, an untitled dialog with no dimming and one row per storytelling.
     * It returns null when the view has no context or the dialog has no window. Rows use the Top,
     * Medium or Bottom variant by position: with three storytellings, index 0 is Top, 1 is Medium
     * and 2 is Bottom; with two, Top then Bottom.
     */
    private Dialog getMultiStoryTellingDialog(final View view, final Storytelling[] storytellings) {

        final Context _context = view.getContext();

        if (_context != null) {
            final Dialog _dialog = new Dialog(_context);

            final Window _window = _dialog.getWindow();

            if (_window != null) {
                // requestWindowFeature has to come before setContentView, because a window feature
                // cannot be requested once content is set.
                _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                _dialog.setCanceledOnTouchOutside(true);
                _dialog.getWindow().setDimAmount(0.0F);
                _dialog.setContentView(R.layout.alert_item_mode_storytelling);

                final ScrollView _SvMain = (ScrollView)_dialog.findViewById(R.id.svMain);
                final LinearLayout _llMain = (LinearLayout)_dialog.findViewById(R.id.llMain);

                // Expects a non-null array; configDetails calls this only when there is more than
                // one item.
                for (int nI = 0; nI < storytellings.length; nI++) {

                    final Storytelling _storytelling = storytellings[nI];

                    String _nombre = "";

                    // A missing or empty name shows as an empty label.
                    if (!TextUtils.isEmpty(_storytelling.getcNomStorytelling())) {
                        _nombre = _storytelling.getcNomStorytelling().toUpperCase();
                    }

                    Drawable _drawableTipoStorytelling = getDrawableStoryTelling(_storytelling);

                    ViewItemModeBase _viewItemMode;

                    if (nI == 0) {
                        _viewItemMode = new ViewItemModeTop(getActivity(), _drawableTipoStorytelling, _nombre);
                    } else if (nI == storytellings.length - 1 ) {
                        _viewItemMode = new ViewItemModeBottom(getActivity(), _drawableTipoStorytelling, _nombre);
                    } else {
                        _viewItemMode = new ViewItemModeMedium(getActivity(), _drawableTipoStorytelling, _nombre);
                    }

                    // On click the row is marked, the dismissal is scheduled, and the pick is
                    // routed by type. Audio types send the attachment together with the
                    // storytelling code, Travels sends onDetailsSelected with the code, and any
                    // other type only closes the dialog.
                    _viewItemMode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectModeMultiStorytelling(_llMain, (Integer) v.getTag());
                            onDismissMultiStorytellingDialog(v, _dialog);

                            if (_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioGuia ||
                                    _storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.AudioTour) {
                                if (mListener != null) {
                                    mListener.onAudioSelected(_storytelling.getcAdjunto(), _storytelling.getnCodStorytelling());
                                }
                            } else if (_storytelling.getnCodTipoStorytelling() == Enumeraciones.TipoMultiStorytelling.Travels) {
                                if (mListener != null) {
                                    mListener.onDetailsSelected(_storytelling.getnCodStorytelling());
                                }
                            }
                        }
                    });
                    // The tag holds the storytelling code. The click handler casts it back to
                    // Integer, and selectModeMultiStorytelling compares it with equals.
                    _viewItemMode.setTag(_storytelling.getnCodStorytelling());
                    _llMain.addView(_viewItemMode);
                }

                _window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Deferred, because the dialog content has no laid-out size yet at this point.
                // positionDialog then moves the window, and the size it returns is applied to the
                // scroll view.
                _llMain.post(new Runnable() {
                    @Override
                    public void run() {

                        Integer[] _posiciones = positionDialog(view, _context, _dialog, _window, _llMain);

                        int _width = _posiciones[0];
                        int _height = _posiciones[1];

                        ViewGroup.LayoutParams _params = _SvMain.getLayoutParams();

                        _params.width = _width;
                        _params.height = _height;

                        _SvMain.setLayoutParams(_params);
                    }
                });

                // Marks the previous pick again before the dialog is shown.
                if (mMultiStorytellingActual != null) {
                    selectModeMultiStorytelling(_llMain, mMultiStorytellingActual);
                }

                // Dialog.cancel also dismisses, so setButtonDetailsSelected(false) can run twice;
                // repeating it leaves the same state.
                _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        setButtonDetailsSelected(false);
                    }
                });

                _dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        setButtonDetailsSelected(false);
                    }
                });

                _dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                        // If the fragment is no longer visible when the dialog appears, the dialog
                        // is closed at once and the buttons are restored.
                        if (!isVisible()) {
                            dialogInterface.dismiss();
                            setButtonDetailsSelected(false);
                        }
                    }
                });

                return _dialog;
            }
        }

        return null;
    }

    /**
     * Returns null for any type other than the three listed, and the row constructors receive that
     * null as is.
     */
    private Drawable getDrawableStoryTelling(Storytelling storytelling) {
        Drawable _drawableTipoStoryTelling = null;

        switch (storytelling.getnCodTipoStorytelling()) {

            case Travels:
                _drawableTipoStoryTelling = getResources().getDrawable(R.drawable.detalle);
                break;

            case AudioTour:
                _drawableTipoStoryTelling = getResources().getDrawable(R.drawable.audiotour);
                break;

            case AudioGuia:
                _drawableTipoStoryTelling = getResources().getDrawable(R.drawable.audio);
                break;
        }

        return _drawableTipoStoryTelling;
    }

    /**
     * Builds, but does not show, the modes dialog with rows for Normal, IR, UV and X-ray taken
     * from the layout. Labels are upper-cased, rows for modes the config disables are hidden, each
     * visible row gets a background for its position, and the current mode is marked. Returns null
     * only when the view has no context.
     */
    private Dialog getModesDialog(final View view) {

        final Dialog _dialog;

        final Context _context = view.getContext();

        if (_context != null) {
            _dialog = new Dialog(_context);
            _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            _dialog.setCanceledOnTouchOutside(true);
            _dialog.setContentView(R.layout.alert_item_mode);

            _dialog.getWindow().setDimAmount(0.0F);

            final RelativeLayout _rlModeIR = (RelativeLayout)_dialog.findViewById(R.id.rlModeIR);
            final RelativeLayout _rlModeUV = (RelativeLayout)_dialog.findViewById(R.id.rlModeUV);
            final RelativeLayout _rlModeXRay = (RelativeLayout)_dialog.findViewById(R.id.rlModeXRay);
            final RelativeLayout _rlModeNormal = (RelativeLayout)_dialog.findViewById(R.id.rlModeNormal);

            final View _vwModeIR = _dialog.findViewById(R.id.vwModeIR);
            final View _vwModeUV = _dialog.findViewById(R.id.vwModeUV);
            final View _vwModeXRay = _dialog.findViewById(R.id.vwModeXRay);
            final View _vwModeNormal = _dialog.findViewById(R.id.vwModeAntes);

            final TextView _tvModeNormal = (TextView)_dialog.findViewById(R.id.tvModeNormal);
            final TextView _tvModeIR = (TextView)_dialog.findViewById(R.id.tvModeIR);
            final TextView _tvModeUV = (TextView)_dialog.findViewById(R.id.tvModeUV);
            final TextView _tvModeXRay = (TextView)_dialog.findViewById(R.id.tvModeXRay);

            // Labels come from the layout text and are upper-cased at runtime; an empty label is
            // left as it is.
            if (!TextUtils.isEmpty(_tvModeNormal.getText())) {
                _tvModeNormal.setText(_tvModeNormal.getText().toString().toUpperCase());
            }

            if (!TextUtils.isEmpty(_tvModeIR.getText())) {
                _tvModeIR.setText(_tvModeIR.getText().toString().toUpperCase());
            }

            if (!TextUtils.isEmpty(_tvModeUV.getText())) {
                _tvModeUV.setText(_tvModeUV.getText().toString().toUpperCase());
            }

            if (!TextUtils.isEmpty(_tvModeXRay.getText())) {
                _tvModeXRay.setText(_tvModeXRay.getText().toString().toUpperCase());
            }

            // Gives each visible mode a position in the order Normal, IR, UV, X-ray; hidden modes
            // keep -1, and _nCtrlItems counts the visible ones. Example: with Normal, UV and X-ray
            // visible, Normal is 0, UV 1, X-ray 2, IR stays -1 and the count is 3.
            int _nCtrl = 0;

            int _nCtrlItems = 0;
            int _nFendCtrlNormal = -1;
            int _nFendCtrlIR = -1;
            int _nFendCtrlUV = -1;
            int _nFendCtrlXRay = -1;

            if (mConfig.isModoNormalVisible()) {
                _nFendCtrlNormal = _nCtrl;
                _nCtrl++;
                _nCtrlItems++;
            }

            if (mConfig.isModoInfrarojoVisible()) {
                _nFendCtrlIR = _nCtrl;
                _nCtrl++;
                _nCtrlItems++;
            }

            if (mConfig.isModoUltravioletaVisible()) {
                _nFendCtrlUV = _nCtrl;
                _nCtrl++;
                _nCtrlItems++;
            }

            // X-ray is last in the order, so the position counter is not advanced after it.
            if (mConfig.isModoRayosXVisible()) {
                _nFendCtrlXRay = _nCtrl;
                _nCtrlItems++;
            }

            // With the example above, Normal gets the top background, UV the middle one and X-ray
            // the bottom one, while IR is left unchanged.
            setModeContainerBackground(_rlModeNormal, _nCtrlItems, _nFendCtrlNormal);
            setModeContainerBackground(_rlModeIR, _nCtrlItems, _nFendCtrlIR);
            setModeContainerBackground(_rlModeUV, _nCtrlItems, _nFendCtrlUV);
            setModeContainerBackground(_rlModeXRay, _nCtrlItems, _nFendCtrlXRay);

            // Each visible row selects its mode and closes the dialog after a short delay. Hidden
            // rows are removed from the layout, and for IR, UV and X-ray the matching vwMode view
            // is hidden too.
            if (mConfig.isModoNormalVisible()) {
                _rlModeNormal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMode(Enumeraciones.ModoCuadro.Normal, _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);
                        onDismissModeDialog(view, _dialog);
                    }
                });
            } else {
                _rlModeNormal.setVisibility(View.GONE);
            }

            if (mConfig.isModoRayosXVisible()) {
                _rlModeXRay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMode(Enumeraciones.ModoCuadro.RayosX, _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);
                        onDismissModeDialog(view, _dialog);
                    }
                });
            } else {
                _rlModeXRay.setVisibility(View.GONE);
                _vwModeXRay.setVisibility(View.GONE);
            }

            if (mConfig.isModoInfrarojoVisible()) {
                _rlModeIR.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMode(Enumeraciones.ModoCuadro.Infrarojo, _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);
                        onDismissModeDialog(view, _dialog);
                    }
                });
            } else {
                _rlModeIR.setVisibility(View.GONE);
                _vwModeIR.setVisibility(View.GONE);
            }

            if (mConfig.isModoUltravioletaVisible()) {
                _rlModeUV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMode(Enumeraciones.ModoCuadro.Ultravioleta, _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);
                        onDismissModeDialog(view, _dialog);
                    }
                });
            } else {
                _rlModeUV.setVisibility(View.GONE);
                _vwModeUV.setVisibility(View.GONE);
            }

            final ScrollView _SvMain = (ScrollView)_dialog.findViewById(R.id.svMain);
            final LinearLayout _llMain = (LinearLayout)_dialog.findViewById(R.id.llMain);

            final Window _window = _dialog.getWindow();
            _window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            _llMain.post(new Runnable() {
                @Override
                public void run() {

                    Integer[] _posiciones = positionDialog(view, _context, _dialog, _window, _llMain);

                    int _width = _posiciones[0];
                    int _height = _posiciones[1];

                    ViewGroup.LayoutParams _params = _SvMain.getLayoutParams();

                    _params.width = _width;
                    _params.height = _height;

                    _SvMain.setLayoutParams(_params);
                }
            });

            // Marks the stored mode before the dialog is shown; this also writes the same value
            // back to mModoActual.
            selectMode(mModoActual, _rlModeNormal, _rlModeXRay, _rlModeIR, _rlModeUV);

            _dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setButtonModeSelected(false);
                }
            });

            _dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    setButtonModeSelected(false);
                }
            });

            // If the fragment is no longer visible when the dialog appears, it is closed at once
            // and the mode button is restored.
            _dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    if (!isVisible()) {
                        dialogInterface.dismiss();
                        setButtonModeSelected(false);
                    }
                }
            });

            return _dialog;
        }

        return null;
    }

    /**
     * Picks a selector background from the row's position among the visible rows: a single row
     * gets the full shape, position 0 the top shape, the last position the bottom shape, and any
     * position in between the middle shape. A position of -1 marks a hidden row, whose background
     * stays as in the layout. Example: two visible rows at 0 and 1 get top and bottom, since 1 is
     * not below 2 - 1.
     */
    private void setModeContainerBackground(RelativeLayout rlModo, int nCtrlItems, int nCtrl) {

        Context _context = rlModo.getContext();

        if (nCtrl == -1) {
            return;
        }

        if (nCtrlItems == 1) {
            rlModo.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_selector, _context));
        } else if (nCtrl == 0) {
            rlModo.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_sup_selector, _context));
        } else if (nCtrl < (nCtrlItems - 1)) {
            rlModo.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_mid_selector, _context));
        } else {
            rlModo.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_inf_selector, _context));
        }
    }

    /**
     * Runs 50 ms after the row click, on the mode button's message queue. It closes the dialog,
     * reports mModoActual (already updated by selectMode) to the listener, and switches the mode
     * button's icon to match.
     */
    private void onDismissModeDialog(final View view, final Dialog dialog) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();

                if (mListener != null) {
                    mListener.onModoChanged(mModoActual);
                }

                switch (mModoActual) {
                    case Normal:
                        mIbModes.setImageResource(R.drawable.vision);
                        break;

                    case Infrarojo:
                        mIbModes.setImageResource(R.drawable.infrarrojos);
                        break;

                    case RayosX:
                        mIbModes.setImageResource(R.drawable.rayosx);
                        break;

                    case Ultravioleta:
                        mIbModes.setImageResource(R.drawable.ultravioleta);
                        break;
                }
            }
        }, 50L);
    }

    /**
     * The same 50 ms delayed dismissal for the storytelling picker. Here the listener is called
     * directly in the row's click handler, so that call comes before the dismissal.
     */
    private void onDismissMultiStorytellingDialog(final View view, final Dialog dialog) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 50L);
    }

    /**
     * Sets the mode from outside and updates the mode icon without notifying the listener.
     * mIbModes must already exist, so this works only after onCreateView. The next modes dialog
     * marks this mode.
     */
    public void setMode(Enumeraciones.ModoCuadro mode) {
        mModoActual = mode;
        switch (mModoActual) {
            case Normal:
                mIbModes.setImageResource(R.drawable.vision);
                break;

            case Infrarojo:
                mIbModes.setImageResource(R.drawable.infrarrojos);
                break;

            case RayosX:
                mIbModes.setImageResource(R.drawable.rayosx);
                break;

            case Ultravioleta:
                mIbModes.setImageResource(R.drawable.ultravioleta);
                break;
        }
    }

    /**
     * Stores the pick and marks only the rows whose tag equals that code. The int is boxed into
     * the Integer field, so equals compares it with the Integer tags. A code that matches no row
     * clears every highlight but is still stored.
     */
    private void selectModeMultiStorytelling(LinearLayout llContainer, int nCodStorytelling) {

        mMultiStorytellingActual = nCodStorytelling;

        for (int i = 0; i < llContainer.getChildCount(); i++) {
            View _child = llContainer.getChildAt(i);
            _child.setSelected(mMultiStorytellingActual.equals(_child.getTag()));
        }
    }

    /**
     * Clears all four rows, marks the row for modoCuadro and then stores the mode. A mode outside
     * the four handled cases leaves no row marked.
     */
    private void selectMode(Enumeraciones.ModoCuadro modoCuadro, RelativeLayout rlNormal, RelativeLayout rlXRay, RelativeLayout rlIR, RelativeLayout rlUV) {
        rlNormal.setSelected(false);
        rlXRay.setSelected(false);
        rlIR.setSelected(false);
        rlUV.setSelected(false);

        switch (modoCuadro) {
            case Normal:
                rlNormal.setSelected(true);
                break;

            case Infrarojo:
                rlIR.setSelected(true);
                break;

            case RayosX:
                rlXRay.setSelected(true);
                break;

            case Ultravioleta:
                rlUV.setSelected(true);
                break;
        }

        mModoActual = modoCuadro;
    }

    /**
     * Places the dialog window above the anchor view, centred on it horizontally, and returns
     * {width, height} for the scroll view. It returns {0, 0} when the context or the decor view is
     * missing. The width is the decor view's measured width, capped at the screen width minus
     * llMain's side margins.
     */
    private Integer[] positionDialog(View view, Context context, Dialog dialog, Window window, LinearLayout llMain) {
        int _width = 0;
        int _height = 0;

        if (context != null) {

            Point _pScreen = Helper.getScreenSize(context);

            int[] _posiciones = new int[2];
            view.getLocationInWindow(_posiciones);

            View _decorView = window.getDecorView();

            if (_decorView != null) {
                // Measuring with UNSPECIFIED gives the content's natural width. The height used
                // below is the decor view's current laid-out height instead.
                _decorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                _height = _decorView.getHeight();

                if (_decorView.getMeasuredWidth() > _pScreen.x) {
                    LinearLayout.LayoutParams _paramsContainer = (LinearLayout.LayoutParams) llMain.getLayoutParams();
                    _width = _pScreen.x - _paramsContainer.leftMargin - _paramsContainer.rightMargin;
                } else {
                    _width = _decorView.getMeasuredWidth();
                }

                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.gravity = Gravity.TOP | Gravity.START;
                // Example: an anchor at x 500 that is 100 wide, with a width of 600 on a 1080
                // screen, gives x = 500 + 50 - 300 = 250. Since 250 + 600 fits within 1080, that
                // value stays; if the right edge would pass the screen, the window is centred
                // instead.
                wmlp.x = _posiciones[0] + (view.getMeasuredWidth() / 2) - (_width / 2);

                if (wmlp.x + _decorView.getMeasuredWidth() > _pScreen.x) {
                    wmlp.x = (_pScreen.x - _width) / 2;
                }

                // Example: for an anchor at y 1800 that is 150 high, a status bar of 60 and a
                // height of 400, y = 1800 - 150 + 60 - 400 = 1310.
                wmlp.y = _posiciones[1] - view.getHeight() + Helper.getStatusBarHeight(context) - _height;

                // If the dialog would start above the top of the screen, it is pinned at 0 and the
                // returned height shrinks to the distance down to the anchor's middle. Example:
                // with the anchor at 300 and 150 high, the height becomes 300 - 75 = 225.
                if (wmlp.y < 0) {
                    wmlp.y = 0;
                    _height = _posiciones[1] - (view.getHeight() / 2);
                }

                window.setAttributes(wmlp);
            }
        }

        return new Integer[]{_width, _height};
    }

    /**
     * Both onAttach overloads apply the same check: the host must implement
     * OnBotoneraFichaFragmentListener or attaching throws. When both overloads run, they assign
     * the same listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof MainInterfaces.OnBotoneraFichaFragmentListener) {
            mListener = (MainInterfaces.OnBotoneraFichaFragmentListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnBotoneraFichaFragmentListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainInterfaces.OnBotoneraFichaFragmentListener) {
            mListener = (MainInterfaces.OnBotoneraFichaFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBotoneraFichaFragmentListener");
        }
    }

    /**
     * Cleared so that clicks or delayed dismissals after detaching skip the listener, since every
     * call site checks it for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Enables only the button that was clicked and disables the others. The null checks cover
     * audio and details buttons that were never assigned.
     */
    private void disabledButtonExceptThis(View view) {

        if (mIbAudio != null) {
            if (view != mIbAudio) {
                mIbAudio.setEnabled(false);
            } else {
                mIbAudio.setEnabled(true);
            }
        }

        if (mIbDetails != null) {
            if (view != mIbDetails) {
                mIbDetails.setEnabled(false);
            } else {
                mIbDetails.setEnabled(true);
            }
        }

        if (view != mIbInfo) {
            mIbInfo.setEnabled(false);
        } else {
            mIbInfo.setEnabled(true);
        }

        if (view != mIbModes) {
            mIbModes.setEnabled(false);
        } else {
            mIbModes.setEnabled(true);
        }
    }

    /**
     * Enables every assigned button again and leaves the selected states unchanged.
     */
    private void enableAllButtons() {
        if (mIbAudio != null) {
            mIbAudio.setEnabled(true);
        }

        if (mIbDetails != null) {
            mIbDetails.setEnabled(true);
        }

        mIbInfo.setEnabled(true);
        mIbModes.setEnabled(true);
    }

    /**
     * Reflects the last mode picked in the modes dialog or set through setMode.
     */
    public Enumeraciones.ModoCuadro getModoActual() {
        return mModoActual;
    }

    /**
     * When the fragment is hidden, any open dialogs are closed, and their dismiss listeners then
     * reset the button states. The references are cleared so that a later hide does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (mDialogDetails != null) {
                mDialogDetails.dismiss();
                mDialogDetails = null;
            }
            if (mDialogModes != null) {
                mDialogModes.dismiss();
                mDialogModes = null;
            }
        }
    }
}
