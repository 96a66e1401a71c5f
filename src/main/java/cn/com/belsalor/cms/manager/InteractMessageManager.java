/*
 * Decides whether an incoming push message still needs handling, by remembering sign-in and test
 * messages by their ID in one shared in-memory list. isNeedHandleMessage is synchronized on the
 * singleton, so two concurrent pushes with the same ID cannot both be accepted. Nothing here
 * removes entries, so the list grows with each new ID.
 */
package cn.com.belsalor.cms.manager;

import android.os.SystemClock;

import cn.com.belsalor.cms.model.PushMessageModel;

import java.util.ArrayList;
import java.util.List;

public class InteractMessageManager {

    /**
     * Created eagerly when the class is loaded, so getInstance needs no locking.
     */
    private static InteractMessageManager instance = new InteractMessageManager();
    private List<InteractMessage> messages = new ArrayList<InteractMessage>();


    private InteractMessageManager() {
    }

    public static InteractMessageManager getInstance() {
        return instance;
    }

    /**
     * Returns true only the first time a signIn or test push with a given ID arrives, and records
     * it. For example, signIn with ID "7" returns true, and a second signIn "7" returns false.
     * Repeats and all other push types return false.
     */
    public synchronized boolean isNeedHandleMessage(PushMessageModel pushModel) {

        // NamingQuestion pushes are rejected here, before the list is checked.
        if (pushModel.getPushType().equals("NamingQuestion")) {
            return false;
        }

        boolean isHandled = false;
        for (InteractMessage msg : messages) {
            if (pushModel.getPushType().equals("NamingQuestion") && msg.type.equals(pushModel.getPushType())) {
                long seconds = SystemClock.elapsedRealtime() / 1000;
                if (seconds - Integer.valueOf(msg.id).intValue() < 60) {
                    isHandled = true;
                    break;
                }
            } else if (pushModel.getPushType().equals("signIn") && msg.type.equals(pushModel.getPushType())) {
                if (msg.id.equals(pushModel.getSignInID())) {
                    isHandled = true;
                    break;
                }
            } else if (pushModel.getPushType().equals("test") && msg.type.equals(pushModel.getPushType())) {
                if (msg.id.equals(pushModel.getTestId())) {
                    isHandled = true;
                    break;
                }
            }
        }

        if (isHandled)
            return false;

        if (pushModel.getPushType().equals("NamingQuestion")) {
            long seconds = SystemClock.elapsedRealtime() / 1000;

            InteractMessage msg = new InteractMessage();
            msg.type = "NamingQuestion";
            msg.id = String.valueOf(seconds);

            messages.add(msg);
            return true;
        } else if (pushModel.getPushType().equals("signIn")) {

            InteractMessage msg = new InteractMessage();
            msg.type = "signIn";
            msg.id = pushModel.getSignInID();
            messages.add(msg);
            return true;
        } else if (pushModel.getPushType().equals("test")) {

            InteractMessage msg = new InteractMessage();
            msg.type = "test";
            msg.id = pushModel.getTestId();
            messages.add(msg);
            return true;
        }

        return false;
    }


    /**
     * A non-static inner class, so each entry also holds a reference to the manager. Entries are
     * matched on type first, then on id.
     */
    public class InteractMessage {
        public String type = "";
        public String id = "";
    }

}
