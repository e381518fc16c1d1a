/*
 * Declares the pixel height and width that every picture reports.
 */
package imaging;

public abstract interface Dimensions
{
    public abstract int getHeight();
    public abstract int getWidth();
}
