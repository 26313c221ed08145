package com.renrorix.login;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/** Opens the link that a label of the login dialog holds as its tooltip in the browser. */
class HostLinkMouseListener extends MouseAdapter {
	final LoginDialog owner;
	private final JLabel label;

	HostLinkMouseListener(LoginDialog owner, JLabel label) {
		this.owner = owner;
		this.label = label;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			LoginDialog.openInBrowser(owner, new URI(label.getToolTipText()));
		} catch (Exception ex) {
			LoginDialog.getLogger().error(ex.getMessage());
		}
	}
}
