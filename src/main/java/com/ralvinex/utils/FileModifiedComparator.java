/*
 * Orders account file names, resolved under the account directory, by last-modified time with the
 * newest first.
 */
package com.ralvinex.utils;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {
	final AccountLoader loader;

	FileModifiedComparator(AccountLoader loader) {
		this.loader = loader;
	}

	// 按最后修改时间倒序排列
	@Override
	public int compare(Object name1, Object name2) {
		File file1 = new File(AccountFileUtils.getPath(), name1.toString());
		File file2 = new File(AccountFileUtils.getPath(), name2.toString());
		// A newer file1 gives a positive diff and sorts before file2; files that do not exist
		// report 0 and sort after dated ones.
		final long diff = file1.lastModified() - file2.lastModified();
		if (diff > 0) {
			return -1;
		} else if (diff < 0) {
			return 1;
		} else {
			return 0;
		}
	}
}
