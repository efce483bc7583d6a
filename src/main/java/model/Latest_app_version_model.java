package model;

import com.google.gson.annotations.Expose;

/**
 * The version field is an int, so a JSON value that is not an integer fails parsing; an absent key
 * leaves 0.
 */
public class Latest_app_version_model {

	@Expose
	private int version;
	@Expose
	private String verbose;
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

	/**
	 * 
	 * @return The version
	 */
	public int getversion() {
		return this.version;
	}

	/**
	 * 
	 * @param version
	 *            The version
	 */
	public void setversion(final int version) {
		this.version = version;
	}

	/**
	 * 
	 * @return The verbose
	 */
	public String getverbose() {
		return this.verbose;
	}

	/**
	 * 
	 * @param verbose
	 *            The verbose
	 */
	public void setverbose(final String verbose) {
		this.verbose = verbose;
	}

}
