/*
 * Manages SchoolModel rows in the shared xUtils database with the same find, save, update and
 * delete calls as the other managers. Unlike them, update, save and findAll log the exception
 * message through LogUtil.e before dropping it. findById and the deletes stay silent.
 */
package cn.com.belsalor.cms.db.manager;

import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.model.SchoolModel;
import cn.com.belsalor.cms.utils.LogUtil;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 学校
 */
public final class SchoolDBManager {

    private static final String TAG = SchoolDBManager.class.getSimpleName();
    private static final SchoolDBManager instance = new SchoolDBManager();
    private DbManager db;

    private SchoolDBManager() {
        try {
            // If this throws, db is null and each method below fails inside its try.
            db = x.getDb(MyApp.getInstance().getDaoConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SchoolDBManager getInstance() {
        return instance;
    }

    public SchoolModel findById(int schoolId) {
        try {
            // Looks up by the schoolID column; null for no match or any error.
            return db.selector(SchoolModel.class).where("schoolID", "=", schoolId).findFirst();
        } catch (Exception e) {
            return null;
        }
    }

    public void update(SchoolModel schoolModel) {
        if (schoolModel != null) {
            try {
                // Inserts or overwrites by key; on failure only the message is logged.
                db.saveOrUpdate(schoolModel);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    public void save(SchoolModel schoolModel) {
        if (schoolModel != null) {
            try {
                // Errors from any of these queries or the insert reach the single catch below and
                // are logged.
                List<SchoolModel> items = db.selector(SchoolModel.class).findAll();
                db.save(schoolModel);
                items = db.selector(SchoolModel.class).findAll();
                LogUtil.e(TAG, "");
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    public void deleteAll() {
        try {
            List<SchoolModel> all = db.selector(SchoolModel.class).findAll();
            // The full list is read first and then passed to delete.
            db.delete(all);
        } catch (Exception e) {
        }
    }

    public void delete(SchoolModel schoolModel) {
        if (schoolModel != null) {
            try {
                db.delete(schoolModel);
            } catch (Exception e) {
            }
        }
    }

    public List<SchoolModel> findAll() {
        List<SchoolModel> list = null;
        try {
            list = db.selector(SchoolModel.class).findAll();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return list;
    }

}
