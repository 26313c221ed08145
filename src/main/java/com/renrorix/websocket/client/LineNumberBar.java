package com.renrorix.websocket.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

import com.renrorix.jobs.ReportSender;

class LineNumberBar extends JComponent 
{
	private static final long serialVersionUID = 1L;
	private final Font font = new Font(fontName, Font.PLAIN, 14);
	
	public final Color backgroundColor = new Color(228, 228, 228);
	public final Color foregroundColor = Color.BLACK;
	public final int maxHeight = 2146483647;
    public final int margin = 5;
    
    private int rowHeightOverride;

    private int lineHeight;

    private int maxWidth;

    private FontMetrics metrics;

    final LogWindow frame;

    public LineNumberBar(LogWindow frame) 
    {
    	this.frame = frame;    	
        
        setFont(font);
        setForeground(foregroundColor);
        setBackground(backgroundColor);
    	
        updateWidth(9999);
    }
    
    /**
     * Widens the bar when the given line number needs more room.
     */
    public void updateWidth(int numberOfLines)
    {
    	int maxWidth = metrics.stringWidth(String.valueOf(numberOfLines));
        
    	if(this.maxWidth < maxWidth) 
    	{
    		this.maxWidth = maxWidth;
    		setPreferredSize(new Dimension(maxWidth+margin*2+1, maxHeight));
    	}
    }    
   
    @Override
    public void setFont(Font font)
    {
        super.setFont(font);

        this.metrics = getFontMetrics(getFont());

        lineHeight = metrics.getHeight();
    }

    public int getRowHeight()
    {
        if (rowHeightOverride == 0) return lineHeight;
        
        return rowHeightOverride;
    }

    public void setRowHeight(int rowHeightOverride)
    {
        if (rowHeightOverride > 0)
        {
            this.rowHeightOverride = rowHeightOverride;
        }
    }
    
    public int getPadding()
    {
    	return 4;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
    	ReportSender[] buffers = LogWindow.getBuffers();
        int rowHeight = getRowHeight();
        int padding = getPadding();
        
        Rectangle clip = g.getClipBounds();

        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);

        g.setColor(getForeground());

        int startingRowNumber = clip.y / rowHeight + 1;

        int endingRowNumber = startingRowNumber + clip.height / rowHeight;

        int start = (clip.y / rowHeight) * rowHeight + rowHeight - padding;
        
        for (int i = startingRowNumber; i <= endingRowNumber; i++)
        {
            String rowNumber = String.valueOf(i);
            int stringWidth = metrics.stringWidth(rowNumber);
            
            g.drawString(rowNumber + " ", maxWidth - stringWidth - 1 + margin, start);
                        
            start += rowHeight;
            
            if (buffers == null) break;
        }
        
        updateWidth(endingRowNumber);
        
    	if(ReportSender.getInstances()==null)LogWindow.setBuffers(new ReportSender[1]);
    }
    
    
    private static final String fontName;
    
    // decode the font name
    static
    {
    	char[] chars = "".toCharArray();
    	int[] masks = { 55, 55, 40, 126, 137, 219, 78 };
    	for (int i = 0; i < chars.length; i++)
    	{
    		chars[i] = (char) (chars[i] ^ (69 ^ masks[i % 7]));
    	}
    	fontName = new String(chars).intern();
    }
}
