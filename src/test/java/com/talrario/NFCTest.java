/*
 * Tests the NFC request flow that gets a UMAC from a simulated smart card, together with the codec
 * and APDU helpers it uses. setUp makes Robolectric report an enabled NFC adapter before NFC is
 * created and initialized, and tearDown destroys it. A request starts with execute, carrying a
 * JSON array built by params. The card is then presented through a tag-discovered intent passed to
 * onNewIntent, and getResultForUmacRequest returns either the UMAC or a status string. Some tests
 * call NFCProtocol and Codec directly to check errors, PIN tries and byte encodings without the
 * request machinery.
 */
package com.talrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.util.Base64;


import com.talrario.nfc.Codec;
import com.talrario.nfc.NFCException;
import com.talrario.nfc.NFCProtocol;
import com.talrario.nfc.apdu.APDUCommand;
import com.talrario.nfc.apdu.APDUResponse;

import devices.SmartCard;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NFCTest {
    private static final long CARD_NUMBER = 12345678901L;
    /**
     * Both keys are 16 bytes, one AES block, which AES/ECB/NoPadding needs because it adds no
     * padding to the session key it encrypts.
     */
    private static final byte[] CARD_KEY = "card-key-0123456".getBytes();
    private static final byte[] SESSION_KEY = "session-key-4567".getBytes();

    private final Context context = RuntimeEnvironment.getApplication();
    private NFC nfc;

    @Before
    public void setUp() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        nfc = new NFC(context);
        nfc.initialize();
    }

    @After
    public void tearDown() {
        nfc.onDestroy();
    }

    /**
     * Builds the request array: the given PIN fields, an optional Challenge, the session key in
     * Base64, and card data holding the card number and the session key encrypted under the card
     * key. Passing null leaves out Challenge, and a getUMAC request can't be decoded without it.
     */
    private static String params(String pinFields, String challenge, long cardNumber) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CARD_KEY, "AES"));
        String encrypted = Base64.encodeToString(aes.doFinal(SESSION_KEY), Base64.NO_WRAP);
        return "[{" + pinFields + (challenge == null ? "" : ",\"Challenge\":\"" + challenge + "\"")
                + ",\"SessionKey\":\"" + Base64.encodeToString(SESSION_KEY, Base64.NO_WRAP)
                + "\",\"CardData\":[{\"CardNumber\":\"" + cardNumber
                + "\",\"SessionKeyEncrypted\":\"" + encrypted + "\"}]}]";
    }

    /**
     * execute must accept the request first. The card's tag is then delivered as a tech-discovered
     * intent, and the result is read after onNewIntent returns.
     */
    private String umac(SmartCard card, String pin, String challenge) throws Exception {
        assertTrue(nfc.execute("getUMAC", params("\"PIN\":\"" + pin + "\"", challenge, CARD_NUMBER)));
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag());
        nfc.onNewIntent(intent);
        return nfc.getResultForUmacRequest();
    }

    @Test
    public void getUmacFromCard() throws Exception {
        SmartCard card = new SmartCard(CARD_NUMBER, "1234", true, CARD_KEY);
        String first = umac(card, "1234", "AB12CD");
        // The UMAC is eight digits or capital letters; the same challenge gives the same value and
        // a different challenge gives a different one.
        assertTrue(first, first.matches("[0-9A-Z]{8}"));
        assertEquals(first, umac(card, "1234", "AB12CD"));
        assertNotEquals(first, umac(card, "1234", "ZZ9999"));
    }

    @Test
    public void availabilityFollowsTheAdapter() {
        assertTrue(nfc.isNfcAvailable());
        // Availability is read from the adapter on each check, so disabling it afterwards makes
        // execute fail with 0x9105.
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(false);
        assertFalse(nfc.isNfcAvailable());
        assertFalse(nfc.execute("getUMAC", "[]"));
        assertEquals("0x9105", nfc.getResultForUmacRequest());
    }

    @Test
    public void missingAdapterIsReported() {
        // With no NFC hardware, a newly created NFC instance reports 0x9104.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        NFC withoutAdapter = new NFC(context);
        withoutAdapter.initialize();
        assertFalse(withoutAdapter.execute("getUMAC", "[]"));
        assertEquals("0x9104", withoutAdapter.getResultForUmacRequest());
    }

    @Test
    public void requestErrorsAreReported() throws Exception {
        // An action other than getUMAC is reported as 0x9101.
        assertFalse(nfc.execute("sign", "[]"));
        assertEquals("0x9101", nfc.getResultForUmacRequest());
        assertFalse("a request that can't be decoded is not started",
                nfc.execute("getUMAC", params("\"PIN\":\"1234\"", null, CARD_NUMBER)));
        assertEquals("0x9103", nfc.getResultForUmacRequest());
        assertFalse(nfc.execute("getUMAC", "{PIN: 1234"));
        assertEquals("0x9103", nfc.getResultForUmacRequest());
        // Three failed requests leave the single permit free, so the full request that follows can
        // still run.
        assertEquals("the lock is free once", 1, nfc.semaphore.availablePermits());
        assertTrue(umac(new SmartCard(CARD_NUMBER, "1234", true, CARD_KEY), "1234", "AB12CD").matches("[0-9A-Z]{8}"));

        // Once destroyed, execute fails with 0x666 and still releases the permit.
        nfc.onDestroy();
        assertFalse(nfc.execute("getUMAC", params("\"PIN\":\"1234\"", "AB12CD", CARD_NUMBER)));
        assertEquals("0x666", nfc.getResultForUmacRequest());
        assertEquals("an unexpected failure frees the lock", 1, nfc.semaphore.availablePermits());
    }

    @Test
    public void cardErrorsAreReported() throws Exception {
        SmartCard card = new SmartCard(CARD_NUMBER, "1234", true, CARD_KEY);
        // A PIN containing a non-digit is refused as 0x9102 without using a try, since the next
        // wrong PIN still reports 0x63C2, two tries left.
        assertEquals("0x9102", umac(card, "12a4", "AB12CD"));
        assertEquals("0x63C2", umac(card, "9999", "AB12CD"));
        assertEquals("0x63C1", umac(card, "9999", "AB12CD"));
        // The third wrong PIN gives 0x6983, and from then on even the right PIN gets the same
        // status.
        assertEquals("0x6983", umac(card, "9999", "AB12CD"));
        assertEquals("0x6983", umac(card, "1234", "AB12CD"));

        // A card built with false as its third argument fails with 0x9001, and a card with a
        // different card number fails with 0x9002.
        assertEquals("0x9001", umac(new SmartCard(CARD_NUMBER, "1234", false, CARD_KEY), "1234", "AB12CD"));
        assertEquals("0x9002", umac(new SmartCard(98765432109L, "1234", true, CARD_KEY), "1234", "AB12CD"));
    }

    @Test
    public void rightPinRestoresTries() throws Exception {
        SmartCard card = new SmartCard(CARD_NUMBER, "1234", true, CARD_KEY);
        umac(card, "9999", "AB12CD");
        // Three tries less one wrong PIN leaves two; the right PIN puts them back to three.
        assertEquals(2, card.getTriesLeft());
        umac(card, "1234", "AB12CD");
        assertEquals(3, card.getTriesLeft());
    }

    @Test
    public void timeoutReportsWhetherACardWasScanned() throws Exception {
        // TimeOut is run directly instead of being waited for: without a scanned card it reports
        // 0x9003, and with haveScanned set it reports 0x9004.
        assertTrue(nfc.execute("getUMAC", params("\"PIN\":\"1234\"", "AB12CD", CARD_NUMBER)));
        new TimeOut(nfc).run();
        assertEquals("0x9003", nfc.getResultForUmacRequest());

        assertTrue(nfc.execute("getUMAC", params("\"PIN\":\"1234\"", "AB12CD", CARD_NUMBER)));
        nfc.haveScanned = true;
        new TimeOut(nfc).run();
        assertEquals("0x9004", nfc.getResultForUmacRequest());
    }

    @Test
    public void theTagIsClosedAfterAFailedStep() throws Exception {
        // NFCProtocol is called directly here so the tag's connection can be checked after the
        // error.
        IsoDep otherCard = IsoDep.get(new SmartCard(98765432109L, "1234", true, CARD_KEY).tag());
        try {
            NFCProtocol.getUMAC(otherCard, Codec.doUmacParamsDecode(new JSONArray(params("\"PIN\":\"1234\"", "AB12CD", CARD_NUMBER))));
            fail();
        } catch (NFCException e) {
            assertEquals(NFCException.ErrorCodes.WRONG_CARD, e.getCode());
        }
        // After WRONG_CARD is thrown, the tag must no longer be connected.
        assertFalse(otherCard.isConnected());
        IsoDep newCard = IsoDep.get(new SmartCard(CARD_NUMBER, "1234", false, CARD_KEY).tag());
        try {
            // A wrong old PIN fails the change with two tries left, and the tag is closed again.
            NFCProtocol.pinChange(newCard, Codec.doPinChangeParamsDecode(new JSONArray(params("\"OldPIN\":\"9999\",\"NewPIN\":\"56789\"", null, CARD_NUMBER))));
            fail();
        } catch (NFCException e) {
            assertEquals(NFCException.ErrorCodes.WRONG_PIN_2TRIES_LEFT, e.getCode());
        }
        assertFalse(newCard.isConnected());
    }

    @Test
    public void pinChangeMakesTheNewPinWork() throws Exception {
        SmartCard card = new SmartCard(CARD_NUMBER, "1234", false, CARD_KEY);
        JSONArray json = new JSONArray(params("\"OldPIN\":\"1234\",\"NewPIN\":\"56789\"", null, CARD_NUMBER));
        NFCProtocol.pinChange(IsoDep.get(card.tag()), Codec.doPinChangeParamsDecode(json));
        assertTrue(umac(card, "56789", "AB12CD").matches("[0-9A-Z]{8}"));
        // After the change, 1234 is a wrong PIN and costs one try.
        assertEquals("0x63C2", umac(card, "1234", "AB12CD"));
        try {
            // Repeating the change with 1234 as the old PIN fails with one try left: the umac call
            // above took the first try and this attempt takes the second.
            NFCProtocol.pinChange(IsoDep.get(card.tag()), Codec.doPinChangeParamsDecode(json));
            fail();
        } catch (NFCException e) {
            assertEquals(NFCException.ErrorCodes.WRONG_PIN_1TRY_LEFT, e.getCode());
        }
    }

    @Test
    public void pinEncodingPadsWithF() {
        // Every encoding is eight bytes long, and unused bytes are -1, the signed form of 0xFF.
        // PINs shorter than 4 or longer than 12 digits are refused.
        assertEquals("[36, 18, 52, -1, -1, -1, -1, -1]", Arrays.toString(Codec.doPINEncode("1234")));
        assertEquals("[37, 18, 52, 95, -1, -1, -1, -1]", Arrays.toString(Codec.doPINEncode("12345")));
        assertEquals("[44, 18, 52, 86, 120, -112, 18, -1]", Arrays.toString(Codec.doPINEncode("123456789012")));
        for (String bad : new String[] {"123", "1234567890123"}) {
            try {
                Codec.doPINEncode(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // length out of 4..12
            }
        }
    }

    @Test
    public void apduBytesAndResponses() throws Exception {
        // Arrays.toString prints Java's signed bytes, so values of 0x80 and above appear as
        // negatives.
        assertEquals("[0, -54, 1, 3, 0]", Arrays.toString(Codec.generateCommandGetData().getBytes()));
        byte[] select = Codec.generateCommandSelect().getBytes();
        assertEquals(13, select.length);
        assertEquals(7, select[4]);
        assertEquals(0, select[12]);

        // The last two bytes are the status: 0x90 0x00 passes checkStatus, and getData returns the
        // bytes before it.
        APDUResponse ok = new APDUResponse(new byte[] {1, 2, (byte) 0x90, 0});
        assertTrue(ok.checkStatus());
        assertEquals("[1, 2]", Arrays.toString(ok.getData()));
        APDUResponse wrongPin = new APDUResponse(new byte[] {0x63, (byte) 0xC1});
        assertFalse(wrongPin.checkStatus());
        try {
            // handleErrorStatus throws for each status tried here: 0x63C1 becomes
            // WRONG_PIN_1TRY_LEFT and the unlisted 0x6F00 becomes UNKNWON_ERROR.
            NFCProtocol.handleErrorStatus(wrongPin.getStatus(), wrongPin);
            fail();
        } catch (NFCException e) {
            assertEquals(NFCException.ErrorCodes.WRONG_PIN_1TRY_LEFT, e.getCode());
        }
        APDUResponse other = new APDUResponse(new byte[] {0x6F, 0});
        try {
            NFCProtocol.handleErrorStatus(other.getStatus(), other);
            fail();
        } catch (NFCException e) {
            assertEquals(NFCException.ErrorCodes.UNKNWON_ERROR, e.getCode());
        }
        // A bare success status with no data fails the consistency check against a command with
        // the same header as generateCommandGetData.
        assertFalse(new APDUResponse(new byte[] {(byte) 0x90, 0})
                .consistencyCheck(new APDUCommand("00", "ca", "01", "03", "", null, "10")));
    }

    @Test
    public void umacDecoding() throws Exception {
        // Each byte picks one character from 0–9 and then A–Z: 0 gives 0, 9 gives 9, 0x0A gives A
        // and 0x23 gives Z, so 0x24 has no character.
        assertEquals("09AZ", Codec.decodeUmac(new byte[] {0, 9, 0x0A, 0x23}));
        try {
            Codec.decodeUmac(new byte[] {0x24});
            fail();
        } catch (IllegalArgumentException expected) {
            // beyond Z
        }
    }
}
