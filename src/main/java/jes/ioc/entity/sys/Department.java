/*
 * Plain serializable bean for one department row, carrying its id, its name and the institution id
 * it belongs to; DepartmentMapper fills it from query results.
 */
package jes.ioc.entity.sys;

import java.io.Serializable;

/** 部门 (jes_department) */
public class Department implements Serializable {
    private String departId, departName, instId;
    public String getDepartId() { return departId; }
    public void setDepartId(String v) { departId = v; }
    public String getDepartName() { return departName; }
    public void setDepartName(String v) { departName = v; }
    public String getInstId() { return instId; }
    public void setInstId(String v) { instId = v; }
}
