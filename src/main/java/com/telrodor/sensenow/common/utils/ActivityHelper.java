package com.telrodor.sensenow.common.utils;

import android.app.Activity;
import android.app.Fragment;

import com.zaldenor.lifecycle.ActivityStack;

import java.util.Stack;

/**
 * Keeps the fragments shown one after another in a container (the register steps), newest on top,
 * and finishes activities.
 */
public class ActivityHelper {

    public static Stack<Fragment> stack = new Stack<>();

    /**
     * Shows the first fragment; it is not put on the back stack, so back from it leaves the
     * activity.
     */
    public static void addFragment(Activity activity, Class<? extends Fragment> fragmentClass, int containerId) {
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName());
        activity.getFragmentManager().beginTransaction()
                .add(containerId, fragment, fragmentClass.getSimpleName())
                .commit();
        stack.push(fragment);
    }

    /**
     * Shows the next fragment in place of the current one; back brings the current one again.
     */
    public static void replaceFragment(Activity activity, Class<? extends Fragment> fragmentClass, int containerId) {
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName());
        activity.getFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragmentClass.getSimpleName())
                .addToBackStack(fragmentClass.getSimpleName())
                .commit();
        stack.push(fragment);
    }

    /**
     * The fragment shown last, or null when none is shown.
     */
    public static Fragment getCurrentFragment() {
        return stack.isEmpty() ? null : stack.peek();
    }

    public static void removeLastFragment() {
        if (!stack.isEmpty()) {
            stack.pop();
        }
    }

    /**
     * Forgets all fragments and finishes their activity.
     */
    public static void clearFragments(Activity activity) {
        stack.clear();
        finishActivity(activity);
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity, this one included.
     */
    public static void finishAll(Activity activity) {
        ActivityStack.getInstance().finishAll();
        finishActivity(activity);
    }

    public static void finishAllActivities(Activity activity) {
        finishAll(activity);
    }
}
