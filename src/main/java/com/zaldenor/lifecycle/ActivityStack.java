/*
 * Keeps a process-wide singleton list of live activities in creation order.
 * ActivityLifecycleTracker's create and destroy callbacks feed it, and the last element counts as
 * the top. It offers top and previous lookups and bulk finishing by class. Finishing goes through
 * finishActivity, which calls finish and removes the entry at once, so the later destroy
 * callback's remove finds nothing. A separate currentActivity field holds whatever the tracker
 * last paused.
 */
package com.zaldenor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.ArrayList;

public class ActivityStack {

    private static ActivityStack instance;

    private final ArrayList<Activity> activities = new ArrayList<>();

    private ActivityStack(){}

    /**
     * Creation is synchronized on the class, so concurrent first calls still share one instance.
     */
    public static ActivityStack getInstance(){
        synchronized (ActivityStack.class){
            if (instance == null) {
                instance = new ActivityStack();
            }
        }
        return instance;
    }

    public void registerLifecycleCallbacks(Application application, ActivityLifecycleTracker tracker) {
        application.registerActivityLifecycleCallbacks(tracker);
    }

    /**
     * The tracker gets no listener, so stay times are measured but delivered nowhere.
     */
    public void registerTracker(Application application) {
        registerLifecycleCallbacks(application, new ActivityLifecycleTracker());
    }
    public void push(Activity activity) {
        // A new activity whose simple class name matches the current top is not added. For
        // example, a second instance of the same class on top of the first is never listed, and
        // its destroy removes nothing.
        if (activities.size() > 0) {
            String activityName = activity.getClass().getSimpleName();
            String activityLastName = activities.get(activities.size() - 1).getClass().getSimpleName();
            if (activityName.equals(activityLastName)) {
                return;
            }
        }

        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivitiesOf(Class<? extends Activity>... clazzes) {
        // Walks from the end because finishActivity removes entries, and removing at or after
        // index i leaves the lower indices unchanged.
        for (int i = activities.size()-1;i>=0;i--) {
            Activity activity = activities.get(i);
            for (Class<? extends Activity> item : clazzes) {
                // Compares fully qualified names, so subclasses of a listed class do not match.
                if (item.getName().equals(activity.getClass().getName())) finishActivity(activity);
            }
        }
    }

    public void finishActivitiesExcept(Class<? extends Activity>... clazzes) {
        for (int i = activities.size()-1;i>=0;i--) {
            Activity activity = activities.get(i);
            boolean keep = false;
            for (Class<? extends Activity> item : clazzes) {
                if (item.getName().equals(activity.getClass().getName())) {
                    keep = true;
                    break;
                }
            }
            if (!keep) finishActivity(activity);
        }
    }

    public void finishAll() {
        for (int i = activities.size()-1;i>=0;i--) {
            finishActivity(activities.get(i));
        }
    }

    private void finishActivity(Activity activity){
        // Activities already finishing are skipped and stay listed until their destroy callback
        // removes them. This also keeps a class listed twice from finishing the same activity
        // twice.
        if(activity!=null && !activity.isFinishing()){
            activity.finish();
            activities.remove(activity);
        }
    }

    public boolean hasActivity(String activityName) {
        // Matches on the simple class name and scans a copy of the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    public int getActivityCount() {
        return activities.size();
    }

    //获取顶层activity
    public Activity getTopActivity() {
        if (activities == null || getActivityCount() <= 0) {
            return null;
        } else {
            return activities.get(activities.size()-1);
        }
    }

    //获取顶层activity的前一个activity
    public Activity getPreviousActivity() {
        // Needs at least two entries and returns the one just below the top.
        if (activities == null || getActivityCount() <= 1) {
            return null;
        } else {
            for(Activity ac:activities){
                Log.e("TAG","ac-->"+ac.getClass().getSimpleName());

            }
            Log.e("TAG",activities.get(activities.size()-1).getClass().getSimpleName());
            Activity activity=activities.get(activities.size()-2);
            Log.e("TAG",activity.getClass().getSimpleName());
            return activity;
        }
    }

    private Activity currentActivity;

    /**
     * Set from onActivityPaused, so this is the most recently paused activity and may differ from
     * getTopActivity.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
