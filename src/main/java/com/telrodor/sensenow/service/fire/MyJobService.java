package com.telrodor.sensenow.service.fire;

import android.util.Log;

import com.firebase.jobdispatcher.m;
import com.firebase.jobdispatcher.n;

public class MyJobService extends n {
    @Override
    public boolean a(m jobParameters) {
        // Logs only and returns false from both overrides.
        Log.e("MyJobService", "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean b(m jobParameters) {
        return false;
    }
}
