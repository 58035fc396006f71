package cyridor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP coder through java.util.zip; its output unpacks with the gzip command.
 */
public class gzip_encode extends Compressor
{
    /**
     * Copies in to out and closes both; progress is how far fin, the file under in, is read.
     */
    static void copy(FileInputStream fin, InputStream in, OutputStream out) throws IOException
    {
        // This is the size of the file under fin, not of what in yields.
        long size = fin.getChannel().size();
        byte[] buf = new byte[8192];
        int n;

        while ((n = in.read(buf)) != -1)
        {
            out.write(buf, 0, n);
            // GZIPInputStream reads fin ahead in blocks, so progress can run ahead of what was
            // written.
            Main.process = (int) ((double) fin.getChannel().position() * 100 / size);
        }
        // Closing the GZIPOutputStream writes the gzip trailer; without it the output cannot be
        // unpacked.
        out.close();
        in.close();
        Main.process = 100;
    }

    void Encode(String f, String g) throws IOException
    {
        FileInputStream fin = new FileInputStream(f);
        // Here in and fin are the same stream, so progress is the share of input read.
        copy(fin, fin, new GZIPOutputStream(new FileOutputStream(g), 8192));
    }

    void Decode(String f, String g) throws IOException
    {
        new gzip_decode().Decode(f, g);
    }

    public gzip_encode()
    {
        this.name = ".gz";
    }
}
