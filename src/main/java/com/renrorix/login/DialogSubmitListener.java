/*
 * Hides the dialog on submit once all four fields are filled and the expand box is ticked;
 * otherwise it moves focus to an empty field.
 */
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
      String[] arguments = LoginDialog.getArguments();
      
      if (dialog.getPassword().length() > 0 && dialog.getAccountName().length() > 0 && LoginDialog.getExpandCheckBox(dialog).isSelected() && dialog.getHost().length() > 0 && dialog.getDatabase().length() > 0) {
         dialog.setVisible(false);
         // A null argument array makes each matching branch return, so only the first empty field
         // gets focus; otherwise all checks run.
         if (arguments == null)
            return;
      }
      
      if (dialog.getAccountName().length() == 0) {
         LoginDialog.getAccountField(dialog).requestFocus();
         if (arguments == null)
            return;
      }
      if (dialog.getPassword().length() == 0) {
         LoginDialog.getPasswordField(dialog).requestFocus();
         if (arguments == null)
            return;
      }
      if (dialog.getHost().length() == 0) {
         LoginDialog.getHostField(dialog).requestFocus();
         if (arguments == null)
            return;
      }
      if (dialog.getDatabase().length() == 0) {
         LoginDialog.getDatabaseField(dialog).requestFocus();
      }
   }
}
