/*
 * Touch listener that drags, pinch-zooms and rotates an ImageView by building a Matrix and
 * applying it on every event. A first touch snapshots the matrix and enters drag mode; a second
 * pointer snapshots it again, records pointer spacing, midpoint and angle, and enters zoom mode
 * when the fingers are more than 10 px apart. Each move in drag or zoom mode rebuilds from the
 * snapshot, so offsets and scale are measured from the gesture start. setImageMatrix shows the
 * result only when the ImageView's scale type is MATRIX.
 */
package com.brideza.shivaphotoframes;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

public class Rotation_Draging_Zooming extends Activity implements OnTouchListener {
    public Matrix matrix = new Matrix();
    /**
     * Snapshot taken at each gesture start; moves restart from it instead of compounding.
     */
    public Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    public int mode = NONE;
    public PointF startPoint = new PointF();
    public PointF midPoint = new PointF();
    /**
     * Pointer spacing when the second finger landed; divisor for the zoom factor.
     */
    public float oldDistance = 1f;

    public float startAngle = 0.0F;
    public float rotation = 0.0F;
    /**
     * Non-null only between a second-pointer down and the next up; moves use it as the signal to
     * rotate, and its contents are not read.
     */
    public float[] touchPoints = null;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // handle touch events here
        ImageView imageView = (ImageView) view;
        // Masking strips the pointer index bits so POINTER_DOWN and POINTER_UP match for any
        // pointer.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = DRAG;
                touchPoints = null;
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; moves do nothing until a fresh ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                touchPoints = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = getSpacing(event);
                // Fingers 10 px apart or closer keep the earlier mode, though the rotation start
                // angle is still recorded.
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    // Midpoint of the first two pointers, used as the zoom pivot.
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                this.touchPoints = new float[4];
                this.touchPoints[0] = event.getX(0);
                this.touchPoints[1] = event.getX(1);
                this.touchPoints[2] = event.getY(0);
                this.touchPoints[3] = event.getY(1);
                this.startAngle = getRotationAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float angleToRotate;
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    float newDistance = getSpacing(event);
                    if (newDistance > 10f) {
                        matrix.set(savedMatrix);
                        // Example: fingers 100 px apart at the start and 150 px now give scale 1.5
                        // about the stored midpoint.
                        float scale = newDistance / oldDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Rotation is applied after the scale step; a start angle of 30 degrees and a
                    // current one of 45 rotate by 15.
                    if (touchPoints != null && event.getPointerCount() == 2) {
                        rotation = getRotationAngle(event);
                        angleToRotate = rotation - startAngle;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        float sx = values[Matrix.MSCALE_X];
                        // The centre estimate uses the x scale (MSCALE_X) for both axes.
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(angleToRotate, tx + xc, ty + yc);
                    }
                }
                break;
        }
        // Applied on every event, including down and up.
        imageView.setImageMatrix(matrix);
        // Consuming the event keeps the move and up events coming to this listener.
        return true;
    }

    /**
     * Straight-line distance between pointers 0 and 1, e.g. offsets of 3 and 4 give 5; needs at
     * least two pointers.
     */
    public final float getSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0; equal x and y offsets give 45.
     */
    public final float getRotationAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
