/*
 * Both methods resolve the file through getFile on every call, so the id is read from wherever it
 * would be written now; if external storage stops or starts being writable between calls, they use
 * different directories.
 */
package com.luy.event.util;

import android.os.Environment;

import com.ralvinex.utils.BaseAnchorImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the device id in a file outside the preferences: in the external storage directory when
 * it is writable, else in the app's files directory.
 */
public class DidFileUtils {
	private static final String FILE_NAME = ".xy_did";

	private static File getFile() {
		File dir = Environment.getExternalStorageDirectory();
		// The fallback needs sAppContext, which BaseAnchorImpl's constructor sets, so that must
		// have run first.
		if (dir == null || !dir.canWrite()) {
			dir = BaseAnchorImpl.sAppContext.getFilesDir();
		}
		return new File(dir, FILE_NAME);
	}

	/** Returns the stored id, or null when there is none. */
	public static String readDidFromFile() {
		File file = getFile();
		if (!file.isFile()) {
			return null;
		}
		// Only the first line counts; an empty file gives null, as does a read error.
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
			return reader.readLine();
		} catch (IOException e) {
			return null;
		}
	}

	public static void saveDidToFile(String did) {
		try (FileWriter writer = new FileWriter(getFile())) {
			writer.write(did);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
