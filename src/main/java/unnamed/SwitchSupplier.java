/*
 * A single Supplier class whose get builds one of three values, chosen by the constructor's
 * integer; any other value throws IllegalStateException.
 */
package unnamed;

import android.util.Base64;

import androidx.media3.common.VideoFrameProcessor;
import androidx.media3.exoplayer.DefaultLoadControl;
import com.google.common.base.Supplier;

public final class SwitchSupplier implements Supplier {
    public final int switchingField;

    public SwitchSupplier(int switchingField) {

        this.switchingField = switchingField;
    }

    @Override
    public final Object get() {
        switch (this.switchingField) {

            case 0: {
                // Case 0 Base64-encodes 12 random bytes with flags 10, which is URL_SAFE 8 plus
                // NO_WRAP 2. The result is a 16-character string with no padding, since 12 is a
                // multiple of 3.
                byte[] nonce = new byte[12];
                RandomHolder.random.nextBytes(nonce);
                return Base64.encodeToString(nonce, 10);
            }

            case 1:{
                // The arguments are a minimum and maximum buffer of 50000 ms, 2500 ms of buffer
                // before playback starts, and 5000 ms after a rebuffer.
                return new DefaultLoadControl.Builder().setBufferDurationsMs(50000,
                        50000, 2500, 5000).build();
            }

            case 2: {
                try {
                    // The effects builder is found by reflection, so if it is absent the failure
                    // appears only when get is called; any reflective failure is wrapped in
                    // IllegalStateException.
                    Class newInstance = Class.forName("androidx.media3.effect.DefaultVideoFrameProcessor$Factory$Builder");
                    Object factoryBuilder = newInstance.getConstructor(new Class[0]).newInstance(new Object[0]);
                    Object buildMethod = newInstance.getMethod("build", new Class[0]).invoke(factoryBuilder, new Object[0]);

                    buildMethod.getClass();

                    return (VideoFrameProcessor.Factory) buildMethod;

                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            default: {
                throw new IllegalStateException();
            }
        }
    }
}
