/*
 * Demo activity that removes the title bar, inflates its layout and, only when no fragment tagged
 * "fragment" exists yet, adds a FragmentImage built from one hardcoded image.
 */
package com.jallelia.visorlibrary.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.jallelia.visorlibrary.R;
import com.jallelia.visorlibrary.beans.FileToDownload;
import com.jallelia.visorlibrary.beans.ImageData;
import com.jallelia.visorlibrary.fragments.FragmentImage;

public class TestImageActivity extends Activity {

	public static String TAG_FRAGMENT = "fragment";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Quita la barra de titulo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, since window features cannot be requested after
		// content is set.
		setContentView(R.layout.activity_test_image);
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager.findFragmentByTag(TAG_FRAGMENT) == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			FragmentImage fragmentImage = FragmentImage.newInstance(getDataImage());
			fragmentTransaction.add(R.id.fragment_container, fragmentImage, TAG_FRAGMENT);
			fragmentTransaction.commit();
		}
	}


	/**
	 * The FileToDownload gets a null local path, and the method code passed is 0.
	 */
	private ImageData getDataImage(){
		return new ImageData(new FileToDownload("https://images.example/imgs/139_image_zoom_000000000001.jpg",null), 0 );
	}

}
