/*
 * Profile update answer; it gives back the stored Employer and Address, which are filled only by
 * deserialization.
 */
package com.quavavia.newhirereporting.models.response;

import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Employer;

/**
 * Profile update result: the employer and address as stored.
 */
public class UpdateEmployerResponse extends BaseResponse {
    private Employer employer;
    private Address address;

    public UpdateEmployerResponse() {
    }

    public Employer getEmployer() {
        return employer;
    }

    public Address getAddress() {
        return address;
    }
}
