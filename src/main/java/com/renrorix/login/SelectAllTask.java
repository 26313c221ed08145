/*
 * A Runnable queued by SelectAllFocusListener; it selects all text in the host field of the dialog
 * the listener belongs to.
 */
package com.renrorix.login;

class SelectAllTask implements Runnable {

  final SelectAllFocusListener owner;

  SelectAllTask(final SelectAllFocusListener listener) {
    owner = listener;
  }

  public void run() {
    LoginDialog.getHostField(owner.owner).selectAll();
  }

}
