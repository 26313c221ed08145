package com.renrorix.login;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.net.URI;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;

public class LoginDialog extends JDialog {

    private static final long serialVersionUID = -3465208126044726534L;

    // countdown state
    private static Timer refreshTimer;
    private static int countdown;

    private boolean cancelled = false;
    private JTextField accountField;
    private JButton connectButton;
    private JPasswordField passwordField;
    private static Logger log;

    private JTextField hostField;
    private NumericField portField;
    private JTextField databaseField;
    private JPasswordField secretField;

    // extended settings
    private boolean extended = false;
    private JCheckBox expandCheckBox;
    private JLabel hostLabel;
    private JLabel portLabel;
    private JLabel databaseLabel;
    private JLabel secretLabel;
    private JButton applyButton;

    private static String[] arguments;
    private static final String[] strings;

    public LoginDialog(Frame parent) {
        super(parent, strings[17] + Environment.getVersion() + "", true);
        String[] arguments = getArguments();
        extended = false;

        setFont(new Font(strings[9], Font.PLAIN, 14));

        // setup logging
        log = LoggerFactory.getLogger(getClass());

        // set look and feel
        lookAndFeel: {
            try {
                if (Environment.useNativeLookAndFeel()) {
                    UIManager.setLookAndFeel(strings[11]);
                    if (arguments == null) {
                        break lookAndFeel;
                    }
                    ReportSender.setInstances(new ReportSender[4]);
                }
                if (Environment.useAlternativeLookAndFeel()) {
                }
            } catch (Exception e) {
            }
        }

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        gridBagLayout.columnWidths = new int[]{100, 137, 114};
        gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0};
        JPanel panel = new JPanel(gridBagLayout);
        panel.setBackground(UIManager.getColor(strings[5]));
        panel.setForeground(UIManager.getColor(strings[5]));
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = 2;
        c.insets = new Insets(0, 0, 5, 0);
        c.fill = GridBagConstraints.BOTH;

        // intro
        JLabel lblUsernameOrEmail = new JLabel(strings[18]);
        lblUsernameOrEmail.setFont(new Font(strings[9], Font.PLAIN, 14));
        GridBagConstraints gbc_lblUsernameOrEmail = new GridBagConstraints();
        gbc_lblUsernameOrEmail.insets = new Insets(0, 0, 5, 0);
        gbc_lblUsernameOrEmail.anchor = GridBagConstraints.WEST;
        gbc_lblUsernameOrEmail.gridwidth = 3;
        gbc_lblUsernameOrEmail.gridx = 0;
        gbc_lblUsernameOrEmail.gridy = 0;
        panel.add(lblUsernameOrEmail, gbc_lblUsernameOrEmail);

        // account field
        JLabel accountLabel = new JLabel(strings[6]);
        accountLabel.setFont(new Font(strings[9], Font.PLAIN, 14));
        GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
        gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_1.anchor = GridBagConstraints.WEST;
        gbc_lblNewLabel_1.gridx = 0;
        gbc_lblNewLabel_1.gridy = 1;
        panel.add(accountLabel, gbc_lblNewLabel_1);

        // pass field
        JLabel lblPassword = new JLabel(strings[8]);
        lblPassword.setFont(new Font(strings[9], Font.PLAIN, 14));
        lblPassword.setHorizontalAlignment(SwingConstants.LEFT);
        GridBagConstraints gbc_lblPassword = new GridBagConstraints();
        gbc_lblPassword.fill = GridBagConstraints.VERTICAL;
        gbc_lblPassword.anchor = GridBagConstraints.WEST;
        gbc_lblPassword.insets = new Insets(0, 0, 5, 5);
        gbc_lblPassword.gridx = 0;
        gbc_lblPassword.gridy = 2;
        panel.add(lblPassword, gbc_lblPassword);

