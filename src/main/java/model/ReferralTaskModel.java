/*
 * Groups a status with two lists of Referral_task_structure entries, read from the JSON keys
 * nominated_by_tasks and nominated_to_tasks. Callers reach the lists through accessors named for
 * sent and received referrals.
 */
package model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ReferralTaskModel {
	/**
	 * status has package access rather than private, so other classes in this package can read it
	 * directly.
	 */
	@Expose
	String status;
	/**
	 * Both lists start empty, so a newly constructed instance returns an empty list, not null.
	 */
	@Expose
	private List<Referral_task_structure> nominated_by_tasks = new ArrayList<Referral_task_structure>();
	@Expose
	private List<Referral_task_structure> nominated_to_tasks = new ArrayList<Referral_task_structure>();

	/**
	 * 
	 * @return The ReceivedReferrals
	 */
	public List<Referral_task_structure> getReceivedReferrals() {
		// Received referrals come from the nominated_to_tasks list.
		return this.nominated_to_tasks;
	}

	/**
	 * 
	 * @param nominated_to_tasks
	 *            The ReceivedReferrals
	 */
	public void setReceivedReferrals(
			final List<Referral_task_structure> nominated_to_tasks) {
		// Stores the caller's list itself, so later changes to that list show through the getter.
		this.nominated_to_tasks = nominated_to_tasks;
	}

	/**
	 * 
	 * @return The SentReferrals
	 */
	public List<Referral_task_structure> getSentReferrals() {
		// Sent referrals come from the nominated_by_tasks list.
		return this.nominated_by_tasks;
	}

	/**
	 * 
	 * @param nominated_by_tasks
	 *            The SentReferrals
	 */
	public void setSentReferrals(
			final List<Referral_task_structure> nominated_by_tasks) {
		this.nominated_by_tasks = nominated_by_tasks;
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
	 * @param status
	 *            The status
	 */
	public void setStatus(final String status) {
		this.status = status;
	}
}
