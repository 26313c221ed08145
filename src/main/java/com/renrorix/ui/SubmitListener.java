package com.renrorix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import org.apache.commons.lang3.StringUtils;

class SubmitListener implements ActionListener {

	final JComboBox firstBox;
    final JComboBox secondBox;
    final JComboBox thirdBox;
	
    final RegistrationDialog owner;
    
    SubmitListener(RegistrationDialog root, JComboBox combo1, JComboBox combo2, JComboBox combo3) {
    	owner = root;
    	firstBox = combo1;
    	secondBox = combo2;
    	thirdBox = combo3;
    }
    
	public void actionPerformed(ActionEvent e) {
        if (StringUtils.isNotBlank(RegistrationDialog.getNameField(owner).getText()) && StringUtils.isNotBlank(RegistrationDialog.getKeyField(owner).getText())) {
			owner.setConfirmed(true);
	    	owner.setNameValue(RegistrationDialog.getNameField(owner).getText());
	    	owner.setCompanyValue(RegistrationDialog.getKeyField(owner).getText());
	    	owner.setEmailValue(firstBox.getSelectedItem().toString());
	    	owner.setKeyValue(secondBox.getSelectedItem().toString());
	    	owner.setCodeValue(thirdBox.getSelectedItem().toString());
	    	owner.setVisible(false);
        }
	}

}
