package cysator.jallelia.com.secondcanvaslibrary.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cysator.jallelia.com.secondcanvaslibrary.R;

/**
 * Actividad que se muestra como ventana emergente: en tablet no ocupa toda la pantalla y las
 * pulsaciones fuera de ella llegan como MotionEvent.ACTION_OUTSIDE.
 */
public class BasePopUpActivity extends AppCompatActivity {

    protected boolean mIsTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsTablet = getResources().getBoolean(R.bool.isTablet);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        if (mIsTablet) {
            window.setLayout(getResources().getDimensionPixelSize(R.dimen.dimen_width_dialog_popup),
                    getResources().getDimensionPixelSize(R.dimen.dimen_height_dialog_popup));
        }
    }
}
