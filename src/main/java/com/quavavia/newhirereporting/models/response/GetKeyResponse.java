/*
 * Response carrying a key and a secure id alongside the inherited status fields; both are plain
 * strings stored as given and null until set.
 */
package com.quavavia.newhirereporting.models.response;

public class GetKeyResponse extends BaseResponse {
    private String key;
    private String secureId;

    public GetKeyResponse() {
    }

    public String getKey() {
        return key;
    }

    public String getSecureId() {
        return secureId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSecureId(String secureId) {
        this.secureId = secureId;
    }
}
