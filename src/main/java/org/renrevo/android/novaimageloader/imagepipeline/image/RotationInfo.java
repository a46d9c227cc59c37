package org.renrevo.android.novaimageloader.imagepipeline.image;

/**
 * How a decoded image must be turned to show upright.
 */
public interface RotationInfo {
    int getRotationAngle();

    int getExifOrientation();
}
