/*
 * Checks a LoginDialog on submit in both modes. With account and host filled, extended mode hides
 * the dialog only if port and password are also filled, and otherwise focuses port or password;
 * compact mode simply hides it. With either missing, it focuses the host field if host is empty.
 * After that, extended mode focuses account, port or password, and compact mode focuses account.
 */
package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitListener implements ActionListener {

  final LoginDialog owner;

  SubmitListener(final LoginDialog logindialog) {
    owner = logindialog;
  }

  public void actionPerformed(final ActionEvent arg0) {
    final String[] arguments = LoginDialog.getArguments();
    if (owner.getAccountName().length() > 0
    && owner.getHost().length() > 0) {
      // Extended mode is read from the expand checkbox, which also needs port and password.
      if (LoginDialog.getExpandCheckBox(owner).isSelected()) {
        if (owner.getPort().length() > 0
        && owner.getPassword().length() > 0) {
          owner.setVisible(false);
          if (arguments == null) { 
            return;
          }
        }
        if (owner.getPort().length() == 0) {
          LoginDialog.getPortField(owner).requestFocus();
          if (arguments == null) {
            return;
          }
        }
        // Reached when the port is filled; for example, port "5432" with an empty password moves
        // focus to the password field.
        LoginDialog.getPasswordField(owner).requestFocus();
        if (arguments == null) {
          return;
        }
      }
      owner.setVisible(false);
      if (arguments == null) {
        return;
      }
    }
    // Reached only when account or host is empty, or when getArguments() is non-null and control
    // falls through.
    if (owner.getHost().length() == 0) {
      LoginDialog.getHostField(owner).requestFocus();
      if (arguments == null) {
        return;
      }
    }
    // In extended mode, the first empty field among account and port gets focus; if both are
    // filled, the password field does.
    if (LoginDialog.getExpandCheckBox(owner).isSelected()) {
      if (owner.getAccountName().length() == 0) {
        LoginDialog.getAccountField(owner).requestFocus();
        if (arguments == null) {
          return;
        }
      }
      if (owner.getPort().length() == 0) {
        LoginDialog.getPortField(owner).requestFocus();
        if (arguments == null) {
          return;
        }
      }
      LoginDialog.getPasswordField(owner).requestFocus();
      if (arguments == null) {
        return;
      }
    }
    LoginDialog.getAccountField(owner).requestFocus();
  }

}
