/*
 * An SSH tunnel launcher built entirely on static state. main works out a default key file path
 * next to the running code and reads command-line options into static fields. It then takes a
 * single-instance lock by binding a local port, and either shows a small Swing window that asks
 * for a passphrase or, in console mode, reads the passphrase from the console. In both cases it
 * starts a TunnelThread with the host and passphrase. Helper classes reach the shared state
 * through the package-level accessors at the end, and two timers call poll and refresh to keep the
 * status display current.
 */
package com.renrorix.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.renrorix.io.Environment;
import com.renrorix.jobs.ReportSender;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;

/**
 * Instances hold no state of their own; an instance serves as the connect button's listener and is
 * handed to the timer and document helpers.
 */
public class TunnelUi implements ActionListener {

    /**
     * Shared text table looked up by index everywhere below; it is filled once by the static
     * initializer and never reassigned.
     */
    private static final String[] strings;

    static
    {
        // Every decoded chunk takes the next slot, so the chunks of both blocks together must
        // number at most 54 or class loading fails; pre-filling with empty strings means unfilled
        // slots are never null.
        final String[] decoded = new String[ 54 ];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Runs at class load, so the extras array starts cleared before any other code can set it.
        setExtras( null );

        // Each chunk after the first is preceded by a character holding its length.
        final String firstBlock = "";
        // Only the first chunk's length comes from this constant; each later chunk's length is the
        // character just before it in the block.
        int chunkLength = 8;
        // Starting at -1 lets the increment at the top of the loop skip the length character (or,
        // on the first pass, land on index 0). Trace with a first length of 8: the loop reads
        // indexes 0 to 7, position becomes 8, and charAt(8) gives the next length L. The next pass
        // starts at 9 and reads 9 to 8+L.
        int position = -1;

        while( true ) {
            position++;
            // Math.min clamps both ends so a short final chunk yields a shorter string instead of
            // throwing StringIndexOutOfBoundsException.
            decoded[ count++ ] = decode( firstBlock.substring(Math.min(position, firstBlock.length()), Math.min(position + chunkLength, firstBlock.length())), 215 );
            position += chunkLength;

            if( position >= firstBlock.length() ) {
                break;
            }

            chunkLength = firstBlock.charAt( position );
        }

        // The second block uses the same layout with its own key, 164, and its own first length,
        // 39, and continues filling the array where the first block stopped.
        final String secondBlock = "";
        chunkLength = 39;
        position = -1;

        while( true ) {
            position++;
            decoded[ count++ ] = decode( secondBlock.substring(Math.min(position, secondBlock.length()), Math.min(position + chunkLength, secondBlock.length())), 164 );
            position += chunkLength;

            if( position >= secondBlock.length() ) {
                break;
            }

            chunkLength = secondBlock.charAt( position );
        }

        // The static block comes before the field initializers below, so this assignment runs
        // first and the strings[...] lookups in those initializers see a filled table.
        strings = decoded;
    }

    private static JFrame frame;
    private static JPanel panel;
    private static JPasswordField passwordField;
    private static JLabel messageLabel;
    private static JLabel detailLabel;
    private static JButton connectButton;
    /**
     * Created and replaced by other classes through setJsch and setSession; disconnect clears the
     * session.
     */
    private static JSch jsch = null;
    private static Session session = null;
    /**
     * Retries shown beside the dots. setStatus resets it to zero, and poll raises it on each tick
     * spent waiting without a connection.
     */
    private static int retryCount = 0;
    /**
     * Raised on every poll; refresh uses its value modulo 5 as the dot count.
     */
    private static int pollCount = 0;
    private static boolean busy = false;
    private static boolean waiting = false;
    /**
     * True when no connection is wanted; refresh then shows nothing.
     */
    private static boolean idle = true;
    private static Timer pollTimer;
    private static Timer refreshTimer;
    private static String host = "";
    private static int port = 22;
    /**
     * Reads the table, which is safe only because the static initializer above has already run.
     */
    private static String user = strings[48];
    private final static String space = " ";
    /**
     * The code-source location comes from URL.getFile, which uses forward slashes on every
     * platform, so '/' works for splitting it on Windows too.
     */
    private static String separator = "/";
    // the single-instance lock, held open for the life of the process
    private static ServerSocket lockSocket;
    private static boolean verbose = false;
    private static String keyFile = null;
    private final static int retryDelay = 1000;
    private final static int maxAttempts = 3;
    private static int localPort = 39940;
    private static int remotePort = 39941;
    private static int proxyPort = 39942;
    /**
     * These three copy the defaults at class load; an option that later changes localPort,
     * remotePort or proxyPort leaves them unchanged.
     */
    private static int bindPort = localPort;
    private static int targetPort = remotePort;
    private static int dynamicPort = proxyPort;
    private static int pollInterval = 1000;
    private static int refreshInterval = 800;
    private static int delay = 500;
    private final static int defaultLevel = 1;
    private static boolean consoleMode = false;
    private static final String passwordTooltip = strings[53];
    private static final String configDirName = strings[2];
    private static boolean connected = false;
    private static boolean closing = false;
    private static ReportSender[] extras;

