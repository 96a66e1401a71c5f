/*
 * Stores MessageModel rows in the shared xUtils database, keyed by a string id and grouped by the
 * userId column. The sign-in and test dispatchers look up a message here by id and write its
 * changed status back through update. Errors are swallowed; only findAll logs them.
 */
package cn.com.belsalor.cms.db.manager;

import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.utils.LogUtil;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public final class MessageDBManager {

    private static final String TAG = MessageDBManager.class.getSimpleName();
    private static final MessageDBManager instance = new MessageDBManager();
    private DbManager db;

    private MessageDBManager(){
        try {
            db = x.getDb(MyApp.getInstance().getDaoConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MessageDBManager getInstance(){
        return instance;
    }

    public MessageModel findById(String messageId){
        try {
            // The id is a String, unlike the int keys of the other managers; a miss or an error
            // returns null.
            return db.selector(MessageModel.class).where("id", "=", messageId).findFirst();
        } catch (Exception e){
            return null;
        }
    }

    public void update(MessageModel messageModel){
        // Logged before the null check, so a null model is still recorded.
        LogUtil.i(TAG, "update " + messageModel);
        if(messageModel != null){
            try {
                db.saveOrUpdate(messageModel);
            } catch (Exception e){
            }
        }
    }

    public void save(MessageModel messageModel){
        if(messageModel != null){
            try {
                db.save(messageModel);
            } catch (Exception e){
            }
        }
    }

    public void deleteAll(){
        try {
            List<MessageModel> all = db.selector(MessageModel.class).findAll();
            db.delete(all);
        } catch (Exception e){
        }
    }

    public void delete(MessageModel messageModel){
        if(messageModel != null){
            try {
                db.delete(messageModel);
            } catch (Exception e){
            }
        }
    }

    public List<MessageModel> findAll(String userId){
        List<MessageModel> list = null;
        try {
            // Returns only the given user's messages; on error it returns null and logs the
            // message.
            list = db.selector(MessageModel.class).where("userId", "=", userId).findAll();
        } catch (Exception e){
            LogUtil.i(TAG, "findAll exception : " + e.getLocalizedMessage());
        }
        return list;
    }
}
