/*
 * Turns the received-invite list into rows showing the name and, for pending invites, accept and
 * reject buttons. A button press calls sendStatusUpdate, which posts the choice to the server.
 * When the server answers with success, or with one of three known failure details, the adapter
 * sends an "invitesUpdated" local broadcast so InvitesFragment reloads both lists. Two
 * adapter-wide flags block further presses on any row until that request's callback clears them.
 */
package smu.edu.sg.larc.smutasker;

import API.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import model.General_model;
import model.invite_sent_received;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvitesReceivedAdapter extends ArrayAdapter {

	/**
	 * Each row takes rowColors[position % 2], for example 1 for position 3. Both entries are
	 * equal, so every row gets the same background.
	 */
	private int[] rowColors = { -1436787102, -1436787102 };

	List<invite_sent_received> invites  = new ArrayList<invite_sent_received>();

	/**
	 * These flags are shared by every row, not kept per invite. A press on one row disables both
	 * buttons on all rows, and both callback paths set the flags back to true.
	 */
	boolean approveEnabled = true;

	boolean rejectEnabled = true;

	String endpointUrl;

	Context context;

	LayoutInflater inflater;
	
	DialogHelper dialogHelper;

	public InvitesReceivedAdapter(Context context, List<invite_sent_received> invites) {

		super(context, 0, invites);

		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.invites = invites;

		endpointUrl = AppConstants.serverUrl;
		
		 dialogHelper = new DialogHelper(context);

	}

	static class ViewHolder {

		public TextView nameText;

		public Button rejectButton, approveButton;

		public TextView rejectLabel, statusText;

	}

	/**
	 * operation is the text "approve" or "reject", as passed by the button listeners. The invitee
	 * sent is always the signed-in user's id.
	 */
	private void sendStatusUpdate(final String operation, String nominator,
			String requestId) {

		String invitee = SessionStore.getInstance().getUserId();

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint(endpointUrl).build();

		final api service = restAdapter.create(api.class);

		service.updateInvitePendingStatus(requestId, nominator, invitee,
				operation, new Callback() {

					public void handleStatusResponse(General_model model,
							Response response) {

						// Success only sends the broadcast; the list refresh happens in the
						// receiver listening for "invitesUpdated".
						if (model.getStatus().equals("success")) {
							Intent intent = new Intent("invitesUpdated");

							LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

						}

						// The three known failure details also send the broadcast, so the list
						// reloads with the server's state, and then explain the failure in a
						// dialog. An unknown detail gets only a toast and no reload.
						if (model.getStatus().equals("failure")) {

							String details = model.getDetails();

							if (details.equals("NomineeFriendLimitExceeded")) {
								Intent intent = new Intent("invitesUpdated");

								LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

								dialogHelper.showAlertDialog(
										context,
										"Nominee Friend Limit Exceeded",
										"You already have enough buddies. Can't except further");

							} else if (details
									.equals("NominatorFriendLimitExceeded")) {

								Intent intent = new Intent("invitesUpdated");

								LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

								dialogHelper
										.showAlertDialog(context,
												"Nominator Friend Limit Exceeded",
												" Your nominator already could get buddies.");

							}

							else if (details.equals("CannotSetToApprove")
									|| details.equals("CannotSetToReject")) {
								Intent intent = new Intent("invitesUpdated");

								LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

								dialogHelper
										.showAlertDialog(context,
												"Status update Failed",
												"The status update failed because of some reason. Please try again later.");

							} else {

								Toast.makeText(
										context,
										"Oops! Something went wrong.Please try again later!",
										Toast.LENGTH_SHORT).show();
							}

						}

						// This runs for every status, including ones that are neither success nor
						// failure, so the buttons work again after any answer.
						approveEnabled = true;

						rejectEnabled = true;

					}

					@Override
					public void failure(RetrofitError error) {
						if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {

							Toast.makeText(context,
									"Oops! Network Connection Error.", Toast.LENGTH_SHORT)
									.show();

						} else {

							Toast.makeText(
									context,
									"Oops! Something went wrong.Please try again later!",
									Toast.LENGTH_SHORT).show();

						}

						// Failures also release the buttons so the user can try again.
						approveEnabled = true;

						rejectEnabled = true;

					}

					@Override
					public void success(Object object, Response response) {

						handleStatusResponse((General_model)object, response);

					}
				});

	}

	
public invite_sent_received getInvite(int position) {
		
		return null;
	}

	@Override
	public int getCount() {

	    return invites.size();

	}

	@Override
	public Object getItem(int i) {

		return getInvite(i);

	}

	@Override
	public long getItemId(int i) {

	    return 0;

	}

	/**
	 * When the list hands back a recycled view, the ViewHolder stored as its tag is reused, so
	 * findViewById runs only when a row is first inflated.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder viewHolder;

		if (view == null) {

			view = inflater.inflate(R.layout.fragment_nominations_received,
					parent, false);

			viewHolder = new ViewHolder();

			viewHolder.nameText = (TextView) view.findViewById(R.id.userName);

			viewHolder.rejectButton = (Button) view
					.findViewById(R.id.reject);

			viewHolder.approveButton = (Button) view
					.findViewById(R.id.approve);

			viewHolder.rejectLabel = (TextView) view
					.findViewById(R.id.textView7);

			viewHolder.statusText = (TextView) view
					.findViewById(R.id.textView8);

			view.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) view.getTag();

		}

		// invites is the same list passed to the ArrayAdapter constructor, so position indexes it
		// directly.
		final invite_sent_received invite = invites.get(position);

		viewHolder.nameText.setText(invite.getPrefix());

		// A recycled row starts as the layout does: no reject button, label, status or listeners.
		viewHolder.rejectButton.setVisibility(View.GONE);
		viewHolder.rejectLabel.setVisibility(View.GONE);
		viewHolder.statusText.setText("");
		viewHolder.rejectButton.setOnClickListener(null);
		viewHolder.approveButton.setOnClickListener(null);

		// A status other than "approved" or "pending" keeps the reset state above: name only, no
		// status text and no listeners.
		if (invite.getRequest_status().equals("approved")) {

			viewHolder.approveButton.setBackgroundResource(R.drawable.completed_v4);

			viewHolder.statusText.setText("Accepted");

		}

		if (invite.getRequest_status().equals("pending")) {

			viewHolder.approveButton.setBackgroundResource(R.drawable.approved_v4);

			viewHolder.rejectButton.setVisibility(View.VISIBLE);

			viewHolder.rejectLabel.setVisibility(View.VISIBLE);

			viewHolder.statusText.setText("Accept");

			viewHolder.rejectButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							// Only a press made while the flags are true sends a request. The
							// flags then stay false until the callback resets them, so repeated
							// taps on any row send nothing.
							if (rejectEnabled) {

								sendStatusUpdate("reject",
										invite.getNominator(),
										invite.getRequest_id());

							}

							rejectEnabled = false;

							approveEnabled = false;

						}
					});

			viewHolder.approveButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							if (approveEnabled) {

								sendStatusUpdate("approve",
										invite.getNominator(),
										invite.getRequest_id());

							}

							approveEnabled = false;

							rejectEnabled = false;

						}
					});
		}

		int colorPosition = position % rowColors.length;

		view.setBackgroundColor(rowColors[colorPosition]);

		return view;

	}

}
