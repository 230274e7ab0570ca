package com.zenvilor.micro.cache;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

 /**
    The store interface represents those elements which this cache store is
    responsible for storing.  These classes either need to implement this 
    interface directly or be controlled by context that implements it on their
    behalf.
*/
public interface Storable {
  /**
     Read this class and its members from the provided stream.
     @param input the data input stream from which this class can read 
     itself.
    */
  public void read(DataInput input) throws IOException;

  /**
     Write out this class to the data output stream provided.
     @param output the data output stream to which to serialize this class.
    */
  public void write(DataOutput output);

  /**
     Returns the type identifier for this class so we can distinguish 
     between different storable classes.
     @return the typename for this class.
    */
  public String getTypeName();
}
