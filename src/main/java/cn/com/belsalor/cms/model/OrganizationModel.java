package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 组织机构: one element of Organization/QueryNew's Data (keys ID, Name). Instances are identified
 * by id alone.
 */
public class OrganizationModel implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OrganizationModel && ((OrganizationModel) obj).getId() == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Returns null only for a null object; a key that fails to read leaves its field at the
     * default.
     */
    public static OrganizationModel create(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        OrganizationModel organizationModel = new OrganizationModel();
        organizationModel.id = jsonObject.optInt("ID");
        organizationModel.name = jsonObject.optString("Name", null);
        return organizationModel;
    }
}
