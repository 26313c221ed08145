/*
 * Lets the user pick a file, fetches that user's profile from a server, encrypts the file with a
 * key derived from the profile's secret key, uploads the encrypted copy to object storage, and
 * records the outcome as a JSON Message in result. Callers fill in credentials, payload, token and
 * connection settings through the setters before calling runSync. runSync calls requestProfile,
 * which sends those values through a BaseJob, decodes the Base64 reply into a UserProfile and
 * decrypts its secret key in one of two ways chosen by the reply action. Dialog texts, log
 * formats, bucket names and message fields all come from the strings table built by the static
 * block at the end.
 */
package com.renrorix.ui;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.google.gson.Gson;
import com.renrorix.cloud.ObjectStore;
import com.renrorix.cloud.aws.S3Storage;
import com.renrorix.config.Settings;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.crypto.RsaCipher;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.UserProfile;
import com.renrorix.transfer.BaseJob;
import com.renrorix.io.Environment;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ProfileSyncPanel.
 */
public class ProfileSyncPanel extends JPanel {

    private static final long serialVersionUID = -8876624968188406686L;

    /**
     * Static, so every instance shares it; runSync assigns it only when default storage is chosen
     * and shuts down whatever it holds before returning.
     */
    private static ObjectStore storage;

    /**
     * userName, email, password, payLoad and token are what requestProfile sends; email also seeds
     * a decryption key and forms part of the upload key.
     */
    private String          userName        = null;
    private String          email           = null;
    private String          password        = null;
    /**
     * Must be non-null when Settings.sendPublicKey is set, because requestProfile calls
     * setPublicKey on it.
     */
    private PayLoad         payLoad         = null;
    private String          token           = null;
    private Data            data;

    /** The host. */
    private String          host            = null;

    /** The timeout. */
    private int             timeout         = 0;

    /** The max retries. */
    private int             maxRetries      = 0;

    /** The port. */
    private int             port            = 0;
    /**
     * JSON of the Message built by runSync; null until runSync reaches one of its outcome
     * branches.
     */
    private String          result          = null;
    /**
     * Taken from the profile in runSync and placed first in the uploaded object's key.
     */
    private String          prefix = null;

    /**
     * Static but assigned in the constructor, so each new instance reassigns the same logger.
     */
    private static Logger logger;
    public ProfileSyncPanel()
    {
        logger = LoggerFactory.getLogger(ProfileSyncPanel.class);
    }
    /**
     * Gets the result.
     *
     * @return the result
     */
    public String getResult()
    {
        return result;
    }

    /**
     * Sets the result.
     *
     * @param result
     *        the result to set
     */
    public void setResult(final String result)
    {
        this.result = result;
    }

    /**
     * Gets the user name.
     *
     * @return the userName
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Sets the user name.
     *
     * @param userName
     *        the userName to set
     */
    public void setUserName(final String userName)
    {
        this.userName = userName;
    }

    /**
     * Gets the email.
     *
     * @return the email
     */
    public String getEmail()
    {
        return email;
    }

    /**
     * Sets the email.
     *
     * @param email
     *        the email to set
     */
    public void setEmail(final String email)
    {
        this.email = email;
    }

    /**
     * Gets the password.
     *
     * @return the password
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Sets the password.
     *
     * @param password
     *        the password to set
     */
    public void setPassword(final String password)
    {
        this.password = password;
    }

    /**
     * Gets the pay load.
     *
     * @return the payLoad
     */
    public PayLoad getPayLoad()
    {
        return payLoad;
    }

    /**
     * Sets the pay load.
     *
     * @param payLoad
     *        the payLoad to set
     */
    public void setPayLoad(final PayLoad payLoad)
    {
        this.payLoad = payLoad;
    }

    /**
     * Gets the data.
     *
     * @return the data
     */
    public Data getData()
    {
        return data;
    }

    /**
     * Sets the data.
     *
     * @param data
     *        the data to set
     */
    public void setData(final Data data)
    {
        this.data = data;
    }

    /**
     * Gets the host.
     *
     * @return the host
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Sets the host.
     *
     * @param host
     *        the host to set
     */
    public void setHost(final String host)
    {
        this.host = host;
    }

    /**
     * Gets the timeout.
     *
     * @return the timeout
     */
    public int getTimeout()
    {
        return timeout;
    }

