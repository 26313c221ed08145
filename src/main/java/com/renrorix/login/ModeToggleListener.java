/*
 * Switches a LoginDialog between compact and extended modes when its toggle item changes.
 * Selecting it shows the host, port, secret and database labels and fields, swaps the connect
 * button for the apply button, and records extended as true. Deselecting it undoes each of those
 * steps. Both branches repaint and pack, so the window resizes to fit the components now visible.
 */
package com.renrorix.login;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ModeToggleListener implements ItemListener {

  final LoginDialog owner;

  ModeToggleListener(final LoginDialog logindialog) {
    owner = logindialog;
  }

  public void itemStateChanged(final ItemEvent itemevent) {
    final String[] arguments = LoginDialog.getArguments();
    if (itemevent.getStateChange() == ItemEvent.SELECTED) {
      LoginDialog.getHostLabel(owner).setVisible(true);
      LoginDialog.getPortField(owner).setVisible(true);
      LoginDialog.getHostField(owner).setVisible(true);
      LoginDialog.getSecretField(owner).setVisible(true);
      LoginDialog.getPortLabel(owner).setVisible(true);
      LoginDialog.getSecretLabel(owner).setVisible(true);
      LoginDialog.getDatabaseLabel(owner).setVisible(true);
      LoginDialog.getDatabaseField(owner).setVisible(true);
      LoginDialog.getConnectButton(owner).setVisible(false);
      LoginDialog.getApplyButton(owner).setVisible(true);
      LoginDialog.setExtended(owner, true);
      owner.repaint();
      owner.pack();
      // With getArguments() non-null, the selected branch does not stop here and falls into the
      // hiding steps below, leaving the dialog compact.
      if (arguments == null) {
        return;
      }
    }
    // Compact mode, reached on DESELECTED: only the connect button stays among the swapped
    // controls.
    LoginDialog.getHostLabel(owner).setVisible(false);
    LoginDialog.getPortField(owner).setVisible(false);
    LoginDialog.getHostField(owner).setVisible(false);
    LoginDialog.getSecretField(owner).setVisible(false);
    LoginDialog.getPortLabel(owner).setVisible(false);
    LoginDialog.getSecretLabel(owner).setVisible(false);
    LoginDialog.getDatabaseLabel(owner).setVisible(false);
    LoginDialog.getDatabaseField(owner).setVisible(false);
    LoginDialog.getConnectButton(owner).setVisible(true);
    LoginDialog.getApplyButton(owner).setVisible(false);
    LoginDialog.setExtended(owner, false);
    owner.repaint();
    owner.pack();
  }

}
