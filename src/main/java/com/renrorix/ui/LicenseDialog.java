package com.renrorix.ui;

import com.renrorix.config.AppConfig;
import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;
import com.renrorix.io.Environment;
import com.renrorix.splash.StatusChecker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseDialog extends AnnouncementDialog2 {
	private static final long serialVersionUID = -1414389866560637011L;

	private boolean confirmed = false;
	private static Logger log;
	
	private String name = null;
	private String path = null;
	private String url = null;
	
	private PayLoad payload = null;
	private String key = null;
	private Data data;
	
	private boolean ready = false;
	private boolean enabled = false;
	private boolean active = false;
	private boolean discarded = false;
	
	private String message = null;
	
	private int count = 0;
	private int retries = 0;
	private int timeout = 0;

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isOptionEnabled() {
		return enabled;
	}

	public void setOptionEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDiscarded(boolean discarded) {
		this.discarded = discarded;
	}

	public boolean isOptionActive() {
		return active;
	}

	public void setOptionActive(boolean active) {
		this.active = active;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	
	public String getItemName() {
		return name;
	}

	public void setItemName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public PayLoad getPayload() {
		return payload;
	}

	public void setPayload(PayLoad payload) {
		this.payload = payload;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public LicenseDialog(final java.awt.Frame parent) {
		super(parent,  strings[4], true);
		
      this.setFont(new Font(strings[12], Font.PLAIN, 14));
      
      final String[] shared = getSharedStrings();
		
		this.getContentPane().setFont(new Font(strings[12], Font.PLAIN, 14));

		final StatusChecker checker = new StatusChecker(AppConfig.STATUS_SOURCE);
		
		if (checker.first() && checker.second())
	      this.setTitle(strings[4]);
		
		else if (checker.first() && !(checker.second()))
	      this.setTitle(strings[2]);
		
		else if (!(checker.first()) && checker.second())
	      this.setTitle(strings[10]);
			
		log = LoggerFactory.getLogger(this.getClass());
		log.debug("");
		
		try {
			if (Environment.isPrimaryPlatform()) {
				UIManager.setLookAndFeel(strings[0]);
			} else if (!(Environment.isSecondaryPlatform())) {
			}
		} catch (Exception e) {
		}

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		final GridBagLayout gbl_panel1 = new GridBagLayout();
		
	    gbl_panel1.rowHeights = new int[]{80, 20, 40};
	    gbl_panel1.columnWidths = new int[]{80, 80, 80, 80, 80, 80};
	    gbl_panel1.rowWeights = new double[]{0.0, 0.0, 0.0};
	    gbl_panel1.columnWeights = new double[]{1.0, 1.0, 0.0, 0.0, 0.0, 1.0};
	    
		final JPanel panel1 = new JPanel(gbl_panel1);
		
		panel1.setBackground(UIManager.getColor(strings[6]));
		panel1.setForeground(UIManager.getColor(strings[6]));
		
		final Border border1 = new LineBorder(null , 8);
		
		panel1.setBorder(border1);
		
		final JPanel panel = new JPanel();
		
		panel.setLayout(new GridLayout(0, 1, 0, 0));
		
		getContentPane().add(panel1, strings[1]);
		
		final JButton apply = new JButton(strings[11]);
		
		apply.setFont(new Font(strings[12], Font.PLAIN, 14));
		apply.setPreferredSize(new Dimension((int)apply.getPreferredSize().getWidth(), 40));
		apply.addActionListener(new ApplyListener(
			this
		));
		
		final GridBagConstraints web = new GridBagConstraints();
	      
		web.gridwidth = 3;
		web.fill = GridBagConstraints.BOTH;
		web.insets = new Insets(0, 0, 5, 5);		
		web.gridx = 0;
		web.gridy = 0;
		panel1.add(apply, web);
		
		if (Environment.isPrimaryPlatform()) {
		}
		
		final JButton close = new JButton(strings[5]);
		
		close.setFont(new Font(strings[12], Font.PLAIN, 14));
		close.setPreferredSize(new Dimension((int)close.getPreferredSize().getWidth(), 40));
		close.addActionListener(new DiscardListener(
			this
		));
		
		final GridBagConstraints gbc_close = new GridBagConstraints();
		
		gbc_close.gridwidth = 3;
		gbc_close.fill = GridBagConstraints.BOTH;
		gbc_close.insets = new Insets(0, 0, 5, 0);		
		gbc_close.gridx = 3;
		gbc_close.gridy = 0;
		panel1.add(close, gbc_close);
		
		final JButton shared_download = new JButton(strings[7]);
		
		shared_download.setFont(new Font(strings[12], Font.PLAIN, 14));
		shared_download.setPreferredSize(new Dimension(114, 40));
		shared_download.addActionListener(new ShowMessageListener(
			this
		));
		
		final JButton btnDownload = new JButton(strings[9]);
		
		btnDownload.setFont(new Font(strings[12], Font.PLAIN, 14));
		btnDownload.setPreferredSize(new Dimension(114, 40));
		btnDownload.addActionListener(new KeepListener(
			this
		));
		btnDownload.setVisible(false);
		
		final GridBagConstraints gbc_download = new GridBagConstraints();
		
		gbc_download.gridwidth = 4;
		gbc_download.fill = GridBagConstraints.BOTH;
		gbc_download.insets = new Insets(0, 0, 5, 5);		
		gbc_download.gridx = 1;
		gbc_download.gridy = 1;
		panel1.add(btnDownload, gbc_download);
		
		final GridBagConstraints xbc_download = new GridBagConstraints();
		
		xbc_download.insets = new Insets(0, 0, 0, 5);
		xbc_download.gridwidth = 2;
		xbc_download.fill = GridBagConstraints.HORIZONTAL;
		xbc_download.gridx = 2;
		xbc_download.gridy = 2;
		panel1.add(shared_download, xbc_download);

		final GridBagConstraints actions = new GridBagConstraints();
		
		actions.gridwidth = 2;
		actions.anchor = GridBagConstraints.EAST;		
		actions.gridx = 1;
		actions.gridy = 4;
		getContentPane().add(panel, strings[3]);
		
		final JPanel panel2 = new JPanel();
	
		getContentPane().add(panel2, strings[8]);
		
		panel2.setLayout(new GridLayout(0, 2, 0, 0));
		
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(parent);
      
		this.addWindowListener(
			new WindowCloseListener(
				this
			)
		);     
	}

   public boolean getConfirmed() {
	   return confirmed;
   }

   public void setConfirmed(final boolean confirmed) {
	   this.confirmed = confirmed;
   }

   /**
    * @return the log
    */
   static Logger getLog() {
      return log;
   }
   
   private final static String[] strings;

   static {
	   final String[] decoded = new String[13];
	   java.util.Arrays.fill(decoded, "");
	   final int next = decode("", 50, 133, decoded, 0);
	   decode("", 37, 74, decoded, next);
	   strings = decoded;
   }

   // Splits the packed text into length-prefixed parts and unmasks each one
   private static int decode(final String packed, int length, final int key, final String[] target, int index) {
	   int position = 0;
	   while (true) {
		   final char[] chars = packed.substring(Math.min(position, packed.length()), Math.min(position + length, packed.length())).toCharArray();
		   for (int j = 0; j < chars.length; j++) {
			   final int mask;
			   switch (j % 7) {
				   case 0:
					   mask = 215;
					   break;
				   case 1:
					   mask = 248;
					   break;
				   case 2:
					   mask = 130;
					   break;
				   case 3:
					   mask = 90;
					   break;
				   case 4:
					   mask = 189;
					   break;
				   case 5:
					   mask = 106;
					   break;
				   default:
					   mask = 84;
					   break;
			   }
			   chars[j] = (char) (chars[j] ^ (key ^ mask));
		   }
		   target[index++] = new String(chars).intern();
		   position += length;
		   if (position >= packed.length()) {
			   return index;
		   }
		   length = packed.charAt(position++);
	   }
   }
}
