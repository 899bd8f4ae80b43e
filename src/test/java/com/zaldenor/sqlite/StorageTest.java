/*
 * StorageTest stores one record of each kind through the managers from ManagerProvider, then reads
 * it back and checks its fields on Robolectric. The message, user and system-message managers are
 * Observables. For them, awaitNotification registers an observer, runs the write and blocks until
 * notified, so the read-back happens only after the store. The black-list save and the log event
 * are read back right after the call, so the test counts on those writes being done when the call
 * returns. All records share one context, and the log database is cleared before its event is
 * written, so only that event can be counted.
 */
package com.zaldenor.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.zaldenor.log.bean.Event;
import com.zaldenor.log.database.JWLogDatabase;
import com.zaldenor.log.util.LogRecorder;
import com.zaldenor.sqlite.bean.BlackListInfo;
import com.zaldenor.sqlite.bean.LastMessage;
import com.zaldenor.sqlite.bean.Message;
import com.zaldenor.sqlite.bean.SystemMessage;
import com.zaldenor.sqlite.bean.SystemMessage2;
import com.zaldenor.sqlite.bean.User;
import com.zaldenor.sqlite.utils.ManagerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A chat message, a user, a system message, a black-list entry and a log event each go in through
 * the app's managers and come back out of the Room databases on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTest {
    /**
     * ME and FRIEND are reused as the owner and peer ids across records, so the by-user lookups
     * below find what was just written.
     */
    private static final long ME = 1001L;
    private static final long FRIEND = 2002L;

    /** The managers write on their own threads and notify observers once a row is stored. */
    private static void awaitNotification(Observable observable, Runnable write) throws InterruptedException {
        // A count of 1 means the first notification after the write releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                latch.countDown();
            }
        };
        // The observer is added before the write runs, so a notification sent quickly from another
        // thread is not missed.
        observable.addObserver(observer);
        try {
            write.run();
            assertTrue("no notification from " + observable.getClass().getSimpleName(), latch.await(10, TimeUnit.SECONDS));
        } finally {
            // The observer is removed even on timeout, so observers from earlier steps do not pile
            // up on the shared managers.
            observable.deleteObserver(observer);
        }
    }

    @Test
    public void eachKindOfRecordIsStoredAndReadBack() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();

        // chat message, plus the conversation entry the save adds for it
        final Message message = new Message();
        message.setMsgid(777001L);
        message.setMeId(ME);
        message.setFriendId(FRIEND);
        message.setMsgtype(1);
        message.setDirect(1);
        message.setContent("hello there");
        message.setTimestamp(1500000000000L);
        awaitNotification(ManagerProvider.getMessageObservable(context), new Runnable() {
            @Override
            public void run() {
                ManagerProvider.getMessageObservable(context).saveMessage(message);
            }
        });
        // The lookup uses the msgid 777001, while the checks below use the stored row's own id.
        Message storedMessage = ManagerProvider.getMessageObservable(context).getMessageById(777001L);
        assertNotNull(storedMessage);
        assertEquals("hello there", storedMessage.getContent());
        assertEquals(FRIEND, storedMessage.getFriendId());
        assertNull(storedMessage.getAttachment());
        List<LastMessage> conversations = ManagerProvider.getLastMessageManager(context).getByMeId(ME);
        assertEquals(1, conversations.size());
        // The conversation entry points at the stored row id (getId), not at the msgid 777001.
        assertEquals(storedMessage.getId(), conversations.get(0).getMsgid());
        // MessageManager reads by row id, so this checks that both managers see the same row.
        assertEquals("hello there", ManagerProvider.getMessageManager(context).getMessage(storedMessage.getId()).getContent());

        // user
        final User user = new User();
        user.setId(FRIEND);
        user.setNickname("Robin");
        user.setAvatar("a.jpg,b.jpg");
        user.setGender(2);
        user.setDialFactor(new long[]{3L, 5L});
        awaitNotification(ManagerProvider.getUserManager(context), new Runnable() {
            @Override
            public void run() {
                ManagerProvider.getUserManager(context).saveUser(user);
            }
        });
        User storedUser = ManagerProvider.getUserManager(context).getUserById(FRIEND);
        assertNotNull(storedUser);
        assertEquals("Robin", storedUser.getNickname());
        // getFirstAvatar returns the first item of the comma-separated avatar string: "a.jpg" from
        // "a.jpg,b.jpg".
        assertEquals("a.jpg", storedUser.getFirstAvatar());
        assertEquals(2, storedUser.getGender());
        // This checks that the long[] survives the round trip. Index 1 was set to 5.
        assertEquals(5L, storedUser.getDialFactor()[1]);
        // The nickname works as a lookup key and leads back to the same user id.
        assertEquals(FRIEND, ManagerProvider.getUserManager(context).getUserByKey("Robin").getId());

        // system message
        SystemMessage2 incoming = new SystemMessage2();
        incoming.setMeId(ME);
        incoming.setReason(200110);
        incoming.setMsgid(4242);
        incoming.setContent("{\"uid\":2002}");
        // The timestamp is set on the converted SystemMessage and is then checked after reading
        // back.
        final SystemMessage systemMessage = incoming.toSystemMessage();
        systemMessage.setTimestamp(1500000001000L);
        awaitNotification(ManagerProvider.getSystemMessageManager(context), new Runnable() {
            @Override
            public void run() {
                ManagerProvider.getSystemMessageManager(context).saveSystemMessage(systemMessage);
            }
        });
        List<SystemMessage> systemMessages = ManagerProvider.getSystemMessageManager(context).getSystemMessagesByUser(ME);
        assertEquals(1, systemMessages.size());
        assertEquals("{\"uid\":2002}", systemMessages.get(0).getContent());
        assertEquals(4242, systemMessages.get(0).getMsgid());
        assertEquals(1500000001000L, systemMessages.get(0).getTimestamp());
        // The id is not set before the save, so a positive value shows the database assigned one.
        assertTrue(systemMessages.get(0).getId() > 0);

        // black-list entry
        BlackListInfo blackListInfo = new BlackListInfo();
        blackListInfo.setAccountId(3003L);
        blackListInfo.setNickname("Blocked");
        blackListInfo.setBlackType(1);
        // No observer wait here. The read on the next line expects the save to be complete
        // already.
        ManagerProvider.getBlackListManager(context).save(blackListInfo);
        BlackListInfo storedBlack = ManagerProvider.getBlackListManager(context).getByAccountId(3003L);
        assertNotNull(storedBlack);
        assertEquals("Blocked", storedBlack.getNickname());
        // Black type 1 is one of the requested types 1 and 3, and exactly one entry matches.
        assertEquals(1, ManagerProvider.getBlackListManager(context).getByBlackTypes(1, 3).size());

        // log event, recorded by the app's log recorder into the log database
        // the log database (a static instance) keeps the events of the tests run before in this JVM
        JWLogDatabase.getInstance(context).clearAllTables();
        LogRecorder.getInstance(context).createEvent(ME, "uuid-1", 12L, 1, "open_chat", "wifi", "{\"k\":1}", true, "Prod");
        // The event is read back right after createEvent, so the write must be done by the time
        // that call returns.
        List<Event> events = JWLogDatabase.getInstance(context).getEventDao().getAll();
        assertEquals(1, events.size());
        assertEquals("open_chat", events.get(0).getEvent());
        assertEquals("wifi", events.get(0).getNetWork());
        assertEquals(ME, events.get(0).getUid());
        assertEquals("{\"k\":1}", events.get(0).getData());
    }
}
