/*
 * Shows a small borderless, rounded, always-on-top modal dialog with one line of text for as long
 * as this SwingWorker keeps running. execute() runs doInBackground, which hands a ShowToastTask to
 * invokeLater and then sleeps in a loop until the worker thread is interrupted, normally by
 * cancel(true). done() then hides and disposes the dialog. The text is either passed in verbatim
 * or built by filling two placeholders in a template with the given text and a number of seconds.
 */
package com.renrorix.splash;

import java.awt.Color;
import java.awt.Component;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ToastDialog extends SwingWorker<String, Integer> {

    private static final String[] STRINGS;
    /**
     * The template is assigned in the instance initializer, which runs before either constructor
     * body, so both constructors can already fill it.
     */
    private String message, template;
    private JDialog dialog;
    /**
     * Serves only as the invisible owner of the dialog; each instance creates its own, so
     * constructing one needs a non-headless AWT environment.
     */
    private JFrame frame = new JFrame("");
    private Component parent;

    // decodes the packed string table (two blocks, each with its own key)
    static {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '8';
        int pos = -1;
        int key = 232;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + partLength, packed.length())).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 192;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 139;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            // When the first block runs out, the loop reloads the packed string, length, chunk
            // size and key for the second block, and this flag makes the next exhaustion end the
            // loop.
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '>';
            pos = -1;
            key = 8;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    {
        dialog = new JDialog(frame);
        template = STRINGS[0];
    }

    public static void main(String[] args) {
        try {
            // A null parent makes setLocationRelativeTo centre the dialog on the screen.
            ToastDialog td = new ToastDialog(STRINGS[2], null);
            td.execute();
            Thread.sleep(10000);
            // cancel(true) interrupts the worker thread, which breaks the sleep loop in
            // doInBackground and leads to done() closing the dialog.
            td.cancel(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With iterateFirst true, str is shown verbatim and timeoutInSeconds is ignored; otherwise a
     * call with 5 puts the text into one placeholder and "5" into the other.
     */
    public ToastDialog(String str, int timeoutInSeconds, boolean iterateFirst, Component jFrame) {
        if (iterateFirst) {
            message = str;
            parent = jFrame;
            return;
        }
        message = template.replace(STRINGS[1], str).replace(STRINGS[3], String.valueOf(timeoutInSeconds));
        parent = jFrame;
    }

    public ToastDialog(String str, Component jFrame) {
        // Behaves like the four-argument constructor with iterateFirst false and a timeout of 30.
        message = template.replace(STRINGS[1], str).replace(STRINGS[3], String.valueOf(30));
        parent = jFrame;
    }

    /**
     * Blocks the calling thread for two seconds before closing; an interrupt is swallowed and only
     * makes the close happen earlier.
     */
    public void closeAfterDelay() {
        try {
            Thread.sleep(2000);
        } catch (Exception ex) {

        }

        dialog.setVisible(false);
        dialog.dispose();
    }

    public void showOnEdt() {
        SwingUtilities.invokeLater(new ShowToastTask(this));
    }

    private void showDialog() {
        JPanel panel = buildPanel(message);
        dialog.add(panel);
        int width = 300, height = 50;
        dialog.setSize(width, height);
        dialog.setModal(true);
        // setUndecorated must run before the dialog is first shown, and setShape needs an
        // undecorated window, so this order has to be kept.
        dialog.setUndecorated(true);
        dialog.setLocationRelativeTo(parent);
        dialog.setAlwaysOnTop(true);
        // The 20-pixel corner arcs are cut from the same 300 by 50 size that was set above.
        Shape shape = new RoundRectangle2D.Double(0.0D, 0.0D, width, height, 20.0D, 20.0D);
        dialog.setShape(shape);
        // An alpha of 0 leaves the window background transparent, so only the label draws; the
        // colour channels have no visible effect.
        dialog.setBackground(new Color(255, 255, 0, 0));
        dialog.setVisible(true);
    }

    private JPanel buildPanel(String text) {
        JPanel result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
        JLabel label = new JLabel(text);
        label.setText(text);
        // Glue on both sides of the label centres it horizontally in the panel.
        result.add(Box.createHorizontalGlue());
        result.add(label);
        result.add(Box.createHorizontalGlue());
        result.setBackground(new Color(255, 0, 0, 0));
        return result;
    }

    protected String doInBackground() throws Exception {
        try {
            // The loop below can only be left by an interrupt, whose exception is swallowed so the
            // method returns null normally.
            showOnEdt();
            while (true)
                Thread.sleep(500);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * SwingWorker runs this on the event dispatch thread once doInBackground ends or the worker is
     * cancelled.
     */
    protected void done() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    // lets ShowToastTask open the dialog from the event dispatch thread
    static void show(ToastDialog toast) {
        toast.showDialog();
    }
}
