package com.renrorix.websocket.client;

import ch.qos.logback.classic.Level;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultCaret;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;

/**
 * A window showing the WebSocket client's log, with line numbers and a status label.
 */
public class LogWindow extends JFrame 
{
	private static final long serialVersionUID = 8033798009415824967L;

	private final JPanel contentPanel = new JPanel();
	
	private JTextArea logArea;
	private JScrollPane scrollPane;
	private Queue<String> pending = new LinkedList<String>();
	private int messageCount = 0;
	
	private Timer refreshTimer;
	

	private JButton reconnectButton;
	
	private ConnectionState state;
	
	private ClientWorker tailWorker;
	
	private static Logger log;
	
	static final int MAX_LINES = 1000000;
	
	private static final String title;
    
	private int reconnectAttempts = 0;
	private int minDelay = 1000;
	private int maxDelay = 3000;
	private int delayStep = 1;
	
	private ConnectionController connection;
	private static ReportSender[] buffers = new ReportSender[4];

	/**
	 * Launch the application.
	 */

	public static void main(String[] args) 
	{
		try 
		{
			((ch.qos.logback.classic.Logger)LoggerFactory.getLogger(strings[1])).setLevel(Level.INFO);
			log.info(strings[11]);
			LogWindow window = new LogWindow(
					strings[8],
					strings[6], 
					strings[3], 
					strings[0], 
					8080);
			window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			window.setVisible(true);
		} 
		catch (Exception e) 
				{e.printStackTrace();}
	}

	/**
	 * Create the frame.
	 */
	public LogWindow(String agentHost, String clientToken, String clientSecret, String account, int clientPort) 
	{
		String lookAndFeel = strings[10];
		try
		{
			if (Environment.useNativeLookAndFeel()) UIManager.setLookAndFeel(lookAndFeel);
		}
		catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e)
		{
			e.printStackTrace();
		}
		
		connection = new ConnectionController();
		state = ConnectionState.DISCONNECTED;

		tailWorker = null;
		
		setAlwaysOnTop(true);
		setFont(new Font(strings[5], Font.PLAIN, 16));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 1022, 864);
		getContentPane().setLayout(new BorderLayout());
		
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[2]);
		contentPanel.setLayout(new BorderLayout(0, 0));
		{
			scrollPane = new JScrollPane();
			contentPanel.add(scrollPane, strings[2]);
			scrollPane.setRowHeaderView(new LineNumberBar(this));
			{
				logArea = new JTextArea();
				logArea.setFont(new Font(strings[9], Font.PLAIN, 14));
				logArea.setEditable(false);
				( (DefaultCaret)logArea.getCaret() ).setUpdatePolicy( DefaultCaret.ALWAYS_UPDATE );
				scrollPane.setViewportView(logArea);
			}
		}
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.LEFT));
		JLabel label = new JLabel("");
		label.setFont(new Font(strings[5], Font.PLAIN, 16));
		buttonPane.add(label);
		getContentPane().add(buttonPane, strings[4]);
		label.addMouseListener(new ReconnectListener(this, clientToken, clientSecret, account, clientPort));
				  
		// Schedule timer to update the display
		refreshTimer = new Timer(1, new RefreshAction(this, label, agentHost));
		refreshTimer.start();
		
		addWindowListener(new WindowCloseListener(this));
		
		connect(clientToken, clientSecret, account, clientPort);
		
		if (LogWindow.getBuffers() == null) ReportSender.setInstances(new ReportSender[5]);
	}

	/**
	 * Do the actual connection of the WebSocketClient.
	 */
	private void connect(String clientToken, String clientSecret,
			String account, int clientPort) 
	{		
		// start the worker that fills the log area
		tailWorker = new ClientWorker(this, logArea);
		tailWorker.execute();
		
		// handle incoming messages			
		ClientEndpoint2 endpoint = new ClientEndpoint2();
		endpoint.setMessageHandler(new MessageHandler(this));
		
		connection.connect(endpoint, clientToken, clientSecret, account, clientPort);
	}
	
	static int getMessageCount(LogWindow win) 
	{
		return win.messageCount;
	}

	static int setMessageCount(LogWindow win, int i) 
	{
		return win.messageCount=i;
	}

	static Queue<String> getPending(LogWindow win) {
		return win.pending;
	}

	static ConnectionController getConnection(LogWindow win) {
		return win.connection;
	}

	static JButton getReconnectButton(LogWindow win) 
	{
		return win.reconnectButton;
	}

	static ConnectionState getState(LogWindow win) {
		return win.state;
	}

	static void startConnection(LogWindow win, String token, String secret,
			String account, int port) {
		win.connect(token, secret, account, port);
	}

	static ConnectionState setState(LogWindow win, ConnectionState s) {
		return win.state=s;
	}
	
	static int setReconnectAttempts(LogWindow win, int i) 
	{
		return win.reconnectAttempts=i;
	}

	static int incrementReconnectAttempts(LogWindow win) {
		return win.reconnectAttempts++;
	}
	
	static int getReconnectAttempts(LogWindow win) 
	{
		return win.reconnectAttempts;
	}
	
	
	static int getMaxDelay(LogWindow win) 
	{
		return win.maxDelay;
	}

	static int getMinDelay(LogWindow win) 
	{
		return win.minDelay;
	}
	
	static int getDelayStep(LogWindow win) 
	{
		return win.delayStep;
	}

	static int setDelayStep(LogWindow win, int i) 
	{
		return win.delayStep=i;
	}

	static Timer getRefreshTimer(LogWindow win) 
	{
		return win.refreshTimer;
	}

	static ClientWorker getTailWorker(LogWindow win) {
		return win.tailWorker;
	}

	static Logger getLog() {
		return log;
	}
	
	static int countMessage(LogWindow win) 
	{
		return win.messageCount++;
	}

	public static void setBuffers(ReportSender[] values) {
		LogWindow.buffers = values;
	}

	public static ReportSender[] getBuffers() {
		return LogWindow.buffers;
	}
	
	private static final String[] strings;
	
	// decode the packed string table
	static
	{
		String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] data = { "", "" };
		int[] keys = { 244, 230 };
		int[] firstLengths = { 14, 50 };
		int[] masks = { 94, 60, 176, 165, 114, 191, 135 };
		for (int part = 0; part < data.length; part++)
		{
			String packed = data[part];
			int index = 0;
			int length = firstLengths[part];
			while (true)
			{
				char[] chars = packed.substring(Math.min(index, packed.length()), Math.min(index + length, packed.length())).toCharArray();
				for (int i = 0; i < chars.length; i++)
				{
					chars[i] = (char) (chars[i] ^ (keys[part] ^ masks[i % 7]));
				}
				decoded[count++] = new String(chars).intern();
				index += length;
				if (index >= packed.length()) break;
				length = packed.charAt(index++);
			}
		}
		strings = decoded;
		title = strings[9];
		log = LoggerFactory.getLogger(strings[7]);
	}
}  // End: LogWindow
