/*
 * Describes a check result plus an optional nested record with link, log, size and version. Unlike
 * most beans here, fields carry defaults: the nested strings start as empty text, so a record
 * created but never filled returns "" rather than null.
 */
package net.velnetro.lndspd.app.beans;

public class AppVersionBean {
    /**
     * Starts at true, so isCheckResult returns true unless setCheckResult(false) is called.
     */
    private boolean checkResult = true;
    /**
     * Has no default and stays null until setVersionInfo runs, so callers check it before reading
     * the nested fields.
     */
    private VersionInfoBean versionInfo;

    public static class VersionInfoBean {
        private String link = "";
        private String log = "";
        /**
         * A primitive double, so an unset size reads 0.0.
         */
        private double size;
        private String version = "";

        public String getLink() {
            return this.link;
        }

        public String getLog() {
            return this.log;
        }

        public double getSize() {
            return this.size;
        }

        public String getVersion() {
            return this.version;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public VersionInfoBean getVersionInfo() {
        return this.versionInfo;
    }

    public boolean isCheckResult() {
        return this.checkResult;
    }

    public void setCheckResult(boolean checkResult) {
        this.checkResult = checkResult;
    }

    public void setVersionInfo(VersionInfoBean versionInfo) {
        this.versionInfo = versionInfo;
    }
}
