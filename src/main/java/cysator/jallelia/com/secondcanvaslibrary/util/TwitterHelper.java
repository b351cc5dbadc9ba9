/*
 * Composes and posts a tweet, with an optional image, through the SocialAuth Twitter provider. The
 * constructor prepares a progress dialog and an adapter whose login listener,
 * ResponseListenerAuth, reacts to authorization: on success it requests the user profile for a
 * greeting and opens the compose dialog built by sendTwitter. The update button, or the keyboard's
 * send action, uploads the image with the edited text, or posts text alone when there is no image.
 * MessageListener then turns the reply status into a toast and closes or keeps the dialog. hide
 * closes the UI without releasing it, while dispose dismisses both dialogs and frees the loaded
 * bitmap.
 */
package cysator.jallelia.com.secondcanvaslibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.IDisposable;

public class TwitterHelper implements IDisposable {
	private final static String TAG = TwitterHelper.class.getName();

	/**
	 * Progress indicator shown while a post is in flight; created once in the constructor and
	 * reused for every send.
	 */
	private ProgressDialog mDialogSending = null;
	

	private Dialog mImgDialog;
	private SocialAuthAdapter mSocialAdapter;
	private Bitmap mImage = null;
	/**
	 * True when the preview bitmap came from the launcher drawable rather than from the given
	 * asset or file, which tells dispose not to recycle it.
	 */
	private boolean mImageShared = false;

	private ImageView mImgPreviewSocial;

	private String mFileasset;
	private String mFileName;
	private String mMensaje;

	private EditText mEdit;
	private TextView mGreeting;

	private boolean mIsTablet = false;

	private Activity mContext;

	/**
	 * Built on the thread that constructs the helper, so runnables posted to it run on that
	 * thread's looper; the error callbacks use it for dialog and toast work.
	 */
	public Handler mHandler = new Handler();

	private OnCloseClickListener onCloseClickListener = null;

	public interface OnCloseClickListener {
		public void onClose();
	}

