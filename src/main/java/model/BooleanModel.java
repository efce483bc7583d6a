package model;

import com.google.gson.annotations.Expose;

/**
 * Gson response model; field names must match the JSON keys exactly, including the capital in
 * Details.
 */
public class BooleanModel {

	@Expose
	private String status;
	@Expose
	private String Details;
	@Expose
	private String choices;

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
	 * @return The choices
	 */
	public String getchoices() {
		return this.choices;
	}

	/**
	 * 
	 * @param choices
	 *            The choices
	 */
	public void setchoices(final String choices) {
		this.choices = choices;
	}

}
