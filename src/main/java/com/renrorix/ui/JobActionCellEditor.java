package com.renrorix.ui;

import com.google.gson.Gson;
import com.renrorix.config.AppConfig;
import com.renrorix.io.Environment;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.transfer.PlainRequest;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobActionCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 7624274183771017512L;
	
	protected JButton editorButton;
	private String selectedValue;
	private String jobId;
	private boolean confirmPending;
	private static Logger log;
	
	public JobActionCellEditor(JCheckBox checkBox) {
		super(checkBox);
		log = LoggerFactory.getLogger(getClass());
		editorButton = new JButton();
		editorButton.setOpaque(true);
		
		editorButton.addActionListener(new StopEditingListener(this));
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		
		String sharedStrings[] = AnnouncementDialog2.getSharedStrings();
		
		
		if (isSelected) {
			editorButton.setForeground(table.getSelectionForeground());
			editorButton.setBackground(table.getSelectionBackground());
			if(sharedStrings == null) {
				editorButton.setForeground(table.getForeground());
				editorButton.setBackground(table.getBackground());
			}
		} else {
			editorButton.setForeground(table.getForeground());
			editorButton.setBackground(table.getBackground());
		}
		selectedValue = (value == null) ? "" : value.toString();
		editorButton.setText(selectedValue);
		
		if(selectedValue.indexOf(texts[10]) >= 0) {
			confirmPending = true;
		}
		
		jobId = (String)table.getModel().getValueAt(row, 1);
		jobId = jobId.substring(jobId.indexOf(texts[1])+4, jobId.length());
		
		return editorButton;
	}

	public Object getCellEditorValue() {
		
		if (confirmPending) {
			Window parent=SwingUtilities.windowForComponent(editorButton);
			
			String options[] = {texts[3], texts[6]} ;
			String message = texts[8]+jobId+"" ;
			
			JOptionPane optionPane = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
			JPanel panel     = (JPanel) optionPane.getComponent(1);
			JButton btnInt   = (JButton) panel.getComponent(0);
					
			btnInt.setFont(new Font(texts[11], Font.PLAIN, 14));
			
			JButton btnCancel = (JButton) panel.getComponent(1);
			
			btnCancel.setFont(new Font(texts[11], Font.PLAIN, 14));
			
			btnInt.setPreferredSize(new Dimension(114, 40));
			btnCancel.setPreferredSize(new Dimension(114, 40));
			btnInt.validate();
			btnCancel.validate();
			
			JDialog dialog = optionPane.createDialog(parent, texts[7]);
			dialog.setFont(new Font(texts[11], Font.PLAIN, 14));
			
			BufferedImage img = null;
			try
			{
				// The icon is stored as Base64-encoded image data
				byte[] bytes = Base64.decodeBase64(texts[2].getBytes());

				// put the image into our buffered image
				ByteArrayInputStream in = new ByteArrayInputStream(bytes);
				img = ImageIO.read(in);
				in.close();

				dialog.setIconImage(img);
			}
			catch (Exception e)
			{
				log.error(texts[9], e.getMessage(), e);
			}
			
			dialog.setLocationRelativeTo(editorButton);
			
			dialog.setModal(true);
			dialog.setAlwaysOnTop(true);
			dialog.setResizable(false);
			dialog.setVisible(true);
			if (optionPane.getValue() != null) {
				String interrupt = String.valueOf(optionPane.getValue());
				
				if(interrupt.equalsIgnoreCase(texts[6])) {
					try {
						parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						Gson gson = new Gson();
						PayLoad payLoad = new PayLoad();
						payLoad.setJobId(jobId);
						payLoad.setLoginId(AppConfig.loginId);
						
						
						PlainRequest plainRequest =
								new PlainRequest(texts[4], AppConfig.serverUrl, jobId, payLoad, AppConfig.clientId);

						String response = plainRequest.execute(AppConfig.serverUrl, AppConfig.serverPort, 0, 0);
						Message messageInfo = gson.fromJson(response, Message.class);
						
						if(messageInfo.getCode().equalsIgnoreCase("")) {
							if (messageInfo.getAction().equalsIgnoreCase(texts[5])) {
								selectedValue = Environment.getProperty(texts[0].toUpperCase());
							}
						}
					} catch (Exception e) {
						log.error(texts[9], e.getMessage(), e);
					} finally {
						parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}						
				}
				
			}
		}
		
		confirmPending = false;
		return new String(selectedValue);
	}

	@Override
	public boolean stopCellEditing() {
		confirmPending = false;
		return super.stopCellEditing();
	}

	@Override
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
	
	private static final String texts[];
	
	// Unpacks the text table: length-prefixed chunks, each XOR-masked with a per-block salt
	static {
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '\t';
		int salt = 192;
		boolean secondBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 216;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 159;
					break;
				case 3:
					mask = 110;
					break;
				case 4:
					mask = 179;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 151;
					break;
				}
				chars[k] = (char) (chars[k] ^ (salt ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			salt = 13;
			secondBlock = true;
		}
		texts = decoded;
	}
	
	
}
