/*
 * Reports a change to a member's state in a group: which group and member, the terminal serial,
 * and whether the member was dropped or quit. Every field is a nullable reference set through its
 * own setter, and nothing checks that the ids match the change type.
 */
package com.velredor.clud.domain.talkServer;

import com.velredor.clud.domain.BaseCodecObject;

/**
 * 成员状态变更
 */
public class MemberChanged extends BaseCodecObject {

    private static final long serialVersionUID = 6935423653588937633L;

    /**
     * Only two kinds of change exist: dropping a member and quitting a group.
     */
    public enum EMemberChangeType {
        DROP_MEMBER, QUIT_GROUP
    }

    private Integer groupId;
    private Integer memberId;
    private String terminalSN;
    /**
     * Null until setChangeType is called, and toString then prints "null".
     */
    private EMemberChangeType changeType;

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public String getTerminalSN() {
        return terminalSN;
    }

    public void setTerminalSN(String terminalSN) {
        this.terminalSN = terminalSN;
    }

    public EMemberChangeType getChangeType() {
        return changeType;
    }

    public void setChangeType(EMemberChangeType changeType) {
        this.changeType = changeType;
    }

    @Override
    public String toString() {
        // Puts the change type first so log lines show what kind of change happened.
        return "MemberChanged [changeType=" + changeType + ", groupId=" + groupId + ", memberId=" + memberId + ", terminalSN=" + terminalSN + "]";
    }
}
