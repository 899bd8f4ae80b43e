/*
 * Lets the user drag a card view with one finger, tilting it as it moves, and on release either
 * flies it off the parent to the left or right or springs it back to where it started. A down
 * event records the anchor point, card position and pressed half; moves past a slop radius switch
 * into dragging, shift and rotate the card and report progress; up or cancel either reports a tap
 * or measures velocity and picks fling or return. While a fly-out animation runs, animatingOut
 * makes onTouch swallow all input. The constructor reads the view's size, position and parent
 * width, so the card must already be laid out.
 */
package com.zaldenor.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class SwipeCardTouchListener implements View.OnTouchListener {
	
	/**
	 * Anchor of the touch in the card's own coordinates; move deltas are measured from it, and it
	 * is reset when a drag starts or the followed pointer changes.
	 */
	private float touchX;
    private float touchY;
    /**
     * Card's current x and y in the parent, built up from move deltas; handleRelease zeroes them
     * after a return, and the next down re-reads them from the view.
     */
    private float cardX;
    private float cardY;
    private float releaseX;

    /**
     * Event time of the last down, compared with tapTimeout to decide whether a release without
     * dragging is a tap.
     */
    private long downTime;
    /**
     * Raw screen position and time where velocity measuring starts; set on down and again when a
     * drag starts, so fling speed covers only the drag itself.
     */
    private long velocityStartTime;
    private float velocityStartX;
    private float velocityStartY;

    /**
     * Id of the pointer being followed, or -1 once a drag release has been handled.
     */
    private int activePointerId = -1;

    private View cardView = null;
    private final Object data;
    
    /**
     * Position the card had when the listener was built: the spring-back target and the origin for
     * rotation, progress and the fling line.
     */
    private final float homeX;
    private final float homeY;

    private final int cardWidth;
    private final int cardHeight;
    private final float halfWidth;
    private final int parentWidth;

    private final int PIVOT_TOP = 0;
    private final int PIVOT_BOTTOM = 1;
    /**
     * Which half of the card was pressed; it sets the sign of the tilt during the drag and of the
     * extra turn on fly-out.
     */
    private int pivotSide;

    /**
     * Set for the length of a fly-out and cleared in its end callback; it also stops swipeLeft and
     * swipeRight from starting a second one.
     */
    private boolean animatingOut = false;

    private final SwipeCallback callback;

    private float maxRotation = 45;
    /**
     * Tilt in degrees per half parent width of horizontal travel, taken from the constructor.
     */
    private float rotationRange;
    /**
     * Cosine of maxRotation, about 0.7071 for 45 degrees, used by getExitOffset; it is computed
     * once from the initial maxRotation.
     */
    private float diagonalFactor = (float) Math.cos(Math.toRadians(maxRotation));
    private boolean enabled = true;
    /**
     * Spring-back length in milliseconds and the default for swipeLeft and swipeRight; the settle
     * loop ticks every animDuration / 20 ms, 15 ms at 300.
     */
    private int animDuration = 300;
    
    private final int STATE_IDLE = 0;
    private final int STATE_TAP = 1;
    private final int STATE_SETTLING = 2;
    
    /**
     * Reset to STATE_IDLE on each down; a move beyond touchSlop sets STATE_TAP, and only in that
     * state does a release go through handleRelease.
     */
    private int dragState = 0;
    private float settleProgress;
    /**
     * Bit set of RIGHT_TO_LEFT and LEFT_TO_RIGHT; it starts empty, so crossing a bound counts only
     * after setDirectionAllowed turns a direction on, while fast flings are still checked.
     */
    private int allowedDirections;

    /**
     * True from down until a spring-back starts; a new down sets it again, which stops the settle
     * loop.
     */
    private boolean touching = false;
    /**
     * Pixels a finger must travel before a drag starts; tapTimeout is in seconds, so 0.8 gives an
     * 800 ms tap window. Both are static and shared by every instance.
     */
    public static float touchSlop = 15;
    public static float tapTimeout = 0.8f;

	/**
	 * Raw x at down, used only for the direction and distance passed to onDragMove.
	 */
	float touchDownX = 0;
	
    protected interface SwipeCallback {
        void onSwipedLeft(Object dataObject);
        void onSwipedRight(Object dataObject);
        void onDragMove(View cardView, boolean toLeft, float distance);
        boolean canSwipeRight();
        void onSwipeStart();
        void onSwipeComplete();
        void onDragProgress(float progress, float position);
        void onTap(MotionEvent event, View cardView, Object data);
        void onRelease(View cardView);
    }

    public SwipeCardTouchListener(View card, Object data, float rotation_degrees, SwipeCallback callback) {
        this.cardView = card;
        this.homeX = card.getX();
        this.homeY = card.getY();
        this.cardWidth = card.getWidth();
        this.cardHeight = card.getHeight();
        this.halfWidth = cardWidth / 2f;
        this.data = data;
        this.parentWidth = ((ViewGroup)card.getParent()).getWidth();
        this.rotationRange = rotation_degrees;
        this.callback = callback;
        this.dragState = STATE_IDLE;
        this.allowedDirections = 0x00;
    }
    
    /**
     * Direction is a flag such as RIGHT_TO_LEFT; allow ORs it in, otherwise it is masked out, so
     * repeated calls leave the same result.
     */
    public void setDirectionAllowed(int direction, boolean allow) {
    	if (allow)
    		allowedDirections |= direction;
    	else
    		allowedDirections &= ~direction;
    }
    
    public void setEnabled(boolean enabled) {
    	this.enabled = enabled;
    }
    
    private SwipeVelocity computeVelocity(MotionEvent event) {
    	return new SwipeVelocity(event);
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (animatingOut)
            return true; // eat touch events if we're in the middle of flying off screen

        try {
        	
        	int action = event.getAction();

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                	touchDownX = event.getRawX();
                	this.dragState = STATE_IDLE;
                	
                	downTime = event.getEventTime();
                	
                    // The view's animator keeps its listener between animations, so it is cleared
                    // before cancelling to keep an earlier fly-out listener from firing; cancel
                    // also stops a spring-back so the card can be grabbed mid-flight.
                    cardView.animate().setListener(null);
                    cardView.animate().cancel();
                    
                    touching = true;
                    activePointerId = event.getPointerId(0);
                    
                    touchX = event.getX(activePointerId);
                    touchY = event.getY(activePointerId);
                    
                    velocityStartX = event.getRawX();
                    velocityStartY = event.getRawY();
                    velocityStartTime = event.getEventTime();
                    
                    cardX = cardView.getX();
                    cardY = cardView.getY();
                    
                    // cardHeight / 2 is integer division; for a 301 px card the limit is 150, so a
                    // press at y 150 counts as bottom.
                    if (this.touchY < this.cardHeight / 2) {
                        pivotSide = PIVOT_TOP;
                    } else {
                        pivotSide = PIVOT_BOTTOM;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Extracts the index of the pointer that lifted.
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    // When the followed finger lifts, tracking moves to the other one (index 1 if
                    // index 0 lifted, else 0) and the anchor is reset to it so the card does not
                    // jump.
                    if (pointerId == activePointerId) {
                        final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                        activePointerId = event.getPointerId(newPointerIndex);
                        touchX = event.getX(newPointerIndex);
                        touchY = event.getY(newPointerIndex);
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                // Cancel takes the same path as up, but only a real lift reports onTap.
                case MotionEvent.ACTION_UP:
                    // onRelease is reported for every up or cancel, before tap or fling handling.
                    this.callback.onRelease(cardView);
                    switch (dragState) {
                    case STATE_TAP:
                    {
						// Clamps the index so it stays inside the event's pointer range.
						final int upPointerIndex = Math.min(activePointerId, event.getPointerCount() - 1);
						this.releaseX = event.getX(upPointerIndex);
						final SwipeVelocity velocity = computeVelocity(event);
		
						activePointerId = -1;
		
						handleRelease(velocity);
                    	break;
                    }
                    default:
                    	// released without dragging: a quick press counts as a tap
                    	if ((event.getEventTime() - downTime) < tapTimeout * 1000
                    			&& (action & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL) {
                    		this.callback.onTap(event, cardView, data);
                    	}
                    	break;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                	this.callback.onDragMove(cardView, (event.getRawX() - touchDownX) < 0, Math.abs(event.getRawX() - touchDownX));
                	
                    // Find the index of the active pointer and fetch its position
                    final int activePointerIndex = event.findPointerIndex(activePointerId);
                    // The followed pointer is not in this event, for example after a release set
                    // the id to -1, so the move is ignored.
                    if (activePointerIndex < 0) {
                        break;
                    }

                    final float x = event.getX(activePointerIndex);
                    final float y = event.getY(activePointerIndex);
                    // Because the card is shifted by each delta, the anchor stays under the finger
                    // and the next delta is again the finger's new travel.
                    final float dx = x - touchX;
                    final float dy = y - touchY;

                    switch (dragState) {
                    case STATE_IDLE:
                    	// Euclidean distance from the anchor: with slop 15, dx 9 and dy 12 give
                    	// exactly 15 and start a drag, while dx 9 and dy 11 give about 14.2 and do
                    	// not.
                    	if (Math.sqrt(
                    			(float) Math.pow(dx, 2) + (float) Math.pow(dy, 2)) < touchSlop) {
                    		// see if it's a drag
                    		break;
                    	} else {
                    		// intercept drag
                    		dragState = STATE_TAP;
                    		// Re-anchors where the drag begins so the card does not leap by the
                    		// slop distance, and restarts velocity timing there.
                    		touchX = x;
                    		touchY = y;
                    		
                    		velocityStartX = event.getRawX();
                    		velocityStartY = event.getRawY();
                    		velocityStartTime = event.getEventTime();
                    		break;
                    	}
                    default:
                        // offset card view
                        cardX += dx;
                        cardY += dy;

                        // apply rotation
                        final float cardXOffset = cardX - homeX;
                        // Tilt grows linearly with horizontal offset: rotationRange 15, parent
                        // 1080 and offset 270 give 15 * 2 * 270 / 1080 = 7.5 degrees.
                        final float rotation = (rotationRange * 2 * cardXOffset / parentWidth);
                        float rotationDegrees = rotation; 
                        if (pivotSide == PIVOT_BOTTOM)
                            rotationDegrees = -rotationDegrees;

                        // When disabled, cardX and cardY still build up but the view stays put and
                        // no progress is reported.
                        if (enabled) {
                            cardView.setX(cardX);
                            cardView.setY(cardY);
                            cardView.setPivotX(0);
                            cardView.setRotation(rotationDegrees);
                            callback.onDragProgress(getDragProgress(), getPositionRatio());
                        }
                        break;
                    }
                    break;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    	
        return true;
    }

    /**
     * Sums the absolute x and y offsets from home and caps at 400 px: an offset of (100, -50)
     * gives 150 / 400 = 0.375.
     */
    private float getDragProgress() {
        final float cardXOffset = cardX - homeX;
        final float cardYOffset = cardY - homeY;
        final float displacement = Math.abs(cardXOffset) + Math.abs(cardYOffset);
        final float progress = Math.min(displacement, 400) / 400;
        return progress;
    }

    /**
     * With a 1000 px parent the bounds are 250 and 1000, so a card centre at 625 gives (625 - 250)
     * / 750 * 2 - 1 = 0.
     */
    private float getPositionRatio() {
        // Returns -1 when the card is past the left bound, 1 when it is past the right bound,
        // otherwise the card centre's position between the two bounds scaled to the range -1..1.
        if (isPastLeftEdge()) {
            return -1;
        } else if (isPastRightEdge()) {
            return 1;
        } else {
            // proportional to pixels travelled to a swipe boundary
            return (cardX + halfWidth - getLeftBound()) / (getRightBound() - getLeftBound()) * 2 - 1;
        }
    }

    /**
     * A left fling is either the card centre already past the left bound with that direction
     * allowed, or a mostly leftward speed above 3000 px per second, such as 600 px in 150 ms,
     * which is 4000.
     */
    boolean isFlingLeft(SwipeVelocity velocity) {
        if (isPastLeftEdge()) {
            return true;
        }

        return ((velocity.direction == SwipeDirection.LEFT) && (velocity.velocityX < -3000));
    }

    /**
     * Mirror of isFlingLeft for the right side.
     */
    boolean isFlingRight(SwipeVelocity velocity) {
        if (isPastRightEdge()) {
            return true;
        }

        return ((velocity.direction == SwipeDirection.RIGHT) && (velocity.velocityX > 3000));
    }

    /**
     * Left is tested first, so it wins when both tests pass; a right fling also needs
     * canSwipeRight to agree. Otherwise the card springs back with a slight overshoot unless it is
     * within 4 px of home on both axes, and the tracking fields are zeroed either way.
     */
    private boolean handleRelease(SwipeVelocity velocity) {
        if (enabled) {
			if (isFlingLeft(velocity)) {

				// The end y is taken from the line through home and the current card position at x
				// = -cardWidth, so the card leaves along its drag direction.
				animateOut(true, extrapolateX(-cardWidth), 300);
				callback.onDragProgress(1, -1);
			} else if (isFlingRight(velocity)
					&& (callback == null || callback.canSwipeRight())) {

				animateOut(false, extrapolateX(parentWidth), 300);
				callback.onDragProgress(1, 1);
			} else {
				
				float absX = Math.abs(cardX - homeX);
				float absY = Math.abs(cardY - homeY);

				if (!(absX < 4.0 && absY < 4.0)) {

					cardView.animate().setDuration(animDuration)
							.setInterpolator(new OvershootInterpolator(1.5f)).x(homeX)
							.y(homeY).rotation(0).start();
					// Progress is then stepped down by settleRunnable alongside the spring-back
					// animation.
					settleProgress = getDragProgress();
					cardView.postDelayed(settleRunnable, 0);
					touching = false;
				}
				
				cardX = 0;
				cardY = 0;
				touchX = 0;
				touchY = 0;
			}
		}
        return false;
    }
    
    /**
     * Reports the settle progress with position 0, lowers it by 0.1 and reposts itself every
     * animDuration / 20 ms until it reaches 0 or a new touch begins; from 0.35 it reports 0.35,
     * 0.25, 0.15, about 0.05, then 0 after clamping.
     */
    private Runnable settleRunnable = new Runnable() {
		
		@Override
		public void run() {
			callback.onDragProgress(settleProgress, 0);
			
			if (settleProgress > 0 && !touching) {
				settleProgress -= 0.1f;
				if (settleProgress < 0) {
					settleProgress = 0;
				}
				cardView.postDelayed(this, animDuration / 20);
			}
		}
	};

    /**
     * True only when RIGHT_TO_LEFT is allowed and the card centre lies left of the left bound.
     */
    private boolean isPastLeftEdge() {
    	return (allowedDirections & RIGHT_TO_LEFT) != 0 && (cardX + halfWidth < getLeftBound());
    }

    private boolean isPastRightEdge() {
    	return (allowedDirections & LEFT_TO_RIGHT) != 0 && (cardX + halfWidth > getRightBound());
    }

    /**
     * A quarter of the parent width, while getRightBound returns the full width, so a 1080 px
     * parent gives bounds 270 and 1080.
     */
    public float getLeftBound() {
        return parentWidth / 4f;
    }

    public float getRightBound() {
        return parentWidth  * 4 / 4f;
    }

    /**
     * Animates the card off screen to the left or to the right.
     */
    public void animateOut(final boolean toLeft, float toY, long duration) {
        // Set before the animation starts so onTouch and the swipe methods ignore input until
        // onAnimationEnd clears it; toY is the final y.
        animatingOut = true;
        // With cardWidth 300 and an exit offset of about 124, a left exit ends at x = -300 - 124 -
        // 200 = -624.
        final float finalX = toLeft ? -cardWidth - getExitOffset() - 200 : parentWidth + getExitOffset() + 200;

        callback.onSwipeStart();
        // Moves linearly and turns a further maxRotation degrees, positive when the bottom half
        // was pressed and negative otherwise.
        cardView.animate().setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .x(finalX)
                .y(toY)
                .rotationBy(pivotSide == PIVOT_BOTTOM ? maxRotation : -maxRotation)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // onSwipeComplete is always called before the direction-specific callback.
                        if (toLeft) {
                			callback.onSwipeComplete();
                            callback.onSwipedLeft(data);
                        } else {
                        	callback.onSwipeComplete();
                            callback.onSwipedRight(data);
                        }
                        animatingOut = false;
                    }
                })
                .start();
    }
    
    /**
     * Programmatic swipes keep the card at homeY and use animDuration; they do nothing while a
     * fly-out runs.
     */
    public void swipeLeft() {
    	if (!animatingOut)
    		swipeLeft(animDuration);
    }
    
    public void swipeLeft(long duration) {
    	if (!animatingOut) {
    		animateOut(true, homeY, duration);
    	}
    }
    
    public boolean isAnimating() {
    	return animatingOut;
    }

    public void swipeRight() {
    	if (!animatingOut)
    		swipeRight(animDuration);
    }
    
    public void swipeRight(long duration) {
    	if (!animatingOut)
    		animateOut(false, homeY, duration);
    }

    /**
     * Fits a line through the home and the current card positions and returns its y value at the given x.
     * @param targetX the target x pos the property will animate to
     * @return the y value to animate to
     */
    private float extrapolateX(int targetX) {
        float[] horizontal = {homeX, cardX};
        float[] vertical = {homeY, cardY};
        LinearRegression regression = new LinearRegression(horizontal, vertical);
        return (float) regression.slope() * targetX + (float) regression.intercept();
    }
    
    /**
     * When the object is released, the card is animated off screen. The getExitOffset() is the offset from the parents
     * edge that the card must animate to in order to ensure it is off screen.
     */
    private float getExitOffset() {
        // Extra distance so a tilted card clears the edge: width 300 and factor 0.7071 give 300 /
        // 0.7071 - 300, about 124 px.
        return (cardWidth / diagonalFactor) - cardWidth;
    }
    
    /**
     * Flags for setDirectionAllowed: RIGHT_TO_LEFT enables the left bound check and LEFT_TO_RIGHT
     * the right one.
     */
    private static final int RIGHT_TO_LEFT = 0x01;
    private static final int LEFT_TO_RIGHT = 0x02;
    
    /**
     * Bit values for the dominant direction of a release velocity; the fling checks act only on
     * LEFT and RIGHT.
     */
    private final class SwipeDirection {
		public final static int LEFT = 0x01;
		public final static int RIGHT = 0x02;
    	public final static int UP = 0x04;
		public final static int DOWN = 0x08;
    }
    
    private class SwipeVelocity {
    	public float velocityX;
    	public float velocityY;
    	public int direction;
    	
    	@Override
    	public String toString() {
    		return String.format("Speed=(%f,%f), dir=%d", velocityX, velocityY, direction);
    	}
    	
    	/**
    	 * Speed in pixels per second: raw displacement since the velocity start point divided by
    	 * elapsed seconds, so 600 px over 150 ms gives 4000.
    	 */
    	public SwipeVelocity(MotionEvent e) {
    		final float xPos = e.getRawX();
    		final float yPos = e.getRawY();
    		final float deltaX = xPos - velocityStartX;
    		final float deltaY = yPos - velocityStartY;
    		
    		final float timeElapsed = (e.getEventTime() - velocityStartTime) / 1000.0f;
    		this.velocityX = deltaX / timeElapsed;
    		this.velocityY = deltaY / timeElapsed;
    		this.direction = computeDirection();
    	}
    	
    	/**
    	 * Picks the dominant axis; equal magnitudes count as vertical, so (3000, 3000) is DOWN and
    	 * never a horizontal fling.
    	 */
    	private int computeDirection() {
    		return Math.abs(velocityX) > Math.abs(velocityY)
    				? (velocityX > 0 ? SwipeDirection.RIGHT : SwipeDirection.LEFT)
    				: (velocityY > 0 ? SwipeDirection.DOWN : SwipeDirection.UP);
    	}
    }

}
