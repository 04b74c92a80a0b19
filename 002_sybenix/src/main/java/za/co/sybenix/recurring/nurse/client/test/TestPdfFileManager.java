/*
 * Static helpers that exercise PdfFileManager by zipping a fixed local PDF and by reading the same
 * file into a byte array.
 */
package za.co.sybenix.recurring.nurse.client.test;

import za.co.sybenix.recurring.nurse.client.tools.PdfFileManager;

public class TestPdfFileManager {
	public static void main(String[] args) {
	}

	
	private static void testOpenPdf() {

	}

	private static void testZipPdf() {
		// Backslashes are doubled because they are escape characters in Java string literals.
		PdfFileManager.zipFile("c:\\temp\\MOMUW003A Patologie Fastlane.pdf");
	}

	private static void testByteArraypdf() {
		byte[] bytes = PdfFileManager.getByteArrayForFile("","c:\\temp\\MOMUW003A Patologie Fastlane.pdf","A");
		for(int i=0; i<bytes.length; i++) {
			if(i==150) break;
		}
	}

}
