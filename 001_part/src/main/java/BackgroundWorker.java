/**
 * Runs speech synthesis on a background thread and coordinates playback of the recorded result
 * through shared static state. speak installs a new WavRecorder as the shared worker. A
 * maximum-priority thread then calls the engine's synthesize with the text, and again with null
 * while it returns 0 and no stop has been requested, before closing the recorder. play waits for
 * the recorder to close and plays it unless stopped, using busy to turn away a second concurrent
 * play; stop sets the stop flag and waits until the recorder is closed and no play is running.
 * Subclasses supply the engine through createHandle, which the constructor calls.
 */
public abstract class BackgroundWorker {
    private static boolean busy = false;
    private static boolean stopped = false;
    private TtsEngine handle = null;
    private static WavRecorder worker = null;
    public boolean mono;

    public BackgroundWorker(boolean mono) {
        this.mono = mono;
        this.handle = createHandle();
        worker = null;
        busy = false;
        stopped = true;
        if (this.handle.getStatus() != 0) {
            System.out.println("error");
        }
    }

    public abstract TtsEngine createHandle();

    // Starts a new background task to synthesize input text into an audio stream.
    public final void speak(String input) {
        stopped = false;
        final String text = input;
        // With null text no recorder is set and the thread does nothing, so the shared worker
        // stays as it was.
        if (text != null) {
            // set before the thread runs, so that a stop() right after this waits for it to close
            BackgroundWorker.setWorker(new WavRecorder(mono));
        }
        new Thread(new Runnable() {

            @Override
            public final void run() {
                Thread current = Thread.currentThread();
                int priority = Thread.MAX_PRIORITY;
                current.setPriority(priority);
                if (text != null) {
                    try {
                        int result = BackgroundWorker.getHandle(BackgroundWorker.this).synthesize(text,
                                BackgroundWorker.getWorker());

                        while (result == 0 && !BackgroundWorker.isStopped()) {
                            result = BackgroundWorker.getHandle(BackgroundWorker.this).synthesize(null,
                                    BackgroundWorker.getWorker());
                        }

                        BackgroundWorker.getWorker().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        WavRecorder w = BackgroundWorker.getWorker();
                        if (w != null && !w.isClosed()) {
                            try {
                                w.close();
                            } catch (Exception ce) {
                                ce.printStackTrace();
                            }
                        }
                        // After a failure the recorder is closed if still open and then cleared,
                        // so play and stop find no worker and return without waiting.
                        BackgroundWorker.setWorker(null);
                    }
                }
            }
        }).start();
    }

    public static void stop() {
        BackgroundWorker.stopped = true;
        WavRecorder w = worker;
        if (w != null) {
            // Both waits poll every 100 ms with no timeout, so stop blocks until the synthesis
            // thread closes the recorder and any running play has finished.
            while (w.isClosed() == false) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            while (BackgroundWorker.busy) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        worker = null;
    }

    public static void play() {
        WavRecorder w = BackgroundWorker.worker;
        if (w == null) {
            return;
        }
        if (BackgroundWorker.busy) {
            return;
        }
        BackgroundWorker.busy = true;
        while (w.isClosed() == false) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        // A stop requested during the wait suppresses playback, and after play busy stays set for
        // a further 200 ms.
        if (BackgroundWorker.stopped == false) {
            w.play();
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        BackgroundWorker.busy = false;
    }

    public static WavRecorder setWorker(WavRecorder w) {
        worker = w;
        return worker;
    }

    public static WavRecorder getWorker() {
        return worker;
    }

    public static TtsEngine getHandle(BackgroundWorker bw) {
        return bw.handle;
    }

    public static boolean isStopped() {
        return stopped;
    }
}
