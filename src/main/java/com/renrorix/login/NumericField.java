/*
 * A text field that installs DigitsOnlyKeyListener when constructed. The two static methods expose
 * its digit and leading-minus tests to that listener.
 */
package com.renrorix.login;

import javax.swing.JTextField;

public class NumericField extends JTextField {

  private static final long serialVersionUID = 1L;

  public NumericField() {
    this.addKeyListener(new DigitsOnlyKeyListener(this));
  }

  private boolean isDigit(char c) {
    // 48 through 57 are the character codes of '0' through '9'.
    return c >= 48 && c <= 57;
  }

  private boolean isLeadingMinus(char c) {
    // 45 is '-'; it is accepted only while the text is null or blank, so a minus can be typed only
    // as the first char.
    return (getText() == null || "".equals(getText().trim())) && c == 45;
  }

  static boolean acceptsDigit(NumericField field, char c) {
    return field.isDigit(c);
  }

  static boolean acceptsLeadingMinus(NumericField field, char c) {
    return field.isLeadingMinus(c);
  }

}
