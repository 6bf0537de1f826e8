/*
 * Runs as a bound Android Service that keeps one TLS socket to the server and drives it through a
 * small state machine. Events from callers, from the socket threads and from promise callbacks are
 * queued on a single-thread executor. There _trigerEvent turns them into setState calls, which
 * notify listeners and then act: they log in on CONNECTED, close and reconnect on DISC, and only
 * close on BadNet. sendMsg wraps a request in a MessageEnvelope with a deferred and adds it to the
 * bounded msgQueue. OutputThread writes from that queue and InputThread settles the deferred with
 * the matching reply. Requests are accepted only while logged in or after a failed login.
 */
package com.miribex.consumer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import com.miribex.consumer.constant.Constant_url;
import com.easy.common.baseapp.AppConfig;
import com.easy.common.baseapp.BaseApplication;
import com.easy.common.commonutils.LogUtils;
import com.easy.common.commonutils.SPUtils;
import com.easy.common.commonutils.StringUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredObject;

public class NetworkService extends Service {
    /**
     * All events, state transitions and listener-list changes run on this one thread in submission
     * order, so they never interleave with one another.
     */
    Executor executor = Executors.newSingleThreadExecutor();
    public  enum  ServiceState{
        DISC("网络链接断开"),
        CONNECTED("网络已连接"),
        LOGINED("登录成功"),
        LOGIN_FAILED("登录失败"),
        NETWORK_QUEUE_FULL("网络拥塞"),
        BadNet("请求网络差");
        /**
         * Human-readable label for the state. The enum logic never reads it.
         */
        String name;
        ServiceState(String name){
            this.name = name;
        }
    }

    public  enum  ServiceEvent{
        INIT,
        CONNECT_SUCCESS,
        LOGIN_SUCCESS,
        LOGIN_FAIL,
        IOEXCEPTION,
        NETWORK_SWITCH,
        NETWORK_BROKEN,
        REQUEST_RECONN,
        MSG_FULL,
        MSG_TAKE,
        /**
         * ONE_SECOND has no case in _trigerEvent, so firing it changes nothing.
         */
        ONE_SECOND

    }
    public  interface  StateListener{
        void onState(ServiceState state);
    }
    public  interface  StateChangedListener{
        void onStateChanged(ServiceState oldState, ServiceState newState);
    }

    public  void trigerEvent(final ServiceEvent de){
        trigerEvent(de, null);
    }
    private List<StateChangedListener> stateChangedListeners = new ArrayList<StateChangedListener>();
    private Map<ServiceState,List<StateListener> > stateListeners = new HashMap<>();
    /**
     * If the service is already in state es when the listener is registered, the listener also
     * gets one immediate call, queued as a separate task. A late subscriber therefore still hears
     * the current state.
     */
    public void addStateListener(final ServiceState es, StateListener listener){
        executor.execute(()->{
            List<StateListener> listeners = stateListeners.get(es);
            if(listeners == null){
                listeners = new ArrayList<>();
                stateListeners.put(es, listeners);
            }
            listeners.add(listener);
            if(es == state){
                executor.execute(()->{
                    listener.onState(es);
                });
            }
        });

    }
    /**
     * The one-shot wrapper removes itself in a queued task instead of directly, because setState
     * is iterating this list when onState runs. Removing from an ArrayList during that loop would
     * throw ConcurrentModificationException.
     */
    public void addStateListener(final ServiceState es, final StateListener listener, boolean isOnce){
        if(isOnce){
            addStateListener(es,new StateListener(){
                @Override
                public void onState(ServiceState es) {
                    executor.execute(()->{
                        stateListeners.get(es).remove(this);
                    });
                    listener.onState(es);
                }
            } );

        }else{
            addStateListener(es, listener);
        }
    }
    public void addStateChangedListener(StateChangedListener evtLsn){
        executor.execute(()->{
            stateChangedListeners.add(evtLsn);
        });
    }
    /**
     * Uses the same deferred self-removal as the one-shot state listener, for the same reason.
     */
    public void addStateChangedListener(StateChangedListener evtLsn, boolean isOnce){
        if(isOnce){
            addStateChangedListener(new StateChangedListener(){
                @Override
                public void onStateChanged(ServiceState oldState, ServiceState newState) {
                    executor.execute(() -> {
                        stateChangedListeners.remove(this);
                    });
                    evtLsn.onStateChanged(oldState, newState);
                }
            } );
        }else{
            addStateChangedListener(evtLsn);
        }
    }
    /**
     * Callers, including the socket threads and promise callbacks, only queue the event. The
     * transition happens later on the executor.
     */
    public void trigerEvent(final ServiceEvent de, final Object data){
        executor.execute(()->{_trigerEvent(de, data);});
    }

