/*
 * Holds numeric limits, a string list and a nested location map read from JSON. It performs no
 * checks itself; each accessor only reads or replaces one field.
 */
package model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskConstraintDetails {

	@Expose
	private int planningForDays;
	@Expose
	private String lastDayofTrial;
	@Expose
	private int minMargin;
	@Expose
	private int titleLimit;
	/**
	 * ph starts as an empty list, so a new instance returns an empty list rather than null.
	 */
	@Expose
	private List<String> ph = new ArrayList<String>();
	/**
	 * reward is a float, so amounts such as 0.1 are stored approximately.
	 */
	@Expose
	private float reward;
	/**
	 * The capitalized field name is also the JSON key under Gson's default naming.
	 */
	@Expose
	private int MinDurationForTaskPerformance;

	/**
	 * Each outer key maps to an inner map whose keys map to string lists; Gson reads it from the
	 * JSON key location, although the accessors are named Locationobject.
	 */
	@Expose
	private Map<String, Map<String, List<String>>> location;

	public String getLastDayofTrial() {
		return this.lastDayofTrial;
	}

	public Map<String, Map<String, List<String>>> getLocationobject() {
		return this.location;
	}

	public int getMinDurationForTaskPerformance() {
		return this.MinDurationForTaskPerformance;
	}

	public int getMinMargin() {
		return this.minMargin;
	}

	public List<String> getPh() {
		return this.ph;
	}

	/**
	 * 
	 * @return The planningfordays
	 */
	public int getPlanningForDays() {
		return this.planningForDays;
	}

	public float getReward() {
		return this.reward;
	}

	public int getTitleLimit() {
		return this.titleLimit;
	}

	public void setLastDayofTrial(final String lastDayofTrial) {
		this.lastDayofTrial = lastDayofTrial;
	}

	public void setLocationobject(
			final Map<String, Map<String, List<String>>> location) {
		this.location = location;
	}

	public void setMinDurationForTaskPerformance(final int duration) {
		this.MinDurationForTaskPerformance = duration;
	}

	public void setMinMargin(final int minMargin) {
		this.minMargin = minMargin;
	}

	public void setPh(final List<String> ph) {
		this.ph = ph;
	}

	public void setPlanningForDays(final int planningForDays) {
		this.planningForDays = planningForDays;
	}

	public void setReward(final float reward) {
		this.reward = reward;
	}

	public void setTitleLimit(final int titleLimit) {
		this.titleLimit = titleLimit;
	}

}
