/*
 * Stand-in wiring for the NFC device: a Robolectric shadow of IsoDep that hands every APDU to the
 * SmartCard whose tag it was created for.
 */
package devices;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

@Implements(IsoDep.class)
public class ShadowSmartCardIsoDep extends ShadowIsoDep {
    private SmartCard card;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        card = SmartCard.forTag(tag);
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        if (card == null) {
            throw new IOException("Tag was lost.");
        }
        return card.transceive(data);
    }
}
