/*
 * Android service that keeps one TCP client connection to host and port and passes each chunk of
 * received bytes to the subclass as a string. Each start command tears down any reader thread and
 * socket, then connect opens a new socket on an RxJava IO thread and starts a SocketReader on it.
 * The outcome is posted to the main thread, which sets connected and clears connecting. The reader
 * thread, the IO thread and the main thread all write the shared connected, socketRef and
 * clientThread fields.
 */
package com.brirafen.dynetlib.socket.client;

import android.app.Service;
import android.content.Intent;

import com.brirafen.dynetlib.http.observer.BaseApiObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;

/*
 * Socket 客户端
 * */
public abstract class BaseClientSocketService extends Service {
    /**
     * True only after a socket opened; set false when reading ends or a connect attempt fails.
     */
    public boolean connected;
    private String host;
    private int port;
    private SocketReader clientThread;
    private WeakReference<Socket> socketRef;
    /**
     * Blocks overlapping connect calls; it is cleared only in the main-thread result callback.
     */
    private boolean connecting = false;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (clientThread != null) {
            clientThread.cancel();
        }
        closeSocket(socketRef);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.reconnect();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Order matters: cancel closes the socket so a blocked read returns, then join waits for the
     * reader to exit before the fields are cleared and a new connection starts.
     */
    public void reconnect() {
        if (clientThread != null) {
            clientThread.cancel();
            try {
                // An interrupt while waiting is ignored, and clientThread is still cleared in
                // finally.
                clientThread.join();
            } catch (InterruptedException e) {
            } finally {
                clientThread = null;
            }
        }
        if (socketRef != null) {
            closeSocket(socketRef);
            socketRef = null;
        }
        connect();
    }

    public void connect() {
        // 是否已经在链接当中
        if (connecting) return;
        connecting = true;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                try {
                    connecting = true;
                    // This constructor blocks until the connection is made or fails, which is why
                    // it runs on the IO scheduler.
                    Socket socket = new Socket(host, port);
                    socketRef = new WeakReference<>(socket);
                    clientThread = new SocketReader(socket);
                    clientThread.start();
                    e.onNext(true);
                } catch (UnknownHostException uhe) {
                    // Failures emit false rather than an error, so onResult still runs and
                    // connecting is reset.
                    e.onNext(false);
                } catch (Exception e1) {
                    e.onNext(false);
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiObserver<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean) {
                            connected = true;
                        } else {
                            connected = false;
                        }
                        connecting = false;
                    }
                });
    }

    /**
     * Does nothing for a null or cleared reference or an already closed socket; an IOException on
     * close is ignored.
     */
    private void closeSocket(WeakReference<Socket> socket) {
        try {
            if (socket != null) {
                Socket socketReal = socket.get();
                if (socketReal != null && !socketReal.isClosed()) {
                    socketReal.close();
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Runs on the reader thread, not the main thread, once per read. It gets whatever that read
     * returned, up to 2048 bytes decoded with the platform default charset, so one logical message
     * may arrive split or merged.
     */
    protected abstract void onMessageReceived(String message);

    class SocketReader extends Thread {
        private WeakReference<Socket> socketRef;
        /**
         * Cleared by cancel and checked before each read.
         */
        private boolean running = true;

        public SocketReader(Socket socket) {
            socketRef = new WeakReference<>(socket);
        }

        public void cancel() {
            running = false;
            closeSocket(socketRef);
        }

        @Override
        public void run() {
            super.run();
            Socket socket = socketRef.get();
            if (socket != null) {
                InputStream inputStream = null;
                try {
                    inputStream = socket.getInputStream();
                    // 读取socket服务端数据
                    byte[] buffer = new byte[2048];
                    while (true) {
                        // Stops when the socket is closed, its input is shut down, or cancel was
                        // called.
                        if (socket.isClosed() || socket.isInputShutdown() || !running) {
                            connected = false;
                            break;
                        }
                        int len = inputStream.read(buffer);
                        // -1 means the peer closed its side of the stream.
                        if (len == -1) {
                            connected = false;
                            break;
                        }
                        if (len > 0) {
                            // An exception from onMessageReceived is dropped so the read loop
                            // keeps going.
                            try {
                                byte[] validData = new byte[len];
                                System.arraycopy(buffer, 0, validData, 0, len);
                                onMessageReceived(new String(validData));
                            } catch (Exception e) {
                            }
                        }
                        try {
                            // Waits 100 ms between reads.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                } catch (IOException e) {
                    // A read that throws, for example after cancel closed the socket, ends the
                    // loop and marks the connection down.
                    connected = false;
                } catch (Exception e1) {
                    connected = false;

                }
            } else {
                // 中断连接的链接
                connected = false;
            }
        }
    }

}
