package org.altbeacon.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private List<c> a;
    private byte[] b;

    public a_2(byte[] data) {
        this.b = data;
        this.a = b();
    }

    // Walks the length-prefixed structures until one fails to parse or the data ends.
    private List<c> b() {
        List<c> structures = new ArrayList<>();

        int index = 0;
        c adStructure = null;
        // The do-while parses at index 0 even for empty data, leaving the null check in c.a to
        // stop it.
        do {
            adStructure = c.a(b, index);
            if (adStructure != null) {
                // Advances past the content length plus one, the length byte itself.
                index += (adStructure.b() + 1);
                structures.add(adStructure);
            }
        }
        while (adStructure != null && index < b.length);
        return structures;
    }

    public List<c> a() {
        return a;
    }
}
