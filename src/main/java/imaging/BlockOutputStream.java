/*
 * Gathers characters in a memory buffer and passes them on to out in blocks of 1024 bytes. flush
 * or close sends whatever is left; out and buffer are assigned from outside.
 */
package imaging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BlockOutputStream extends OutputStream
{
  public static final int BLOCK_SIZE = 1024;

  public OutputStream out;
  public ByteArrayOutputStream buffer;

  /**
   * Keeps only the low byte of ch. When the buffer reaches 1024 bytes, it is written out whole and
   * reset.
   */
  public void writeChar(char ch) throws IOException
  {
    if (buffer.size() < BLOCK_SIZE)
      buffer.write((byte)ch);

    if (buffer.size() == BLOCK_SIZE)
    {
      out.write(buffer.toByteArray());
      buffer.reset();
    }
  }

  /**
   * Sends the remainder but leaves out open.
   */
  public void close() throws IOException
  {
    flush();
  }

  public void flush() throws IOException
  {
    if (buffer.size() != 0)
    {
      out.write(buffer.toByteArray());
      buffer.reset();
    }
  }

  public void write(int b) throws IOException
  {
    throw new IOException("This method is not implemented.");
  }
}
