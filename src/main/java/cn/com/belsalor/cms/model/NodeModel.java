/*
 * Models an interactive node with a string ID, a name, and start and stop times, all copied as
 * strings from JSON. create(JSONArray) converts an array of node objects to a list. It drops later
 * entries whose nodeID equals one already kept, because equals compares nodeID.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 互动节点
 */
public class NodeModel implements Serializable {

    private String  nodeID;

    private String  nodeName;

    private String  startTime;

    private String  stopTime;

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * Compares nodeID with String.equals and treats two null IDs as equal. A null argument falls
     * through to Object.equals and returns false.
     */
    @Override
    public boolean equals(Object obj) {
        NodeModel nodeModel = (NodeModel) obj;
        if (nodeModel != null) {
            return getNodeID() == null ? nodeModel.getNodeID() == null : getNodeID().equals(nodeModel.getNodeID());
        }
        return super.equals(obj);
    }

    /**
     * Absent keys leave their fields null. If getString fails on one key, the node is returned
     * with that field and the later ones still null.
     */
    public static NodeModel create(JSONObject nodeJsonObj) {
        if (nodeJsonObj != null) {
            NodeModel nodeModel;
            try {
                nodeModel = new NodeModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (nodeJsonObj.has("NodeID")) {
                    nodeModel.setNodeID(nodeJsonObj.getString("NodeID"));
                }

                if (nodeJsonObj.has("NodeName")) {
                    nodeModel.setNodeName(nodeJsonObj.getString("NodeName"));
                }

                if (nodeJsonObj.has("StartTime")) {
                    nodeModel.setStartTime(nodeJsonObj.getString("StartTime"));
                }

                if (nodeJsonObj.has("StopTime")) {
                    nodeModel.setStopTime(nodeJsonObj.getString("StopTime"));
                }
                return nodeModel;
            } catch (Exception e) {
                return nodeModel;
            }
        }
        return null;
    }

    /**
     * Null or empty input gives null. If two elements carry NodeID "5", contains finds the first
     * and the second is skipped, so the list keeps the first one with its name and times. Nodes
     * without NodeID all share a null ID, so only the first of them is kept.
     */
    public static List<NodeModel> create(JSONArray nodeList) {
        List<NodeModel> nodeModelList = null;
        try {
            if (nodeList != null && nodeList.length() > 0) {
                nodeModelList = new ArrayList<>();
                for (int i = 0; i < nodeList.length(); i++) {
                    JSONObject nodeObj = nodeList.getJSONObject(i);
                    if (nodeObj != null) {
                        NodeModel nodeModel = create(nodeObj);
                        if (nodeModel != null && !nodeModelList.contains(nodeModel)) {
                            nodeModelList.add(nodeModel);
                        }
                    }
                }
                return nodeModelList;
            }
        } catch (Exception e) {
            return nodeModelList;
        }
        return null;
    }
}
