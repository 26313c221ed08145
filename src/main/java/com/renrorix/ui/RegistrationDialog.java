/*
 * Shows a modal Swing dialog where the user types a name and a key and picks a platform, an
 * architecture and an environment from three combo boxes. Every title, label, choice and
 * look-and-feel name is read by index from a static table that the class decodes once when it
 * loads. display() calls buildUi(), which creates the logger, lays out the form and attaches the
 * listeners, and then loads a title-bar icon from Base64 text. It then blocks on the modal dialog,
 * and if the confirmed flag is still false when the dialog closes, it shows a one-button message
 * box.
 */
package com.renrorix.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.io.Environment;

/**
 * Holds the two text fields that the listeners reach through the static accessors, plus plain
 * string values that are changed only through their setters.
 */
public class RegistrationDialog extends JDialog {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    private static final long serialVersionUID = -1414389866560637011L;
    /**
     * Starts false, so unless setConfirmed(true) runs before the modal dialog closes, display()
     * follows up with the message box.
     */
    private boolean confirmed = false;
    /**
     * Static, and assigned only in buildUi(); display() calls buildUi() before either of its catch
     * blocks can log.
     */
    private static Logger log;
    private JTextField nameField;
    private JTextField keyField;
    /**
     * None of these values is read from the text fields here; they hold whatever callers pass to
     * the setters.
     */
    private String nameValue;
    private String companyValue;
    private String emailValue;
    private String keyValue;
    private String codeValue;
    /**
     * Kept so that buildUi() can centre the packed dialog over the frame that owns it.
     */
    private Frame owner;
    /**
     * Thirty-two entries filled by the static initializer and read throughout by fixed index.
     */
    private static final String[] strings;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="String table">
    static {
        // Decode the packed string table: two blocks, each a run of
        // length-prefixed parts XOR-ed with a block key and a 7-entry mask
        final String[] aStrings = new String[32];
        // Pre-fills every slot so that any index the decode loop does not reach holds a non-null
        // string instead of null.
        java.util.Arrays.fill(aStrings, "");
        int count = 0;
        String line = "";
        int length = "".length();
        int partLength = 2;
        // Starts at -1 because each pass increments it first: the first part then starts at 0, and
        // later passes skip the one-character length prefix.
        int position = -1;
        int key = 150;
        boolean lastBlock = false;
        for (;;) {
            position++;
            // Math.min clamps both ends, so a part that runs past the end of the block comes out
            // short instead of throwing.
            String source = line.substring(Math.min(position, line.length()), Math.min(position + partLength, line.length()));
            char[] buffer = source.toCharArray();
            for (int j = 0; j < buffer.length; j++) {
                int mask;
                // Each character is XOR-ed with the block key combined with one of seven masks,
                // chosen by the character's offset in the part modulo 7, so the mask cycle
                // restarts in every part.
                switch (j % 7) {
                case 0:
                    mask = 202;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 239;
                    break;
                case 4:
                    mask = 186;
                    break;
                case 5:
                    mask = 162;
                    break;
                default:
                    mask = 105;
                    break;
                }
                buffer[j] = (char) (buffer[j] ^ (key ^ mask));
            }
            // Each part fills the next slot in order, so a block pair yielding more than 32 parts
            // would throw ArrayIndexOutOfBoundsException.
            aStrings[count++] = new String(buffer).intern();
            // Steps past the part just read; for example, with partLength 2 and position 0 it
            // lands on 2, the character there becomes the next length, and the next pass starts at
            // 3.
            if ((position += partLength) < length) {
                partLength = line.charAt(position);
                continue;
            }
            // lastBlock limits the loop to exactly two blocks: the first exhaustion switches
            // blocks and the second one exits.
            if (lastBlock) {
                break;
            }
            // Resets the cursor for the second block, which uses its own key and a fixed first
            // part length of 14 instead of 2.
            line = "";
            length = "".length();
            partLength = 14;
            position = -1;
            key = 180;
            lastBlock = true;
        }
        // The static field is assigned only after both blocks are decoded.
        strings = aStrings;
    }
    // </editor-fold>

