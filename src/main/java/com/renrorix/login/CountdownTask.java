/*
 * Runs a countdown on a LoginDialog, one tick per run. Each run first moves itself onto the Swing
 * event thread. While the host field holds text and the shared count is positive, it writes the
 * prefix and count onto whichever of the connect and apply buttons is visible, then lowers the
 * count. Once the count is zero it clicks the connect button. The focus and key listeners in this
 * package call LoginDialog.cancelCountdown on focus loss or key release.
 */
package com.renrorix.login;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

class CountdownTask extends TimerTask {

  final LoginDialog owner;

  CountdownTask(final LoginDialog logindialog) {
    owner = logindialog;
  }

  /**
   * Text put before the remaining count on the button labels; set once when the class loads.
   */
  private static final String labelPrefix;

  // XOR-decoded once at class load
  static {
    // Each char is XORed with 160 combined with a mask picked by its index mod 7, so the masks
    // repeat every seven chars; index 8, for example, uses the case-1 mask 18.
    final char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 230;
          break;
        case 1:
          mask = 18;
          break;
        case 2:
          mask = 91;
          break;
        case 3:
          mask = 225;
          break;
        case 4:
          mask = 152;
          break;
        case 5:
          mask = 81;
          break;
        default:
          mask = 245;
          break;
      }
      chars[i] = (char) (chars[i] ^ (160 ^ mask));
    }
    labelPrefix = new String(chars).intern();
  }

  public void run() {
    // the timer's thread hands each tick to the event thread, which alone touches the dialog
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(this);
      return;
    }
    // Read once per tick; a null array makes a positive-count tick stop after the decrement, while
    // a non-null one lets it fall through to the click.
    final String[] arguments = LoginDialog.getArguments();
    if (LoginDialog.getHostField(owner).getText().length() > 0) {
      // With a count of 3, this tick shows the prefix followed by "3" and leaves the count at 2;
      // the click happens only on a tick that finds the count at zero or below.
      if (LoginDialog.getCountdown() > 0) {
        if (LoginDialog.getConnectButton(owner).isVisible()) {
          LoginDialog.getConnectButton(owner).setText(
              labelPrefix + String.valueOf(LoginDialog.getCountdown()) + "");
        }
        if (LoginDialog.getApplyButton(owner).isVisible()) {
          LoginDialog.getApplyButton(owner).setText(
              labelPrefix + String.valueOf(LoginDialog.getCountdown()) + "");
        }
        LoginDialog.decrementCountdown();
        if (arguments == null) {
          return;
        }
      }
      // Simulates a press, so the connect button's own action listeners run as if the user clicked
      // it.
      LoginDialog.getConnectButton(owner).doClick();
    }
  }

}
