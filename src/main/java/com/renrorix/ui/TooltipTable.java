/*
 * Shows a tooltip with the text of the table cell under the mouse. Column 0 gets none, column 3
 * also shows column 4's value when that is not blank, and any failure to read a cell yields no
 * tooltip.
 */
package com.renrorix.ui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class TooltipTable.
 */
class TooltipTable extends JTable
{
    private static final long serialVersionUID = 1714342133312345171L;

    /**
     * Kept for the owning dialog but not read here.
     */
    final JobSelectionDialog    owner;
    
    /**
     * Instantiates a new tooltip table.
     *
     * @param owner
     *        the owner
     * @param model
     *        the model
     */
    TooltipTable(final JobSelectionDialog owner, final TableModel model)
    {
        super(model);
        this.owner = owner;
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
            // Column 0 gets no tooltip, so tip stays null.
            if (colIndex == 0)
            {

            }
            else if (colIndex == 3)
            {
                // Reads column 4 as well, so the model needs at least five columns for this branch
                // to work.
                if (StringUtils.isNotBlank((getValueAt(rowIndex, colIndex+1).toString())))
                {
                    // Cells "A" and "B" give "A", then separator, then "B)".
                    return getValueAt(rowIndex, colIndex).toString()+separator+getValueAt(rowIndex, colIndex+1).toString()+")";
                }
                else
                {
                    return getValueAt(rowIndex, colIndex).toString();
                }
            }
            else
            {
                tip = getValueAt(rowIndex, colIndex).toString();
            }
        }
        catch (final RuntimeException e1)
        {
            // no tooltip for empty cells or points outside the table
        }
        // Null tells Swing to show no tooltip.
        return tip;
    }
    /**
     * Built once by the static block below.
     */
    private static final String separator;
   static {
        char[] cArray = "".toCharArray();
        int cArray2 = cArray.length;
    	for (int i = 0; i<cArray2; i++)
    	{
            // Each character is XORed with 227 and a value picked by its index modulo 7.
            cArray[i] ^= 227 ^ (i%7 == 0 ? 22 : i%7 == 1 ? 211 : i%7 == 2 ? 119 : i%7 == 3 ? 81 : i%7 == 4 ? 169 : i%7 == 5 ? 234 : 164);
    	}
    	separator = new String(cArray).intern();
    }
}
