package com.renrorix.websocket.server;

import ch.qos.logback.classic.Level;

import javax.websocket.server.ServerContainer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventServer
{
    private static final String[] messages;


    /**
     * Logging support for the class
     */
    private static Logger log;

    // decodes the string table of this class in two blocks with their own seeds
    static
    {
        String[] decoded = new String[5];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        char chunk = '\t';
        int seed = 129;
        boolean second = false;
        int pos = -1;
        for (;;)
        {
            pos++;
            char[] chars = data.substring(Math.min(pos, data.length()), Math.min(pos + chunk, data.length())).toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 199;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 146;
                        break;
                    case 4:
                        mask = 244;
                        break;
                    case 5:
                        mask = 227;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < length)
            {
                chunk = data.charAt(pos);
                continue;
            }
            if (second)
            {
                break;
            }
            data = "";
            length = data.length();
            chunk = '\u0012';
            seed = 165;
            pos = -1;
            second = true;
        }
        messages = decoded;
        log = LoggerFactory.getLogger(messages[4]);
    }

    /**
     * Starts the event server
     * @param args the access id, the secret key and an optional port
     */
    public static void main(String[] args)
    {
        String token = EventEndpoint.getToken();

        if(args.length<2)
        {
            return;
        }

        //A quick server with a single WebSocket ServerEndpoint at the root context

        //Set the default log level to be INFO:
        ch.qos.logback.classic.Logger root = (ch.qos.logback.classic.Logger)LoggerFactory.getLogger(messages[1]);
        root.setLevel(Level.INFO);

        log.info(messages[0]);

        EventEndpoint.accessId = args[0];
        EventEndpoint.secretKey = args[1];

        Server server = new Server();

        ServerConnector connector = new ServerConnector(server);

        connector.setHost(messages[2]);

        if(args.length==3)
        {
            connector.setPort(Integer.valueOf(args[2]));
            if(token == null)
            {
                connector.setPort(8080);
            }
        }
        else
        {
            connector.setPort(8080);
        }

        server.addConnector(connector);

        //Setup the basic application "context" for this application
        //This is also known as the handler tree (in jetty speak)
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("");

        server.setHandler(context);

        //Initialize javax.websocket layer
        try
        {
            ServerContainer wsServerContainer = (ServerContainer) WebSocketServerContainerInitializer.configureContext(context);
            wsServerContainer.addEndpoint(EventEndpoint.class);
            log.info(messages[3]);

            server.start();
            server.dump(System.err);
            server.join();
        }
        catch (Throwable t)
        {
            t.printStackTrace(System.err);
        }
    }
}
