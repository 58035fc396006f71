package cyridor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * LZARI coder: LZSS's ring buffer and match tree with matches of 3 to 60 bytes, and every
 * literal, length and position sent through adaptive arithmetic coding. The file starts with the
 * original length in 32 bits.
 */
public class LZARI extends LZSS
{
    // low and high are 17-bit bounds; Q1 to Q3 are its quarters
    int Q1 = 1 << 15;
    int Q2 = 2 * Q1;
    int Q3 = 3 * Q1;
    long low = 0;
    /**
     * The full range is 4 * Q1 = 131072. Times a count below Q1 that is under 2^32, so range
     * products need long, not int.
     */
    long high = 4 * Q1;
    long value = 0;
    // bits held back while the range straddles the middle; they go out after the next bit
    int shifts = 0;
    /**
     * A model holds counts summed from the top: cum[i] counts symbols i and above, so cum[0] is
     * the total and symbol s owns cum[s + 1] up to cum[s]. char_cum has the byte values 0 to 255
     * and the lengths 3 to 60 as 256 to 313; pos_cum has the distances minus 1.
     */
    int[] char_cum;
    int[] pos_cum;

    /**
     * For n = 3 this gives {3, 2, 1, 0}: three symbols of count 1 each and a total of 3.
     */
    int[] StartModel(int n)  //每个符号的初始频数为1
    {
        int[] cum = new int[n + 1];
        for (int i = 0; i <= n; i++)
            cum[i] = n - i;
        return cum;
    }

    /**
     * Counts halve once the total reaches Q1 - 1, so every symbol keeps a non-empty share of a
     * range that is always wider than Q1.
     */
    void UpdateModel(int[] cum, int s)
    {
        int i, old = 0, sum = 0;

        if (cum[0] >= Q1 - 1)
        {
            for (i = cum.length - 2; i >= 0; i--)
            {
                // cum[i] - old is symbol i's count, with old the value cum[i + 1] had. Rounding up
                // keeps a count of 1 at 1, so no symbol drops to zero; counts 1 and 4 become 1 and
                // 2.
                sum += (cum[i] - old + 1) / 2;
                old = cum[i];
                cum[i] = sum;
            }
        }
        // cum[i] counts symbols i and above, so raising cum[0..s] adds 1 to symbol s and to the
        // total only.
        for (i = 0; i <= s; i++)
            cum[i]++;
    }

    void Output(int bit)
    {
        PutBit(bit);
        // Bits held back are the opposite of the bit that settles them.
        for (; shifts > 0; shifts--)
            PutBit(1 - bit);
    }

    /**
     * Narrows low and high to symbol s, then doubles the range until it is wider than a quarter:
     * the coder sends each bit that became known, the decoder shifts the next bit into value.
     */
    void CodeSymbol(int[] cum, int s, boolean decode)
    {
        long range = high - low;
        long cut;

        // high is set from the old low, so it must come before low moves.
        high = low + range * cum[s] / cum[0];
        low += range * cum[s + 1] / cum[0];
        for (; ; )
        {
            // Range in the lower half, in the upper half, or around the middle; anything wider
            // than a quarter stops the loop.
            if (high <= Q2)
                cut = 0;
            else if (low >= Q2)
                cut = Q2;
            else if (low >= Q1 && high <= Q3)
                cut = Q1;
            else
                break;
            low = 2 * (low - cut);
            high = 2 * (high - cut);
            if (decode)
                value = 2 * (value - cut) + Math.max(GetBit(), 0);
            else if (cut == Q1)
                shifts++;
            else
                Output(cut == 0 ? 0 : 1);
        }
        UpdateModel(cum, s);
    }

    /**
     * Finds by binary search the s with cum[s + 1] <= t < cum[s], t being where value falls in
     * the model's total.
     */
    int DecodeSymbol(int[] cum)
    {
        int s = 0, j = cum.length - 1, m;
        // The +1 and -1 match the truncation in CodeSymbol, so t lands in the share of the symbol
        // the coder sent, from 0 to cum[0] - 1.
        int t = (int) (((value - low + 1) * cum[0] - 1) / (high - low));

        // Keeps cum[s] > t >= cum[j]. It holds at the start because cum[0] is the total and the
        // last entry is 0.
        while (j - s > 1)
        {
            m = (s + j) / 2;
            if (cum[m] > t)
                s = m;
            else
                j = m;
        }
        CodeSymbol(cum, s, true);
        return s;
    }

