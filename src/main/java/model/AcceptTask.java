package model;

import com.google.gson.annotations.Expose;

/**
 * Gson binds this response by field name; numtasks is kept as a String, so any count from it must
 * be parsed by the caller.
 */
public class AcceptTask {

	@Expose
	private String status;
	@Expose
	private String numtasks;
	@Expose
	private String result;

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
	 * @return The numtasks
	 */

	public String getNumtasks() {
		return this.numtasks;
	}

	/**
	 * 
	 * @param numtasks
	 *            The numtasks
	 */
	public void setNumtasks(final String numtasks) {
		this.numtasks = numtasks;
	}

	/**
	 * 
	 * @return The result
	 */
	public String getResult() {
		return this.result;
	}

	/**
	 * 
	 * @param result
	 *            The result
	 */
	public void setResult(final String result) {
		this.result = result;
	}

}
