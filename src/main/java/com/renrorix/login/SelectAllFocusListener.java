/*
 * When focus is gained, queues SelectAllTask, which runs after Swing finishes the focus change.
 * When focus is lost, it calls cancelCountdown on the owning LoginDialog.
 */
package com.renrorix.login;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class SelectAllFocusListener extends FocusAdapter {

  SelectAllFocusListener(final LoginDialog logindialog) {
    owner = logindialog;
  }

  public void focusGained(final FocusEvent focusevent) {
    SwingUtilities.invokeLater(new SelectAllTask(this));
  }

  public void focusLost(final FocusEvent focusevent) {
    LoginDialog.cancelCountdown(owner);
  }

  final LoginDialog owner;

}
