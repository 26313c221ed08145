package com.renrorix.login;

import javax.swing.JDialog;

import org.slf4j.LoggerFactory;

import com.renrorix.jobs.ReportSender;

public class LoginDialog2 extends JDialog {

  private static final long serialVersionUID = -3465208126044726534L;
  private boolean accepted = false;
  private boolean confirmed = false;
  private static org.slf4j.Logger log;

  private static final String texts[];

  // Texts are stored XOR-encoded in two packed runs of length-prefixed segments.
  static {
    final String[] decoded = new String[10];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int segmentLength = 4;
    int pos = -1;
    int key = 64;
    boolean secondRun = false;
    while (true) {
      pos++;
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
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      pos += segmentLength;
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

  public LoginDialog2(java.awt.Frame parent) {
    super(parent, texts[2], true);
    log = LoggerFactory.getLogger(this.getClass());
    log.debug(texts[2]);

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    java.awt.GridBagLayout layout = new java.awt.GridBagLayout();
    layout.rowHeights = new int[] { 0, 0, 0, 0, 0 };
    layout.columnWidths = new int[] { 135, 135, 135 };
    final String scratch[] = LoginDialog.getArguments();
    layout.rowWeights = new double[] { 0.0D, 0.0D, 0.0D, 0.0D, 0.0D };
    layout.columnWeights = new double[] { 1.0D, 1.0D, 1.0D };
    javax.swing.JPanel panel = new javax.swing.JPanel(layout);
    panel.setBackground(
        javax.swing.UIManager.getColor(texts[8]));
    panel.setForeground(
        javax.swing.UIManager.getColor(texts[8]));
    panel.setBorder(new javax.swing.border.LineBorder(null, 8));
    javax.swing.JPanel panel1 = new javax.swing.JPanel();
    panel1.setLayout(new java.awt.GridLayout(0, 1, 0, 0));
    getContentPane().add(panel, texts[9]);
    javax.swing.JLabel label = new javax.swing.JLabel(
        texts[6]);
    label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    java.awt.GridBagConstraints constraints = new java.awt.GridBagConstraints();
    constraints.anchor = java.awt.GridBagConstraints.WEST;
    constraints.insets = new java.awt.Insets(0, 0, 5, 5);
    constraints.gridx = 0;
    constraints.gridy = 0;
    panel.add(label, constraints);
    userField = new javax.swing.JTextField();
    java.awt.GridBagConstraints constraints1 = new java.awt.GridBagConstraints();
    constraints1.gridwidth = 2;
    constraints1.insets = new java.awt.Insets(0, 0, 5, 0);
    constraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    constraints1.gridx = 1;
    constraints1.gridy = 0;
    panel.add(userField, constraints1);
    userField.setColumns(10);
    javax.swing.JLabel label1 = new javax.swing.JLabel(
        texts[5]);
    final java.awt.GridBagConstraints constraints2 = new java.awt.GridBagConstraints();
    constraints2.anchor = java.awt.GridBagConstraints.WEST;
    constraints2.insets = new java.awt.Insets(0, 0, 5, 5);
    constraints2.gridx = 0;
    constraints2.gridy = 1;
    panel.add(label1, constraints2);
    portField = new com.renrorix.login.NumericField();
    final java.awt.GridBagConstraints constraints3 = new java.awt.GridBagConstraints();
    constraints3.gridwidth = 2;
    constraints3.insets = new java.awt.Insets(0, 0, 5, 0);
    constraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
    constraints3.gridx = 1;
    constraints3.gridy = 1;
    panel.add(portField, constraints3);
    portField.setColumns(10);
    javax.swing.JLabel label2 = new javax.swing.JLabel(
        texts[3]);
    final java.awt.GridBagConstraints constraints4 = new java.awt.GridBagConstraints();
    constraints4.anchor = java.awt.GridBagConstraints.WEST;
    constraints4.insets = new java.awt.Insets(0, 0, 5, 5);
    constraints4.gridx = 0;
    constraints4.gridy = 2;
    panel.add(label2, constraints4);
    hostField = new javax.swing.JTextField();
    final java.awt.GridBagConstraints constraints5 = new java.awt.GridBagConstraints();
    constraints5.gridwidth = 2;
    constraints5.insets = new java.awt.Insets(0, 0, 5, 0);
    constraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
    constraints5.gridx = 1;
    constraints5.gridy = 2;
    panel.add(hostField, constraints5);
    hostField.setColumns(10);
    javax.swing.JLabel label3 = new javax.swing.JLabel(
        texts[1]);
    final java.awt.GridBagConstraints constraints6 = new java.awt.GridBagConstraints();
    constraints6.anchor = java.awt.GridBagConstraints.WEST;
    constraints6.insets = new java.awt.Insets(0, 0, 5, 5);
    constraints6.gridx = 0;
    constraints6.gridy = 3;
    panel.add(label3, constraints6);
    passwordField = new javax.swing.JPasswordField();
    final java.awt.GridBagConstraints constraints7 = new java.awt.GridBagConstraints();
    constraints7.gridwidth = 2;
    constraints7.insets = new java.awt.Insets(0, 0, 5, 0);
    constraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
    constraints7.gridx = 1;
    constraints7.gridy = 3;
    panel.add(passwordField, constraints7);
    final javax.swing.JButton button = new javax.swing.JButton(
        texts[4]);
    button.addActionListener(new LoginButtonListener(this));
    final java.awt.GridBagConstraints constraints8 = new java.awt.GridBagConstraints();
    constraints8.anchor = java.awt.GridBagConstraints.EAST;
    constraints8.gridx = 2;
    constraints8.gridy = 4;
    panel.add(button, constraints8);
    getContentPane().add(panel1, texts[0]);
    final javax.swing.JPanel panel3 = new javax.swing.JPanel();
    getContentPane().add(panel3, texts[7]);
    panel3.setLayout(new java.awt.GridLayout(0, 2, 0, 0));
    setResizable(false);
    setLocationRelativeTo(parent);
    addWindowListener(new DialogWindowListener(this));
    pack();
    if (ReportSender.getInstances() == null) {
      LoginDialog.setArguments(new String[3]);
    }
  }

  private javax.swing.JTextField userField;
  private NumericField portField;
  private javax.swing.JTextField hostField;
  private javax.swing.JPasswordField passwordField;

  public boolean isConfirmed() {
    return confirmed;
  }

  public String getUserName() {

    return userField.getText().trim();
  }

  public String getPort() {

    return portField.getText().trim();
  }

  public String getHost() {

    return hostField.getText().trim();
  }

  public String getPassword() {

    return new String(passwordField.getPassword());
  }

  public boolean isAccepted() {
    return accepted;
  }

  public void setAccepted(boolean accepted2) {
    accepted = accepted2;
  }

  static javax.swing.JTextField getUserField(LoginDialog2 dialog) {
    return dialog.userField;
  }

  static NumericField getPortField(LoginDialog2 dialog) {
    return dialog.portField;
  }

  static javax.swing.JTextField getHostField(LoginDialog2 dialog) {
    return dialog.hostField;
  }

  static javax.swing.JPasswordField getPasswordField(
      LoginDialog2 dialog) {
    return dialog.passwordField;
  }

  static boolean setAcceptedOf(LoginDialog2 dialog, boolean flag) {
    dialog.accepted = flag;
    return flag;
  }
}
