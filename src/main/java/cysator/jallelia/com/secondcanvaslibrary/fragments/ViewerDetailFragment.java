/*
 * Shows a single image, given by URL, in an ImageBoardView. newInstance stores the URL in the
 * arguments, and onCreateView reads it back. A local copy is then looked for in the assets and
 * then in two storage locations, and the board is initialised with both the URL and any local
 * path. A panel is shown while the board reports an internet download in progress. On a
 * configuration change the board is disposed and re-initialised from the URL alone, and onDestroy
 * disposes it.
 */
package cysator.jallelia.com.secondcanvaslibrary.fragments;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.controls.ImageBoardView;
import com.jallelia.visorlibrary.interfaces.IImageBoardActionListener;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.GestorRecursos;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class ViewerDetailFragment extends Fragment {
	/**
	 * Used both as the argument key and as the saved-state key.
	 */
	private static final String ARG_PARAM_URLIMAGE = "param_urlImage";

	private String mURLImage;
	private ImageBoardView mCtrlImageBoardView;

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Both branches load the same animators: fade_in when entering and fade_out when leaving,
        // whatever the transit value.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_FADE || transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            if (enter)
                return AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in);
            else
                return AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out);
        }
        else {
            if (enter)
                return AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in);
            else
                return AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out);
        }
    }

    public static ViewerDetailFragment newInstance(String urlImage) {
		ViewerDetailFragment fragment = new ViewerDetailFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_URLIMAGE, urlImage);
		fragment.setArguments(args);
		return fragment;
	}

	public ViewerDetailFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mCtrlImageBoardView != null)
			mCtrlImageBoardView.dispose();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The board is rebuilt with a null local path here, so the local lookup done in
		// fillControls is not repeated.
		if (mCtrlImageBoardView != null) {
			mCtrlImageBoardView.dispose();
			ImageData imgData = new ImageData(new FileToDownload(mURLImage, null), 0);
			mCtrlImageBoardView.initialize(imgData);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.fragment_viewerdetail, container, false);

		// The URL comes from the arguments each time the view is created, which requires the
		// fragment to have been made through newInstance.
		mURLImage = getArguments().getString(ARG_PARAM_URLIMAGE);
		findControls(res);
		fillControls(mURLImage, savedInstanceState);
		return res;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(ARG_PARAM_URLIMAGE, mURLImage);
		super.onSaveInstanceState(outState);
	}

	//region PRIVATE
	private void findControls(View view) {
		ProgressBar pbItemProgress = (ProgressBar) view.findViewById(R.id.pbItemProgress);
		// Pushes the progress bar below the action bar plus 15 dp; the bar's layout params must be
		// FrameLayout.LayoutParams.
		configProgress(pbItemProgress);

		final FrameLayout mPanelVelo = (FrameLayout) view.findViewById(R.id.panelVelo);
		// Starts hidden and is toggled only by the download start and end callbacks below.
		mPanelVelo.setVisibility(View.GONE);

		mCtrlImageBoardView = (ImageBoardView) view.findViewById(R.id.ctrlImageBoardView);
		// Only the two download callbacks act. The others are empty, and getScreenShot returns
		// null.
		mCtrlImageBoardView.setActionListener(new IImageBoardActionListener() {
			@Override
			public void onStartCentering() {
			}

			@Override
			public void onEndCentering() {
			}

			@Override
			public void onCentering(float velocidad, PointF dir) {
			}

			@Override
			public void onDragEndEvent(float velocidad, PointF dir) {
			}

			@Override
			public Bitmap getScreenShot() {
				return null;
			}

			@Override
			public void onStartImagesInternetDownload() {
				final Activity activity = getActivity();
				// The callback may arrive off the UI thread, so the visibility change is posted
				// with runOnUiThread, and only while the activity is neither finishing nor
				// destroyed.
				if (activity.isFinishing() == false && activity.isDestroyed() == false) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPanelVelo.setVisibility(View.VISIBLE);
						}
					});
				}
			}

			@Override
			public void onEndImagesInternetDownload() {
				final Activity activity = getActivity();
				if (activity.isFinishing() == false && activity.isDestroyed() == false) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPanelVelo.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	private void fillControls(String urlImage, Bundle savedInstanceState) {
		// Falls back to the remote URL when no local copy exists.
		String urlLocalImage = getPathLocal(getActivity(), urlImage);
		ImageData imgData = new ImageData(new FileToDownload(urlImage, urlLocalImage), 0);
		mCtrlImageBoardView.initialize(imgData);
	}

	private void configProgress(ProgressBar pbItemProgress) {
		FragmentActivity activity = getActivity();
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pbItemProgress.getLayoutParams();
		// For example, an action bar height of 168 and a dpToPx result of 45 give a top margin of
		// 213.
		layoutParams.topMargin = Helper.getActionBarHeight(activity) + Helper.dpToPx(activity, 15.0F);
		pbItemProgress.setLayoutParams(layoutParams);
	}

	private String getPathLocal(Context context, String urlImage) {
		String res = urlImage;
		// The file name is derived from the URL and depends on the isTablet resource flag.
		String fileName = Helper.getFileNameFromURL(context, getResources().getBoolean(R.bool.isTablet), urlImage, true);

		if (GestorRecursos.existsFileInAssets(context, fileName))
			res = String.format("file:///android_asset/%s", fileName);
		else if (GestorRecursos.existsFileInSD(context, fileName, true))
			res = GestorRecursos.getPathFile(context, fileName, true);
		else if (GestorRecursos.existsFileInSD(context, fileName, false))
			res = GestorRecursos.getPathFile(context, fileName, false);

		return res;
	}
	//endregion
}
