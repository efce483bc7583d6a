/*
 * Binds a list of invite_sent_received records to rows that show who sent each invite, with an
 * icon and a label for its request status, using a cached ViewHolder per row. The list passed in
 * is kept both by the ArrayAdapter superclass and in the invites field, and getCount and getView
 * read the field.
 */
package smu.edu.sg.larc.smutasker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.invite_sent_received;

public class InviteListAdapter extends ArrayAdapter{

	LayoutInflater inflater;
	private int[] stripeColors = {0xAA5C5E62, 0xAA5C5E62};
	List<invite_sent_received> invites = new ArrayList<invite_sent_received>();

	public InviteListAdapter(Context context, List<invite_sent_received> invites) {
		// Resource id 0 is passed because getView inflates its own layout and never asks the
		// superclass for a row view.
		super(context, 0,invites);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.invites = invites;
    }

    public invite_sent_received getInvite(int position)
    {
        return null;
    }
    
    @Override
    public int getCount() { return invites.size(); }
    
    @Override
    public Object getItem(int position) { return getInvite(position); }
    
    @Override
    public long getItemId(int position) { return 0; }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        View rowView = convertView;
        
        // A new row gets a holder stored as its tag, and a recycled row reuses that holder.
        if(rowView == null){
        	rowView = inflater.inflate(R.layout.fragment_nominations_sent, parent, false);
            holder = new ViewHolder();
            holder.whoSentView = (TextView) rowView.findViewById(R.id.whoSent);
            holder.statusButton = (Button) rowView.findViewById(R.id.status);
            holder.statusStringView = (TextView) rowView.findViewById(R.id.status_string);
            rowView.setTag(holder);
        }
        else{
            holder = (ViewHolder) rowView.getTag();
        }

        invite_sent_received oneInvite = invites.get(position);
		String requestStatus   = oneInvite.getRequest_status();
		
		holder.whoSentView.setText(oneInvite.getPrefix());		
		
		// The status is trimmed before comparison, and "approved" is labelled "Accepted" on
		// screen.
		if(requestStatus.trim().equals("pending")){
			holder.statusButton.setBackgroundResource(R.drawable.icon_feedback_v4);
			holder.statusStringView.setText("Pending");
		}
		else if(requestStatus.trim().equals("approved")){
			holder.statusButton.setBackgroundResource(R.drawable.completed_v4);
			holder.statusStringView.setText("Accepted");
		}
		else if(requestStatus.trim().equals("rejected")){
			holder.statusButton.setBackgroundResource(R.drawable.rejected_v4);
			holder.statusStringView.setText("Rejected");
		}
			
		// For example, position 3 gives 3 % 2 = 1 and picks the second entry; both entries are
		// equal.
		int colorPos = position % stripeColors.length;
    	rowView.setBackgroundColor(stripeColors[colorPos]);
    	
    	return rowView;
    }
    
    class ViewHolder{
	    TextView whoSentView;
	    Button statusButton;
	    TextView statusStringView;
    }

}
