/*
 * A modal Swing dialog that collects user name, port, host and password. The fields sit in a
 * four-row GridBagLayout, with the button in the fifth row. The title, labels, color key and
 * content-pane constraints come from a text table built when the class loads. The button's
 * LoginButtonListener checks the fields and hides the dialog, after which callers read the values
 * through the getters. The static accessors give the package's listeners direct access to the
 * private fields.
 */
package com.renrorix.login;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;

import org.slf4j.LoggerFactory;

import com.renrorix.jobs.ReportSender;

public class LoginDialog2 extends JDialog {

  private static final long serialVersionUID = -3465208126044726534L;
  /**
   * Set through setAccepted or setAcceptedOf; read by callers through isAccepted.
   */
  private boolean accepted = false;
  private boolean confirmed = false;
  /**
   * Static and reassigned by every constructor call, so all instances share the last logger
   * created.
   */
  private static org.slf4j.Logger log;

  /**
   * Ten entries. Index 2 is the title; 6, 5, 3 and 1 label rows 0 to 3; 4 is the button text; 8 is
   * the UIManager color key; 9, 0 and 7 are the content-pane constraints.
   */
  private static final String texts[];

  // Texts are stored XOR-encoded in two packed runs of length-prefixed segments.
  static {
    // Each slot starts as an empty string, so a slot the walk below never reaches holds a String
    // rather than null.
    final String[] decoded = new String[10];
    Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first segment has length 4. After a segment, the char at pos gives the next length, and
    // the pre-increment skips past it. For example, pos -1 becomes 0, chars [0,4) are read, pos
    // becomes 4, charAt(4) gives L, and the next pass reads [5,5+L).
    int segmentLength = 4;
    int pos = -1;
    int key = 64;
    boolean secondRun = false;
    while (true) {
      pos++;
      // Math.min clamps both ends, so a run that ends early gives a shortened or empty segment
      // instead of throwing.
      final char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + segmentLength, packed.length())).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 9;
            break;
          case 1:
            mask = 166;
            break;
          case 2:
            mask = 155;
            break;
          case 3:
            mask = 243;
            break;
          case 4:
            mask = 16;
            break;
          case 5:
            mask = 65;
            break;
          default:
            mask = 62;
            break;
        }
        // Uses the same seven-mask cycle, combined with the run's key: 64 in the first run, 68 in
        // the second.
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      pos += segmentLength;
      // When a run has no chars left, the second run starts over with length 17 and key 68; once
      // the second run is also used up, the loop ends.
      if (pos < packedLength) {
        segmentLength = packed.charAt(pos);
        continue;
      }
      if (secondRun) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      segmentLength = 17;
      pos = -1;
      key = 68;
      secondRun = true;
    }
    texts = decoded;
  }

  public LoginDialog2(Frame parent) {
    // Modal, so setVisible(true) on this dialog blocks the caller until the dialog is hidden or
    // disposed.
    super(parent, texts[2], true);
    log = LoggerFactory.getLogger(this.getClass());
    log.debug(texts[2]);

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    GridBagLayout layout = new GridBagLayout();
    // Five rows of natural height and three 135-pixel columns that share extra width equally;
    // labels go in column 0 and fields span columns 1 and 2.
    layout.rowHeights = new int[] { 0, 0, 0, 0, 0 };
    layout.columnWidths = new int[] { 135, 135, 135 };
    layout.rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };
    layout.columnWeights = new double[] { 1.0D, 1.0D, 1.0D };
    JPanel panel = new JPanel(layout);
    panel.setBackground(
        UIManager.getColor(texts[8]));
    panel.setForeground(
        UIManager.getColor(texts[8]));
    panel.setBorder(new LineBorder(null, 8));
    JPanel panel1 = new JPanel();
    panel1.setLayout(new GridLayout(0, 1, 0, 0));
    getContentPane().add(panel, texts[9]);
    JLabel label = new JLabel(
        texts[6]);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(0, 0, 5, 5);
    constraints.gridx = 0;
    constraints.gridy = 0;
    panel.add(label, constraints);
    userField = new JTextField();
    GridBagConstraints constraints1 = new GridBagConstraints();
    constraints1.gridwidth = 2;
    constraints1.insets = new Insets(0, 0, 5, 0);
    constraints1.fill = GridBagConstraints.HORIZONTAL;
    constraints1.gridx = 1;
    constraints1.gridy = 0;
    panel.add(userField, constraints1);
    userField.setColumns(10);
    JLabel label1 = new JLabel(
        texts[5]);
    final GridBagConstraints constraints2 = new GridBagConstraints();
    constraints2.anchor = GridBagConstraints.WEST;
    constraints2.insets = new Insets(0, 0, 5, 5);
    constraints2.gridx = 0;
    constraints2.gridy = 1;
    panel.add(label1, constraints2);
    // The port uses NumericField, so typed input is limited to digits and a leading minus.
    portField = new NumericField();
    final GridBagConstraints constraints3 = new GridBagConstraints();
    constraints3.gridwidth = 2;
    constraints3.insets = new Insets(0, 0, 5, 0);
    constraints3.fill = GridBagConstraints.HORIZONTAL;
    constraints3.gridx = 1;
    constraints3.gridy = 1;
    panel.add(portField, constraints3);
    portField.setColumns(10);
    JLabel label2 = new JLabel(
        texts[3]);
    final GridBagConstraints constraints4 = new GridBagConstraints();
    constraints4.anchor = GridBagConstraints.WEST;
    constraints4.insets = new Insets(0, 0, 5, 5);
    constraints4.gridx = 0;
    constraints4.gridy = 2;
    panel.add(label2, constraints4);
    hostField = new JTextField();
    final GridBagConstraints constraints5 = new GridBagConstraints();
    constraints5.gridwidth = 2;
    constraints5.insets = new Insets(0, 0, 5, 0);
    constraints5.fill = GridBagConstraints.HORIZONTAL;
    constraints5.gridx = 1;
    constraints5.gridy = 2;
    panel.add(hostField, constraints5);
    hostField.setColumns(10);
    JLabel label3 = new JLabel(
        texts[1]);
    final GridBagConstraints constraints6 = new GridBagConstraints();
    constraints6.anchor = GridBagConstraints.WEST;
    constraints6.insets = new Insets(0, 0, 5, 5);
    constraints6.gridx = 0;
    constraints6.gridy = 3;
    panel.add(label3, constraints6);
    passwordField = new JPasswordField();
    final GridBagConstraints constraints7 = new GridBagConstraints();
    constraints7.gridwidth = 2;
    constraints7.insets = new Insets(0, 0, 5, 0);
    constraints7.fill = GridBagConstraints.HORIZONTAL;
    constraints7.gridx = 1;
    constraints7.gridy = 3;
    panel.add(passwordField, constraints7);
    final JButton button = new JButton(
        texts[4]);
    // The only action on the dialog; LoginButtonListener decides whether to hide the dialog or
    // move focus.
    button.addActionListener(new LoginButtonListener(this));
    final GridBagConstraints constraints8 = new GridBagConstraints();
    constraints8.anchor = GridBagConstraints.EAST;
    constraints8.gridx = 2;
    constraints8.gridy = 4;
    panel.add(button, constraints8);
    getContentPane().add(panel1, texts[0]);
    final JPanel panel3 = new JPanel();
    getContentPane().add(panel3, texts[7]);
    panel3.setLayout(new GridLayout(0, 2, 0, 0));
    setResizable(false);
    setLocationRelativeTo(parent);
    addWindowListener(new DialogWindowListener(this));
    // Sizes the dialog to its components; it must come after every add.
    pack();
    // When ReportSender.getInstances() returns null, a three-element array is stored through
    // LoginDialog.setArguments. The listeners' early returns depend on whether getArguments() is
    // null.
    if (ReportSender.getInstances() == null) {
      LoginDialog.setArguments(new String[3]);
    }
  }

  private JTextField userField;
  private NumericField portField;
  private JTextField hostField;
  private JPasswordField passwordField;

  public boolean isConfirmed() {
    return confirmed;
  }

  public String getUserName() {

    // Trimmed, so leading or trailing spaces never reach the caller and a field of blanks reads as
    // empty.
    return userField.getText().trim();
  }

  public String getPort() {

    return portField.getText().trim();
  }

  public String getHost() {

    return hostField.getText().trim();
  }

  public String getPassword() {

    // Builds a String from the char array that JPasswordField returns; the value is not trimmed.
    return new String(passwordField.getPassword());
  }

  public boolean isAccepted() {
    return accepted;
  }

  public void setAccepted(boolean accepted2) {
    accepted = accepted2;
  }

  /**
   * Package-level static accessors that let the listener classes reach the private fields.
   */
  static JTextField getUserField(LoginDialog2 dialog) {
    return dialog.userField;
  }

  static NumericField getPortField(LoginDialog2 dialog) {
    return dialog.portField;
  }

  static JTextField getHostField(LoginDialog2 dialog) {
    return dialog.hostField;
  }

  static JPasswordField getPasswordField(
      LoginDialog2 dialog) {
    return dialog.passwordField;
  }

  /**
   * Returns the flag it stores, so the call can be used inside an expression.
   */
  static boolean setAcceptedOf(LoginDialog2 dialog, boolean flag) {
    dialog.accepted = flag;
    return flag;
  }
}
