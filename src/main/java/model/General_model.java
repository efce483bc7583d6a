/*
 * Carries a status string and a Details string, which Gson fills from JSON through the annotated
 * fields.
 */
package model;

import com.google.gson.annotations.Expose;

public class General_model {

	@Expose
	private String status;
	@Expose
	private String Details;

	/**
	 * 
	 * @return The status
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * 
	 * @param status
	 *            The status
	 */
	public void setStatus(final String status) {
		this.status = status;
	}

	/**
	 * Under Gson's default naming the capitalized field maps to the JSON key "Details", not
	 * "details".
	 */
	public String getDetails() {
		return this.Details;
	}

	public void setDetails(final String details) {
		this.Details = details;
	}

}
