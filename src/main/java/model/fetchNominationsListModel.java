/*
 * Holds a status and two lists of invite_sent_received entries, bound to the JSON keys sent and
 * received and reached through getSentInvites and getReceivedInvites.
 */
package model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class fetchNominationsListModel {

	@Expose
	private String status;
	/**
	 * Both lists start empty, so a new instance returns empty lists rather than null.
	 */
	@Expose
	private List<invite_sent_received> sent = new ArrayList<invite_sent_received>();
	@Expose
	private List<invite_sent_received> received = new ArrayList<invite_sent_received>();

	/**
	 * 
	 * @return The ReceivedInvites
	 */
	public List<invite_sent_received> getReceivedInvites() {
		return this.received;
	}

	/**
	 * 
	 * @return The SentInvites
	 */
	public List<invite_sent_received> getSentInvites() {
		return this.sent;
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
	 * @param received
	 *            The ReceivedInvites
	 */
	public void setReceivedInvites(final List<invite_sent_received> received) {
		// Stores the caller's list itself, so later changes by the caller show through
		// getReceivedInvites.
		this.received = received;
	}

	/**
	 * 
	 * @param sent
	 *            The SentInvites
	 */
	public void setSentInvites(final List<invite_sent_received> sent) {
		this.sent = sent;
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
