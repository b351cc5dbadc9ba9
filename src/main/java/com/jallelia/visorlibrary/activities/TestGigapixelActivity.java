/*
 * Full-screen demo activity that drops the title bar, inflates a layout with a fragment container
 * and, on first creation, adds a FragmentGigapixel. That fragment is built from hardcoded data:
 * one image description, five hotspots and a three-slot mode array. The private helpers only
 * assemble those literal values, and onCreate is the single caller that uses them.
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
import com.jallelia.visorlibrary.beans.GigapixelData;
import com.jallelia.visorlibrary.beans.Hotspot;
import com.jallelia.visorlibrary.beans.Mode;
import com.jallelia.visorlibrary.beans.Size;
import com.jallelia.visorlibrary.fragments.FragmentGigapixel;

public class TestGigapixelActivity extends Activity {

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
		// requestWindowFeature must run before setContentView, which is why the title is removed
		// first.
		setContentView(R.layout.test_activity);
		FragmentManager fragmentManager = getFragmentManager();
		// After recreation the fragment manager restores the tagged fragment itself, so adding
		// again here would stack a second copy in the container.
		if (fragmentManager.findFragmentByTag(TAG_FRAGMENT) == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			FragmentGigapixel fragmentGigapixel = FragmentGigapixel.newInstance(getDataDescendimiento(), getHotspotsFallera(), getModesDescendimiento());
			fragmentTransaction.add(R.id.fragment_container, fragmentGigapixel, TAG_FRAGMENT);
			fragmentTransaction.commit();
		}
	}

	private Hotspot[] getHotspotsFallera() {
		// Arguments follow Hotspot's order origin0X, origin0Y, width0, height0, and every entry
		// here is square.
		Hotspot [] hotspots = new Hotspot[5];
		hotspots[0] = new Hotspot(135.5f,124.75f, 33.75f,33.75f);
		hotspots[1] = new Hotspot(197,38.5f, 63.75f,63.75f);
		hotspots[2] = new Hotspot(75.5f,8.5f, 78f,78f);
		hotspots[3] = new Hotspot(39.75f,295f, 67f,67f);
		hotspots[4] = new Hotspot(63.18219f,99.45078f, 86.35379f,86.35379f);
		return hotspots;
	}

	private GigapixelData getDataFallera() {
		// Size is width then height in pixels, followed by a tile size of 512.
		return new GigapixelData(new Size(37888,51712), 512f, new Mode(new FileToDownload("https://storage.example/cuadros/falleras/img_fallera_", "Prueba/"), 7) );
	}

	private GigapixelData getDataDescendimiento() {
		return new GigapixelData(new Size(90608,70303), 512f, new Mode(new FileToDownload("http://www.museum.example/piramide descendimiento/img_pr_descendimiento_", "Prueba/"), 8) );
	}

	private Mode[] getModesDescendimiento() {
		Mode []modes = new Mode[3];
		modes[0] = new Mode(new FileToDownload("http://www.museum.example/piramide descendimiento/img_pr_descendimiento_IR_", "Prueba/"), 3);
		modes[1] = new Mode(new FileToDownload("http://www.museum.example/piramide descendimiento/img_pr_descendimiento_UV_", "Prueba/"), 6);
		// The third slot is left null, so the fragment receives three entries with only two usable
		// modes.
		modes[2] = null;
		return modes;
	}

	private Mode[] getModesFallera() {
		return null;
	}

}
