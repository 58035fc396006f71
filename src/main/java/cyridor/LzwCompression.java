package cyridor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * LZW coder over bytes: the dictionary starts with the 256 single bytes and grows to at most
 * 65536 codes; each code is written as 16 bits, high byte first.
 */
public class LzwCompression extends Compressor
{
    File text;

    void Encode(String f, String g) throws IOException
    {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(g));
        // a known string is keyed by its prefix's code shifted left 8 bits, or-ed with its last byte
        HashMap<Integer, pos_int> dict = new HashMap<>();
        pos_int code;
        int next = 256;
        long size = text.length();
        // It counts the byte already read into w.
        long textsize = 1;
        int c;
        int w = in.read();  // code of the longest known string read so far

        // An empty input gives an empty output.
        if (w != -1)
        {
            while ((c = in.read()) != -1)
            {
                Main.process = (int) ((double) ++textsize * 100 / size);
                if ((code = dict.get(w << 8 | c)) != null)
                    w = code.toInt();
                else
                {
                    // write keeps only the low 8 bits, so code 300 goes out as 0x01 then 0x2C.
                    out.write(w >> 8);
                    out.write(w);
                    // once all 65536 codes are taken the dictionary stays as it is
                    if (next < 65536)
                        dict.put(w << 8 | c, new pos_int(next++));
                    w = c;
                }
            }
            // The string still pending at the end is sent as its own code.
            out.write(w >> 8);
            out.write(w);
        }
        out.close();
        in.close();
        Main.process = 100;
    }

    void Decode(String f, String g) throws IOException
    {
        new LzwDecompression(text).Decode(f, g);
    }

    public LzwCompression(File fi)
    {
        this.name = ".lzw";
        this.text = fi;
    }
}
