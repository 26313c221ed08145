package com.renrorix.ui;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.google.gson.Gson;
import com.renrorix.cloud.CloudImageService;
import com.renrorix.cloud.ObjectStore;
import com.renrorix.cloud.aws.AwsFpgaImageService;
import com.renrorix.cloud.aws.S3Storage;
import com.renrorix.config.AppConfig;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.crypto.RsaCipher;
import com.renrorix.io.Environment;
import com.renrorix.i.Data;
import com.renrorix.i.Message;
import com.renrorix.i.PayLoad;
import com.renrorix.i.UserProfile;
import com.renrorix.transfer.BaseJob;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main panel to allow users choose archive for upload to Amazon S3 using their
 * user credentials.
 */
public class UploadPanel extends JPanel {
	private static final long serialVersionUID = -8876624968188406686L;

	private static ObjectStore uploader = null;

	private static CloudImageService s3Client;
	
	private String endpoint = null;
	private String region = null;
	private String appKey = null;
	private PayLoad payLoad = null; 
	private String signature = null;
	private Data data;
	private String userToken = null;
	private int mode = 0;
	private int timeout = 0;
	private int maxRetries = 0;
	private String resultJson = null;
	private String userPrefix = null;
	
	private static String archivePath;
	private static Logger log;

	/** Decoded string table */
	private static final String[] strings;

