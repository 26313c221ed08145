/*
 * Calls cancelCountdown on the owning LoginDialog each time a key is released; typed and pressed
 * events do nothing, so each keystroke cancels once.
 */
package com.renrorix.login;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReleaseKeyListener extends KeyAdapter {

  final LoginDialog owner;

  ReleaseKeyListener(final LoginDialog logindialog) {
    owner = logindialog;
  }

  public void keyTyped(final KeyEvent keyevent) {

  }

  public void keyPressed(final KeyEvent keyevent) {

  }

  public void keyReleased(final KeyEvent keyevent) {

    LoginDialog.cancelCountdown(owner);
  }

}
