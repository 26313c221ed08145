/*
 * Selects all text in the password field of the dialog reached through its password focus
 * listener.
 */
package com.renrorix.login;

class SelectSecondFieldTask implements Runnable {
   
   final PassFocusListener owner;

   SelectSecondFieldTask(PassFocusListener passFocusListener) {
      this.owner = passFocusListener;
   }

   @Override
   public void run() {
      LoginDialog.getPasswordField(this.owner.owner).selectAll();
   }
}