    private void _trigerEvent(final ServiceEvent de, final Object data){
        Log.d("netlog", "event=" + de+"   data = "+data);
        switch (de) {
            case INIT:
                setState(ServiceState.DISC);
                break;
            case IOEXCEPTION: {

                // Only errors about the current socket count. Reports about an older, already
                // replaced socket are ignored. When createSocket itself fails, both sides are null
                // and still match.
                final Pair<Socket, IOException> ex = (Pair<Socket, IOException>) data;
                if(socket == ex.first) {
                    // Failures are counted only while already DISC, that is, when a reconnect
                    // attempt fails. Starting from DISC, the fourth straight failure pushes
                    // nErrorNum to 4 and moves the service to BadNet, which stops the reconnect
                    // loop.
                    if(state == ServiceState.DISC) nErrorNum++;
                    if(nErrorNum > 3){
                        setState(ServiceState.BadNet);
                    }else {
                        setState(ServiceState.DISC);
                    }
                }
                break;
            }
            case CONNECT_SUCCESS:
                setState(ServiceState.CONNECTED);
                break;
            case LOGIN_SUCCESS:
                setState(ServiceState.LOGINED);
                break;
            case NETWORK_SWITCH: {
                setState(ServiceState.DISC);
                break;
            }
            case NETWORK_BROKEN:
                setState(ServiceState.BadNet);
                break;
            case LOGIN_FAIL:
                setState(ServiceState.LOGIN_FAILED);
                break;
            case REQUEST_RECONN:
                // REQUEST_RECONN leaves BadNet only. nErrorNum is reset only on CONNECTED, so if
                // that reconnect fails again the count goes to 5 and the service returns to BadNet
                // after a single attempt.
                if(state == ServiceState.BadNet) setState(ServiceState.DISC);
                break;
            case MSG_FULL:
                // The earlier state is saved only on first entry, so repeated MSG_FULL events
                // never overwrite it with NETWORK_QUEUE_FULL. MSG_TAKE restores it. Until then,
                // sendMsg rejects requests because the state is neither LOGINED nor LOGIN_FAILED.
                if(state != ServiceState.NETWORK_QUEUE_FULL) stateBeforeFull = state;
                setState(ServiceState.NETWORK_QUEUE_FULL);
                break;
            case MSG_TAKE:
                if(state == ServiceState.NETWORK_QUEUE_FULL) setState(stateBeforeFull);
                break;
        }
    }
    ServiceState state = ServiceState.DISC;
    ServiceState stateBeforeFull;
    public  ServiceState getState(){
        return state;
    }
    int nErrorNum;
    /**
     * Listeners run before the field changes, so getState() inside a callback still returns the
     * old state. Nothing skips a repeat of the same state, so setState(DISC) while already DISC
     * notifies again and reconnects again.
     */
    private void setState(ServiceState st){

        Log.d("netlog", "state=" + this.state+" newstate = "+st);
        for(StateChangedListener evtLsn : stateChangedListeners){
            evtLsn.onStateChanged(state, st);
        }
        List<StateListener> listeners = stateListeners.get(st);
        if(listeners != null)for(StateListener listener : listeners){
            listener.onState(st);
        }

        this.state = st;
        if(this.state == ServiceState.CONNECTED){
            nErrorNum = 0;
        }
        switch(st) {
            case CONNECTED:
                login();
                break;
            case DISC:
                // The old socket and threads are torn down before connect() builds new ones, so
                // only one pair of threads is ever registered at a time.
                closeThread();
                connect();
                break;
            case LOGINED:
                break;
            case LOGIN_FAILED:
                break;
            case BadNet:
                closeThread();
                break;
            case NETWORK_QUEUE_FULL:
                break;

        }
    }
    /**
     * Skips the state check that sendMsg applies. login() needs this because it sends while
     * CONNECTED, a state in which sendMsg would reject.
     */
    private Promise _sendMsg(String url, byte type, byte format) {
        Deferred<Object, Pair<RejectType, Object>, String> deferred = new AndroidDeferredObject<>();
        Promise<Object, Pair<RejectType, Object>, String> promise = deferred.promise();
        sendMessage(deferred, url, type, format);
        return promise;
    }

