/*
 * Records the current spinner choice: each selection reads the session's user id and token from
 * SessionStore and stores the chosen item's string form in selectedItem, while onNothingSelected
 * does nothing.
 */
package smu.edu.sg.larc.smutasker;

import android.view.View;
import android.widget.AdapterView;

import java.io.InputStream;

public class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    String userId;
    String token;
    InputStream stream = null;
    String selectedItem;
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {
        userId = SessionStore.getInstance().getUserId();
        token = SessionStore.getInstance().getToken();

        selectedItem = parent.getItemAtPosition(pos).toString();

    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
