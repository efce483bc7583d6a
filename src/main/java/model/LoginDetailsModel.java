package model;

import com.google.gson.annotations.Expose;

/**
 * Login response bound by Gson; every field is a String and stays null when its key is absent.
 */
public class LoginDetailsModel {

	@Expose
	private String status;
	/**
	 * Capital D matches the JSON key Details.
	 */
	@Expose
	private String Details;
	@Expose
	private String category;
	@Expose
	private String value;
	@Expose
	private String consent;
	@Expose
	private String id;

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

	/**
	 * 
	 * @return The category
	 */
	public String getCategory() {
		return this.category;
	}

	/**
	 * 
	 * @param category
	 *            The category
	 */
	public void setCategory(final String category) {
		this.category = category;
	}

	/**
	 * 
	 * @return The value
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * 
	 * @param value
	 *            The value
	 */
	public void setValue(final String value) {
		this.value = value;
	}

	/**
	 * 
	 * @return The consent
	 */
	public String getConsent() {
		return this.consent;
	}

	/**
	 * 
	 * @param consent
	 *            The consent
	 */
	public void setConsent(final String consent) {
		this.consent = consent;
	}

	/**
	 * 
	 * @return The id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * 
	 * @param id
	 *            The id
	 */
	public void setId(final String id) {
		this.id = id;
	}

}
