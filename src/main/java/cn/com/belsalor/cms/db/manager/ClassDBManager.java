/*
 * Reads and writes ClassModel rows through one xUtils DbManager, opened from the app's DAO config
 * when the class loads. Every method catches all exceptions. Lookups then return null and writes
 * or deletes do nothing, so callers cannot tell a failure from a missing row.
 */
package cn.com.belsalor.cms.db.manager;

import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.model.ClassModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 管理班级数据库
 */
public final class ClassDBManager {

    private static final String TAG = ClassDBManager.class.getSimpleName();
    /**
     * Created eagerly at class load, so the database is opened once and shared by all callers.
     */
    private static final ClassDBManager instance = new ClassDBManager();
    private DbManager db;

    private ClassDBManager() {
        try {
            // If opening fails, db stays null, and each later call throws inside its own try and
            // is swallowed.
            db = x.getDb(MyApp.getInstance().getDaoConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ClassDBManager getInstance() {
        return instance;
    }

    public ClassModel findById(int classId) {
        try {
            // Returns the first row whose classID equals the id, or null when none matches.
            return db.selector(ClassModel.class).where("classID", "=", classId).findFirst();
        } catch (Exception e) {
            return null;
        }
    }

    public void update(ClassModel classModel) {
        if (classModel != null) {
            try {
                // Inserts the model, or overwrites the row with the same key; a null model is
                // skipped.
                db.saveOrUpdate(classModel);
            } catch (Exception e) {
            }
        }
    }

    public void save(ClassModel classModel) {
        if (classModel != null) {
            try {
                db.save(classModel);
            } catch (Exception e) {
            }
        }
    }

    public void deleteAll() {
        try {
            List<ClassModel> all = db.selector(ClassModel.class).findAll();
            db.delete(all);
        } catch (Exception e) {
        }
    }

    public void delete(ClassModel classModel) {
        if (classModel != null) {
            try {
                db.delete(classModel);
            } catch (Exception e) {
            }
        }
    }

    public List<ClassModel> findAll() {
        List<ClassModel> list = null;
        try {
            list = db.selector(ClassModel.class).findAll();
        } catch (Exception e) {
        }
        return list;
    }

}
