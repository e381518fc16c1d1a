package imaging;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.InflaterInputStream;

/**
 * Keeps a CRC32 of every decompressed byte that has been returned.
 */
public class CrcInflaterInputStream extends InflaterInputStream
{
  public final static int GZIP_MAGIC = 0x8b1f;
  public CRC32 crc;
  public boolean closed;
  public boolean eof;

  /**
   * Ensures that stream hasn't been closed, otherwise IOException is thrown.
   *
   * @throws IOException If the stream is closed.
   */
  public final void ensureOpen() throws IOException
  {
    if (closed)
    {
      throw new IOException("Stream Closed");
    }
  }

  /**
   * Closes this input stream and releases all system resources allocated to it.
   *
   * @throws IOException
   */
  public void close() throws IOException
  {
    if (!closed)
    {
      super.close();
      eof = true;
      closed = true;
    }
  }

  /**
   * Reads decompressed data into the array and updates the CRC with it.
   *
   * @return The number of bytes read, or -1 at the end of the stream.
   * @throws IOException If an I/O error has occurred.
   */
  public int read(byte[] b, int off, int len) throws IOException
  {
    ensureOpen();
    // After end of stream or close, reads return -1 without reaching the inflater.
    if (eof)
    {
      return -1;
    }
    int x = super.read(b, off, len);
    if (x == -1)
    {
      eof = true;
    }
    else
    {
      crc.update(b, off, x);
    }
    return x;
  }

  /**
   * size is not used.
   */
  public CrcInflaterInputStream(InputStream in, int size) throws IOException
  {
    super(in);
    crc = new CRC32();
    this.closed = false;
    crc.reset();
  }

  public CrcInflaterInputStream(InputStream in) throws IOException
  {
    this(in, 512);
  }
}
