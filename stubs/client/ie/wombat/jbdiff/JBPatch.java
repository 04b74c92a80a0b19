/*
 * Stand-in for the patch side of ie.wombat.jbdiff (no registry serves it in the form the code needs): applies a
 * patch made by JBDiff.bsdiff, whose top describes the format. The client only makes patches; the server
 * stand-in calls bspatch to rebuild a completed form from its blank template.
 */
package ie.wombat.jbdiff;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

public class JBPatch {

	/** The new file that the patch makes from oldBytes; IOException when the patch is not one of ours or does not fit. */
	public static byte[] bspatch(byte[] oldBytes, byte[] patch) throws IOException {
		DataInputStream header = new DataInputStream(new ByteArrayInputStream(patch));
		byte[] magic = new byte[JBDiff.MAGIC.length];
		header.readFully(magic);
		if (!Arrays.equals(magic, JBDiff.MAGIC) || header.readUnsignedByte() != JBDiff.VERSION) {
			throw new IOException("not a JBDiff patch");
		}
		long newLength = header.readLong();
		if (newLength < 0 || newLength > Integer.MAX_VALUE) {
			throw new IOException("bad patch length " + newLength);
		}
		byte[] newBytes = new byte[(int) newLength];
		DataInputStream in = new DataInputStream(new InflaterInputStream(header));
		int at = 0;
		for (int op = in.readUnsignedByte(); op != JBDiff.END; op = in.readUnsignedByte()) {
			int offset = op == JBDiff.COPY ? in.readInt() : 0;
			int length = in.readInt();
			if (length < 0 || length > newBytes.length - at) {
				throw new IOException("patch overruns the new file");
			}
			if (op == JBDiff.COPY) {
				if (offset < 0 || offset > oldBytes.length - length) {
					throw new IOException("patch copies beyond the old file");
				}
				System.arraycopy(oldBytes, offset, newBytes, at, length);
			} else if (op == JBDiff.INSERT) {
				in.readFully(newBytes, at, length);
			} else {
				throw new IOException("bad patch record " + op);
			}
			at += length;
		}
		if (at != newBytes.length) {
			throw new IOException("patch is short of the new file");
		}
		return newBytes;
	}
}
