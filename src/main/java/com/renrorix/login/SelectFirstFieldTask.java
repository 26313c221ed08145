/*
 * Selects all text in the port field of the dialog reached through its port focus listener.
 */
package com.renrorix.login;

class SelectFirstFieldTask implements Runnable {
   final PortFocusListener owner;

   SelectFirstFieldTask(PortFocusListener portfocuslistener) {
      owner = portfocuslistener;
   }

   @Override
   public void run() {
      LoginDialog.getPortField(owner.owner).selectAll();
   }
}
