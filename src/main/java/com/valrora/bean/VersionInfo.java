package com.valrora.bean;

/**
 * The update description: version name, download URL and the file name to save it under.
 */
public class VersionInfo {

    private String version;
    private String url;
    private String fileName;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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
}