    /**
     * Needs an attached console, because System.console() returns null when there is none.
     */
    public static String promptPassword() {
        final char[] passwordChars = System.console().readPassword( strings[53] );
        return new String( passwordChars );
    }

    /**
     * Both timers fire on the Swing event thread; PollAction and RefreshAction get this instance,
     * and the timers keep running until stopped elsewhere.
     */
    public void startTimers() {
        pollTimer = new Timer( pollInterval, new PollAction( this ) );
        refreshTimer = new Timer( refreshInterval, new RefreshAction( this ) );
        pollTimer.start();
        refreshTimer.start();
    }

    /**
     * buildUi needs the panel to exist, so the panel is created first. A HeadlessException (no
     * display available) and any other failure both end the process with status 1.
     */
    public void createWindow() {
        try {
            frame = new JFrame( host + "" + port );
            panel = new JPanel();
            panel.setLayout( new GridLayout( 2, 2 ) );
            buildUi();
            frame.getContentPane().add( panel, strings[28] );
            frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
            // Setting both the preferred and the actual size to 320x80, with resizing turned off,
            // keeps the 2x2 grid at a fixed size.
            final Dimension preferredSize = new Dimension( 320, 80 );
            frame.setPreferredSize( preferredSize );
            frame.setResizable( false );
            frame.setSize( 320, 80 );
            frame.setLocationRelativeTo( null );
            frame.setAlwaysOnTop( true );
            frame.setVisible( true );
        } catch( HeadlessException e ) {
            if( verbose ) {
                e.printStackTrace();
            } else {
                System.err.println( strings[22] + e.getMessage() );
            }

            System.exit( 1 );
        } catch( Exception e ) {
            if( verbose ) {
                e.printStackTrace();
            } else {
                System.err.println( strings[4] + e.getMessage() );
            }

            System.exit( 1 );
        }
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
        // A JButton's action command defaults to its label, so the label that setStatus last set
        // decides which branch a click takes.
        if( e.getActionCommand().equals( strings[35] ) ) {
            try {
                final String passphrase = new String( passwordField.getPassword() );

                if( passphrase.length() >= 0 ) {
                    // Disabling the button stops another click from starting a second TunnelThread
                    // while this one runs.
                    connectButton.setEnabled( false );
                    // DO_NOTHING_ON_CLOSE keeps the window from closing while connecting, and
                    // wait=true lets poll count retries.
                    setStatus( strings[35], strings[47], null, JFrame.DO_NOTHING_ON_CLOSE, true, false );
                    new TunnelThread( host, passphrase ).start();
                }
            } catch( Exception ex ) {
                // On failure the window exits on close again and any partly opened session is
                // dropped.
                setStatus( strings[35], strings[25], ex.getMessage(), JFrame.EXIT_ON_CLOSE, false, false );
                disconnect();
            }

            // Clearing idle makes refresh show the progress dots.
            idle = false;
        } else if( e.getActionCommand().equals( strings[29] ) ) {
            // The other label means disconnect: return to idle, allow exit on close, and close the
            // session.
            idle = true;
            setStatus( strings[35], strings[38], null, JFrame.EXIT_ON_CLOSE, false, false );
            disconnect();
        }

    }

