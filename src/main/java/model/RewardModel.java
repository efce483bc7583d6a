package model;

import com.google.gson.annotations.Expose;

/**
 * Reward response; the three values are Strings, so the caller parses them before doing
 * arithmetic.
 */
public class RewardModel {

	@Expose
	private String status;
	/**
	 * Capital D matches the JSON key Details.
	 */
	@Expose
	private String Details;
	@Expose
	private String redeemValue;
	@Expose
	private String referralValue;
	@Expose
	private String rewardValue;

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
	 * @return The redeemValue
	 */
	public String getredeemValue() {
		return this.redeemValue;
	}

	/**
	 * 
	 * @param redeemValue
	 *            The redeemValue
	 */
	public void setredeemValue(final String redeemValue) {
		this.redeemValue = redeemValue;
	}

	/**
	 * 
	 * @return The referralValue
	 */
	public String getreferralValue() {
		return this.referralValue;
	}

	/**
	 * 
	 * @param referralValue
	 *            The referralValue
	 */
	public void setreferralValue(final String referralValue) {
		this.referralValue = referralValue;
	}

	/**
	 * 
	 * @return The rewardValue
	 */
	public String getrewardValue() {
		return this.rewardValue;
	}

	/**
	 * 
	 * @param rewardValue
	 *            The rewardValue
	 */
	public void setrewardValue(final String rewardValue) {
		this.rewardValue = rewardValue;
	}

}
