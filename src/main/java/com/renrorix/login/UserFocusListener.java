package com.renrorix.login;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class UserFocusListener extends FocusAdapter {

  UserFocusListener(final LoginDialog logindialog) {
    owner = logindialog;
  }

  public void focusGained(final FocusEvent focusevent) {

    SwingUtilities.invokeLater(new UsernameSelectTask(this));
  }

  public void focusLost(final FocusEvent focusevent) {

    LoginDialog.cancelCountdown(owner);
  }

  final LoginDialog owner;

}
