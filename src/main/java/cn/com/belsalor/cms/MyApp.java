/*
 * Sets up process-wide services when the app process starts. Sharing platform keys are set in the
 * constructor and MultiDex is installed in attachBaseContext. onCreate then sets up crash
 * reporting, xUtils, a database configuration, analytics, sharing and push. The class keeps a
 * static reference to itself for getInstance, plus a stack of open BaseActivity screens that push
 * and pop maintain and exitApp empties before ending the process.
 */
package cn.com.belsalor.cms;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.com.belsalor.cms.coursetable.util.SystemOutUtils;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Stack;

import org.xutils.DbManager;
import org.xutils.x;

public class MyApp extends Application {

	/**
	 * Null until initDB runs in onCreate. getDaoConfig returns null before then.
	 */
	private DbManager.DaoConfig mDaoConfig;
	/**
	 * Created only in onCreate. A call to push, pop or exitApp before that throws
	 * NullPointerException.
	 */
	private Stack<BaseActivity> activityStack;
	private static MyApp instance;

	/**
	 * Runs before attachBaseContext and onCreate, so it only sets static sharing configuration and
	 * needs no Context.
	 */
	public MyApp() {
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls, so anything they reach through getInstance gets this object
		// rather than null.
		instance = this;
		initBugly();
		initXUtil();
		initDB();
		activityStack = new Stack<>();
		instance = this;
		MobclickAgent.setDebugMode(true);
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(
				getApplicationContext(), "YOUR_UMENG_APP_KEY", "Umeng",
				MobclickAgent.EScenarioType.E_UM_NORMAL));
		JPushInterface.setDebugMode(true);
		Config.DEBUG = true;
		QueuedWork.isUseThreadPool = false;

		SystemOutUtils.ISshowLog = true;
		UMShareAPI.get(this);

		// Relies on the static instance assigned at the start of onCreate.
		JPushInterface.init(MyApp.instance);
	}

	private void initBugly() {
		Context context = getApplicationContext();
		String packageName = context.getPackageName();
		// Null when /proc cannot be read. The strategy below then counts the process as the main
		// one, so reports still upload.
		String processName = getProcessName(android.os.Process.myPid());
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// only the main process uploads crash reports
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
	}

	private void initDB() {
		// Only builds the configuration; the file cms3.db is opened when a DbManager is created
		// from it. Write-ahead logging is switched on each time the database opens. The upgrade
		// listener fires only when the version set here is raised above the version stored in the
		// file, and it passes the old and new numbers to dbVersionControll.
		mDaoConfig= new DbManager.DaoConfig()
				.setDbName("cms3.db")
				.setDbVersion(1)
				.setDbOpenListener(new DbManager.DbOpenListener() {
					@Override
					public void onDbOpened(DbManager db) {
						db.getDatabase().enableWriteAheadLogging();
					}
				})
				.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
						dbVersionControll(oldVersion,newVersion);
					}
				});
	}

	private void dbVersionControll(int oldVersion, int newVersion) {// 老版本更新到新版本

	}

	public DbManager.DaoConfig getDaoConfig() {
		return mDaoConfig;
	}

	private void initXUtil(){
		// Registers the application with xUtils, which the x helpers need before use. Debug
		// logging is turned off.
		x.Ext.init(this);
		x.Ext.setDebug(false);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before onCreate, so classes in secondary dex files can be loaded by the
		// code that onCreate runs.
		MultiDex.install(this);
	}

	/**
	 * 单例模式中获取唯一的MyApplication实例
	 */
	public static MyApp getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	public void push(BaseActivity activity) {
		activityStack.push(activity);
	}

	public void pop(BaseActivity activity) {
		// Removes that activity wherever it sits in the stack, not just from the top. If it is
		// absent, the stack is left unchanged.
		activityStack.remove(activity);
	}


	public void exitApp(Context mContext) {
		// Finishes the most recently pushed activity first, working down to the oldest.
		// System.exit(0) then ends the process without waiting for those finish calls to complete.
		while (!activityStack.empty()) {
			activityStack.pop().finish();
		}
		System.exit(0);
	}

	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			// cmdline holds the process name padded with NUL characters and has no newline, so
			// readLine returns the whole content. trim removes trailing NULs, because it strips
			// every character up to and including space. For example, a name followed by "\0\0"
			// comes back as just the name.
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
			String processName = reader.readLine();
			// An empty file makes readLine return null, and that null is returned unchanged.
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		// Reached only after an exception was caught above.
		return null;
	}


	/**
	 * A static boolean, so it starts false.
	 */
	public static boolean IsFristsetUserAliAs;

}
