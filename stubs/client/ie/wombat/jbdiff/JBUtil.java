/*
 * Stand-in for ie.wombat.jbdiff.JBUtil (no registry serves it in the form the code calls): the checksum the
 * client sends with a completed form (PdfFormTO.setCheckSum) and compares between a form and its template.
 * The checksum is the CRC-32 (java.util.zip.CRC32) of the file's bytes; the server stand-in checks a form
 * rebuilt with JBPatch.bspatch against it with getChecksum(byte[]).
 */
package ie.wombat.jbdiff;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class JBUtil {

	public static long getChecksum(File file) throws IOException {
		return getChecksum(Files.readAllBytes(file.toPath()));
	}

	public static long getChecksum(byte[] bytes) {
		CRC32 crc = new CRC32();
		crc.update(bytes, 0, bytes.length);
		return crc.getValue();
	}
}