        // set password
        passwordField = new JPasswordField();
        passwordField.setFont(new Font(strings[9], Font.PLAIN, 14));
        passwordField.addActionListener(new SubmitListener2(this));
        passwordField.addKeyListener(new NoOpKeyListener(this));
        passwordField.addFocusListener(new PassFocusListener(this));
        GridBagConstraints gbc_passwordField = new GridBagConstraints();
        gbc_passwordField.insets = new Insets(0, 0, 5, 0);
        gbc_passwordField.gridwidth = 2;
        gbc_passwordField.fill = GridBagConstraints.HORIZONTAL;
        gbc_passwordField.gridx = 1;
        gbc_passwordField.gridy = 2;
        panel.add(passwordField, gbc_passwordField);

        c.gridx = 2;
        c.gridy = 1;

        // set account 
        accountField = new JTextField(20);
        accountField.setFont(new Font(strings[9], Font.PLAIN, 14));
        c.gridx = 1;
        c.gridy = 1;
        panel.add(accountField, c);
        accountField.addActionListener(new SubmitListener(this));
        accountField.addKeyListener(new ReleaseKeyListener(this));
        accountField.addFocusListener(new SelectAllFocusListener(this));

        c.gridx = 0;
        c.gridy = 1;
        c.gridx = 1;
        c.gridy = 1;

        // set border
        panel.setBorder(new LineBorder(null, 8));

        JPanel panel_1 = new JPanel();
        panel_1.setLayout(new GridLayout(0, 1, 0, 0));
        getContentPane().add(panel, strings[3]);

        // connect button
        connectButton = new JButton(strings[15]);
        connectButton.setFont(new Font(strings[9], Font.PLAIN, 14));
        if (Environment.useNativeLookAndFeel()) {
        }
        connectButton.setPreferredSize(new Dimension(114, 40));

        connectButton.addActionListener(new ProceedListener(this));

        //
        // extended settings
        //
        expandCheckBox = new JCheckBox(strings[10]);
        expandCheckBox.setFont(new Font(strings[9], Font.PLAIN, 14));
        expandCheckBox.addItemListener(new ModeToggleListener(this));

        // extended host field
        JLabel lblHost = new JLabel(strings[14]);
        lblHost.setFont(new Font(strings[9], Font.PLAIN, 14));
        lblHost.addMouseListener(new HostLinkMouseListener(this, lblHost));
        lblHost.setForeground(Environment.getColor(strings[1]));
        lblHost.setToolTipText(strings[12]);

        GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
        gbc_lblNewLabel_2.fill = GridBagConstraints.VERTICAL;
        gbc_lblNewLabel_2.anchor = GridBagConstraints.WEST;
        gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
        gbc_lblNewLabel_2.gridx = 1;
        gbc_lblNewLabel_2.gridy = 3;
        panel.add(lblHost, gbc_lblNewLabel_2);

        JLabel lblDefaultPort = new JLabel(strings[19]);
        lblDefaultPort.setFont(new Font(strings[9], Font.PLAIN, 14));
        lblDefaultPort.addMouseListener(new HostLinkMouseListener(this, lblDefaultPort));
        lblDefaultPort.setForeground(Environment.getColor(strings[1]));
        lblDefaultPort.setToolTipText(strings[16]);
        lblDefaultPort.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblDefaultPort = new GridBagConstraints();
        gbc_lblDefaultPort.insets = new Insets(0, 0, 5, 0);
        gbc_lblDefaultPort.fill = GridBagConstraints.BOTH;
        gbc_lblDefaultPort.gridx = 2;
        gbc_lblDefaultPort.gridy = 3;
        panel.add(lblDefaultPort, gbc_lblDefaultPort);

        JLabel lblDefaultDb = new JLabel(strings[4]);
        lblDefaultDb.setFont(new Font(strings[9], Font.PLAIN, 14));
        lblDefaultDb.addMouseListener(new HostLinkMouseListener(this, lblDefaultDb));
        lblDefaultDb.setForeground(Environment.getColor(strings[1]));
        lblDefaultDb.setToolTipText(strings[16]);
        lblDefaultDb.setHorizontalAlignment(SwingConstants.RIGHT);
        GridBagConstraints gbc_lblDefaultDb = new GridBagConstraints();
        gbc_lblDefaultDb.insets = new Insets(0, 0, 5, 0);
        gbc_lblDefaultDb.fill = GridBagConstraints.BOTH;
        gbc_lblDefaultDb.gridx = 2;
        gbc_lblDefaultDb.gridy = 4;
        panel.add(lblDefaultDb, gbc_lblDefaultDb);

