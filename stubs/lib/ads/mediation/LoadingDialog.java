// Stand-in for the ad mediation service's loading dialog: with no ad to wait for, it closes itself
// a moment after it shows.
package lib.ads.mediation;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(new ProgressBar(context));
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 1000);
    }

}
