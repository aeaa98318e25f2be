// Replacement for the image picker library (not served): start() opens PickerActivity for request
// 553, which answers with the picked images.
package lib.picker.images.builder;

import android.app.Activity;
import android.content.Intent;

public abstract class PickerBuilder {

    public static class Config {
        public int theme;
        /**
         * 1 picks one image, any other mode several.
         */
        public int mode = 2;

        /**
         * The system's picker has its own folders and camera and takes no limit, so these change
         * nothing.
         */
        public void setFolderMode(boolean folderMode) {
        }

        public void setShowCamera(boolean showCamera) {
        }

        public void setLimit(int limit) {
        }

        public void setTheme(int theme) {
            this.theme = theme;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    public final Config config = new Config();

    public abstract void start();

    public static class ForActivity extends PickerBuilder {

        private final Activity activity;

        public ForActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void start() {
            activity.startActivityForResult(new Intent(activity, PickerActivity.class)
                    .putExtra("theme", config.theme)
                    .putExtra("mode", config.mode), 553);
        }
    }

}
