/*
 * Turns one finger's touch stream into click, scroll and fling callbacks on a SlideListener.
 * onTouch runs a small state machine. ACTION_DOWN anchors a start point and creates a
 * GestureTracker. Moves inside a 12-pixel radius keep the gesture idle, and the first move beyond
 * it switches to the touching state. After that, each move feeds the tracker and dispatches a
 * scroll. GestureTracker keeps the last step's delta, its velocity and an axis-locked direction
 * bit, which dispatchScroll and dispatchFling read to choose the X or Y callback. On lift, a
 * touching gesture reports a fling and any other state reports a click.
 */
package com.zaldenor.slidecard;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 控制点击和滚动事件
 */
public class SlideTouchListener implements View.OnTouchListener {
    /**
     * Squared slop radius (144), compared with dx*dx+dy*dy so no square root is needed. For
     * example, a move of (9, 8) gives 81+64=145, which crosses it; (8, 8) gives 128, which does
     * not.
     */
    public static final float slopSquared = (float) Math.pow(12.0, 2.0);
    //滑动方向，低两位为左右，高两位为上下
    private static final int SCROLL_DCITANCE_NONE = 0;
    /**
     * Single-bit flags: GestureTracker tests the horizontal pair with mask 0x3 and the vertical
     * pair with mask 0xC, so the values must stay in those bits.
     */
    private static final int SCROLL_DCITANCE_LEFT = 1;
    private static final int SCROLL_DCITANCE_RIGHT = 2;
    private static final int SCROLL_DCITANCE_UP = 4;
    private static final int SCROLL_DCITANCE_DOWN = 8;
    //正在跟踪的手指id，防止出现多点触控
    private int pointerId = -1;
    /**
     * Receives every dispatched event; each dispatch method checks it for null, so a listener-less
     * instance only tracks.
     */
    private final SlideListener listener;
    /**
     * Replaced on ACTION_DOWN and whenever the tracked pointer changes, so delta and velocity
     * never span two fingers.
     */
    private GestureTracker tracker;
    private final int invalidPointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Anchor for the slop test: set on down, moved to the crossing point when the slop is crossed,
     * and reset when the tracked pointer changes.
     */
    private float downX, downY;
    private final int stateIdle = 0;
    private final int stateTouching = 1;
    private final int stateScrolling = 2;
    /**
     * Starts at -1 until ACTION_DOWN sets stateIdle, then moves to stateTouching once a move
     * leaves the slop circle.
     */
    private int state;
    private View view = null;
    private int flingDuration = 300;

    public SlideTouchListener(SlideListener listener) {
        this.listener = listener;
        state = -1;
    }

