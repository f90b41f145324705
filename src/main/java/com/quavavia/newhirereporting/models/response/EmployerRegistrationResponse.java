/*
 * Registration answer; besides the base status it gives back the Employer and Address as stored,
 * and it has no setters, so both come from deserialization.
 */
package com.quavavia.newhirereporting.models.response;

import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Employer;

/**
 * Registration result: the stored employer and address.
 */
public class EmployerRegistrationResponse extends BaseResponse {
    private Employer employer;
    private Address address;

    public EmployerRegistrationResponse() {
    }

    public Employer getEmployer() {
        return employer;
    }

    public Address getAddress() {
        return address;
    }
}
