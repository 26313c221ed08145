/*
 * Asks the user to accept terms fetched over HTTP and records the answer. Constructing a
 * ConsentPrompt runs promptForConsent at once. That method splits the configured access keys,
 * calls HttpApiClient for the text, prints it, reads one console token and sets accepted from a
 * pattern match and the state of EulaConsole's bundles. All fixed strings come from the messages
 * table, which the static block fills before any instance exists.
 */
package com.renrorix.consent;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.renrorix.config.AppConfig;
import com.renrorix.dns.HttpApiClient;
import com.renrorix.jobs.ReportSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsentPrompt {

    /**
     * Static but assigned in the constructor, so promptForConsent needs a constructor to have run
     * first.
     */
    private static Logger log;

    /**
     * Written on every path of promptForConsent; it is false unless the fetch succeeded and the
     * answer matched.
     */
    private boolean accepted;

    public boolean getAccepted() {
        return accepted;
    }

    public void setAccepted(final boolean accepted) {
        this.accepted = accepted;
    }

    // constructor
    public ConsentPrompt() {

        log = LoggerFactory.getLogger(this.getClass());

        // call the prompt
        promptForConsent();

    }

    public void promptForConsent() {

        // Default text, which is printed only if the fetch below succeeds and has already replaced
        // it.
        String message = messages[8];

        final ReportSender[] bundles = EulaConsole.getBundles();

        final String apiToken = AppConfig.accessKeys.replace(messages[7], "");
        // split treats messages[2] as a regex; fewer than two parts leave the fallback keys from
        // messages[1] and messages[9] in place.
        final String[] keys = apiToken.split(messages[2]);

        boolean validated = false;

        try {

            String publicAccessKey = messages[1];
            String privateAccessKey = messages[9];

            // check that we have at least two elements before assigning them
            if (keys.length >= 2) {

                publicAccessKey = keys[0];
                privateAccessKey = keys[1];
            }

            // log the access key
            log.info(messages[5], publicAccessKey);
            // the private access key is a secret and is never written to the log
            log.info(messages[4], "********");

            final HttpApiClient apiClient = new HttpApiClient(messages[6], publicAccessKey,
                    AppConfig.apiHost, AppConfig.apiUser, AppConfig.apiToken, privateAccessKey);

            // Any exception from building the client or sending the request skips validated =
            // true, so the user is never asked and accepted ends false.
            message = apiClient.sendGet("");

            validated = true;

        } catch (final Exception ex) {

            log.error(messages[0], ex.getMessage(), ex);

        }

        // ask the user only when the text was fetched
        if (validated) {

            System.out.println("");
            System.out.println(message);
            System.out.println("");
            System.out.println(messages[3]);

            // next reads one whitespace-delimited token, and closing the scanner also closes
            // System.in.
            final Scanner scan = new Scanner(System.in);

            final String input = scan.next();

            scan.close();

            final String regex = messages[10];
            final Pattern patt = Pattern.compile(regex);
            final Matcher m = patt.matcher(input.trim());

            // find accepts a match anywhere in the token, not just the whole token; a non-null
            // bundles array refuses consent even when the answer matches.
            if (m.find() && bundles == null) {
                this.accepted = true;

            } else {
                this.accepted = false;
            }

        } else {
            this.accepted = false;
        }

        // Runs whatever the outcome, including after a failed fetch.
        if (ReportSender.getInstances() == null) {
            EulaConsole.setBundles(new ReportSender[4]);
        }
    }

    static {
        // Builds the 11 messages from two length-prefixed tables. Each part's chars are XORed with
        // the table seed and a mask that cycles every seven positions, then the next char gives
        // the following part's length. After the first table ends, the loop restarts on the second
        // table with its own first length and seed.
        final String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\f';
        int index = -1;
        int seed = 44;
        boolean secondTable = false;
        while (true) {
            index++;
            final char[] chars = encoded.substring(Math.min(index, encoded.length()), Math.min(index + partLength, encoded.length())).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                final int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 146;
                        break;
                    case 3:
                        mask = 208;
                        break;
                    case 4:
                        mask = 240;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 138;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            // each part is preceded by its length
            if ((index += partLength) < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (secondTable) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\b';
            index = -1;
            seed = 19;
            secondTable = true;
        }
        messages = decoded;
    }

    /**
     * Assigned only by the static block, so it is set before any constructor runs.
     */
    private static final String[] messages;
}
