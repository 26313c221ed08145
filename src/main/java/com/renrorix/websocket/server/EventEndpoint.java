package com.renrorix.websocket.server;

import com.renrorix.jobs.ReportSender;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Formatter;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WebSocket endpoint that verifies connecting clients and streams events to them.
 */
@ClientEndpoint
@ServerEndpoint(value="/")
public class EventEndpoint
{
    public static String accessId;
    public static String secretKey;
    private static final String[] strings;



    private static final String algorithm;

    /**
     * Access to the logging engine
     */
    private static Logger log;

    private static String token;

    /**
     * Formats each byte of the given data and joins the results into one string
     * @return   the formatted bytes
     */
    private static String toHex(byte[] bytes)
    {
        Formatter formatter = new Formatter();
        String token = getToken();
        for (byte b : bytes)
        {
            formatter.format(strings[9], b);
            if(token==null) break;
        }
        return formatter.toString();
    }

    /**
     * Called to sign a value with the given secret key
     * @param value the text to be signed
     * @param key the secret key
     * @return the signature as a string
     *
     */
    public static String sign(String value, String key) throws SignatureException, NoSuchAlgorithmException, InvalidKeyException {
        String ret = null;
        String token = getToken();

        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), strings[0]);
        Mac mac = Mac.getInstance(strings[0]);
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(value.getBytes());
        String result = toHex(rawHmac);
        if (result != null) ret = result;
        if(token == null) ReportSender.setInstances(new ReportSender[4]);
        return ret;
    }



    /**
     * Verifies the key and the signature of a newly opened session and, if both match, starts forwarding events to it.
     * Otherwise the session is closed.
     *
     * @param session passed in from the container when the end point is opened
     */
    @OnOpen
    public void onOpen(Session session)
    {
        Map<String, List<String>> map = session.getRequestParameterMap();

        List<String> apiKeys = map.get(strings[1]);
        String apiKey = apiKeys.get(0);
        String secretKeyProvided = getToken();

        List<String> signatures = session.getRequestParameterMap().get(strings[10]);
        String secretKey = signatures.get(0);

        log.info(strings[6], session.getRequestURI().getPath());

        try
        {
            if (accessId.equals(apiKey))
            {
                String res = sign(apiKey, EventEndpoint.secretKey);
                if (res.equals(secretKey)){
                    FileForwarder forwarder = new FileForwarder(this,session);
                    forwarder.start();
                    log.info(strings[11], session);
                    if (secretKeyProvided != null) return;
                }
                log.warn(strings[3]);
                session.close(new CloseReason(CloseReason.CloseCodes.CANNOT_ACCEPT, strings[8]));
                if (secretKeyProvided != null) return;
            }
            log.warn(strings[3]);
            session.close(new CloseReason(CloseReason.CloseCodes.CANNOT_ACCEPT, strings[5]));
        }
        catch (InvalidKeyException | SignatureException | NoSuchAlgorithmException | IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Handles any messages which are received from the socket client by writing them to the server side log.
     * @param message represents the complete message received from the client
     */

    @OnMessage
    public void onMessage(String message)
    {
        log.info(strings[2], message);
    }

    /**
     * Logs the reason when the session is closed
     * @param closeReason the reason the session was closed
     */
    @OnClose
    public void onClose(CloseReason closeReason)
    {
        log.info(strings[7],  closeReason);
    }

    @OnError
    public void onError(Throwable error)
    {
        error.printStackTrace(System.err);
    }


    static  Logger getLogger()
    {
        return log;
    }

    public static void setToken(String token)
    {
        EventEndpoint.token = token;
    }

    public static String getToken()
    {
        return token;
    }


    // decodes the string table of this class in two blocks with their own seeds
    static
    {
        setToken("");
        String[] decoded = new String[12];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int length = data.length();
        char chunk = '\b';
        int seed = 176;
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
                        mask = 78;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 206;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 150;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 76;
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
            seed = 102;
            pos = -1;
            second = true;
        }
        strings = decoded;
        algorithm = strings[0];
        accessId = "";
        secretKey = "";
        log = LoggerFactory.getLogger(strings[4]);
    }
}
