// Stand-in for the Firebase JobDispatcher 0.8 interface com.firebase.jobdispatcher.JobParameters.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();

    String getService();
}