    void Encode(String f, String g) throws IOException
    {
        int i, c, len, r, s, last_match_length;
        long size = text.length();

        in = new BufferedInputStream(new FileInputStream(f));
        out = new BufferedOutputStream(new FileOutputStream(g));
        for (i = 31; i >= 0; i--)
            PutBit((int) (size >> i) & 1);
        InitTree();
        s = 0;
        // The first buffer_size - max_match_length slots start as spaces, as in Decode. Matches
        // may point into them, so both sides must fill them alike.
        r = buffer_size - max_match_length;
        for (i = s; i < r; i++)
            text_buf[i] = ' ';
        for (len = 0; len < max_match_length && (c = in.read()) != -1; len++)
            text_buf[r + len] = c;
        textsize = len;
        InsertNode(r);
        while (len > 0)
        {
            // Near the end of the input a match can run past the bytes still unsent.
            if (match_length > len)
                match_length = len;
            if (match_length <= encode_smallest_length)
            {
                match_length = 1;
                CodeSymbol(char_cum, text_buf[r], false);
            }
            else
            {
                // Lengths are shifted so the shortest coded length is 256: length 3 goes as 256
                // and 60 as 313.
                CodeSymbol(char_cum, 256 + match_length - encode_smallest_length - 1, false);
                CodeSymbol(pos_cum, match_position - 1, false);
            }
            // the window slides as in LZSS.Encode
            last_match_length = match_length;
            for (i = 0; i < last_match_length && (c = in.read()) != -1; i++)
            {
                DeleteNode(s);
                text_buf[s] = c;
                // The first max_match_length - 1 bytes are mirrored past buffer_size, so a match
                // read across the wrap sees the same bytes.
                if (s < max_match_length - 1) text_buf[s + buffer_size] = c;
                // The masks need buffer_size to be a power of two.
                s = (s + 1) & (buffer_size - 1);
                r = (r + 1) & (buffer_size - 1);
                InsertNode(r);
            }
            textsize = textsize + i;
            Main.process = (int) ((double) textsize * 100 / size);
            // Once the input ends, the window still moves past the match. len shrinks, and no node
            // is added at the position where nothing is left.
            while (i++ < last_match_length)
            {
                DeleteNode(s);
                s = (s + 1) & (buffer_size - 1);
                r = (r + 1) & (buffer_size - 1);
                if (--len != 0) InsertNode(r);
            }
        }
        // one more bit, with those held back, picks a point inside the last range
        shifts++;
        Output(low < Q1 ? 0 : 1);
        FlushBitBuffer();
        out.close();
        in.close();
        Main.process = 100;
    }

    void Decode(String f, String g) throws IOException
    {
        int i, j, k, r, c;
        long size = 0;
        long count = 0;

        in = new BufferedInputStream(new FileInputStream(f));
        out = new BufferedOutputStream(new FileOutputStream(g));
        // The length comes high byte first, as Encode wrote it with 32 PutBit calls.
        for (i = 0; i < 4; i++)
            size = size << 8 | Getbyte();
        // value takes as many bits as low and high; past the end of the file they are 0
        for (i = 0; i < 17; i++)
            value = 2 * value + Math.max(GetBit(), 0);
        for (i = 0; i < buffer_size - max_match_length; i++)
            text_buf[i] = ' ';
        r = buffer_size - max_match_length;
        // Exactly size bytes are written; bits after the last symbol are never read. An empty
        // input writes nothing.
        while (count < size)
        {
            if ((c = DecodeSymbol(char_cum)) < 256)
            {
                // a literal is copied as a match of length 1 from its own slot
                text_buf[r] = c;
                i = r;
                j = 1;
            }
            else
            {
                // The coded symbol is the distance minus 1, so i = r - distance, wrapped into the
                // buffer.
                i = (r - DecodeSymbol(pos_cum) - 1) & (buffer_size - 1);
                j = c - 256 + encode_smallest_length + 1;
            }
            // Copying one byte at a time lets a match overlap the bytes it is writing, as a run
            // does.
            for (k = 0; k < j; k++)
            {
                c = text_buf[(i + k) & (buffer_size - 1)];
                out.write(c);
                text_buf[r] = c;
                r = (r + 1) & (buffer_size - 1);
            }
            count += j;
            Main.process = (int) ((double) count * 100 / size);
        }
        out.close();
        in.close();
        Main.process = 100;
    }

    public LZARI(File fi)
    {
        this.text = fi;
        // Inputs without ".lzari" in the path are compressed into path plus ".lzari"; others are
        // decompressed to a name with "_LZARI" before the extension.
        this.name = fi.getPath().indexOf(".lzari") == -1 ? ".lzari" : "_LZARI";
        max_match_length = 60;
        // buffer_size slots plus room for the mirrored max_match_length - 1 bytes.
        text_buf = new int[buffer_size + max_match_length - 1];
        // The 256 byte values, plus one symbol per coded match length.
        char_cum = StartModel(256 + max_match_length - encode_smallest_length);
        pos_cum = StartModel(buffer_size);
    }
}
