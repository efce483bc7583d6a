package org.altbeacon.a;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.bluetooth.Pdu;

public class a_2 {
    private List<Pdu> a;
    private byte[] b;

    public a_2(byte[] data) {
        this.b = data;
        this.a = b();
    }

    // Walks the length-prefixed structures until one fails to parse or the data ends.
    private List<Pdu> b() {
        List<Pdu> structures = new ArrayList<>();

        int index = 0;
        Pdu adStructure = null;
        // The do-while parses at index 0 even for empty data, leaving the null check in Pdu.parse to
        // stop it.
        do {
            adStructure = Pdu.parse(b, index);
            if (adStructure != null) {
                // Advances past the content length plus one, the length byte itself.
                index += (adStructure.getDeclaredLength() + 1);
                structures.add(adStructure);
            }
        }
        while (adStructure != null && index < b.length);
        return structures;
    }

    public List<Pdu> a() {
        return a;
    }
}
