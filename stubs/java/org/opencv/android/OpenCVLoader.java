/*
 * Stand-in for OpenCV's Android loader, which Debian's libopencv-java lacks: initDebug loads the
 * OpenCV JNI library from java.library.path.
 */
package org.opencv.android;

import org.opencv.core.Core;

public class OpenCVLoader {
    public static boolean initDebug() {
        try {
            System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
