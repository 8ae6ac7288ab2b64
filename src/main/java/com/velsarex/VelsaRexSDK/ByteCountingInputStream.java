/*
 * Passes every read through to the wrapped stream and keeps a running total of the bytes it
 * returns, so the owner can see how much has been consumed.
 */
package com.velsarex.VelsaRexSDK;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an input stream and counts the bytes read through it.
 */
class ByteCountingInputStream extends InputStream {

  /**
   * Package-visible running total. End-of-stream results never change it.
   */
  int          bytesRead = 0;
  private InputStream   source;
  private CountListener listener;

  ByteCountingInputStream (InputStream source, CountListener listener) {
    this.source = source;
    this.listener = listener;
  }

  /**
   * @see java.io.InputStream#read()
   */
  @Override
  public int read () throws IOException {
    int r = this.source.read();
    if (r != -1) this.bytesRead++;
    return r;
  }

  /**
   * @see java.io.InputStream#read(byte[])
   */
  @Override
  public int read (byte[] buffer) throws IOException {
    int r = this.source.read(buffer);
    // r is the number of bytes put in buffer. Adding the end-of-stream -1 would make the total
    // shrink.
    if (r != -1) this.bytesRead += r;
    return r;
  }

  /**
   * @see java.io.InputStream#close()
   */
  @Override
  public void close () throws IOException {
    this.source.close();
  }
}
