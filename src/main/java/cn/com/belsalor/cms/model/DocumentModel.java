/*
 * Holds one document record parsed from JSON: a download count, file location and size, creator,
 * author, title, ID and creation time. The static create(JSONObject) copies each recognised key
 * into a new instance through its setter, and create(JSONArray) runs that for each element to
 * build a list. Both factories swallow parse exceptions and return whatever was built up to the
 * failure. Callers therefore get partly filled objects or short lists rather than an error, and
 * must handle null for null or empty input.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文档
 */
public class DocumentModel implements Serializable {

    private int DownloadCount;
    private Object Memo;
    private String FileUri;
    private int FileSize;
    private int CreatorID;
    private String CreatorName;
    private String Title;
    private String AuthorName;
    private int ID;
    private String CreateTime;

    public int getDownloadCount() {
        return DownloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        DownloadCount = downloadCount;
    }

    public Object getMemo() {
        return Memo;
    }

    public void setMemo(Object memo) {
        Memo = memo;
    }

    public String getFileUri() {
        return FileUri;
    }

    public void setFileUri(String fileUri) {
        FileUri = fileUri;
    }

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int fileSize) {
        FileSize = fileSize;
    }

    public int getCreatorID() {
        return CreatorID;
    }

    public void setCreatorID(int creatorID) {
        CreatorID = creatorID;
    }

    public String getCreatorName() {
        return CreatorName;
    }

    public void setCreatorName(String creatorName) {
        CreatorName = creatorName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public void setAuthorName(String authorName) {
        AuthorName = authorName;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * Returns null only for a null argument. Keys are read one by one in a fixed order, and an
     * absent key leaves its field at the default of 0 or null. If a getter throws, for example
     * getInt on a FileSize of "abc", the catch returns the object as it stands: DownloadCount and
     * FileUri are set, while FileSize and every later field keep their defaults.
     */
    public static DocumentModel create(JSONObject dataJsonObj) {
        if (dataJsonObj != null) {
            DocumentModel documentModel;
            try {
                documentModel = new DocumentModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (dataJsonObj.has("DownloadCount")) {
                    documentModel.setDownloadCount(dataJsonObj.getInt("DownloadCount"));
                }

                if (dataJsonObj.has("FileUri")) {
                    documentModel.setFileUri(dataJsonObj.getString("FileUri"));
                }

                if (dataJsonObj.has("FileSize")) {
                    documentModel.setFileSize(dataJsonObj.getInt("FileSize"));
                }

                if (dataJsonObj.has("CreatorID")) {
                    documentModel.setCreatorID(dataJsonObj.getInt("CreatorID"));
                }

                if (dataJsonObj.has("CreatorName")) {
                    documentModel.setCreatorName(dataJsonObj.getString("CreatorName"));
                }

                if (dataJsonObj.has("Title")) {
                    documentModel.setTitle(dataJsonObj.getString("Title"));
                }

                if (dataJsonObj.has("AuthorName")) {
                    documentModel.setAuthorName(dataJsonObj.getString("AuthorName"));
                }

                if (dataJsonObj.has("ID")) {
                    documentModel.setID(dataJsonObj.getInt("ID"));
                }

                if (dataJsonObj.has("CreateTime")) {
                    documentModel.setCreateTime(dataJsonObj.getString("CreateTime"));
                }

                return documentModel;
            } catch (Exception e) {
                // Returning the partial object here rather than null means a malformed field never
                // discards the fields already read.
                return documentModel;
            }
        }
        return null;
    }

    /**
     * A null or zero-length array yields null, not an empty list. Elements are converted in order,
     * and getJSONObject throws on an element that is not an object; the catch then returns the
     * list holding only the earlier elements. DocumentModel does not override equals, so contains
     * compares references and each freshly created model is added.
     */
    public static List<DocumentModel> create(JSONArray dataJsonArray) {
        List<DocumentModel> documentModelList = null;
        try {
            if (dataJsonArray != null && dataJsonArray.length() > 0) {
                documentModelList = new ArrayList<>();
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject dataJsonObj = dataJsonArray.getJSONObject(i);
                    if (dataJsonObj != null) {
                        DocumentModel documentModel = DocumentModel.create(dataJsonObj);
                        if (documentModel != null && !documentModelList.contains(documentModel)) {
                            documentModelList.add(documentModel);
                        }
                    }
                }
                return documentModelList;
            }
        } catch (Exception e) {
            return documentModelList;
        }
        return null;
    }
}
