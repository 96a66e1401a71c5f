/*
 * Keeps app-wide state in two places. Static fields hold values for the running process only: live
 * and playback video URLs, titles and ids, user type, course and video lists, and raw video and
 * audio byte chunks. SharedPreferences files hold values that survive a restart. Each set method
 * writes one key to its own named file, and each get method reads it back, returning "" when the
 * key is absent. Lists are turned into strings with Java serialization plus Base64, and the
 * matching String2List methods turn them back, so the Save/get pairs can store them in per-user
 * preference files. Every member is static, so any Context is passed in on each call.
 */
package cn.com.belsalor.cms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.WindowManager;

import cn.com.belsalor.cms.beanpack.CourseTables;
import cn.com.belsalor.cms.beanpack.VideoListBean;
import cn.com.belsalor.cms.coursetable.bean.MyMessage;
import cn.com.belsalor.cms.coursetable.bean.ScheduleQuestionBean;
import cn.com.belsalor.cms.coursetable.bean.StatisticsBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends MyApp, but the code here works only through static members. The private constructor
 * leaves no way to create an instance from outside the class.
 */
public class ContextPrivoter extends MyApp {
    private static String LiveVAG;
    private static String LiveVideo1;
    private static String LiveSubVAG;
    private static String LiveSubVideo1;
    public static String SeekRoomCurrentVGA;
    public static String SeekRoomCurrentVideo1;

    private static String LiveSubVideo2;

    /**
     * These three fields are public and also have setters. A direct assignment and a setter call
     * write the same field, and the getters return whichever came last.
     */
    public static String playVideo1;
    public static String playVga;
    public static String playVideo2;
    public static String SeekRoomCurrentVideo2;
    private static String LiveVideo2;
    /**
     * Public, so it can be written directly as well as through setUserNumber; getUSerNumber reads
     * the same field.
     */
    public static String MyNUmber;
    private static String LiveTitleBack;
    private static String PlayTitleback;

    public static String SeekVideoIndex;
    private static String playTitle;
    private static  String videoIDPlay;
    private static String videoIDLive;
    public static String RecordIDLiving;

    /**
     * Appends to the static VieoData list. Nothing in this class removes entries, so the list
     * grows with every call until some other code clears it.
     */
    public static void setVideoData(byte[] dataItem) {
        VieoData.add(dataItem);
    }
    /**
     * Returns the shared list itself, not a copy. Changes made by the caller are seen by every
     * later caller and by setVideoData.
     */
    public static ArrayList<byte[]> getVideoData() {
        return VieoData;
    }

    private Context context;

    private ContextPrivoter(Context context) {
        super();
        this.context = context;
    }

    public static void setLiveback(String title) {
        LiveTitleBack = title;
    }
    public static String getLiveback() {
        return LiveTitleBack;
    }
    public static void setPlayTitleback(String play) {
        PlayTitleback = play;
    }
    public static String getPlayTitleback() {
        return PlayTitleback;
    }
    public static void setUserNumber(String number) {
        MyNUmber = number;
    }
    public static String getUSerNumber() {
        return MyNUmber;
    }
    public static void setLiveVideo1(String liveVideo) {
        LiveVideo1 = liveVideo;
    }

    public static String getLiveVideo1() {
        return LiveVideo1;
    }

    public static void setPlayVideo1(String playVideo1) {
        ContextPrivoter.playVideo1 = playVideo1;
    }

    public static String getPlayVideo1() {
        return playVideo1;
    }

    public static void setPlayVideo2(String playVideo2) {
        ContextPrivoter.playVideo2 = playVideo2;
    }

    public static String getPlayVideo2() {
        return playVideo2;
    }

    public static void setPlayVga(String playVga) {
        ContextPrivoter.playVga = playVga;
    }

    public static String getPlayVga() {
        return playVga;
    }
    /**
     * Starts at -1 and keeps that value until setUserType is called.
     */
    private static int Usertype = -1;

    public static void setUserType(int nUsertype) {
        Usertype = nUsertype;
    }

    public static int getUsertype() {
        return Usertype;
    }

    /**
     * In-memory name only. It is separate from the "Username" preference written by
     * setUserName(Context, String), and neither method updates the other.
     */
    private static String userName = "";

    public static void setUserName(String name) {
        userName = name;
    }

