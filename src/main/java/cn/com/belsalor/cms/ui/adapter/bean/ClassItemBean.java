package cn.com.belsalor.cms.ui.adapter.bean;

/**
 * A class chosen for a new course: its id and the title shown. Two beans with the same id are
 * the same class.
 */
public class ClassItemBean {

    private final String itemID;
    private final String title;

    public ClassItemBean(String itemID, String title) {
        this.itemID = itemID;
        this.title = title;
    }

    public String getItemID() {
        return itemID;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClassItemBean)) {
            return false;
        }
        String other = ((ClassItemBean) obj).itemID;
        return itemID == null ? other == null : itemID.equals(other);
    }

    @Override
    public int hashCode() {
        return itemID == null ? 0 : itemID.hashCode();
    }
}
