/*
 * Mirrors ClassDBManager for GradeModel rows, using the same DAO config and therefore the same
 * database. Any exception is caught: findById and findAll give null, while the write and delete
 * methods return quietly.
 */
package cn.com.belsalor.cms.db.manager;

import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.model.GradeModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 年级
 */
public final class GradeDBManager {

    private static final String TAG = GradeDBManager.class.getSimpleName();
    private static final GradeDBManager instance = new GradeDBManager();
    private DbManager db;

    private GradeDBManager(){
        try {
            // A failed open leaves db null; later calls then fail inside their try blocks and are
            // ignored.
            db = x.getDb(MyApp.getInstance().getDaoConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static GradeDBManager getInstance(){
        return instance;
    }

    public GradeModel findById(int gradeId){
        try {
            // Matches on the gradeID column; null means no such grade or a failed query.
            return db.selector(GradeModel.class).where("gradeID", "=", gradeId).findFirst();
        } catch (Exception e){
            return null;
        }
    }

    public void update(GradeModel classModel){
        if(classModel != null){
            try {
                // Inserts the model or overwrites the row with the same key.
                db.saveOrUpdate(classModel);
            } catch (Exception e){
            }
        }
    }

    public void save(GradeModel classModel){
        if(classModel != null){
            try {
                db.save(classModel);
            } catch (Exception e){
            }
        }
    }

    public void deleteAll(){
        try {
            List<GradeModel> all = db.selector(GradeModel.class).findAll();
            // Loads every grade first, then deletes that list in one call.
            db.delete(all);
        } catch (Exception e){
        }
    }

    public void delete(GradeModel classModel){
        if(classModel != null){
            try {
                db.delete(classModel);
            } catch (Exception e){
            }
        }
    }

    public List<GradeModel> findAll(){
        List<GradeModel> list = null;
        try {
            list = db.selector(GradeModel.class).findAll();
        } catch (Exception e){
        }
        return list;
    }
}