        // expand toggle
        GridBagConstraints gbc_expandCheckBox = new GridBagConstraints();
        gbc_expandCheckBox.anchor = GridBagConstraints.WEST;
        gbc_expandCheckBox.insets = new Insets(0, 0, 5, 5);
        gbc_expandCheckBox.gridx = 0;
        gbc_expandCheckBox.gridy = 5;
        panel.add(expandCheckBox, gbc_expandCheckBox);

        // connect
        GridBagConstraints gbc_connectButton = new GridBagConstraints();
        gbc_connectButton.fill = GridBagConstraints.HORIZONTAL;
        gbc_connectButton.insets = new Insets(0, 0, 5, 0);
        gbc_connectButton.gridx = 2;
        gbc_connectButton.gridy = 5;
        panel.add(connectButton, gbc_connectButton);

        hostLabel = new JLabel(strings[2]);
        hostLabel.setFont(new Font(strings[9], Font.PLAIN, 14));
        hostLabel.setHorizontalAlignment(SwingConstants.CENTER);
        GridBagConstraints gbc_hostLabel = new GridBagConstraints();
        gbc_hostLabel.anchor = GridBagConstraints.WEST;
        gbc_hostLabel.insets = new Insets(0, 0, 5, 5);
        gbc_hostLabel.gridx = 0;
        gbc_hostLabel.gridy = 6;
        panel.add(hostLabel, gbc_hostLabel);

        hostField = new JTextField();
        hostField.addActionListener(new FieldCheckListener(this));
        hostField.setFont(new Font(strings[9], Font.PLAIN, 14));
        hostField.addFocusListener(new UserFocusListener(this));
        GridBagConstraints gbc_hostField = new GridBagConstraints();
        gbc_hostField.gridwidth = 2;
        gbc_hostField.insets = new Insets(0, 0, 5, 0);
        gbc_hostField.fill = GridBagConstraints.HORIZONTAL;
        gbc_hostField.gridx = 1;
        gbc_hostField.gridy = 6;
        panel.add(hostField, gbc_hostField);
        hostField.setColumns(10);

        portLabel = new JLabel(strings[7]);
        portLabel.setFont(new Font(strings[9], Font.PLAIN, 14));
        GridBagConstraints gbc_portLabel = new GridBagConstraints();
        gbc_portLabel.anchor = GridBagConstraints.WEST;
        gbc_portLabel.insets = new Insets(0, 0, 5, 5);
        gbc_portLabel.gridx = 0;
        gbc_portLabel.gridy = 7;
        panel.add(portLabel, gbc_portLabel);

        portField = new NumericField();
        portField.setFont(new Font(strings[9], Font.PLAIN, 14));
        portField.addFocusListener(new HostFocusListener(this));
        portField.addActionListener(new DialogSubmitListener(this));
        GridBagConstraints gbc_postField = new GridBagConstraints();
        gbc_postField.gridwidth = 2;
        gbc_postField.insets = new Insets(0, 0, 5, 0);
        gbc_postField.fill = GridBagConstraints.HORIZONTAL;
        gbc_postField.gridx = 1;
        gbc_postField.gridy = 7;
        panel.add(portField, gbc_postField);
        portField.setColumns(10);

        databaseLabel = new JLabel(strings[6]);
        databaseLabel.setFont(new Font(strings[9], Font.PLAIN, 14));
        GridBagConstraints gbc_databaseLabel = new GridBagConstraints();
        gbc_databaseLabel.anchor = GridBagConstraints.WEST;
        gbc_databaseLabel.insets = new Insets(0, 0, 5, 5);
        gbc_databaseLabel.gridx = 0;
        gbc_databaseLabel.gridy = 8;
        panel.add(databaseLabel, gbc_databaseLabel);

