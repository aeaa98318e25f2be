// Replacement for the image picker library (not served): its shared settings.
package lib.picker.images.settings;

public final class PickerSettings {

    private static final PickerSettings INSTANCE = new PickerSettings();

    public boolean enabled = true;

    public static PickerSettings getInstance() {
        return INSTANCE;
    }

}
