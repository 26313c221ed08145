/*
 * Checks LoginDialog2 when its button is pressed. If all four fields are filled it hides the
 * dialog; otherwise it focuses the first empty field, in the order user, port, host, password.
 * Each early return is taken only when LoginDialog.getArguments() is null; with a non-null array,
 * the later checks also run.
 */
package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginButtonListener implements ActionListener {

  final LoginDialog2 dialog;

  LoginButtonListener(final LoginDialog2 d) {
    dialog = d;
  }

  public void actionPerformed(final ActionEvent arg0) {
    final String[] arguments = LoginDialog.getArguments();

    // User name, port and host are trimmed by their getters but the password is not, so a password
    // made only of spaces counts as filled.
    if (dialog.getUserName().length() > 0
    && dialog.getPort().length() > 0
    && dialog.getHost().length() > 0 && dialog.getPassword().length() > 0) {
      dialog.setVisible(false);
      if (arguments == null) {
        return;
      }
    }
    // With arguments non-null, a dialog that was just hidden can still get focus requests from the
    // checks below.
    if (dialog.getUserName().length() == 0) {
      LoginDialog2.getUserField(dialog).requestFocus();
      if (arguments == null) {
        return;
      }
    }
    if (dialog.getPort().length() == 0) {
      LoginDialog2.getPortField(dialog).requestFocus();
      if (arguments == null) {
        return;
      }
    }
    if (dialog.getHost().length() == 0) {
      LoginDialog2.getHostField(dialog).requestFocus();
      if (arguments == null) {
        return;
      }
    }
    if (dialog.getPassword().length() == 0) {
      LoginDialog2.getPasswordField(dialog).requestFocus();
    }
  }

}
