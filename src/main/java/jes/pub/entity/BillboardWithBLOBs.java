/*
 * Extends the notice bean with the raw bytes of its three attachments, each paired with att1Name
 * to att3Name from Billboard; BillboardMapper.insertSelective writes each one only when it is
 * non-null.
 */
package jes.pub.entity;

/** 公告及附件内容 */
public class BillboardWithBLOBs extends Billboard {
    private byte[] attachment1, attachment2, attachment3;
    public byte[] getAttachment1() { return attachment1; }
    public void setAttachment1(byte[] v) { attachment1 = v; }
    public byte[] getAttachment2() { return attachment2; }
    public void setAttachment2(byte[] v) { attachment2 = v; }
    public byte[] getAttachment3() { return attachment3; }
    public void setAttachment3(byte[] v) { attachment3 = v; }
}
