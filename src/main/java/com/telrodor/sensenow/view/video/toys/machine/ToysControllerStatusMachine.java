/*
 * Holds one process-wide toy-controller state and moves it in response to requested states and
 * request answers. Callers get the single instance, call transition with a target state and an
 * Event, and receive the resulting state. Each actual change is logged and broadcast as a
 * toysStatusUpdate intent so other components can reread the state. Requests that leave the state
 * unchanged send no broadcast.
 */
package com.telrodor.sensenow.view.video.toys.machine;

import android.content.Intent;

import com.telrodor.sensenow.JWApplication;
import com.telrodor.sensenow.common.utils.LogUtils;

public class ToysControllerStatusMachine {
    private String tag = "ToysControllerStatusMachine";
    private ToysControllerStatus status;
    private static ToysControllerStatusMachine instance;

    private ToysControllerStatusMachine() {
        LogUtils.logger.log(tag, "ToysControllerStatusMachine -变为初始状态");
        status = ToysControllerStatus.INIT;
    }

    /**
     * Creates the singleton on first use; it is synchronized so that two threads cannot build
     * separate instances.
     */
    public static synchronized ToysControllerStatusMachine getInstance() {
        if (instance == null)
            instance = new ToysControllerStatusMachine();
        return instance;
    }

    public ToysControllerStatus transition(ToysControllerStatus whichRequest, Event event) {
        switch (whichRequest) {
            case INIT:
            case CONNECTION_DEVICE_ME:
            case CONNECTION_DEVICE_OTHER:
            case ONLINE:
                setStatus(whichRequest);
                break;
            // Operation panels can only be entered from ONLINE; from any other state the request
            // is ignored and the current state is returned.
            case OPERATION_WOMAN:
            case OPERATION_MAN:
                if (status == ToysControllerStatus.ONLINE)
                    setStatus(whichRequest);
                break;
            // For the two request cases, event must be non-null, because switching on a null enum
            // throws NullPointerException.
            case REQUEST_ONLINE_ME:
                setStatus(resolveSelfRequest(event));
                break;
            case REQUEST_ONLINE_OTHER:
                setStatus(resolveOtherRequest(event));
                break;
        }
        return status;
    }

    /**
     * WAITING maps to CONNECTION_DEVICE_ME and AGREE maps to ONLINE; REFUSED keeps whatever state
     * is current.
     */
    public ToysControllerStatus resolveSelfRequest(Event event){
        switch (event){
            case WAITING:
                return ToysControllerStatus.CONNECTION_DEVICE_ME;
            case AGREE:
                return ToysControllerStatus.ONLINE;
            case REFUSED:
                return status;
        }
        return status;
    }

    /**
     * Mirrors resolveSelfRequest for the peer's request, with WAITING mapping to
     * CONNECTION_DEVICE_OTHER.
     */
    public ToysControllerStatus resolveOtherRequest(Event event){
        switch (event){
            case WAITING:
                return ToysControllerStatus.CONNECTION_DEVICE_OTHER;
            case AGREE:
                return ToysControllerStatus.ONLINE;
            case REFUSED:
                return status;
        }
        return status;
    }


    public void setStatus(final ToysControllerStatus whichRequest) {
        // Repeating the current state returns early, so no duplicate log entry or broadcast is
        // produced.
        if(status == whichRequest){
            return ;
        }

        status = whichRequest;
        LogUtils.logger.log(tag, "状态变更" + status.getMemo());

        // Notify listeners that the toy controller status changed
        Intent intent = new Intent("com.zaldenor.im.RECEIVER");
        // Receivers identify this update by the type extra. The intent carries no state, so they
        // must read it through getInstance.
        intent.putExtra("type", "toysStatusUpdate");
        JWApplication.getAppContext().sendBroadcast(intent);
    }
}
