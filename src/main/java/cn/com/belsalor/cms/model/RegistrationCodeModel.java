/*
 * Carries the server reply to a verification-code request: the code text, a wait before the next
 * send and how long the code stays valid, as parsed by create. Missing keys leave the string null
 * and both ints at 0. A value getInt cannot convert stops parsing, and the model is returned with
 * whatever was read before it.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 验证码数据模型
 */
public class RegistrationCodeModel implements Serializable {

    private String result;          //验证码
    private int countDown;          //二次发送需要等待的时间
    private int effectiveTime;      //验证码有效时间

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(int effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    @Override
    public String toString() {
        return "RegistrationCodeModel{" +
                "result='" + result + '\'' +
                ", countDown=" + countDown +
                ", effectiveTime=" + effectiveTime +
                '}';
    }

    /**
     * Returns null for a null argument, otherwise a model that may be partly filled.
     */
    public static RegistrationCodeModel create(JSONObject jsonObject) {
        if (jsonObject == null) { return null; }

        RegistrationCodeModel registrationCodeModel = null;
        try {
            registrationCodeModel = new RegistrationCodeModel();
        } catch (Exception e) {
            return null;
        }

        try {
            // This key is lowercase while the other two start with capitals; the match is exact,
            // so "Result" would not be read.
            if (jsonObject.has("result")) {
                registrationCodeModel.setResult(jsonObject.getString("result"));
            }

            // If CountDown cannot be converted, EffectiveTime is skipped and stays 0, while result
            // is kept.
            if (jsonObject.has("CountDown")) {
                registrationCodeModel.setCountDown(jsonObject.getInt("CountDown"));
            }

            if (jsonObject.has("EffectiveTime")) {
                registrationCodeModel.setEffectiveTime(jsonObject.getInt("EffectiveTime"));
            }

        } catch (Exception e) {
            return registrationCodeModel;
        }
        return registrationCodeModel;
    }


}
