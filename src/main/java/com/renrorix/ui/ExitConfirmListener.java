package com.renrorix.ui;

import com.google.gson.Gson;
import com.renrorix.i.Message;
import com.renrorix.io.Environment;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class ExitConfirmListener extends WindowAdapter{
	final MainWindow owner;
	
	private static final String[] messages;

	// Decodes the packed string table in two passes with different keys.
	static{
		String[] decoded=new String[10];
		java.util.Arrays.fill(decoded, "");
		int count=0;
		String packed="";
		int packedLength=packed.length();
		char partLength='\u0002';
		int offset=-1;
		int key=173;
		boolean secondPass=false;

		while(true){
			offset++;
			char[] chars=packed.substring(Math.min(offset, packed.length()), Math.min(offset+partLength, packed.length())).toCharArray();

			for(int index=0;index<chars.length;index++){
				int mask;

				switch(index%7){
					case 0:
						mask=109;
						break;
					case 1:
						mask=170;
						break;
					case 2:
						mask=195;
						break;
					case 3:
						mask=108;
						break;
					case 4:
						mask=88;
						break;
					case 5:
						mask=240;
						break;
					default:
						mask=136;
						break;
				}

				chars[index]=(char)(chars[index]^(key^mask));
			}

			decoded[count++]=new String(chars).intern();

			if((offset+=partLength)<packedLength){
				partLength=packed.charAt(offset);
				continue;
			}

			if(secondPass){
				break;
			}

			packed="";
			packedLength=packed.length();
			partLength='\u0004';
			offset=-1;
			key=84;
			secondPass=true;
		}

		messages=decoded;
	}

	ExitConfirmListener(final MainWindow owner){
		this.owner=owner;
	}

	public void windowClosing(WindowEvent e){
		JDialog parent=ProgressDialog.getDialog(owner.progressDialog);

		String[] options={messages[5],messages[3]};

		if(JOptionPane.showOptionDialog(parent,messages[4]+ProgressDialog.getModeOf(owner.progressDialog)+messages[8],messages[2],JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE,null,options,messages[3])==JOptionPane.YES_OPTION){
			ProgressDialog.setCancelledOf(owner.progressDialog,true);

			Gson gson=new Gson();

			Message message=new Message();

			message.setCode(messages[0]);
			message.setAction(messages[6]);
			message.setLevel(messages[1]);
			message.setMessage(messages[9]+ProgressDialog.getModeOf(owner.progressDialog));

			System.out.println(Environment.encode(gson.toJson(message))+messages[7]);

			System.exit(-1);
		}
	}
}
