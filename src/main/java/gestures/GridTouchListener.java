/*
 * The GestureDetector receives every touch through onTouch and calls back into onFling. A fling
 * counts along the axis with the larger movement, and it must pass both the distance and the speed
 * threshold. When it does, the matching onSwipe hook runs and onTouch sends the view a cancel.
 * Subclasses override only the hooks they need; the others do nothing.
 */
package gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Touch listener that turns flings on a view into swipes left, right, up or down. Other touches are
 * still handed on to the view, so its taps and item clicks keep working; a swipe is not.
 */
public abstract class GridTouchListener implements View.OnTouchListener {

    /**
     * The thresholds are in pixels and pixels per second, and they are tested only on the dominant
     * axis.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    /**
     * @param owner the screen whose view gets the swipes
     */
    public GridTouchListener(Context context, Fragment owner) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without its first event (a child view took it) the fling is no swipe.
                if (e1 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // The axis with the larger travel decides. For example, dx 150 and dy 40 at 500
                // px/s is a right swipe, while dx 80 fails the distance test and returns false.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        return true;
                    }
                } else if (Math.abs(diffY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches the detector does not consume return false, so the view handles them as usual.
        if (!gestureDetector.onTouchEvent(event)) {
            return false;
        }
        // The view drops the touch it has begun, so the swipe is not also a tap on it.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        v.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }
}
