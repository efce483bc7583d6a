/*
 * Describes one referred task as Gson binds it: identifiers, title and description, nominator and
 * nominee with their emails, times, incentive, location parts and bundle placement. Every value is
 * a string except bundleId and bundleTaskSequence, which are ints. Nothing here parses or checks
 * values, so times and amounts keep whatever text the JSON held. Each accessor reads or replaces
 * exactly one field.
 */
package model;

import com.google.gson.annotations.Expose;

public class Referral_task_structure {
	@Expose
	private String ownerId;
	@Expose
	private String taskId;
	@Expose
	private String taskTitle;
	@Expose
	private String nominatorEmail;
	@Expose
	private String beginTime;
	/**
	 * incentive is a string, like bundleIncentive below, so any arithmetic on it needs parsing by
	 * the caller.
	 */
	@Expose
	private String incentive;
	@Expose
	private String status;
	@Expose
	private String location;
	@Expose
	private String taskDesc;
	@Expose
	private String finishTime;
	@Expose
	private String nominator;
	/**
	 * create_time keeps its underscore as the JSON key, unlike the camel-case beginTime and
	 * finishTime.
	 */
	@Expose
	private String create_time;
	@Expose
	private String nomineeEmail;
	@Expose
	private String nominee;
	/**
	 * Building, Levels and Regions are capitalized, so under Gson's default naming their JSON keys
	 * are capitalized too, while the accessors use ordinary camel case.
	 */
	@Expose
	private String Building;
	@Expose
	private String Levels;
	@Expose
	private String Regions;
	@Expose
	private String location_id;
	@Expose
	private String numpeople;
	@Expose
	private String peopleleft;
	@Expose
	private String resultType;
	@Expose
	private String completeTimebegin;
	@Expose
	private String bundleIncentive;
	/**
	 * An int field stays 0 when the JSON omits it, so 0 cannot be told apart from an absent value.
	 */
	@Expose
	private int bundleId;
	@Expose
	private int bundleTaskSequence;

	/**
	 * Returns the begin time exactly as received; no date parsing happens here.
	 */
	public String getBeginTime() {
		return this.beginTime;
	}

	public String getBuilding() {
		return this.Building;
	}

	public String getBundleIncentive() {
		return this.bundleIncentive;
	}

	public String getCompleteTimebegin() {
		return this.completeTimebegin;
	}

	public String getFinishTime() {
		return this.finishTime;
	}

	/**
	 * 
	 * @return The incentive
	 */
	public String getIncentive() {
		return this.incentive;
	}

	public String getLevels() {
		return this.Levels;
	}

	public String getNominator() {
		return this.nominator;
	}

	public String getNominatorEmail() {
		return this.nominatorEmail;
	}

	public String getNominee() {
		return this.nominee;
	}

	public String getNomineeEmail() {
		return this.nomineeEmail;
	}

	public String getRegions() {
		return this.Regions;
	}

	public String getResultType() {
		return this.resultType;
	}

	public String getStatus() {
		return this.status;
	}

	public String getTaskDesc() {
		return this.taskDesc;
	}

	public String getTaskId() {
		return this.taskId;
	}

	public String getTaskTitle() {
		return this.taskTitle;
	}

	/**
	 * Returns 0 when no bundleId was supplied or set.
	 */
	public int getbundleId() {
		return this.bundleId;
	}

	/**
	 * Returns 0 when no sequence was supplied or set.
	 */
	public int getbundleTaskSequence() {
		return this.bundleTaskSequence;
	}

	/**
	 * 
	 * @param beginTime
	 *            The beginTime
	 */
	public void setBeginTime(final String beginTime) {
		this.beginTime = beginTime;
	}

	public void setBuilding(final String building) {
		this.Building = building;
	}

	public void setBundleIncentive(final String bundleIncentive) {
		this.bundleIncentive = bundleIncentive;
	}

	public void setCompleteTimebegin(final String completeTimebegin) {
		this.completeTimebegin = completeTimebegin;
	}

	public void setFinishTime(final String finishTime) {
		this.finishTime = finishTime;
	}

	public void setIncentive(final String incentive) {
		this.incentive = incentive;
	}

	public void setLevels(final String levels) {
		this.Levels = levels;
	}

	public void setNominator(final String nominator) {
		this.nominator = nominator;
	}

	public void setNominatorEmail(final String nominatorEmail) {
		this.nominatorEmail = nominatorEmail;
	}

	public void setNominee(final String nominee) {
		this.nominee = nominee;
	}

	public void setNomineeEmail(final String nomineeEmail) {
		this.nomineeEmail = nomineeEmail;
	}

	public void setRegions(final String regions) {
		this.Regions = regions;
	}

	public void setResultType(final String resultType) {
		this.resultType = resultType;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public void setTaskDesc(final String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public void setTaskId(final String taskId) {
		this.taskId = taskId;
	}

	public void setTaskTitle(final String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public void setbundleId(final int bundleId) {
		this.bundleId = bundleId;
	}

	public void setbundleTaskSequence(final int bundleTaskSequence) {
		this.bundleTaskSequence = bundleTaskSequence;
	}

}
