package com.zenvilor.tracking.net;

/**
 * Converts from java types to bytes and back.
 */
public class ByteConverter {

  /**
   * Returns a little-endian 4 byte array
   * holding the given int.
   */
  public static byte[] intToBytes( final int value ) {
    // Lowest byte first: 0x01020304 gives {04, 03, 02, 01}. This is the counterpart of bytesToInt,
    // not of longToBytes.
    byte[] ret = new byte[4];
    ret[0] = (byte) ( value & 0xff);
    ret[1] = (byte) (( value & 0xff00) >> 8);
    ret[2] = (byte) (( value & 0xff0000) >> 16);
    ret[3] = (byte) (( value & 0xff000000) >> 24);
    return ret;
  }


  /**
   * Reads an int from a little-endian 4 byte array.
   */
  public static int bytesToInt(byte []bytes) {
    // The masks undo the sign extension of each byte.
    int i = ((int)bytes[0]) & 0xFF;
    int j = ((int)bytes[1]) << 8;
    j &= 0xFF00;
    i = i | j;
    j = ((int)bytes[2]) << 16;
    j &= 0xFF0000;
    i = i | j;
    j = ((int)bytes[3]) << 24;
    j &= 0xFF000000;
    i = i | j;

    return i;
  }


  /**
   * Reads a long from a big-endian 8 byte array.
   */
  public static long bytesToLong( byte[] bytes){
    // Highest byte first. Only the first 8 bytes are read.
    long value = 0;
    for ( int i = 0; i < 8; i++){
      value = (value << 8) | (0xFF & bytes[i]);
    }
    return value;
  }

  /**
   * Big-endian counterpart of bytesToLong: 1 gives {0,0,0,0,0,0,0,1}.
   */
  public static byte[] longToBytes( long value ){
    byte[] bytes = new byte[8];
    for ( int i = 0; i < 8; i ++ ){
      bytes[i] = (byte)(value >>> (56 - (i << 3)));
    }
    return bytes;
  }
}
