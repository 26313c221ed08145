package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogSubmitListenerCopy implements ActionListener {
   
   final LoginDialog dialog;

   DialogSubmitListenerCopy(LoginDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String[] flags = LoginDialog.getCachedStrings();
      if (this.dialog.getPassword().length() > 0 && this.dialog.getUserName().length() > 0 && LoginDialog.getAcceptCheckBox(this.dialog).isSelected() && this.dialog.getHost().length() > 0 && this.dialog.getEmail().length() > 0) {
         this.dialog.setVisible(false);
         if (flags == null) {
            return;
         }
      }

      if (this.dialog.getUserName().length() == 0) {
         LoginDialog.getUserNameField(this.dialog).requestFocus();
         if (flags == null) {
            return;
         }
      }

      if (this.dialog.getPassword().length() == 0) {
         LoginDialog.getPasswordField(this.dialog).requestFocus();
         if (flags == null) {
            return;
         }
      }

      if (this.dialog.getHost().length() == 0) {
         LoginDialog.getHostField(this.dialog).requestFocus();
         if (flags == null) {
            return;
         }
      }

      if (this.dialog.getEmail().length() == 0) {
         LoginDialog.getEmailField(this.dialog).requestFocus();
      }

   }
}
