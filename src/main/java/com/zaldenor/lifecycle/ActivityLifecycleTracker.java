/*
 * Registered as activity lifecycle callbacks, it mirrors created and destroyed activities into the
 * ActivityStack singleton and times how long each titled page stays in the foreground.
 * onActivityResumed records the page title and a timestamp. The next onActivityPaused works out
 * the elapsed time and reports it to the optional PageStayListener, along with the title of the
 * page paused before it. It then stores the paused title for the next report.
 */
package com.zaldenor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private PageStayListener listener;

    /**
     * Returns this so the tracker can be created, given a listener and registered in one
     * expression.
     */
    public ActivityLifecycleTracker setListener(PageStayListener listener) {
        this.listener = listener;

        return this;
    }

    long resumeTime = 0;
    String resumedTitle;
    String pausedTitle;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedTitle = ActivityTitleMapper
                .getInstance()
                .getPageTitle(activity
                .getClass()
                .getSimpleName());

        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Runs before the title check, so currentActivity follows every pause, titled or not.
        ActivityStack.getInstance().setCurrentActivity(activity);
        // Activities with no mapped title give an empty string, so their stay is not reported and
        // pausedTitle keeps the last titled page.
        if (resumedTitle.equals("")) {
            return;
        }
        long stayTime = System.currentTimeMillis() - resumeTime;
        if(listener != null) {
            listener.onPageStay(resumedTitle, pausedTitle, stayTime,resumeTime);
        }

        // Updated only after the callback, so each report's previousTitle names the titled page
        // paused before the one just reported.
        pausedTitle = ActivityTitleMapper
                .getInstance()
                .getPageTitle(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }

    public interface PageStayListener {
        void onPageStay(String title, String previousTitle, long stayTimeMillis,long currentTimeMillis);
    }
}
