/*
 * Sends login and token requests for a MarketSession and passes each received body back to it.
 * startLogin and requestToken build a packet, wait on this object's monitor until the single
 * request slot is empty, fill it and start a new worker thread. run, on that worker, connects
 * through start, empties the slot, wakes waiting callers and dispatches the packet. readPacket
 * reads one header and its body in chunks, hands a complete body to handleUpdateResponse and, when
 * the stream ends early, notifies the UI, stops polling and restarts.
 */
package com.app.state;

import com.app.state.model.MessageHeader;
import com.app.state.model.OutgoingPacket;
import com.app.state.model.RequestBuilder;
import com.net.ConnectionBase;
import com.net.OutgoingRequest;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class NetworkThread extends ConnectionBase
    implements Runnable
{

    /**
     * The session supplies the credentials for submit and requestToken and receives every complete
     * body.
     */
    public NetworkThread(MarketSession marketsession)
    {
        session = null;
        request = null;
        session = marketsession;
    }

    @Override
    public final void onFinished()
    {
        // The UI is notified before and after the restart, in this order.
        ActivityBridge.sendMessageWithCode("", 1365);
        ActivityBridge.sendCommand(87);
        restart();
        ActivityBridge.sendCommand(64);
    }

    @Override
    public final void showMessage(String text, int code)
    {
        ActivityBridge.sendMessageWithCode(text, code);
    }

    public final void startLogin(String user, String pass)
    {
        boolean flag;
        // Without at least one entry in TradeConfig.itemNames a message is shown and nothing is
        // stored or sent.
        if (TradeConfig.itemNames != null && TradeConfig.itemNames.length > 0)
        {
            int i = TradeConfig.itemNames.length;
            servers = new String[i];
            for (int j = 0; j < i; j++)
            {
                // servers gets one entry per item name, each the same accountId; run passes it to
                // start alongside itemNames.
                servers[j] = TradeConfig.accountId;
            }

            flag = true;
        }
        else
        {
            ActivityBridge.sendMessage("\u8BF7\u914D\u7F6E\u8BA4\u8BC1\u670D\u52A1\u5668");
            flag = false;
        }
        if (!flag)
        {
            return;
        } else
        {
            userName = user;
            password = pass;
            ActivityBridge.sendMessageWithCode("\u5F00\u59CB\u542F\u52A8\u7F51\u7EDC\u8FDE\u63A5...", 1365);
            // an earlier worker takes its own request before this one replaces it
            synchronized (this) { while (request != null) { try { wait(); } catch (InterruptedException e) { } } }
            TradeConfig.connected = false;
            RequestBuilder requestbuilder = new RequestBuilder(0);
            requestbuilder.put("Na", userName);
            requestbuilder.put("Pa", password);
            requestbuilder.put("Pr", TradeConfig.platformName);
            requestbuilder.put("CarType", "0");
            requestbuilder.put("SR", "0");
            requestbuilder.put("CR", "0");
            requestbuilder.put("BM", "1");
            requestbuilder.put("UR", "31");
            requestbuilder.put("UD", "1");
            requestbuilder.put("SER", "QT,TD,NS");
            requestbuilder.put("OD", "2");
            OutgoingPacket outgoingpacket = new OutgoingPacket();
            outgoingpacket.header = new MessageHeader();
            outgoingpacket.body = requestbuilder.toBytes();
            // The header length is copied from the encoded body, so it is set only after toBytes;
            // command 1 marks a login, where requestToken uses 2.
            outgoingpacket.header.length = outgoingpacket.body.length;
            outgoingpacket.header.command = 1;
            outgoingpacket.header.flags = 1;
            request = outgoingpacket;
            // Each call starts a new worker, which sends this call's request; an earlier one is neither
            // stopped nor joined here.
            worker = null;
            worker = new Thread(this);
            worker.start();
            return;
        }
    }

    @Override
    public final boolean readPacket(DataInputStream datainputstream)
    {
        // Returns false only for a negative length or an IOException while reading; a short body
        // still returns true after the reconnect steps.
        boolean flag1 = false;
        MessageHeader messageheader = new MessageHeader();
        int i;
        byte abyte0[];
        int j;
        try
        {
            messageheader.read(datainputstream);
            i = messageheader.length;
            // packetCount counts every header read, including ones with a negative length.
            packetCount = 1 + packetCount;
            if (i < 0)
            {
                return flag1;
            }
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            // Reads ask for at most 8192 bytes each, so a length of 20000 takes requests of 8192,
            // 8192 and 3616 when each fills; a length of 0 skips the loop and passes an empty
            // body.
            byte chunk[] = new byte[Math.min(i, 8192)];
            j = 0;
            while (j < i)
            {
                int k = datainputstream.read(chunk, 0, Math.min(chunk.length, i - j));
                if (k == -1)
                {
                    break;
                }
                // A read of zero bytes adds nothing and the loop tries again.
                if (k > 0)
                {
                    bytearrayoutputstream.write(chunk, 0, k);
                    j += k;
                }
            }
            abyte0 = bytearrayoutputstream.toByteArray();
        }
        catch (IOException ioexception)
        {
            return flag1;
        }
        if (j == i)
        {
            try
            {
                // bodySize holds the length of the last complete body.
                bodySize = i;
                session.handleUpdateResponse(abyte0, messageheader);
            }
            // errors while handling the body are ignored
            catch (Exception exception) { }
        }
        else
        {
            // body was cut short: reconnect
            ActivityBridge.sendCommand(87);
            session.stopPolling();
            restart();
        }
        return true;
    }

    /**
     * Logs in again with the session's own credentials (the trade login's call when the quote side
     * is not logged in).
     */
    public final void submit()
    {
        startLogin(session.userName, session.password);
    }

    /**
     * Queues a token request with the session's credentials the same way startLogin queues a
     * login, but without checking itemNames or clearing connected, and it returns true in every
     * case; servers keeps whatever the last startLogin set.
     */
    public final boolean requestToken(String token)
    {
        RequestBuilder requestbuilder = new RequestBuilder(4);
        requestbuilder.put("Na", session.userName);
        requestbuilder.put("Pa", session.password);
        requestbuilder.put("Tk", token);
        OutgoingPacket outgoingpacket = new OutgoingPacket();
        outgoingpacket.header = new MessageHeader();
        outgoingpacket.body = requestbuilder.toBytes();
        outgoingpacket.header.length = outgoingpacket.body.length;
        outgoingpacket.header.command = 2;
        outgoingpacket.header.flags = 1;
        ActivityBridge.sendMessageWithCode("\u5F00\u59CB\u8FDE\u63A5\u7F51\u7EDC...", 1365);
        synchronized (this) { while (request != null) { try { wait(); } catch (InterruptedException e) { } } }
        request = outgoingpacket;
        worker = null;
        worker = new Thread(this);
        worker.start();
        return true;
    }

    @Override
    public final String[] getServerNames()
    {
        return TradeConfig.listNames;
    }

    @Override
    public final void run()
    {
        // Retries are reset on the worker thread before connecting; the worker takes the request its
        // call left and frees the field for the next call.
        TradeConfig.maxRetries = 0;
        start(TradeConfig.itemNames, servers, labels, false, true, false);
        OutgoingRequest sent;
        // dispatch runs outside the lock, so a waiting caller can fill the slot while this packet
        // is being sent.
        synchronized (this) { sent = request; request = null; notifyAll(); }
        dispatch(sent);
    }

    private MarketSession session;
    /**
     * Single request slot guarded by this object's monitor; non-null means a worker has not yet
     * taken it.
     */
    private OutgoingRequest request;
	private String userName;
	private String password;
	private String servers[];
	/**
	 * Only the most recently started worker is referenced.
	 */
	private Thread worker;
}
