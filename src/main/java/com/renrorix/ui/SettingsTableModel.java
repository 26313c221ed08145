package com.renrorix.ui;

import javax.swing.table.AbstractTableModel;

class SettingsTableModel extends AbstractTableModel {
	final JobSelectionDialog owner;

	private static final long serialVersionUID = 1L;

	private String[] columnNames;
	public Object[][] rows;

	public static final int COL_CHECKBOX = 0;

	SettingsTableModel(final JobSelectionDialog jobSelectionDialog) {
		super();
		this.owner=jobSelectionDialog;
		{
			this.columnNames = new String[] { STRINGS[10], STRINGS[12], STRINGS[6], STRINGS[8],STRINGS[18], STRINGS[4],
					STRINGS[22] };
			this.rows = new Object[][] { //
					new Object[] { new Boolean(false), STRINGS[17], STRINGS[2], STRINGS[20], "", new Integer(5) }, //
					new Object[] { new Boolean(true), STRINGS[14], STRINGS[7], STRINGS[11], "", new Integer(3) }, //
					new Object[] { new Boolean(false),STRINGS[0], STRINGS[3], STRINGS[15], "", new Integer(2) }, //
					new Object[] { new Boolean(true), STRINGS[19], STRINGS[16], STRINGS[1], "", new Integer(20) }, //
					new Object[] { new Boolean(false), STRINGS[5], STRINGS[9], STRINGS[13], "", new Integer(10) }, //
					new Object[] { new Boolean(false), STRINGS[5], STRINGS[9], STRINGS[13], "", new Integer(10) }, //
			};

		}
	}

	public int getColumnCount() {
		return this.columnNames.length;
	}

	public int getRowCount() {
		return this.rows.length;
	}

	public String getColumnName(final int col) {
		return this.columnNames[col];
	}

	public Object getValueAt(final int row, final int col) {
		return this.rows[row][col];
	}

	/*
	 * JTable uses this method to determine the default renderer/ editor for each
	 * cell. If we didn't implement this method, then the first column would contain
	 * text ("true"/"false"), rather than a check box.
	 */
	public Class getColumnClass(final int c) {
		return getValueAt(0, c).getClass();
	}

	public boolean isCellEditable(final int row, final int col) {
		// Note that the data/cell address is constant,
		// no matter where the cell appears onscreen.
		if (col != COL_CHECKBOX) {
			return false;
		}

		// rows of this type keep their check box fixed
		if (this.rows[row][3].equals(STRINGS[21])) {
			return false;
		} else {
			return true;
		}
	}

	public void setValueAt(final Object value, final int row, final int col) {
		this.rows[row][col] = value;
		fireTableCellUpdated(row, col);
	}

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[23];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		outer: while (true) {
			int key = 75;
			pos++;
			String chunk = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + chunkLength, encoded.length()));
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int chunkKey = key;
				int index = 0;
				while (true) {
					if (charCount <= index) {
						String value = new String(chars).intern();
						switch (phase) {
						case 0:
							decoded[count++] = value;
							if ((pos += chunkLength) < encodedLength) {
								chunkLength = encoded.charAt(pos);
								break;
							}
							STRINGS = decoded;
							break outer;
						default:
							decoded[count++] = value;
							if ((pos += chunkLength) < encodedLength) {
								chunkLength = encoded.charAt(pos);
								continue outer;
							}
							encoded = "";
							encodedLength = "".length();
							chunkLength = '\u0002';
							pos = -1;
							break;
						}
						key = 12;
						pos++;
						chunk = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + chunkLength, encoded.length()));
						phase = 0;
						break;
					}
					int mask;
					switch (index % 7) {
					case 0:
						mask = 74;
						break;
					case 1:
						mask = 227;
						break;
					case 2:
						mask = 234;
						break;
					case 3:
						mask = 165;
						break;
					case 4:
						mask = 158;
						break;
					case 5:
						mask = 107;
						break;
					default:
						mask = 245;
						break;
					}
					chars[index] = (char) (chars[index] ^ (chunkKey ^ mask));
					index++;
				}
			}
		}
	}

}
