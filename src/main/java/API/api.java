/*
 * Declares the app's server endpoints as a Retrofit 1 interface: a RestAdapter, such as the one
 * ApiClient builds, generates the implementation and prefixes each path with its endpoint. Every
 * method returns void and takes a Callback as its last parameter, so each call runs asynchronously
 * and hands either the converted response model or a failure to that callback. Most methods post
 * form-encoded fields; upload sends multipart parts and getWifiStatus is a bare GET. The server
 * reads fields by exact name, and these names differ in spelling between endpoints (user_id,
 * userId, userid).
 */
package API;

import model.DeleteTaskModel;
import model.General_model;
import model.LocationResponse;
import model.LoginDetailsModel;
import model.ReferTaskModel;
import model.Refer_nominee_list_model;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface api {
    /**
     * Posts the id as the user_id field. AcceptedTasks, Rejectedtasks, SubmittedTasks, getFeed,
     * getTaskList and viewYourtasks all share this one-field shape and decode into ViewTasksModel,
     * so only the path tells them apart.
     */
    @FormUrlEncoded
    @POST("/Completed_tasks/yourhistory")
    void AcceptedTasks(
            @Field("user_id") String userId,
            Callback<model.ViewTasksModel> cb
    );
    @FormUrlEncoded
    @POST("/Completed_tasks/rejecthistory")
    void Rejectedtasks(
            @Field("user_id") String userId,
            Callback<model.ViewTasksModel> cb
    );


    @FormUrlEncoded
    @POST("/history/myhistory/")
    void SubmittedTasks(
            @Field("user_id") String userId,
            Callback<model.ViewTasksModel> cb
    );


    /**
     * A GET with no parameters; Callback<Response> receives the raw retrofit Response, so nothing
     * converts the body and the caller must read the status or body itself.
     */
    @GET("/server_time")
    void getWifiStatus(
            Callback<Response> cb
    );


    @FormUrlEncoded
    @POST("/Livelabs_api_user/getUuidMac")
    void GetPhoneSpecs(
            @Field("email") String email,
            Callback<model.PhoneSpecifications_model> cb
    );


    /**
     * The field is spelled osType here and in sendLoginInfo, but ostype in
     * sendRegistrationIdToBackendAPI; keep each spelling as it is, because the server matches
     * these names exactly.
     */
    @FormUrlEncoded
    @POST("/tasker_update/get_latest_version")
    void GetAppLatestVersion(
            @Field("osType") String osType,
            Callback<model.Latest_app_version_model> cb
    );


    /**
     * Sends uuid as the "uuid" field and email as "email".
     */
    @FormUrlEncoded
    @POST("/Livelabs_api_user/updateUuid")
    void updateUUID(
            @Field("email") String email,
            @Field("uuid") String uuid,
            Callback<model.UpdateMac_model> cb
    );

    /**
     * Same shape and response model as updateUUID, but the value goes in the mac field.
     */
    @FormUrlEncoded
    @POST("/Livelabs_api_user/updateMacAddress")
    void updateMacAddress(
            @Field("email") String email,
            @Field("mac") String mac,
            Callback<model.UpdateMac_model> cb
    );

    /**
     * Sends its argument as the ip field and decodes the reply into MacModel.
     */
    @FormUrlEncoded
    @POST("/getipfrommac")
    void getAdd(
            @Field("ip") String ip,
            Callback<model.MacModel> cb
    );


    /**
     * Both ids travel as strings in user_id and task_id; the server's answer arrives as a
     * General_model.
     */
    @FormUrlEncoded
    @POST("/perform/isPerform")
    void CanPerform(
            @Field("user_id") String userId,
            @Field("task_id") String taskId,
            Callback<General_model> cb
    );


    /**
     * getRange and getBoolean are keyed only by task_id, with no user field, and decode into
     * NumericalModel and BooleanModel respectively.
     */
    @FormUrlEncoded
    @POST("/spinner/range")
    void getRange(
            @Field("task_id") String taskId,
            Callback<model.NumericalModel> cb
    );

    @FormUrlEncoded
    @POST("/boolean_list/getList")
    void getBoolean(
            @Field("task_id") String taskId,
            Callback<model.BooleanModel> cb
    );


    @FormUrlEncoded
    @POST("/ViewSubmittedTasks/viewTasks")
    void getFeed(
            @Field("user_id") String userId,
            Callback<model.ViewTasksModel> cb
    );


    @FormUrlEncoded
    @POST("/all_tasks_set/alltaskslist")
    void getTaskList(
            @Field("user_id") String userId,
            Callback<model.ViewTasksModel> cb
    );

    @FormUrlEncoded
    @POST("/your_task_list/mytasks")
    void viewYourtasks(
            @Field("user_id") String userId,
            Callback<model.ViewTasksModel> cb
    );

    @FormUrlEncoded
    @POST("/reward_show/reward")
    void getReward(
            @Field("user_id") String userId,
            Callback<model.RewardModel> cb
    );

    @FormUrlEncoded
    @POST("/filterByBuilding/filter")
    void filterByBuilding(
            @Field("user_id") String userId,
            @Field("buildingName") String buildingName,
            Callback<model.ViewTasksModel> cb
    );

    /**
     * Sends the building name together with levelName, so a level is always given along with its
     * building.
     */
    @FormUrlEncoded
    @POST("/filterByLevel/filter")
    void filterByLevel(
            @Field("user_id") String userId,
            @Field("buildingName") String buildingName,
            @Field("levelName") String levelName,
            Callback<model.ViewTasksModel> cb
    );

    /**
     * acceptTask and acceptBundle both decode into AcceptTask; this one sends task_id as a string,
     * while acceptBundle sends bundle_id as an int that Retrofit writes as decimal text.
     */
    @FormUrlEncoded
    @POST("/yourtask_time_check/insert_to_db")
    void acceptTask(
            @Field("user_id") String user_id,
            @Field("task_id") String task_id,
            Callback<model.AcceptTask> cb
    );

    /**
     * The whole result is one string in the resultval field.
     */
    @FormUrlEncoded
    @POST("/store_result/result")
    void SubmitResponse(
            @Field("user_id") String userId,
            @Field("task_id") String taskId,
            @Field("resultval") String resultValue,
            Callback<model.storeResult> cb
    );

    /**
     * Same path and parts as FileUploadService.upload. The file goes in the uploaded part and the
     * ids go in uid and tid, not in the user_id and task_id names that the form endpoints use.
     */
    @Multipart
    @POST("/upload_image/result")
    void upload(
            @Part("uploaded") TypedFile file,
            @Part("uid") String userId,
            @Part("tid") String taskId,
            Callback<model.storeResult> callback
    );


    @FormUrlEncoded
    @POST("/getProbability/gettrustValue")
    void userTrustValue(
            @Field("user_id") String user_id,
            Callback<model.trustValue_model> cb
    );

    /**
     * Identifies the task by task_id alone, with no user field; ownerComment carries the text.
     */
    @FormUrlEncoded
    @POST("/reportTask/report")
    void reportTask(
            @Field("task_id") String task_id,
            @Field("ownerComment") String ownerComment,
            Callback<model.DeleteTaskModel> cb
    );


    /**
     * Decodes into DeleteTaskModel, the same model used by deleteBundle, reportTask,
     * sendTaskDetailsGeneral, DeleteUserGeneratedTasks and getCurrentNotificationStatus.
     */
    @FormUrlEncoded
    @POST("/delete_task_time_check/delete")
    void deleteTaskapi(
            @Field("user_id") String userId,
            @Field("task_id") String taskId,
            Callback<model.DeleteTaskModel> cb
    );


    @FormUrlEncoded
    @POST("/yourbundle_time_check/insert_to_db")
    void acceptBundle(
            @Field("user_id") String user_id,
            @Field("bundle_id") int bundle_id,
            Callback<model.AcceptTask> cb
    );


    @FormUrlEncoded
    @POST("/delete_bundle_time_check/delete")
    void deleteBundle(
            @Field("user_id") String userId,
            @Field("bundle_id") int bundleId,
            Callback<model.DeleteTaskModel> cb
    );
    /**
     * Each task attribute is its own form field. Date, times and numerical bounds are strings that
     * the caller formats, and reward is a Float that Retrofit turns into text with toString(), so
     * 2.5f is sent as 2.5.
     */
    @FormUrlEncoded
    @POST("/CreateNewTasks/createTasks")
    void sendTaskDetailsGeneral(@Field("ownerId") String ownerId,
                                @Field("responseType") String responseType,
                                @Field("title") String title,
                                @Field("description") String description,
                                @Field("date") String date,
                                @Field("startTime") String startTime,
                                @Field("endTime") String endTime,
                                @Field("building") String building,
                                @Field("level") String level,
                                @Field("region") String region,
                                @Field("reward") Float reward,
                                @Field("booleanString") String booleanString,
                                @Field("numericalMin") String numericalMin,
                                @Field("numericalMax") String numericalMax,
                                Callback<DeleteTaskModel> cb);

    /**
     * Posts the registration and device identifiers together with the user id; the reply is a raw
     * Response with no model conversion.
     */
    @FormUrlEncoded
    @POST("/notification/register")
    void sendRegistrationIdToBackendAPI(
            @Field("user_id") String user_id,
            @Field("registrationID") String regID,
            @Field("deviceID") String deviceID,
            @Field("ostype") String osType,
            Callback<Response> cb
    );

    /**
     * The sender's address goes in the from field, and subject and message are sent as given.
     */
    @FormUrlEncoded
    @POST("/send_email/send")
    void feedback(
            @Field("from") String userEmail,
            @Field("subject") String subject,
            @Field("message") String message,
            Callback<Response> cb
    );

    /**
     * demoLocation and sendLoginInfo both decode into LoginDetailsModel, although the two send
     * different fields.
     */
    @FormUrlEncoded
    @POST("/demo_location/location")
    void demoLocation(
            @Field("user_id") String user_id,
            Callback<LoginDetailsModel> cb
    );

    /**
     * The field is userid, with no separator, unlike user_id on most other endpoints.
     */
    @FormUrlEncoded
    @POST("/user_location/userlocationbyid")
    void LocationAPI(
            @Field("userid") String user_id,
            Callback<LocationResponse> cb
    );

    @FormUrlEncoded
    @POST("/livelabs_api_user/getUserDetails")
    void sendLoginInfo(
            @Field("email") String email,
            @Field("uuid") String uuid,
            @Field("macAddress") String macAddress,
            @Field("osType") String osType,
            Callback<LoginDetailsModel> cb
    );

    /**
     * The generic fields post1 to post4 take pageNumber, actionName, option and itemClicked in
     * that order, so passing the arguments in a different order changes which field each value
     * lands in.
     */
    @FormUrlEncoded
    @POST("/larc_tracking")
    void trackUser(
            @Field("uid") String userID,
            @Field("function_name") String functionName,
            @Field("post1") String pageNumber,
            @Field("post2") String actionName,
            @Field("post3") String option,
            @Field("post4") String itemClicked,
            Callback<Response> cb
    );

    /**
     * Decodes into DeleteTaskModel; it takes the same user_id and task_id fields as deleteTaskapi
     * but uses its own path.
     */
    @FormUrlEncoded
    @POST("/thirdPartyDeleteTasks/Delete")
    void DeleteUserGeneratedTasks(
            @Field("user_id") String user_id,
            @Field("task_id") String task_id,
            Callback<model.DeleteTaskModel> cb
    );

    /**
     * Uses userId in camelCase, unlike the user_id field of the neighbouring nomination endpoints.
     */
    @FormUrlEncoded
    @POST("/all_tasks_nomination/get_all_tasks_nomination")
    void fetchReferralTasks(
            @Field("userId") String user_id,
            Callback<model.ReferralTaskModel> cb
    );


    /**
     * The nominator's id is sent under the user_id field name.
     */
    @FormUrlEncoded
    @POST("/nomineeList/getList")
    void Nominee_list_to_refer(
            @Field("user_id") String nominator_id,
            Callback<Refer_nominee_list_model> cb
    );

    /**
     * The nominator goes out as the string nominatorPID and the nominee as the int nomineePID,
     * written as decimal text.
     */
    @FormUrlEncoded
    @POST("/NominateCheckController/nominateTask")
    void ClickNominate(
            @Field("nominatorPID") String nominator_id,
            @Field("nomineePID") int nominee_id,
            @Field("task_id") String task_id,
            Callback<ReferTaskModel> cb
    );

    /**
     * The nominator's id is sent as user_id, together with the task_id being referred.
     */
    @FormUrlEncoded
    @POST("/ReferTaskCheckController/fetchTask")
    void ReferTask(
            @Field("user_id") String nominator_id,
            @Field("task_id") String task_id,
            Callback<model.ReferTaskModel> cb
    );

    /**
     * acceptReferredTask and RejectReferredTask send identical fields and both decode into
     * General_model, so only the path decides accept or reject.
     */
    @FormUrlEncoded
    @POST("/accept_referred_task/referredTask")
    void acceptReferredTask(
            @Field("user_id") String user_id,
            @Field("task_id") String task_id,
            @Field("nominator") String nominator_id,
            Callback<model.General_model> cb
    );

    @FormUrlEncoded
    @POST("/reject_referred_task/reject")
    void RejectReferredTask(
            @Field("user_id") String user_id,
            @Field("task_id") String task_id,
            @Field("nominator") String nominator_id,
            Callback<model.General_model> cb
    );

    /**
     * Decodes into fetchNominationsListModel, keyed by user_id alone.
     */
    @FormUrlEncoded
    @POST("/NominationController/fetchNominationList")
    void fetchInviteList(
            @Field("user_id") String user_id,
            Callback<model.fetchNominationsListModel> cb
    );

    /**
     * Sends the invitee's emailAddress along with the inviting user's user_id and decodes into
     * inviteUserModel.
     */
    @FormUrlEncoded
    @POST("/InviteUserController/validateEmailAddressWithLivelab")
    void invitesUSer(
            @Field("emailAddress") String emailAddress,
            @Field("user_id") String user_id,
            Callback<model.inviteUserModel> cb
    );

    /**
     * All four values are strings, request_status included, and the server receives them exactly
     * as the caller passes them.
     */
    @FormUrlEncoded
    @POST("/update_nomination/updateNomination")
    void updateInvitePendingStatus(
            @Field("request_id") String request_id,
            @Field("nominator") String nominator,
            @Field("nominee") String nominee,
            @Field("request_status") String request_status,
            Callback<model.General_model> cb
    );

    /**
     * Reads the status into DeleteTaskModel; setNotificationStatus writes it back as a string in
     * notification_status.
     */
    @FormUrlEncoded
    @POST("/currentNotificationState/get_notification_status")
    void getCurrentNotificationStatus(
            @Field("user_id") String user_id,
            Callback<model.DeleteTaskModel> cb
    );

    /**
     * Uses userId in camelCase, and the consent flag goes as a string in the consent field.
     */
    @FormUrlEncoded
    @POST("/consent/getConsent")
    void sendConsent(
            @Field("userId") String user_id,
            @Field("consent") String isConsent,
            Callback<model.consent_model> cb
    );

    /**
     * Fetches constraints keyed by user_id alone into TaskConstraintModel.
     */
    @FormUrlEncoded
    @POST("/taskValidation/Constraints")
    void taskConstraints(
            @Field("user_id") String userId,
            Callback<model.TaskConstraintModel> cb
    );

    /**
     * The reply is a raw Response, so no model conversion happens and the caller reads the status
     * itself.
     */
    @FormUrlEncoded
    @POST("/notificationstatus/notification")
    void setNotificationStatus(
            @Field("user_id") String user,
            @Field("notification_status") String isEnabled,
            Callback<Response> cb
    );

}
