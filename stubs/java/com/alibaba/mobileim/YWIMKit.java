// Stand-in for the Alibaba IM SDK's kit: no chat server here; login succeeds at once, there are no
// conversations and nothing unread. It keeps the app's profile callback and asks it for the other
// user when a chat is opened, as a chat screen does for its title.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;

public class YWIMKit {
    private final YWIMCore core = new YWIMCore();
    private IYWCrossContactProfileCallback profiles;
    private final IYWContactService contacts = new IYWContactService() {
        public void setContactHeadClickListener(IYWContactHeadClickListener l) {
        }

        public void setCrossContactProfileCallback(IYWCrossContactProfileCallback c) {
            profiles = c;
        }

        public void notifyContactProfileUpdate(String userId, String appKey) {
        }
    };

    /** Answers onSuccess on the main thread, as the SDK answers after its server does. */
    public void login(String userId, String password, IWxCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess());
    }

    public void logout(IWxCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess());
    }

    public IYWContactService getContactService() {
        return contacts;
    }

    public YWIMCore getIMCore() {
        return core;
    }

    /** The conversation list: an empty fragment. */
    public Fragment getConversationFragment() {
        return new Fragment();
    }

    /** An intent for the chat screen with userId (no such screen here: nothing answers it). */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        if (profiles != null) {
            profiles.onFetchContactInfo(userId, appKey);
        }
        return new Intent("com.alibaba.mobileim.CHATTING").putExtra("userId", userId).putExtra("appKey", appKey);
    }

    public void setShortcutBadger(int count) {
    }

    public int getUnreadCount() {
        return 0;
    }
}
