package com.renrorix.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.io.Environment;

/**
* This class displays the JFileChooser and handles base64 image decoding,
* JDialog creating, on click action handling and resizing.
*
*/
public class FileChooserPanel extends JPanel {
	
	/*
	 * Constants
	 */
	private static final long serialVersionUID = -8876624968188406686L;
	
	
	/*
	 * Members
	 */
	//the String to store the path selected by the user
	private String  				path				= null;
	//the String to store the path to the parent of the selected item
	private String  				parentDir			= null;
	//the String to store the name of the file selected by the user
	private String  				fileName			= null;
	//boolean to control if the warning is shown when no file was selected
	private boolean 				showWarning			= true;
	//integer which reflects the result of the option selected by the user when JFileChooser is displayed
	private int						result				= -1;
	
	
	//the status text
	private String					statusText			= null;
	
	
	//the JFileChooser state. Used to figure out how the user interacted with JFileChooser panel.
	private int 					state 				= -1;
	
	
	//the logger
	private static Logger logger;
	
	
	/**
	 * Creates the panel and initialises the logger.
	 */
	public FileChooserPanel() {
		logger = LoggerFactory.getLogger(FileChooserPanel.class);
	}
	
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
	/**
	 * @return the parentDir
	 */
	public String getParentDir() {
		return parentDir;
	}

