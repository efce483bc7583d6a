/*
 * Maps a JSON reply holding a status string and a numeric trust value in "Details".
 */
package model;

import com.google.gson.annotations.Expose;

public class trustValue_model {
    @Expose
    private String status;
    /**
     * As a primitive double, this stays 0.0 when the key is absent.
     */
    @Expose
    private double Details;

    public double getDetails() {
        return Details;
    }

    public String getStatus() {
        return status;
    }

    //setters
    public void setDetails(double details) {
        this.Details = details;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
