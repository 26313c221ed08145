package com.renrorix.ui;

import com.renrorix.i.ProjectFileInfo;
import com.renrorix.io.Environment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

class FileTable extends JTable {
	private static final long serialVersionUID = 1L;
	final int checkColumn;
	final int infoColumn;
	final List fileInfos;
	final MainFrame owner;
	private static final String marker;
	static {
		// decodes the marker text
		char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 197;
				break;
			case 2:
				key = 102;
				break;
			case 3:
				key = 145;
				break;
			case 4:
				key = 230;
				break;
			case 5:
				key = 133;
				break;
			default:
				key = 49;
				break;
			}
			cs[i] = (char) (cs[i] ^ ('L' ^ key));
		}
		marker = new String(cs).intern();
	}

	FileTable(MainFrame owner, final TableModel tm, final int checkColumn,
			final int infoColumn, final List fileInfos) {
		super(tm);
		this.owner = owner;
		this.checkColumn = checkColumn;
		this.infoColumn = infoColumn;
		this.fileInfos = fileInfos;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return new Dimension(500, 400);
	}

	/*
	 * prepareRenderer computes the desired size for each column of the table
	 */
	@Override
	public Component prepareRenderer(final TableCellRenderer renderer,
			final int rowIndex, final int colIndex) {
		final Component component = super.prepareRenderer(renderer, rowIndex,
				colIndex);

		final int colId = component.getPreferredSize().width;

		final TableColumn tableColumn = this.getColumnModel().getColumn(
				colIndex);
		tableColumn.setPreferredWidth(Math.max(colId
				+ this.getIntercellSpacing().width, tableColumn
				.getPreferredWidth()));
		return component;
	}

	@Override
	public String getToolTipText(final MouseEvent e) {
		String tip = null;
		final Point p = e.getPoint();
		final int row = this.rowAtPoint(p);
		final int col = this.columnAtPoint(p);
		try {
			tip = this.getValueAt(row, col).toString();
		} catch (final RuntimeException e1) {
			// no value under the pointer: no tooltip
		}
		return tip;
	}

	@Override
	public TableCellEditor getCellEditor(final int row, final int column) {

		if (column != checkColumn
				|| super.getValueAt(row, column).toString().indexOf(
						FileTable.marker) < 0 || !Environment.isSelectionEnabled()) {
			return super.getCellEditor(row, column);
		}
		return new JobActionCellEditor(new JCheckBox());
	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		if (column != checkColumn) {
			if (column == infoColumn) {
				return new FileInfoRenderer(owner, (ProjectFileInfo) fileInfos
						.get(row));
			}
			return super.getCellRenderer(row, column);

		}
		// only marked cells of the check column get the button look
		if (super.getValueAt(row, column).toString().indexOf(
				FileTable.marker) < 0 || !Environment.isSelectionEnabled()) {
			return super.getCellRenderer(row, column);

		}

		return new ColoredButtonRenderer();
	}
}
