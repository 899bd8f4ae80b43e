// Stand-in for the NetEase AVChat (NIM SDK) engine com.netease.nimlib.sdk.avchat.AVChatManager. It keeps the rooms
// of this process and who is in them, joins and leaves rooms under the account logged in through NIMClient, and
// reports what happens to the registered observers later on the main looper, as the SDK would. It captures,
// renders and sends no media. The far side of a call is played by a test or the start command through
// remoteUserJoined, remoteUserLeft and remoteControlCommand.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {
    /** onJoinedChannel code of a successful join. */
    public static final int JOINED_OK = 200;
    /** onFailed code when the room is not there or this side is not in it. */
    public static final int CODE_NOT_FOUND = 404;
    /** onDeviceEvent code: the camera switch is done. */
    public static final int DEVICE_CAMERA_SWITCHED = 1005;
    /** onAudioMixingEvent codes. */
    public static final int AUDIO_MIXING_STARTED = 3101;
    public static final int AUDIO_MIXING_ERROR = 3102;

    private static final AVChatManager INSTANCE = new AVChatManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    /** Room name to the accounts in it, this side's and those a test added. */
    private final Map<String, Set<String>> rooms = new HashMap<>();
    private final AVChatParameters parameters = new AVChatParameters();

    private AVChatCameraCapturer capturer;
    private String currentRoom;
    private String localAccount;
    private boolean established;
    private long nextChatId = 1;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    // ---- set-up: the stand-in captures, renders and plays nothing, so most settings need no work ----

    public boolean enableRtc() {
        return true;
    }

    public boolean disableRtc() {
        return true;
    }

    public void setChannelProfile(int profile) {
    }

    public synchronized void setParameters(AVChatParameters params) {
        parameters.putAll(params);
    }

    public boolean enableVideo() {
        return true;
    }

    public boolean disableVideo() {
        return true;
    }

    public synchronized void setupVideoCapturer(AVChatCameraCapturer videoCapturer) {
        capturer = videoCapturer;
        if (capturer != null) {
            capturer.setFront(parameters.getBoolean(AVChatParameters.KEY_VIDEO_DEFAULT_FRONT_CAMERA, true));
        }
    }

    public void startVideoPreview() {
    }

    public void stopVideoPreview() {
    }

    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return true;
    }

    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror,
                                          int scalingType) {
        return true;
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void setSpeaker(boolean on) {
    }

    // ---- observers ----

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            stateObservers.add(observer);
        } else {
            stateObservers.remove(observer);
        }
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        if (register) {
            controlObservers.add(observer);
        } else {
            controlObservers.remove(observer);
        }
    }

    // ---- rooms ----

    public synchronized void createRoom(final String roomName, String extraMessage,
                                        final AVChatCallback<AVChatChannelInfo> callback) {
        if (!rooms.containsKey(roomName)) {
            rooms.put(roomName, new LinkedHashSet<String>());
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new AVChatChannelInfo(roomName));
                }
            }
        });
    }

    /** Joins the room (this process cannot see rooms made elsewhere, so a room not yet here is made on joining). */
    public synchronized void joinRoom2(String roomName, AVChatType callType, final AVChatCallback<AVChatData> callback) {
        Set<String> members = rooms.get(roomName);
        if (members == null) {
            members = new LinkedHashSet<>();
            rooms.put(roomName, members);
        }
        final String account = NIMClient.getCurrentAccount();
        final long chatId = nextChatId++;
        final List<String> others = new ArrayList<>(members);
        others.remove(account);
        members.add(account);
        currentRoom = roomName;
        localAccount = account;
        established = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new AVChatData(account, chatId));
                }
                for (AVChatStateObserver observer : stateObservers) {
                    observer.onJoinedChannel(JOINED_OK, null, null, 0);
                }
            }
        });
        for (String other : others) {
            reportUserJoined(other);
        }
    }

    public synchronized void leaveRoom2(String roomName, final AVChatCallback<Void> callback) {
        final boolean inRoom = roomName != null && roomName.equals(currentRoom);
        if (inRoom) {
            Set<String> members = rooms.get(roomName);
            if (members != null) {
                members.remove(localAccount);
                if (members.isEmpty()) {
                    rooms.remove(roomName);
                }
            }
            currentRoom = null;
            localAccount = null;
            established = false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!inRoom) {
                    if (callback != null) {
                        callback.onFailed(CODE_NOT_FOUND);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
                for (AVChatStateObserver observer : stateObservers) {
                    observer.onLeaveChannel();
                }
            }
        });
    }

    // ---- audio mixing: the file is checked, nothing is played ----

    public synchronized boolean startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle,
                                                 float volume) {
        final boolean readable = filePath != null && new File(filePath).canRead();
        post(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserver observer : stateObservers) {
                    observer.onAudioMixingEvent(readable ? AUDIO_MIXING_STARTED : AUDIO_MIXING_ERROR);
                }
            }
        });
        return readable;
    }

    public boolean stopAudioMixing() {
        return true;
    }

    public boolean setAudioMixingPlaybackVolume(float volume) {
        return true;
    }

    // ---- the stand-in's own ----

    /** Called by the stand-in capturer once it has switched between the front and the back camera. */
    public synchronized void onCameraSwitched(AVChatCameraCapturer switched) {
        if (switched != capturer) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserver observer : stateObservers) {
                    observer.onDeviceEvent(DEVICE_CAMERA_SWITCHED, "camera switched");
                }
            }
        });
    }

    /** Puts a far-side account into the room; if this side is in it, onUserJoined is reported. */
    public static void remoteUserJoined(String roomName, String account) {
        synchronized (INSTANCE) {
            Set<String> members = INSTANCE.rooms.get(roomName);
            if (members == null) {
                members = new LinkedHashSet<>();
                INSTANCE.rooms.put(roomName, members);
            }
            if (members.add(account) && roomName.equals(INSTANCE.currentRoom)) {
                INSTANCE.reportUserJoined(account);
            }
        }
    }

    /** Takes a far-side account out of the room; if this side is in it, onUserLeave is reported. */
    public static void remoteUserLeft(String roomName, String account) {
        synchronized (INSTANCE) {
            Set<String> members = INSTANCE.rooms.get(roomName);
            if (members == null || !members.remove(account) || !roomName.equals(INSTANCE.currentRoom)) {
                return;
            }
            final String leaver = account;
            INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    for (AVChatStateObserver observer : INSTANCE.stateObservers) {
                        observer.onUserLeave(leaver, 0);
                    }
                }
            });
        }
    }

    /** A control command (1/2 audio on/off, 3/4 video on/off) sent by a far-side account in the room. */
    public static void remoteControlCommand(String roomName, String account, byte command) {
        synchronized (INSTANCE) {
            Set<String> members = INSTANCE.rooms.get(roomName);
            if (members == null || !members.contains(account) || !roomName.equals(INSTANCE.currentRoom)) {
                return;
            }
            final AVChatControlEvent event = new AVChatControlEvent(account, command);
            INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    for (Observer<AVChatControlEvent> observer : INSTANCE.controlObservers) {
                        observer.onEvent(event);
                    }
                }
            });
        }
    }

    private void reportUserJoined(final String account) {
        final boolean first = !established;
        established = true;
        post(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserver observer : stateObservers) {
                    observer.onUserJoined(account);
                    if (first) {
                        observer.onCallEstablished();
                    }
                }
            }
        });
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
