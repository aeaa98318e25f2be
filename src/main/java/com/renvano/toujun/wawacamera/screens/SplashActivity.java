/*
 * Shows the splash layout for 1500 ms, then finishes itself and opens FileListActivity.
 */
package com.renvano.toujun.wawacamera.screens;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvano.toujun.wawacamera.R;

import lib.camera.app.ui.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    /**
     * finish() runs before startActivity, so the splash is not left on the back stack.
     */
    public final Runnable launchMainRunnable = () -> {
        finish();
        startActivity(new Intent(context, FileListActivity.class));
    };

    @Override
    public int getLayoutId() {
        return R.layout.layout_splash;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.postDelayed(launchMainRunnable, 1500);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback means leaving the splash early does not launch the list screen
        // later.
        handler.removeCallbacks(launchMainRunnable);
    }

}
