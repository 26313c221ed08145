package com.renrorix.ui;

import com.renrorix.io.Environment;
import com.renrorix.i.FpgaImage;
import com.renrorix.i.PayLoad;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FpgaImageDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private List<FpgaImage> images;


	private static Logger log;

	private JButton okButton;
	private JButton defaultButton;

	private JDialog dialog;

	private JOptionPane optionPane;
	private JScrollPane scrollPane;
	private PayLoad payLoad;
	private String title;

	private FileLoadTask handler;

	private static final String[] strings;

	static {
		String[] decoded = new String[15];
		java.util.Arrays.fill(decoded, "");
		// two encoded blocks of length-prefixed strings, each block with its own key
		int count = decodeStrings(decoded, 0, "", '\u1f1c', 91);
		decodeStrings(decoded, count, "", '\u001c', 203);
		strings = decoded;
	}

	private static int decodeStrings(String[] target, int index, String data, int length, int key) {
		int pos = 0;
		while (true) {
			char[] chars = data.substring(Math.min(pos, data.length()), Math.min(pos + length, data.length())).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 160;
						break;
					case 1:
						mask = 141;
						break;
					case 2:
						mask = 101;
						break;
					case 3:
						mask = 9;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 191;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return index;
			}
			length = data.charAt(pos);
			pos++;
		}
	}
	

	private JTable buildTable(List<FpgaImage> images, String[] columns, FpgaImageTableModel tableModel) {

		JTable table = new ScaledTable(this, tableModel);
				
		String[] sharedStrings = Startup.getSharedStrings();
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			if (i == 0) {
				column.setPreferredWidth(10);
				if (sharedStrings == null) break;
			}
			if (i == 1) {
				column.setPreferredWidth(90);
				if (sharedStrings == null) break;
			}
			if (i == 2) {
				column.setPreferredWidth(90);
				if (sharedStrings == null) break;
			}
			if (i == 3) {
				column.setPreferredWidth(100);
				if (sharedStrings == null) break;
			}
			if (i == 4) {
				column.setPreferredWidth(260);
				if (sharedStrings == null) break;
			}
		}
		
		table.setAutoCreateRowSorter(true);
		
		table.setFont(new Font(strings[6],
				Font.PLAIN, 14));
		table.setRowHeight(25);
		
		table.addKeyListener(new CopyCellKeyListener(this, table));
		
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item = new JMenuItem(
			strings[7]);
		CopyCellAction ca2 = new CopyCellAction(this, table);
		item.addActionListener(ca2);
		popup.add(item);
		table.setComponentPopupMenu(popup);
		
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true); 
        table.setColumnSelectionAllowed(true);

        TableRowSorter<TableModel> sorter = (TableRowSorter<TableModel>) table.getRowSorter();
	    sorter.setSortable(0, false);

        RowNumberSorterListener sorterListener = new RowNumberSorterListener(this, table, 0);
        sorter.addRowSorterListener(sorterListener);

        List sortKeys = new ArrayList();
	    sortKeys.add(new RowSorter.SortKey(5, SortOrder.DESCENDING));
	    sorter.setSortKeys(sortKeys);
	    sorter.sort();
		
		return table;
	}

	public FpgaImageDialog(Frame frame, List<FpgaImage> images, PayLoad payLoad, String title) {
		
		setFont(new Font(strings[6],
				Font.PLAIN, 14));
		String[] sharedStrings = Startup.getSharedStrings();
		getContentPane().setFont(new Font(strings[6],
				Font.PLAIN, 14));
		log = LoggerFactory.getLogger(getClass());
		this.images = images;
		this.payLoad = payLoad;
		this.title = title;
		try {
			if (Environment.supportsNativeLookAndFeel()) {
				UIManager.setLookAndFeel(
					strings[3]);
				if (sharedStrings == null) Environment.isAlternatePlatform();
			} else {
				Environment.isAlternatePlatform();
			}
		} catch (Exception e) {}

		String[] columns = {strings[12],
				strings[10],
				strings[9],
				strings[11],
				strings[2],
				strings[1]};
		FpgaImageTableModel tableModel = new FpgaImageTableModel(this.images, columns);
		JTable table = this.buildTable(this.images, columns, tableModel);

		scrollPane = new JScrollPane(table);
		okButton = new JButton(strings[14]);
		defaultButton = new JButton(strings[4]);

		okButton.setPreferredSize(new Dimension(114, 40));
		okButton.setFont(new Font(strings[6],
				Font.PLAIN, 14));
		okButton.validate();
		CloseDialogAction ca3 = new CloseDialogAction(this);
		okButton.addActionListener(ca3);

		defaultButton.setPreferredSize(new Dimension(114, 40));
		defaultButton.setFont(new Font(strings[6],
				Font.PLAIN, 14));
		defaultButton.validate();
		StartLoadListener sl = new StartLoadListener(this);
		defaultButton.addActionListener(sl);

		JButton options[] = {defaultButton, okButton};

		optionPane = new JOptionPane(scrollPane,
				JOptionPane.PLAIN_MESSAGE,
				JOptionPane.DEFAULT_OPTION,
				null,
				options,
				options[0]);

		JPanel bp = (JPanel) optionPane.getComponent(1);
		bp.setLayout(new FlowLayout(FlowLayout.RIGHT));

		UIManager.put(
			strings[13],
				4);
		dialog = optionPane.createDialog(null, 
			strings[8]);
		try {
			// window icon is stored as Base64 encoded image data
			byte[] loaded_bytes = Base64.decodeBase64(strings[0].getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(loaded_bytes);
			BufferedImage icon = ImageIO.read(bais);
			bais.close();
			dialog.setIconImage(icon);
		} catch (Exception e) {
			log.error(
				FpgaImageDialog.strings[5],
				e.getMessage(), e);
		}
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(null);

		dialog.setModal(true);
		dialog.setAlwaysOnTop(true);
		dialog.setResizable(true);

		dialog.setVisible(true);

	}

	static JTable buildTableFor(FpgaImageDialog d, List<FpgaImage> images, String[] columns, FpgaImageTableModel tableModel) {
		return d.buildTable(images, columns, tableModel);
	}

	static JDialog getDialog(FpgaImageDialog d) { return d.dialog; }
	static JButton getDefaultButton(FpgaImageDialog d) { return d.defaultButton; }
	static JOptionPane getOptionPane(FpgaImageDialog d) { return d.optionPane; }
	static JScrollPane getScrollPane(FpgaImageDialog d) { return d.scrollPane; }
	static void setScrollPane(FpgaImageDialog d, JScrollPane scrollPane) { d.scrollPane = scrollPane; }
	static PayLoad getPayLoad(FpgaImageDialog d) { return d.payLoad; }
	static String getTitle(FpgaImageDialog d) { return d.title; }
	static FileLoadTask getHandler(FpgaImageDialog d) { return d.handler; }
	static void setHandler(FpgaImageDialog d, FileLoadTask handler) { d.handler = handler; }
}
