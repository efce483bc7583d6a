/*
 * Carries a status, details, an incentive and two progress counts, all as strings that Gson reads
 * from or writes to JSON. Every field is @Expose-annotated, so none is dropped when Gson excludes
 * unannotated fields.
 */
package model;

import com.google.gson.annotations.Expose;

public class storeResult {
    @Expose
    private String status;

    /**
     * The capital D makes the default JSON key "Details", not "details".
     */
    @Expose
    private String Details;

    @Expose
    private String incentive;

    /**
     * These counts stay strings, so callers must parse them before doing any arithmetic, such as
     * numberToComplete minus numberCompleted.
     */
    @Expose
    private String numberToComplete;

    @Expose
    private String numberCompleted;


    public String getDetails() {
        return Details;
    }


    public String getIncentive() {
        return incentive;
    }
    public String getStatus() {
        return status;
    }
    public String getnumberCompleted() {
        return numberCompleted;
    }
    public String getnumberToComplete() {
        return numberToComplete;
    }

    //setters
    public void setDetails(String details) {
        this.Details = details;
    }

    public void setIncentive(String incentive) {
        this.incentive = incentive;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setnumberToComplete(String numberToComplete) {
        this.numberToComplete = numberToComplete;
    }
    public void setnumberCompleted(String numberCompleted) {
        this.numberCompleted = numberCompleted;
    }

}
