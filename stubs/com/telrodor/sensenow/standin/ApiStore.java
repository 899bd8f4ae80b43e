// Stands in for the app's API server: the in-memory state of ApiServer (accounts, sessions,
// follows, blocks, gifts, ledgers, orders, uploads). Nothing is kept on disk.
package com.telrodor.sensenow.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class ApiStore {

    static class Account {
        long id;
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String account = "", phoneCode = "", password = "", email = "", phone = "";
        int oauthType = 1;          // 1 phone or e-mail, 2 Google, 3 Facebook, 4 Twitter
        String openId = "";
        boolean mailVerified = true;
        String nickname = "", avatar = "", birthday = "", address = "", area = "", loc = "", instr = "";
        String illegalUrls = "", bindPhone = "", bindPhoneCode = "", pushId = "", trainUrls = "";
        int gender, vip, isVerified, status, osType = 1, locked;
        long coin, fCoin, goldCents, purchased, created = System.currentTimeMillis(), lastSeen, vipEnd;
        double lat, lon;
        boolean hasLocation, bonusClaimed;
        String token;               // the one session that is valid
        int videoCoin = 200, voiceCoin = 200, videoActive = 1, voiceActive = 1, snapchatVideoCoin, snapchatImgCoin;
        String sayHello = "";
        long videoDuration, voiceDuration;
        final Map<Integer, List<String>> tags = new HashMap<>();
        final List<Long> props = new ArrayList<>();

        int perfect() {
            return nickname.length() > 0 && gender != 0 && birthday.length() > 0 ? 1 : 0;
        }
    }

    static class Follow {
        long id, from, to;
        boolean hidden;         // hidden from the target's "likes me" list
    }

    static class Block {
        long id, from, to;
    }

    static class Gift {
        long id, from, to, itemId, coin, cents, time = System.currentTimeMillis();
        int num, status;        // 0 waiting to be accepted, 1 accepted, 2 refused
    }

    /** One line of a coin (diamond == false) or diamond ledger. */
    static class Entry {
        long id, userId, coin, fCoin, cents, time = System.currentTimeMillis();
        int reason;
        boolean diamond;
        String objectId = "", reasonParam = "", reasonDetail = "";
    }

    static class Order {
        String orderNo, tradeNo, productId;
        long userId, itemId, coins, bonus;
        int type;
        boolean paid;
    }

    static class Call {
        String keypair;
        long caller, callee, grade, billedMinutes;
        boolean video;
    }

    static class Snap {
        String keypair;
        long owner, grade;
        final List<Long> paidBy = new ArrayList<>();
    }

    static class Verify {
        long id, userId;
        String imageUrl;
        int status;             // 1 passed, 2 failed, 3 in review
    }

    static class Upload {
        byte[] data;
        String contentType, name = "";
    }

    static class Sale {
        long id, itemId, coin, num, bonus;
        int type;
        String productId, name, amount;
    }

    long nextId = 10000001;     // user ids have the 8 digits the search screen asks for
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();               // every token ever issued
    final Map<String, String> codes = new HashMap<>();              // account -> last code sent
    final Map<String, String> socialTokens = new HashMap<>();       // type:openId -> access token
    final List<Follow> follows = new ArrayList<>();
    final List<Block> blocks = new ArrayList<>();
    final List<Gift> gifts = new ArrayList<>();
    final List<Entry> ledger = new ArrayList<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, Call> calls = new HashMap<>();
    final Map<String, Snap> snaps = new HashMap<>();
    final List<Verify> verifies = new ArrayList<>();
    final List<Map<String, Object>> received = new ArrayList<>();   // feedback, reports, analytics
    final Map<String, Upload> uploads = new HashMap<>();
    final List<Sale> sales = new ArrayList<>();                     // gifts (type 0), coin packs (110) and VIP (120)

    long newId() {
        return nextId++;
    }

    Account byAccount(String account, String phoneCode) {
        for (Account a : accounts.values()) {
            if (account.length() > 0 && ((a.account.equals(account) && a.phoneCode.equals(phoneCode))
                    || (a.bindPhone.equals(account) && a.bindPhoneCode.equals(phoneCode)))) {
                return a;
            }
        }
        return null;
    }

    Account byOpenId(int type, String openId) {
        for (Account a : accounts.values()) {
            if (a.oauthType == type && a.openId.equals(openId)) {
                return a;
            }
        }
        return null;
    }

    Follow follow(long from, long to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) {
                return f;
            }
        }
        return null;
    }

    boolean blocked(long a, long b) {
        for (Block k : blocks) {
            if ((k.from == a && k.to == b) || (k.from == b && k.to == a)) {
                return true;
            }
        }
        return false;
    }

    Sale sale(long itemId, int type) {
        for (Sale s : sales) {
            if (s.type == type && (type == 0 ? s.itemId == itemId : s.id == itemId)) {
                return s;
            }
        }
        return null;
    }

    /** Takes coins, the free ones first; false (and nothing taken) when the balance is short. */
    boolean spend(Account a, long coins, int reason, String objectId) {
        if (a.coin + a.fCoin < coins) {
            return false;
        }
        long free = Math.min(a.fCoin, coins);
        a.fCoin -= free;
        a.coin -= coins - free;
        Entry e = entry(a.id, reason, false, objectId);
        e.fCoin = -free;
        e.coin = -(coins - free);
        return true;
    }

    void credit(Account a, long coins, boolean free, int reason, String objectId) {
        Entry e = entry(a.id, reason, false, objectId);
        if (free) {
            a.fCoin += coins;
            e.fCoin = coins;
        } else {
            a.coin += coins;
            e.coin = coins;
        }
    }

    void diamonds(Account a, long cents, int reason, String objectId) {
        a.goldCents += cents;
        entry(a.id, reason, true, objectId).cents = cents;
    }

    Entry entry(long userId, int reason, boolean diamond, String objectId) {
        Entry e = new Entry();
        e.id = newId();
        e.userId = userId;
        e.reason = reason;
        e.diamond = diamond;
        e.objectId = objectId;
        ledger.add(e);
        return e;
    }
}
