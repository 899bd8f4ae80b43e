// Stand-in for the Firebase JobDispatcher 0.8 class com.firebase.jobdispatcher.GooglePlayDriver. There is no
// Google Play services scheduler here, so a job runs at once: its JobService is started with the job's tag.
package com.firebase.jobdispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int schedule(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE)
                .setComponent(new ComponentName(context, job.getService()))
                .putExtra(JobService.EXTRA_TAG, job.getTag());
        return context.startService(intent) != null
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS
                : FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
    }
}
