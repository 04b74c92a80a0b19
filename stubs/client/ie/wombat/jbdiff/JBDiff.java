/*
 * Stand-in for ie.wombat.jbdiff.JBDiff, a binary diff library no registry serves in the form the code calls.
 * Written from its callers (PdfFileManager: the patch from a blank PDF template to the completed form, sent to
 * the server, which rebuilds the completed form with JBPatch.bspatch and checks it with JBUtil.getChecksum).
 * Its own format, not bsdiff's:
 *
 * Patch format (integers big-endian, as java.io.DataOutputStream writes them):
 *   "TNDF"            4 bytes, magic
 *   1                 1 byte, format version
 *   newLength         8 bytes (long), length of the new file
 *   then a java.util.zip deflate (zlib) stream of records, ending with 'E':
 *     'C' offset length    (byte, int, int)  copy length bytes of the old file from offset
 *     'I' length bytes     (byte, int, ...)  insert these bytes
 *     'E'                  (byte)            end
 * Applying the records in order to the old file gives the new file.
 *
 * The diff finds runs shared with the old file by hashing the old file in fixed blocks and rolling the same
 * hash over every position of the new file; each hit is checked byte by byte and grown both ways.
 */
package ie.wombat.jbdiff;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

public class JBDiff {

	static final byte[] MAGIC = { 'T', 'N', 'D', 'F' };
	static final int VERSION = 1;
	static final int COPY = 'C', INSERT = 'I', END = 'E';

	private static final int BLOCK = 16;
	private static final long BASE = 0x100000001B3L;

	/** The patch that turns oldFile into newFile. */
	public static byte[] bsdiff(File oldFile, File newFile) throws IOException {
		byte[] oldBytes = Files.readAllBytes(oldFile.toPath());
		byte[] newBytes = Files.readAllBytes(newFile.toPath());

		ByteArrayOutputStream patch = new ByteArrayOutputStream();
		DataOutputStream header = new DataOutputStream(patch);
		header.write(MAGIC);
		header.writeByte(VERSION);
		header.writeLong(newBytes.length);
		header.flush();
		DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(patch));

		Map<Long, Integer> blocks = new HashMap<Long, Integer>();
		for (int p = 0; p + BLOCK <= oldBytes.length; p += BLOCK) {
			blocks.putIfAbsent(hash(oldBytes, p), p);
		}
		long top = 1; // BASE^(BLOCK-1), to roll the first byte out
		for (int k = 1; k < BLOCK; k++) {
			top *= BASE;
		}

		int literal = 0; // start of the bytes not yet written
		int i = 0;
		long h = newBytes.length >= BLOCK ? hash(newBytes, 0) : 0;
		while (i + BLOCK <= newBytes.length) {
			Integer p = blocks.get(h);
			if (p != null && same(oldBytes, p, newBytes, i, BLOCK)) {
				int start = i, from = p;
				while (start > literal && from > 0 && oldBytes[from - 1] == newBytes[start - 1]) {
					start--;
					from--;
				}
				int end = i + BLOCK, oldEnd = p + BLOCK;
				while (end < newBytes.length && oldEnd < oldBytes.length && newBytes[end] == oldBytes[oldEnd]) {
					end++;
					oldEnd++;
				}
				insert(out, newBytes, literal, start);
				out.writeByte(COPY);
				out.writeInt(from);
				out.writeInt(end - start);
				i = literal = end;
				if (i + BLOCK <= newBytes.length) {
					h = hash(newBytes, i);
				}
				continue;
			}
			if (i + BLOCK < newBytes.length) {
				h = (h - newBytes[i] * top) * BASE + newBytes[i + BLOCK];
			}
			i++;
		}
		insert(out, newBytes, literal, newBytes.length);
		out.writeByte(END);
		out.close();
		return patch.toByteArray();
	}

	private static void insert(DataOutputStream out, byte[] bytes, int from, int to) throws IOException {
		if (to > from) {
			out.writeByte(INSERT);
			out.writeInt(to - from);
			out.write(bytes, from, to - from);
		}
	}

	private static long hash(byte[] bytes, int at) {
		long h = 0;
		for (int k = 0; k < BLOCK; k++) {
			h = h * BASE + bytes[at + k];
		}
		return h;
	}

	private static boolean same(byte[] a, int at, byte[] b, int bt, int length) {
		for (int k = 0; k < length; k++) {
			if (a[at + k] != b[bt + k]) {
				return false;
			}
		}
		return true;
	}
}
