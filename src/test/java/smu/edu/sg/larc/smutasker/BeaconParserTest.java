/*
 * Checks that AltBeacon's BleAdvertisement splits a fixed advertisement byte array into its
 * separate structures, reading each one's declared length, type and start index.
 */
package smu.edu.sg.larc.smutasker;

import static org.junit.Assert.assertEquals;

import org.altbeacon.bluetooth.BleAdvertisement;
import org.altbeacon.bluetooth.Pdu;
import org.junit.Test;

import java.util.List;

/** BLE advertisement parsing (job 24) by AltBeacon's BleAdvertisement. */
public class BeaconParserTest {
    private static final byte[] AD = {0x02, 0x01, 0x06, 0x03, 0x03, (byte) 0xaa, (byte) 0xfe};

    /**
     * The parser must find exactly two structures in AD, with these declared lengths and types,
     * and a start index of 5 for the second.
     */
    private static void assertTwoStructures(List<Pdu> structures) {
        assertEquals(2, structures.size());
        assertEquals(2, structures.get(0).getDeclaredLength());
        assertEquals(0x01, structures.get(0).getType());
        assertEquals(3, structures.get(1).getDeclaredLength());
        assertEquals(0x03, structures.get(1).getType());
        assertEquals(5, structures.get(1).getStartIndex());
    }

    @Test
    public void splitsAnAdvertisementIntoItsStructures() {
        assertTwoStructures(new BleAdvertisement(AD).getPdus());
    }
}
