/*
 * Reads length-prefixed frames from a socket stream on a dedicated thread and settles the promises
 * of queued requests with the replies. Each frame is a six-byte header (a four-byte big-endian
 * body length, a type byte and a format byte) followed by the body. Type 2 frames are pushes for
 * the current BaseActivity. Every other frame takes the next envelope from the msgQueue it shares
 * with NetworkService and resolves or rejects that envelope's deferred according to the format. An
 * IOException ends the loop, rejects the pending envelopes and reports back to NetworkService,
 * which decides whether to reconnect.
 */
package com.miribex.consumer.service;

import android.app.Activity;
import android.util.Pair;

import com.miribex.consumer.base.BaseActivity;
import com.miribex.consumer.entity.BaseRespose;
import com.miribex.consumer.entity.ErrorRespose;
import com.miribex.consumer.utils.ActivityUtil;
import com.easy.common.commonutils.JsonUtils;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InputThread extends Thread {
    private NetworkService mService;
    private InputStream in;
    /**
     * NetworkService passes this same pool to the OutputThread it builds for the socket, so
     * requests and their replies meet here.
     */
    ProducterAndCustomerPool<NetworkService.MessageEnvelope> msgQueue;
    InputThread(NetworkService mService, InputStream in, ProducterAndCustomerPool<NetworkService.MessageEnvelope> msgQueue){
        this.mService = mService;
        this.msgQueue = msgQueue;
        this.in = in;
    }
    @Override
    public void run() {
        NetworkService.MessageEnvelope cur = null;
        try {
            while (true){
                // The interrupt flag is only checked between frames, so a thread blocked inside
                // readerBuff wakes only when the stream fails or is closed.
                if(isInterrupted()) {
                    rejectAllSending("接收被终止");
                    LogUtils.logd("OutputThread finished ! "+this);
                    return;
                }

                //出错时只拒绝本轮已取出的消息
                cur = null;
                // Blocks until one whole frame (header plus body) has arrived, or throws
                // IOException if the stream ends.
                NetworkService.MessageEnvelope res = readerBuff(in);
                byte type = res.getType();
                byte format = res.getFormat();
                byte[] body = res.getBody();
                String msg = new String(body);
                // Type 2 frames are server pushes. They never consume a queued envelope, so
                // request/reply pairing is unaffected.
                if(type == 2){
                    LogUtils.logi("inputThread--msg--->   type--->:  "+type+"   format--->:"+format+"    msg--->:"+msg);
                    Activity currentActivity = ActivityUtil.getCurrentActivity();
                    if(currentActivity instanceof BaseActivity){
                        ((BaseActivity)currentActivity).onReceiveRemoteMsg(msg);
                    }
                    continue;
                }

                try{
                    // A reply is matched to whichever envelope take() hands out next, and take()
                    // blocks if none is queued. MSG_TAKE lets the service leave NETWORK_QUEUE_FULL
                    // now that a slot has been freed.
                    cur = msgQueue.take();
                    mService.trigerEvent(NetworkService.ServiceEvent.MSG_TAKE);
                }catch (InterruptedException e){
                    //恢复中断标记，下一轮循环结束线程
                    interrupt();
                    continue;
                }
                if(format == 0) {
                    if (type == 0) {
                        LogUtils.logi("inputThread--msg--->   type--->:  "+type+"   format--->:"+format+"    msg--->:"+msg);
                        BaseRespose baseRespose = JsonUtils.fromJson(msg, BaseRespose.class);
                        // A JSON state of 200 resolves with the raw JSON text. Any other state is
                        // parsed again as ErrorRespose to choose the rejection message.
                        if (baseRespose.getState() == 200) {
                            cur.getDeferred().resolve(msg);
                        } else {
                            ErrorRespose errorRespose = JsonUtils.fromJson(msg, ErrorRespose.class);
                            // State 5 rejects with the top-level msg, or a fixed fallback text
                            // when that is empty. Other states use data.msg when present.
                            if (errorRespose.getState() == 5) {
                                String msg_ = errorRespose.getMsg();
                                if (StringUtils.isEmpty(msg_)) {
                                    msg_ = "服务器错误，请联系管理员！";
                                }
                                cur.getDeferred().reject(Pair.create(NetworkService.RejectType.BUSSINESS_ERROR, msg_));
                            } else {
                                if (errorRespose.getData() != null && !StringUtils.isEmpty(errorRespose.getData().getMsg())) {
                                    cur.getDeferred().reject(Pair.create(NetworkService.RejectType.BUSSINESS_ERROR, errorRespose.getData().getMsg()));
                                } else {
                                    cur.getDeferred().reject(Pair.create(NetworkService.RejectType.BUSSINESS_ERROR, "服务器返回未知状态，请升级客户端！"));
                                }
                            }

                        }
                    }
                }else if (format == 3) {
                    // Format 3 body: a two-byte big-endian string length, the URL-decoded string,
                    // then the remaining bytes as data. The promise resolves with Pair(string,
                    // data).
                    cur.getDeferred().resolve(decodeByteMsgWithLen(body, 0, body.length));
                } else if (format == 4) {
                    // Format 4 body: a two-byte URL length and the URL, a two-byte big-endian item
                    // count, then the items. For example, a URL of 3 bytes puts the count at
                    // body[5..6] and the first item at position 7.
                    int len = (body[0] & 0xFF) << 8;
                    len += (body[1] & 0xFF);
                    String url = new String(body, 2, len, "utf-8");
                    int count = (body[len + 2 + 1] & 0xFF);
                    count += (body[len + 2 + 0] & 0xFF) << 8;
                    int pos = len + 2 + 2;
                    List<Pair<String, byte[]>> datas = new ArrayList<Pair<String, byte[]>>();
                    // Each item is a four-byte length followed by a format-3 style payload.
                    // decodeOneByteMsg returns the position just past the item, and the next item
                    // starts there.
                    for(int i=0;i<count;i++) {
                        Pair<Pair<String,byte[]>,Integer> m = decodeOneByteMsg(body, pos);
                        datas.add(m.first);
                        pos = m.second;
                    }
                    cur.getDeferred().resolve(datas);

                }
            }
        } catch (IOException e) {
            // The stream is closed so the socket is not left half open. A failure while closing is
            // ignored because the thread is ending anyway.
            try {
                in.close();
            } catch (IOException e1) {
                ;
            }
            // cur is non-null only if this round's envelope was already taken from the queue, so
            // its waiter must be rejected here.
            if(cur != null)
                cur.getDeferred().reject(Pair.create(NetworkService.RejectType.SERVICE_STATE_ERROR, "网络错误,停止接收"));
            rejectAllSending("网络错误,停止接收");
            mService.onInputThreadException(InputThread.this, e);
        }
    }

    /**
     * Rejects every envelope the pool exposes through iteratorProcessed with SERVICE_STATE_ERROR,
     * so their callers are not left waiting after the connection ends.
     */
    public void rejectAllSending(String msg){
        for(NetworkService.MessageEnvelope env: msgQueue.iteratorProcessed()) {
            env.getDeferred().reject(Pair.create(NetworkService.RejectType.SERVICE_STATE_ERROR, msg));
        }

    }

    public NetworkService.MessageEnvelope readerBuff(InputStream in) throws IOException {
        int total;
        byte [] buf = new byte[6];
        // read may return fewer bytes than asked for, so the loop repeats until all six header
        // bytes have arrived.
        for(total = 0; total < buf.length;) {
            int n = in.read(buf, total, buf.length - total);
            if(n == -1)
                throw new EOFException("连接关闭!");
            total += n;
        }
        // Assembles the four big-endian bytes; for example, 00 00 01 02 gives 258. Masking each
        // byte stops sign extension from leaking into the other bytes.
        final int len = 0
                | (buf[0]<< (24)) & 0xFF000000
                | (buf[1]<< (16)) & 0x00FF0000
                | (buf[2]<< (8)) & 0x0000FF00
                | ((buf[3])&    0x000000FF);
        final byte  type = buf[4];
        final byte  format = buf[5];

        // A first byte of 0x80 or higher makes the int negative, and such a frame is refused
        // instead of being passed to readBody.
        if(len < 0)
            throw new IOException("invalid frame length: " + len);

        buf = readBody(in, len);
        // The deferred is null because this envelope only carries a received header and body. The
        // waiting deferred comes from msgQueue.
        return new NetworkService.MessageEnvelope(null, type, format, buf);
    }

    private static byte[] readBody(InputStream in, int len) throws IOException {
        // Initial capacity is capped at 8192, so a large declared length does not allocate its
        // whole size before any data arrives. A length of 0 returns an empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] chunk = new byte[8192];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if(n == -1)
                throw new EOFException("连接关闭!");
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Example: body 00 03 'a' 'b' 'c' 11 22 with pos 0 and len 7 gives the string "abc". The
     * string ends at 5, so data has 7 - 5 = 2 bytes: 11 22.
     */
    private Pair<String, byte[]> decodeByteMsgWithLen(byte[] body, int pos, int len) {
        Pair<String, Integer> s = decodeString(body, pos);
        byte[] data = new byte[len - (s.second - pos)];
        System.arraycopy(body, s.second, data, 0, data.length);
        return Pair.create(s.first, data);
    }

    /**
     * Example: p = 10 and bytes 00 00 00 05 give i = 5. The payload spans 14 to 18, and 19 is
     * returned as the next position.
     */
    private Pair<Pair<String, byte[]>, Integer> decodeOneByteMsg(byte[] body, int p) {
        int i = 0;
        i += (body[p+3]  & 0xFF);
        i += ((body[p+2] << (8)) & 0x0000FF00);
        i += ((body[p+1] << (16)) & 0x00FF0000);
        i += ((body[p+0] << (24)) & 0xFF000000);
        p+=4;
        return Pair.create(decodeByteMsgWithLen(body, p, i), p + i);
    }

    private Pair<String, byte[]> decodeByte(byte[] data, int st, int ed) throws Exception {
        short strLen = (short)((data[st] << 8) & 0x0000FF00);
        strLen += (data[st + 1] & 0xFF);
        st+=2;
        int edp = st + strLen;
        String url = new String(data, st, strLen, "utf-8");
        data = Arrays.copyOfRange(data, edp, ed);
        return Pair.create(url, data);
    }

    /**
     * Returns the decoded string and the position after it: st + 2 + strLen, for example 5 when st
     * is 0 and strLen is 3. If decoding throws UnsupportedEncodingException, the string stays
     * empty.
     */
    private Pair<String, Integer> decodeString(byte[] data, int st) {
        int strLen = (data[st] << 8) & 0x0000FF00;
        strLen += (data[st + 1] & 0xFF);
        String url = "";
        try {
            url = URLDecoder.decode(new String(data, st + 2, strLen, "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return Pair.create(url, st + 2 + strLen);
    }
}
