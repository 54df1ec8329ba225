/*
 * Request for a member to leave a group, giving the member id, the group id and the terminal
 * serial.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 退队
 */
public class QuitGroup extends BaseCodecObject {
    private static final long serialVersionUID = -5263173267832114402L;
    private Integer memberId;
    /**
     * The field name starts with a capital, so the setter assigns it without "this." and toString
     * labels it "GroupId".
     */
    private Integer GroupId;
    private String terminalSN;

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public Integer getGroupId() {
        return GroupId;
    }

    /**
     * The parameter is lower-case, so it does not shadow the field.
     */
    public void setGroupId(Integer groupId) {
        GroupId = groupId;
    }

    public String getTerminalSN() {
        return terminalSN;
    }

    public void setTerminalSN(String terminalSN) {
        this.terminalSN = terminalSN;
    }

    @Override
    public String toString() {
        return "QuitGroup [memberId=" + memberId + ", GroupId=" + GroupId + ", terminalSN=" + terminalSN + "]";
    }

}
