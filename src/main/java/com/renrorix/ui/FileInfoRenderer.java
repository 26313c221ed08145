package com.renrorix.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.renrorix.i.ProjectFileInfo;
import com.renrorix.io.Environment;

/** Renders a row's info cell with the row's job, project, server and remarks as its tooltip. */
class FileInfoRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	final MainFrame owner;
	private final ProjectFileInfo info;

	FileInfoRenderer(MainFrame owner, ProjectFileInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setToolTipText("<html>" + info.getJobId() + "<br>" + info.getProject() + "<br>" + info.getIp() + "<br>"
				+ Environment.formatRemarks(info.getRemarks()) + "</html>");
		return this;
	}
}
