// Stand-in for the image cropper library, which no reachable registry serves: an ImageView that
// shows the image stretched over the view and, while the overlay shows, a crop window whose
// nearest corner follows a drag. getCroppedImage() cuts that window out of the bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum Guidelines { ON, OFF }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private static final float MIN_SIZE = 0.1f;

    // The crop window in fractions of the image.
    final RectF window = new RectF(0, 0, 1, 1);
    private Guidelines guidelines = Guidelines.OFF;
    private boolean showOverlay;
    private boolean right, bottom;
    private OnCropImageCompleteListener listener;
    private final Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setShowCropOverlay(boolean show) {
        showOverlay = show;
        invalidate();
    }

    /**
     * The listener is only stored here and nothing calls it; in the library, it receives the
     * result of an asynchronous crop.
     */
    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public Bitmap getCroppedImage() {
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        int left = (int) (window.left * bitmap.getWidth());
        int top = (int) (window.top * bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top,
                (int) (window.right * bitmap.getWidth()) - left, (int) (window.bottom * bitmap.getHeight()) - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showOverlay) {
            return;
        }
        float l = window.left * getWidth(), t = window.top * getHeight();
        float r = window.right * getWidth(), b = window.bottom * getHeight();
        canvas.drawRect(l, t, r, b, paint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, paint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, paint);
            }
        }
    }

    /**
     * Only the corner nearest the touch moves, and only on ACTION_MOVE; the library also lets the
     * user drag an edge or the whole window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showOverlay || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = Math.min(Math.max(event.getX() / getWidth(), 0), 1);
        float y = Math.min(Math.max(event.getY() / getHeight(), 0), 1);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            right = x > window.centerX();
            bottom = y > window.centerY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (right) {
                window.right = Math.max(x, window.left + MIN_SIZE);
            } else {
                window.left = Math.min(x, window.right - MIN_SIZE);
            }
            if (bottom) {
                window.bottom = Math.max(y, window.top + MIN_SIZE);
            } else {
                window.top = Math.min(y, window.bottom - MIN_SIZE);
            }
            invalidate();
        }
        return true;
    }
}
