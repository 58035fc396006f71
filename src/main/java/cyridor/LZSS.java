/*
 * Compresses a file with LZSS into a bit stream and expands such a stream back. The public
 * constructor opens the input file and an output file named from its path. Encode or Decode then
 * reads in, writes out and closes both, so an instance does one run. Encode slides a 4096-byte
 * ring buffer over the input and indexes its strings in binary trees, through InsertNode and
 * DeleteNode, to find earlier matches of 3 to 10 bytes. Decode rebuilds the same ring from
 * literals and distance-length pairs, and both report percent done in Main.process.
 */
package cyridor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LZSS extends Compressor
{
    BufferedOutputStream out;
    BufferedInputStream in;
    File text;
    long textsize = 0;
    long codesize = 0;
    long printcount = 0;
    int writebuffer = 0;
    int writemask = 128;
    int readbuffer = 0;
    int readmask = 0;
    /**
     * A power of two, so & (buffer_size - 1) wraps positions and distances into 0..4095; a
     * distance then fits 12 bits, split 8 and 4 across two bytes.
     */
    int buffer_size = 4096;
    /**
     * Only matches longer than encode_smallest_length are coded, so lengths run 3..10 and fit 3
     * bits as length - 3.
     */
    int max_match_length = 10;
    int encode_smallest_length = 2;
    /**
     * One past the last ring position, used as the empty link; father and lchild have a slot at
     * this index, so writes through a NIL link land there.
     */
    int NIL = buffer_size;
    /**
     * The 9 extra slots repeat ring positions 0..8, so a 10-byte comparison from any ring position
     * reads on without wrapping.
     */
    int[] text_buf = new int[buffer_size + max_match_length - 1];
    int match_position;
    int match_length;
    int[] lchild = new int[buffer_size + 1];
    /**
     * Nodes 0..4095 are ring positions; rchild[buffer_size + 1 + b] is the root for strings whose
     * first byte is b, and only its right link is used.
     */
    int[] rchild = new int[buffer_size + 256 + 1];
    int[] father = new int[buffer_size + 1];

    /**
     * Bits fill from the most significant end; after the eighth bit the mask shifts to 0, so the
     * byte is written and counted and the buffer reset, leaving writemask 128 for an empty buffer.
     */
    void PutBit(int bit) //写入一个bit（其值为0或者1）
    {
        try
        {
            if (bit != 0)
                writebuffer |= writemask;
            if ((writemask >>= 1) == 0)
            {
                out.write(writebuffer);
                writebuffer = 0;
                writemask = 128;
                codesize++;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    void FlushBitBuffer()
    {
        int i;

        for (i = 0; i < 7; i++)
            PutBit(0);
    }

    /**
     * Gives bits high to low; readmask starts at 0, so the first call reads a byte, and at end of
     * stream it stays 0, so every later call returns -1 too.
     */
    int GetBit() //从一个字节中取出1bit (0或者1)
    {
        try
        {
            if ((readmask >>= 1) == 0)
            {
                readbuffer = in.read();
                if (readbuffer == -1)
                    return -1;
                readmask = 128;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        int ans = 0;
        if ((readbuffer & readmask) != 0)
            ans = 1;
        return ans;
    }

    /**
     * If the stream ends partway, the bits taken are dropped and -1 is returned, which is how
     * Decode stops despite the zero padding Encode leaves.
     */
    int Getbyte() //从文件当前位置读取一个字节
    {
        int ans = 0;
        for (int i = 7; i >= 0; i--)
        {
            int s = GetBit();
            if (s == -1)
                return -1;
            if (s != 0)
                ans |= 1 << i;
        }
        return ans;
    }

    /**
     * Puts the 7 bits Encode writes for a pair's second byte into positions 7..1, bit 0 clear:
     * 0010011 gives 0x26, the byte Encode built.
     */
    int Get7() //从文件当前位置读取七个bit
    {
        int ans = 0;
        for (int i = 7; i >= 1; i--)
        {
            int s = GetBit();
            if (s == -1)
                return -1;
            if (s != 0)
                ans |= 1 << i;
        }
        return ans;
    }

    /**
     * Empties every root and marks each position absent, which DeleteNode checks; a node's own
     * links are set when it is inserted.
     */
    void InitTree()  //初始化LZSS用到的二叉树
    {
        int i;

        for (i = buffer_size + 1; i <= buffer_size + 256; i++)
            rchild[i] = NIL;
        for (i = 0; i < buffer_size; i++)
            father[i] = NIL;
    }

    /**
     * Walks down the tree for r's first byte; the sign of the first differing byte picks the side,
     * and r is attached at the first empty link. Along the way it records the longest match of at
     * least 3 bytes, so match_length ends as 0 or 3..10.
     */
    void InsertNode(int r)  //向LZSS用到的二叉树插入节点
    {
        int i;
        int p;
        int cmp;

        cmp = 1;
        p = buffer_size + 1 + text_buf[r];
        rchild[r] = lchild[r] = NIL;
        match_length = 0;
        for (; ; )
        {
            if (cmp >= 0)
            {
                if (rchild[p] != NIL)
                    p = rchild[p];
                else
                {
                    rchild[p] = r;
                    father[r] = p;
                    return;
                }
            }
            else
            {
                if (lchild[p] != NIL)
                    p = lchild[p];
                else
                {
                    lchild[p] = r;
                    father[r] = p;
                    return;
                }
            }

            // Byte 0 is equal under this root, so comparison starts at 1; on exit i counts the
            // equal leading bytes.
            for (i = 1; i < max_match_length; i++)
                if ((cmp = text_buf[i + r] - text_buf[i + p]) != 0)
                    break;
            if (i > encode_smallest_length)
            {
                if (i > match_length)
                {
                    // Backward distance, wrapped: r = 5, p = 4090 gives (5 - 4090) & 4095 = 11; on
                    // equal lengths below, the smaller distance wins.
                    match_position = ((r - p) & (buffer_size - 1));
                    if ((match_length = i) >= max_match_length)
                        break;
                }
                else if (i == match_length)
                {
                    int temp;
                    if ((temp = (r - p) & (buffer_size - 1)) < match_position)
                        match_position = temp;
                }
            }
        }
        // After a full 10-byte match r takes p's parent and both subtrees and p leaves the tree,
        // so only the nearer copy stays indexed.
        father[r] = father[p];
        rchild[r] = rchild[p];
        lchild[r] = lchild[p];
        father[lchild[p]] = r;
        father[rchild[p]] = r;
        if (rchild[father[p]] == p)
            rchild[father[p]] = r;
        else
            lchild[father[p]] = r;
        father[p] = NIL;
    }

    /**
     * A position never inserted or already removed has father NIL and is left alone.
     */
    void DeleteNode(int p)  //从LZSS用到的二叉树删除节点
    {
        int q;

        if (father[p] == NIL)
            return;
        if (rchild[p] == NIL)
            q = lchild[p];
        else if (lchild[p] == NIL)
            q = rchild[p];
        else
        {
            // With both subtrees, q is the in-order predecessor; if it lies below p's left child
            // it is cut out, its left subtree takes its place, and it adopts p's left subtree.
            q = lchild[p];
            if (rchild[q] != NIL)
            {
                do
                {
                    q = rchild[q];
                } while (rchild[q] != NIL);
                rchild[father[q]] = lchild[q];
                father[lchild[q]] = father[q];
                lchild[q] = lchild[p];
                father[lchild[p]] = q;
            }
            rchild[q] = rchild[p];
            father[rchild[p]] = q;
        }
        father[q] = father[p];
        if (rchild[father[p]] == p)
            rchild[father[p]] = q;
        else
            lchild[father[p]] = q;
        father[p] = NIL;
    }


    /**
     * Writes groups of up to 8 items, each led by a flag byte whose bit k is set when item k is a
     * literal. A literal takes 8 bits, and a pair takes the low 8 distance bits then 7 bits
     * holding the high 4 distance bits and length - 3. After each item the window slides by its
     * length.
     */
    void Encode(String f, String g) throws IOException
    {

        int i, c, len, r, s, last_match_length, code_buf_ptr;
        byte[] code_buf = new byte[16];
        byte mask;
        byte code_flag = 0;
        code_buf_ptr = 0;

        InitTree();
        mask = 1;
        s = 0;
        // s is the oldest position, next to be overwritten; the lookahead sits at r..r + len - 1.
        r = buffer_size - max_match_length;
        for (i = s; i < r; i++)
            text_buf[i] = ' ';
        for (len = 0; len < max_match_length && (c = in.read()) != -1; len++)
        {
            text_buf[r + len] = c;
            textsize++;
        }

        // match_length is still 0 here, so only r itself is inserted.
        for (i = 1; i <= match_length; i++)
            InsertNode(r - i);
        InsertNode(r);


        // An empty input gives 0.0 / 0, NaN, which casts to 0; len is then 0 and the loop is
        // skipped.
        Main.process = (int) ((double) textsize * 100 / text.length());
        // marks entries of code_buf that are written with only their upper 7 bits
        boolean vis_length[] = new boolean[20];
        while (len > 0)
        {
            Main.process = (int) ((double) textsize * 100 / text.length());
            if (match_length > len)
                match_length = len;
            if (match_length <= encode_smallest_length)
            {
                match_length = 1;
                code_flag |= mask;
                code_buf[code_buf_ptr++] = (byte) text_buf[r];
            }
            else
            {
                // low 8 bits of the position, then its high 4 bits together with the length
                code_buf[code_buf_ptr++] = (byte) match_position;
                vis_length[code_buf_ptr] = true;
                // Distance 0x2A5, length 6 gives 0xA5, then (3 << 1) | 0x20 = 0x26, whose bit 0 is
                // not written.
                code_buf[code_buf_ptr++] = (byte) (((match_length - 3) << 1) | ((match_position & 0xf00) >> 4));
            }
            // As a byte, 128 shifted becomes 256 and narrows to 0, so the eighth item flushes the
            // group.
            if ((mask <<= 1) == 0)
            {
                for (i = 7; i >= 0; i--)
                {
                    if ((code_flag & (1 << i)) != 0) PutBit(1);
                    else PutBit(0);
                }
                for (i = 0; i < code_buf_ptr; i++)
                {
                    int lowest_bit = 0;
                    if (vis_length[i])
                    {
                        lowest_bit = 1;
                        vis_length[i] = false;
                    }
                    for (int j = 7; j >= lowest_bit; j--)
                    {

                        if ((code_buf[i] & (1 << j)) != 0) PutBit(1);
                        else PutBit(0);
                    }
                }
                mask = 1;
                code_flag = 0;
                code_buf_ptr = 0;
            }

            last_match_length = match_length;
            int c1;
            for (i = 0; i < last_match_length && (c1 = in.read()) != -1; i++)
            {
                DeleteNode(s);
                text_buf[s] = c1;
                if (s < max_match_length - 1) text_buf[s + buffer_size] = c1;
                s = (s + 1) & (buffer_size - 1);
                r = (r + 1) & (buffer_size - 1);
                InsertNode(r);
            }
            textsize = textsize + i;
            // Input has ended: the window still slides the remaining steps, shrinking the
            // lookahead, with no insert once it is empty.
            while (i++ < last_match_length)
            {
                DeleteNode(s);
                s = (s + 1) & (buffer_size - 1);
                r = (r + 1) & (buffer_size - 1);
                if (--len != 0) InsertNode(r);
            }
        }
        // Unused flag bits in this last group are 0, so Decode tries to read a pair there; the
        // padding after it is under a byte, so Getbyte returns -1 and Decode stops.
        if (code_buf_ptr > 0)
        {
            for (i = 7; i >= 0; i--)
            {
                if ((code_flag & (1 << i)) != 0) PutBit(1);
                else PutBit(0);
            }
            for (i = 0; i < code_buf_ptr; i++)
            {
                for (int j = 7; j >= (vis_length[i] ? 1 : 0); j--)
                {

                    if ((code_buf[i] & (1 << j)) != 0) PutBit(1);
                    else PutBit(0);
                }
            }
        }
        while (writemask != 128) PutBit(0);
        System.out.println("file_length: " + text.length());
        System.out.println("textsize: " + textsize);
        System.out.println("codesize: " + codesize);
        System.out.println((double) codesize / textsize);
        out.close();
        in.close();
        Main.process = 100;
    }


    /**
     * Writes each output byte to out and to the ring at r, so later pairs can refer back; stops at
     * the first read that meets end of stream.
     */
    void Decode(String f, String g) throws IOException
    {
        int i, j, k, r, c;
        int now_location;
        int decodesize = 0;
        int mask;
        for (i = 0; i < buffer_size - max_match_length; i++)
            text_buf[i] = ' ';

        // Same start as Encode's r, so distances point at the same positions.
        r = buffer_size - max_match_length;
        mask = 0;
        for (; ; )
        {

            Main.process = (int) ((double) decodesize * 100 / text.length());
            // The high 8 set bits act as a counter: mask = c | 0xff00 keeps bit 8 set for 7 shifts
            // and loses it at the eighth, fetching the next flag byte; the initial 0 fetches one
            // at once.
            if (((mask >>= 1) & 256) == 0)
            {
                if ((c = Getbyte()) == -1) break;
                decodesize++;
                mask = c | 0xff00;
            }

            if ((mask & 1) != 0)
            {
                if ((c = Getbyte()) == -1) break;

                text_buf[r++] = c;
                r &= (buffer_size - 1);
                decodesize++;
                out.write(c);
            }
            else
            {
                if ((c = Getbyte()) == -1) break;
                i = c;
                decodesize++;
                if ((c = Get7()) == -1) break;
                j = c;
                decodesize++;
                // For 0xA5 and 0x26: i = 0xA5 | 0x200 = 0x2A5, j = 6 >> 1 = 3, so 6 bytes are
                // copied.
                i |= ((j & 0xf0) << 4);
                j = (j & 0xf) >> 1;

                j = j + 3;
                now_location = r;
                for (k = 0; k < j; k++) {


                    // The source moves with k from a fixed start, so the copy may read bytes it
                    // just wrote: distance 1, length 5 repeats one byte five times.
                    c = text_buf[(now_location - i + k + buffer_size) & (buffer_size - 1)];
                    out.write(c);
                    text_buf[r] = c;
                    r++;
                    r = r & (buffer_size - 1);
                }
            }
        }
        System.out.println(decodesize);
        out.close();
        in.close();
        Main.process = 100;
    }

    /**
     * Opens no file; for LZARI, which opens its streams in Encode and Decode.
     */
    LZSS()
    {
    }

    /**
     * The output name depends only on whether the path holds ".lzss", not on which of Encode or
     * Decode runs later; on an IOException the trace is printed and unopened streams stay null.
     */
    public LZSS(File fi)
    {
        try
        {
            this.name = "_LZSS";
            this.text = fi;//获取本地直接地址
            in = new BufferedInputStream(new FileInputStream(fi));
            // Inputs without ".lzss" in the path are compressed into path plus ".lzss"; otherwise
            // the output name drops the last extension and puts "_LZSS" before the one left, or at
            // the end when the name has none.
            if (fi.getPath().indexOf(".lzss") == -1)
                out = new BufferedOutputStream(new FileOutputStream(new File(fi.getPath() + ".lzss")));//修改文件后缀名

            else
            {
                String g = text.getPath().substring(0, ExtensionIndex(fi.getPath()));
                File fout = new File(g.substring(0, ExtensionIndex(g)) + this.name + g.substring(ExtensionIndex(g)));
                if (!fout.exists())
                {
                    fout.createNewFile();
                }

                out = new BufferedOutputStream(new FileOutputStream(fout));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }


}
