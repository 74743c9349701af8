/*
 * Reads a stream fully into a byte array in 4096-byte chunks and closes the stream afterwards.
 */
package com.evdavo.android.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

  public static byte[] toByteArray(InputStream inputStream) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // A null stream yields null rather than an empty array. A read failure propagates after both
    // streams are closed, and errors while closing are ignored.
    if (inputStream != null) {
      try {
        byte[] buffer = new byte[4096];
        int len;

        while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
          baos.write(buffer, 0, len);
        }
        baos.flush();
        return baos.toByteArray();
      } finally {
        // Close the input stream
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }

        try {
          baos.close();
        } catch (IOException ignored) {
        }
      }
    }

    return null;
  }

}
