/*
 * Lets the user drag a list row sideways to remove it. Touch events on the ListView are tracked
 * from press to release; the pressed row follows the finger and fades, and a long enough drag or a
 * fast enough fling slides it out. Rows that finish sliding are collected, and once no slide is
 * still running their positions go to the callbacks in descending order. The scroll listener from
 * makeScrollListener pauses new gestures while the list is scrolled by touch. Gesture state lives
 * in fields set on press and cleared by resetGesture on release or cancel.
 */
package com.renmevia.appbase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * Positions reach onDismiss highest first, so removing them from an adapter in array order
     * keeps each remaining index valid.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private ListView mListView;
    private DismissCallbacks mCallbacks;
    /**
     * Touch slop in pixels; horizontal movement must pass it before a drag counts as a swipe.
     */
    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;

    private boolean mPaused = false;
    /**
     * Starts at 1 and is kept at least 1 on each press, because the drag distance is divided by it
     * when computing alpha.
     */
    private int mViewWidth = 1;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping = false;
    private View mDownView = null;
    private int mDownPosition = ListView.INVALID_POSITION;
    private VelocityTracker mVelocityTracker = null;

    // Rows slid out and not yet reported, with their positions.
    private ArrayList<View> mDismissedViews = new ArrayList<View>();
    private ArrayList<Integer> mDismissedPositions = new ArrayList<Integer>();
    /**
     * Number of slide-out animations still running; the batch is reported only when this drops
     * back to zero.
     */
    private int mSlidingCount = 0;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        mListView = listView;
        mCallbacks = callbacks;
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The system minimum fling velocity is multiplied by 16, so only a much faster flick
        // dismisses a row that was not dragged past half the width.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Pausing works only if the returned listener is set on the same list. mPaused is true only in
     * the touch-scroll state, so a flinging or idle list accepts new swipes.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        // Returns false so the list still gets the press for clicks and scrolling. A velocity
        // tracker is created only when the row under the finger may be dismissed, and the later
        // cases treat its presence as the sign that a gesture is being tracked.
        case MotionEvent.ACTION_DOWN: {
            if (mPaused) {
                return false;
            }
            mViewWidth = Math.max(mListView.getWidth(), 1);
            mDownView = findRowAt((int) event.getX(), (int) event.getY());
            if (mDownView != null) {
                mDownPosition = mListView.getPositionForView(mDownView);
                if (mCallbacks.canDismiss(mDownPosition)) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                } else {
                    mDownView = null;
                }
            }
            return false;
        }
        case MotionEvent.ACTION_MOVE: {
            if (mVelocityTracker == null || mPaused) {
                break;
            }
            mVelocityTracker.addMovement(event);
            float deltaX = event.getX() - mDownX;
            float deltaY = event.getY() - mDownY;
            // A swipe starts when horizontal travel passes the slop and vertical travel is under
            // half of it. With a slop of 16, dx 40 and dy 15 qualifies because 15 < 20, while dy
            // 25 does not.
            if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                mSwiping = true;
                // Stops the list's parents from taking over the rest of the gesture.
                mListView.requestDisallowInterceptTouchEvent(true);
                // The list stops treating the gesture as a press or a scroll.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                mListView.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (mSwiping) {
                mDownView.setTranslationX(deltaX);
                // Alpha falls in a straight line with distance. On a 400 pixel wide list a 100
                // pixel drag gives alpha 0.75; at full width or beyond it stays at 0.
                mDownView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / mViewWidth));
                return true;
            }
            break;
        }
        case MotionEvent.ACTION_UP: {
            if (mVelocityTracker == null) {
                break;
            }
            float deltaX = event.getX() - mDownX;
            mVelocityTracker.addMovement(event);
            // Velocity in pixels per second.
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocityX = mVelocityTracker.getXVelocity();
            boolean dismiss = false;
            if (mSwiping) {
                // A drag past half the list width dismisses whatever the speed. Otherwise a fling
                // inside the velocity range dismisses only if it points the same way as the drag,
                // so flicking back toward the start keeps the row.
                if (Math.abs(deltaX) > mViewWidth / 2) {
                    dismiss = true;
                } else if (Math.abs(velocityX) >= mMinFlingVelocity
                        && Math.abs(velocityX) <= mMaxFlingVelocity && (velocityX > 0) == (deltaX > 0)) {
                    dismiss = true;
                }
            }
            boolean consumed = mSwiping;
            if (dismiss) {
                slideOut(mDownView, mDownPosition, deltaX > 0);
            } else if (mSwiping) {
                // A swipe that did not dismiss animates the row back to rest; a tap never moved
                // the row, so nothing animates.
                mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
            }
            // Clears the gesture while the slide-out is still running; slideOut holds its own
            // references to the view and position.
            resetGesture();
            // The event is consumed only when a swipe was in progress, so plain taps still reach
            // the list as clicks.
            return consumed;
        }
        case MotionEvent.ACTION_CANCEL: {
            if (mVelocityTracker == null) {
                break;
            }
            if (mSwiping) {
                mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
            }
            resetGesture();
            break;
        }
        }
        return false;
    }

    /**
     * Hit rects are in the list's coordinates, the same space as the event's x and y; returns null
     * over a gap or an empty area.
     */
    private View findRowAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private void resetGesture() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        mSwiping = false;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
    }

    /**
     * Slides the row a full list width left or right while fading it out. Each finished animation
     * records its row and lowers the counter, so rows dismissed in quick succession are reported
     * together in one onDismiss call.
     */
    private void slideOut(final View view, final int position, boolean toRight) {
        mSlidingCount++;
        view.animate().translationX(toRight ? mViewWidth : -mViewWidth).alpha(0)
                .setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's animator is reused by later animations on the same view, so
                        // the listener is removed to keep it from firing again.
                        view.animate().setListener(null);
                        mDismissedViews.add(view);
                        mDismissedPositions.add(position);
                        mSlidingCount--;
                        if (mSlidingCount == 0) {
                            reportDismissed();
                        }
                    }
                });
    }

    private void reportDismissed() {
        // Sorted highest first; positions 2, 7, 4 become 7, 4, 2.
        Collections.sort(mDismissedPositions, Collections.reverseOrder());
        int[] positions = new int[mDismissedPositions.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = mDismissedPositions.get(i);
        }
        mCallbacks.onDismiss(mListView, positions);
        // The rows may be reused for other items, so they are put back in place.
        for (View view : mDismissedViews) {
            view.setTranslationX(0);
            view.setAlpha(1);
        }
        mDismissedViews.clear();
        mDismissedPositions.clear();
    }
}
