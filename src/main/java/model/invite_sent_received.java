/*
 * Holds one invitation record as five JSON-mapped strings: who nominated whom, a prefix, a request
 * id and its status. Every field carries @Expose, so all five stay included when Gson is set to
 * skip unannotated fields.
 */
package model;

import com.google.gson.annotations.Expose;

public class invite_sent_received {

    @Expose
    private String nominator;
    @Expose
    private String nominee;
    @Expose
    private String prefix;
    /**
     * Under Gson's default naming, the JSON keys are the field names as written, such as
     * "request_id" and "request_status".
     */
    @Expose
    private String request_id;
    @Expose
    private String request_status;

    public String getNominator() {
        return nominator;
    }

    public String getNominee() {
        return nominee;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getRequest_status() {
        return request_status;
    }

    public void setNominator(String nominator) {
        this.nominator = nominator;
    }

    public void setNominee(String nominee) {
        this.nominee = nominee;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setRequest_status(String request_status) {
        this.request_status = request_status;
    }

}
