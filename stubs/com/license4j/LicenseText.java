/*
 * Stand-in for License4J's licence text, which no registry serves. It only holds the licence
 * details that AppLocal reads from the settings file, for the info popup: it checks nothing and
 * grants nothing.
 */
package com.license4j;

public class LicenseText {

    private final String    userCompany;
    private final long      licenseID;
    private final long      licenseGenerationDateTime;

    public LicenseText(String userCompany, long licenseID, long licenseGenerationDateTime) {
        this.userCompany = userCompany;
        this.licenseID = licenseID;
        this.licenseGenerationDateTime = licenseGenerationDateTime;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public long getLicenseID() {
        return licenseID;
    }

    /**
     * @return the date-time the licence was generated, in milliseconds
     */
    public long getLicenseGenerationDateTime() {
        return licenseGenerationDateTime;
    }
}
