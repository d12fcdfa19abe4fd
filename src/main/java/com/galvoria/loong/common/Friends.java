/*
 * Holds the client's three player lists (friends, pending applications, ignored players) in shared
 * static lists and sends the friend-related requests. Incoming data is routed by a type byte (0
 * friends, 1 applications, 2 ignores) to a loader that clears the matching list and rebuilds it
 * from Friend records. Lookups by id scan a list and return the first match or null. Request
 * methods check the list caps where needed, show a localized dialog, then send command byte 85
 * with a sub-code.
 */
package com.galvoria.loong.common;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.frm.data.Friend;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Friends {
    /**
     * 表示QQ好友的标志
     */
    public static final byte FRIEND_FLAG_QQFRIEND = 0x1;


    /**
     * Loaders change the contents of this list but never replace the list object, and
     * getFriends("") returns this same object, so a caller that edits that result edits the stored
     * list.
     */
    public static List<Friend> friends = new ArrayList<Friend>();
    public static List<Friend> friendApply = new ArrayList<Friend>();
    public static List<Friend> ignores = new ArrayList<Friend>();
    /**
     * The caps start at 50 and are public and mutable; the full checks compare size with >=, so a
     * list counts as full once it holds 50 entries.
     */
    public static int friendMax = 50;
    public static int applyMax = 50;
    public static int ignoreMax = 50;

    /**
     * True only when the id is in neither the friend list nor the ignore list; a pending
     * application does not block it.
     */
    public static boolean canAddFriend(int id) {
        return isMyFriend(id) == null && isIgnore(id) == null;
    }

    /**
     * Only the ignore list is checked, so a current friend can still be ignored.
     */
    public static boolean canAddIgnore(int id) {
        return isIgnore(id) == null;
    }

    /**
     * A null keyword throws a NullPointerException at equals. An empty keyword returns the live
     * list; any other keyword returns a new list of case-sensitive substring matches, so "an"
     * matches "Dan" but not "AN".
     */
    public static List<Friend> getFriends(String keyword) {
        List<Friend> list;
        if (keyword.equals("")) {
            list = friends;
        } else {
            list = new ArrayList<Friend>();
            for (Friend f : friends) {
                if (f.getName().indexOf(keyword) != -1) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    // type: 0 = friends, 1 = apply list, 2 = ignore list
    public static int getListMax(int type) {
        // Any unknown type falls back to the friend cap, so with the initial values type 5 gives
        // 50.
        switch (type) {
            case 0:
                return friendMax;
            case 1:
                return applyMax;
            case 2:
                return ignoreMax;
            default:
                return friendMax;
        }
    }

    public static Friend isApply(int id) {
        for (Friend f : friendApply) {
            if (f.getId() == id) {
                return f;
            }
        }
        return null;
    }

    public static boolean isApplyFull() {
        return friendApply.size() >= applyMax;
    }

    public static boolean isFriendFull() {
        if (friends.size() >= friendMax) {
            return true;
        }
        return false;
    }

    public static Friend isIgnore(int id) {
        for (Friend f : ignores) {
            if (f.getId() == id) {
                return f;
            }
        }
        return null;
    }

    public static boolean isIgnoreFull() {
        return ignores.size() >= ignoreMax;
    }

    public static Friend isMyFriend(int id) {
        for (Friend f : friends) {
            if (f.getId() == id) {
                return f;
            }
        }

        return null;
    }

    /**
     * The list is cleared before reading, then an int count is read followed by that many Friend
     * records. A negative count leaves the list empty, and on an IOException the records read so
     * far stay in the list.
     */
    public static void loadApplyList(DataInputStream in) {
        friendApply.clear();
        try {
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                Friend f = new Friend(in);
                friendApply.add(f);
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * Each byte array holds one record and gets its own stream, so a short array cannot spill into
     * the next record.
     */
    public static void loadApplyList(List<byte[]> content) {
        friendApply.clear();
        for (byte[] b : content) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            Friend f = new Friend(in);
            friendApply.add(f);
        }
    }

    /**
     * Same read pattern as the stream-based loadApplyList, applied to the friend list.
     */
    public static void loadFriendList(DataInputStream in) {
        friends.clear();
        try {
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                Friend f = new Friend(in);
                friends.add(f);
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    public static void loadFriendList(List<byte[]> content) {
        friends.clear();
        for (byte[] b : content) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            Friend f = new Friend(in);
            friends.add(f);
        }
    }

    /**
     * Same read pattern as the stream-based loadApplyList, applied to the ignore list.
     */
    public static void loadIgnoreList(DataInputStream in) {
        ignores.clear();
        try {
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                Friend f = new Friend(in);
                ignores.add(f);
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    public static void loadIgnoreList(List<byte[]> content) {
        ignores.clear();
        for (byte[] b : content) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            Friend f = new Friend(in);
            ignores.add(f);
        }
    }

    /**
     * Reads a type byte, a short count, then count readBytes blocks. All blocks are read before
     * the dispatch, so the segment is fully consumed even for an unknown type; an unknown type
     * leaves every list unchanged but is still returned to the caller.
     */
    public static byte parseShowFriendSegment(UWAPSegment segment) {

        byte type = segment.readByte();
        short size = segment.readShort();

        List<byte[]> content = new ArrayList<byte[]>();

        for (int i = 0; i < size; i++) {
            content.add(segment.readBytes());
        }

        switch (type) {
            case 0:
                loadFriendList(content);
                break;
            case 1:
                loadApplyList(content);
                break;
            case 2:
                loadIgnoreList(content);
                break;
        }

        return type;
    }

    /**
     * Only code 0 shows the application-sent notice; every other code is ignored here.
     */
    public static void processAddResponse(byte code) {
        if (code == 0) {
            MessageDialogue.openInfo("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.Friends_friendshenqing), null);
        }
    }

    /**
     * An online byte of 0 sets the friend online and any other value sets them offline, so 0 gives
     * setOnline(true) and 1 gives setOnline(false). Only the list named by senderType is searched,
     * an id missing from it changes nothing, and senderType is returned.
     */
    public static byte processPlayerOnlineNotify(UWAPSegment segment) {
        int friendid = segment.readInt();
        byte online = segment.readByte();
        byte senderType = segment.readByte();

        switch (senderType) {
            case 0: {
                Friend f = isMyFriend(friendid);
                if (f != null) {
                    f.setOnline(online == 0);
                }
                break;
            }
            case 1: {
                Friend f = isApply(friendid);
                if (f != null) {
                    f.setOnline(online == 0);
                }
                break;
            }
            case 2: {
                Friend f = isIgnore(friendid);
                if (f != null) {
                    f.setOnline(online == 0);
                }
                break;
            }
        }

        return senderType;

    }

    /**
     * The loop returns right after the removal and never advances the iterator again, which avoids
     * a ConcurrentModificationException. Only the first match is removed.
     */
    public static Friend removeApply(int id) {
        for (Friend f : friendApply) {
            if (f.getId() == id) {
                friendApply.remove(f);
                return f;
            }
        }
        return null;
    }

    public static Friend removeFriend(int id) {
        for (Friend f : friends) {
            if (f.getId() == id) {
                friends.remove(f);
                return f;
            }
        }
        return null;
    }

    public static Friend removeIgnore(int id) {
        for (Friend f : ignores) {
            if (f.getId() == id) {
                ignores.remove(f);
                return f;
            }
        }
        return null;
    }

    /**
     * When the friend list is full, only an info dialog appears and no request is sent; otherwise
     * sub-code 5 is sent with the id.
     */
    public static void requestAcceptFriend(int id) {
        if (isFriendFull()) {
            MessageDialogue.openInfo("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.Friends_friendsfull2), null);
        } else {
            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.Friends_tianjia), null);
            Utilities.sendRequest((byte) 85, (byte) 5, id);
        }
    }

    public static void requestAddFriend(String sFriendName) {
        if (isFriendFull()) {
            MessageDialogue.openInfo("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.Friends_friendsfull), null);
        } else {
            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.Friends_shenqing), null);
            if (sFriendName.indexOf(".") != -1)
                sFriendName = sFriendName.split("\\u002E")[0];
            Utilities.sendRequest((byte) 85, (byte) 3, sFriendName);
        }
    }

    /**
     * Uses sub-code 7 with flag 0; requestRejectFriend sends the same sub-code with flag 1. The
     * name is only used in the message.
     */
    public static void requestDeleteFriend(int id, String name) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.Friends_deletefriend, new Object[]{name}), null);
        Utilities.sendRequest((byte) 85, (byte) 7, id, (byte) 0);
    }

    public static void requestGetPowerFriend(int id) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.StageFunction_loading), null);
        Utilities.sendRequest((byte) 85, (byte) 22, id);
    }

    /**
     * When the ignore list is full, nothing is stored and nothing is sent. Otherwise the id and
     * name are recorded in CommonData before sub-code 18 is sent with the action byte.
     */
    public static void requestIgnorePlayer(int id, byte action, String playerName) {
        if (isIgnoreFull()) {
            MessageDialogue.openInfo("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.Friends_pingbifull), null);
        } else {
            CommonData.ingoreFriendId = id;
            CommonData.ignoreFriendName = playerName;
            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.StageFunction_loading), null);
            Utilities.sendRequest((byte) 85, (byte) 18, id, action);
        }
    }

    /**
     * Sends sub-code 16 straight away, without a dialog or any list check.
     */
    public static void requestPkFriend(int id) {
        Utilities.sendRequest((byte) 85, (byte) 16, id);
    }

    public static void requestRejectFriend(int id) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.Friends_hulve), null);
        Utilities.sendRequest((byte) 85, (byte) 7, id, (byte) 1);
    }

    /**
     * The mirror of requestGetPowerFriend: sub-code 20 instead of 22, with the same loading
     * message.
     */
    public static void requestSendPowerFriend(int id) {
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(com.jianwan.tcxjxyb.my.R.string.StageFunction_loading), null);
        Utilities.sendRequest((byte) 85, (byte) 20, id);
    }
}
