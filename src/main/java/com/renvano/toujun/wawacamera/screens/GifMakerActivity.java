/*
 * Builds an animated GIF from an ordered grid of images. Images come from the picker or, when the
 * "BUNDLE_DATA" extra names a path, from files listed there on a background job. Cards can be
 * dragged to reorder and swiped away with undo, and the grid order becomes the frame order. Create
 * copies the items and loads each one with Glide at half the screen size on TaskExecutor. It
 * encodes at the speed set on the seek bar, then on the handler records the path and shows a
 * dialog. Every job's Future sits in pendingTasks. btnCancel and onDestroy cancel them all, and
 * the create job checks its own Future between frames.
 */
package com.renvano.toujun.wawacamera.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renvano.toujun.wawacamera.R;

import lib.tasks.core.TaskExecutor;
import lib.picker.images.builder.PickerBuilder;
import lib.camera.app.ui.adapter.MediaAdapter;
import lib.camera.app.ui.base.BaseActivity;
import lib.camera.app.ui.listener.SeekBarListener;
import lib.camera.app.ui.dialog.SavedGifDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.esafirm.imagepicker.model.Image;
import com.google.android.material.snackbar.Snackbar;

import support.app.media.storage.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class GifMakerActivity extends BaseActivity {

    public TextView statusText;
    public TextView speedLabel;
    public AppCompatSeekBar speedSeekBar;
    public RecyclerView recyclerView;

    public MediaAdapter adapter;
    /**
     * Files listed from dataPath by the preload job; onDestroy deletes them.
     */
    public List<File> generatedFiles;
    public String dataPath;

    /**
     * Keyed by the package name for the preload job and by the output GIF's absolute path for each
     * create job. btnCancel and onDestroy hand all the values to cancelTasks together.
     */
    public ArrayMap<String, Future> pendingTasks = new ArrayMap<>();

    /**
     * 获取layoutId
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_gif_maker;
    }

    /**
     * 创建
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Absent or empty means no preload job is started.
        dataPath = extras.getString("BUNDLE_DATA", null);

        try {
            speedSeekBar = findViewById(R.id.seekbarSpeed);
            speedLabel = findViewById(R.id.textSpeed);
            recyclerView = findViewById(R.id.recyclerView);
            statusText = findViewById(R.id.textStatus);

            findViewById(R.id.btnBack).setOnClickListener(this);
            findViewById(R.id.btnGallery).setOnClickListener(this);
            findViewById(R.id.btnEmptyGallery).setOnClickListener(this);
            findViewById(R.id.btnCreate).setOnClickListener(this);
            findViewById(R.id.btnCancel).setOnClickListener(this);
            findViewById(R.id.statusLayout).setOnClickListener(this);
        } catch (Exception ignored) {
        }

        if (!TextUtils.isEmpty(dataPath)) {
            findViewById(R.id.statusLayout).setVisibility(View.VISIBLE);
            statusText.setText(R.string.preparing_images);
            Future future = TaskExecutor.executor.submit(() -> {
                try {
                    generatedFiles = FileUtils.listFiles(context, dataPath);

                    // The grid is changed only inside the posted block, and the listed files are
                    // appended after any existing items.
                    handler.post(() -> {
                        int position = adapter.getItemCount();
                        adapter.addAll(generatedFiles);
                        adapter.notifyItemRangeInserted(position, generatedFiles.size());
                        updateEmptyState();
                    });
                } catch (Exception ignored) {}

                // 加载结束，取消任务并隐藏状态
                handler.post(() -> onClick(findViewById(R.id.btnCancel)));
            });

            // The preload job is stored under the package name, separate from the path keys the
            // create jobs use.
            pendingTasks.put(getPackageName(), future);
        }

        // The listener is attached before setProgress(11) so the label is filled in by that first
        // change.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows (progress + 1) * 2 fps: progress 0 gives 2 fps, and progress 11
                // gives 24 fps.
                speedLabel.setText(getString(R.string.x_fps, (progress + 1) * 2));
            }
        });

        // The default is progress 11, which is 24 fps and gives a frame delay of 1000 / 24 = 41 ms
        // after int truncation.
        speedSeekBar.setProgress(11);

        recyclerView.setAdapter(adapter = new MediaAdapter(context));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * Dragging in any direction reorders cards, and a left or right swipe removes one.
     */
    public ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Each step swaps the two cards in adapter.items, which is the order the frames are
            // encoded in.
            Collections.swap(adapter.items, fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);

            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            File file = (File) adapter.getItem(position);
            // The removed file and its index are kept in the closure so that undo restores the
            // same position and refreshes the empty state.
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            updateEmptyState();

            Snackbar.make(recyclerView, R.string.deleted, Snackbar.LENGTH_LONG)
                    .setAction(R.string.undo, view -> {
                        adapter.items.add(position, file);
                        adapter.notifyItemInserted(position);
                        updateEmptyState();
                    })
                    .show();
        }
    };

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.btnGallery:
            case R.id.btnEmptyGallery: {
                PickerBuilder builder = new PickerBuilder.ForActivity(this);
                builder.config.setLimit(-1);
                builder.config.setTheme(R.style.PickerTheme);
                builder.start();
                break;
            }

            case R.id.btnCreate:
                // A GIF needs at least two images; the Snackbar's action opens the picker through
                // the btnGallery branch.
                if (adapter.getItemCount() < 2) {
                    Snackbar.make(recyclerView, R.string.min_two_images_combine_warning, Snackbar.LENGTH_LONG)
                            .setAction(R.string.add, view1 -> onClick(findViewById(R.id.btnGallery)))
                            .show();
                    return;
                }

                statusText.setText(R.string.combining_images);
                findViewById(R.id.statusLayout).setVisibility(View.VISIBLE);

                File file = FileUtils.createTempFile(context, ".gif");
                // The items are copied here, in adapter order, so moves and swipes during the
                // job don't reach it. That order is the frame order.
                List<Object> items = new ArrayList<>(adapter.items);

                Future future = TaskExecutor.executor.submit(() -> {
                    try {
                        List<Bitmap> bitmapList = new ArrayList<>();
                        int count = items.size();
                        for (int i = 0; i < count; i++) {
                            // Before the put below has happened this lookup returns null, which
                            // counts as not cancelled. A cancelled Future ends the job before the
                            // next frame is loaded, and nothing is encoded.
                            Future task = pendingTasks.get(file.getAbsolutePath());
                            if (task != null && task.isCancelled()) {
                                return;
                            }

                            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load((File) items.get(i));
                            // Frames are requested at half the screen size: for example, 1080 by
                            // 2340 pixels asks for 540 by 1170.
                            int width = metrics.widthPixels / 2;
                            int height = metrics.heightPixels / 2;
                            FutureTarget<Bitmap> target = request.submit(width, height);

                            // get() blocks this background thread until Glide has produced the
                            // bitmap; any failure skips straight to the catch, so no GIF is
                            // encoded.
                            bitmapList.add(target.get());
                        }

                        // The seek bar is read here, after all frames are loaded, so a speed
                        // change during loading still applies. The delay is 1000 / fps truncated,
                        // so 24 fps gives 41 ms.
                        FileUtils.encodeGif(file, (int) (1000f / ((speedSeekBar.getProgress() + 1) * 2)), bitmapList);
                    } catch (Exception ignored) { }

                    // When the activity is finishing or destroyed, nothing is posted and the
                    // status layout is left as it is.
                    if (finished || destroyed) {
                        return;
                    }

                    handler.post(() -> {
                        findViewById(R.id.statusLayout).setVisibility(View.GONE);
                        if (file.exists()) {
                            // A cancel that arrived during encoding still stops the path from
                            // being recorded and the dialog from being shown.
                            Future task = pendingTasks.get(file.getAbsolutePath());
                            if (task != null && task.isCancelled()) {
                                return;
                            }

                            FileUtils.addPath(context, file.getAbsolutePath());
                            new SavedGifDialog(context, file).show();
                        }
                    });
                });

                pendingTasks.put(file.getAbsolutePath(), future);
                break;

            case R.id.btnCancel:
                // Both the user and the end of the preload job come here, so every stored Future
                // is passed to cancelTasks, including any running create jobs.
                cancelTasks(pendingTasks.values());

                findViewById(R.id.statusLayout).setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 当结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        boolean isSelectSuccess = ((resultCode == RESULT_OK) && (requestCode == 553)
                && (data != null));

        if (isSelectSuccess) {
            List<Image> images = data == null ? null : data.<Image>getParcelableArrayListExtra("selectedImages");
            if ((images != null) && ( ! images.isEmpty())) {
                int position = adapter.getItemCount();
                for (Image image : images) {
                    // The picked images are appended at the end in the order returned, after the
                    // cards already shown.
                    adapter.items.add(new File(image.getPath()));
                }

                adapter.notifyItemRangeInserted(position, images.size());
                updateEmptyState();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 销毁方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the pending jobs, then deletes the preload's listed files and the dataPath file.
        // Each deletion step has its own try, so a failure in one does not skip the other.
        cancelTasks(pendingTasks.values());

        try {
            if (generatedFiles != null && !generatedFiles.isEmpty()) {
                for (File file : generatedFiles) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
        } catch (Exception ignored) {
        }

        try {
            if (!TextUtils.isEmpty(dataPath)) {
                new File(dataPath).delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 更新空状态
     */
    public final void updateEmptyState() {
        try {
            // With no items the grid is hidden and the empty-gallery button is shown; with one or
            // more it is the other way round.
            recyclerView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.btnEmptyGallery).setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception ignored) { }
    }

}
