/*
 * Performs the server login and sends the user to the screen that matches the server's reply and
 * the locally stored terms and consent state. login builds a REST client, sends the tokens, campus
 * and role, and hands the reply to an anonymous callback. On success the callback stores the id,
 * category and campus in SessionStore, then opens the consent screen, the terms screen or Index,
 * with Index extras chosen by the notification type. Failures show a network or exit dialog
 * through DialogHelper. The callback casts the context to Activity, so login must be called with
 * an Activity.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import model.LoginDetailsModel;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the status fields below.
     */
    private static LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Reads the installed package's version code; a missing package is rethrown as an unchecked
     * RuntimeException, so callers need no checked-exception handling.
     */
    public int getVersionCode(Context context){
        try {
            String pkg =  context.getPackageName();
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Set inside the login callback, the statuses from shared preferences and the id from the
     * reply, and hold the values from the latest "already registered" reply.
     */
    String contentStatus;
    String tosStatus;
    String userId;

    /**
     * Sends the login details to the server and opens the next screen depending on the reply.
     */
    public void login(final Context context, String authToken, String serverAuthCode,
                      final String campus, String role, final String notificationType,
                      final String building, final String level) {
        // Built before the request and captured by the callback, so errors can show dialogs after
        // the reply arrives.
        final DialogHelper helper = new DialogHelper(context);

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(AppConstants.serverUrl)
                .build();
        api service = adapter.create(api.class);
        // The request runs asynchronously: login returns at once, and all navigation happens later
        // in the callback.
        service.sendLoginInfo(authToken, serverAuthCode, campus, role, new Callback<LoginDetailsModel>() {
            @Override
            public void success(LoginDetailsModel loginResponseData, Response response) {
                handleLoginResponse(loginResponseData, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A network-kind failure gets the connection message; every other failure kind
                // ends with the unexpected-error dialog that exits.
                if(retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)){
                    helper.showNetworkConnectionError(context);
                }
                else{
                    // No dialog is shown on an activity that is already finishing, where its
                    // window may no longer be usable.
                    if(!((Activity)context).isFinishing()){
                        helper.showUnexpectedErrorAndExit(context);
                    }

                }
            }

            private void handleLoginResponse(LoginDetailsModel loginResponseData, Response response) {
                // Only the "ok" and "error" statuses lead to any action; any other status is
                // ignored.
                if(loginResponseData.getStatus().equals("ok")){
                    // Session values are stored before any screen opens so that the next activity
                    // can read them; the reply's category goes into the email slot and the campus
                    // argument into the role slot.
                    SessionStore.getInstance().setUserId(loginResponseData.getId());
                    SessionStore.getInstance().setEmail(loginResponseData.getCategory());
                    SessionStore.getInstance().setRole(campus);
                    // The details text picks the path: a fresh registration always goes to
                    // consent, while an existing one checks the consent and terms state.
                    if(loginResponseData.getDetails().trim().equals("registered successfully")){
                        // new registration case
                        Intent consentScreen = new Intent(context, Consent.class);
                        context.startActivity(consentScreen);
                    }else if(loginResponseData.getDetails().trim().equals("already registered")){
                        final String consentStatus = loginResponseData.getConsent();
                        userId = loginResponseData.getId();
                        // Both preference files are opened with MODE_PRIVATE; TOS_status falls back to
                        // "tos_not_set" when nothing was stored on this device.
                        SharedPreferences settings = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
                        tosStatus = settings.getString("TOS_status", "tos_not_set");
                        SharedPreferences settingsConsent = context.getSharedPreferences("user_pref_consent", Context.MODE_PRIVATE);
                        contentStatus = settingsConsent.getString("Content_status", "awesome");
                        // Consent comes from the server reply, not from local preferences; any
                        // value other than "yes" reopens the consent screen.
                        if(consentStatus.equals("yes")){
                            // Only "true_V5" leads to Index. "true", "true_V3", "true_V4" and the
                            // unset default open the terms screen, and any other value opens
                            // nothing.
                            if(tosStatus.equals("true_V5")){
                                // Null is checked first because the later equals calls would throw
                                // on a null type; null means a plain launch of Index with no extra
                                // routing.
                                if (notificationType == null) {
                                    Intent indexScreen = new Intent(context,Index.class);
                                    indexScreen.putExtra("id",userId);
                                    // CLEAR_TOP with NEW_TASK brings Index to the top and clears
                                    // activities above an existing instance; NEW_TASK also lets
                                    // startActivity run from a non-activity context.
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(indexScreen);
                                }else if(notificationType.equals("received_notification")){
                                    Intent indexScreen = new Intent(context,Index.class);
                                    indexScreen.putExtra("id",userId);
                                    // "switchcase" names the tab Index opens: "Yourtasks",
                                    // "Invites" or "Referrals" for the three notification kinds,
                                    // and these three branches also finish the current activity.
                                    indexScreen.putExtra("switchcase","Yourtasks");
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(indexScreen);
                                    ((Activity)context).finish();
                                }	
                                else if(notificationType.equals("received_invite")){
                                    Intent indexScreen = new Intent(context,Index.class);
                                    indexScreen.putExtra("id",userId);
                                    indexScreen.putExtra("switchcase","Invites");
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(indexScreen);
                                    ((Activity)context).finish();
                                }	
                                else if(notificationType.equals("received_referral")){
                                    Intent indexScreen = new Intent(context,Index.class);
                                    indexScreen.putExtra("id",userId);
                                    indexScreen.putExtra("switchcase","Referrals");
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(indexScreen);
                                    ((Activity)context).finish();
                                } else if(notificationType.equals("received_notification_by_building")){
                                    Intent indexScreen = new Intent(context,Index.class);
                                    indexScreen.putExtra("id",userId);
                                    // Building-based and level-based notifications pass "show"
                                    // with the building instead of a tab name, and the level-based
                                    // branch adds the level too.
                                    indexScreen.putExtra("show","buildingBased");
                                    indexScreen.putExtra("whatBuilding",building);
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(indexScreen);
                                }   else if(notificationType.equals("received_notification_by_level")){
                                    Intent indexScreen = new Intent(context,Index.class);
                                    indexScreen.putExtra("id",userId);
                                    indexScreen.putExtra("show","levelBased");
                                    indexScreen.putExtra("whatBuilding",building);
                                    indexScreen.putExtra("whatLevel",level);
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    indexScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(indexScreen);
                                }
                            }else if(tosStatus.equals("true_V3") || tosStatus.equals("true") || tosStatus.equals("true_V4")){
                                Intent toAActivity = new Intent(context,ToAActivity.class);
                                context.startActivity(toAActivity);
                            }else if(tosStatus.equals("tos_not_set")){
                                Intent toAActivity = new Intent(context,ToAActivity.class);
                                context.startActivity(toAActivity);
                            }
                        }else{
                            Intent consentScreen = new Intent(context, Consent.class);
                            context.startActivity(consentScreen);
                        }
                    }
                }else if(loginResponseData.getStatus().equals("error")){
                    // error while trying to authenticate
                    if(!((Activity)context).isFinishing()){
                        helper.showUnexpectedErrorAndExit(context);
                    }

                }
            }
        });

    }
}
