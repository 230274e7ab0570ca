package com.zenvilor.micro.cache;

import java.io.IOException;
import java.io.InputStream;

/**
   Class buffers input requests to a given input stream.  It copies requests
   from the input stream into a preallocated buffer.  The count of bytes
   read into the buffer marks the end of the valid data.
*/
public class BufferedInput extends InputStream {
  private InputStream input;
  private byte[]  buffer;
  int position;
  private int limit;

  public BufferedInput(InputStream in, int size) {
    input = in;
    buffer = new byte[size];
    position = 0;
  }

  public int read() throws IOException {
    int output = 0;
    int count = -1;
    // A position of zero means the buffer is empty or fully consumed, so the next chunk is read
    // from the underlying stream first.
    if (position == 0) {
      count = input.read(buffer); 
      limit = count;
      if (count == -1) {                        // end of stream
        buffer[0] = -1;
        output = -1;
      } else if (count < buffer.length) { 
        buffer[count] = -1;
      }
    }
    if (output != -1) {
      output = buffer[position];
      // Java bytes are signed, so adding 256 maps them to 0..255. A stored -1 becomes 255 and
      // cannot be mistaken for end of stream.
      if (output < 0) output += (0x00100);
      position++;
      if ((position == buffer.length) ||
          (position == limit)) {    // buffer consumed, refill on next read
        position = 0;
      }
    }
    return output;
  }
}
