package imaging;

import java.io.IOException;
import java.io.OutputStream;

public class DitherEncoder
{
  /**
   * Uses weights 30/59/11 for red, green and blue; for example 0xFF8000 gives (255*30+128*59)/100
   * = 152. Alpha is ignored.
   */
  public static int toGray(int color)
  {
    int r = (color & 0x00ff0000) >>> 16;
    int g = (color & 0x0000ff00) >>> 8;
    int b = (color & 0x000000ff);
    int gray = (r * 30 + g * 59 + b * 11) / 100;

    if (gray > 255)
      gray = 255;

    if (gray < 0)
      gray = 0;

    return gray;
  }

  /**
   * Floyd–Steinberg dithering to one bit per pixel, most significant bit first, with rows padded
   * to whole bytes; line is the current row and nextLine is the next.
   */
  public static void writeDithered(int width, int height, Picture img, OutputStream out)
      throws IOException
  {
    int quant_error;
    int y, x;

    int[] line = img.getRow(0);
    int[] nextLine = img.getRow(1);

    // Rounds up, so a width of 10 gives 2 bytes.
    int rowBytes = width / 8 + (width % 8 == 0 ? 0 : 1);

    // Number of padding bits in the last byte; a width of 10 gives 6.
    int padBits = (8 - (width % 8));
    if (padBits == 8) padBits = 0;

    byte[] outData = new byte[rowBytes];

    int gray;
    // The cast makes this -128; the & 0xFF masks below remove the sign extension.
    int bit = (byte) 0x80;
    int pixel;
    int byteIndex;

    for (x = 0; x < width; x++)
      line[x] = toGray(line[x]);

    for (y = 0; y < height; y++)
    {
      // empty the buffer
      for (x = 0; x < rowBytes; x++)
        outData[x] = 0;
      byteIndex = 0;

      for (x = 0; x < width; x++)
      {
        if (x % 8 == 0) bit = (byte) 0x80;
        gray = line[x];
        byteIndex = x / 8;
        // light pixels set the bit, dark ones leave it clear
        pixel = (gray >= 128) ? 0xFF : 0x00;
        // pixel & bit is 0x80 and lower, fitting a byte, so the |= narrowing is exact.
        outData[byteIndex] |= pixel & bit;
        quant_error = gray - (pixel & 0xFF);

        if (x < width - 1)
        {
          // If not at the far right
          // pixel...
          line[x + 1] += (quant_error * 7) / 16; // a
        }

        if (x > 0)
        {
          // If not at the far left
          // pixel and not at the
          // bottom line...
          if (y < height - 1) nextLine[x - 1] += (quant_error * 3) / 16; // f
        }

        if (y < height - 1)
        {
          // If not at the bottom line
          // pixel...
          if (x == 0) nextLine[x] = toGray(nextLine[x]);
          nextLine[x] += (quant_error * 5) / 16; // b
        }
        if ((y < height - 1) && (x < width - 1))
        {
          // If not at the far right
          // pixel and not at the
          // bottom line...
          nextLine[x + 1] = toGray(nextLine[x + 1]);
          nextLine[x + 1] += quant_error / 16; // g
        }
        bit = (byte) ((bit & 0xFF) >>> 1);
      }
      // Sets the padding bits in the last byte; with padBits 0 the shift is 8, which adds nothing.
      outData[byteIndex] |= (byte) (0xFF >>> (8 - padBits));
      out.write(outData);
      // Reads ahead two rows because nextLine already holds row y+1.
      int[] next = img.getRow(y + 2);
      line = nextLine;
      nextLine = next;
    }
  }

  public static void writeImage(Picture img, OutputStream out)
      throws IOException
  {
    int width = img.getWidth();
    int height = img.getHeight();

    writeDithered(width, height, img, out);
  }
}
