/*
 * Serializable bean for one subsystem: id, name, icon, inner and outer URL, an enabled flag string
 * and an Integer display order that may be null.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 子系统 (jes_sub_system) */
public class SubSystem implements Serializable {
    private String ssId, ssName, ssIcon, ssUrl, ssOuterUrl, enabled;
    private Integer ssOrder;
    public String getSsId() { return ssId; }
    public void setSsId(String v) { ssId = v; }
    public String getSsName() { return ssName; }
    public void setSsName(String v) { ssName = v; }
    public String getSsIcon() { return ssIcon; }
    public void setSsIcon(String v) { ssIcon = v; }
    public String getSsUrl() { return ssUrl; }
    public void setSsUrl(String v) { ssUrl = v; }
    public String getSsOuterUrl() { return ssOuterUrl; }
    public void setSsOuterUrl(String v) { ssOuterUrl = v; }
    public Integer getSsOrder() { return ssOrder; }
    public void setSsOrder(Integer v) { ssOrder = v; }
    public String getEnabled() { return enabled; }
    public void setEnabled(String v) { enabled = v; }
}
