/*
 * Write-only body of one hand-entered report. Every field except the employer id is a String, so
 * the form fills them as the server expects them, and only the session id can be read back.
 */
package com.quavavia.newhirereporting.models.request;

/**
 * One new hire reported by hand. Dates are in request format.
 */
public class ManualReportingRequest extends BaseRequest {
    /**
     * Boxed, so it stays null when no employer is set.
     */
    private Integer employerID;
    private String ssn;
    private String firstName;
    private String middleName;
    private String lastName;
    private String suffix;
    /**
     * Expected in request form: AppConfig.formatRequestDate writes yyyy-MM-dd and turns the
     * zero-based month 11 into "12", which is the layout the other date fields here use too.
     */
    private String hireDate;
    private String birthDate;
    private String address1;
    private String address2;
    private String city;
    private String state;
    /**
     * ZIP code and its four-digit extension are kept as two separate strings.
     */
    private String zipCode;
    private String zip4;
    private String countryCode;
    /**
     * Work state is separate from the home address state above it.
     */
    private String workState;
    private String medicalInsurance;
    private String driversLicense;
    private String indContractor;
    private String medicalInsCarrier;
    private String gender;
    private String leftCompany;
    private String qualifiesForEITC;
    private String salaryMoney;
    private String salaryFreq;
    private String lang;
    private String occupation;
    private String maritalStatus;
    private String icpayDate;
    private String iclengthofService;
    private String insuranceDate;
    /**
     * The only field with a getter, so the caller can take it out for the Cookie header.
     */
    private String jsessionId;

    public ManualReportingRequest() {
    }

    public String getJsessionId() {
        return jsessionId;
    }

    public void setEmployerID(Integer employerID) {
        this.employerID = employerID;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setHireDate(String hireDate) {
        this.hireDate = hireDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setZip4(String zip4) {
        this.zip4 = zip4;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public void setMedicalInsurance(String medicalInsurance) {
        this.medicalInsurance = medicalInsurance;
    }

    public void setDriversLicense(String driversLicense) {
        this.driversLicense = driversLicense;
    }

    public void setIndContractor(String indContractor) {
        this.indContractor = indContractor;
    }

    public void setMedicalInsCarrier(String medicalInsCarrier) {
        this.medicalInsCarrier = medicalInsCarrier;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLeftCompany(String leftCompany) {
        this.leftCompany = leftCompany;
    }

    public void setQualifiesForEITC(String qualifiesForEITC) {
        this.qualifiesForEITC = qualifiesForEITC;
    }

    public void setSalaryMoney(String salaryMoney) {
        this.salaryMoney = salaryMoney;
    }

    public void setSalaryFreq(String salaryFreq) {
        this.salaryFreq = salaryFreq;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setIcpayDate(String icpayDate) {
        this.icpayDate = icpayDate;
    }

    public void setIclengthofService(String iclengthofService) {
        this.iclengthofService = iclengthofService;
    }

    public void setInsuranceDate(String insuranceDate) {
        this.insuranceDate = insuranceDate;
    }

    public void setJsessionId(String jsessionId) {
        this.jsessionId = jsessionId;
    }
}
