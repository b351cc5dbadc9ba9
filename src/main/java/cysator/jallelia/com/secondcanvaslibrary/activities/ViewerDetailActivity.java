/*
 * Shows one image on its own screen by hosting a ViewerDetailFragment built from an image URL.
 * onCreate applies the theme, inflates the layout, sets the orientation and reads the URL, from
 * the saved state after recreation and from the intent extras on a first start. onPostCreate then
 * wires the back button, clears the toolbar gradient's colour and adds the fragment. The fragment
 * is added only on a first start, because after recreation the fragment manager restores the one
 * it already had.
 */
package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.fragments.ViewerDetailFragment;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class ViewerDetailActivity extends AppCompatActivity{

    //bundle
    public static final String ARG_PARAM_URLIMAGE = "param_urlImage";

    private String mUrlImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView so that the inflated views
        // pick up this theme.
        setTheme(R.style.ViewerDetailTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer_detail);
        Helper.setOrientation(getResources().getBoolean(R.bool.isTablet), ViewerDetailActivity.this);


        if (savedInstanceState != null) {
            mUrlImage = savedInstanceState.getString(ARG_PARAM_URLIMAGE);
        } else {
            // The launching intent must carry extras holding ARG_PARAM_URLIMAGE, since getExtras()
            // is dereferenced directly.
            mUrlImage = getIntent().getExtras().getString(ARG_PARAM_URLIMAGE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        configColorActionBar();

        configViewer(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once per activity, and uses the application context.
        FirebaseApp.initializeApp(getApplicationContext());
    }


    private void configViewer(Bundle savedInstanceState) {
        // After recreation the restored fragment is already in the container, so replacing it here
        // would discard the restored instance.
        if (savedInstanceState != null) return;
        ViewerDetailFragment viewerBannerFragment = ViewerDetailFragment.newInstance(mUrlImage);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_viewerdetail_container, viewerBannerFragment).commit();
    }

    private void configColorActionBar() {
        View viewToolBarBackground = findViewById(R.id.vwToobarBackground);
        // gradient_top is a layer list; its colorGradient layer is set to alpha 0 (fully
        // transparent) before the whole drawable becomes the toolbar background.
        LayerDrawable ld = (LayerDrawable) Helper.getDrawable(R.drawable.gradient_top, this);
        GradientDrawable gradientDrawable = (GradientDrawable) ld.findDrawableByLayerId(R.id.colorGradient);
        gradientDrawable.setColor(Color.argb(0, 0, 0, 0));
        Helper.setBackgroundDrawable(viewToolBarBackground, ld);
    }
}