    public Promise sendMsg(String reqestUrl, byte type, byte format) {
        Deferred deferred = new AndroidDeferredObject();
        Promise promise = deferred.promise();
        // Requests are only queued when LOGINED or LOGIN_FAILED. Otherwise the promise is rejected
        // at once with the current state as the reason.
        if(state != ServiceState.LOGINED && state != ServiceState.LOGIN_FAILED){
            deferred.reject(Pair.create(RejectType.SERVICE_STATE_ERROR, state));
        }else{
            sendMessage(deferred, reqestUrl, type, format);
        }
        LogUtils.logd("state="+state+"  reqestUrl="+reqestUrl);
        return promise;
    }
    private boolean _addMsg(MessageEnvelope env){
        // The pool was created with capacity 8. When add fails, the envelope is rejected
        // immediately and the service moves to NETWORK_QUEUE_FULL.
        boolean added = msgQueue.add(env);
        if(!added){
            trigerEvent(ServiceEvent.MSG_FULL); // network queue is full
            env.deferred.reject(Pair.create(RejectType.SERVICE_STATE_ERROR, ServiceState.NETWORK_QUEUE_FULL));
        }
        return added;
    }
    private void sendMessage(Deferred<Object, Pair<RejectType, Object>, String> deferred, String reqestUrl, byte type, byte format) {
        // The request body is just the UTF-8 bytes of the URL, sent with the caller's type and
        // format.
        byte[] body = StringUtils.getUTF8Bytes(reqestUrl);
        MessageEnvelope env = new MessageEnvelope(deferred, type, format , body);
        _addMsg(env);

    }
    public Promise sendMsg(String reqestUrl, byte[] data, byte type) {
        Deferred deferred = new AndroidDeferredObject();
        Promise promise = deferred.promise();
        if(state != ServiceState.LOGINED && state != ServiceState.LOGIN_FAILED) {
            deferred.reject(Pair.create(RejectType.SERVICE_STATE_ERROR, state));
        }else {
            try {
                byte[] urlBytes = reqestUrl.getBytes("utf-8");
                // Builds the format 3 layout that InputThread.decodeByteMsgWithLen reads. For
                // example, "abc" plus 4 data bytes gives 00 03 61 62 63 followed by the 4 bytes, 9
                // in total. Only the low 16 bits of the URL length are written.
                byte[] reqLen = new byte[]{(byte) (urlBytes.length >> 8), (byte) (urlBytes.length)};
                byte[] reqBuf = new byte[urlBytes.length + 2 + data.length];
                System.arraycopy(reqLen, 0, reqBuf, 0, 2);
                System.arraycopy(urlBytes, 0, reqBuf, 2, urlBytes.length);
                System.arraycopy(data, 0, reqBuf, urlBytes.length + 2, data.length);
                MessageEnvelope env = new MessageEnvelope(deferred, type, (byte)3 , reqBuf);
                _addMsg(env);
            } catch (IOException e) {
                Log.e("", e.getMessage());
                deferred.reject(Pair.create(RejectType.BUSSINESS_ERROR, e.getMessage()));
            }
        }
        return  promise;
    }

    public static enum RejectType {
        SERVICE_STATE_ERROR, BUSSINESS_ERROR
    }

    /**
     * One frame with its header bytes, its body and the deferred to settle. The deferred is null
     * for frames built from received data.
     */
    public static class MessageEnvelope {

        Deferred<Object, Pair<RejectType, Object>, String> deferred;
        byte type;
        byte format;

        byte[] body;

        public MessageEnvelope(Deferred<Object, Pair<RejectType, Object>, String> deferred,
                               byte type, byte format, byte[] body) {
            this.deferred = deferred;
            this.type = type;
            this.format = format;
            this.body = body;
        }

        public Deferred<Object, Pair<RejectType, Object>, String> getDeferred() {
            return deferred;
        }


        public byte getType() {
            return type;
        }

        public byte getFormat() {
            return format;
        }

        public byte[] getBody() {
            return body;
        }
    }
    public NetworkService(String host, int port) {
        this.host = host;
        this.port = port;
    }
    public NetworkService(){
    }
    /**
     * Field initializers run before constructor bodies, so the host/port constructor replaces
     * these defaults and the no-argument constructor keeps them.
     */
    String host = Constant_url.HOST;
    int port = AppConfig.PORT;


