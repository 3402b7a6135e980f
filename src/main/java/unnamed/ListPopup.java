package unnamed;

import android.widget.PopupWindow;

/** A list shown in a popup window; declaration only. */
public abstract class ListPopup {
    public PopupWindow window;

    public abstract void show();

    public abstract void dismiss();
}
