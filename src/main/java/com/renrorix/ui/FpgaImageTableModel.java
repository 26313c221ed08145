package com.renrorix.ui;

import com.renrorix.i.FpgaImage;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FpgaImageTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 5770273584575079295L;

	private List<FpgaImage> images;
	private String[] columnNames;

	/*
	 * Define the position of each column in the table
	 */
	private static final int COL_NO = 0;
	private static final int COL_NAME = 1;
	private static final int COL_ID = 2;
	private static final int COL_GLOBAL_ID = 3;
	private static final int COL_STATE = 4;
	private static final int COL_CREATE_TIME = 5;

	public FpgaImageTableModel() {
		super();
	}

	public FpgaImageTableModel(final List<FpgaImage> images, final String[] columnNames) {
		super();
		this.images = images;
		this.columnNames = columnNames;
	}

	public String getColumnName(final int col) {
		return this.columnNames[col];
	}

	public int getColumnCount() {
		return this.columnNames.length;
	}

	public int getRowCount() {
		return this.images.size();
	}

	public Object getValueAt(final int row, final int col) {
		Object value = null;
		final FpgaImage f = this.images.get(row);
		final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(STRINGS[2]);

		switch (col) {
		case COL_NO:
			value = f.getNo();
			break;

		case COL_NAME:
			String s = f.getName();
			if (s.contains(" ")) //$NON-NLS-1$
			{
				s = s.substring(s.indexOf(" ") + 1); //$NON-NLS-1$
			}
			value = s + STRINGS[1];
			break;

		case COL_ID:
			value = f.getFpgaImageId();
			break;

		case COL_GLOBAL_ID:
			value = f.getFpgaImageGlobalId();
			break;

		case COL_STATE:
			value = f.getState();
			break;

		case COL_CREATE_TIME:
			value = formatter.format(
					//
					LocalDateTime.ofInstant(Instant.ofEpochMilli(f.getCreateTime().getTime()),
							ZoneId.systemDefault())//
							.atZone(ZoneId.of(STRINGS[0]))
							.withZoneSameInstant(ZoneOffset.systemDefault())//
			);
			break;

		default:
			value = null; // unknown column
			break;
		}
		return value;
	}

	/*
	 * Only the serial number column can be changed.
	 */
	public void setValueAt(final Object value, final int row, final int col) {
		final FpgaImage img = this.images.get(row);

		if (col == COL_NO) {
			img.setNo((Integer) value);
		}
	}

	private static final String[] STRINGS;

	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		outer: while (true) {
			pos++;
			char[] chars = encoded.substring(Math.min(pos, encoded.length()), Math.min(pos + chunkLength, encoded.length())).toCharArray();
			int charCount = chars.length;
			int key = 76;
			int index = 0;
			while (true) {
				if (charCount <= index) {
					String value = new String(chars).intern();
					decoded[count++] = value;
					if ((pos += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					STRINGS = decoded;
					break outer;
				}
				int mask;
				switch (index % 7) {
				case 0:
					mask = 162;
					break;
				case 1:
					mask = 85;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 231;
					break;
				case 4:
					mask = 227;
					break;
				case 5:
					mask = 17;
					break;
				default:
					mask = 184;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
		}
	}
}
