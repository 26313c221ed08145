/*
 * A key listener bound to a LoginDialog whose keyTyped does nothing, so typed keys pass through
 * unchanged.
 */
package com.renrorix.login;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NoOpKeyListener extends KeyAdapter {

  final LoginDialog owner;

  NoOpKeyListener(final LoginDialog logindialog) {
    this.owner = logindialog;
  }

  public void keyTyped(final KeyEvent keyevent) {
    // Do nothing
  }

}
