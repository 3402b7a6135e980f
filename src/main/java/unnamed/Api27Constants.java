/*
 * Exposes one constant flag: whether the running SDK level is at least 27.
 */
package unnamed;

import android.os.Build;

public interface Api27Constants {
    boolean isApi27OrAbove = Build.VERSION.SDK_INT >= 27;
}
