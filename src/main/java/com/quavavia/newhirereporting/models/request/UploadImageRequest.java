/*
 * Body that lists the file names already placed on the state's SFTP host, together with the
 * employer's id, name and FEIN. Only the session id can be read back.
 */
package com.quavavia.newhirereporting.models.request;

import java.util.List;

/**
 * Reports the files that were put on the state's SFTP host.
 */
public class UploadImageRequest extends BaseRequest {
    private String employerId;
    private String employerName;
    private String fein;
    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list show up
     * here until it is serialized.
     */
    private List<String> fileName;
    private String jsessionId;

    public UploadImageRequest() {
    }

    public String getJsessionId() {
        return jsessionId;
    }

    public void setEmployerId(String employerId) {
        this.employerId = employerId;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public void setFein(String fein) {
        this.fein = fein;
    }

    public void setFileName(List<String> fileName) {
        this.fileName = fileName;
    }

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }
}
