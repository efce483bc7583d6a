package model;

import com.google.gson.annotations.Expose;

/**
 * Response to sendConsent: only its status.
 */
public class consent_model {

	@Expose
	private String status;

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

}
