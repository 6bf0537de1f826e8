/*
 * Takes envelopes from a shared pool one at a time and writes each to an output stream as a framed
 * record, blocking while nothing is pending. When the thread is interrupted, the loop ends and
 * every envelope still unsent is rejected. A write failure closes the stream, rejects the envelope
 * being sent and the remaining backlog, then reports the exception to the owning service.
 */
package com.miribex.consumer.service;

import android.util.Pair;

import java.io.IOException;
import java.io.OutputStream;

public class OutputThread extends Thread {
    ProducterAndCustomerPool<NetworkService.MessageEnvelope> msgQueue;
    private OutputStream out;
    private NetworkService mService;
    OutputThread(NetworkService service, OutputStream out, ProducterAndCustomerPool<NetworkService.MessageEnvelope> msgQueue){
        mService = service;
        this.out = out;
        this.msgQueue = msgQueue;
    }

    @Override
    public void run() {
        NetworkService.MessageEnvelope msg=null;
        try {
            while (!isInterrupted()) {
                try {
                    // process() blocks until an unprocessed envelope exists and moves it into the
                    // processed range. Catching InterruptedException clears the thread's flag, so
                    // interrupt() sets it again for the loop test to see.
                    msg = msgQueue.process();
                } catch (InterruptedException e) {
                    interrupt();
                    continue;
                }
                writeBuff(out, msg);
            }
            rejectAllUnSend("发送终止");
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException e1) {
            }
            msg.getDeferred().reject(Pair.create(NetworkService.RejectType.SERVICE_STATE_ERROR,"网络错误，停止发送"));
            rejectAllUnSend("网络错误，停止发送");
            mService.onOutputThreadException(this,e);
        }
    }

    public void rejectAllUnSend(String msg){
        for (NetworkService.MessageEnvelope envelope:msgQueue.iteratorUnProcessed()) {
            envelope.getDeferred().reject(Pair.create(NetworkService.RejectType.SERVICE_STATE_ERROR,msg));
        }
    }

    public void writeBuff(OutputStream out, NetworkService.MessageEnvelope envelope) throws IOException {
        byte[] jsonBytes = envelope.getBody();
        // The header is the body length in four bytes, most significant first, then the type byte,
        // with the format byte written after it; a 300-byte body gives 00 00 01 2C.
        byte[] lenBytes = new byte[5];
        int jsonLength = jsonBytes.length;
        lenBytes[0] = (byte) ((jsonLength >> 24) & 0xFF);
        lenBytes[1] = (byte) ((jsonLength >> 16) & 0xFF);
        lenBytes[2] = (byte) ((jsonLength >> 8) & 0xFF);
        lenBytes[3] = (byte) (jsonLength & 0xFF);
        lenBytes[4] = envelope.getType();
        byte format = envelope.getFormat();
        out.write(lenBytes);
        out.write(format);
        out.write(jsonBytes);
        out.flush();
    }
}
