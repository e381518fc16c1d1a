/*
 * Converts between the ASCII control characters DLE, RS and US and their printable substitutes
 * tilde, caret and comma, and builds record strings framed by those controls. The encode methods
 * turn printable characters into controls. decodeField, escapeControl and EscapingOutputStream
 * turn them back, all with the same three-way mapping. filterByPattern turns a drive-letter
 * wildcard such as *:*.* into a regular expression via buildFilePattern and keeps the names that
 * fully match it.
 */
package imaging;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils
{
    public static final int RS_CODE = 0x1E;
    public static final int DLE_CODE = 0x10;
    public static final int US_CODE = 0x1F;
    public static final String DRIVE_INFO_KEY = "file.drive_info";
    public static final String DRIVE_LISTING_KEY = "file.drive_listing";
    public static final String RS_STRING = new String(new byte[] { Byte.parseByte("" + RS_CODE) } );
    public static final String DLE_STRING = new String(new byte[] { Byte.parseByte("" + DLE_CODE) } );
    public static final String US_STRING = new String(new byte[] { Byte.parseByte("" + US_CODE) } );
    public static final String DLE_TAG_HI = new String(new byte[] { Byte.parseByte("" + DLE_CODE), 72, 73 }); // <dle>HI
    public static final String DLE_TAG_HS = new String(new byte[] { Byte.parseByte("" + DLE_CODE), 72, 83 }); // <dle>HS
    public static final String DLE_TAG_WC = new String(new byte[] { Byte.parseByte("" + DLE_CODE), 87, 67 }); // <dle>WC
    public static final String RS_TAG_WD = new String(new byte[] { Byte.parseByte("" + RS_CODE), 88, 65, Byte.parseByte("" + RS_CODE), 87, 68, 42, 58, 42, 46, 42, Byte.parseByte("" + RS_CODE), 88, 90 }); // <rs>XA<rs>WD*:*.*<rs>XZ
    public static final String DLE_TAG_WL = new String(new byte[] { Byte.parseByte("" + DLE_CODE), 87, 76 }); // <dle>WL
    public static final String DLE_TAG_JC = new String(new byte[] { Byte.parseByte("" + DLE_CODE), 74, 67 }); // <dle>JC
    public static final String DLE_TAG_JR = new String(new byte[] { Byte.parseByte("" + DLE_CODE), 74, 82 }); // <dle>JR
    public static final String DLE_TAG_WR = new String(new byte[] { Byte.parseByte("" + DLE_CODE), 87, 82 }); // <dle>WR
    public static final String RS_TAG_JUF = new String(new byte[] { Byte.parseByte("" + RS_CODE), 88, 65, Byte.parseByte("" + RS_CODE), 74, 85, 70, Byte.parseByte("" + RS_CODE), 88, 90 }); // <rs>XA<rs>JUF<rs>XZ
    public static final String RS_TAG_HZA = new String(new byte[] { Byte.parseByte("" + RS_CODE), 88, 65, Byte.parseByte("" + RS_CODE), 72, 90, 65, Byte.parseByte("" + RS_CODE), 88, 90 }); // <rs>XA<rs>HZA<rs>XZ
    public static final String RS_TAG_HW = new String(new byte[] { Byte.parseByte("" + RS_CODE), 88, 65, Byte.parseByte("" + RS_CODE), 72, 87, 42, 58, 88, 88, 88, 88, 46, 81, 81, 81, Byte.parseByte("" + RS_CODE), 88, 90 }); // <rs>XA<rs>HW*:XXXX.QQQ<rs>XZ

    
    /**
     * Applies the control-to-printable mapping to every byte written. FilterOutputStream routes
     * array writes through write(int), so those bytes are mapped too. Being a non-static inner
     * class, it is created through a FileUtils instance.
     */
    public class EscapingOutputStream extends FilterOutputStream
    {
        public EscapingOutputStream( OutputStream out )
        {
            super( out );
        }
        
        @Override
        public void write( int ch ) throws IOException
        {
            if( ch == DLE_CODE )
            {
                // DLE (data link escape) becomes a tilde
                ch = '~';
            }
            else if( ch == US_CODE )
            {
                // US (unit separator) becomes a comma
                ch = ',';
            }
            else if( ch == RS_CODE )
            {
                // RS (record separator) becomes a caret
                ch = '^';
            }
            
            super.write( ch );
        }
        
    }

    public static class FileEntry
    {
        public String name, path;
        public long size, modified;
    }


    public static String[] filterByPattern( String[] files, String pattern )
    {
        // A null or empty pattern means any drive, any name and any extension.
        if( pattern == null || pattern.equals("") )
        {
            pattern = "*:*.*";
        }
        
        // Group 1 is an optional drive letter or * with its colon, group 3 the name and group 4
        // the extension. A pattern not of this form, such as one with two dots, gives an empty
        // result.
        String tmp = "(([A-Za-z\\*]{1}):)?([A-Za-z0-9\\-_\\*]+)\\.([A-Za-z0-9\\-_\\*]+)";
        Pattern p = Pattern.compile( tmp );    
        Matcher m = p.matcher( pattern );
        if( !m.matches() )
        {
            return new String[0];
        }
        String realPattern = buildFilePattern(m);

        p = Pattern.compile( realPattern );
        
        ArrayList list = new ArrayList();
        for( String file : files )
        {   
            if( p.matcher( file ).matches() )
            {
                list.add( file );
            }
        }
        return (String[]) list.toArray( new String[]{} );
    }

    /**
     * Builds the regex from groups 1, 3 and 4. A missing drive or *: becomes an optional letter
     * and colon, while a given letter such as C: stays literal. Each * in the name or extension
     * becomes a run of zero or more letters, digits, hyphens or underscores, so *:ab*.txt accepts
     * both C:abc.txt and ab.txt.
     */
    public static String buildFilePattern(Matcher m)
    {
        String ret = null;
        int pos = 0;
        String tmp;
        
        tmp = m.group(pos+1 );
        ret = tmp != null ? tmp.replaceAll( "\\*:", "([A-Za-z]{1}:)?" ) : "([A-Za-z]{1}:)?";
        
        ret += m.group(pos+3).replaceAll( "\\*", "[A-Za-z0-9\\-_]*" );
        
        ret += "\\." + m.group(pos+4).replaceAll("\\*", "[A-Za-z0-9\\-_]*");
        
        return ret;        
    }

    /**
     * Every field, flags included, is followed by US: buildRecord('A', "x", 'F', "p", 5, "") gives
     * DLE, DYA:x, US, F, US, p, US, 5, US, US.
     */
    public static String buildRecord( char id, String name, char type, String path, int sz, String flags )
    {
        return DLE_STRING + "DY" + id + ":" + name + US_STRING +
        type + US_STRING +
        path + US_STRING +
        String.valueOf( sz ) + US_STRING +
        flags + US_STRING;
    }

    public static String escapeComma( String str )
    {
        if( str == null )
            return null;
        return str.replaceAll( ",", US_STRING );
    }

    public static String encodeField( String str )
    {
        if( str == null )
            return null;
        // Commas go through escapeComma first, then carets and tildes. decodeField reverses all
        // three, so "a,b^c~" survives a round trip as long as it held no control characters to
        // begin with.
        return escapeComma(str).replace( "^", RS_STRING ).replace( "~", DLE_STRING );
    }

    public static String encodeTilde( String str )
    {
        if( str == null )
            return null;
        
        // If a tilde is present, every tilde becomes DLE; otherwise DLE is put in front. So "~HI"
        // and "HI" both give DLE followed by HI.
        if( str.indexOf( '~' ) != -1 )
            return str.replace( '~', (char)DLE_CODE );
        
        return DLE_STRING + str;
    }
    
    public static String encodeCaret( String str )
    {
        if( str == null )
            return null;
        
        // Mirrors encodeTilde, with caret and RS in place of tilde and DLE.
        if( str.indexOf( '^' ) != -1 )
            return str.replace( '^', (char)RS_CODE );
        
        return RS_STRING + str;
    }


    public static boolean isVersion( String str )
    {
        if( str == null )
            return false;
        
        // Accepts a V or v followed by three dot-separated runs of word characters or hyphens:
        // v1.2.3 matches, v1.2 does not.
        Pattern pattern = Pattern.compile( "[Vv][\\w-]+\\.[\\w-]+\\.[\\w-]+" );
        return pattern.matcher( str ).matches();
    }
    
    /**
     * str must be non-null. Returns -1 when there are fewer than three fields or the third is not
     * a plain integer: "a,b,42" gives 42, "a,b, 42" gives -1 because of the space, and "a,b,"
     * gives -1 because split drops trailing empty fields.
     */
    public static int parseThirdInt( String str )
    {
        int ret = -1;
        
        String[] tokens = str.split( "," );
        if( tokens.length >= 3 )
        {
            try
            {
                ret = Integer.parseInt( tokens[2] );
            }
            catch( NumberFormatException _ex )
            {
                // do nothing
            }
        }
        
        return ret;
    }


    public static String decodeField(String str)
    {
        // str must be non-null. replaceAll treats DLE, RS and US as literal characters in the
        // regex.
        return str.replaceAll(DLE_STRING, "~").replaceAll(RS_STRING, "^").replaceAll(US_STRING, ",");
    }

    public static byte[] escapeControl( byte[] bytes )
    {
        // Rewrites the array in place and returns that same array, using the same mapping as
        // EscapingOutputStream.
        for( int pos = 0; pos < bytes.length; pos++ )
        {
            if( bytes[pos] == DLE_CODE )
            {
                bytes[pos] = '~';
            }
            else if( bytes[pos] == US_CODE )
            {
                bytes[pos] = ',';
            }
            else if( bytes[pos] == RS_CODE )
            {
                bytes[pos] = '^';
            }
        }
        
        return bytes;
    }
}
