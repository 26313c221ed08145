/*
 * Hides the login dialog when account, password, host and database are all filled and the expand
 * box is ticked; otherwise it moves focus to an empty field.
 */
package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonListener implements ActionListener {
   
   final LoginDialog dialog;

   ApplyButtonListener(LoginDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      String[] arguments = LoginDialog.getArguments();
      // Hiding also needs the expand check box selected; with it cleared, the dialog stays open.
      if (this.dialog.getPassword().length() > 0 && this.dialog.getAccountName().length() > 0 && LoginDialog.getExpandCheckBox(this.dialog).isSelected() && this.dialog.getHost().length() > 0 && this.dialog.getDatabase().length() > 0) {
         this.dialog.setVisible(false);
         // With null arguments, the first empty field (account, password, host, database) takes
         // focus; with arguments set, every check runs.
         if (arguments == null) {
            return;
         }
      }

      if (this.dialog.getAccountName().length() == 0) {
         LoginDialog.getAccountField(this.dialog).requestFocus();
         if (arguments == null) {
            return;
         }
      }

      if (this.dialog.getPassword().length() == 0) {
         LoginDialog.getPasswordField(this.dialog).requestFocus();
         if (arguments == null) {
            return;
         }
      }

      if (this.dialog.getHost().length() == 0) {
         LoginDialog.getHostField(this.dialog).requestFocus();
         if (arguments == null) {
            return;
         }
      }

      if (this.dialog.getDatabase().length() == 0) {
         LoginDialog.getDatabaseField(this.dialog).requestFocus();
      }

   }
}
