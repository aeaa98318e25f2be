// Stand-in for the camera device's API (old CameraX, not served): the lens directions.
package androidx.camera.core;

public final class CameraX {

    public enum LensFacing {
        FRONT, BACK
    }

}