    /**
     * Reads and writes the Swing components, so it may be called only after buildUi has created
     * them. It resets the retry count, relabels the button (which selects the next actionPerformed
     * branch), keeps the previous message when messageText is null, and clears the tooltip when
     * tooltipText is null.
     */
    public static void setStatus( final String buttonText, final String messageText,
            final String tooltipText, final int closeOperation, final boolean wait, final boolean isBusy ) {
        retryCount = 0;
        connectButton.setText( buttonText );

        if( messageText != null ) {
            messageLabel.setText( strings[0] + messageText );
        }

        messageLabel.setToolTipText( tooltipText );
        // Focusing and selecting the password lets the user type over it right away after a status
        // change.
        passwordField.requestFocus();
        passwordField.selectAll();
        frame.setDefaultCloseOperation( closeOperation );
        waiting = wait;
        busy = isBusy;
        detailLabel.setText( "" );
    }

    /**
     * Handles a null session, and sets session to null even when it was already disconnected, so
     * the next poll reports not connected. Errors are printed, not thrown.
     */
    public static void disconnect() {
        try {
            if( session == null ) {
                ;
            } else if( session.isConnected() ) {
                session.disconnect();
            }

            session = null;
        } catch( Exception e ) {
            if( verbose ) {
                e.printStackTrace();
            } else {
                System.err.println( strings[4] + e.getMessage() );
            }
        }

    }

    /**
     * Must run after the panel is created. GridLayout fills row by row, so the add order puts the
     * field and button on the top row and the message and detail labels below.
     */
    private void buildUi() {
        passwordField = new JPasswordField( 30 );
        // The document is given the 30-column width used for the field.
        passwordField.setDocument( new MaxLengthDocument( this, 30 ) );
        passwordField.setEchoChar( '#' );
        passwordField.setHorizontalAlignment( SwingConstants.CENTER );
        // Pressing Enter in the field goes to SubmitAction instead of this class's button handler.
        passwordField.addActionListener( new SubmitAction( this ) );
        passwordField.setFont( new Font( strings[10], Font.BOLD, 14 ) );

        passwordField.setToolTipText( strings[53] );
        messageLabel = new JLabel( strings[17], SwingConstants.LEFT );
        messageLabel.setVerticalAlignment( SwingConstants.CENTER );
        connectButton = new JButton( strings[35] );
        detailLabel = new JLabel( "", SwingConstants.LEFT );
        detailLabel.setVerticalAlignment( SwingConstants.CENTER );
        detailLabel.setFont( new Font( strings[10], Font.PLAIN, 20 ) );
        detailLabel.setForeground( Color.GRAY );
        connectButton.addActionListener( this );
        panel.add( passwordField );
        panel.add( connectButton );
        panel.add( messageLabel );
        panel.add( detailLabel );
        messageLabel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        detailLabel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
    }

