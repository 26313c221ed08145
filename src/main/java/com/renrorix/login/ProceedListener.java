/*
 * Handles the compact action on a LoginDialog. If account and host are filled and the expand
 * checkbox is clear, it hides the dialog. Otherwise it focuses the host field when host is empty,
 * and the account field when it is not.
 */
package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProceedListener implements ActionListener {

  final LoginDialog owner;

  ProceedListener(final LoginDialog logindialog) {
    owner = logindialog;
  }

  public void actionPerformed(final ActionEvent arg0) {
    final String[] arguments = LoginDialog.getArguments();
    if (owner.getAccountName().length() > 0
    && owner.getHost().length() > 0
    && !LoginDialog.getExpandCheckBox(owner).isSelected()) {
      owner.setVisible(false);
      if (arguments == null) {
        return;
      }
    }
    // With getArguments() non-null, every step runs, so focus ends on the account field even after
    // the host field was focused.
    if (owner.getHost().length() == 0) {
      LoginDialog.getHostField(owner).requestFocus();
      if (arguments == null) {
        return;
      }
    }
    LoginDialog.getAccountField(owner).requestFocus();
  }

}
