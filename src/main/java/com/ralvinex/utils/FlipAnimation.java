/*
 * Rotates a view around the vertical axis, moving linearly from one angle to another about a given
 * centre point, using a Camera to build a 3D rotation matrix for each frame.
 */
package com.ralvinex.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;

    public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = 310.0F;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation uses this Camera, so initialize must run before any frame is
        // applied.
        this.camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float fromDegrees = this.fromDegrees;
        // Linear interpolation: going from 0 to 90 degrees, interpolatedTime 0.5 gives 45.
        final float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final float centerX = this.centerX;
        final float centerY = this.centerY;

        final android.graphics.Camera camera = this.camera;
        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's rotation from accumulating in the Camera.
        camera.save();
        camera.translate(0.0F, 0.0F, 1);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Shifting by minus the centre before and plus the centre after makes the rotation pivot
        // on (centerX, centerY) rather than the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
