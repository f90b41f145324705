/*
 * Carries the result of an authentication call: the inherited status fields plus the employer, its
 * address and its id, and a flag telling whether the user must change the password. Each value is
 * set and read through plain accessors with no checks.
 */
package com.quavavia.newhirereporting.models.response;

import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Employer;

public class AuthenticationResponse extends BaseResponse {
    private Address address;
    private Employer employer;
    /**
     * A primitive, so it reads false until it is set.
     */
    private boolean changePassword;
    private Integer employerId;

    public AuthenticationResponse() {
    }

    public Address getAddress() {
        return address;
    }

    public Employer getEmployer() {
        return employer;
    }

    public Integer getEmployerId() {
        return employerId;
    }

    public boolean isChangePassword() {
        return changePassword;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setChangePassword(boolean changePassword) {
        this.changePassword = changePassword;
    }

    public void setEmployer(Employer employer) {
        this.employer = employer;
    }

    public void setEmployerId(Integer employerId) {
        this.employerId = employerId;
    }
}
