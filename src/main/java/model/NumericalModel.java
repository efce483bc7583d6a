package model;

import com.google.gson.annotations.Expose;

/**
 * The bounds are ints, so an absent key leaves 0 for both and a non-integer value fails parsing.
 */
public class NumericalModel {

	@Expose
	private String status;
	@Expose
	private String Details;
	@Expose
	private int maxval;
	@Expose
	private int minvalue;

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
	 * @return The maxval
	 */
	public int getmaxval() {
		return this.maxval;
	}

	/**
	 * 
	 * @param maxval
	 *            The maxval
	 */
	public void setmaxval(final int maxval) {
		this.maxval = maxval;
	}

	/**
	 * 
	 * @return The minvalue
	 */
	public int getminvalue() {
		return this.minvalue;
	}

	/**
	 * 
	 * @param minvalue
	 *            The minvalue
	 */
	public void setminvalue(final int minvalue) {
		this.minvalue = minvalue;
	}

}
