package com.talrirex.uis.progressReportVam.api;

import org.json.JSONObject;

/**
 * One term's report: its name, the page to show and the file to download.
 */
public class Report {

    private String name;
    private String url;
    private String fileUrl;

    Report(JSONObject jObject) {
        name = jObject.optString("name");
        url = jObject.optString("url");
        fileUrl = jObject.optString("file_url");
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
