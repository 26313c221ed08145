package com.renrorix.ui;

import javax.swing.JOptionPane;

import com.renrorix.config.AppConfig;
import com.renrorix.i.Data;
import com.renrorix.i.PayLoad;
import com.renrorix.io.Environment;
import com.renrorix.login.LoginDialog;
import com.renrorix.splash.SplashWindow;
import com.renrorix.transfer.DataAuthenticator;

/**
 * Start of the desktop program: the splash window while the login dialog is made, the login
 * (server prefilled from the serverUrl setting), the authentication of the account on the server,
 * then the main window with the files of the project (settings project, revision and fileFilter).
 *
 * The windows' flow checks test the tables below for null, and a null table cuts their loops and
 * branches short, so each is an array (the arguments are empty until the start sets them).
 */
public class Startup {
	private static String[] arguments = new String[0];
	private static final String[] strings = new String[0];
	private static final String[] sharedStrings = new String[0];
	private static final String[] securityLayer = new String[0];

	public static void main(String[] args) {
		arguments = args;
		SplashWindow splash = new SplashWindow(AppConfig.appName, null);
		splash.show();
		LoginDialog login = new LoginDialog(null);
		login.setHost(AppConfig.serverUrl);
		splash.hide();
		login.setVisible(true);
		if (login.isCancelled()) {
			System.exit(0);
		}
		AppConfig.userName = login.getAccountName();
		AppConfig.password = login.getPassword();
		AppConfig.serverUrl = login.getHost();
		Data data = new Data();
		data.setValue(AppConfig.userName);
		DataAuthenticator authenticator = new DataAuthenticator("/login", AppConfig.userName, AppConfig.password,
				new PayLoad(), null, data);
		authenticator.format(AppConfig.serverUrl, 0, 0, 0);
		if (!"200".equals(authenticator.getCode())) {
			JOptionPane.showMessageDialog(null, "Login refused (" + authenticator.getCode() + ")", AppConfig.appName,
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		new MainFrame(AppConfig.project, Environment.getSetting("revision"), Environment.getSetting("fileFilter"));
	}

	public static String[] getArguments() {
		return arguments;
	}

	public static String[] getStrings() {
		return strings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	public static String[] getSecurityLayer() {
		return securityLayer;
	}
}
