/*
 * Carries four strings, status, uuid, mac and Details, which Gson binds by field name to JSON
 * keys. Each accessor only reads or replaces its field, with no checks or conversion.
 */
package model;

import com.google.gson.annotations.Expose;

public class PhoneSpecifications_model {

	@Expose
	private String status;
	@Expose
	private String uuid;
	@Expose
	private String mac;
	/**
	 * The field name is capitalized, so under Gson's default naming its JSON key is "Details" as
	 * well.
	 */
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
	 * @return The uuid
	 */
	public String getUuid() {
		return this.uuid;
	}

	/**
	 * 
	 * @param uuid
	 *            The uuid
	 */
	public void setUuid(final String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Returns null until a mac is set or read from JSON.
	 */
	public String getMac() {
		return this.mac;
	}

	public void setMac(final String mac) {
		this.mac = mac;
	}

	public String getDetails() {
		return this.Details;
	}

	public void setDetails(final String details) {
		this.Details = details;
	}

}
