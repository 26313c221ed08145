package com.renrorix.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JScrollPane;

/**
 * The Class ScaledScrollPane.
 */
class ScaledScrollPane extends JScrollPane
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 294724746705420631L;

    final Notifier  owner;

    /**
     * Instantiates a new scaled scroll pane.
     *
     * @param owner
     *        the owner
     * @param view
     *        the view
     */
    ScaledScrollPane(final Notifier owner, final Component view)
    {
        super(view);
        this.owner = owner;
    }

    @Override
    public Dimension getPreferredSize()
    {
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int height = (int) screenSize.getHeight() / 3;
        final int width = (int) screenSize.getWidth() / 3;
        return new Dimension(width, height);
    }
}
