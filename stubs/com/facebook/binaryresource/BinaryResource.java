// Stands in for Fresco's com.facebook.binaryresource.BinaryResource: the bytes of one disk-cache
// entry (Fresco replacement, stubs/com/facebook).
package com.facebook.binaryresource;

import java.io.IOException;
import java.io.InputStream;

public interface BinaryResource {

    InputStream openStream() throws IOException;

    byte[] read() throws IOException;
}
