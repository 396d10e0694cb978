package com.teltera.playerunknownsbattlegroundspubgwallpaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a mostly horizontal fling into swipeLeft (right to left) or swipeRight (left to right).
 */
public class SwipeListener extends GestureDetector.SimpleOnGestureListener {

    public interface OnSwipeListener {
        void swipeLeft();

        void swipeRight();
    }

    private OnSwipeListener listener;

    public SwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    // Without it the detector gets no fling.
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
            return false;
        }

        if (dx < 0) {
            listener.swipeLeft();
        } else {
            listener.swipeRight();
        }
        return true;
    }
}
