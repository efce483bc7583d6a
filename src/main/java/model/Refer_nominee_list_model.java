package model;

import com.google.gson.annotations.Expose;

import java.util.Map;

/**
 * The emails map has no default, so it is null when the key is absent.
 */
public class Refer_nominee_list_model {

	@Expose
	private String status;
	@Expose
	private String result;
	@Expose
	private Map<String, String> emails;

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
	 * @return The Result
	 */

	public String getResult() {
		return this.result;
	}

	/**
	 * 
	 * @param result
	 *            The Result
	 */
	public void setResult(final String result) {
		this.result = result;
	}

	/**
	 * 
	 * @return The map of emails
	 */

	public Map<String, String> getEmails() {
		return this.emails;
	}

	/**
	 * 
	 * @param emails
	 *            The map of emails
	 */
	public void setEmails(final Map<String, String> emails) {
		this.emails = emails;
	}

}
