package com.pritatra.newslibrary.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;
import androidx.appcompat.app.AppCompatActivity;
import com.pritatra.newslibrary.analytics.NetworkUtils;
import com.pritatra.newslibrary.utils.AppUtils;

/**
 * Base Activity class that applies the app theme before the Activity is created and, when
 * resumed, keeps the screen on depending on {@link NetworkUtils#isKeepScreenOn}.
 *
 * @see androidx.appcompat.app.AppCompatActivity
 */
public class SecureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window and views created there
        // already use it; moving this call after it would leave them styled with the previous
        // theme.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkUtils.INSTANCE.isKeepScreenOn(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
