package com.renrorix.splash;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.renrorix.jobs.ReportSender;

public class SplashWindow{
	private   JFrame frame;
	private   JDialog dialog;
	private final SpinnerLayerUI spinner;
	private String message;
	private String template;
	private Component parent;
	private static final String[] TEXTS;

	// Decodes the packed text table.
	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '=';
		int pos = -1;
		int seed = 246;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 236;
					break;
				case 1:
					mask = 179;
					break;
				case 2:
					mask = 183;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 96;
					break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			chunkLength = '\u0004';
			pos = -1;
			seed = 136;
			lastPart = true;
		}
		TEXTS = decoded;
	}

    public static void main(String[] args)  {
		try {
			SplashWindow sw=new SplashWindow (TEXTS[0],null);
			sw. show();
			Thread.sleep(2000);
			sw.hide();


			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
    public  SplashWindow(String message,Component owner) {
    	int mode=StatusChecker.getMode();
    	spinner=new SpinnerLayerUI();
    	frame = new JFrame("");
    	dialog = new JDialog(frame);
    	template=TEXTS[3];
    	this.message=template.replace(TEXTS[2], message).replace(TEXTS[1], String.valueOf(30));
    	parent=owner;
    	if(ReportSender.getInstances() ==null)
    	{
    		StatusChecker.setMode(++mode);
    	}

	}
	public  SplashWindow(String message,int time,boolean literal,Component owner) {
		int mode=StatusChecker.getMode();
		spinner=new SpinnerLayerUI();
    	frame = new JFrame("");
    	dialog = new JDialog(frame);
    	template=TEXTS[3];
    	if(literal==true) {
    		this.message=message;
    		parent=owner;
    		if(mode==0) {
    			return;
    		}
    	}
    		this.message=template.replace(TEXTS[2], message).replace(TEXTS[1], String.valueOf(time));
    		parent=owner;

	}
	public void hide() {
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
		}
		spinner.requestStop();
    	frame.setVisible(false);
    }
	public void show()  {
    	SwingUtilities.invokeLater(new ShowSplashTask(this));

    }
    void openDialog() {
    	JPanel panel = buildPanel(message);
		JLayer<JPanel> layer = new JLayer<JPanel>(panel, this.spinner);

		dialog.add(layer);

		dialog.setSize(300, 200);
		dialog.setUndecorated(true);
		dialog.setLocationRelativeTo(parent);
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
		spinner.start();
    }



	private JPanel buildPanel(String text) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		MessageLabel label = new MessageLabel(text,400);


		panel.add(Box.createHorizontalGlue());
		panel.add(label);
		panel.add(Box.createHorizontalGlue());

		panel.setBackground(new Color(1.0f, 1.0f, 1.0f, 0.5f));

		return panel;
	}
}