    public static void main( final String[] args ) {
        // The default key file goes next to the running code. Example on Windows:
        // "/C:/apps/tool.jar" loses its leading slash and becomes "C:/apps/tool.jar", then keyFile
        // becomes "C:/apps" plus "/" plus the name from strings[2].
        String javaClassPath = TunnelUi.class.getProtectionDomain().getCodeSource().getLocation().getFile();
        final boolean onWindows = Environment.isWindows( System.getProperty( strings[26] ) );

        if( onWindows ) {
            javaClassPath = javaClassPath.replace( strings[21], space );

            if( ( javaClassPath.indexOf( separator ) ) == 0 ) {
                javaClassPath = javaClassPath.substring( 1, javaClassPath.length() );
            }
        }

        System.out.println( strings[31] + javaClassPath );
        keyFile = javaClassPath;
        // If the location is a directory ending in '/', the cut happens at that trailing slash, so
        // "/opt/app/classes/" gives "/opt/app/classes" and the file sits inside that directory.
        keyFile = keyFile.substring( 0, keyFile.lastIndexOf( separator ) );
        keyFile = keyFile + separator + strings[2];
        // Called after the default keyFile is set, so the help text shows that default and a key
        // file option can replace it; parseArgs ends the process on bad input.
        parseArgs( args );

        try {
            // Binding this port fails when another instance is already running; it stays bound while this one runs.
            lockSocket = new ServerSocket( 39943, 10, InetAddress.getLocalHost() );
            lockSocket.getLocalPort();
        } catch( BindException e1 ) {
            final String message = strings[30];

            if( consoleMode ) {
                System.err.println( message );
            } else {
                JOptionPane.showMessageDialog( null, message, strings[24], JOptionPane.ERROR_MESSAGE );
            }

            System.exit( 1 );
        } catch( UnknownHostException e1 ) {
            e1.printStackTrace();
            System.exit( 1 );
        } catch( IOException e1 ) {
            e1.printStackTrace();
            System.exit( 1 );
        }

        // The look and feel is set before any component is built; if that fails, the error is only
        // reported and startup continues.
        if( consoleMode == false ) {
            try {
                UIManager.setLookAndFeel( UIManager.getCrossPlatformLookAndFeelClassName() );
            } catch( Exception e ) {
                if( verbose ) {
                    e.printStackTrace();
                } else {
                    System.err.println( strings[4] + e.getMessage() );
                }
            }

            SwingUtilities.invokeLater( new ShowWindowTask() );
        } else {
            // Console mode still runs the timers. refresh does nothing there because detailLabel
            // stays null.
            new TunnelUi().startTimers();
            final String passphrase = promptPassword();
            idle = false;
            new TunnelThread( host, passphrase ).start();
        }
    }

