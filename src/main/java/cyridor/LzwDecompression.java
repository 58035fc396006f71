package cyridor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * LZW decoder for the 16-bit codes LzwCompression writes; it builds the same dictionary one code
 * behind the coder.
 */
public class LzwDecompression extends Compressor
{
    File text;

    void Encode(String f, String g) throws IOException
    {
        new LzwCompression(text).Encode(f, g);
    }

    void Decode(String f, String g) throws IOException
    {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(g));
        // code k from 256 up is the string of code prefix[k] followed by the byte suffix[k]
        pos_int[] prefix = new pos_int[65536];
        int[] suffix = new int[65536];
        // a string's bytes, gathered last to first
        int[] stack = new int[65536];
        int next = 256, old = -1, first = 0;
        int hi, code, c, n;
        long size = text.length();
        long codesize = 0;

        while ((hi = in.read()) != -1)
        {
            code = hi << 8 | in.read();
            codesize += 2;
            Main.process = (int) ((double) codesize * 100 / size);
            n = 0;
            c = code;
            // a code the coder has just made is the last string and that string's first byte
            if (code >= next)
            {
                // It is pushed first, so it is written last.
                stack[n++] = first;
                c = old;
            }
            while (c >= 256)
            {
                stack[n++] = suffix[c];
                c = prefix[c].toInt();
            }
            stack[n++] = c;
            // The first byte of this string is kept for the entry added below and for the next
            // code.
            first = c;
            while (n > 0)
                out.write(stack[--n]);
            // The first code adds nothing. The limit of 65536 matches the coder's, so both
            // dictionaries stop at the same code.
            if (old != -1 && next < 65536)
            {
                prefix[next] = new pos_int(old);
                // The decoder completes the coder's entry only now, once the next string's first
                // byte is known.
                suffix[next++] = first;
            }
            old = code;
        }
        out.close();
        in.close();
        Main.process = 100;
    }

    public LzwDecompression(File fi)
    {
        this.name = "_LZW";
        this.text = fi;
    }
}
