package com.renrorix.login;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ModeToggleListener implements ItemListener {

  final LoginDialog owner;

  ModeToggleListener(final LoginDialog logindialog) {
    owner = logindialog;
  }

  public void itemStateChanged(final ItemEvent itemevent) {
    final String scratch[] = LoginDialog.scratch();
    if (itemevent.getStateChange() == ItemEvent.SELECTED) {
      LoginDialog.getHostLabel(owner).setVisible(true);
      LoginDialog.getPortField(owner).setVisible(true);
      LoginDialog.getUserLabel(owner).setVisible(true);
      LoginDialog.getPasswordField(owner).setVisible(true);
      LoginDialog.getPortLabel(owner).setVisible(true);
      LoginDialog.getPasswordLabel(owner).setVisible(true);
      LoginDialog.getPathLabel(owner).setVisible(true);
      LoginDialog.getPathField(owner).setVisible(true);
      LoginDialog.getSubmitButton(owner).setVisible(false);
      LoginDialog.getCountdownButton(owner).setVisible(true);
      LoginDialog.setModeOf(owner, true);
      owner.repaint();
      owner.pack();
      if (scratch == null) {
        return;
      }
    }
    LoginDialog.getHostLabel(owner).setVisible(false);
    LoginDialog.getPortField(owner).setVisible(false);
    LoginDialog.getUserLabel(owner).setVisible(false);
    LoginDialog.getPasswordField(owner).setVisible(false);
    LoginDialog.getPortLabel(owner).setVisible(false);
    LoginDialog.getPasswordLabel(owner).setVisible(false);
    LoginDialog.getPathLabel(owner).setVisible(false);
    LoginDialog.getPathField(owner).setVisible(false);
    LoginDialog.getSubmitButton(owner).setVisible(true);
    LoginDialog.getCountdownButton(owner).setVisible(false);
    LoginDialog.setModeOf(owner, false);
    owner.repaint();
    owner.pack();
  }

}
