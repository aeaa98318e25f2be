/*
 * Pages full-size through the stored media paths, the same list FileListActivity shows. It opens
 * at the index passed under ACTION_ATTACH_DATA, and the title counts pages as "n of total". The
 * second button shares the file on the current page.
 */
package com.renvano.toujun.wawacamera.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.renvano.toujun.wawacamera.R;

import lib.camera.app.ui.adapter.PreviewAdapter;
import lib.camera.app.ui.base.BaseActivity;

import support.app.media.storage.util.FileUtils;

import java.io.File;

public class ImagePagerActivity extends BaseActivity {

    public TextView titleText;
    public ViewPager2 viewPager;
    public PreviewAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_image_pager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            viewPager = findViewById(R.id.viewPager);
            titleText = findViewById(R.id.title);

            findViewById(R.id.btnBack).setOnClickListener(this);
            findViewById(R.id.btnAdd).setOnClickListener(this);
        } catch (Exception ignored) {}

        viewPager.setAdapter(pagerAdapter = new PreviewAdapter(context));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based position: page index 2 of 5 items is passed as 3 and 5.
                titleText.setText(getString(R.string.image_counter, position + 1, pagerAdapter.getItemCount()));
            }
        });

        pagerAdapter.clear();
        // The list is loaded from the same store as FileListActivity's grid, so that screen's
        // index selects the same file here.
        pagerAdapter.addAll(FileUtils.loadPaths(context));
        pagerAdapter.notifyDataSetChanged();

        // Jumps without scrolling animation; when the extra is missing it stays on index 0.
        viewPager.setCurrentItem(extras.getInt(Intent.ACTION_ATTACH_DATA, 0), false);
    }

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

            case R.id.btnAdd:
                // Items are path strings, so the current page's path is wrapped in a File before
                // sharing.
                File file = new File((String) pagerAdapter.getItem(viewPager.getCurrentItem()));
                FileUtils.shareFile(context, file);
                break;
        }
    }

}
