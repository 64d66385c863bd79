/*
 * Serializable bean for one institution row, with its id, name, level and parent id, all kept as
 * strings.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 机构 (jes_inst) */
public class Inst implements Serializable {
    private String instId, instName, instLevel, parentId;
    public String getInstId() { return instId; }
    public void setInstId(String v) { instId = v; }
    public String getInstName() { return instName; }
    public void setInstName(String v) { instName = v; }
    public String getInstLevel() { return instLevel; }
    public void setInstLevel(String v) { instLevel = v; }
    public String getParentId() { return parentId; }
    public void setParentId(String v) { parentId = v; }
}
