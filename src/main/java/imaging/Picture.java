/*
 * Contract for images that report pixel rows, resize themselves, and serialize to a stream or a
 * byte array.
 */
package imaging;

import java.io.IOException;
import java.io.OutputStream;

public abstract interface Picture
    extends Dimensions
{
    public abstract void    writeTo( OutputStream outs ) throws IOException;
    public abstract boolean scale( int width, int height );
    public abstract int[]   getRow( int rowIndex );
    public abstract byte[]  toBytes() throws IOException;
}
