/*
 * Flips every bit of each byte on its way to out; for example, 0x0F goes out as 0xF0.
 */
package imaging;

import java.io.IOException;
import java.io.OutputStream;

public class InvertingOutputStream extends OutputStream
{
  public OutputStream out;

  public InvertingOutputStream(OutputStream out)
  {
    this.out = out;
  }

  public void write(int b) throws IOException
  {
    out.write(~b);
  }
}
