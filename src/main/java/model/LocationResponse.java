package model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The result list starts empty, so when the key is absent getResult returns an empty list rather
 * than null.
 */
public class LocationResponse {

	@Expose
	private String status;
	@Expose
	private String error;
	/**
	 * A JSON null for result replaces the empty default with null.
	 */
	@Expose
	private List<LocationAPIResult> result = new ArrayList<LocationAPIResult>();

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
	 * @return The error
	 */
	public String getError() {
		return this.error;
	}

	/**
	 * 
	 * @param error
	 *            The error
	 */
	public void setError(final String error) {
		this.error = error;
	}

	/**
	 * 
	 * @return The results
	 */
	public List<LocationAPIResult> getResult() {
		return this.result;
	}

	/**
	 * 
	 * @param result
	 *            The results
	 */
	public void setResult(final List<LocationAPIResult> result) {
		this.result = result;
	}

}
