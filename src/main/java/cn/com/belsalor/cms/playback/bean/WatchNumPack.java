/*
 * Holds a count, a comment-enabled flag and a list of rows, each a name with an ID, without the
 * Success/Message wrapper that CommVideo has. Unset fields keep their defaults of 0, false and
 * null.
 */
package cn.com.belsalor.cms.playback.bean;

import java.util.List;

public class WatchNumPack {

    private int TotalCount;
    private boolean IsEnableComment;
    private List<DataEntity> Data;

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public void setIsEnableComment(boolean IsEnableComment) {
        this.IsEnableComment = IsEnableComment;
    }

    public void setData(List<DataEntity> Data) {
        this.Data = Data;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public boolean isIsEnableComment() {
        return IsEnableComment;
    }

    public List<DataEntity> getData() {
        return Data;
    }

    /**
     * Non-static, so each instance is tied to an enclosing WatchNumPack and is built as pack.new
     * DataEntity().
     */
    public class DataEntity {

        private String Name;
        private int ID;

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public int getID() {
            return ID;
        }
    }
}