    Socket socket = null ;
    /**
     * Shared with both socket threads. It is cleared on every connect and close, so a new
     * connection starts with an empty queue.
     */
    ProducterAndCustomerPool<MessageEnvelope> msgQueue = new ProducterAndCustomerPool<>(8);

    private void connect(){
        try {
            // The default factory does not check the host name, so the session is verified
            // explicitly. A mismatch is thrown and handled like any connect failure.
            socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ((SSLSocket) socket).getSession()))
                throw new SSLPeerUnverifiedException(host);
            socket.setTcpNoDelay(true);
            socket.setKeepAlive(true);
            // The queue is cleared before the threads start, so nothing left from the previous
            // socket is paired with replies on this one.
            msgQueue.clear();
            inputThread = new InputThread(this,socket.getInputStream(), msgQueue );
            outputThread = new OutputThread(this,socket.getOutputStream(), msgQueue );
            inputThread.start();
            outputThread.start();
            trigerEvent(ServiceEvent.CONNECT_SUCCESS);
        } catch (Exception e) {
            // Any failure, including the hostname check, becomes an IOEXCEPTION event tagged with
            // whatever socket was assigned. That feeds the retry counting in _trigerEvent.
            trigerEvent(ServiceEvent.IOEXCEPTION, Pair.create(socket, e));
        }
    }
    OutputThread outputThread;
    InputThread inputThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // INIT moves to DISC, whose side effect calls connect(), so the service starts connecting
        // as soon as it is created.
        trigerEvent(ServiceEvent.INIT);
    }

    @Override
    public void onDestroy() {
        // Teardown runs on the executor so it cannot overlap a transition that is touching the
        // socket or threads.
        executor.execute(()->{
            closeThread();
        });
    }

    private void closeThread(){
        try {
            if(socket != null) {
                try {
                    // Closing the socket first makes a blocking read in InputThread fail, so the
                    // join below can return.
                    socket.close();
                    LogUtils.loge("socket关闭");
                } catch (IOException e) {
                    LogUtils.loge("socket关闭"+e.getMessage());
                }
                socket = null;
            }
            if(outputThread != null) {
                outputThread.interrupt();
                // join runs on the executor thread. InputThread only queues events there and never
                // waits for them, so the join cannot block on the executor itself.
                outputThread.join();
                outputThread = null;
            }
            if(inputThread != null){
                inputThread.interrupt();
                inputThread.join();
                inputThread = null;
            }
            msgQueue.clear();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void onInputThreadException(Thread inputThread, IOException e) {
        Socket sock = socket;
        // socket 为 null: closeThread 正在主动关闭, 不当作断线 (否则已销毁的服务会重连)
        if(inputThread == this.inputThread && sock != null){
            trigerEvent(ServiceEvent.IOEXCEPTION, Pair.create(sock, e));
        }
    }

    public void onOutputThreadException(Thread outputThread, IOException e) {
        Socket sock = socket;
        if(outputThread == this.outputThread && sock != null){
            trigerEvent(ServiceEvent.IOEXCEPTION, Pair.create(sock, e));
        }
    }
    /**
     * For in-process binding, the binder hands the client this service instance directly.
     */
    public class LocalBinder extends Binder {
        public  NetworkService getService(){
            return  NetworkService.this;
        }
    }
    private final IBinder mBinder =  new LocalBinder();
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void login() {
        // Reads the token from shared preferences under "TOKEN". An empty token fails the login at
        // once without sending anything.
        final String token = SPUtils.getSharedStringData(BaseApplication.getAppContext(),
                "TOKEN");
        if(!StringUtils.isEmpty(token)) {
            // The login request uses type 0 and format 0, so its JSON reply passes through
            // InputThread's state checks. The done and fail callbacks turn that outcome into
            // LOGIN_SUCCESS or LOGIN_FAIL.
            _sendMsg(Constant_url.LOGIN + "token=" + token + "&type=0&apiVersion=10&appVersion=20190126", (byte) 0, (byte) 0)
                    .done((Object data)->trigerEvent(ServiceEvent.LOGIN_SUCCESS, data))
                    .fail((Object data)->trigerEvent(ServiceEvent.LOGIN_FAIL, data));
        }else{
            trigerEvent(ServiceEvent.LOGIN_FAIL);
        }
    }
}