	public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener){
		this.onCloseClickListener = onCloseClickListener;
	}

	/**
	 * Put at the front of the draft text, followed by a space, when not empty.
	 */
	private String mHashTag;

	/**
	 * Needs an Activity because it creates dialogs and reads the window. Nothing is shown here;
	 * the asset, file name and message are only read later by sendTwitter.
	 */
	public TwitterHelper(Activity context, String hashTag, String fileasset, String fileName, String mensaje, boolean isTablet){

		mContext = context;
		mTituloEnviarTwit = context.getResources().getString(R.string.EnviarTwit);

		mHashTag = hashTag;

		mDialogSending = new ProgressDialog(this.mContext);
		mDialogSending.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogSending.setMessage("Sending Post...");
		// Login results go to ResponseListenerAuth, which drives the rest of the flow.
		mSocialAdapter = new SocialAuthAdapter(new ResponseListenerAuth());
		mSocialAdapter.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.btn_escribirtwitter_selector);

		mFileasset = fileasset;
		mFileName = fileName;

		mMensaje = mensaje;

		mIsTablet = isTablet;

	}

	/**
	 * Returns the adapter built in the constructor, whose login callbacks reach
	 * ResponseListenerAuth.
	 */
	public SocialAuthAdapter getSocialAdapter() {
		return this.mSocialAdapter;
	}

	/**
	 * Sets the window's soft input mode to always hidden; with a null Activity it does nothing.
	 */
	private void hideKeyboard() {

		if (this.mContext != null)
			this.mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	/**
	 * Uses hide() rather than dismiss(), so the dismiss listener set in sendTwitter does not fire
	 * and onClose is called once, here. With false, only the keyboard and progress go away and the
	 * compose dialog stays open.
	 */
	public void hide(boolean withDialog) {
		hideKeyboard();
		if (this.mDialogSending != null)
			this.mDialogSending.hide();

		if (withDialog) {
			if (mImgDialog != null)
				mImgDialog.hide();

			if (onCloseClickListener != null) {
				onCloseClickListener.onClose();
			}

		}

	}

	// To get status of message after authentication
	private class MessageListener implements SocialAuthListener<Integer> {

		@Override
		public void onExecute(String provider, Integer t) {
			Integer status = t;
			// Only 200, 201 and 204 count as success. A null status or any other code, for example
			// 403, takes the failure branch, which keeps the compose dialog open for another try.
			if (status != null && (status == 200 || status == 201 || status == 204)) {
				hide(true);
				if (TwitterHelper.this.mContext != null && !TwitterHelper.this.mContext.isFinishing()) Toast.makeText(TwitterHelper.this.mContext, TwitterHelper.this.mContext.getResources().getString(R.string.TwitEnviado), Toast.LENGTH_LONG).show();

			} else {
				hide(false);
				if (TwitterHelper.this.mContext != null && !TwitterHelper.this.mContext.isFinishing())Toast.makeText(TwitterHelper.this.mContext, TwitterHelper.this.mContext.getResources().getString(R.string.FalloEnviarComentario), Toast.LENGTH_LONG).show();

			}

		}

		@Override
		public void onError(SocialAuthError e) {

			// A null or empty message is logged as an empty string; the throwable is still passed
			// to the log.
			Log.e(TAG, ((e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : ""), e);

			// Posted through mHandler so the dialog and toast work runs on the thread that built
			// the helper.
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					if (TwitterHelper.this.mContext != null && !TwitterHelper.this.mContext.isFinishing()) {

						hide(false);

						Toast.makeText(TwitterHelper.this.mContext, TwitterHelper.this.mContext.getResources().getString(R.string.FalloEnviarComentario), Toast.LENGTH_LONG).show();

					}
				}
			});

		}

	}

	// To receive the communication after authentication
	private class ResponseListenerAuth implements DialogListener  {

		/**
		 * Cancelling or backing out of login closes everything and notifies the close listener.
		 */
		@Override
		public void onCancel() {
			hide(true);

		}

		@Override
		public void onBack() {
			hide(true);

		}

		/**
		 * The profile request is asynchronous. sendTwitter, called right after, synchronously
		 * creates the greeting view that ProfileDataListener writes into.
		 */
		@Override
		public void onComplete(Bundle values) {

			if (mSocialAdapter != null) {
				mSocialAdapter.getUserProfileAsync(new ProfileDataListener());

				hideKeyboard();

				sendTwitter();
			}
		}

		@Override
		public void onError(SocialAuthError error) {

			Log.e(TAG, ((error.getMessage() != null && !error.getMessage().equals("")) ? error.getMessage() : ""), error);

			mHandler.post(new Runnable() {
				@Override
				public void run() {

					hide(true);

					// The toast depends on connectivity: no connection shows ErrorConexion,
					// otherwise the generic failure text.
					if (!TwitterHelper.this.mContext.isFinishing()) {

						if (Helper.isConnected(mContext)) {
							Toast.makeText(TwitterHelper.this.mContext, TwitterHelper.this.mContext.getResources().getString(R.string.FalloEnviarComentario), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(TwitterHelper.this.mContext, TwitterHelper.this.mContext.getResources().getString(R.string.ErrorConexion), Toast.LENGTH_LONG).show();
						}

					}
				}
			});
		}

	}

	// To get Profile details of user
	private final class ProfileDataListener implements SocialAuthListener {
		@Override
		public void onExecute(String providerName, Object object) {
			// Only a Profile object updates the greeting; null, other types and errors are
			// ignored.
			if (object != null)
				if (object instanceof Profile) {

					Profile profileMap = (Profile) object;
					mGreeting.setText(mContext.getString(R.string.hello_user, profileMap.getFullName()));

				}

		}

		@Override
		public void onError(SocialAuthError socialAuthError) {

		}
	};

	/**
	 * Builds a fresh compose dialog on every call, replacing mImgDialog, mEdit, mGreeting and the
	 * preview. It returns at once for a null Activity, and skips showing the dialog if the
	 * Activity is finishing once setup is done.
	 */
	public void sendTwitter() {
		
		if(mContext == null)return;

		mImgDialog = new Dialog(this.mContext, R.style.Theme_DialogTwitter);
		mImgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mImgDialog.setContentView(R.layout.dialog_social);
		mImgDialog.setCancelable(true);
		// A back-key cancel, or the dismiss in dispose, reports onClose through this listener;
		// hide calls onClose itself instead.
		mImgDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface arg0) {
				if(onCloseClickListener != null){
					onCloseClickListener.onClose();
				}
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(mImgDialog.getWindow().getAttributes());

		// Tablets get a fixed size: each dimension in pixels is divided by density to get dp, then
		// passed to Helper.dpToPx; for example, 600 px at density 2.0 becomes 300. Phones fill the
		// screen.
		if (mIsTablet) {
			float d = mContext.getResources().getDisplayMetrics().density;
			lp.width = Helper.dpToPx(mContext, (mContext.getResources().getDimension(R.dimen.dimen_width_dialog_popup) / d));
			lp.height = Helper.dpToPx(mContext, (mContext.getResources().getDimension(R.dimen.dimen_height_dialog_popup) / d));
		} else {
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		}

		mImgDialog.getWindow().setAttributes(lp);

		((TextView) mImgDialog.findViewById(R.id.txtDialogTitle)).setText(mTituloEnviarTwit);
		mGreeting = (TextView)mImgDialog.findViewById(R.id.greeting);

		ImageButton btnBack = (ImageButton) mImgDialog.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide(true);
			}
		});

		mEdit = (EditText) mImgDialog.findViewById(R.id.txtMensaje);
		InputFilter[] filterArray = new InputFilter[1];
		// Caps the draft at 140 characters, prefix included.
		filterArray[0] = new InputFilter.LengthFilter(140);
		mEdit.setFilters(filterArray);

		final Button btnUpdate = (Button) mImgDialog.findViewById(R.id.btnUpdate);

		// Example: hash tag #art and message Look give the draft "#art Look ", which ends in a
		// space so the user can type straight on.
		String prefijo = "";
		if (!TextUtils.isEmpty(mHashTag))
			prefijo = mHashTag + " ";

		if (!TextUtils.isEmpty(mMensaje))
			prefijo += mMensaje + " ";

		// An image is loaded only when an asset or file name is given; otherwise the preview falls
		// back to the launcher icon.
		if (!TextUtils.isEmpty(mFileasset) || !TextUtils.isEmpty(mFileName))
			mImage = GestorRecursos.getBitmap(this.mContext, mFileasset, mFileName, null, null);
		else mImage = null;

		mImageShared = (mImage == null);
		if (mImage == null) {
			Drawable dr = Helper.getDrawable(R.drawable.ic_launcher, this.mContext);
			mImage = ((BitmapDrawable) dr).getBitmap();
		}

		mImgPreviewSocial = (ImageView) mImgDialog.findViewById(R.id.imgPreviewSocial);

		mImgPreviewSocial.setImageBitmap(mImage);

		// The field stays unfocusable until touched, so showing the dialog does not raise the
		// keyboard. The touch listener then makes it focusable and returns false, so normal touch
		// handling still places the cursor.
		mEdit.setFocusable(false);
		mEdit.setFocusableInTouchMode(false);
		mEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});

		// Keeps initial focus on the button rather than the text field.
		btnUpdate.requestFocus();

		mEdit.setText(prefijo);

		if (this.mContext == null || this.mContext.isFinishing()) return;

		mImgDialog.show();

		// The IME send action reuses the update button's click path.
		mEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					btnUpdate.performClick();
					handled = true;
				}
				return handled;
			}
		});

		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {

					if (TwitterHelper.this.mContext == null || TwitterHelper.this.mContext.isFinishing()) return;

					hideKeyboard();

					String mensaje = mEdit.getText().toString();

					//Circle Progress
					mDialogSending.show();

					// With an image, the edited text goes along with an upload named cuadro.png;
					// without one, only non-empty text is posted.
					if (mImage != null) {
						mSocialAdapter.uploadImageAsync(mensaje, "cuadro.png", mImage, 0, new MessageListener());
					} else {

						if (!TextUtils.isEmpty(mensaje)) mSocialAdapter.updateStatus(mensaje, new MessageListener(), true);
					}

				} catch (Exception e) {
					// Any exception from the send is only logged; the dialogs are left as they
					// are.
					Log.e(TAG, ((e.getMessage() != null && !e.getMessage().equals("")) ? e.getMessage() : ""), e);
				}

			}

		});

	}



	/**
	 * Localized dialog title, read once in the constructor.
	 */
	private String mTituloEnviarTwit;

	/**
	 * Dismisses rather than hides, which fires the dismiss listener and its onClose. The preview
	 * is cleared before recycle so the ImageView no longer draws the bitmap. If sendTwitter never
	 * ran, mImage is null and the bitmap step is skipped.
	 */
	@Override
	public void dispose() {

		hideKeyboard();

		if (mDialogSending != null) {
			mDialogSending.dismiss();
		}

		if (mImgDialog != null) {
			mImgDialog.dismiss();
		}

		if (mImage != null && !mImage.isRecycled() && !mImageShared) {
			mImgPreviewSocial.setImageBitmap(null);
			mImage.recycle();
		}

	}

}