	static {
		String[] decoded = new String[52];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '\u000b';
		int pos = -1;
		int key = 92;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(Math.min(pos, packed.length()), Math.min(pos + chunkLength, packed.length())).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 225;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 28;
						break;
					case 4:
						mask = 207;
						break;
					case 5:
						mask = 171;
						break;
					default:
						mask = 145;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				/** Each chunk is preceded by its length */
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			/** Continue with the second part using another key */
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0002';
			pos = -1;
			key = 167;
			lastPart = true;
		}
		strings = decoded;
		archivePath = null;
	}
	
	/** Public constructor */
	public UploadPanel() {
		log = LoggerFactory.getLogger(UploadPanel.class);
	}
	
	public String getResultJson() {
		return resultJson;
	}
	
	public void setResultJson(String resultJson) {
		this.resultJson = resultJson;
	}

	public String getEndpoint() {
		return endpoint;
	}
	
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getRegion() {
		return region;
	}
	
	public void setRegion(String region) {
		this.region = region;
	}

	public String getAppKey() {
		return appKey;
	}
	
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public PayLoad getPayLoad() {
		return payLoad;
	}
	
	public void setPayLoad(PayLoad payLoad) {
		this.payLoad = payLoad;
	}

	public String getSignature() {
		return signature;
	}
	
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Data getData() {
		return data;
	}
	
	public void setData(Data data) {
		this.data = data;
	}

	public String getUserToken() {
		return userToken;
	}
	
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * Lets the user choose a file and fill in the registration form, then
	 * builds the archive, uploads it and requests the image creation.
	 */
	public void uploadArchive() {
		
		/** Set the UI user interface */
		try {
			if (Environment.isLinux()) {
				UIManager.setLookAndFeel(strings[35]);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		/** Show file chooser */
		int result = -1;
		FileChooserPanel fileChooser = null;
		try {
			fileChooser = new FileChooserPanel();
			fileChooser.showFileChooser();	
			
			result = fileChooser.getResult();	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
				
		if (result == JFileChooser.APPROVE_OPTION) {
			
			/** Registration form */
			RegistrationDialog regForm = null;
			try {
				JFrame parentFrame = new JFrame(strings[3]);
				regForm = new RegistrationDialog(parentFrame);
			
				/** Display registration form dialog */
				regForm.display();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
					
			if (regForm.getConfirmed()) {
				/** Write the manifest from the form values */
				File manifestFile = writeManifest(new File(fileChooser.getPath()),
						regForm.getNameValue(), regForm.getCompanyValue(), regForm.getEmailValue(), 
						regForm.getKeyValue(), regForm.getCodeValue());

				/** Create boolean stores */
				boolean fetched = false;
				boolean uploaded = false;
				
				/** File name to be used to identify images in Amazon AWS */
				String name = fileChooser.getFileName();
				name = name.split(strings[50])[0];
				
				/** Generate epoch */
				Timestamp timestamp = new Timestamp(System.currentTimeMillis());

				/** Check operating system */
				if (Environment.isLinux()) {
					/** Archive definite file path */
					archivePath = fileChooser.getParentDir() + "" + new String(Long.toString(timestamp.getTime() / 1000L))
							+ strings[23];
				} else if (Environment.isWindows()) {
					/** Archive definite file path */
					archivePath = fileChooser.getParentDir() + "" + new String(Long.toString(timestamp.getTime() / 1000L))
							+ strings[23];
				}
				
				/** Build the archive from the chosen file and the manifest */
				try {					
					Environment.createArchive(fileChooser.getPath(), manifestFile.getAbsolutePath(), archivePath);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				/** Access key, secret key and user prefix from the server */
				UserProfile profile = fetchUserProfile(getUserToken(), getMode(), getTimeout(), getMaxRetries());
				if (profile != null) userPrefix = profile.getUserPrefix();

				AppConfig.cloudService = strings[36];
			
				/** Instantiate */
				if (Environment.isCloudEnabled() && profile != null) {
					uploader = new S3Storage();
					s3Client = new AwsFpgaImageService();
					fetched = uploader.connect(null, profile.getAccessKey(), profile.getSecretKey(), strings[11]);
				}

				/** Upload the archive to the user's folder */
				if (fetched) {			
					try {	
						uploaded = uploader.uploadPart(strings[39], userPrefix + strings[8] + new File(archivePath).getName(), new File(archivePath), 1, 1);	
					} catch (Exception ex) {
						log.info(strings[31], ex);
					}
				}

				try {
					/** Only perform S3 image creation request if archive uploaded successfully */
					if (uploaded) {
						
						String[] imgCreatedResponse = null;

						/** Create the image. Returns the two image ids, or a single error message */
						if (Environment.isCloudEnabled()) {
							s3Client.connect(profile.getAccessKey(), profile.getSecretKey(), strings[11]);
							imgCreatedResponse = s3Client.createImage(strings[39], userPrefix + strings[8] + new File(archivePath).getName(), getPayLoad().getLoginId(), name);
						}

						if (imgCreatedResponse.length == 2) {
							System.out.println(strings[16] + imgCreatedResponse[0]);
							System.out.println(strings[46] + imgCreatedResponse[1]);

							/** Dispatch message. Java model class to GSON object */
							Message message = new Message();
							Gson gson = new Gson();

							/** Process JSON payload from Java using Gson class */
							log.info(strings[10]);
							message.setCode("");
							message.setAction(strings[41]);
							message.setLevel(strings[1]);
							message.setMessage(strings[10]);
											
							/** Hide the panel */
							setVisible(false);
									
							/** Store result message as JSON */
							resultJson = gson.toJson(message);

							/** Button text */
							String[] options = {strings[47]};

							/** Spawn popup window for user confirmation: Upload successful */
							JOptionPane.showOptionDialog(null, 
								strings[40] + new File(archivePath).getName() + strings[2] + imgCreatedResponse[0] + strings[13] + imgCreatedResponse[1], 
								strings[42], 
								JOptionPane.DEFAULT_OPTION, 
								JOptionPane.PLAIN_MESSAGE, null, 
								options, 
								options[0]);	
						} else if (imgCreatedResponse.length == 1) {

							/** Dispatch message. Java model class to GSON object */
							Message message = new Message();
							Gson gson = new Gson();

							/** Process JSON payload from Java using Gson class */
							log.info(imgCreatedResponse[0]);
							message.setCode("");
							message.setAction(strings[0]);
							message.setLevel(strings[15]);
							message.setMessage(imgCreatedResponse[0]);
											
							/** Hide the panel */
							setVisible(false);
									
							/** Store result message as JSON */
							resultJson = gson.toJson(message);

							/** Button text */
							String[] options = {strings[47]};

							/** Show error dialog */
							JOptionPane.showOptionDialog(null, 
									imgCreatedResponse[0], 
									strings[48], 
									JOptionPane.DEFAULT_OPTION, 
									JOptionPane.PLAIN_MESSAGE, null, 
									options, 
									options[0]);
						}
					}
				} catch (AmazonServiceException e) {
					e.printStackTrace();
					uploaded = false;
				} catch (AmazonClientException e) {
					e.printStackTrace();
					uploaded = false;
				}

				if (!fetched || !uploaded) {
					/** Dispatch message. Java model class to GSON object */
					Message message = new Message();
					Gson gson = new Gson();

					/** Process JSON payload from Java using Gson class */
					log.info(strings[34]);
					message.setCode(strings[22]);
					message.setAction(strings[0]);
					message.setLevel(strings[15]);
					message.setMessage(strings[34]);
								
					/** Hide the panel */
					setVisible(false);
										
					/** Store result message as JSON */
					resultJson = gson.toJson(message);
				}
			} else {
				/** Dispatch message. Java model class to GSON object */
				Message message = new Message();
				Gson gson = new Gson();

				/** Process JSON payload from Java using Gson class */
				log.info(strings[27]);
				message.setCode(strings[22]);
				message.setAction(strings[0]);
				message.setLevel(strings[15]);
				message.setMessage(strings[27]);
							
				/** Hide the panel */
				setVisible(false);
									
				/** Store result message as JSON */
				resultJson = gson.toJson(message);
			}
		} else {
			/** Dispatch message. Java model class to GSON object */
			Message message = new Message();
			Gson gson = new Gson();

			/** Process JSON payload from Java using Gson class */
			log.info(strings[7]);
			message.setCode(strings[22]);
			message.setAction(strings[0]);
			message.setLevel(strings[15]);
			message.setMessage(strings[7]);
				
			/** Hide the panel */
			setVisible(false);
									
			/** Store result message as JSON */
			resultJson = gson.toJson(message);
		}
		if (uploader != null) uploader.shutdown();
		if (s3Client != null) s3Client.isReady();
	}

	/**
	 * Writes the manifest text file for an archive.
	 */
	private static File writeManifest(File formattedFormFile, String nameValue, String companyValue,
			String emailValue, String keyValue, String codeValue) {
		
		String newName = null;
		File manifestFile = null;
		
		try {
			/** Create new file name */
			newName = formattedFormFile.getName();
			newName = newName.split(strings[50])[0];

			/** Create a temporary manifest */
			File file = File.createTempFile(strings[37], strings[49]);

			/** Write the manifest fields */
			BufferedWriter output = new BufferedWriter(new FileWriter(file));
			System.out.println(file.getAbsolutePath());

			/** Static lines */
			output.write(strings[38]);
			output.newLine();
			output.write(strings[43]);
			output.newLine();
			output.write(strings[44]);
			output.newLine();
			/** Name */
			output.write(strings[20]);
			output.write(nameValue);
			output.newLine();
			/** Company */
			output.write(strings[26]);
			output.write(companyValue);
			output.newLine();
			/** Digest of the chosen file */
			String sha256 = digestFile(MessageDigest.getInstance(strings[9]), formattedFormFile);
			output.write(strings[19]);
			output.write(sha256);
			output.newLine();
			output.write(strings[28]);
			output.newLine();
			/** File name */
			output.write(strings[4]);
			output.write(formattedFormFile.getName());
			output.newLine();
			output.write(strings[45]);
			output.newLine();
			/** Date */
			DateFormat df = new SimpleDateFormat(strings[25]);
			Date dateobj = new Date();
			output.write(strings[30]);
			output.newLine();
			output.write(strings[24]);
			output.write(df.format(dateobj));
			output.newLine();
			/** E-mail address */
			output.write(strings[6]);
			output.write(emailValue);
			output.newLine();
			/** Key */
			output.write(strings[21]);
			output.write(keyValue);
			output.newLine();
			output.write(strings[33]);
			output.write(codeValue);
			output.newLine();
			output.close();

			/** Copy the manifest next to the temporary file */
			if (Environment.isLinux()) {
				manifestFile = new File(file.getParent() + "" + newName + strings[5]);
				
			} else if (Environment.isWindows()) {
				manifestFile = new File(file.getParent() + "" + newName + strings[5]);
			}
			FileUtils.copyFile(file, manifestFile);
		} catch (Exception ex) {
			log.error(strings[12], ex.getMessage(), ex);
			ex.printStackTrace();
		}
		return manifestFile;
	}

	/**
	 * Generates a hex digest for a given file.
	 */
	private static String digestFile(MessageDigest digest, File file) {

		StringBuilder sb = new StringBuilder();
		
		try {
			FileInputStream inputStream = new FileInputStream(file);

			byte[] byteArray = new byte[1024];
			int bytesRead;

			/** Read file and process */
			while ((bytesRead = inputStream.read(byteArray)) != -1) {
				digest.update(byteArray, 0, bytesRead);
			}

			inputStream.close();

			byte[] bytes = digest.digest();

			/** Convert to hex format */
			for (int i = 0; i < bytes.length; i++) {
				sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
			}	
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Retrieves the user credentials
	 */
	private UserProfile fetchUserProfile(String userToken, int mode, int timeout, int maxRetries) {

		/** Instantiate JSON parser class */
		Gson gson = new Gson();

		Message message = null;
		UserProfile profile = null;
		
		try {

			/** RSA key pair for this request */
			RsaCipher rsaCipher = new RsaCipher();

			/** Base64 encoded public key */
			byte[] base64Bytes = Base64.encodeBase64(rsaCipher.getPublicKey().getEncoded());
			String publicKey = new String(base64Bytes).replace("", "");
	
			if (AppConfig.sendPublicKey) {
				/** Send the public key with the payload */
				payLoad.setPublicKey(publicKey);
			}

			/** Initiate connection */
			BaseJob baseJob = new BaseJob(strings[17], region, appKey, payLoad, signature);
				
			/** Make request and process returned Message class JSON object */
			String responseJson = baseJob.execute(userToken, mode, timeout, maxRetries);
			
			/** JSON response string back into a java object or a POJO (Plain Old Java Object) */
			message = gson.fromJson(responseJson, Message.class);

			/** Credentials in encrypted JSON Base64 format. Decrypt to Java */
			if (message.getAction().equalsIgnoreCase(strings[18])) {
				log.info(strings[29]);
				message.setMessage(message.getMessage().replace("", ""));
				
				byte[] base64Decoded = Base64.decodeBase64(message.getMessage().getBytes());
				responseJson = new String(base64Decoded);
				profile = gson.fromJson(responseJson, UserProfile.class);
				
				/** Decrypt secret key */
				String passphrase = Environment.derivePassphrase(region.toLowerCase());
				FileCipher2 cipher = new FileCipher2(passphrase);
				byte[] hexString = cipher.fromHex(profile.getSecretKey());
				byte[] decipher = cipher.decrypt(hexString);
				
				profile.setSecretKey(new String(decipher));
			} else if (message.getAction().equalsIgnoreCase(strings[14])) {
				log.info(strings[32]);
				/** Credentials in encrypted JSON Base64 format. Decrypt to Java */
				message.setMessage(message.getMessage().replace("", ""));
				byte[] bytes = Base64.decodeBase64(message.getMessage().getBytes());
				responseJson = new String(bytes);
				log.info(strings[51], responseJson);
				
				/** JSON response string back into a java object or a POJO (Plain Old Java Object) */
				profile = gson.fromJson(responseJson, UserProfile.class);
				
				/** Decode the Base64 encoded secret */
				byte[] decodedBytes = Base64.decodeBase64(profile.getSecretKey().replace("", "").getBytes());					

				/** Decrypt the Base64 encoded secret with the User private key to text */
				String secret = rsaCipher.decrypt(decodedBytes, rsaCipher.getPrivateKey());
				
				profile.setSecretKey(secret);
			}
		} catch (Exception ex) {
			log.error(strings[12], ex.getMessage(), ex);
		}
		
		return profile;
	}
}