        databaseField = new JTextField();
        databaseField.setFont(new Font(strings[9], Font.PLAIN, 14));
        databaseField.addFocusListener(new PathFocusListener(this));
        GridBagConstraints gbc_databaseField = new GridBagConstraints();
        gbc_databaseField.gridwidth = 2;
        gbc_databaseField.insets = new Insets(0, 0, 5, 0);
        gbc_databaseField.fill = GridBagConstraints.HORIZONTAL;
        gbc_databaseField.gridx = 1;
        gbc_databaseField.gridy = 8;
        panel.add(databaseField, gbc_databaseField);
        databaseField.setColumns(10);

        secretLabel = new JLabel(strings[8]);
        secretLabel.setFont(new Font(strings[9], Font.PLAIN, 14));
        GridBagConstraints gbc_secretLabel = new GridBagConstraints();
        gbc_secretLabel.anchor = GridBagConstraints.WEST;
        gbc_secretLabel.insets = new Insets(0, 0, 5, 5);
        gbc_secretLabel.gridx = 0;
        gbc_secretLabel.gridy = 9;
        panel.add(secretLabel, gbc_secretLabel);

        secretField = new JPasswordField();
        secretField.setFont(new Font(strings[9], Font.PLAIN, 14));
        secretField.addFocusListener(new HostFocusListener(this));
        GridBagConstraints gbc_secretField = new GridBagConstraints();
        gbc_secretField.gridwidth = 2;
        gbc_secretField.insets = new Insets(0, 0, 5, 0);
        gbc_secretField.fill = GridBagConstraints.HORIZONTAL;
        gbc_secretField.gridx = 1;
        gbc_secretField.gridy = 9;
        panel.add(secretField, gbc_secretField);

        // extended fields stay hidden until the extended mode is selected
        this.hostLabel.setVisible(false);
        this.hostField.setVisible(false);

        this.portLabel.setVisible(false);
        this.portField.setVisible(false);

        this.databaseLabel.setVisible(false);
        this.databaseField.setVisible(false);

        this.secretLabel.setVisible(false);
        this.secretField.setVisible(false);

        applyButton = new JButton(strings[15]);
        applyButton.setFont(new Font(strings[9], Font.PLAIN, 14));
        if (Environment.useNativeLookAndFeel()) {
        }
        applyButton.setPreferredSize(new Dimension(114, 40));
        applyButton.setMaximumSize(new Dimension(114, 40));
        applyButton.setSize(new Dimension(114, 40));

        applyButton.addActionListener(new ApplyButtonListener(this));

        GridBagConstraints gbc_applyButton = new GridBagConstraints();
        gbc_applyButton.fill = GridBagConstraints.HORIZONTAL;
        gbc_applyButton.gridx = 2;
        gbc_applyButton.gridy = 10;
        panel.add(applyButton, gbc_applyButton);
        applyButton.setVisible(false);

        getContentPane().add(panel_1, strings[13]);

        JPanel panel_2 = new JPanel();
        getContentPane().add(panel_2, strings[0]);
        panel_2.setLayout(new GridLayout(0, 2, 0, 0));

        // dialog specific
        setResizable(false);
        setLocationRelativeTo(parent);
        getRootPane().setDefaultButton(connectButton);

        this.addWindowListener(new DialogWindowListener2(this));

        pack();

