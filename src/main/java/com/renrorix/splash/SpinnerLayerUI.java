/*
 * Layer decoration that, while running, dims the wrapped panel and draws a rotating spoked spinner
 * over it. start() creates a Swing timer whose ticks call actionPerformed, which advances angle
 * and the fade step and fires a property change named PROPERTY_NAME. applyPropertyChange answers
 * that change by repainting the layer, which runs paint. requestStop() only sets stopping, and
 * later ticks count step down before the timer stops.
 */
package com.renrorix.splash;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.plaf.LayerUI;

class SpinnerLayerUI extends LayerUI<JPanel> implements ActionListener {

	private static final long serialVersionUID = 3905344790922324219L;

	private static final String PROPERTY_NAME;
    private  boolean running;
   static {
		// Builds PROPERTY_NAME by XOR-ing each character with 97 and with a mask chosen by its
		// position modulo 7.
		char[] chars="".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 233;
				break;
			case 1:
				mask = 226;
				break;
			case 2:
				mask = 213;
				break;
			case 3:
				mask = 96;
				break;
			case 4:
				mask = 161;
				break;
			case 5:
				mask = 157;
				break;
			default:
				mask = 195;
				break;
			}
			chars[i] = (char) (chars[i] ^ (97 ^ mask));
		}
		PROPERTY_NAME=new String(chars).intern();
	}
	        private  boolean stopping;
	        private  Timer timer;
	        private  int angle;
	        private  int step;
	        /**
	         * Number of ticks needed to fade fully in or out.
	         */
	        private  int maxSteps=15;

	        @Override
			public void paint(Graphics g, JComponent c) {
	            int w = c.getWidth();
	            int h = c.getHeight();
	            int code=StatusChecker.getCode();
	            // Paint the view.
	            super.paint(g, c);

	            if (!running) {
	                return;
	            }

	            Graphics2D g2 = (Graphics2D) g.create();

	            // Fade runs from 0 to 1 as step rises; at step 5 of 15 the dimming alpha is 0.5 *
	            // 0.333, about 0.17.
	            float fade = (float) step / (float) maxSteps;
	            Composite urComposite = g2.getComposite();
	            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f * fade));
	            g2.fillRect(0, 0, w, h);
	            g2.setComposite(urComposite);

	            // For a 300x200 layer, s is 40, so spokes run from radius 40 to radius 80 with a
	            // 10-pixel stroke.
	            int s = Math.min(w, h) / 5;
	            int cx = w / 2;
	            int cy = h / 2;
	            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                    RenderingHints.VALUE_ANTIALIAS_ON);
	            g2.setStroke(new BasicStroke(s / 4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
	            g2.setPaint(Color.white);
	            g2.rotate(Math.PI * angle / 180, cx, cy);
	            int i=0;
	             while(i < 12) {

	                // Each spoke is drawn before the next alpha is set, so a spoke takes its alpha
	                // from the previous pass. Twelve turns of -30 degrees cover the full circle.
	                // When getCode returns 0, the loop ends after the first spoke.
	                float scale = (11.0f - i) / 11.0f;
	                g2.drawLine(cx + s, cy, cx + s * 2, cy);
	                g2.rotate(-Math.PI / 6, cx, cy);
	                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, scale * fade));
	                i++;
	                if(code==0)
	                	break;
	            }
	            g2.dispose();
	        }

	        @Override
	        public void actionPerformed(ActionEvent e) {
	        	int code=StatusChecker.getCode();
	            if (running) {
	                firePropertyChange(PROPERTY_NAME, 0, 1);
	                // Three degrees per tick, so one full turn takes 120 ticks.
	                angle += 3;
	                if (angle >= 360) {
	                    angle = 0;
	                }
	                if (stopping) {
	                    // While step is above zero, ticks during stopping only count it down;
	                    // reaching zero halts the timer.
	                    if (--step != 0) {
	                    	return;
	                    }
	                    running = false;
	                    timer.stop();

	                    if(code!=0) {
	                    	return;
	                    	}
	                }
	                // Fade-in: step climbs by one per tick until it reaches maxSteps.
	                if (step < maxSteps) {
	                    step++;
	                	}
	                }
	                }

	        public void start() {
	            if (running) {
	                return;
	            }

	            // Run a timer for the animation.
	            running = true;
	            stopping = false;
	            step = 0;
	            int fps = 24;
	            int animationTime = 800;
	            // 800 / 24 gives a 33 ms tick by integer division.
	            int tickTime = animationTime / fps;
	            timer = new Timer(tickTime, this);
	            timer.start();
	        }

	        public void requestStop() {
	            stopping = true;
	        }

	        @Override
			public void applyPropertyChange(PropertyChangeEvent pce, JLayer l) {

	            if (PROPERTY_NAME.equals(pce.getPropertyName())) {
	                l.repaint();
	            }

	        }
	    }
