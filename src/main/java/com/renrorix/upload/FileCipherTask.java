package com.renrorix.upload;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import com.renrorix.compress.FileCodec;
import com.renrorix.compress.impl.ZstdFileCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCipherTask implements Callable<Boolean> {

   private static Logger logger;
   
   private String password;
   private String cipherName;
   private String inputPath;
   private String outputPath;

   public FileCipherTask(String u, String m, String p, String d) {
      logger = LoggerFactory.getLogger(getClass());
      this.password = u;
      this.cipherName = m;
      this.inputPath = p;
      this.outputPath = d;
   }

   @Override
   public Boolean call() throws Exception {
      return process(password, cipherName, inputPath, outputPath);
   }

   private boolean process(final String privKey, final String prio, final String src, final String dest) {
      
      boolean flag = true;
      
      try {
         
         final Path file = Paths.get(src);

         if (privKey.equalsIgnoreCase("")) {
            
            logger.info(messages[1], file.getFileName());
            if (prio.equalsIgnoreCase(messages[5])) {
               
               FileCodec codec = new ZstdFileCodec();
               logger.info(messages[4], src);
               logger.info(messages[3], dest);
               flag = codec.decompressFile(src, dest);
            }

         } else {
            
            logger.info(messages[0], file.getFileName());

            if (prio.equalsIgnoreCase(messages[5])) {
               
               FileCodec codec = new ZstdFileCodec();
               logger.info(messages[4], src);
               logger.info(messages[3], dest);
               flag = codec.compressFile(src, dest);
            }
         }

      } catch (Exception ex) {
         flag = false;
         logger.error(messages[2], ex.getMessage(), ex);
      }
      
      return flag;
   }

   // Decodes the log message table from its encoded form.
   private static String[] decodeMessages() {

      String[] decoded = new String[6];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\n';
      int position = -1;

      nextChunk: while (true) {
         int key = 169;
         position++;
         String chunk = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
         int stage = -1;

         while (true) {
            char[] chars = chunk.toCharArray();
            for (int index = 0; index < chars.length; index++) {
               int mask;
               switch (index % 7) {
               case 0:
                  mask = 233;
                  break;
               case 1:
                  mask = 77;
                  break;
               case 2:
                  mask = 129;
                  break;
               case 3:
                  mask = 204;
                  break;
               case 4:
                  mask = 233;
                  break;
               case 5:
                  mask = 37;
                  break;
               default:
                  mask = 37;
                  break;
               }
               chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            String value = new String(chars).intern();

            switch (stage) {
            case 0:
               decoded[count++] = value;
               if ((position += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(position);
                  break;
               }
               return decoded;
            default:
               decoded[count++] = value;
               if ((position += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(position);
                  continue nextChunk;
               }
               encoded = "";
               encodedLength = "".length();
               chunkLength = '\u0007';
               position = -1;
               break;
            }

            key = 127;
            position++;
            chunk = encoded.substring(Math.min(position, encoded.length()), Math.min(position + chunkLength, encoded.length()));
            stage = 0;
         }
      }
   }
   
   private static final String[] messages = FileCipherTask.decodeMessages();
}
