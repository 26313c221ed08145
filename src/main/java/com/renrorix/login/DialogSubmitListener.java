package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogSubmitListener implements ActionListener {
   
   final LoginDialog dialog;

   DialogSubmitListener(LoginDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent actionevent) {
      String cm[] = LoginDialog.getCachedStrings();
      
      if (dialog.getPassword().length() > 0 && dialog.getUserName().length() > 0 && LoginDialog.getAcceptCheckBox(dialog).isSelected() && dialog.getHost().length() > 0 && dialog.getEmail().length() > 0) {
         dialog.setVisible(false);
         if (cm == null)
            return;
      }
      
      if (dialog.getUserName().length() == 0) {
         LoginDialog.getUserNameField(dialog).requestFocus();
         if (cm == null)
            return;
      }
      if (dialog.getPassword().length() == 0) {
         LoginDialog.getPasswordField(dialog).requestFocus();
         if (cm == null)
            return;
      }
      if (dialog.getHost().length() == 0) {
         LoginDialog.getHostField(dialog).requestFocus();
         if (cm == null)
            return;
      }
      if (dialog.getEmail().length() == 0) {
         LoginDialog.getEmailField(dialog).requestFocus();
      }
   }
}
