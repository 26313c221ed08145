package com.renrorix.websocket.client;

import com.renrorix.compress.ByteCodec;
import com.renrorix.compress.impl.DeflateByteCodec;
import com.renrorix.crypto.FileCipher2;
import com.renrorix.jobs.ReportSender;

import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import org.apache.commons.codec.binary.Hex;

class ClientWorker extends SwingWorker<Long,Long>
{
    private JTextArea outputArea;
    final LogWindow owner;

    public ClientWorker(LogWindow w, JTextArea textArea)
    {
        super();
        this.owner = w;
        this.outputArea = textArea;
    }
    @Override
    protected void process(List<Long> chunks)
    {

    }

    @Override
    protected Long doInBackground() throws Exception
    {
        FileCipher2 fc = new FileCipher2();
        ReportSender[] senders = LogWindow.getBuffers();

        // create the codec used to decompress incoming messages
        ByteCodec codec = new DeflateByteCodec();
        for(;;)
        {
            if(LogWindow.getMessageCount(owner)>LogWindow.MAX_LINES)
            {
                //for now clear the log console window when the messages counter hits 1M messages
                outputArea.setText("");
                LogWindow.setMessageCount(owner, 0);
            }

            if (!LogWindow.getPending(owner).isEmpty())
            {
                String message = LogWindow.getPending(owner).poll();
                outputArea.append(new String(codec.decompress(fc.decrypt(Hex.decodeHex(message.toCharArray())))) + "\n");
            }

            if(LogWindow.getPending(owner).isEmpty())
            {
                if(LogWindow.getConnection(owner).getState()== ConnectionState.DISCONNECTED || LogWindow.getConnection(owner).getState() == ConnectionState.CONNECTION_ERROR)
                {
                    LogWindow.getReconnectButton(owner).setEnabled(true);
                    if(senders!=null)
                        break;
                }
            }

            Thread.sleep(1);
            if(senders==null)
                break;
        }
        return 0L;
    }

    @Override
    protected void done()
    {

    }
}
