/*
 * Pairs a status string with a nested TaskConstraintDetails object read from the JSON key Details.
 */
package model;

import com.google.gson.annotations.Expose;

public class TaskConstraintModel {

	@Expose
	private String status;
	@Expose
	private TaskConstraintDetails Details;

	/**
	 * 
	 * @return The Details
	 */
	public TaskConstraintDetails getDetails() {
		// Returns null when no Details object was set or present in the JSON.
		return this.Details;
	}

	public String getStatus() {
		return this.status;
	}

	public void setDetails(final TaskConstraintDetails details) {
		this.Details = details;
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
