/*
 * Records a front- or back-camera video of at most 15 seconds into a temporary .mp4 through
 * CameraView. The record button starts recording and a Runnable that ticks every 100 ms to drive
 * the progress ring and clock text. Recording ends from the stop button, from the tick reaching
 * 15000 ms, or on destroy. Each start and stop advances the button flipper once. The camera is
 * bound only when both CAMERA and RECORD_AUDIO are granted, checked on onStart and again after a
 * permission result.
 */
package com.renvano.toujun.wawacamera.screens;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraX;
import androidx.camera.core.VideoCapture;
import androidx.camera.view.CameraView;
import androidx.cardview.widget.CardView;

import com.renvano.toujun.wawacamera.R;

import lib.camera.app.ui.base.BaseActivity;
import lib.camera.app.ui.dialog.SavedVideoDialog;

import com.jackandphantom.circularprogressbar.CircleProgressbar;

import support.app.media.storage.util.FileUtils;

import java.io.File;

public class CameraActivity extends BaseActivity {

    public CameraView cameraView;
    public CardView recordingCard;
    public TextView timerText;
    public ViewFlipper flipper;
    public CircleProgressbar progressBar;

    /**
     * Set to -1 on each record press, so the first tick yields 99 ms, which shows as 00:00:00.
     */
    public int elapsedMillis; // 经过的时间

    // 输出文件
    public File outputFile;
    /**
     * Starts on the front lens; btnSwitch flips it between FRONT and BACK.
     */
    public CameraX.LensFacing lensFacing = CameraX.LensFacing.FRONT;

    /**
     * Each run adds 100 ms, sets the ring against a 15000 ms maximum and redraws the clock, then
     * reposts itself 100 ms later. Once the count reaches 15000 it stops the recording instead.
     * Starting from -1, the 151st run reaches 15099 and ends the take.
     */
    public final Runnable timerRunnable = new Runnable() {

        /**
         * 运行
         */
        @Override
        public void run() {
            elapsedMillis += 100;

            progressBar.setProgress(elapsedMillis);
            progressBar.setMaxProgress(15 * 1000);

            // Flips the text's activated state on every 100 ms tick, so it alternates while
            // recording.
            timerText.setActivated(!timerText.isActivated());

            // 格式化为 hh:mm:ss
            int seconds = elapsedMillis / 1000;
            String time;
            if (seconds <= 0) {
                time = "00:00:00";
            } else {
                // Worked case: 75 s gives hours 0, minutes 1 and seconds 15, which produces
                // "00:01:15".
                int hours = seconds / 3600;
                if (hours > 0) {
                    seconds -= hours * 3600;
                }
                int minutes = seconds / 60;
                if (minutes > 0) {
                    seconds -= minutes * 60;
                }
                if (hours >= 10) {
                    time = "" + hours;
                } else {
                    String minutesText = minutes >= 10 ? minutes + "" : "0" + minutes;
                    String secondsText = seconds >= 10 ? seconds + "" : "0" + seconds;
                    time = "0" + hours + ":" + minutesText + ":" + secondsText;
                }
            }
            timerText.setText(time);

            if (elapsedMillis >= 15 * 1000) {
                stopRecording();
            } else {
                handler.postDelayed(this, 100);
            }
        }

    };

    /**
     * CameraView calls this once a take has been written. The saved-video dialog is shown only
     * while the activity is neither finishing nor destroyed, because a dialog needs a live window.
     */
    public final VideoCapture.OnVideoSavedListener videoSavedListener = new VideoCapture.OnVideoSavedListener() {
        @Override
        public void onVideoSaved(File file) {
            if (!finished && !destroyed) {
                new SavedVideoDialog(context, file).show();
            }
        }

        /**
         * 错误
         */
        @Override
        public void onError(VideoCapture.UseCaseError useCaseError, String message, @Nullable Throwable throwable) {

        }
    };

    /**
     * 获取layoutId
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_camera;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnRecord:
                try {
                    // Writes into outputFile, which onCreate creates once, so every take in this
                    // screen reuses that path. If startRecording throws, the card, timer and
                    // flipper steps below are skipped.
                    cameraView.startRecording(outputFile, videoSavedListener);
                    recordingCard.setVisibility(View.VISIBLE);
                    elapsedMillis = -1;
                    // Removing first keeps a single timer chain even if a previous one is still
                    // posted.
                    handler.removeCallbacks(timerRunnable);
                    handler.post(timerRunnable);

                    // Moves the flipper on to its next child; stopRecording advances it once more.
                    flipper.showNext();
                } catch (Exception e) {
                }
                break;

            case R.id.btnStop:
                stopRecording();
                break;

            case R.id.btnSwitch:
                if (lensFacing == CameraX.LensFacing.BACK) {
                    lensFacing = CameraX.LensFacing.FRONT;
                } else {
                    lensFacing = CameraX.LensFacing.BACK;
                }

                cameraView.setCameraLensFacing(lensFacing);
                break;

            case R.id.btnLight:
                // The button's activated flag doubles as the torch state passed to enableTorch.
                view.setActivated(!view.isActivated());
                cameraView.enableTorch(view.isActivated());
                break;
        }
    }

    /**
     * 创建
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            cameraView = findViewById(R.id.camera_view);
            recordingCard = findViewById(R.id.card_countdown);
            timerText = findViewById(R.id.text_countdown);
            flipper = findViewById(R.id.button_flipper);
            progressBar = findViewById(R.id.progress_bar);

            findViewById(R.id.btnLight).setOnClickListener(this);
            findViewById(R.id.btnSwitch).setOnClickListener(this);
            findViewById(R.id.btnRecord).setOnClickListener(this);
            findViewById(R.id.btnStop).setOnClickListener(this);
        } catch (Exception ignored) {

        }

        // Applies the starting lens before onStart binds the camera.
        cameraView.setCameraLensFacing(lensFacing);
        outputFile = FileUtils.createTempFile(context, ".mp4");
    }

    /**
     * 停止录制
     */
    public final void stopRecording() {
        try {
            recordingCard.setVisibility(View.GONE);
            cameraView.stopRecording();
            handler.removeCallbacks(timerRunnable);
            flipper.showNext();
        } catch (Exception ignored) {
        }
    }

    /**
     * 开始摄像头
     */
    public final void startCamera() {
        if (hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // Binding to this lifecycle lets CameraView follow the activity's own start and stop.
            cameraView.bindToLifecycle(this);
        }

    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops further ticks, so the runnable no longer touches views after destroy.
        handler.removeCallbacks(timerRunnable);
        cameraView.stopRecording();
    }


    /**
     * 获取权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked here; startCamera then rechecks both permissions
        // itself.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    /**
     * 开始方法
     */
    @Override
    public void onStart() {
        super.onStart();

        // Covers the case where both permissions were already granted, because no permission
        // result will arrive then.
        startCamera();
    }



}
