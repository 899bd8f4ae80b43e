// Stand-in for the Firebase JobDispatcher 0.8 interface com.firebase.jobdispatcher.Driver.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);
}
