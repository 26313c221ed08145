/*
 * Wraps file and network chores: writing, deleting and listing files, building a FileTransfer of
 * file names and MD5 sums through Environment, probing a TCP port, and re-serializing a JSON file
 * as FileTransfer. Log message templates come from the messages array built once at class load;
 * logger is a static field assigned in the constructor. Two Environment flags shape the listing:
 * scanFlag controls how listFiles walks the directory and loopFlag how many listed files
 * buildFileTransfer records. Errors are caught and logged, and each method returns false, null, an
 * empty list or an empty count instead of throwing.
 */
package com.renrorix.io;

import com.google.gson.Gson;
import com.renrorix.i.FileTransfer;
import com.renrorix.i.File_List;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileManager {

	private static Logger logger;
	private static final String[] messages;

	static {
		// decoded has two slots, so the key must split into at most two segments or the store
		// below throws.
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int[] initialStates = new int[4];
		int count = 0;
		setStates(initialStates);
		String szKey = "";
		int keyLength = "".length();
		char chunkLength = '\u001e';
		int pos = -1;
		// The key is read as segments: the first has the initial length, and the character right
		// after each segment gives the next one's length; each segment is XORed position by
		// position and stored in order.
		while (true) {
			pos++;
			char[] szKeyArray = szKey.substring(Math.min(pos, szKey.length()), Math.min(pos + chunkLength, szKey.length())).toCharArray();
			for (int e = 0; e < szKeyArray.length; e++) {
				int j = 30;
				char k = szKeyArray[e];

				switch (e % 7) {
				case 0:
					k ^= (j ^ 0x54);
					break;
				case 1:
					k ^= (j ^ 0x28);
					break;
				case 2:
					k ^= (j ^ 0x6E);
					break;
				case 3:
					k ^= (j ^ 0x8E);
					break;
				case 4:
					k ^= (j ^ 0x1D);
					break;
				case 5:
					k ^= (j ^ 0x39);
					break;
				default:
					k ^= (j ^ 213);
				}
				szKeyArray[e] = (char) k;
			}

			decoded[count++] = new String(szKeyArray).intern();
			if ((pos += chunkLength) < keyLength) {
				chunkLength = szKey.charAt(pos);
				continue;
			}
			messages = decoded;
			break;
		}
	}

	private static int[] states;

	public static void setStates(int[] states) {
		FileManager.states = states;
	}

	public static int[] getStates() {
		return states;
	}

	/**
	 * logger is static, so each new instance reassigns the one logger shared by all instances.
	 */
	public FileManager() {
		logger = LoggerFactory.getLogger(getClass());
	}

	/**
	 * Returns true only when the content was written; FileWriter without append replaces existing
	 * content, and failures such as a missing parent directory print a stack trace and give false.
	 */
	public boolean writeFile(String path, String Content) {
		boolean result = false;
		try {

			File file = new File(path);

			try {

				if (!file.exists()) {

					file.createNewFile();
				}

			} catch (Exception e) {

				throw e;
			}

			try (BufferedWriter bufferWritter = new BufferedWriter(new FileWriter(file.getAbsoluteFile()))) {
				bufferWritter.write(Content);
			}

			logger.info(messages[0], Content, path);
			result = true;

		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;

	}

	/**
	 * File.delete signals failure by returning false, as for a missing file or a non-empty
	 * directory, so those cases return false without logging.
	 */
	public boolean deleteFile(String path) {
		boolean result = false;
		try {
			File file = new File(path);
			if (file.delete()) {
				result = true;
			}
		} catch (Exception e) {
			logger.error(messages[1], e.getMessage(), e);
		}
		return result;

	}

	/**
	 * With loopFlag nonzero only the first file enters fileList while fileCount still reports the
	 * full size: three files give one entry and a count of "3". An empty listing or any failure
	 * sets fileCount to an empty string and leaves fileList unset.
	 */
	public FileTransfer buildFileTransfer(String dirPath, boolean fPath, boolean skipHidden) {

		FileTransfer ft = new FileTransfer();
		int loopFlag = Environment.loopFlag();
		File_List fileList;
		List<File_List> lstFileList = null;
		List<String> lstFiles = null;
		int i = 0;
		
		try {
			lstFiles = listFiles(dirPath, fPath, skipHidden);
			if ((lstFiles != null) && (lstFiles.size() > 0)) {
				lstFileList = new ArrayList<File_List>();
				for (i = 0; i < lstFiles.size(); i++) {
					fileList = new File_List();
					fileList.setName(Environment.getFileName(lstFiles.get(i))); 
					fileList.setSourceMd5(Environment.getMd5(lstFiles.get(i)));

					lstFileList.add(fileList);

					if (loopFlag != 0) {
						break;
					}

				}

				ft.setFileCount(String.valueOf(lstFiles.size()));
				ft.setFileList(lstFileList);

			} else {

				ft.setFileCount("");

			}
		} catch (Exception e) {
			logger.error(messages[1], e.getMessage(), e);
			ft.setFileCount("");
		}

		return ft;

	}

	public List<String> listFiles(String directoryName, boolean fPath, boolean skipHidden) {

		List<String> resultList = new ArrayList<String>();
		int LoopEscape = Environment.scanFlag();
		File directory = null;

		try {

			// get all the files from a directory
			directory = new File(directoryName);

			// listFiles returns null when the path is not a readable directory, so fList.length
			// throws and the outer catch logs it, returning the empty list.
			File[] fList = directory.listFiles();

			try {

				for (int i = 0; i < fList.length; i++) {

					try {

						if (fList[i].isFile()) {

							// a nonzero flag ends the handling of a file after its first entry
							boolean done = false;

							// With scanFlag nonzero each file adds one entry: its absolute path
							// when fPath is set, else its name; hidden files appear only when
							// skipHidden is false.
							if (!skipHidden) {

								if (fPath) {

									resultList.add(fList[i].getAbsolutePath());
									done = LoopEscape != 0;
								}

								if (!done) {

									resultList.add(fList[i].getName());
									done = LoopEscape != 0;
								}
							}

							if (!done && !fList[i].isHidden()) {

								if (fPath) {

									resultList.add(fList[i].getAbsolutePath());
									done = LoopEscape != 0;
								}

								if (!done) {

									resultList.add(fList[i].getName());
								}
							}
						}

					} catch (Exception e) {

						throw e;
					}

					// A zero scanFlag ends the scan after the first directory entry, whether or
					// not that entry was a file.
					if (LoopEscape == 0) {

						break;

					}

				}
			} catch (Exception e) {

				throw e;
			}

		} catch (Exception e) {
			logger.error(messages[1], e.getMessage(), e);

		}

		return resultList;
	}

	/**
	 * Returns true once a TCP connection opens and its input stream is obtained; a refused
	 * connection returns false without logging, while other failures such as an unknown host are
	 * logged and give false.
	 */
	public boolean canConnect(String host, int port) {
		
		boolean RES1 = false;

		Socket clientSocket = null;
		DataInputStream in = null;

		try {

			try {

				clientSocket = new Socket(host, port);
				InputStream inToServer = clientSocket.getInputStream();
				in = new DataInputStream(inToServer);

				if (in != null) {

					RES1 = true;
				}

			} catch (ConnectException e) {

				return RES1;

			} catch (Exception e) {

				logger.error(messages[1], e.getMessage(), e);
			}

		} finally {

			// Close failures are logged but never change the result already decided.
			try {

				try {

					if (in != null) {

						in.close();
					}

				} catch (Exception e) {

					throw e;

				}

				try {
					if (clientSocket != null) {

						clientSocket.close();

					}

				} catch (Exception e) {
					throw e;
				}

			} catch (Exception e) {

				logger.error(messages[1], e.getMessage(), e);
			}

		}

		return RES1;

	}

	/**
	 * Parses the file as FileTransfer and serializes it again with Gson, so the returned JSON
	 * keeps only fields FileTransfer declares; returns null if the file cannot be opened, parsing
	 * fails or the parse yields null.
	 */
	public String readTransferJson(String dirPath) {

		String RES1 = null;

		FileTransfer fileTransfer = null;

		Gson gson = new Gson();

		BufferedReader reader = null;

		try {

			reader = new BufferedReader(new FileReader(dirPath));

			try {

				fileTransfer = gson.fromJson(reader,FileTransfer.class);
				
				if (fileTransfer != null) {

					RES1 = gson.toJson(fileTransfer);
				}

			} catch (Exception e) {

				logger.error(messages[1], e.getMessage(), e);

			}

		} catch (Exception e) {

			logger.error(messages[1], e.getMessage(), e);

		} finally {

			try {

				if (reader != null) {

					reader.close();

				}

			} catch (Exception e) {

				logger.error(messages[1], e.getMessage(), e);

			}
		}

		return RES1;
	}

}
