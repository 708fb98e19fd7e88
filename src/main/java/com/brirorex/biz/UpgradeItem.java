package com.brirorex.biz;

/**
 * Result of the version check. upgrade is 0 when the app is current; force_upgrade is 1 when the
 * new version must be installed.
 */
public class UpgradeItem {
    private int upgrade;
    private int force_upgrade;
    private String version;
    private String download_url;
    private String change_log;

    public int getUpgrade() {
        return upgrade;
    }

    public int getForce_upgrade() {
        return force_upgrade;
    }

    public String getVersion() {
        return version;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getChange_log() {
        return change_log;
    }
}