    /**
     * Returns the in-memory field: "" until setUserName(String) runs, even if a name was saved to
     * preferences earlier.
     */
    public static String getUserName() {

        return userName;
    }
    public static void setPlayBackVideoID(String id) {
        videoIDPlay = id;
    }
    public static String getPlayBackVideoID() {
        return videoIDPlay;
    }
    public static void setLivingVideoID(String id) {
        videoIDLive = id;
    }
    public static String getLivingVideoID() {
        return videoIDLive;
    }
    public static void setLivingRecordID(String id) {
        RecordIDLiving = id;
    }
    public static String getLivingRecordID() {
        return RecordIDLiving;
    }

    public static void setPlayBackTitle(String title) {
        playTitle = title;
    }
    public static String getPlayBackTitle() {
        return playTitle;
    }

    /**
     * Defaults to true until setIsEnableComment changes it.
     */
    private static boolean isEnableComment = true;
    public static void setIsEnableComment(boolean bEnable) {
        isEnableComment = bEnable;
    }
    public static boolean getIsEnableComment() {

        return isEnableComment;
    }

    /**
     * A static boolean, so it is false until SetOtherSchedule is called.
     */
    private static boolean OtherSchedule;
    public static void SetOtherSchedule(boolean otherSchedule) {
        OtherSchedule = otherSchedule;
    }
    public static boolean getOtherSchedule() {

        return OtherSchedule;
    }
    /**
     * 设置cookies
     */
    public static void setCookiesSharedPreferences(Context context, String lesson) {
        // Writes key "cookies" in preference file "config". commit writes to disk synchronously on
        // the calling thread, and its boolean result is dropped. Any exception is swallowed, so a
        // failed save is silent, and getCookSharedPreferences then returns the previous value or
        // "".
        try {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("cookies", lesson);
            editor.commit();
        } catch (Exception e) {
        }
    }
    /**
     * 设置schoolID
     *
     */
    public static void setSchoolIDSharedPreferences(Context context, String schooiID) {
        try {
            // Stored in file "school" under "schoolID" and read back by
            // getSchoolIDSharedPreferences. Like the other set methods, exceptions are swallowed.
            SharedPreferences sp = context.getSharedPreferences("school", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("schoolID", schooiID);
            editor.commit();
        } catch (Exception e) {
        }

    }

    /**
     * 设置TestID
     *
     *
     */
    public static void setTestIDSharedPreferences(Context context, String TestID) {
        try {
            // Stored in file "Test" under "Testid". getTestID reads the same file and key.
            SharedPreferences sp = context.getSharedPreferences("Test", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("Testid", TestID);
            editor.commit();
        } catch (Exception e) {
        }

    }
    public static String getTestID(Context context) {
        // Returns "" when no test id was saved. toString on a String returns the same string, so
        // it adds nothing to the result.
        SharedPreferences preference = context.getSharedPreferences("Test",
                Context.MODE_PRIVATE);
        String content = preference.getString("Testid", "").toString();
        return content;
    }

    /**
     * 设置userID
     *
     *
     */
    public static void setUSerID(Context context, String userid) {
        try {
            // Stored in file "user" under "userID". SaveMyMessage and getMyMesage build their file
            // names from this value through getUserID.
            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userID", userid);
            editor.commit();
        } catch (Exception e) {
        }

    }
    public static void setCreateUSerID(Context context, String user) {
        try {
            // Uses its own file "userCreate", kept apart from the "user" file that setUSerID
            // writes.
            SharedPreferences sp = context.getSharedPreferences("userCreate", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userIDCreate", user);
            editor.commit();
        } catch (Exception e) {
        }

    }
    public static String getCreateUSerID(Context context) {
        SharedPreferences preference = context.getSharedPreferences("userCreate",
                Context.MODE_PRIVATE);
        String content = preference.getString("userIDCreate", "").toString();
        return content;
    }
    /**
     * set IP
     *
     *
     */
    public static void setIPAndPort(Context context, String ipandport) {
        try {
            // The whole address is stored as one string under "IP". Nothing here splits host from
            // port, so getIPAndPort returns it exactly as given.
            SharedPreferences sp = context.getSharedPreferences("IPandPort", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("IP", ipandport);
            editor.commit();
        } catch (Exception e) {
        }

    }/**
     * set 用户名
     *
     *
     */
    public static void setUserName(Context context, String username) {
        try {
            // Writes preference file "Username", key "name". This is separate from the static
            // userName field set by the one-argument setUserName.
            SharedPreferences sp = context.getSharedPreferences("Username", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("name", username);
            editor.commit();
        } catch (Exception e) {
        }

    }
    /**
     * set 别名
     */
    public static void setUserAliAs(Context context, String username) {
        try {
            // Uses the name as both key and value. For example, "tom" is stored under key "tom",
            // so getUserAliAs(context, "tom") returns "tom" and any other key returns "". This
            // shares file "UserAliAs" with setUserAliA, so a name equal to "AliAs" replaces the
            // value that method stored.
            SharedPreferences sp = context.getSharedPreferences("UserAliAs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(username, username);
            editor.commit();
        } catch (Exception e) {
        }
    }
    /**
     * set 别名
     */
    public static void setUserAliA(Context context, String alias) {
        try {
            // Writes the fixed key "AliAs" in the same "UserAliAs" file. Only the one-argument
            // getUserAliAs reads it back.
            SharedPreferences sp = context.getSharedPreferences("UserAliAs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("AliAs", alias);
            editor.commit();
        } catch (Exception e) {
        }
    }
    public static String getUserAliAs(Context context,String alias) {
        // Looks up whatever key is passed, which matches entries written by setUserAliAs. It
        // returns "" when that key was never stored.
        SharedPreferences preference = context.getSharedPreferences("UserAliAs",
                Context.MODE_PRIVATE);
        String content = preference.getString(alias, "").toString();
        return content;
    }
    public static String getUserAliAs(Context context) {
        // Reads the fixed "AliAs" key written by setUserAliA, or "" if none was saved.
        SharedPreferences preference = context.getSharedPreferences("UserAliAs",
                Context.MODE_PRIVATE);
        String content = preference.getString("AliAs", "").toString();
        return content;
    }

    /**
     * set 密码
     */
    public static void setUserPas(Context context, String pass) {
        try {
            // Stored in file "pass" under key "pass" as the plain string passed in. getUserPas
            // reads it back.
            SharedPreferences sp = context.getSharedPreferences("pass", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("pass", pass);
            editor.commit();
        } catch (Exception e) {
        }

    }public static String getUserName(Context context) {
        // Reads the "Username" preference, not the static userName field, so it can differ from
        // getUserName().
        SharedPreferences preference = context.getSharedPreferences("Username",
                Context.MODE_PRIVATE);
        String content = preference.getString("name", "").toString();
        return content;
    }
    public static String getUserPas(Context context) {
        SharedPreferences preference = context.getSharedPreferences("pass",
                Context.MODE_PRIVATE);
        String content = preference.getString("pass", "").toString();
        return content;
    }

    public static String getIPAndPort(Context context) {
        SharedPreferences preference = context.getSharedPreferences("IPandPort",
                Context.MODE_PRIVATE);
        String content = preference.getString("IP", "").toString();
        return content;
    }

    public static String getUserID(Context context) {
        // Returns "" before setUSerID has run. In that case SaveMyMessage and getMyMesage use the
        // file named just "Message".
        SharedPreferences preference = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        String content = preference.getString("userID", "").toString();
        return content;
    }

    public static String getCookSharedPreferences(Context context) {
        SharedPreferences preference = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        String content = preference.getString("cookies", "").toString();
        return content;
    }

    public static String getSchoolIDSharedPreferences(Context context) {
        SharedPreferences preference = context.getSharedPreferences("school",
                Context.MODE_PRIVATE);
        String content = preference.getString("schoolID", "").toString();
        return content;
    }

    /**
     * 设置设备ID
     *
     *
     */
    public static void setEquipmentID(Context context, String id) {

        try {
            // Stored in file "Interact" under "id", and read back by getEquipmentID with "" as the
            // default.
            SharedPreferences sp = context.getSharedPreferences("Interact", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("id", id);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static String getEquipmentID(Context context) {
        SharedPreferences preference = context.getSharedPreferences("Interact",
                Context.MODE_PRIVATE);
        String content = preference.getString("id", "").toString();
        return content;
    }

    /**
     * 设置课程信息
     *
     *
     */
    private static List<CourseTables.ValueBean.DataEntity> lesson = new ArrayList<CourseTables.ValueBean.DataEntity>();

    /**
     * Refills the existing static list instead of replacing it, so a list earlier returned by
     * getCourseList sees the new contents. The argument must not be that same list, because clear
     * runs first and the copy loop would then find it empty. A null argument throws
     * NullPointerException at size().
     */
    public static void setCourseList(List<CourseTables.ValueBean.DataEntity> lesson1) {
        lesson.clear();
        for (int i = 0; i < lesson1.size(); i++) {
            lesson.add(lesson1.get(i));
        }
    }

    /**
     * Returns the shared list itself. Changes made by callers alter what every other caller sees.
     */
    public static List<CourseTables.ValueBean.DataEntity> getCourseList() {
        return lesson;
    }

    /**
     * 设置activity 透明
     */
        public static void setBackgroundAlpha(float bgAlpha, Activity activity) {
            // Sets the whole window's alpha through its layout params. Android treats 1.0 as
            // opaque and 0.0 as fully transparent, so passing 0.5f shows the window at half
            // opacity. setAttributes must be called for the changed value to take effect.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }


    /**
     * Serializes the whole list with ObjectOutputStream, so every element class must be
     * Serializable, or writeObject throws NotSerializableException. The bytes are then
     * Base64-encoded: n bytes become ceil(n/3)*4 characters, for example 10 bytes become 16, and
     * DEFAULT mode adds line breaks. A null list is written as a null reference and decodes back
     * to null.
     */
    public static String TestLiveToString(ArrayList<StatisticsBean.ValueBean.ListEntity> list) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream);
        out.writeObject(list);
        String test = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        out.close();

        return test;
    }
    /**
     * Reverses TestLiveToString. An empty string decodes to no bytes, and the ObjectInputStream
     * constructor then throws EOFException, an IOException, while reading the stream header. A
     * null string throws NullPointerException at getBytes. The unchecked cast is only tested when
     * elements are used.
     */
    public static ArrayList<StatisticsBean.ValueBean.ListEntity> TestString2List(String str1) throws StreamCorruptedException, IOException, ClassNotFoundException {


        byte[] objects = Base64.decode(str1.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objects);
        ObjectInputStream is = new ObjectInputStream(byteArrayInputStream);
        ArrayList<StatisticsBean.ValueBean.ListEntity> resultlist = (ArrayList<StatisticsBean.ValueBean.ListEntity>) is.readObject();
        is.close();

        return resultlist;
    }
    public static void SaveMoreTest(Context context, String time) {
            // Unlike the set methods above, this has no try/catch, so any exception from the
            // preference calls reaches the caller.
            SharedPreferences sp = context.getSharedPreferences("MoreTest", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("more", time);
            editor.commit();
    }

    public static String getMoreTest(Context context) {
        SharedPreferences preference = context.getSharedPreferences("MoreTest",
                Context.MODE_PRIVATE);
        // Returns "" when nothing was saved under "more".
        String content = preference.getString("more", "");
        return content;
    }
    /**
     * Same encoding as TestLiveToString, applied to answer lists. String2List decodes the result.
     */
    public static String LiveToString(ArrayList<ScheduleQuestionBean.ValueEntity.QuestionListEntity.AnswerListEntity> list) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream);
        out.writeObject(list);
        String test = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        out.close();

        return test;
    }
    /**
     * Encodes MyMessage lists for SaveMyMessage to store. MyMessage must be Serializable for
     * writeObject to succeed.
     */
    public static String MyMEssageLiveToString(ArrayList<MyMessage> list) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream);
        out.writeObject(list);
        String test = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        out.close();

        return test;
    }
    public static void SaveAllStudent(Context context, String SaveAll, String userID) {
        // The file name includes the user id. For example, userID "42" gives file "AllStudent42",
        // which keeps each user's list apart. A null id is concatenated as "AllStudentnull".
        SharedPreferences sp = context.getSharedPreferences("AllStudent" + userID,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("all", SaveAll);
        editor.commit();
    }public static String getAllStudent(Context context, String userID) {
        // Must be called with the same userID used when saving, or it reads another file and
        // returns "".
        SharedPreferences preference = context.getSharedPreferences("AllStudent" + userID,
                Context.MODE_PRIVATE);
        String content = preference.getString("all", "");
        return content;
    }

    public static void SaveBetWeenSignStudent(Context context, String SaveAll, String userID) {
        // Same per-user scheme as SaveAllStudent, with prefix "BetWeenSignStudent" and key
        // "BetWeenSign".
        SharedPreferences sp = context.getSharedPreferences("BetWeenSignStudent" + userID,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("BetWeenSign", SaveAll);
        editor.commit();
    }public static String getBetWeenSignStudent(Context context, String userID) {
        // Returns "" if nothing was saved for this user. Passing that "" to
        // BteweenStudentString2List throws IOException.
        SharedPreferences preference = context.getSharedPreferences("BetWeenSignStudent" + userID,
                Context.MODE_PRIVATE);
        String content = preference.getString("BetWeenSign", "");
        return content;
    }
    /**
     * The code is identical to BteweenStudent, so either decoder, AllStudentString2List or
     * BteweenStudentString2List, can read the output of either encoder.
     */
    public static String MYAllStudent(ArrayList<String> list) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream);
        out.writeObject(list);
        String test = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        out.close();

        return test;
    }
    public static String BteweenStudent(ArrayList<String> list) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream);
        out.writeObject(list);
        String test = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        out.close();

        return test;
    }

    /**
     * Throws EOFException, an IOException, for "", which is the value getAllStudent returns when
     * nothing was saved. Callers need to check for empty or catch the exception.
     */
    public static ArrayList<String> AllStudentString2List(String str1) throws StreamCorruptedException, IOException, ClassNotFoundException {


        byte[] objects = Base64.decode(str1.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objects);
        ObjectInputStream is = new ObjectInputStream(byteArrayInputStream);
        ArrayList<String> resultlist = (ArrayList<String>) is.readObject();
        is.close();

        return resultlist;
    }
    /**
     * Decodes strings from BteweenStudent or MYAllStudent, under the same empty and null rules as
     * AllStudentString2List.
     */
    public static ArrayList<String> BteweenStudentString2List(String str1) throws StreamCorruptedException, IOException, ClassNotFoundException {


        byte[] objects = Base64.decode(str1.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objects);
        ObjectInputStream is = new ObjectInputStream(byteArrayInputStream);
        ArrayList<String> resultlist = (ArrayList<String>) is.readObject();
        is.close();

        return resultlist;
    }

    public static void SaveMyMessage(Context context, String SaveAll) {
        // The file name is worked out at call time from getUserID. If the stored user id changes
        // between a save and a later getMyMesage, the two use different files.
        SharedPreferences sp = context.getSharedPreferences("Message" + getUserID(context),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("message", SaveAll);
        editor.commit();
    }public static String getMyMesage(Context context) {
        // Reads from "Message" plus the current user id, returning "" when that file has no
        // "message" key.
        SharedPreferences preference = context.getSharedPreferences("Message" + getUserID(context),
                Context.MODE_PRIVATE);
        String content = preference.getString("message", "");
        return content;
    }
    /**
     * A public shared list. Nothing in this class fills it, and MyMEssageString2List returns a new
     * list rather than writing into this one.
     */
    public static ArrayList<MyMessage> myMessagesList = new ArrayList<MyMessage>();
    /**
     * Decodes the string written by MyMEssageLiveToString into a new list. It throws IOException
     * for "" and ClassNotFoundException if a stored class cannot be loaded.
     */
    public static ArrayList<MyMessage> MyMEssageString2List(String str1) throws StreamCorruptedException, IOException, ClassNotFoundException {


        byte[] objects = Base64.decode(str1.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objects);
        ObjectInputStream is = new ObjectInputStream(byteArrayInputStream);
        ArrayList<MyMessage> resultlist = (ArrayList<MyMessage>) is.readObject();
        is.close();

        return resultlist;
    }

    /**
     * Reverses LiveToString for answer lists. Decoding a string produced by another encoder only
     * fails when the elements are used, because of the unchecked cast.
     */
    public static ArrayList<ScheduleQuestionBean.ValueEntity.QuestionListEntity.AnswerListEntity> String2List(String str1) throws StreamCorruptedException, IOException, ClassNotFoundException {


        byte[] objects = Base64.decode(str1.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objects);
        ObjectInputStream is = new ObjectInputStream(byteArrayInputStream);
        ArrayList<ScheduleQuestionBean.ValueEntity.QuestionListEntity.AnswerListEntity> resultlist = (ArrayList<ScheduleQuestionBean.ValueEntity.QuestionListEntity.AnswerListEntity>) is.readObject();
        is.close();

        return resultlist;
    }
    /**
     * 保存视频信息
     */
        public static ArrayList<VideoListBean.ValueBean.DataBean> Videoda = new ArrayList<VideoListBean.ValueBean.DataBean>();
    /**
     * Videoda, SearchVideoda and RecommendVideoda are three separate public lists, each starting
     * empty. They are shared by reference across the whole process.
     */
    public static ArrayList<VideoListBean.ValueBean.DataBean> SearchVideoda = new ArrayList<VideoListBean.ValueBean.DataBean>();
    public static ArrayList<VideoListBean.ValueBean.DataBean> RecommendVideoda = new ArrayList<VideoListBean.ValueBean.DataBean>();


    /**
     * Both start at 0. They have no setters, so callers assign them directly.
     */
    public static int LiveState = 0;
    public static int BackPLayState = 0;
    /**
     * volatile makes a reassignment of the field visible across threads. It does not make add or
     * get calls on the ArrayList itself atomic.
     */
    private static volatile ArrayList<byte[]> VieoData = new ArrayList<>();
    /**
     * Public with no accessor here, so callers use the list directly.
     */
    public static volatile ArrayList<byte[]> AudioData = new ArrayList<>();
}
