/*
 * Renders each drawer entry as a row of white, size-20, normal-weight text with an icon chosen by
 * matching the entry's exact label. The labels come from the array passed to the constructor, and
 * getView inflates a fresh row on every call.
 */
package smu.edu.sg.larc.smutasker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The lint suppression covers getView inflating a new row each time instead of reusing
 * convertView.
 */
@SuppressLint("ViewHolder") public class DrawerMenuAdapter extends ArrayAdapter<String>
{
  private final Context context;
  private final String[] drawerItems;
  public DrawerMenuAdapter(Context context, int textViewResourceId, String[] objects)
  {
	super(context, textViewResourceId, objects);
	this.context = context;
	this.drawerItems = objects;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View rowView = inflater.inflate(R.layout.drawer_list_item, parent, false);
	TextView textView = (TextView) rowView.findViewById(R.id.drawer_item_text_view);
	ImageView img = (ImageView) rowView.findViewById(R.id.drawer_image);
	
	textView.setText(drawerItems[position]);
	// "#FFFFFF" parses to opaque white. setTextSize with a plain number uses scaled-pixel units.
	textView.setTextColor(Color.parseColor("#FFFFFF"));
	textView.setTextSize(20);
	textView.setTypeface(null, Typeface.NORMAL);

	// Matching is exact and case-sensitive, so "Leaderboard" would not match "LeaderBoard". Any
	// label outside these ten keeps whatever image the row layout sets.
	if (drawerItems[position].equals("Tasks")){
	        img.setImageResource(R.drawable.icon_v4_menu);
	}else if (drawerItems[position].equals("Nominations")) {
		img.setImageResource(R.drawable.refer_v5_drawer);
	}else if (drawerItems[position].equals("Rewards")) {
	    img.setImageResource(R.drawable.icon_reward_v4);
	}else if (drawerItems[position].equals("Your History")) {
		img.setImageResource(R.drawable.icon_history_v4);
	}else if (drawerItems[position].equals("About")) {
		img.setImageResource(R.drawable.icon_about_v4);
	}else if (drawerItems[position].equals("Feedback")) {
		img.setImageResource(R.drawable.icon_feedback_v4);
	}else if (drawerItems[position].equals("Settings")) {
		img.setImageResource(R.drawable.icon_settings_v4);
	}else if (drawerItems[position].equals("Create Task")) {
		img.setImageResource(R.drawable.icon_create_task_v4);
	}else if (drawerItems[position].equals("Created Tasks")) {
		img.setImageResource(R.drawable.icon_task_v4);
	}else if (drawerItems[position].equals("LeaderBoard")) {
	    img.setImageResource(R.drawable.icon_leaderboard_v4);
	}
	
	return rowView;
  }
}
