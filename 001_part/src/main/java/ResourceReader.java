/*
 * Wraps resource streams so that failures become return values and a sticky error code instead of
 * exceptions. openStream gets a stream from the ResourceLoader singleton, readBytes fills a
 * buffer, available reports the bytes left and closeStream closes the stream. Failures in open,
 * close and available set errorCode, while readBytes reports failure only through its -1 return.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {

    /**
     * Codes used: -1 open failed, -2 close failed, -5 available failed. It is never cleared after
     * construction, so the last failure stays recorded.
     */
    public int errorCode = 0;

    public ResourceReader() {
        this.errorCode = 0;
    }

    public final InputStream openStream(String path) {
        InputStream in = null;
        try {
            in = ResourceLoader.getInstance().openResource(path);
            if (in == null)
                throw new IOException("File open error");
        } catch (IOException e) {
            // A failed open leaves errorCode -1 and returns null.
            this.errorCode = -1;
        }
        return in;
    }

    public final void closeStream(InputStream in) {
        try {
            if (in != null)
                in.close();
        } catch (IOException e) {
            this.errorCode = -2;
        }
    }

    public static int readBytes(InputStream in, byte[] buffer, int offset, int length) {
        try {
            int done = 0, n;
            // a jar entry's stream may hand out fewer bytes per read than asked for
            while (done < length && (n = in.read(buffer, offset + done, length - done)) > 0)
                done += n;
            // The count can be short of length at end of stream; the result is -1 only when read
            // throws.
            return done;
        } catch (IOException e) {
            return -1;
        }
    }

    public final int available(InputStream in) {
        int bytes = 0;
        if (in != null) {
            try {
                bytes = in.available();
            } catch (IOException e) {
                this.errorCode = -5;
            }
        }
        return bytes;
    }

}
