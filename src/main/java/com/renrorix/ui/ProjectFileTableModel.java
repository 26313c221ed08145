/*
 * Table model over a list of ProjectFileInfo rows, with column headers supplied by the caller.
 * Column indices and widths are public final fields with getters, so views can find a column by
 * its role. getValueAt maps each index to one field of the row: start time is formatted from epoch
 * seconds, and missingValue replaces absent server or run times. Only the toCancel cell can be
 * edited, and setValueAt writes the edit back into the row's object. The no-argument constructor
 * leaves files and columnNames null, so getRowCount and getColumnCount throw NullPointerException
 * on such an instance.
 */
package com.renrorix.ui;

import com.renrorix.i.ProjectFileInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang3.StringUtils;

public class ProjectFileTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as given, so edits made through setValueAt change the caller's ProjectFileInfo objects.
	 */
	private List<ProjectFileInfo> files;
	/**
	 * Its length sets the column count; entries must line up with the column indices 0 to 8 below.
	 */
	private String[] columnNames;

	/**
	 * Final fields with constant initializers are constant variables, which lets getValueAt use
	 * them as case labels.
	 */
	public final int noColumn = 0;
	public final int revisionColumn = 1;
	public final int statusColumn = 2;
	public final int toCancelColumn = 3;
	public final int projectColumn = 4;
	public final int startTimeColumn = 5;
	public final int serverTimeColumn = 6;
	public final int runTimeColumn = 7;
	public final int ipColumn = 8;
	
	/**
	 * No width field exists for ipColumn.
	 */
	public final int noWidth = 40;
	public final int revisionWidth = 40;
	public final int statusWidth = 150;
	public final int toCancelWidth = 100;
	public final int projectWidth = 300;
	public final int startTimeWidth = 100;
	public final int serverTimeWidth = 100;
	public final int runTimeWidth = 100;
	
	public final int firstColumn = 0;

	/**
	 * Set per instance, after the static block has filled strings.
	 */
	public final String missingValue = strings[5];

	public ProjectFileTableModel() {
		super();
	}

	public ProjectFileTableModel(List<ProjectFileInfo> files, String[] columnNames) {
		this.files = files;
		this.columnNames = columnNames;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getColumnCount() {
		return this.columnNames.length;
	}

	@Override
	public int getRowCount() {
		return this.files.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object returnValue = null;
		ProjectFileInfo fileInfo = this.files.get(row);

		// A new formatter on each call, with pattern strings[1] in the default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(strings[1]);
		dateFormat.setTimeZone(TimeZone.getDefault());

		switch (column) {
		// If the revision is blank, the cell shows only jobId. Otherwise, a blank type, or a type
		// equal to strings[4] ignoring case, gives revision+strings[2]+jobId, and any other type
		// gives the revision alone.
		case revisionColumn:
			if (StringUtils.isNotBlank(fileInfo.getRevision())) {
				if (StringUtils.isNotBlank(fileInfo.getType())) {
					if (fileInfo.getType().equalsIgnoreCase(strings[4])) {
						returnValue = fileInfo.getRevision() + strings[2]
								+ fileInfo.getJobId();
					} else {
						returnValue = fileInfo.getRevision();
					}
				} else {
					returnValue = fileInfo.getRevision() + strings[2] + fileInfo.getJobId();
				}
			} else {
				returnValue = fileInfo.getJobId();
			}
			break;
		case noColumn:
			returnValue = fileInfo.getNo();
			break;
		case statusColumn:
			returnValue = fileInfo.getStatus();
			break;
		case toCancelColumn:
			returnValue = fileInfo.getToCancel();
			break;
		case projectColumn:
			returnValue = fileInfo.getProject();
			break;
		case startTimeColumn:
			// The start time is treated as seconds and multiplied by 1000 for Date, so 1700000000
			// becomes 1700000000000 ms.
			returnValue = dateFormat.format(new Date(
					Long.valueOf(fileInfo.getStartTime()) * 1000L));
			break;
		case serverTimeColumn:
			// A null row, a null time or a blank time all show missingValue; the same holds for
			// run time below.
			if (fileInfo != null) {
				if (fileInfo.getServerTime() != null) {
					if (StringUtils.isNotBlank(fileInfo.getServerTime())) {
						returnValue = fileInfo.getServerTime();
					} else {
						returnValue = missingValue;
					}
				} else {
					returnValue = missingValue;
				}
			} else {
				returnValue = missingValue;
			}
			break;
		case runTimeColumn:
			if (fileInfo != null) {
				if (fileInfo.getRunTime() != null) {
					if (StringUtils.isNotBlank(fileInfo.getRunTime())) {
						returnValue = fileInfo.getRunTime();
					} else {
						returnValue = missingValue;
					}
				} else {
					returnValue = missingValue;
				}
			} else {
				returnValue = missingValue;
			}
			break;
		case ipColumn:
			returnValue = fileInfo.getIp();
			break;
		// An unknown column index returns null.
		default:
			break;
		}

		return returnValue;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Only tested for null: when present, a noColumn update returns right after storing the
		// number.
		String[] args = Startup.getArguments();
		ProjectFileInfo fileInfo = this.files.get(row);
		if (column == noColumn) {
			// The value must be an Integer here, or the cast throws ClassCastException.
			fileInfo.setNo((Integer) value);
			if (args != null) {
				return;
			}
		}
		// toCancel is written only when the edited text is empty; status is then set to strings[0]
		// as well. A null value throws NullPointerException at toString.
		if (column == toCancelColumn && value.toString().isEmpty()) {
			fileInfo.setToCancel(String.valueOf(value));
			fileInfo.setStatus(strings[0]);
			// A full-table refresh, because both the status and toCancel cells of the row change.
			fireTableDataChanged();
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == toCancelColumn) {
			ProjectFileInfo fileInfo = files.get(rowIndex);
			// The row's toCancel must be non-null; the cell is editable only while it contains
			// strings[3].
			if (fileInfo.getToCancel().indexOf(strings[3]) >= 0) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	public int getNoColumn() {
		return noColumn;
	}

	public int getRevisionColumn() {
		return revisionColumn;
	}

	public int getStatusColumn() {
		return statusColumn;
	}

	public int getToCancelColumn() {
		return toCancelColumn;
	}

	public int getProjectColumn() {
		return projectColumn;
	}

	public int getStartTimeColumn() {
		return startTimeColumn;
	}

	public int getNoWidth() {
		return noWidth;
	}

	public int getRevisionWidth() {
		return revisionWidth;
	}

	public int getStatusWidth() {
		return statusWidth;
	}

	public int getToCancelWidth() {
		return toCancelWidth;
	}

	public int getProjectWidth() {
		return projectWidth;
	}

	public int getStartTimeWidth() {
		return startTimeWidth;
	}

	public int getServerTimeColumn() {
		return serverTimeColumn;
	}

	public int getRunTimeColumn() {
		return runTimeColumn;
	}

	public int getServerTimeWidth() {
		return serverTimeWidth;
	}

	public int getRunTimeWidth() {
		return runTimeWidth;
	}

	public int getIpColumn() {
		return ipColumn;
	}

	public int getFirstColumn() {
		return firstColumn;
	}

	private static final String[] strings;

	static {
		// decodes the class's string table
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		int chunkLength = 9;
		int position = -1;
		nextString: while (true) {
			int key = 91;
			position++;
			String chunk = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				for (int index = 0; index < chars.length; index++) {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 129;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 248;
						break;
					case 3:
						mask = 225;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 253;
						break;
					default:
						mask = 94;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
				}
				String value = new String(chars).intern();
				switch (mode) {
				case 0:
					decoded[count++] = value;
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					break nextString;
				default:
					decoded[count++] = value;
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue nextString;
					}
					encoded = "";
					encodedLength = "".length();
					chunkLength = 6;
					position = -1;
					break;
				}
				key = 162;
				position++;
				chunk = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
				mode = 0;
			}
		}
		strings = decoded;
	}

}
