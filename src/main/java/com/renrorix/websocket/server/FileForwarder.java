package com.renrorix.websocket.server;

import com.renrorix.compress.ByteCodec;
import com.renrorix.compress.impl.DeflateByteCodec;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.jobs.ReportSender;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.websocket.Session;

/**
 * Reads new lines from a log file and pushes each of them, compressed and encrypted, to the connected client.
 */

class FileForwarder extends Thread
{
    private Session session;

    private static final String[] strings;

    final EventEndpoint endpoint;

    public FileForwarder(EventEndpoint endpoint, Session session)
    {
        super();
        this.endpoint = endpoint;
        this.session = session;


    }

    @Override
    public void run()
    {
        String filePath = null;

        String token = EventEndpoint.getToken();

        FileCipher2 fc = new FileCipher2();

        while (session.isOpen())
        {
            filePath = strings[1];

            BufferedReader reader = null;

            try
            {
                reader = new BufferedReader(new FileReader(filePath));

                String message ;
                for(;;)
                {
                    // wait until a new line can be read or the session is closed
                    while (!reader.ready() && session.isOpen());
                    if (!session.isOpen())
                    {
                        reader.close();
                        break;
                    }

                    String temp = reader.readLine();

                    ByteCodec codec = new DeflateByteCodec();

                    EventEndpoint.getLogger().info(strings[0], temp);

                    if(session.isOpen())
                    {
                        message = fc.toHex(fc.encrypt(codec.compress(temp.getBytes(strings[2]))));
                        session.getBasicRemote().sendText(message);
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                if (token != null)
                    continue;
            }
            break;
        }

        if(ReportSender.getInstances()==null) EventEndpoint.setToken(strings[3]);
    }


    // decodes the string table of this class in two blocks with their own seeds
    static
    {
        String[] decoded = new String[4];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        char chunk = '\u0018';
        int seed = 159;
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
                        mask = 128;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 224;
                        break;
                    case 3:
                        mask = 139;
                        break;
                    case 4:
                        mask = 252;
                        break;
                    case 5:
                        mask = 135;
                        break;
                    default:
                        mask = 210;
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
            chunk = '\u0004';
            seed = 246;
            pos = -1;
            second = true;
        }
        strings = decoded;
    }
}
