package unnamed;

import android.widget.BaseAdapter;

/** A list adapter that knows whether its data is valid; declaration only. */
public abstract class BaseListAdapter extends BaseAdapter {
    public boolean dataValid;
}
