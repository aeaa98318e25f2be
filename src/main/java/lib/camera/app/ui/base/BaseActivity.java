/*
 * Common base for the screens: onCreate fills context, activity, extras and metrics and then
 * inflates the subclass's getLayoutId(), so subclasses call super.onCreate before they touch
 * views. It also acts as a click listener with an empty default, checks and requests permissions,
 * cancels futures, and records when finish() or onDestroy() has run.
 */
package lib.camera.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Collection;
import java.util.concurrent.Future;

/**
 * Base of every screen: sets the layout from getLayoutId() and holds what the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public Activity activity;
    /**
     * The intent's extras, or an empty bundle when it has none.
     */
    public Bundle extras;
    public DisplayMetrics metrics;
    public boolean finished;
    public boolean destroyed;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields point at this screen.
        context = activity = this;
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        metrics = getResources().getDisplayMetrics();
        setContentView(getLayoutId());
    }

    /**
     * Empty, so subclasses can register this as a listener and override only when they use it.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Asks for the permission when it is not held; onRequestPermissionsResult gives the answer.
     */
    public boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request code is always 1; the caller gets false now and has to act again from
        // onRequestPermissionsResult once the permission is granted.
        ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        return false;
    }

    public void cancelTasks(Collection<Future> tasks) {
        for (Future task : tasks) {
            // Passing true interrupts a job that is running; a job that has not started never
            // starts.
            task.cancel(true);
        }
    }

    @Override
    public void finish() {
        // Set before super.finish(), so it is already true while the screen is still closing.
        finished = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

}
