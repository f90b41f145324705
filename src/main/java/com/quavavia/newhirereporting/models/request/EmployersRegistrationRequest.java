/*
 * Write-only body of the registration call; it pairs the Employer with its Address, and the answer
 * returns both in EmployerRegistrationResponse.
 */
package com.quavavia.newhirereporting.models.request;

import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Employer;

/**
 * Registration of a new employer with its address.
 */
public class EmployersRegistrationRequest extends BaseRequest {
    private Employer employer;
    private Address address;

    public EmployersRegistrationRequest() {
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