    private void writeOutput( final String s ) {
        try {
            // getBytes uses the platform default charset.
            System.out.write( s.getBytes() );
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Each option uses the same table entry for its short and long name. Descriptions add the
     * current default, so help for the port shows 22 unless an option has changed it. Leaving out
     * the required host makes parse throw, which leads to help and exit.
     */
    private static void parseArgs( String[] args ) {
        final Option opHost = Option.builder( strings[5] ).required().longOpt( strings[5] ).
                hasArg().desc( strings[36] ).build();
        final Option opPort = Option.builder( strings[16] ).longOpt( strings[16] ).hasArg().
                desc( strings[42] + port ).build();
        final Option opUser = Option.builder( strings[3] ).longOpt( strings[3] ).hasArg().desc( strings[9] ).build();
        final Option opVerbose = Option.builder( strings[1] ).longOpt( strings[1] ).desc( strings[6] ).build();
        final Option opKeyFile = Option.builder( strings[23] ).longOpt( strings[23] ).hasArg().
                desc( strings[49] + keyFile ).build();
        final Option opLocalPort = Option.builder( strings[46] ).longOpt( strings[46] ).hasArg().
                desc( strings[39] + localPort ).build();
        final Option opBindPort = Option.builder( strings[32] ).longOpt( strings[32] ).hasArg().
                desc( strings[51] + bindPort ).build();
        final Option opRemotePort = Option.builder( strings[44] ).longOpt( strings[44] ).hasArg().
                desc( strings[33] + remotePort ).build();
        final Option opTargetPort = Option.builder( strings[37] ).longOpt( strings[37] ).hasArg().
                desc( strings[14] + targetPort ).build();
        final Option opProxyPort = Option.builder( strings[15] ).longOpt( strings[15] ).hasArg().
                desc( strings[41] + proxyPort ).build();
        final Option opDynamicPort = Option.builder( strings[19] ).longOpt( strings[19] ).hasArg().
                desc( strings[11] + dynamicPort ).build();

        final Option opConsoleMode = Option.builder( strings[12] ).longOpt( strings[12] ).
                desc( strings[40] ).build();
        final OptionGroup required = new OptionGroup();

        final Options options = new Options();
        options.addOptionGroup( required );
        options.addOption( opHost );
        options.addOption( opPort );
        options.addOption( opUser );
        options.addOption( opVerbose );
        options.addOption( opKeyFile );
        options.addOption( opLocalPort );
        options.addOption( opBindPort );
        options.addOption( opRemotePort );
        options.addOption( opTargetPort );
        options.addOption( opProxyPort );
        options.addOption( opDynamicPort );
        options.addOption( opConsoleMode );
        final CommandLineParser parser = new DefaultParser();

        try {
            final CommandLine line = parser.parse( options, args );

            if( line.hasOption( strings[5] ) ) {
                host = line.getOptionValue( strings[5] ).trim();
            }

            if( line.hasOption( strings[16] ) ) {
                // isNumeric accepts digits only, so "-1", "+22" and "" are rejected and the old
                // value is kept. Example: "2222" sets 2222. A value too big for an int passes this
                // check, but Integer.valueOf then throws and the generic catch prints help and
                // exits.
                if( StringUtils.isNumeric( line.getOptionValue( strings[16] ).trim() ) ) {
                    port = Integer.valueOf( line.getOptionValue( strings[16] ).trim() );
                } else {
                    System.err.println( strings[34] + port );
                }
            }

            if( line.hasOption( strings[3] ) ) {
                // A blank or whitespace-only user keeps the default.
                if( StringUtils.isNotBlank( line.getOptionValue( strings[3] ).trim() ) ) {
                    user = line.getOptionValue( strings[3] ).trim();
                } else {
                    System.err.println( strings[7] + user );
                }
            }

            if( line.hasOption( strings[1] ) ) {
                verbose = true;
            }

            if( line.hasOption( strings[23] ) ) {
                final String keyfile = line.getOptionValue( strings[23] ).trim();
                final File f = new File( line.getOptionValue( strings[23] ).trim() );

                // The path must exist when the options are parsed; otherwise both the rejected
                // path and the kept default are printed.
                if( f.exists() ) {
                    keyFile = keyfile;
                } else {
                    System.err.println( strings[18] + keyfile );
                    System.err.println( strings[20] + keyFile );
                }
            }

            if( line.hasOption( strings[46] ) ) {
                if( StringUtils.isNumeric( line.getOptionValue( strings[46] ).trim() ) ) {
                    localPort = Integer.valueOf( line.getOptionValue( strings[46] ).trim() );
                } else {
                    System.err.println( strings[27] + localPort );
                }
            }

            if( line.hasOption( strings[32] ) ) {
                if( StringUtils.isNumeric( line.getOptionValue( strings[32] ).trim() ) ) {
                    bindPort = Integer.valueOf( line.getOptionValue( strings[32] ).trim() );
                } else {
                    System.err.println( strings[50] + bindPort );
                }
            }

            if( line.hasOption( strings[44] ) ) {
                if( StringUtils.isNumeric( line.getOptionValue( strings[44] ).trim() ) ) {
                    remotePort = Integer.valueOf( line.getOptionValue( strings[44] ).trim() );
                } else {
                    System.err.println( strings[52] + remotePort );
                }
            }

            if( line.hasOption( strings[37] ) ) {
                if( StringUtils.isNumeric( line.getOptionValue( strings[37] ).trim() ) ) {
                    targetPort = Integer.valueOf( line.getOptionValue( strings[37] ).trim() );
                } else {
                    System.err.println( strings[45] + targetPort );
                }
            }

            if( line.hasOption( strings[15] ) ) {
                if( StringUtils.isNumeric( line.getOptionValue( strings[15] ).trim() ) ) {
                    proxyPort = Integer.valueOf( line.getOptionValue( strings[15] ).trim() );
                } else {
                    System.err.println( strings[13] + proxyPort );
                }
            }

            if( line.hasOption( strings[19] ) ) {
                if( StringUtils.isNumeric( line.getOptionValue( strings[19] ).trim() ) ) {
                    dynamicPort = Integer.valueOf( line.getOptionValue( strings[19] ).trim() );
                } else {
                    System.err.println( strings[43] + dynamicPort );
                }
            }

            if( line.hasOption( strings[12] ) ) {
                consoleMode = true;
            }

            if( args.length == 0 ) {
                printHelp( options );
            }
        } catch( ParseException e ) {
            if( verbose ) {
                e.printStackTrace();
            } else {
                System.err.println( strings[8] + e.getMessage() );
            }

            printHelp( options );
        } catch( Exception e ) {
            if( verbose ) {
                e.printStackTrace();
            } else {
                System.err.println( strings[8] + e.getMessage() );
            }

            printHelp( options );
        }

    }

    private static void printHelp( final Options options ) {
        // printHelp never returns, because it calls System.exit(1) after printing.
        final HelpFormatter formatter = new HelpFormatter();
        formatter.setWidth( 120 );
        formatter.printHelp( space, options );
        System.exit( 1 );
    }

    /**
     * XORs each character of the chunk with the key and a position-dependent mask.
     *
     * @param chunk the encoded chunk
     * @param key the key of the block the chunk belongs to
     * @return the decoded, interned string
     */
    private static String decode( final String chunk, final int key ) {
        final char[] chars = chunk.toCharArray();

        // The mask repeats every 7 characters: index 9 uses the same mask as index 2 because 9 % 7
        // = 2. XOR is its own inverse, so applying decode twice with the same key restores the
        // input.
        for( int index = 0; index < chars.length; index++ ) {
            final int mask;

            switch( index % 7 ) {
                case 0: mask = 213; break;
                case 1: mask = 128; break;
                case 2: mask = 166; break;
                case 3: mask = 250; break;
                case 4: mask = 165; break;
                case 5: mask = 165; break;
                default: mask = 44; break;
            }

            chars[ index ] = ( char )( chars[ index ] ^ ( key ^ mask ) );
        }

        // Interning makes equal decoded strings share one instance.
        return new String( chars ).intern();
    }

    /**
     * Stores the caller's array reference as it is; getExtras returns that same array.
     */
    public static void setExtras( final ReportSender[] senders ) {
        extras = senders;
    }

    public static ReportSender[] getExtras() {
        return extras;
    }


    /** Polls the session: whether it is up, and how many polls it has been waiting to come up. */
    static void poll() {
        // A null session counts as not connected.
        connected = session != null && session.isConnected();
        // Retries are counted only while a connection is awaited.
        if( waiting && !connected ) {
            retryCount++;
        }
        pollCount++;
    }

    /** Shows the state beside the message: a growing row of dots while waiting, the retries after it. */
    static void refresh() {
        // Null before the window is built and for the whole run in console mode.
        if( detailLabel == null ) {
            return;
        }
        if( idle || connected ) {
            detailLabel.setText( "" );
        } else {
            // Example: pollCount 7 and retryCount 3 give 7 % 5 = 2, so the text is ".. 3". When
            // pollCount is a multiple of 5 with no retries, the text is empty.
            detailLabel.setText( ".....".substring( 0, pollCount % 5 ) + ( retryCount > 0 ? space + retryCount : "" ) );
        }
    }

    /**
     * The accessors below share the static state with the tunnel, timer and action classes in this
     * package.
     */
    static JFrame getFrame() { return frame; }
    static JButton getConnectButton() { return connectButton; }
    static JSch getJsch() { return jsch; }
    static void setJsch( final JSch value ) { jsch = value; }
    static Session getSession() { return session; }
    static void setSession( final Session value ) { session = value; }
    static String getUser() { return user; }
    static int getPort() { return port; }
    static String getKeyFile() { return keyFile; }
    static int getLocalPort() { return localPort; }
    static int getBindPort() { return bindPort; }
    static int getRemotePort() { return remotePort; }
    static int getTargetPort() { return targetPort; }
    static int getProxyPort() { return proxyPort; }
    static int getDynamicPort() { return dynamicPort; }
    /**
     * Returns retryDelay, the fixed value of 1000.
     */
    static int getRetryInterval() { return retryDelay; }
    static boolean isIdle() { return idle; }
    static boolean isBusy() { return busy; }
    static void setBusy( final boolean value ) { busy = value; }
    static boolean isWaiting() { return waiting; }
    static void setWaiting( final boolean value ) { waiting = value; }
    static boolean isVerbose() { return verbose; }
    static boolean isConsoleMode() { return consoleMode; }
    static void setClosing( final boolean value ) { closing = value; }
}
