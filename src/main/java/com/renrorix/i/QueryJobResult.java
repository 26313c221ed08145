/*
 * Pairs a job id, held as a boxed Long that may be null, with a login name, both read and written
 * only through plain accessors.
 */
package com.renrorix.i;

public class QueryJobResult {
    Long jId;
    private String loginName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public Long getjId() {
        return jId;
    }

    public void setjId(Long jId) {
        this.jId = jId;
    }
}
