/*
 * Serializable holder pairing a numeric user id with a bound login id, with a hand-written
 * toString.
 */
package com.velredor.clud.domain.autoSecure;

import com.velredor.clud.domain.BaseCodecObject;

public class BaseUserInfo extends BaseCodecObject {

    private static final long serialVersionUID = 8196127058793084403L;
    /**
     * Protected so subclasses can read the fields directly.
     */
    protected int userId;
    protected String bindLoginId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getBindLoginId() {
        return bindLoginId;
    }

    public void setBindLoginId(String bindLoginId) {
        this.bindLoginId = bindLoginId;
    }

    @Override
    public String toString() {
        // Overrides the reflective version with a fixed format.
        return "BaseUserInfo [userId=" + userId + ", bindLoginId=" + bindLoginId + "]";
    }
}
