/*
 * Holds one role, an id and a name, parsed from JSON either as a single object or as an array.
 * Each object is read key by key and returned partly filled if a read fails. The array form gives
 * null for a null or empty array, otherwise a list in element order.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 角色数据模型
 */
public class RoleModel implements Serializable {

    private int roleID;
    private String roleName;

    public int getRoleID() {
        return roleID;
    }

    public void setRoleID(int roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * A missing RoleID leaves roleID at 0; a RoleID that is not numeric stops parsing, so RoleName
     * stays null.
     */
    public static RoleModel create(JSONObject jsonObject) {
        if (jsonObject == null) {return null;}

        RoleModel roleModel = null;
        try {
            roleModel = new RoleModel();
        } catch (Exception e) {
            return null;
        }

        try {
            if (jsonObject.has("RoleID")) {
                roleModel.setRoleID(jsonObject.getInt("RoleID"));
            }

            if (jsonObject.has("RoleName")) {
                roleModel.setRoleName(jsonObject.getString("RoleName"));
            }
        } catch (Exception e) {
            return roleModel;
        }

        return roleModel;
    }

    /**
     * Returns null, not an empty list, for a null or empty array; if an element is not an object,
     * the roles parsed before it are returned.
     */
    public static List<RoleModel> create(JSONArray jsonArray) {
        List<RoleModel> roleModelList = null;
        try {
            if (jsonArray == null || jsonArray.length() <= 0) {return null;}

            roleModelList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {continue;}

                RoleModel roleModel = RoleModel.create(jsonObject);
                if (roleModel != null) {
                    // RoleModel does not override equals, so contains compares references. Each
                    // element yields a new instance, so two roles with the same RoleID are both
                    // added.
                    if (!roleModelList.contains(roleModel)) {
                        roleModelList.add(roleModel);
                    }
                }
            }
            return roleModelList;

        } catch (Exception e) {
            // 解析中途出错时返回已解析的部分
            return roleModelList;
        }
    }


}
