/*
 * Holds a version string, its description and a download path, filled from the lowercase keys
 * "version", "describe" and "downpath" of a JSON object.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VersionModel implements Serializable {
    /**
     * Kept as the raw string; no version parsing or comparison happens here.
     */
    private String version;
    private String describe;
    private String downpath;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDownpath() {
        return downpath;
    }

    public void setDownpath(String downpath) {
        this.downpath = downpath;
    }

    public static VersionModel create(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                VersionModel versionModel;
                try {

                    versionModel = new VersionModel();
                } catch (Exception e) {
                    return null;
                }
                // A null object gives null. Each key is optional, and a read that throws leaves
                // the later fields null while the model is still returned.
                try {
                    if (jsonObject.has("version")) {
                        versionModel.setVersion(jsonObject.getString("version"));
                    }
                    if (jsonObject.has("describe")) {
                        versionModel.setDescribe(jsonObject.getString("describe"));
                    }
                    if (jsonObject.has("downpath")) {
                        versionModel.setDownpath(jsonObject.getString("downpath"));
                    }
                } catch (Exception e) {

                }
                return versionModel;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
