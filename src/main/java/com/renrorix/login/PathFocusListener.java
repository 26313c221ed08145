/*
 * When focus is gained, defers SelectLastFieldTask through invokeLater so it runs after focus
 * handling. When focus is lost, it asks the owning dialog to cancelCountdown.
 */
package com.renrorix.login;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class PathFocusListener extends FocusAdapter {

  PathFocusListener(LoginDialog logindialog) {
    owner = logindialog;
  }

  public void focusGained(final FocusEvent focusevent) {
    SwingUtilities.invokeLater(new SelectLastFieldTask(this));
  }

  public void focusLost(final FocusEvent focusevent) {
    LoginDialog.cancelCountdown(owner);
  }

  final LoginDialog owner;

}
