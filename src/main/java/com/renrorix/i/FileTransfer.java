/*
 * Pairs a file count, kept as text, with a list of File_List entries, and carries a class-wide int
 * state with static accessors. The count is never derived from the list size or checked against
 * it. checkCode returns 55 while the state is zero and 0 for any other value; for example, it
 * returns 0 after setInitState(46).
 */
package com.renrorix.i;

import java.util.List;

public class FileTransfer {

	private String file_count;
	private List<File_List> file_list;

	public void setFileCount(String fileCount) {
		this.file_count = fileCount;
	}

	public String getFileCount() {
		return this.file_count;
	}

	public void setFileList(List<File_List> fileList) {
		this.file_list = fileList;
	}

	public List<File_List> getFileList() {
		return this.file_list;
	}

    private static int initState;

    // Only replaces a state that is already non-zero
    static {
        if (FileTransfer.getInitState() != 0) {
            FileTransfer.setInitState(46);
        }
    }

    public static void setInitState(int i) {
        initState = i;
    }

    public static int getInitState() {
        return initState;
    }
    
	public static int checkCode() {
		if (FileTransfer.getInitState() == 0) {
			return 55;
		} else {
			return 0;
		}
	}
}
