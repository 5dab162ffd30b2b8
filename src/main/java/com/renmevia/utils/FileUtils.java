/*
 * Static helpers for local files, addressed by path string or File: deleting, checking existence,
 * renaming into a directory that may not exist yet, reading a whole file as text, and writing a
 * byte array in place of any existing file. The String overloads wrap the name in a File and
 * delegate to the File versions. Read and write failures come back as null or false rather than as
 * exceptions.
 */
package com.renmevia.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public final class FileUtils {
	public static void deleteFile(String fileName) {
		new File(fileName).delete();
	}

	public static String extractFileNameFromFullName(String filePath) {
		String filename = filePath;
		// Only '/' counts as a separator, and a name with no slash is returned whole; e.g.
		// "a/b/c.txt" gives "c.txt" and "dir/" gives an empty string.
		if (filePath.indexOf('/') >= 0) {
			filename = filePath.substring(filePath.lastIndexOf(
					"/") + 1);
		}
		return filename;
	}

	public static boolean fileExists(String fileName) {
		boolean status;

		// A null name reports false instead of throwing, and a relative name is resolved against
		// the current working directory.
		if (fileName != null) {
			File file = new File(fileName);

			status = file.getAbsoluteFile().exists();
		} else {
			status = false;
		}

		return status;
	}

	public static boolean fileRename(String oldname, String newname) {
		File oldfile = new File(oldname);
		File newfile = new File(newname);
		// 确保newfile的父目录存在
		File parent = newfile.getParentFile();
		// getParentFile returns null for a bare file name, which is renamed within the current
		// directory.
		if (parent != null && parent.exists() != true) {
			parent.mkdirs();
		}
		return oldfile.renameTo(newfile);
	}

	public static String readFileToString(File file) {
		String result = null;
		BufferedReader reader = null;
		try {
			// Any failure to open or read the file leaves the result null, while an empty file
			// gives an empty string.
			reader = new BufferedReader(new FileReader(file));
			StringBuffer buffer = new StringBuffer();
			// Read as characters, so the line separators stay in the returned text.
			char[] chars = new char[1024];
			int count;
			while ((count = reader.read(chars)) != -1) {
				// Only the first count chars are appended, because the tail of the buffer can
				// still hold chars from an earlier, longer read.
				buffer.append(chars, 0, count);
			}
			result = buffer.toString();
		} catch (final Exception e) {

		} finally {

			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String readFileToString(String fileName) {
		File file = new File(fileName);
		return readFileToString(file);
	}

	public static boolean saveFile(byte data[], File file) {
		boolean status = true;
		// 如果文件已存在，则先删除
		if (file.exists()) {
			file.delete();
		}

		try {

			// A bare file name has no parent; otherwise any missing directories are created before
			// the file itself.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
			FileOutputStream op = new FileOutputStream(file);
			// If write throws, the stream is still closed and the method returns false.
			try {
				op.write(data);
			} finally {
				if (op != null) {

					try {
						op.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from creating, opening or writing makes the result false, while a
			// failing close only prints its trace.
			status = false;
		}

		return status;
	}

	public static boolean saveFile(byte data[], String fileName) {
		File file = new File(fileName);
		return saveFile(data, file);
	}
}
