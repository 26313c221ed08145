/*
 * When the field gains focus, queues HostSelectTask on the event queue so it runs after Swing
 * finishes the focus change. When focus is lost, it calls cancelCountdown on the owning dialog.
 */
package com.renrorix.login;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

class HostFocusListener extends FocusAdapter {

  HostFocusListener(final LoginDialog logindialog) {
    owner = logindialog;
  }

  public void focusGained(final FocusEvent focusevent) {
    SwingUtilities.invokeLater(new HostSelectTask(this));
  }

  public void focusLost(final FocusEvent focusevent) {
    LoginDialog.cancelCountdown(owner);
  }

  final LoginDialog owner;

}
