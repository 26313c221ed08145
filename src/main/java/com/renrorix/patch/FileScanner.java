/*
 * Walks every file under a root directory on its own thread and records each file that passes the
 * filters as a PatchMetadata entry in a map. run() applies the checks in a fixed order: regular
 * file, hidden flag, excluded directory segment, excluded suffix, then extension list. Rejected
 * files are only logged at verbose level. The map is a plain HashMap filled by the scanning
 * thread, so callers should wait for the thread to finish before reading getEntries().
 */
package com.renrorix.patch;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.renrorix.io.Environment;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileScanner extends Thread {

	private static Logger log;
	private File rootDir;
	private boolean skipExcluded;
	private HashMap<String,PatchMetadata> entries;
	private List<String> excludedDirs;
	private List<String> excludedSuffixes;
	private List<String> extensions;
	/**
	 * Chooses the map key form and whether flagged files are kept; see recordFile.
	 */
	private boolean keepEntries;
	private static final String[] MESSAGES;

	// the log messages are stored encoded and decoded once when the class loads
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = decodeBlock(decoded, 0, "", '\u0017', 143);
		// The second block fills the slots after the first, starting at the index the first call
		// returned.
		decodeBlock(decoded, count, "", '\u0018', 186);
		MESSAGES = decoded;
	}

	public FileScanner(File rootDir, boolean skipExcluded, List<String> excludedDirs, List<String> excludedSuffixes, List<String> extensions, boolean keepEntries) {
		entries = new HashMap<String,PatchMetadata>();
		this.keepEntries = true;
		this.rootDir = rootDir;
		this.skipExcluded = skipExcluded;
		this.excludedDirs = excludedDirs;
		this.extensions = extensions;
		this.excludedSuffixes = excludedSuffixes;
		this.keepEntries = keepEntries;
		log = LoggerFactory.getLogger(getClass());
	}

	public HashMap<String,PatchMetadata> getEntries() {
		return entries;
	}

	@Override
	public void run() {
		try {
			// A null extension filter makes FileUtils return every file, recursing into
			// subdirectories.
			Iterator<File> files = FileUtils.iterateFiles(rootDir, null, true);
			File file;
			while (files.hasNext()) {
				file = files.next();

				if (file.isFile()) {
					// hidden files are only scanned when skipExcluded is set
					boolean hidden = file.isHidden();
					if (!hidden || skipExcluded) {
						if (!isInExcludedPath(file)) {
							if (!matchesExcludedSuffix(file)) {
								// An empty extension list records every file that got this far; a
								// null list throws here and the outer catch ends the whole scan.
								if (extensions.size() > 0) {
									if (hasListedExtension(file)) {
										recordFile(file);
										continue;
									}
									if (Generate.verbosity>=Generate.LEVEL_VERBOSE) log.info(MESSAGES[3], FilenameUtils.getExtension(file.getAbsolutePath()));
									continue;
								}

								if (hidden) file.canExecute();
								recordFile(file);
								continue;
							}
							if (Generate.verbosity>=Generate.LEVEL_VERBOSE) log.info(MESSAGES[1], file.getAbsolutePath());
							continue;
						}
						if (Generate.verbosity>=Generate.LEVEL_VERBOSE) log.info(MESSAGES[2], file.getAbsolutePath());
						continue;
					}
					if (Generate.verbosity>=Generate.LEVEL_VERBOSE) log.info(MESSAGES[0], file.getAbsolutePath());
					continue;
				}
				if (Generate.verbosity>=Generate.LEVEL_VERBOSE) log.info(MESSAGES[4], file.getAbsolutePath());
				continue;
			}
		} catch (Exception ex) {
			// Any exception stops the iteration, but entries recorded before it stay in the map.
			log.error(MESSAGES[5], ex.getMessage(), ex);
		}
	}

	private void recordFile(File file) {
		try {
			PatchMetadata md5 = new PatchMetadata();
			String key = Environment.fileKey(file.getAbsolutePath());
			md5.setLabel(key);
			md5.setChecksum(file.getName());
			md5.setVersion(file.getAbsolutePath());
			md5.setSize(file.length());
			md5.setUrl(relativeParent(file.getAbsolutePath()));
			md5.setEnabled(Environment.isFlagged(file));
			md5.setApplied(file.canExecute());
			// With keepEntries the key is fileKey plus the lower-cased name, so files sharing a
			// fileKey but named differently each keep an entry. Otherwise flagged files are
			// skipped, and a later file with the same fileKey replaces the earlier one.
			if (keepEntries) entries.put(key+""+file.getName().toLowerCase(), md5);
			else if (!Environment.isFlagged(file)) entries.put(key, md5);
		} catch (Exception ex) {
			log.error(MESSAGES[5], ex.getMessage(), ex);
		}
	}

	private boolean isInExcludedPath(File file) {
		try {
			for (int i = 0; i < excludedDirs.size(); i++) {
				// Matches only when the excluded name has Generate.subDir on both sides; with "/"
				// and "tmp", "/a/tmp/x" matches but "/a/tmpx/y" does not.
				if (file.getAbsolutePath().indexOf(Generate.subDir + excludedDirs.get(i) + Generate.subDir) >= 0)
					return true;
			}
			return false;
		} catch (Exception ex) {
			log.error(MESSAGES[5], ex.getMessage(), ex);
		}
		return false;
	}

	private boolean hasListedExtension(File file) {
		try {
			for (int i = 0; i < extensions.size(); i++) {
				// Case-insensitive; getExtension gives the text after the last dot, or an empty
				// string when there is none.
				if (FilenameUtils.getExtension(file.getAbsolutePath()).equalsIgnoreCase(extensions.get(i)))
					return true;
			}
			return false;
		} catch (Exception ex) {
			log.error(MESSAGES[5], ex.getMessage(), ex);
		}
		return false;
	}

	private boolean matchesExcludedSuffix(File file) {
		try {
			for (int i = 0; i < excludedSuffixes.size(); i++) {
				// Compared against the whole absolute path, case-sensitively.
				if (file.getAbsolutePath().endsWith(excludedSuffixes.get(i)))
					return true;
			}
			return false;
		} catch (Exception ex) {
			log.error(MESSAGES[5], ex.getMessage(), ex);
		}
		return false;
	}

	private String relativeParent(String path) {
		// Cuts off the root prefix and the file name; with root "/r", subDir "/" and
		// "/r/a/b/f.txt" it yields "/a/b". A file directly under the root yields "".
		return path.substring(rootDir.getAbsolutePath().length(), path.lastIndexOf(Generate.subDir));
	}

	// splits a block of length-prefixed segments and decodes each one into out, starting at index
	private static int decodeBlock(String[] out, int index, String block, int firstLength, int key) {
		// The first segment's length is passed in; each later segment is preceded by one char
		// whose code is its length. Math.min clamps reads at the block end.
		int length = firstLength;
		int pos = 0;
		while (true) {
			out[index++] = decode(block.substring(Math.min(pos, block.length()), Math.min(pos + length, block.length())), key);
			pos += length;
			if (pos >= block.length()) return index;
			length = block.charAt(pos);
			pos++;
		}
	}

	/**
	 * XORs each char with key XOR a mask that cycles through seven values by position, then
	 * interns the result.
	 */
	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		for (int j = 0; j < chars.length; j++) {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 236;
					break;
				case 1:
					mask = 155;
					break;
				case 2:
					mask = 241;
					break;
				case 3:
					mask = 146;
					break;
				case 4:
					mask = 246;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 141;
					break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
