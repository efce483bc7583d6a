/*
 * Local store of the user's tasks. Callers only create it with a context.
 */
package smu.edu.sg.larc.smutasker;

import android.content.Context;

public class LocalTaskStore {
    public LocalTaskStore(Context context) {
    }
}
