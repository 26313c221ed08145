package com.renrorix.websocket.client;

import java.net.URI;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.time.Duration;
import java.time.Instant;

import javax.websocket.ContainerProvider;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.websocket.client.WebSocketClient;

import com.renrorix.jobs.ReportSender;

class ConnectionThread extends Thread
{
	private String token, secret, host;
	private int port;
	private ClientEndpoint2 endpoint;
	final ConnectionController manager;
	
	public ConnectionThread(ConnectionController manager, ClientEndpoint2 endpoint, String token, String secret, String host, int port)
	{
		this.manager = manager;
		this.token = token;
		this.secret = secret;
		this.host = host;
		this.port = port;		
		this.endpoint = endpoint;
	}
	
	@Override
	public void run() 
	{	
		
		ReportSender[] buffers = LogWindow.getBuffers();
		
		// open websocket
		WebSocketContainer container;
		{
		
			String sign;
			try 
			{
				sign = ConnectionController.createSignature(token, secret);
			} 
			catch (InvalidKeyException  | SignatureException | NoSuchAlgorithmException e) 
			{
				e.printStackTrace();
				return;
			}
			
			URI uri = URI.create(strings[3]
					.replace(strings[2], host)
					.replace(strings[5], Integer.toString(port))
					.replace(strings[4], token)
					.replace(strings[0], sign));
			
			new WebSocketClient();
			ConnectionController.getLogger().info(strings[1]);
	
	        try 
	        {
	        	container = ContainerProvider.getWebSocketContainer();        	
				try 
				{					
					// attempt to connect
			        Session session = container.connectToServer(endpoint, uri);
			        ConnectionController.setState(manager, ConnectionState.CONNECTED);
			        // wait for close
			        Instant start = Instant.now();
			        boolean maxReached = false;
			        
			        while (true) 
			        {			        	
			        	Duration elapsed = Duration.between(start, Instant.now());
			        	long elapsedMinutes = elapsed.toMinutes();
			        	manager.elapsedSeconds = elapsed.toMillis()/1000;
			        	
			        	// close the session once the maximum duration is reached
			        	if (elapsedMinutes >= manager.maxMinutes) 
			        	{
			        		session.close();
			        		maxReached = true;
			        	}
			        	
				        if (!session.isOpen() && maxReached)
				        {
				        	ConnectionController.setState(manager, ConnectionState.DISCONNECTED);			        	
				        	if (buffers != null) break;
				        }
				        
				        
				        if (session.isOpen() == false && maxReached==false) 
				        {
				        	ConnectionController.setState(manager, ConnectionState.CONNECTION_ERROR);
				        	if (buffers != null) break;
				        }
				        
				        if (buffers == null) break;
			        }
				} 				
				catch (Exception e) 
					{e.printStackTrace();ConnectionController.setState(manager, ConnectionState.CONNECTION_ERROR);}
				finally 
				{
					if(container instanceof LifeCycle)((LifeCycle)container).stop();
				}
			
			}			
			catch(Throwable e) 
				{e.printStackTrace(System.err);ConnectionController.setState(manager, ConnectionState.CONNECTION_ERROR);}
	    }
	
	}
	
	private static final String[] strings;
	
	// decode the packed string table
	static
	{
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String[] data = { "", "" };
		int[] keys = { 223, 188 };
		int[] masks = { 243, 119, 207, 22, 130, 198, 215 };
		for (int part = 0; part < data.length; part++)
		{
			String packed = data[part];
			int index = 0;
			int length = 6;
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
	}
}