    /**
     * Handles a secondary lift: only when the lifting finger is the tracked one does tracking move
     * to the other of the first two pointers.
     */
    private void onPointerUp(MotionEvent event) {
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == this.pointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Re-anchoring on the surviving finger stops its different position from reading as
            // one large jump on the next move.
            this.pointerId = event.getPointerId(newPointerIndex);
            downX = event.getX(newPointerIndex);
            downY = event.getY(newPointerIndex);
            // The fresh tracker's first addMovement only records the start point, and direction
            // resets to none.
            tracker = new GestureTracker();
            tracker.addMovement(event);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Masking drops the pointer-index bits, so POINTER_UP and POINTER_DOWN match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //按下
            case MotionEvent.ACTION_DOWN: {
                // Each new gesture starts idle and remembers the first pointer's id, so later
                // moves of other fingers are ignored.
                state = stateIdle;
                pointerId = event.getPointerId(0);
                float x = event.getX(pointerId);
                float y = event.getY(pointerId);
                // Seeding the tracker here gives the first real move a previous point and
                // timestamp to measure against.
                tracker = new GestureTracker();
                tracker.addMovement(event);
                downX = x;
                downY = y;
                break;
            }
            //弹起
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Once the slop has been crossed, lifting reports a fling; otherwise, on a real
                // lift, the finger never left the slop circle and the gesture counts as a click.
                if (state == stateTouching) {
                    // Uses the tracker's last step, so the fling velocity comes from the final
                    // move only, not an average.
                    dispatchFling();
                } else if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL) {
                    dispatchClick(event);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                //确定当前pointerId的位置，防止跟踪pointerId已经误删除
                final int pointerIndex = event.findPointerIndex(pointerId);
                // The tracked pointer is absent from this event; returning false reports the event
                // unhandled and dispatches nothing.
                if (pointerIndex < 0) {
                    Log.e("onTouch", "Error processing scroll; pointer index for id "
                            + pointerId + " not found. Did any MotionEvents get skipped?");
                    return false;
                }
                Log.e("SlideViewGesture", "index:" + pointerIndex);
                float currX = event.getX(pointerIndex);
                float currY = event.getY(pointerIndex);
                float dx = currX - downX;
                float dy = currY - downY;
                // Idle means the finger has not yet left the slop circle; dx and dy are measured
                // from the down point. For example, down at (100,100) and move to (108,109) gives
                // 145 ≥ 144, so the gesture starts scrolling.
                if (state == stateIdle) {
                    Log.e("SlideViewGesture", "onTouch - may down or move");
                    float movedSq = dx * dx + dy * dy;
                    //判断是否是滑动事件，滑动达到阈值才算滑动，否则是点击
                    if (movedSq < slopSquared) {
                        Log.e("SlideViewGesture", "onTouch - may down");
                        return true;
                    }
                    // On crossing, the anchor and tracker move to this point but no scroll is
                    // sent; the next move produces the first delta.
                    state = stateTouching;
                    Log.e("SlideViewGesture", "onTouch -  may move");
                    downX = currX;
                    downY = currY;
                    tracker.addMovement(event);
                    return true;
                }
                // In the touching state, each move updates the tracker before dispatching, so the
                // scroll carries this event's step.
                tracker.addMovement(event);
                dispatchScroll();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            // Extra fingers going down are ignored; only the tracked pointer drives the gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
        }
        // Consuming every event keeps the rest of the gesture's events coming to this listener.
        return true;
    }

    /**
     * Passes the lifting event itself, so the listener can read its coordinates.
     */
    private void dispatchClick(MotionEvent event) {
        if (listener != null) {
            listener.onClick(event);
        }
    }

    /**
     * Sends only the axis that matches the tracker's direction; with no direction yet, nothing is
     * sent. The boolean is true for left or up.
     */
    private void dispatchScroll() {
        if (listener != null) {
            if (tracker.direction == SCROLL_DCITANCE_LEFT) {
                listener.onScrollX(tracker.delta.x, true);
            } else if (tracker.direction == SCROLL_DCITANCE_RIGHT) {
                listener.onScrollX(tracker.delta.x, false);
            } else if (tracker.direction == SCROLL_DCITANCE_UP) {
                listener.onScrollY(tracker.delta.y, true);
            } else if (tracker.direction == SCROLL_DCITANCE_DOWN) {
                listener.onScrollY(tracker.delta.y, false);
            }
        }
    }

    /**
     * Same axis choice as dispatchScroll, adding the last step's velocity in pixels per second.
     */
    private void dispatchFling() {
        if (listener != null) {
            if (tracker.direction == SCROLL_DCITANCE_LEFT) {
                listener.onFlingX(tracker.delta.x, tracker.velocity.x, true);
            } else if (tracker.direction == SCROLL_DCITANCE_RIGHT) {
                listener.onFlingX(tracker.delta.x, tracker.velocity.x, false);
            } else if (tracker.direction == SCROLL_DCITANCE_UP) {
                listener.onFlingY(tracker.delta.y, tracker.velocity.y, true);
            } else if (tracker.direction == SCROLL_DCITANCE_DOWN) {
                listener.onFlingY(tracker.delta.y, tracker.velocity.y, false);
            }
        }
    }

    /**
     * Callbacks fired from onTouch; only one scroll or fling method fires per event, chosen by the
     * locked axis.
     */
    protected interface SlideListener {
        /**
         * Called on lift when the finger never left the slop circle.
         */
        void onClick(MotionEvent event);

        //X方向的移动，delta大于0，右移，小于0左移
        void onScrollX(float delta, boolean isLeft);

        //X方向以velocity的速度发生位移，velocity大于0，右移，小于0左移
        void onFlingX(float delta, float velocity, boolean isLeft);

        //Y方向的移动，delta大于0，下移，小于0上移
        void onScrollY(float delta, boolean isUp);

        //Y方向以velocity的速度发生位移，velocity大于0，下移，小于0上移
        void onFlingY(float delta, float velocity, boolean isUp);

    }

    /**
     * 跟踪计算每次移动位置，速度，滑动方向
     */
    class GestureTracker {
        PointF delta; //最近一次移动的位移
        PointF currentPoint; //当前位置
        PointF lastPoint; //上一次位置
        PointF velocity; //最近一次移动的速度
        /**
         * Set by the first step that moves, then allowed to flip only within the same axis.
         */
        int direction = SCROLL_DCITANCE_NONE;
        //事件发生时间
        private long lastEventTime;

        public GestureTracker() {
        }

        //把移动记录到跟踪器中
        public void addMovement(MotionEvent event) {
            //确定当前pointerId的位置，防止跟踪pointerId已经误删除
            final int pointerIndex = event.findPointerIndex(pointerId);
            // Without the tracked pointer, no state changes, so the next call measures from the
            // older point.
            if (pointerIndex < 0) {
                Log.e("addMovemen", "Error processing scroll; pointer index for id "
                        + pointerId + " not found. Did any MotionEvents get skipped?");
                return;
            }
            float currX = event.getX(pointerIndex);
            float currY = event.getY(pointerIndex);
            // The first call after construction only stores lastPoint, so delta, velocity and
            // currentPoint stay null until a second movement arrives.
            if (lastPoint != null) {
                float dx = currX - lastPoint.x;
                float dy = currY - lastPoint.y;
                currentPoint = new PointF(currX, currY);
                delta = new PointF(dx, dy);
                if (direction == SCROLL_DCITANCE_NONE) {
                    direction = computeDirection(dx, dy);
                } else {
                    //我们只允许同一个方向内切换，同一个方向为左右或者上下。
                    int currentDir = computeDirection(dx, dy);
                    // Axis lock: if direction is RIGHT (2) and this step is LEFT (1), both pass
                    // 0x3 and direction becomes LEFT. A DOWN step (8) fails both tests and RIGHT
                    // stays. A still step (NONE) also keeps the old value.
                    if ((direction & 0x3) != 0 && (currentDir & 0x3) != 0) {
                        direction = currentDir;
                    } else if ((direction & 0xC) != 0 && (currentDir & 0xC) != 0) {
                        direction = currentDir;
                    }
                }
                // Must run before lastPoint and lastEventTime are overwritten, since it measures
                // against them.
                velocity = computeVelocity(event);
            }
            // Stored after the computation so the next call measures its step from this event.
            lastPoint = new PointF(currX, currY);
            lastEventTime = event.getEventTime();
        }

        //计算以velocity的速度发生位移，velocity大于0，右移，小于0左移
        private PointF computeVelocity(MotionEvent event) {
            //确定当前pointerId的位置，防止跟踪pointerId已经误删除
            final int pointerIndex = event.findPointerIndex(pointerId);
            // Falls back to zero velocity, so a fling dispatched after this carries no speed.
            if (pointerIndex < 0) {
                Log.e("getVelocity", "Error processing scroll; pointer index for id "
                        + pointerId + " not found. Did any MotionEvents get skipped?");
                return new PointF(0, 0);
            }
            float currX = event.getX(pointerIndex);
            float currY = event.getY(pointerIndex);
            float dx = currX - lastPoint.x;
            float dy = currY - lastPoint.y;
            // Time step in seconds, so velocity is in pixels per second. For example, 30 px in 15
            // ms gives 0.015 s and 2000 px/s.
            float dt = (event.getEventTime() - lastEventTime) / 1000f;
            if (dt != 0) {
                return new PointF(dx / dt, dy / dt);
            } else {
                // When two events share a timestamp, each component takes a fixed magnitude of 200
                // with the sign of its step.
                float vX = Math.abs(dx) / dx * 200f;
                float vY = Math.abs(dy) / dy * 200f;
                return new PointF(vX, vY);
            }
        }

        //|dy|/|dx| 小于 tan(60°) 视为左右方向，否则视为上下方向
        private int computeDirection(float dx, float dy) {
            // The threshold √3 ≈ 1.732 is the tangent of 60°. For example, dx=10, dy=15 gives 1.5,
            // so the step is horizontal and RIGHT. With dx=0 the float division yields infinity or
            // NaN, the comparison fails, and the vertical branch decides.
            if (Math.abs(dy) / Math.abs(dx) < Math.sqrt(3)) {
                if (dx > 0) {
                    return SCROLL_DCITANCE_RIGHT;
                } else if (dx < 0) {
                    return SCROLL_DCITANCE_LEFT;
                }
            } else {
                if (dy > 0) {
                    return SCROLL_DCITANCE_DOWN;
                } else if (dy < 0) {
                    return SCROLL_DCITANCE_UP;
                }
            }
            // Reached only when the component on the chosen axis is exactly zero.
            return SCROLL_DCITANCE_NONE;
        }
    }
}
