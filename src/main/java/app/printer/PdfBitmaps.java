package app.printer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.valvador.command.RasterImageCommands;
import com.valvador.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;

public class PdfBitmaps {

    /**
     * Every page rendered on white, width dots wide and as high as its aspect ratio gives;
     * null when the file cannot be rendered.
     */
    public static Bitmap[] renderAllPages(File pdf, int width) {
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY))) {
            Bitmap[] pages = new Bitmap[renderer.getPageCount()];
            for (int i = 0; i < pages.length; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    pages[i] = Bitmap.createBitmap(width, page.getHeight() * width / page.getWidth(), Bitmap.Config.ARGB_8888);
                    pages[i].eraseColor(Color.WHITE);
                    page.render(pages[i], null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                }
            }
            return pages;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** ESC/POS GS v 0, mode 0. */
    public static byte[] toGsRasterBytes(Bitmap bitmap) {
        return RasterImageCommands.buildRasterCommand(bitmap, 0);
    }

    public static byte[] toTsplBitmapBytes(Bitmap bitmap) {
        return tsplBitmap(bitmap, false);
    }

    public static byte[] toTsplCompressedBitmapBytes(Bitmap bitmap) {
        return tsplBitmap(bitmap, true);
    }

    public static byte[] toTscBitmapBytes(Bitmap bitmap) {
        return tsplBitmap(bitmap, false);
    }

    // No separate image command exists for black-mark labels: the same BITMAP command is sent.
    public static byte[] toTscBlackLabelBytes(Bitmap bitmap) {
        return tsplBitmap(bitmap, false);
    }

    /**
     * TSPL "BITMAP 0,0,widthBytes,height,0,data" or, compressed, "BITMAP 0,0,widthBytes,height,3,length,zlibData",
     * then CR LF. In TSPL bitmap data a 0 bit prints (black) and a 1 bit stays white.
     */
    private static byte[] tsplBitmap(Bitmap bitmap, boolean compress) {
        byte[] data = BitmapUtils.getCompressedBinaryzationBytes(bitmap, 0x80, false);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ~data[i];
        }
        String head = "BITMAP 0,0," + (bitmap.getWidth() + 7) / 8 + "," + bitmap.getHeight() + ",";
        if (compress) {
            data = Compression.deflate(data);
            head += "3," + data.length + ",";
        } else {
            head += "0,";
        }
        Charset charset = Charset.forName("GB18030");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] headBytes = head.getBytes(charset);
        out.write(headBytes, 0, headBytes.length);
        out.write(data, 0, data.length);
        out.write('\r');
        out.write('\n');
        return out.toByteArray();
    }
}
