/*
 * Wraps a status string and a list of ViewTaskDetails read from the JSON key Details.
 */
package model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ViewTasksModel {

	@Expose
	private String status;
	/**
	 * Starts empty, so a new instance returns an empty list, not null; setDetails stores the
	 * caller's list itself.
	 */
	@Expose
	private List<ViewTaskDetails> Details = new ArrayList<ViewTaskDetails>();

	/**
	 * 
	 * @return The Task Details
	 */
	public List<ViewTaskDetails> getDetails() {
		return this.Details;
	}

	/**
	 * 
	 * @return The status
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * 
	 * @param details
	 *            The Task Details
	 */
	public void setDetails(final List<ViewTaskDetails> details) {
		this.Details = details;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

}
