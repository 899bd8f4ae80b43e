/*
 * Keeps a sliding window of adapter views and serves the neighbours of a given view, loading more
 * at either edge on demand. fillRight fills the window from position rightCount up to cacheSize
 * views. getRightView and getLeftView then step through it. At an edge they reuse a view removed
 * by removeView, or else evict the view at the far end, and rebind it through obtainView to the
 * next position. All loads share the tempIndex cursor, which obtainView advances. On each
 * successful branch, rightCount stays equal to minCachedIndex plus the window size.
 */
package com.zaldenor.slidecard;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.ArrayList;

/**
 * Positions are adapter positions; the window covers minCachedIndex up to rightCount-1.
 */
public class ViewCache {
    public interface OnShiftListener {
        void onItemShifted(int position);
    }

    /**
     * Told of each position loaded on the right; leftward loads never notify it.
     */
    private OnShiftListener shiftListener;

    /**
     * Ordered views whose first element sits at adapter position minCachedIndex.
     */
    private ArrayList<View> cachedViews;
    /**
     * Views dropped by removeView, handed back to the adapter as convertView before any window
     * view is evicted.
     */
    private ArrayList<View> recycledViews;
    /**
     * Adapter position of the first cached view; zero means nothing further exists on the left.
     */
    private int minCachedIndex;
    //右侧下一个待加载的View在adapter中的位置
    private int rightCount;
    /**
     * Caps only the initial fillViews loop; stepping at the edges swaps views one for one.
     */
    private int cacheSize;
    private String tag = "ViewCache";
    private Adapter adapter;
    private ViewGroup parent;
    //加载View时使用的临时位置
    private int tempIndex;

    public ViewCache(int size, Adapter adapter, ViewGroup parent) {
        cacheSize = size;
        this.adapter = adapter;
        this.parent = parent;
        cachedViews = new ArrayList<>();
        recycledViews = new ArrayList<>();
    }

    /**
     * Resets the window to position 0; the next fillRight reloads from the adapter with no views
     * to reuse.
     */
    public void clear() {
        cachedViews.clear();
        recycledViews.clear();
        minCachedIndex = 0;
        rightCount = 0;
    }

    public void fillRight() {
        loadViewOnRight();
    }

    /**
     * True only for the window's last view once the adapter has no further positions, even if
     * later ones were evicted leftward.
     */
    public boolean isLastView(View view) {
        if (!cachedViews.contains(view)) {
            Log.e(tag, "ERROR right, view is not in cache");
            return false;
        }
        // For example, with 5 items, a window of positions 2–4 and rightCount 5, the view at
        // position 4 is last.
        return cachedViews.indexOf(view) == cachedViews.size() - 1 && rightCount >= adapter.getCount();
    }

    /**
     * Returns the removed view's adapter position, or -1 if it is not cached.
     */
    public int removeView(View view) {
        if (!cachedViews.contains(view)) {
            Log.e(tag, "ERROR delteView, view is not in cache");
            return -1;
        }
        int index = minCachedIndex + cachedViews.indexOf(view);
        recycledViews.add(view);
        cachedViews.remove(view);
        // Shrinking rightCount with the window keeps rightCount equal to minCachedIndex plus the
        // window size.
        rightCount--;
        return index;
    }

    /**
     * A null view asks for the window's first view.
     */
    public View getRightView(View view) {
        if (view != null && !cachedViews.contains(view)) {
            Log.e(tag, "ERROR getRightView, view is not in cache");
            return null;
        }

        int index = 0;
        if (view != null) {
            index = cachedViews.indexOf(view) + 1;
        }

        if (index >= cachedViews.size()) {
            if (rightCount >= adapter.getCount()) {
                Log.e(tag, "getRightView:there is no more view");
                return null;
            }
            View currentView;
            // Trace with cacheSize 3 and 5 items: the window holds positions 0–2 and rightCount is
            // 3. Stepping right from position 2 evicts position 0's view, sets minCachedIndex to 1
            // and rebinds the view to position 3, making rightCount 4.
            if (recycledViews.size() == 0) {
                currentView = cachedViews.remove(0);
                minCachedIndex++;
            } else {
                currentView = recycledViews.remove(0);
            }

            // obtainView advances tempIndex only on success, so rightCount moves only when the
            // adapter returned a view.
            tempIndex = rightCount;
            View obtainedView = obtainView(currentView, true);
            rightCount = tempIndex;
            if (obtainedView != null)
                cachedViews.add(obtainedView);
            return obtainedView;
        } else {
            return cachedViews.get(index);
        }
    }

    /**
     * Mirror of getRightView: at the left edge it loads position minCachedIndex-1.
     */
    public View getLeftView(View view) {
        if (!cachedViews.contains(view)) {
            Log.e(tag, "ERROR getLeftView, view is not in cache");
            return null;
        }
        int index = cachedViews.indexOf(view) - 1;
        if (index < 0) {
            if (minCachedIndex == 0) {
                Log.e(tag, "getLeftView:there is no more view");
                return null;
            }
            View currentView;
            Log.e(tag, "recycle size=" + recycledViews.size());
            // Evicting from the right end removes the window's last position, so rightCount drops
            // with it.
            if (recycledViews.size() == 0) {
                currentView = cachedViews.remove(cachedViews.size() - 1);
                rightCount--;
            } else {
                currentView = recycledViews.remove(0);
            }
            // For example, with minCachedIndex 3, position 2 is loaded; obtainView leaves
            // tempIndex at 1, so minCachedIndex becomes 2.
            tempIndex = minCachedIndex - 1;
            View obtainedView = obtainView(currentView, false);
            minCachedIndex = tempIndex + 1;
            if (obtainedView != null) {
                Log.e(tag, "add to cache");
                cachedViews.add(0, obtainedView);
            }
            return obtainedView;
        } else {
            return cachedViews.get(index);
        }
    }

    /**
     * Does nothing once every adapter position has been loaded on the right.
     */
    private void loadViewOnRight() {
        if (rightCount >= adapter.getCount()) {
            Log.e(tag, "loadViewOnRight, minIndex = " + 0 + ", no more right view");
            return;
        }
        tempIndex = rightCount;
        fillViews(true);
        rightCount = tempIndex;
    }

    /**
     * Stops early when the adapter runs out or returns null, so the window may hold fewer than
     * cacheSize views.
     */
    private void fillViews(boolean toRight) {
        for (int cacheIndex = cachedViews.size(); cacheIndex < cacheSize; ++cacheIndex) {
            View currentView = obtainView(null, toRight);
            if (currentView == null) {
                break;
            }

            if (toRight) {
                cachedViews.add(currentView);
            } else {
                cachedViews.add(0, currentView);
            }
        }
    }

    public void setOnShiftListener(OnShiftListener shiftListener) {
        this.shiftListener = shiftListener;
    }

    /**
     * Binds the view at tempIndex and moves tempIndex one step in the load direction; it returns
     * null past the adapter's end.
     */
    private View obtainView(View convertView, boolean toRight) {
        if (tempIndex >= adapter.getCount()) {
            return null;
        }

        // A null from the adapter leaves tempIndex unchanged, so the caller's bookkeeping does not
        // move.
        View v = adapter.getView(tempIndex, convertView, parent);
        if (v != null) {
            if (toRight) {
                Log.i(tag, "向右滑动:" + tempIndex);
                if (shiftListener != null) {
                    shiftListener.onItemShifted(tempIndex);
                }
                tempIndex++;
            } else {
                tempIndex--;
            }
        }
        return v;
    }
}
