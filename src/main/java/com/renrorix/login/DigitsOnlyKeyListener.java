/*
 * Filters the keys typed into a NumericField. It consumes any char that is not a digit, a minus
 * typed into an empty field, or backspace, so that char never reaches the text.
 */
package com.renrorix.login;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DigitsOnlyKeyListener extends KeyAdapter {

  final NumericField field;

  DigitsOnlyKeyListener(NumericField numericField) {
    this.field = numericField;
  }

  public void keyTyped(KeyEvent keyevent) {
    final char c = keyevent.getKeyChar();
    if (!NumericField.acceptsDigit(field, c)
        && !NumericField.acceptsLeadingMinus(field, c) && c != '\b') {
      keyevent.consume();
    }
  }

}
