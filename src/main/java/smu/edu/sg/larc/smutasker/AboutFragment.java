/*
 * Shows the About screen, a single text with the app name on one line and "Version " plus
 * AppConstants.version on the next. It also clears the options menu it is given, so no menu items
 * show while this fragment is displayed.
 */
package smu.edu.sg.larc.smutasker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The About screen: the app's name and its version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        TextView aboutText = (TextView) rootView.findViewById(R.id.about_text);
        aboutText.setText(getString(R.string.app_name) + "\nVersion " + AppConstants.version);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu below is never invoked for the fragment, and the
        // menu would not be cleared.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }
}
