/*
 * Accessibility delegate that makes a CastSeekBar present itself to accessibility services as a
 * standard SeekBar. It reports an item count and uses the current progress as the item index, and
 * it offers the scroll actions only while the view is enabled.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.google.android.gms.cast.framework.media.widget.CastSeekBar;

public final class CastSeekBarAccessibilityDelegate extends View.AccessibilityDelegate {

    public final CastSeekBar seekBar;

    public CastSeekBarAccessibilityDelegate(CastSeekBar castSeekBar) {
        this.seekBar = castSeekBar;
    }


    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setClassName(SeekBar.class.getName());
        CastSeekBar seekBar = this.seekBar;
        accessibilityEvent.setItemCount(seekBar.i.a);
        accessibilityEvent.setCurrentItemIndex(seekBar.getProgress());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(SeekBar.class.getName());
        // Scroll actions are offered only while the view is enabled, which matches
        // performAccessibilityAction refusing every action on a disabled view.
        if (view.isEnabled()) {
            accessibilityNodeInfo.addAction(4096);
            accessibilityNodeInfo.addAction(8192);
        }
    }


    @Override
    public final boolean performAccessibilityAction(View view, int i4, Bundle bundle) {
        // A disabled view rejects every action before the base delegate is even tried.
        if (!view.isEnabled()) {
            return false;
        }

        // Actions the base delegate handles are reported as performed; every other action ends in
        // false.
        if (super.performAccessibilityAction(view, i4, bundle)) {
            return true;
        }

        // Scroll forward / scroll backward
        if (i4 == 4096 || i4 == 8192) {
            int staticValue = CastSeekBar.r;
            CastSeekBar seekBar = this.seekBar;
            seekBar.getClass();
            int maxProgress = seekBar.i.a;
            seekBar.getProgress();
            seekBar.i.getClass();
        }

        return false;
    }

}
