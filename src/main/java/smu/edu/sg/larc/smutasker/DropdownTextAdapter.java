/*
 * An ArrayAdapter of strings whose drop-down rows are inflated from dropdown_text and show the
 * item text. The closed view still uses the resource passed to the constructor.
 */
package smu.edu.sg.larc.smutasker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DropdownTextAdapter extends ArrayAdapter<String> {

    private Context context = null;
    ArrayList<String> items = null;

    public DropdownTextAdapter(Context context, int textViewResourceId,
                                                ArrayList<String> items) {
        super(context, textViewResourceId, items);

        // The adapter keeps its own reference to the list so getDropDownView can index it
        // directly. The context must be an Activity because of the cast below.
        this.context = context;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused, and a new one is inflated only when none is given.
        if (null == view) {
            // Inflate from resource
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            view = layoutInflater.inflate(R.layout.dropdown_text, parent, false);
        }

        String item = this.items.get(position);
        // A null item leaves the row's text unchanged, so a recycled row keeps its earlier text.
        if (null != item) {
            TextView textView = (TextView)view.findViewById(R.id.ddtext);
            textView.setText(item);
        }

        return view;
    }

}
