/*
 * Main screen that shows the stored media paths from FileUtils in a three-column grid and rebuilds
 * it on every resume. A horizontal swipe deletes a path from both the store and the grid, with a
 * Snackbar undo that puts it back at the same index. Tapping an item opens ImagePagerActivity at
 * that index. Buttons open the camera, the GIF maker, or an image picker whose first pick is sent
 * to a cropper. A later OK result records the cropped file's path. Returning from the camera or
 * GIF maker shows a loading dialog through onRestart.
 */
package com.renvano.toujun.wawacamera.screens;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renvano.toujun.wawacamera.R;

import lib.ads.mediation.LoadingDialog;
import lib.camera.app.ui.adapter.MediaAdapter;
import lib.camera.app.ui.base.BaseActivity;
import lib.picker.images.builder.PickerBuilder;
import lib.picker.images.settings.PickerSettings;

import com.imagetools.crop.ImageCropper;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.snackbar.Snackbar;

import support.app.media.storage.util.FileUtils;

import java.io.File;
import java.util.List;

public class FileListActivity extends BaseActivity {

    public RecyclerView recyclerView;

    public MediaAdapter adapter;
    public File photoFile;
    /**
     * Set when launching the camera or GIF maker, and cleared the next time onRestart sees it.
     */
    public boolean needsRefresh;
    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.layout_files;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            recyclerView = findViewById(R.id.recyclerView);
            findViewById(R.id.btnFiles).setOnClickListener(this);
            findViewById(R.id.btnCapture).setOnClickListener(this);
            findViewById(R.id.bannerLayout).setOnClickListener(this);
        } catch (Exception ignored) {}

        recyclerView.setAdapter(adapter = new MediaAdapter(context));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        // onMove below returns false, so this helper only handles left and right swipes.
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        // The index travels under ACTION_ATTACH_DATA. ImagePagerActivity loads the same stored
        // path list, so the index points at the same file there.
        adapter.listener = (view, position) -> startActivity(new Intent(context, ImagePagerActivity.class).putExtra(Intent.ACTION_ATTACH_DATA, position));
    }

    /**
     * 创建ItemTouchHelper.SimpleCallback
     */
    public ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(-1, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) { return false; }

        /**
         * 滑动后
         */
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The file and position are kept in the closure so the undo action can reinsert the
            // same item at the same index.
            int position = viewHolder.getAdapterPosition();
            File file = (File) adapter.getItem(position);
            String path = file.getAbsolutePath();
            if (context != null && !TextUtils.isEmpty(path)) {
                List<String> paths = FileUtils.loadPaths(context);
                // Removing the path from the store as well as the adapter keeps both in the same
                // order, which the next onResume reload depends on.
                paths.remove(path);
                FileUtils.savePaths(context, paths);
            }
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);

            Snackbar.make(recyclerView, R.string.deleted, Snackbar.LENGTH_LONG).setAction(R.string.undo, view -> {
                String restoredPath = file.getAbsolutePath();
                if (context != null && !TextUtils.isEmpty(restoredPath)) {
                    List<String> restoredPaths = FileUtils.loadPaths(context);
                    // Reinserts at the old index in the store and the adapter alike, so their
                    // orders still match.
                    restoredPaths.add(position, restoredPath);
                    FileUtils.savePaths(context, restoredPaths);
                }
                adapter.items.add(position, file);
                adapter.notifyItemInserted(position);
            }).show();
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.bannerLayout:
                // The picker's selection comes back through onActivityResult.
                PickerBuilder builder = new PickerBuilder.ForActivity(activity);
                builder.config.setFolderMode(true);
                builder.config.setTheme(R.style.PickerTheme);
                builder.config.setLimit(-1);
                builder.config.setShowCamera(false);
                builder.config.setMode(1);
                PickerSettings.getInstance().enabled = false;
                builder.start();
                break;

            case R.id.btnCapture:
                startActivity(new Intent(context, CameraActivity.class));
                // Set after launching so that the return trip through onRestart shows the loading
                // dialog.
                needsRefresh = true;
                break;

            case R.id.btnFiles:
                startActivity(new Intent(context, GifMakerActivity.class));
                needsRefresh = true;
                break;
        }
    }

    /**
     * 当结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pick media from photo
        final boolean isSelectSuccess = ((resultCode == RESULT_OK) && (requestCode == 553)
                && data != null);

        try {
            if (isSelectSuccess) {
                // Only the first selected image is used; a null or empty list ends the handling
                // here.
                List<Image> imageList = data == null ? null : data.<Image>getParcelableArrayListExtra("selectedImages");
                if ((imageList == null) || imageList.isEmpty() || ((imageList.get(0)) == null)) {
                    return;
                }

                // Each pick gets a new temporary .jpg, which the cropper receives as its output
                // path next to the source image path.
                photoFile = FileUtils.createTempFile(context, ".jpg");
                ImageCropper.start(this, imageList.get(0).getPath(), photoFile.getAbsolutePath());
            } else if ((resultCode == RESULT_OK) && (requestCode == 1230) && (photoFile.exists())) {
                FileUtils.addPath(context, photoFile.getAbsolutePath());
            }
        } catch (Exception ignored) { }
    }

    /**
     * 开始重新恢复
     */
    @Override
    public void onRestart() {
        super.onRestart();

        // Only a return from a screen launched by btnCapture or btnFiles shows the dialog.
        if (!needsRefresh) {
            return;
        }

        needsRefresh = false;

        showLoading();
    }

    /**
     * 显示加载中
     */
    public final void showLoading() {
        try {
            // Dismissing first means at most one dialog is referenced by loadingDialog at a time.
            hideLoading();

            loadingDialog = new LoadingDialog(context, true, false);
            loadingDialog.show();
        } catch (Exception ignored) {}
    }


    /**
     * 隐藏加载中
     */
    public final void hideLoading() {
        try {
            if (loadingDialog == null) {
                return;
            }

            loadingDialog.dismiss();

            // Cleared so that later calls return early instead of dismissing the same dialog
            // again.
            loadingDialog = null;
        } catch (Exception ignored) {}
    }

    /**
     * 恢复方法
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // Runs on every resume, after onRestart, and rebuilds the grid from the stored paths
            // in saved order. Paths that other screens added with FileUtils.addPath therefore
            // appear on return.
            List<String> paths = FileUtils.loadPaths(context);

            adapter.clear();
            if ((paths != null) && (! paths.isEmpty())) {
                for(int i = 0, size = paths.size(); i < size; i++) {
                    adapter.add(new File(paths.get(i)));
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses any loading dialog still showing so it does not outlive the activity.
        hideLoading();
    }

}
