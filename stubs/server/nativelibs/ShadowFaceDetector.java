package nativelibs;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's native face detector behind android.media.FaceDetector, which the JVM does not have
 * (under Robolectric it never finds a face); the face gather screen's preview (FaceImageDialog) asks it for a face.
 * A picture holds one face unless it is a single flat colour, the same rule as the ArcSoft stand-in in stubs/java.
 * Registered for every test and the launcher in robolectric.properties.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    @RealObject
    private FaceDetector realDetector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        int first = bitmap.getPixel(0, 0);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) != first) {
                    faces[0] = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                            ReflectionHelpers.ClassParameter.from(FaceDetector.class, realDetector));
                    return 1;
                }
            }
        }
        return 0;
    }
}
