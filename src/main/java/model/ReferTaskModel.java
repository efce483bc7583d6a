package model;

import com.google.gson.annotations.Expose;

/**
 * Response to a referral call: status and Details. Gson maps the capitalized Details key by field name.
 */
public class ReferTaskModel {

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
	 * 
	 * @return The Details
	 */
	public String getDetails() {
		return this.Details;
	}

	/**
	 * 
	 * @param details
	 *            The Details
	 */
	public void setDetails(final String details) {
		this.Details = details;
	}

}
