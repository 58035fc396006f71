/*
 * Reverses gzip_encode's output: Decode wraps the file in a GZIPInputStream and streams it through
 * gzip_encode.copy, while Encode hands the work to gzip_encode.
 */
package cyridor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * GZIP decoder through java.util.zip; it also reads what the gzip command writes.
 */
public class gzip_decode extends Compressor
{
    void Encode(String f, String g) throws IOException
    {
        new gzip_encode().Encode(f, g);
    }

    void Decode(String f, String g) throws IOException
    {
        FileInputStream fin = new FileInputStream(f);
        // fin is passed separately so progress follows compressed bytes read against the file
        // size; counting the larger inflated output would overshoot 100.
        gzip_encode.copy(fin, new GZIPInputStream(fin, 8192), new FileOutputStream(g));
    }

    public gzip_decode()
    {
        this.name = "_GZIP";
    }
}
