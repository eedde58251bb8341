/*
 * Android service that runs a TCP server on a background thread started in onCreate, serving one
 * request per connection. The listener binds a server socket on getPort() when none exists,
 * accepts a client, reads one line, and passes it with the client address to processRequest. It
 * writes the reply through sendResponse, which closes the streams. Errors go to handleError, which
 * sleeps before the loop tries again unless stop has cleared running. The public socket and stream
 * fields are shared between the listener thread and callers of stop and closeConnections.
 */
package com.brirafen.dynetlib.socket.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public abstract class BaseServerSocketService extends Service {
    /**
     * Holds only the most recently accepted client; each accept replaces it.
     */
    public Socket clientSocket = null;
    public ServerSocket serverSocket;
    public BufferedReader reader = null;
    public BufferedWriter writer = null;
    public boolean running = true;
    /**
     * When set, the next handleError returns at once without closing or sleeping and clears the
     * flag, so it skips exactly one retry delay.
     */
    public boolean suppressRetry = false;
    private Thread listenerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (running) {
                try {
                    if (serverSocket != null) {
                        // accept blocks until a client connects; stop closing the server socket
                        // makes it throw into the IOException branch.
                        clientSocket = serverSocket.accept();

                        try {
                            // A client that sends no line within 5 seconds makes readLine throw
                            // SocketTimeoutException, and the streams are then closed below.
                            clientSocket.setSoTimeout(5000);
                            reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                            writer = new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream()));
                            String clientIp = String.valueOf(clientSocket.getInetAddress());
                            String line;
                            if (!"".equals(clientIp) && (line = reader.readLine()) != null) {
                                String response = processRequest(line, clientIp);
                                sendResponse(response);
                            } else {
                                clientSocket.close();
                            }
                        } catch (SocketTimeoutException e) {
                            if (reader != null) {
                                reader.close();
                            }

                            if (writer != null) {
                                writer.close();
                            }
                        }
                    } else {
                        try {
                            // On a bind failure, handleError waits 20 seconds without closing
                            // anything and the loop tries again.
                            serverSocket = new ServerSocket(getPort());
                        } catch (IOException e) {
                            // 检查端口号
                            handleError("ServerCreateError", e.getMessage(), 20000, false);
                        }
                    }
                } catch (IOException e) {
                    // Other I/O errors close both sockets before the 20-second wait, so the next
                    // pass binds a new server socket.
                    handleError("ServerCreateError", e.getMessage(), 20000, true);
                } catch (Exception e) {
                    // Any other error waits 5 seconds and keeps the current sockets.
                    handleError("ServerError", e.getMessage(), 5000, false);
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract int getPort();

    protected abstract String processRequest(String data, String clientIp);

    /**
     * The reply gets a CRLF ending so a line-based client can read it. An empty reply writes
     * nothing but still closes both streams, which also closes the client socket.
     */
    public void sendResponse(String result) {
        try {
            if (writer != null) {
                if (!"".equals(result)) {
                    writer.write(result + "\r\n");
                    writer.flush();
                }
                reader.close();
                writer.close();
            }
        } catch (IOException e) {
            // do nothing.
        }
    }

    /**
     * 停止服务所有操作动作
     */
    public void stop() {
        // Clearing running first makes handleError return at once and ends the loop after its
        // current pass; closing serverSocket unblocks a pending accept.
        running = false;
        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (IOException e) {
            }
        }
        clientSocket = null;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
            }
        }
        serverSocket = null;

        if (listenerThread != null) {
            try {
                listenerThread.interrupt();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike stop, this leaves running set, so the listener binds a new server socket on its next
     * pass.
     */
    public void closeConnections() {
        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (IOException e) {
            }
        }
        clientSocket = null;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
            }
        }
        serverSocket = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listenerThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

    public void handleError(String error, String msg, long timeout, boolean closeConnections) {
        // After stop, or when one retry is suppressed, no sleep or close happens.
        if (!running || suppressRetry) {
            suppressRetry = false;
            return;
        }
        if (closeConnections) {
            closeConnections();
        }
        try {
            // Interrupt from stop cuts the wait short.
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
        }
    }
}
