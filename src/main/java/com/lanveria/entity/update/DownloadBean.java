package com.lanveria.entity.update;

/**
 * One APK download: where from, the saved file name, the app's name, the Lua callback and the
 * DownloadManager id.
 */
public class DownloadBean {
    private String cbName;
    private String url;
    private String fileName;
    private String appName;
    /**
     * Stays 0 until setDownloadId stores the id.
     */
    private long downloadId;

    public String getCbName() {
        return cbName;
    }

    public void setCbName(String cbName) {
        this.cbName = cbName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}
