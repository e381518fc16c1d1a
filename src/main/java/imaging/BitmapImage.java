/*
 * Wraps an Android Bitmap that is decoded from a file path or a stream, or taken as given, and
 * exposes it through Picture. Rows come back as packed ARGB ints, and scale replaces the held
 * bitmap. writeTo renders a one-bit version: DitherEncoder fills a buffer, drawBits reads it one
 * bit per pixel, and the result is compressed as PNG. toBytes runs writeTo into memory and passes
 * the PNG bytes to ByteEncoder.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapImage
    implements Picture
{
    /**
     * After a successful scale this field holds a different Bitmap; the height, width and row
     * methods read whatever it holds at the time of the call.
     */
    public Bitmap bitmap;
    
    
    /**
     * decodeFile returns null rather than throwing when the file is unreadable or of an
     * unsupported type, and that null becomes an IOException here.
     */
    public BitmapImage( String imagepath )
        throws IOException
    {
        if( imagepath == null )
            throw new IllegalArgumentException( "image path arg cannot be null" );
        
        // use BitmapFactory to load the image
        bitmap = BitmapFactory.decodeFile( imagepath );
        
        // if bitmap is null, it wasn't loaded
        if( bitmap == null )
            throw new IOException( "unknown image type" );
    }


    public BitmapImage( InputStream instream )
        throws IOException
    {
        // use BitmapFactory to load the image
        bitmap = BitmapFactory.decodeStream( instream );
        
        // if bitmap is null, it wasn't loaded
        if( bitmap == null )
            throw new IOException( "unknown image type" );
    }

    
    public BitmapImage( Bitmap bitmap )
    {
        if( bitmap == null )
            throw new IllegalArgumentException( "bitmap arg cannot be null" );
        
        this.bitmap = bitmap;
    }

    
    @Override
    public int[] getRow( int rowIndex )
    {
        // An index at or past the height yields null instead of throwing: for a 100-pixel-tall
        // image, rows 0 to 99 return arrays and row 100 returns null.
        if( rowIndex >= bitmap.getHeight() )
            return null;
        
        int rowsize = bitmap.getWidth();
        int[] row = new int[ rowsize ];
        
        // read one full-width row of pixels starting at x = 0, y = rowIndex
        bitmap.getPixels( row, 0, rowsize, 0, rowIndex, rowsize, 1 );
        
        return row;
    }
    
    
    @Override
    public byte[] toBytes()
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        this.writeTo(baos);
        return ByteEncoder.encode( baos.toByteArray(), 8 ).getBytes();
    }

    
    @Override
    public void writeTo( OutputStream outs )
        throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DitherEncoder.writeImage(this, baos);
        
        // Bytes per packed row, rounded up. Width 10 gives 10/8 = 1, plus 1 for the remainder, so
        // 2 bytes; width 16 gives exactly 2.
        final int rowBytes = getWidth() / 8 + ((getWidth() % 8 == 0) ? 0 : 1);
        
        final Bitmap.Config CONFIG = Bitmap.Config.RGB_565;
        final int width = getWidth();
        final int height = getHeight();
        
        // RGB_565 has no alpha channel, which is enough because drawBits only writes opaque black
        // or white.
        Bitmap image = Bitmap.createBitmap(width, height, CONFIG);
        
        drawBits(width, height, baos, image, rowBytes);
        image.compress(Bitmap.CompressFormat.PNG, 100, outs);
    }
    
    /**
     * Expects the buffer to hold height rows of rowBytes bytes each, with a set bit meaning white.
     * For x = 9 on row y it tests byte y*rowBytes + 1 with mask 1 << 6 = 0x40.
     */
    public final void drawBits( int width, int height, ByteArrayOutputStream baos, Bitmap image, int rowBytes )
    {
        byte[] bytes = baos.toByteArray();
        for( int y = 0; y < height; y++ )
            for( int x = 0; x < width; x++ )
            {
                // one bit per pixel, most significant bit first; a cleared bit is black
                boolean isBlack = ((bytes[y * rowBytes + x / 8] & (1 << (7 - x % 8))) == 0);
                image.setPixel(x, y, isBlack == false ? 0xFFFFFFFF : 0xFF000000);
            }
    }

    
    
    @Override
    public int getHeight()
    {
        return bitmap.getHeight();
    }

    
    @Override
    public int getWidth()
    {
        return bitmap.getWidth();
    }

    
    @Override
    public boolean scale( int width, int height )
    {
        // Non-positive sizes leave the bitmap untouched and report failure.
        if( width <= 0 || height <= 0 )
            return false;
        
        bitmap = Bitmap.createScaledBitmap( bitmap, width, height, true );
        return true;
    }

}
