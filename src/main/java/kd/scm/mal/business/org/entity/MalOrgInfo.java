/*
 * Display data for an organization the user can switch to: id, name, number and pattern.
 */
package kd.scm.mal.business.org.entity;

/**
 * 可切换组织的展示信息
 */
public class MalOrgInfo {

    /**
     * The id is kept as a string rather than a number.
     */
    private String orgId;

    private String orgName;

    private String orgNumber;

    private String orgPattern;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgNumber() {
        return orgNumber;
    }

    public void setOrgNumber(String orgNumber) {
        this.orgNumber = orgNumber;
    }

    public String getOrgPattern() {
        return orgPattern;
    }

    public void setOrgPattern(String orgPattern) {
        this.orgPattern = orgPattern;
    }
}
