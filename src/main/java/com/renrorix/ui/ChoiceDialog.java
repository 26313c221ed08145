package com.renrorix.ui;

import com.renrorix.io.Environment;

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

public class ChoiceDialog extends AnnouncementDialog2 {
	private static final long serialVersionUID = -1414389866560637011L;

	private boolean confirmed = false;
	private static Logger log;
	
	public ChoiceDialog(final Frame parent) {
		super(parent, strings[1], true);
		
		this.getContentPane().setFont(new Font(strings[3], Font.PLAIN, 14));
		this.setFont(new Font(strings[3], Font.PLAIN, 14));
		this.setTitle(strings[1]);
		log = LoggerFactory.getLogger(this.getClass());
		log.debug("");
		
		try {
			if (Environment.isPrimaryPlatform()) {
				UIManager.setLookAndFeel(strings[2]);
			} else if (!(Environment.isSecondaryPlatform())) {
			}
		} catch (Exception e) {
		}
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		 
		final GridBagLayout gbl_panel1 = new GridBagLayout();
		
		gbl_panel1.rowHeights = new int[] {};
		gbl_panel1.columnWidths = new int[] {};
	    gbl_panel1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0};
	    gbl_panel1.columnWeights = new double[]{1.0, 0.0, 0.0, 1.0};
	    
		final JPanel panel1 = new JPanel(gbl_panel1);
		
		panel1.setBackground(UIManager.getColor(strings[4]));
		panel1.setForeground(UIManager.getColor(strings[4]));
		
		final Border border1 = new LineBorder(null , 8);
		
		panel1.setBorder(border1);
		
		final JPanel panel = new JPanel();
		
		panel.setLayout(new GridLayout(0, 1, 0, 0));
		
		getContentPane().add(panel1, strings[6]);

		final JButton upgrade = new JButton(strings[0]);
		
		upgrade.setFont(new Font(strings[3], Font.PLAIN, 14));
		upgrade.setPreferredSize(new Dimension((int)upgrade.getPreferredSize().getWidth(), 40));
		upgrade.addActionListener(new LaunchListener(
			this
		));
		
		final GridBagConstraints web = new GridBagConstraints();
		
		web.insets = new Insets(0, 0, 5, 5);		
		web.gridx = 1;
		web.gridy = 1;
		panel1.add(upgrade, web);
		
		final JButton cancel = new JButton(strings[9]);
		
		cancel.setFont(new Font(strings[3], Font.PLAIN, 14));
		cancel.setPreferredSize(new Dimension(114, 40));
		cancel.addActionListener(new ExitListener(
			this
		));
		
		final GridBagConstraints gbc_cancel = new GridBagConstraints();
		
		gbc_cancel.insets = new Insets(0, 0, 5, 0);		
		gbc_cancel.gridx = 3;
		gbc_cancel.gridy = 1;
		panel1.add(cancel, gbc_cancel);

		final JButton con = new JButton(strings[8]);
		
		con.setFont(new Font(strings[3], Font.PLAIN, 14));
		con.setPreferredSize(new Dimension((int)con.getPreferredSize().getWidth(), 40));
		
		final GridBagConstraints continueButton = new GridBagConstraints();
		
		continueButton.insets = new Insets(0, 0, 5, 5);		
		continueButton.gridx = 1;
		continueButton.gridy = 3;
		panel1.add(con, continueButton);
		
		final GridBagConstraints actions = new GridBagConstraints();
		
		actions.gridwidth = 2;
		actions.anchor = GridBagConstraints.EAST;		
		actions.gridx = 1;
		actions.gridy = 4;
		getContentPane().add(panel, strings[7]);
		
		final JPanel panel2 = new JPanel();
	
		getContentPane().add(panel2, strings[5]);
		
		panel2.setLayout(new GridLayout(0, 2, 0, 0));

		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(parent);
      
		this.addWindowListener(
			new ExitListener(
				this
			)
		);     
	}

   public boolean getConfirmed() {
	   return confirmed;
   }

   public void setConfirmed(final boolean flag) {
	   confirmed = flag;
   }
   
   private final static String[] strings;

   static {
	   final String[] decoded = new String[10];
	   java.util.Arrays.fill(decoded, "");
	   final int next = decode("", 17, 192, decoded, 0);
	   decode("", 16, 50, decoded, next);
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
					   mask = 118;
					   break;
				   case 1:
					   mask = 217;
					   break;
				   case 2:
					   mask = 145;
					   break;
				   case 3:
					   mask = 220;
					   break;
				   case 4:
					   mask = 49;
					   break;
				   case 5:
					   mask = 100;
					   break;
				   default:
					   mask = 203;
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
