/*
 * Carries the result of a configuration request: a success flag with an optional message and, on
 * success, the delivery server address and port, a transfer address, a push stream name, push and
 * pull ports and the TV1 value. create reads a JSON response into it and stops early when the
 * response reports a non-zero Success code. isSuccess treats a flag of 0 as success. The KEY_
 * constants are the JSON key names that create looks up.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 配置信息
 */
public class InteractiveModel implements Serializable {
    private static final String TAG = "InteractiveModel";
    private static final String KEY_MESSAGE = "Msg";
    private static final String KEY_SUCCESS = "Success";
    private static final String KEY_DELIVERY_SERVER_PORT = "DeliveryServerPort";
    private static final String KEY_TRANS_IP = "TransIP";
    private static final String KEY_DELIVERY_SERVER_IP = "DeliveryServerIP";
    private static final String KEY_TV1 = "TV1";
    private static final String KEY_PUSH_PORT = "PushPort";
    private static final String KEY_PULL_PORT = "PullPort";
    private String pushStreamName;
    private String deliveryServerPort;
    private String transIP;
    private String deliveryServerIP;
    private String tv1;
    private String tv2;
    private int pushPort;
    private int pullPort;
    /**
     * Defaults to 0, so a model built from a response with no Success key reports isSuccess() as
     * true.
     */
    private int successFlag;
    private String message;

    public String getPushStreamName() {
        return pushStreamName;
    }

    public void setPushStreamName(String pushStreamName) {
        this.pushStreamName = pushStreamName;
    }

    public String getDeliveryServerPort() {
        return deliveryServerPort;
    }

    public void setDeliveryServerPort(String deliveryServerPort) {
        this.deliveryServerPort = deliveryServerPort;
    }

    public String getTransIP() {
        return transIP;
    }

    public void setTransIP(String transIP) {
        this.transIP = transIP;
    }

    public String getDeliveryServerIP() {
        return deliveryServerIP;
    }

    public void setDeliveryServerIP(String deliveryServerIP) {
        this.deliveryServerIP = deliveryServerIP;
    }

    public String getTv1() {
        return tv1;
    }

    public void setTv1(String tv1) {
        this.tv1 = tv1;
    }

    public String getTv2() {
        return tv2;
    }

    public void setTv2(String tv2) {
        this.tv2 = tv2;
    }

    public int getPushPort() {
        return pushPort;
    }

    public void setPushPort(int pushPort) {
        this.pushPort = pushPort;
    }

    public int getPullPort() {
        return pullPort;
    }

    public void setPullPort(int pullPort) {
        this.pullPort = pullPort;
    }

    public int getSuccessFlag() {
        return successFlag;
    }

    public void setSuccessFlag(int successFlag) {
        this.successFlag = successFlag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess(){
        return successFlag==0;
    }

    @Override
    public String toString() {
        return "InteractiveModel{" +
                "successFlag=" + successFlag +
                ", deliveryServerPort='" + deliveryServerPort + '\'' +
                ", transIP='" + transIP + '\'' +
                ", deliveryServerIP='" + deliveryServerIP + '\'' +
                ", tv1='" + tv1 + '\'' +
                ", tv2='" + tv2 + '\'' +
                ", pushStreamName='" + pushStreamName + '\'' +
                ", pushPort=" + pushPort +
                ", pullPort=" + pullPort +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Returns null only for a null argument. Fields are filled in a fixed order, and any
     * conversion failure returns the object with only the fields read so far, so a half-filled
     * model can still report success.
     */
    public static InteractiveModel create(JSONObject resultJsonObj) {
        if (resultJsonObj != null) {
            InteractiveModel interactiveModel;
            try {
                interactiveModel = new InteractiveModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (resultJsonObj.has(KEY_SUCCESS)) {
                    int success = resultJsonObj.getInt(KEY_SUCCESS);
                    // A non-zero code ends parsing: only the flag and Msg are stored, and every
                    // server field stays null or 0. For Success 2 with Msg "busy", the result has
                    // successFlag 2, isSuccess() false and message "busy".
                    if(success!=0){
                        interactiveModel.setSuccessFlag(success);
                        if (resultJsonObj.has(KEY_MESSAGE)) {
                            interactiveModel.setMessage(resultJsonObj.getString(KEY_MESSAGE));
                        }
                        return interactiveModel;
                    }

                    // On Success 0 this reads DeliveryServerIP with no has check. A successful
                    // response without that key throws here, and create returns a model with only
                    // the default flag set. When the key exists, its value is read again just
                    // below.
                    interactiveModel.setDeliveryServerIP(resultJsonObj.getString(KEY_DELIVERY_SERVER_IP));
                }

                if (resultJsonObj.has(KEY_DELIVERY_SERVER_IP)) {
                    interactiveModel.setDeliveryServerIP(resultJsonObj.getString(KEY_DELIVERY_SERVER_IP));
                }

                if (resultJsonObj.has("PushStreamName")) {
                    interactiveModel.setPushStreamName(resultJsonObj.getString("PushStreamName"));
                }

                if (resultJsonObj.has(KEY_DELIVERY_SERVER_PORT)) {
                    interactiveModel.setDeliveryServerPort(resultJsonObj.getString(KEY_DELIVERY_SERVER_PORT));
                }

                if (resultJsonObj.has(KEY_TRANS_IP)) {
                    interactiveModel.setTransIP(resultJsonObj.getString(KEY_TRANS_IP));
                }

                // PullPort and PushPort go through getInt, so these two ports are stored as
                // numbers while DeliveryServerPort is kept as the raw string.
                if (resultJsonObj.has(KEY_PULL_PORT)) {
                    interactiveModel.setPullPort(resultJsonObj.getInt(KEY_PULL_PORT));
                }

                if (resultJsonObj.has(KEY_PUSH_PORT)) {
                    interactiveModel.setPushPort(resultJsonObj.getInt(KEY_PUSH_PORT));
                }

                if (resultJsonObj.has(KEY_TV1)) {
                    interactiveModel.setTv1(resultJsonObj.getString(KEY_TV1));
                }
                return interactiveModel;
            } catch (Exception e) {
                return interactiveModel;
            }
        }
        return null;
    }
}