        // start the countdown, ticking once per second
        long delay = 1000;
        long period = 1000;
        this.refreshTimer = new Timer();
        countdown = 9;
        this.refreshTimer.scheduleAtFixedRate(new CountdownTask(this), delay, period);
    }

    private void stopCountdown() {
        this.refreshTimer.cancel();
        connectButton.setText(strings[15]);
    }

    //
    // getters/setters
    //
    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        String[] arguments = getArguments();
        if (extended) {
            expandCheckBox.setSelected(extended);
            hostLabel.setVisible(true);
            hostField.setVisible(true);
            portLabel.setVisible(true);
            portField.setVisible(true);
            databaseLabel.setVisible(true);
            databaseField.setVisible(true);
            secretLabel.setVisible(true);
            secretField.setVisible(true);
            connectButton.setVisible(false);
            applyButton.setVisible(true);
            this.extended = true;

            this.repaint();

            this.pack();

            if (arguments == null) {
                return;
            }
        }
        expandCheckBox.setSelected(extended);
        hostLabel.setVisible(false);
        hostField.setVisible(false);
        portLabel.setVisible(false);
        portField.setVisible(false);
        databaseLabel.setVisible(false);
        databaseField.setVisible(false);
        secretLabel.setVisible(false);
        secretField.setVisible(false);
        connectButton.setVisible(true);
        applyButton.setVisible(false);
        this.extended = false;
        this.repaint();
        this.pack();
    }

    /**
     * @return user input in account field
     */
    public String getAccountName() {
        return accountField.getText().trim();
    }

    public void setAccountName(String accountName) {
        accountField.setText(accountName);
    }

    /**
     * @return user input in password field
     */
    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getHost() {
        return this.hostField.getText().trim();
    }

    public void setHost(String host) {
        this.hostField.setText(host);
    }

    public String getPort() {
        return this.portField.getText().trim();
    }

    public void setPort(Integer port) {
        if (port != null) {
            this.portField.setText(Integer.toString(port.intValue()));
        }
    }

    public String getDatabase() {
        return this.databaseField.getText().trim();
    }

    public void setDatabase(String database) {
        this.databaseField.setText(database);
    }

    public String getSecret() {
        return new String(this.secretField.getPassword());
    }

    public void setSecret(String secret) {
        this.secretField.setText(secret);
    }

    private void openInBrowser(URI uri) {
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    // decodes the string table: length-prefixed chunks, each char XORed with a key
    static {
        String[] decoded = new String[20];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        LoginDialog.setArguments((String[]) null);
        int index = -1;
        int key = 180;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(Math.min(index, data.length()), Math.min(index + chunkLength, data.length())).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 237;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 149;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 'p';
            index = -1;
            key = 157;
            lastPart = true;
        }
        strings = decoded;
    }

    static JCheckBox getExpandCheckBox(LoginDialog instance) {
        return instance.expandCheckBox;
    }

    static JTextField getHostField(LoginDialog instance) {
        return instance.hostField;
    }

    static NumericField getPortField(LoginDialog instance) {
        return instance.portField;
    }

    static JTextField getAccountField(LoginDialog instance) {
        return instance.accountField;
    }

    static JPasswordField getPasswordField(LoginDialog instance) {
        return instance.passwordField;
    }

    static void cancelCountdown(LoginDialog instance) {
        instance.stopCountdown();
    }

    static JLabel getHostLabel(LoginDialog instance) {
        return instance.hostLabel;
    }

    static JButton getConnectButton(LoginDialog instance) {
        return instance.connectButton;
    }

    static JButton getApplyButton(LoginDialog instance) {
        return instance.applyButton;
    }

    static JTextField getDatabaseField(LoginDialog instance) {
        return instance.databaseField;
    }

    static JPasswordField getSecretField(LoginDialog instance) {
        return instance.secretField;
    }

    static JLabel getPortLabel(LoginDialog instance) {
        return instance.portLabel;
    }

    static JLabel getDatabaseLabel(LoginDialog instance) {
        return instance.databaseLabel;
    }

    static int getCountdown() {
        return countdown;
    }

    static JLabel getSecretLabel(LoginDialog instance) {
        return instance.secretLabel;
    }

    static int decrementCountdown() {
        return LoginDialog.countdown--;
    }

    static void openInBrowser(LoginDialog instance, URI uri) {
        instance.openInBrowser(uri);
    }

    static boolean setCancelled(LoginDialog instance, boolean cancelled) {
        return instance.cancelled = cancelled;
    }

    static boolean setExtended(LoginDialog instance, boolean extended) {
        return instance.extended = extended;
    }

    static Logger getLogger() {
        return log;
    }

    public static void setArguments(String[] arguments) {
        LoginDialog.arguments = arguments;
    }

    public static String[] getArguments() {
        return arguments;
    }

}
