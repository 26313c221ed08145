/*
 * Selects all text in the database field of the dialog reached through its path focus listener.
 */
package com.renrorix.login;

class SelectLastFieldTask implements Runnable {
   
   final PathFocusListener owner;

   SelectLastFieldTask(PathFocusListener pathFocusListener) {
      this.owner = pathFocusListener;
   }

   @Override
   public void run() {
      LoginDialog.getDatabaseField(owner.owner).selectAll();
   }
}