    public RegistrationDialog(Frame owner) {
        // Passing true makes the dialog modal from construction.
        super(owner, strings[5], true);
        // Set the font
        getContentPane().setFont(new Font(strings[22], Font.PLAIN, 14));
        // The same font goes on both the dialog and its content pane.
        setFont(new Font(strings[22], Font.PLAIN, 14));
        this.owner = owner;
    }

    public void display() {

        // Build the UI
        buildUi();

        // Stays null if decoding or reading the icon fails, and both setIconImage calls then
        // receive null.
        BufferedImage bufImg = null;

        try {
            // Set the image on the titlebar
            byte[] data = Base64.decodeBase64(strings[20].getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            bufImg = ImageIO.read(bais);
            bais.close();
        } catch (Exception e) {
            // The trailing Throwable lets SLF4J log the stack trace alongside the formatted
            // message.
            log.error(strings[15], e.getMessage(), e);
        }

        // Set some main properties
        setModal(true);
        // The icon is applied after buildUi() has already packed and positioned the dialog.
        setIconImage(bufImg);
        setAlwaysOnTop(true);

        // Set the visibility
        setVisible(true);

        // Check if we are confirmed
        if (!getConfirmed()) {
            // If not, show a message dialog
            JDialog dialog = new JOptionPane(strings[16],
                    JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION,
                    null, new String[] { strings[23] },
                    strings[23]).createDialog(null, strings[1]);

            try {
                dialog.setIconImage(bufImg);
            } catch (Exception e) {
                log.error(strings[15], e.getMessage(), e);
            }

            // Center on the screen
            dialog.setLocationRelativeTo(null);
            dialog.setModal(true);
            dialog.setAlwaysOnTop(true);
            dialog.setVisible(true);
        }
    }

    /**
     * Lays out a six-row GridBagLayout: rows 0 to 4 hold a label in column 1 and an input spanning
     * columns 2 and 3, and row 5 holds the two buttons.
     */
    public void buildUi() {

        /* Get the logger */
        log = LoggerFactory.getLogger(this.getClass());

        // The result is only ever compared with null, and neither branch that depends on it does
        // anything.
        String[] sharedStrings = Startup.getSharedStrings();

        log.debug(""); //$NON-NLS-1$

        // <editor-fold defaultstate="collapsed" desc="Set the UI">
        try {

            // Check if we need to change the look and feel
            if (Environment.useCustomLookAndFeel()) {
                // Set before any component is created, so the new components pick it up; any
                // failure drops into the empty catch and keeps the current look and feel.
                UIManager.setLookAndFeel(strings[3]);
                if (sharedStrings == null) {
                    if (Environment.isAlternateEnvironment()) {
                    }
                }
            } else {
                if (Environment.isAlternateEnvironment()) {
                }
            }

        } catch (Exception e) {
            // Keep the default look and feel
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Set some properties">
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        GridBagLayout gridBagLayout = new GridBagLayout();
        // Only the button row gets a minimum height, 25 pixels; the other rows size to their
        // content.
        gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 25 };
        gridBagLayout.columnWidths = new int[] {};

        gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0 };
        // Columns 0 and 3 absorb all extra width; column 0 holds nothing, so its share acts as a
        // left margin.
        gridBagLayout.columnWeights = new double[] { 1.0, 0.0, 0.0, 1.0 };
        // </editor-fold>

        JPanel regPanel = new JPanel(gridBagLayout);

        regPanel.setBackground(UIManager.getColor(strings[17]));
        regPanel.setForeground(UIManager.getColor(strings[17]));
        regPanel.setBorder(new LineBorder(null, 8));

        JPanel bannerPanel = new JPanel();
        bannerPanel.setLayout(new GridLayout(0, 1, 0, 0));
        // The content pane's default BorderLayout reads the string as the region name.
        getContentPane().add(regPanel, strings[8]);

        GridBagConstraints spanConstraints = new GridBagConstraints();
        spanConstraints.gridwidth = 2;
        spanConstraints.anchor = GridBagConstraints.EAST;
        spanConstraints.gridx = 1;
        spanConstraints.gridy = 4;

        // <editor-fold defaultstate="collapsed" desc="Your name">
        JLabel nameLabel = new JLabel(strings[19]);
        GridBagConstraints nameLabelConstraints = new GridBagConstraints();
        nameLabelConstraints.anchor = GridBagConstraints.WEST;
        // A bottom inset of 5 spaces the rows, and a right inset of 5 separates each label from
        // its input.
        nameLabelConstraints.insets = new Insets(0, 0, 5, 5);
        nameLabelConstraints.gridx = 1;
        nameLabelConstraints.gridy = 0;
        regPanel.add(nameLabel, nameLabelConstraints);

        nameField = new JTextField();
        GridBagConstraints nameFieldConstraints = new GridBagConstraints();
        nameFieldConstraints.gridwidth = 2;
        nameFieldConstraints.insets = new Insets(0, 0, 5, 0);
        nameFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        nameFieldConstraints.gridx = 2;
        nameFieldConstraints.gridy = 0;
        regPanel.add(nameField, nameFieldConstraints);
        nameField.setColumns(10);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Your key">
        JLabel keyLabel = new JLabel(strings[29]);
        GridBagConstraints keyLabelConstraints = new GridBagConstraints();
        keyLabelConstraints.anchor = GridBagConstraints.WEST;
        keyLabelConstraints.insets = new Insets(0, 0, 5, 5);
        keyLabelConstraints.gridx = 1;
        keyLabelConstraints.gridy = 1;
        regPanel.add(keyLabel, keyLabelConstraints);

        keyField = new JTextField();
        GridBagConstraints keyFieldConstraints = new GridBagConstraints();
        keyFieldConstraints.gridwidth = 2;
        keyFieldConstraints.insets = new Insets(0, 0, 5, 0);
        keyFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        keyFieldConstraints.gridx = 2;
        keyFieldConstraints.gridy = 1;
        regPanel.add(keyField, keyFieldConstraints);
        keyField.setColumns(10);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Your platform">
        JLabel platformLabel = new JLabel(strings[27]);
        GridBagConstraints platformLabelConstraints = new GridBagConstraints();
        platformLabelConstraints.anchor = GridBagConstraints.WEST;
        platformLabelConstraints.insets = new Insets(0, 0, 5, 5);
        platformLabelConstraints.gridx = 1;
        platformLabelConstraints.gridy = 2;
        regPanel.add(platformLabel, platformLabelConstraints);

        // This box, the architecture box and the environment box are passed to SubmitListener
        // along with this dialog.
        JComboBox platform = new JComboBox();
        platform.addItem(strings[2]);
        platform.addItem(strings[10]);
        platform.addItem(strings[26]);
        GridBagConstraints platformConstraints = new GridBagConstraints();
        platformConstraints.gridwidth = 2;
        platformConstraints.insets = new Insets(0, 0, 5, 0);
        platformConstraints.fill = GridBagConstraints.HORIZONTAL;
        platformConstraints.gridx = 2;
        platformConstraints.gridy = 2;
        regPanel.add(platform, platformConstraints);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Your architecture">
        JLabel archLabel = new JLabel(strings[6]);
        GridBagConstraints archLabelConstraints = new GridBagConstraints();
        archLabelConstraints.anchor = GridBagConstraints.WEST;
        archLabelConstraints.insets = new Insets(0, 0, 5, 5);
        archLabelConstraints.gridx = 1;
        archLabelConstraints.gridy = 3;
        regPanel.add(archLabel, archLabelConstraints);

        JComboBox arch = new JComboBox();
        arch.addItem(strings[14]);
        arch.addItem(strings[31]);
        arch.addItem(strings[7]);
        arch.addItem(strings[24]);
        arch.addItem(strings[25]);
        arch.addItem(strings[13]);
        GridBagConstraints archConstraints = new GridBagConstraints();
        archConstraints.gridwidth = 2;
        archConstraints.insets = new Insets(0, 0, 5, 0);
        archConstraints.fill = GridBagConstraints.HORIZONTAL;
        archConstraints.gridx = 2;
        archConstraints.gridy = 3;
        regPanel.add(arch, archConstraints);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Your environment">
        JLabel environmentLabel = new JLabel(strings[30]);
        GridBagConstraints environmentLabelConstraints = new GridBagConstraints();
        environmentLabelConstraints.anchor = GridBagConstraints.WEST;
        environmentLabelConstraints.insets = new Insets(0, 0, 5, 5);
        environmentLabelConstraints.gridx = 1;
        environmentLabelConstraints.gridy = 4;
        regPanel.add(environmentLabel, environmentLabelConstraints);

        JComboBox environment = new JComboBox();
        environment.addItem(strings[0]);
        environment.addItem(strings[11]);
        environment.addItem(strings[4]);
        environment.addItem(strings[28]);
        GridBagConstraints environmentConstraints = new GridBagConstraints();
        environmentConstraints.gridwidth = 2;
        environmentConstraints.insets = new Insets(0, 0, 5, 0);
        environmentConstraints.fill = GridBagConstraints.HORIZONTAL;
        environmentConstraints.gridx = 2;
        environmentConstraints.gridy = 4;
        regPanel.add(environment, environmentConstraints);
        // </editor-fold>

        // Build the hide button
        JButton hideButton = new JButton(strings[9]);
        if (Environment.useCustomLookAndFeel()) {
        }
        // Both buttons get the same 114 by 40 preferred size, and HORIZONTAL fill stretches each
        // one across its column.
        hideButton.setPreferredSize(new Dimension(114, 40));
        // HideDialogListener receives this dialog instance.
        hideButton.addActionListener(new HideDialogListener(this));

        // <editor-fold defaultstate="collapsed" desc="Get code">
        // Build the ok button
        JButton okButton = new JButton(strings[21]);
        if (Environment.useCustomLookAndFeel()) {
        }
        okButton.setPreferredSize(new Dimension(114, 40));
        okButton.addActionListener(new SubmitListener(this, platform, arch,
                environment));
        GridBagConstraints okButtonConstraints = new GridBagConstraints();
        okButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The right inset of 5 leaves a gap between the OK button in column 2 and the hide button
        // in column 3.
        okButtonConstraints.insets = new Insets(0, 0, 0, 5);
        okButtonConstraints.gridx = 2;
        okButtonConstraints.gridy = 5;
        regPanel.add(okButton, okButtonConstraints);

        GridBagConstraints hideButtonConstraints = new GridBagConstraints();
        hideButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
        hideButtonConstraints.gridx = 3;
        hideButtonConstraints.gridy = 5;
        regPanel.add(hideButton, hideButtonConstraints);
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Banner">
        getContentPane().add(bannerPanel, strings[18]);

        JPanel panel = new JPanel();
        getContentPane().add(panel, strings[12]);

        // Set the layout of the cpanel
        panel.setLayout(new GridLayout(0, 2, 0, 0));
        // </editor-fold>

        pack();
        // Called after pack(), so the size that pack() computed stays fixed.
        setResizable(false);
        // With a null owner, this centres the dialog on the screen.
        setLocationRelativeTo(owner);

        // The close listener also receives this dialog.
        addWindowListener(new WindowCloseListener(this));
    }

    // <editor-fold defaultstate="collapsed" desc="Public Properties">
    public boolean getConfirmed() {
        // display() reads this only after the modal setVisible(true) returns.
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getNameValue() {
        return nameValue;
    }

    public void setNameValue(String nameValue) {
        this.nameValue = nameValue;
    }

    public String getCompanyValue() {
        return companyValue;
    }

    public void setCompanyValue(String companyValue) {
        this.companyValue = companyValue;
    }

    public String getEmailValue() {
        return emailValue;
    }

    public void setEmailValue(String emailValue) {
        this.emailValue = emailValue;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }

    /**
     * Static and package-private: classes in the same package pass the dialog in to reach its
     * field, which is null until buildUi() has run.
     */
    static JTextField getNameField(RegistrationDialog r) {
        return r.nameField;
    }

    /**
     * Returns the key field created in buildUi(), or null if buildUi() has not run on this
     * instance.
     */
    static JTextField getKeyField(RegistrationDialog r) {
        return r.keyField;
    }

    // </editor-fold>
}
