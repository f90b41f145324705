/*
 * Body of the profile update. It holds the edited Employer and Address, plus the session id, which
 * is the only value the sender can read back; the answer returns the stored pair in
 * UpdateEmployerResponse.
 */
package com.quavavia.newhirereporting.models.request;

import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Employer;

/**
 * Profile update of the employer and its address.
 */
public class UpdateEmployerRequest extends BaseRequest {
    private Employer employer;
    private Address address;
    /**
     * Readable through getjSessionId, unlike the other fields, so the caller can attach it to the
     * call.
     */
    private String jSessionId;

    public UpdateEmployerRequest() {
    }

    public String getjSessionId() {
        return jSessionId;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setjSessionId(String jSessionId) {
        this.jSessionId = jSessionId;
    }
}
