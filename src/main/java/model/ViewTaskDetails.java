/*
 * Describes one task in a listing as Gson binds it: identifiers, title, description, times,
 * incentive, task and report status, location parts, result fields, a gold_task string and bundle
 * placement. All values are strings except bundleId and bundleTaskSequence. Accessors read or
 * replace single fields with no conversion or checks.
 */
package model;

import com.google.gson.annotations.Expose;

public class ViewTaskDetails {

	@Expose
	private String taskId;
	@Expose
	private String taskTitle;
	@Expose
	private String beginTime;
	@Expose
	private String incentive;
	@Expose
	private String taskDesc;
	@Expose
	private String finishTime;
	/**
	 * taskStatus and reportStatus are separate keys; changing one never touches the other.
	 */
	@Expose
	private String taskStatus;
	/**
	 * Building, Levels and Regions keep capitalized JSON keys under Gson's default naming; the
	 * accessors use camel case.
	 */
	@Expose
	private String Building;
	@Expose
	private String Levels;
	@Expose
	private String Regions;
	@Expose
	private String reportStatus;
	@Expose
	private String resultType;
	/**
	 * The result and reason fields are reached through getTaskResult and getTaskReason, while
	 * their JSON keys stay result and reason.
	 */
	@Expose
	private String result;
	@Expose
	private String reason;
	@Expose
	private String gold_task;
	@Expose
	private String bundleIncentive;
	/**
	 * bundleId and bundleTaskSequence are ints that stay 0 when the JSON leaves them out.
	 */
	@Expose
	private int bundleId;
	@Expose
	private int bundleTaskSequence;

	/**
	 * Times come back as the raw strings from JSON; parsing is left to the caller.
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

	public String getFinishTime() {
		return this.finishTime;
	}

	public String getGold_task() {
		return this.gold_task;
	}

	public String getIncentive() {
		return this.incentive;
	}

	public String getLevels() {
		return this.Levels;
	}

	public String getRegions() {
		return this.Regions;
	}

	public String getReportStatus() {
		return this.reportStatus;
	}

	public String getResultType() {
		return this.resultType;
	}

	public String getTaskDesc() {
		return this.taskDesc;
	}

	public String getTaskId() {
		return this.taskId;
	}

	/**
	 * Reads the reason field.
	 */
	public String getTaskReason() {
		return this.reason;
	}

	/**
	 * Reads the result field.
	 */
	public String getTaskResult() {
		return this.result;
	}

	public String getTaskStatus() {
		return this.taskStatus;
	}

	public String getTaskTitle() {
		return this.taskTitle;
	}

	public int getbundleId() {
		return this.bundleId;
	}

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

	public void setFinishTime(final String finishTime) {
		this.finishTime = finishTime;
	}

	public void setGold_task(final String gold_task) {
		this.gold_task = gold_task;
	}

	public void setIncentive(final String incentive) {
		this.incentive = incentive;
	}

	public void setLevels(final String levels) {
		this.Levels = levels;
	}

	public void setRegions(final String regions) {
		this.Regions = regions;
	}

	public void setReportStatus(final String reportStatus) {
		this.reportStatus = reportStatus;
	}

	public void setResultType(final String resultType) {
		this.resultType = resultType;
	}

	public void setTaskDesc(final String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public void setTaskId(final String taskId) {
		this.taskId = taskId;
	}

	public void setTaskReason(final String reason) {
		this.reason = reason;
	}

	public void setTaskResult(final String result) {
		this.result = result;
	}

	public void setTaskStatus(final String taskStatus) {
		this.taskStatus = taskStatus;
	}

	/**
	 * 
	 * @param taskTitle
	 *            The taskTitle
	 */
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
