/*
 * Turns an image read from a stream into a 1-bit bitmap: a four-byte size header, then dithered
 * rows written through an inverting stream.
 */
package imaging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapWriter
{
  public static int alignTo8(int x)
  {
    return  ((x + 7) / 8) * 8;
  }

  /**
   * Width is rounded up to a multiple of 8, and each value is written big-endian in two bytes. For
   * example, width 100 becomes 104, giving 0, 104, and height 300 gives 1, 44.
   */
  public static int[] buildHeader(int width, int height)
  {
    int data[] = new int[4];

    width = alignTo8(width);

    data[0] = (width >> 8) & 0xff;
    data[1] = (width) & 0xff;
    data[2] = (height >> 8) & 0xff;
    data[3] = (height) & 0xff;

    return data;
  }

  public static void convert(InputStream inputStream, OutputStream out) throws IOException
  {
    Picture img = (Picture)ClassUtils.loadImage(inputStream);
    int header[] = buildHeader(img.getWidth(), img.getHeight());

    for (int d: header)
      out.write(d);

    OutputStream os = new InvertingOutputStream(out);
    DitherEncoder.writeImage(img, os);
  }
}