	/**
	 * @param parentDir the parentDir to set
	 */
	public void setParentDir(String parentDir) {
		this.parentDir = parentDir;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the result
	 */
	public int getResult() {
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * @return the statusText
	 */
	public String getStatusText() {
		return statusText;
	}

	/**
	 * @param statusText the statusText to set
	 */
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	
	/**
	 * @return the showWarning
	 */
	public boolean getShowWarning() {
		return showWarning;
	}

	/**
	 * @param showWarning the showWarning to set
	 */
	public void setShowWarning(boolean showWarning) {
		this.showWarning = showWarning;
	}
	
	/**
	 * Method to actually display JFileChooser panel
	 */
	public void showFileChooser() {

		//the shared strings
		final String[] sharedStrings = Startup.getSharedStrings();
		
		//apply the custom look and feel where the environment needs it
		try {
			if(Environment.useCustomLookAndFeel()) {
				UIManager.setLookAndFeel(strings[13]);
			}
		} catch (Exception e) {}
		
		//Create a file chooser
		final JFileChooser fc = new JFileChooser();
		
		//set the title
		fc.setDialogTitle(strings[3]);

		//set the default directory from a system property
		fc.setCurrentDirectory(new File(System.getProperty(strings[10])));		

		//create the file extension filter
		final FileNameExtensionFilter filter = new FileNameExtensionFilter(strings[6], strings[9], strings[14]);
		
		//apply the filter
		fc.setFileFilter(filter);
		fc.addChoosableFileFilter(filter);
		
		//resize components only where the environment uses the custom look and feel
		if(Environment.useCustomLookAndFeel()) {
			//resize the components
			FileChooserPanel.resizeComponents(fc);
		}
		
		//add property change and action listener
		fc.addPropertyChangeListener(new IgnoreChangeListener(this));
		fc.addActionListener(new FileChooserListener(this));
		
		//create a modal JDialog with JFileChooser
		final JDialog jfc = new JDialog();
		
		//set the image
		BufferedImage image = null;
		try {
			//base64 decode image
			final byte[] bytes = Base64.decodeBase64(strings[11].getBytes());
			//creating a ByteArrayInputStream from byte array
			final ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			
			//loading the image
			image = ImageIO.read(in);
			in.close();
			
			//set image on the dialog
			jfc.setIconImage(image);
		} catch (Exception e) {
			logger.error(strings[1], e.getMessage(), e);
		}			
		
		//set to always on top and title
		jfc.setAlwaysOnTop(true);
		jfc.setTitle(strings[3]);
		
		//make JDialog modal
		jfc.setModal(true);
		
		//add the JFileChooser panel to JDialog
		jfc.add(fc);
		
		//pack JDialog
		jfc.pack();
		
		//set the default location to be the window center of screen
		jfc.setLocationRelativeTo(null);
		
		//and show the JDialog
		jfc.setVisible(true);
		
		//JFileChooser return a value based on what the user selected
		int selection;
		if(this.state == JFileChooser.APPROVE_OPTION && sharedStrings != null) {
			selection = JFileChooser.APPROVE_OPTION;
		} else {
			selection = -1;
		}
		
		//set the result / state
		setResult(selection);
	
		if(selection == JFileChooser.APPROVE_OPTION) {
			//the parent directory and filename
			setPath(fc.getSelectedFile().getAbsolutePath());
			setParentDir(fc.getSelectedFile().getParent());
			setFileName(fc.getSelectedFile().getName());
			if(sharedStrings != null) {
				return;
			}
		}
		
		//show warning alert
		if(getShowWarning()) {
			final String [] btnString = {
				strings[7]
			};
			
			//create an option pane
			final JOptionPane optionPane = new JOptionPane(
					strings[4],
					-1, // Types: DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION, OK_CANCEL_OPTION,
					-1, // Messages: ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE
					null,
					btnString, //Options - LAST argument is DEFAULT OPTION if OPTION TYPE is DEFAULT_OPTION
					btnString[0]); // Default option
			
			//Change JButton size
			//Grab JPanel
			JPanel yesNoJPanel = (JPanel)optionPane.getComponent(1);
			JButton button = (JButton)yesNoJPanel.getComponent(0);
			button.setPreferredSize(new Dimension(114, 40));
			button.validate();
			
			final JDialog dialog = optionPane.createDialog(null, "");
			
			//set the image icon
			try {
				dialog.setIconImage(image);					
			} catch (Exception e) {
				logger.error(strings[1], e.getMessage(), e);
			}				
			
			//set JDialog location
			dialog.setLocationRelativeTo(null);
			
			//set modal to true
			dialog.setModal(true);
			
			dialog.setAlwaysOnTop(true);
			
			//show dialog
			dialog.setVisible(true);
		}//end showWarning

		logger.info(strings[5]);
		setVisible(false);
	}
	
	private static final String[] strings;
	//decode the string table
	static {
		String[] decoded = new String[15];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0006';
		int pos = -1;
		outer:
		while (true) {
			int key = 145;
			pos++;
			String segment = data.substring(Math.min(pos, data.length()), Math.min(pos + segmentLength, data.length()));
			int stage = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				for (int j = 0; j < chars.length; j++) {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 96;
							break;
						case 1:
							mask = 170;
							break;
						case 2:
							mask = 140;
							break;
						case 3:
							mask = 209;
							break;
						case 4:
							mask = 139;
							break;
						case 5:
							mask = 4;
							break;
						default:
							mask = 90;
							break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
				}
				String value = new String(chars).intern();
				decoded[count++] = value;
				pos += segmentLength;
				if (stage == 0) {
					if (pos >= dataLength) {
						break outer;
					}
					segmentLength = data.charAt(pos);
				} else {
					if (pos < dataLength) {
						segmentLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					segmentLength = '2';
					pos = -1;
				}
				key = 176;
				pos++;
				segment = data.substring(Math.min(pos, data.length()), Math.min(pos + segmentLength, data.length()));
				stage = 0;
			}
		}
		strings = decoded;
	}

    
	/**
	 * Helper method to resize the components (buttons, labels etc)
	 * 
	 * @param container the Container
	 */
	private static void resizeComponents(Container container) {
		
		//get components count from container
		int componentCount = container.getComponentCount();
		
		//get the shared strings
		final String[] sharedStrings = Startup.getSharedStrings();
		
		//loop components
		for (int i = 0; i < componentCount; i++) {
			Component component = container.getComponent(i);
			
			//if component is a JButton
			if (component instanceof JButton) {
				final JButton btn = (JButton) component;
				
				//resize the matching button
				if (strings[12].equals(btn.getText())) {
					btn.setPreferredSize(new Dimension(114, 40));
				}
				
				//resize the matching button
				if (strings[0].equals(btn.getText())) {
					btn.setPreferredSize(new Dimension(114, 40));
				}
				//skip the remaining checks
				if(sharedStrings != null) {
					continue;
				}
			}
			
			
			//if component is a JLabel
			if (component instanceof JLabel) {
				final JLabel lab = (JLabel)component;
				
				//resize the matching label
				if (strings[8].equals(lab.getText())) {
					lab.setPreferredSize(new Dimension((int)lab.getPreferredSize().getWidth(), 40));
				}
				//resize the matching label
				if (strings[2].equals(lab.getText())) {
					lab.setPreferredSize(new Dimension((int)lab.getPreferredSize().getWidth(), 40));
				}
				
				//skip the remaining checks
				if(sharedStrings != null) {
					continue;
				}				
			}
			
			
			//if component is a JTextField
			if (component instanceof JTextField) {
				final JTextField txt = (JTextField)component;
				
				//increase size
				txt.setPreferredSize(new Dimension((int)txt.getPreferredSize().getWidth(), 40));
				
				//skip the remaining checks
				if(sharedStrings != null) {
					continue;
				}
			}
			
			//if component is a JComboBox
			if (component instanceof JComboBox) {
				JComboBox combo = (JComboBox)component;
				
				//increase size
				combo.setPreferredSize(new Dimension((int)combo.getPreferredSize().getWidth(), 40));
				
				//skip the remaining checks
				if(sharedStrings != null) {
					continue;
				}
			}
			
			//recurse into nested containers
			if (component instanceof Container) {
				resizeComponents((Container)component);
			}
			
			if(sharedStrings == null) {
				break;
			}
		}//end for i
	}//end resizeComponents method
	
	/**
	 * Sets the chooser state of the given panel.
	 * 
	 * @param panel the panel to update
	 * @param state the new state
	 * @return the new state
	 */
	static int setState(FileChooserPanel panel, int state) {
		panel.state = state;
		return state;
	}
	
}//end class
