package za.co.sybenix.recurring.nurse.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the backup files whose name starts with a date (yyyyMMdd) from startDate to endDate,
 * both given as yyyyMMdd and both included.
 */
public class FileFilterDateIntervalUtils implements FileFilter {

	private String startDate;
	private String endDate;

	public FileFilterDateIntervalUtils(String startDate, String endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public boolean accept(File file) {
		String name = file.getName();
		if (!file.isFile() || name.length() < 8) {
			return false;
		}
		String date = name.substring(0, 8);
		return date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0;
	}
}
