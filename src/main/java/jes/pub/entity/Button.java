/*
 * Serializable bean for a subsystem button that can also render itself as a small JavaScript
 * object literal for the client UI.
 */
package jes.pub.entity;

import java.io.Serializable;

/** 按钮 (jes_button) */
public class Button implements Serializable {
    private String ssId, buttonKey, buttonText, buttonHidden;

    /** ExtJS 按钮配置文本 */
    public String getExtJsSimpleScript() { return "{text:'" + buttonText + "',hidden:" + "Y".equals(buttonHidden) + "}"; }
    public String getSsId() { return ssId; }
    public void setSsId(String v) { ssId = v; }
    public String getButtonKey() { return buttonKey; }
    public void setButtonKey(String v) { buttonKey = v; }
    public String getButtonText() { return buttonText; }
    public void setButtonText(String v) { buttonText = v; }
    public String getButtonHidden() { return buttonHidden; }
    public void setButtonHidden(String v) { buttonHidden = v; }
}
