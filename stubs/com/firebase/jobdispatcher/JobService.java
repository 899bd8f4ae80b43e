// Stand-in for the Firebase JobDispatcher 0.8 class com.firebase.jobdispatcher.JobService: started by the
// stand-in GooglePlayDriver, it runs onStartJob on the main thread and stops once the job reports no more work.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** A job whose onStartJob said it goes on in the background; it is stopped if the service ends first. */
    private JobParameters runningJob;

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            final String tag = intent.getStringExtra(EXTRA_TAG);
            final String service = getClass().getName();
            JobParameters job = new JobParameters() {
                @Override
                public String getTag() {
                    return tag;
                }

                @Override
                public String getService() {
                    return service;
                }
            };
            if (onStartJob(job)) {
                runningJob = job;
                return START_NOT_STICKY;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (runningJob != null) {
            onStopJob(runningJob);
            runningJob = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
