package com.renrorix.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The Class ScaledTable.
 */
class ScaledTable extends JTable
{

    private static final long   serialVersionUID = 1L;

    final FpgaImageDialog owner;

    /**
     * Instantiates a new scaled table.
     *
     * @param owner
     *        the owner
     * @param model
     *        the model
     */
    ScaledTable(final FpgaImageDialog owner, final TableModel model)
    {
        super(model);
        this.owner = owner;
    }

    
    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int height = (int) screenSize.getHeight() / 3;
        final int width = (int) (screenSize.getWidth() / 1.2);
        return new Dimension(width, height);
    }

    @Override
    public String getToolTipText(final MouseEvent event)
    {
        String tip = null;
        final Point p = event.getPoint();

        // Locate the cell under the event location
        final int rowIndex = rowAtPoint(p);
        final int colIndex = columnAtPoint(p);

        try
        {
            tip = getValueAt(rowIndex, colIndex).toString();
        }
        catch (final RuntimeException e1)
        {
            // no tooltip for empty cells or points outside the table
        }

        return tip;
    }
}