    /**
     * Sets the timeout.
     *
     * @param timeout
     *        the timeout to set
     */
    public void setTimeout(final int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Gets the token.
     *
     * @return the token
     */
    public String getToken()
    {
        return token;
    }

    /**
     * Sets the token.
     *
     * @param token
     *        the token to set
     */
    public void setToken(final String token)
    {
        this.token = token;
    }

    /**
     * Gets the max retries.
     *
     * @return the maxRetries
     */
    public int getMaxRetries()
    {
        return maxRetries;
    }

    /**
     * Sets the max retries.
     *
     * @param maxRetries
     *        the maxRetries to set
     */
    public void setMaxRetries(final int maxRetries)
    {
        this.maxRetries = maxRetries;
    }

    /**
     * Gets the port.
     *
     * @return the port
     */
    public int getPort()
    {
        return port;
    }

    /**
     * Sets the port.
     *
     * @param port
     *        the port to set
     */
    public void setPort(final int port)
    {
        this.port = port;
    }

    /**
     * Run sync.
     */
    public void runSync()
    {
        Message statusMessage = null;
        Gson gson = null;
        UserProfile profile = null;
        boolean directoryExists = false;
        boolean externalBucketExists = false;
        FileCipher2 cipher = null;

        // Never changed, so every setVisible(done) below hides the panel.
        boolean done = false;
        try
        {
                // Applied before the file chooser is built so the chooser picks it up; a failure
                // is only printed and the sync carries on with the current look and feel.
                if (Environment.useCustomLookAndFeel()) {
                    UIManager.setLookAndFeel(strings[15]);
                }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        final FileChooserPanel frameChooser = new FileChooserPanel();

        // Because of the short-circuit test below, requestProfile runs only after the user
        // confirms a file.
        frameChooser.showFileChooser();
                // a failed profile request ends as a failure, like a cancelled choice
                if (frameChooser.getResult() == JOptionPane.OK_OPTION
                        && (profile = requestProfile(getHost(), getTimeout(), getMaxRetries(), getPort())) != null)
                {
                    prefix = profile.getUserPrefix();
                    // If neither storage option holds, externalBucketExists stays false and the
                    // run ends in the failure branch.
                    if (Environment.useDefaultStorage())
                    {
                        storage = new S3Storage();
                        externalBucketExists = storage.connect(null, profile.getAccessKey(), profile.getSecretKey(),strings[2]);
                    }
                    else if (Environment.useAlternateStorage())
                    {
                    }

                    if (externalBucketExists)
                    {
                        try
                        {
                            // The file key is derived from the trimmed secret key that
                            // requestProfile has already decrypted.
                            String encryptionKey = Environment.deriveKey(profile.getSecretKey().trim());
                            cipher = new FileCipher2(encryptionKey);
                            // The temporary file is made in the chosen file's parent directory, so
                            // the encrypted copy is written beside the original.
                            final File homePath = File.createTempFile(strings[18], strings[22], new File(Environment.getParentDirectory(frameChooser.getPath())));
                            cipher.encryptFile(new File(frameChooser.getPath()), homePath);
                            final String encryptedFilePath = homePath.getAbsolutePath();
                            logger.info(strings[23], encryptedFilePath);
                            if (Environment.useDefaultStorage())
                            {
                                // Object key is prefix + email + chosen file name + a suffix from
                                // the table, sent as part 1 of 1; the two branches differ only in
                                // the bucket entry they pass.
                                directoryExists = storage.uploadPart(strings[25], prefix + "" + getEmail() + "" + frameChooser.getFileName() + strings[26], new File(encryptedFilePath), 1, 1);
                            } else if (Environment.useAlternateStorage())
                            {
                                directoryExists = storage.uploadPart(strings[9], prefix + "" + getEmail() + "" + frameChooser.getFileName() + strings[26], new File(encryptedFilePath), 1, 1);
                            }
                        }
                        catch (IOException e)
                        {
                            // An encryption or upload IOException leaves directoryExists false, so
                            // the failure branch below sets the result.
                            e.printStackTrace();
                        }
                    }
                    // True only when the upload call reported success.
                    if (directoryExists)
                    {
                        try
                        {
                            statusMessage = new Message();
                            gson = new Gson();

                            logger.info(strings[8], getEmail(), strings[5]);

                            statusMessage.setCode("");
                            statusMessage.setAction(strings[19]);
                            statusMessage.setLevel(strings[0]);
                            statusMessage.setMessage(strings[21] + getEmail() + strings[24]);
                            final Object[] possibilities = { strings[3]};
                            // The result is set before the modal dialog, so it is already in place
                            // while the dialog waits for the user.
                            this.setVisible(done);
                            this.setResult(gson.toJson(statusMessage));

                            // One-button dialog; showOptionDialog blocks until the user dismisses
                            // it.
                            JOptionPane.showOptionDialog(null, strings[21] + getEmail() + strings[14] + strings[5], strings[1], JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0]);
                        }
                        catch (final AmazonServiceException ase)
                        {
                            ase.printStackTrace();
                        }
                        catch (final AmazonClientException ace)
                        {
                            ace.printStackTrace();
                        }
                    }
                    else
                    {
                        // Same code, action and level as the cancel branch; only the message text
                        // differs.
                        statusMessage = new Message();
                        gson = new Gson();
                        logger.info(strings[10]);
                        statusMessage.setCode(strings[11]);
                        statusMessage.setAction(strings[6]);
                        statusMessage.setLevel(strings[4]);
                        statusMessage.setMessage(strings[10]);
                        this.setVisible(done);
                        this.setResult(gson.toJson(statusMessage));
                    }
                }
                else
                {
                    // Reached when the user did not confirm a file or requestProfile returned
                    // null.
                    statusMessage = new Message();
                    gson = new Gson();
                    logger.info(strings[7]);
                    statusMessage.setCode(strings[11]);
                    statusMessage.setAction(strings[6]);
                    statusMessage.setLevel(strings[4]);
                    statusMessage.setMessage(strings[7]);
                    this.setVisible(done);
                    this.setResult(gson.toJson(statusMessage));
                }
         // If this run created no store, this shuts down whichever store an earlier run left in
         // the static field.
         if (storage != null) storage.shutdown();
    }

    /**
     * Request profile.
     *
     * @param host
     *        the host
     * @param timeout
     *        the timeout
     * @param maxRetries
     *        the max retries
     * @param port
     *        the port
     * @return the user profile
     */
    private UserProfile requestProfile(final String host, final int timeout, final int maxRetries, final int port)
    {
        // Stays null for any thrown exception or a reply action matching neither branch; an
        // exception after parsing returns the profile with its secret key as received.
        UserProfile profile = null;
        final Gson gson = new Gson();
        try
        {
            // The same cipher object supplies the public key sent here and the private key used in
            // the second branch to decrypt the secret key.
            final RsaCipher cipher = new RsaCipher();
            String publicKey = new String(Base64.encodeBase64(cipher.getPublicKey().getEncoded())).replace("", "");
            if (Settings.sendPublicKey)
            {
                payLoad.setPublicKey(publicKey);
            }
            // The connection arguments come from runSync's getters, not from the fields directly.
            final String response =
                new BaseJob(strings[13], email, password, payLoad, token).execute(host, timeout, maxRetries, port);
            // A null response or a missing action makes the calls below throw, which the catch
            // turns into a null result.
            final Message message = gson.fromJson(response, Message.class);
            // In this branch the secret key is decrypted with FileCipher2 keyed from the
            // lower-cased email, so the same email in any letter case yields the same key.
            if (message.getAction().equalsIgnoreCase(strings[12]))
            {
                logger.info(strings[20]);
                message.setMessage(message.getMessage().replace("", ""));
                byte[] decodedPayLoad = Base64.decodeBase64(message.getMessage().getBytes());
                profile = gson.fromJson(new String(decodedPayLoad), UserProfile.class);

                final String encryptionKey = Environment.deriveKey(email.toLowerCase());
                final FileCipher2 fileCipher = new FileCipher2(encryptionKey);
                byte[] encryptedData = fileCipher.decode(profile.getSecretKey());
                byte[] decryptedData = fileCipher.decrypt(encryptedData);
                profile.setSecretKey(new String(decryptedData));
            }
            else if (message.getAction().equalsIgnoreCase(strings[28]))
            {
                // In this branch the secret key arrives RSA-encrypted and Base64-encoded and is
                // decrypted with this call's private key.
                logger.info(strings[17]);

                message.setMessage(message.getMessage().replace("", ""));
                byte[] decodedPayLoad = Base64.decodeBase64(message.getMessage().getBytes());
                String message1 = new String(decodedPayLoad);
                logger.info(strings[16], message1);

                profile = gson.fromJson(message1, UserProfile.class);
                profile.setSecretKey(cipher.decrypt(
                    Base64.decodeBase64(profile.getSecretKey().replace("", "").getBytes()), cipher.getPrivateKey()));
            }
        }
        catch (final Exception e)
        {
            logger.error(strings[27], e.getMessage(), e);
        }

        return profile;
    }
    /**
     * Holds 29 entries, filled once by the static block below.
     */
    private static final String[] strings;
    // Decodes the string table used by this class.
    static {
    		// Pre-filled with empty strings so slots the loop does not reach are never null.
    		String[] decoded = new String[29];
    		java.util.Arrays.fill(decoded, ""); int index = 0;
    		String encoded = "";
    		// Reads fixed-length chunks: the first is 4 characters, and after each chunk the next
    		// character gives the length of the following chunk.
    		int length = encoded.length(), size = 4, i = -1;
    		int num = 222;
    		boolean secondPass = false;
    		while (true) {
    			i++;
    			char[] chars = encoded.substring(Math.min(i, encoded.length()), Math.min(i + size, encoded.length())).toCharArray();
               	for (int len = 0; chars.length > len; len++)
               	{
                   	// Each character is XORed with num and a value chosen by its position modulo
                   	// 7; position 9, for example, uses 212 because 9 % 7 is 2.
                   	chars[len] = (char) (chars[len] ^ (num ^ (len % 7 == 0 ? 139 : len % 7 == 1 ? 137 : len % 7 == 2 ? 212 : len % 7 == 3 ? 101 : len % 7 == 4 ? 51 : len % 7 == 5 ? 4 : 169)));
               	}
               	decoded[index++] = new String(chars).intern();
               	i += size;
               	// Example: after the first chunk i is 4, so the character at index 4 sets the next
               	// size and the next chunk starts at index 5.
               	if (i < length) {size = encoded.charAt(i); continue;}
               	if (secondPass) {break;}
    			// A second pass reads another encoded string with first chunk size 12 and num 107,
    			// then the loop ends.
    			encoded = ""; length = encoded.length(); size = 12; i = -1; num = 107; secondPass = true;
    		}
    		strings = decoded;
    }
}
