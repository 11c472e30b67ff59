/*
 * Stand-in for the NFC smart card (a device): it answers the APDUs of the card protocol from its
 * own state (card number, PIN, whether the original PIN was changed, tries left, card key).
 * Present it to the NFC stack with tag(); ShadowSmartCardIsoDep routes IsoDep.transceive here.
 */
package devices;

import android.nfc.Tag;
import android.os.Bundle;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SmartCard {
    private static final byte[] AID = {0x0f, 0x55, 0x42, 0x53, 0x69, 0x67, 0x6e};
    private static final int ISO_DEP = 3;
    static final Map<String, SmartCard> present = new HashMap<>();

    private final long cardNumber;
    private final byte[] cardKey;
    private String pin;
    private boolean originalPinChanged;
    private int triesLeft = 3;
    private boolean selected;
    private byte[] rndp;
    private byte[] rndc;

    public SmartCard(long cardNumber, String pin, boolean originalPinChanged, byte[] cardKey) {
        this.cardNumber = cardNumber;
        this.pin = pin;
        this.originalPinChanged = originalPinChanged;
        this.cardKey = cardKey;
    }

    public int getTriesLeft() {
        return triesLeft;
    }

    /** The tag the reader sees while this card is in the field. */
    public Tag tag() {
        byte[] id = Long.toString(cardNumber).getBytes();
        present.put(Arrays.toString(id), this);
        return Tag.createMockTag(id, new int[] {ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
    }

    static SmartCard forTag(Tag tag) {
        return present.get(Arrays.toString(tag.getId()));
    }

    byte[] transceive(byte[] apdu) {
        int cla = apdu[0] & 0xff, ins = apdu[1] & 0xff;
        if (cla == 0x00 && ins == 0xa4) {
            selected = Arrays.equals(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xff)), AID);
            return selected ? status(0x9000) : status(0x6a82);
        }
        if (!selected) {
            return status(0x6985);
        }
        if (cla == 0x00 && ins == 0xca) {
            return getData();
        }
        if (cla == 0x80 && (ins == 0x2a || ins == 0x24) && (apdu[4] & 0xff) == 48) {
            return secured(ins, Arrays.copyOfRange(apdu, 5, 53));
        }
        return status(0x6d00);
    }

    private byte[] getData() {
        SecureRandom random = new SecureRandom();
        rndp = new byte[8];
        rndc = new byte[8];
        random.nextBytes(rndp);
        random.nextBytes(rndc);
        byte[] reply = new byte[30];
        reply[0] = 'D';
        reply[1] = 'E';
        reply[2] = 30;
        reply[3] = (byte) ((triesLeft << 4) | (originalPinChanged ? 1 : 0));
        long number = cardNumber;
        for (int i = 11; i >= 4; i--, number /= 100) {
            reply[i] = (byte) (number % 100);
        }
        System.arraycopy(rndp, 0, reply, 12, 8);
        System.arraycopy(rndc, 0, reply, 20, 8);
        reply[28] = (byte) 0x90;
        return reply;
    }

    private byte[] secured(int ins, byte[] data) {
        if (triesLeft == 0) {
            return status(0x6983);
        }
        byte[] sessionKey = aes(Cipher.DECRYPT_MODE, cardKey, Arrays.copyOfRange(data, 0, 16));
        byte[] p = aes(Cipher.DECRYPT_MODE, sessionKey, Arrays.copyOfRange(data, 16, 32));
        byte[] c = aes(Cipher.DECRYPT_MODE, sessionKey, Arrays.copyOfRange(data, 32, 48));
        if (rndp == null || !Arrays.equals(Arrays.copyOfRange(p, 8, 16), rndp)
                || !Arrays.equals(Arrays.copyOfRange(c, 8, 16), rndc)) {
            return status(0x6984);
        }
        rndp = null;
        if (!pin.equals(decodePin(p))) {
            triesLeft--;
            return status(triesLeft == 0 ? 0x6983 : 0x63c0 + triesLeft);
        }
        triesLeft = 3;
        if (ins == 0x24) {
            pin = decodePin(c);
            originalPinChanged = true;
            return status(0x9000);
        }
        byte[] block = Arrays.copyOf(Arrays.copyOfRange(c, 0, 8), 16);
        byte[] mac = aes(Cipher.ENCRYPT_MODE, cardKey, block);
        byte[] reply = new byte[10];
        for (int i = 0; i < 8; i++) {
            reply[i] = (byte) ((mac[i] & 0xff) % 36);
        }
        reply[8] = (byte) 0x90;
        return reply;
    }

    private static String decodePin(byte[] block) {
        int length = (block[0] & 0xff) - 0x20;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int b = block[1 + i / 2] & 0xff;
            digits.append(i % 2 == 0 ? b >> 4 : b & 0x0f);
        }
        return digits.toString();
    }

    private static byte[] status(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    static byte[] aes(int mode, byte[] key, byte[] block) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
