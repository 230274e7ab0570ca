/*
 * Runs one background worker that takes queued events from a linked list in arrival order and
 * either downloads bytes for an ImageCache or invokes a service method. enqueue appends under a
 * lock and wakes the worker, while run waits up to 200 ms whenever the list is empty. Type 0
 * events carry a URL in data and the ImageCache in listener; type 1 events carry a ServiceCall and
 * an optional Callback. An optional OperationListener hears when each download or call starts and
 * completes.
 */
package com.zenvilor.micro.network;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.zenvilor.micro.cache.QueueEvent;

public class NetworkQueue implements Runnable {

    /**
     * reset clears this, so the next getInstance builds a fresh queue.
     */
    private static NetworkQueue instance = null;
    private final Object lock = new Object();
    private QueueEvent queueHead;
    private boolean running;
    private Thread worker;
    private OperationListener listener;

    /**
     * The listener is used only when this call creates the instance; later calls ignore the
     * argument.
     */
    public static NetworkQueue getInstance(OperationListener listener) {
        if (instance == null) {
            instance = new NetworkQueue(listener);
        }
        return instance;
    }

    private NetworkQueue(OperationListener listener) {
        this.listener = listener;
        running = false;
    }

    /**
     * Drops pending events and the shared instance but does not stop a worker that is already
     * running.
     */
    public void reset() {
        queueHead = null;
        instance = null;
    }

    public void enqueue(QueueEvent e) {
        synchronized (lock) {
            if (queueHead == null) {
                queueHead = e;
            } else {
                QueueEvent tail = queueHead;
                // Walks to the tail on each append, so the cost grows with the number of queued
                // events.
                while (tail.next != null) {
                    tail = tail.next;
                }
                tail.next = e;
            }
            lock.notifyAll();
        }
    }

    /**
     * A second start while running is ignored; events enqueued before start wait until the worker
     * begins.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(this);
        worker.start();
    }

    /**
     * The loop sees running as false only on its next check, after the current event or a wait of
     * up to 200 ms.
     */
    public void stop() {
        running = false;
        worker = null;
    }

    public void run() {
        try {
            while (running) {
                QueueEvent event = null;
                synchronized (lock) {
                    if (queueHead == null) {
                        try {
                            // The timed wait lets the loop recheck running even when nothing is
                            // enqueued; afterwards the head may still be null and the pass ends
                            // with no event.
                            lock.wait(200);
                        } catch (InterruptedException ex1) {
                            ex1.printStackTrace();
                        }
                    }
                    event = queueHead;
                    if (event != null) {
                        // The event is unlinked inside the lock but handled outside it, so enqueue
                        // is not blocked during a download or call.
                        queueHead = queueHead.next;
                    }
                }
                if (event != null) {
                    switch (event.type) {
                        case 0: // image download
                            byte[] bytes = null;
                            Exception error = null;
                            try {
                                // A failed download leaves bytes null and passes the exception on;
                                // a non-200 response gives null bytes with no error.
                                bytes = download((String) event.data);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                error = ex;
                            }
                            try {
                                ImageCache cache = (ImageCache) event.listener;
                                // The context is the URL that ImageCache put there, which
                                // onBytesLoaded uses to find the waiting listeners.
                                cache.onBytesLoaded(bytes, event.context, error);
                            } catch (Exception ex) {
                                System.out.println("Uncaught exception in NetowrkQueue");
                                ex.printStackTrace();
                            }
                            break;
                        case 1: // remote service call
                            ServiceCall call = (ServiceCall) event.data;
                            if (listener != null) {
                                try {
                                    listener.onProgress(event.context, 0, 0);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            Object result = null;
                            try {
                                result = call.service.invoke(call.methodName, call.arguments);
                            } catch (Exception ex) {
                                // An exception thrown by invoke becomes the result itself, so
                                // callbacks must check whether the result is an Exception.
                                result = ex;
                            }
                            if (listener != null) {
                                try {
                                    listener.onComplete(event.context);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Only Callback listeners get the result, and only after onComplete
                            // has been reported.
                            if (event.listener instanceof Callback) {
                                try {
                                    ((Callback)event.listener).onResult(result, event.context);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                    }
                }
            }
        } catch (NullPointerException ex2) {
        }
    }

    public byte[] download(String url) {
        byte[] data = null;
        HttpConnection conn = null;
        InputStream istrm = null;
        // trim runs before the listener is told anything, so a null URL throws before onProgress.
        url = url.trim();

        if (listener != null) {
            listener.onProgress(null, 0, 0);
        }

        try {
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
            // Sends a POST with form-data and octet-stream headers; getResponseCode below is where
            // the request is made.
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Disposition", "form-data");
            conn.setRequestProperty("Content-Type", "application/octet-stream");

            int rc = conn.getResponseCode();
            if (rc == HttpConnection.HTTP_OK) {
                istrm = conn.openInputStream();

                byte[] ba = new byte[1];
                int dataLen = 0;
                byte c;

                // -- something to hold our data in
                int dataBufLen = 500;
                byte[] dataBuf = new byte[dataBufLen];

                // Reads one byte per call, and the buffer grows by 500 whenever it fills: a
                // 750-byte body fills 500, grows to 1000, then is trimmed to 750.
                while (istrm.read(ba, 0, 1) != -1) {
                    c = (byte) (0xff & ba[0]);

                    // -- we'll hold our data in a buffer
                    dataBuf[dataLen] = c;
                    dataLen++;

                    // -- lets expand our buffer
                    if (dataLen == dataBufLen) {
                        // -- save our data in a buffer of bigger size
                        byte[] tmp = new byte[dataBufLen + 500];
                        System.arraycopy(dataBuf, 0, tmp, 0, dataLen);

                        // -- reset our data buffer to new size
                        dataBuf = tmp;
                        dataBufLen = tmp.length;
                    }
                }

                // -- trim our data array
                if (dataLen < dataBuf.length) {
                    // A body of exactly 500 bytes still grows the buffer to 1000 before this trim
                    // cuts it back to 500.
                    byte[] tmp = new byte[dataLen];
                    System.arraycopy(dataBuf, 0, tmp, 0, dataLen);
                    dataBuf = tmp;
                }

                // -- nullify the data buffer and get gc
                data = dataBuf;
                dataBuf = null;

                System.gc();
            } else {
                System.out.println("Server Responded with error: " + rc);
            }
        } catch (Exception ex) {
            // The checked exception is rethrown unchanged without being declared, so callers see
            // IOException and others as they are.
            throw rethrow(ex);
        } finally {
            if (istrm != null) {
                try {
                    istrm.close();
                } catch (Exception skip) {
                }                // closing quietly
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception skip) {
                }                // closing quietly  
            }

            // onComplete is reported in finally, so it follows onProgress even when opening or
            // reading throws.
            if (listener != null) {
                listener.onComplete(null);
            }
        }

        return data;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable pass through; the return type only lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }
}
