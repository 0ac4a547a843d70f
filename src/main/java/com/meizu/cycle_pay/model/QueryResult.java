/*
 * Holds one signing-status record as eight plain strings, with a getter and setter for each and a
 * toString listing them all. Times and status stay unparsed text, so callers interpret their
 * formats themselves.
 */
package com.meizu.cycle_pay.model;

public class QueryResult {
    /**
     * Field names are snake_case, like the request keys in Params, while the accessors are
     * camelCase. A mapper that binds by field name, as Gson does by default, depends on these
     * exact spellings.
     */
    private String sign_no;
    private String valid_time;
    private String partner_sign_no;
    private String status;
    private String partner;
    private String user_id;
    private String invalid_time;
    private String sign_time;

    public String getSignNo() {
        return sign_no;
    }

    public void setSignNo(String sign_no) {
        this.sign_no = sign_no;
    }

    public String getValidTime() {
        return valid_time;
    }

    public void setValidTime(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getPartnerSignNo() {
        return partner_sign_no;
    }

    public void setPartnerSignNo(String partner_sign_no) {
        this.partner_sign_no = partner_sign_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getInvalidTime() {
        return invalid_time;
    }

    public void setInvalidTime(String invalid_time) {
        this.invalid_time = invalid_time;
    }

    public String getSignTime() {
        return sign_time;
    }

    public void setSignTime(String sign_time) {
        this.sign_time = sign_time;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null inside quotes, for example
        // status='null'.
        return "QueryResult{" +
                "sign_no='" + sign_no + '\'' +
                ", valid_time='" + valid_time + '\'' +
                ", partner_sign_no='" + partner_sign_no + '\'' +
                ", status='" + status + '\'' +
                ", partner='" + partner + '\'' +
                ", user_id='" + user_id + '\'' +
                ", invalid_time='" + invalid_time + '\'' +
                ", sign_time='" + sign_time + '\'' +
                '}';
    }
}
