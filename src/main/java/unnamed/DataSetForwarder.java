/*
 * Relays adapter data-set notifications to one owner, and kind selects how the owner is treated.
 * With kind 0 the owner is a BaseListAdapter: its dataValid flag is updated before it re-notifies
 * its own observers. Any other kind treats the owner as a ListPopup that re-shows on change and
 * dismisses on invalidation.
 */
package unnamed;

import android.database.DataSetObserver;

public final class DataSetForwarder extends DataSetObserver {

    /**
     * Selects the cast applied to owner, so owner must match it or either callback throws
     * ClassCastException.
     */
    public final int kind;
    public final Object owner;

    public DataSetForwarder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        switch (kind) {
            case 0: {
                BaseListAdapter self = (BaseListAdapter) owner;
                self.dataValid = true;
                self.notifyDataSetChanged();
                break;
            }
            default: {
                ListPopup self = (ListPopup) owner;
                // Re-shows only a popup already on screen, so a change never opens a hidden one.
                if (self.window.isShowing()) self.show();
                break;
            }
        }
    }

    @Override
    public final void onInvalidated() {
        switch (kind) {
            case 0: {
                BaseListAdapter self = (BaseListAdapter) owner;
                self.dataValid = false;
                self.notifyDataSetInvalidated();
                break;
            }
            default: {
                ListPopup self = (ListPopup) owner;
                self.dismiss();
                break;
            }
        }
    }
}
