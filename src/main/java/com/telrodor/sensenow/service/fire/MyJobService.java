/*
 * Target of the job the messaging service schedules for each data message; starting it only logs.
 */
package com.telrodor.sensenow.service.fire;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("MyJobService", "Performing long running task in scheduled job");
        // false reports the work as already finished, so the dispatcher does not wait for a
        // completion call.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false means a stopped job is not rescheduled.
        return false;
    }
}
