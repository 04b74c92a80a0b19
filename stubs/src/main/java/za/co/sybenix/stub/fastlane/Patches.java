package za.co.sybenix.stub.fastlane;

import java.io.IOException;

import ie.wombat.jbdiff.JBPatch;
import ie.wombat.jbdiff.JBUtil;

/** A completed form sent as a patch: the blank template with the client's jbdiff patch applied, and its checksum. */
final class Patches {
    private Patches() {
    }

    static byte[] apply(byte[] template, byte[] patch) throws IOException {
        return JBPatch.bspatch(template, patch);
    }

    /** the checksum the client computes over the completed file */
    static long checksum(byte[] pdf) {
        return JBUtil.getChecksum(pdf);
    }
}
