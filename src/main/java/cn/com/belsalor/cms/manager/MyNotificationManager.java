package cn.com.belsalor.cms.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.com.belsalor.cms.MyApp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton over the system NotificationManager. It keeps the last Notification posted for each
 * ID.
 */
@SuppressWarnings("deprecation")
public final class MyNotificationManager {
    @SuppressWarnings("unused")
    private static final String TAG = "MyNotificationManager";

    private static MyNotificationManager mMyNotificationManager;
    private NotificationManager mBase;
    private Map<Integer,Notification> mNotificationMap;
    private Context mContext;
    private int mId = 1;


    private MyNotificationManager(Context context) {
        this.mContext = context;
        if(mBase == null){
            mBase = (NotificationManager)mContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationMap = new HashMap<Integer,Notification>();

    }

    /**
     * Only the first context is kept; later arguments are ignored. A null context falls back to
     * MyApp.getInstance().
     */
    public static synchronized MyNotificationManager getInstance(Context context) {
    	context = context == null ? MyApp.getInstance() : context;
        if(mMyNotificationManager == null){
            mMyNotificationManager = new MyNotificationManager(context);
        }
        return mMyNotificationManager;
    }

    /**
     * The parameter mId shadows the field. With -1 the field counter is incremented first, so the
     * first automatic ID is 2. Explicit IDs don't advance the counter, so an explicit 3 would be
     * replaced by a later automatic 3.
     */
    public int addNotification(Context context, int mId, Notification sound) {
        // -1 means: use the next automatically generated ID
        if(mId == -1){
            this.mId ++;
            mId = this.mId;
        }
        // Show the notification; the ID must be unique
        if(sound.contentIntent == null){
            sound.contentIntent = PendingIntent.getActivity(context,
                    0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // The contentIntent assigned above is used only when the builder set none. Its empty Intent
        // with request code 0 and FLAG_CANCEL_CURRENT cancels the one from the previous call.
        // Reusing an ID replaces the notification both on screen and in the map.
        mBase.notify(mId, sound);
        mNotificationMap.put(mId, sound);
        return mId;
    }


    /**
     * Cancels the notification with the given ID
     * @param mId
     */
    public void cancelNotify(int mId) {
        // Removes the entry from the map too, so getNotification returns null afterwards.
        mBase.cancel(mId);
        mNotificationMap.remove(mId);
    }

    /**
     * Cancels all notifications
     */
    public void cancelAllNotify() {
        mBase.cancelAll();
        mNotificationMap.clear();
    }

    /**
     * Returns the notification shown with the given ID
     * @param mId
     * @return
     */
    public Notification getNotification(int mId) {
        return mNotificationMap.get(mId);
    }



    /**
     * Sets the LED light
     * @param isDefault: whether to use the default LED light
     * @param colorARGB: color used when not default
     * @param onMS
     * @param offMS
     */
    public Notification setLED(Notification notification, boolean isDefault, int colorARGB, int onMS, int offMS) {
        // With isDefault the color and timings are ignored. defaults and flags are ORed, so bits
        // set earlier are kept.
        if(isDefault){
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }else{
            notification.ledARGB = colorARGB;
            notification.ledOnMS = onMS;
            notification.ledOffMS = offMS;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
        return notification;
    }

    /**
     *
     * @param vibrate
     * pattern to use; null uses the default vibration
     */
    public Notification setVibrate(Notification notification, long[] vibrate) {
        // A null pattern selects the system default vibration.
        if(vibrate == null){
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }else{
            notification.vibrate = vibrate;
        }
        return notification;
    }

    /**
     *
     * @param notification
     * @param value : sound URI; empty uses the default sound
     * @param loop : repeat the sound until the notification is handled
     */
	public Notification setSound(Notification notification, String value, boolean loop) {
        // Null or empty value selects the default sound. FLAG_INSISTENT repeats it until the
        // notification is cancelled or opened.
        if(TextUtils.isEmpty(value)){
            notification.defaults |= Notification.DEFAULT_SOUND;
        }else{
            notification.sound = Uri.parse(value);
        }
        if(loop){
            notification.flags |= Notification.FLAG_INSISTENT;
        }
        return notification;
    }

    /**
     * Big text Notification
     * @param builder
     * @param bigTitle
     * @param summaryText
     * @param bigText
     */
    public Builder setBigTextNotification(Builder builder, String bigTitle, String summaryText,  String bigText){
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(bigTitle).setSummaryText(summaryText).bigText(bigText);
        builder.setStyle(style);
        return builder;
    }

    /**
     * Big picture Notification
     * @param builder
     * @param bigTitle
     * @param summaryText
     * @param bigBitmap
     */
	public Builder setBigPicNotification(Builder builder, String bigTitle, String summaryText, Bitmap bigBitmap){
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(bigTitle).setSummaryText(summaryText).bigPicture(bigBitmap);
        builder.setStyle(style);
        return builder;
    }

    /**
     * Inbox style Notification
     * @param builder
     * @param bigTitle
     * @param summaryText
     * @param textLines
     */
    public Builder setBigInboxNotification(Builder builder, String bigTitle, String summaryText, String[] textLines){
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle(bigTitle).setSummaryText(summaryText);
        // textLines must not be null; iterating null throws NullPointerException.
        for(String text:textLines){
            style.addLine(text);
        }
        builder.setStyle(style);
        return builder;
    }

    /**
     * Notification with a custom view
     * @param builder
     * @param context
     * @param layout
     * @param requestCode
     * @param intentClass
     * @param flags
     * @param viewId
     * @return
     */
    public Builder setCustomViewNotification(Builder builder,Context context, int layout, int requestCode, Class<?> intentClass, int flags, int viewId){
        RemoteViews views = new RemoteViews(context.getPackageName(),layout);
        // Without intentClass the view has no click action. A click sends a broadcast, so
        // intentClass must be a receiver.
        if(intentClass != null){
            views.setOnClickPendingIntent(viewId,
                    PendingIntent.getBroadcast(context,requestCode,
                            new Intent(context,intentClass),flags));
        }
        builder.setContent(views);
        return builder;
    }

    /**
     * Makes the notification ongoing for a progress bar
     * @param builder
     * @return
     */
    public Builder setInitProgressBar(Builder builder){
        builder.setOngoing(true);
        return builder;
    }

    /**
     * Updates the progress bar
     * @param context
     * @param builder
     * @param contentText
     * @param max
     * @param process
     * @param flag
     * @param id
     * @param under
     */
    public Builder setProgress(Context context, Builder builder, String contentText, int max, int process,boolean flag, int id,boolean under){
        builder.setContentText(contentText);
        builder.setProgress(max,process,flag);
        builder.setAutoCancel(under);

        // Posts at once. Pass a fixed ID: with -1 every update would become a new notification,
        // since the assigned ID isn't returned.
        addNotification(context,id,builder.build());
        return builder;
    }

    /**
     * Ends the progress bar
     * @param context
     * @param builder
     * @param contentText
     * @param max
     * @param process
     * @param under
     * @param mId
     * @param autoCancel
     */
    public Builder setStopProgress(Context context,Builder builder,String contentText,int max,int process,boolean under,int mId,boolean autoCancel){
        // contentText goes into the title here, not the text. Clearing ongoing lets the user
        // dismiss the notification.
        builder.setContentTitle(contentText).setProgress(max,process,under).setOngoing(false);
        builder.setAutoCancel(autoCancel);
        addNotification(context,mId,builder.build());
        return builder;
    }

    /**
     *
     * @param title
     * @param bigIcon
     * @param text
     * @param flag
     * @param smallIcon
     * @param when
     * @param teck
     * @param activityClass
     * @param requestCode
     * @param max
     * @param process
     * @param flags
     * @return
     */
    @SuppressLint("NewApi")
    public Builder createDefaultBuilder(String title, int bigIcon, String text, String flag,int smallIcon, long when, String teck,Class<?> activityClass,int requestCode, int max, int process, boolean flags){
        Builder builder=new Builder(mContext);
        builder.setContentTitle(title);
        // Icons are applied only for positive resource IDs; 0 skips them.
        if(bigIcon>0){
            builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), bigIcon));
        }
        builder.setContentText(text);
        builder.setContentInfo(flag);
        if(smallIcon>0){
            builder.setSmallIcon(smallIcon);}
        builder.setWhen(when);
        builder.setTicker(teck);
        if(activityClass!=null){
            Intent resultIntent=new Intent(mContext,activityClass);
            // A tap opens activityClass. With flags 0, a matching PendingIntent is reused.
            PendingIntent resultPending=PendingIntent.getActivity(mContext, requestCode, resultIntent,0);
            builder.setContentIntent(resultPending);}
        // Progress is set only when process > 0, so 0 shows no bar.
        if(process>0){
            builder.setProgress(max, process, flags);
        }

        return builder;
    }

    /**
     *
     * @param title
     * @param icon
     * @param text
     * @param flag
     * @param smallIcon
     * @param when
     * @param teck
     * @param activityClass
     * @param msg
     * @param requestCode
     * @param process
     * @param flags
     * @return
     */
    @SuppressLint("NewApi")
    public Builder createDefaultBuilder(String title,int icon ,String text,String flag ,int smallIcon, long when,String teck,Class<?> activityClass, Serializable msg, int requestCode,int process,boolean flags){
        Builder builder=new Builder(mContext);
        builder.setContentTitle(title);

        // This overload decodes icon without a positive check and fixes max at 100.
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon));
        builder.setContentText(text);
        builder.setContentInfo(flag);
        if(smallIcon>0)
        builder.setSmallIcon(smallIcon);
        builder.setWhen(when);
        builder.setTicker(teck);
        if(activityClass!=null){
        Intent resultIntent=new Intent(mContext,activityClass);
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent for the same class and requestCode
        // is reused with its extras replaced by the new msg.
        resultIntent.putExtra("data", msg);
        PendingIntent resultPending=PendingIntent.getActivity(mContext, requestCode, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPending);}
        if(process>0){
            builder.setProgress(100, process, flags);
        }
        return builder;
    }
}
