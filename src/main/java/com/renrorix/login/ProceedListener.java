package com.renrorix.login;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProceedListener implements ActionListener {

  final LoginDialog owner;

  ProceedListener(final LoginDialog logindialog) {
    owner = logindialog;
  }

  public void actionPerformed(final ActionEvent arg0) {
    final String scratch[] = LoginDialog.getArguments();
    if (owner.getAccountName().length() > 0
    && owner.getHost().length() > 0
    && !LoginDialog.getExpandCheckBox(owner).isSelected()) {
      owner.setVisible(false);
      if (scratch == null) {
        return;
      }
    }
    if (owner.getHost().length() == 0) {
      LoginDialog.getHostField(owner).requestFocus();
      if (scratch == null) {
        return;
      }
    }
    LoginDialog.getAccountField(owner).requestFocus();
  }

}
