/*
 * Fills the seek bar's touch start and stop callbacks with no-ops and leaves onProgressChanged
 * abstract for subclasses.
 */
package lib.camera.app.ui.listener;

import android.widget.SeekBar;

/**
 * A seek bar listener whose users override onProgressChanged only.
 */
public abstract class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
