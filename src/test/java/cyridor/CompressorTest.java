package cyridor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each method's round trip as MainScene's 立即压缩 handler joins it: a.txt is compressed with
 * Encode(path, path + name), the file written is decompressed with Decode(path, stem + name +
 * ext), and the result must equal a.txt byte for byte.
 */
class CompressorTest
{
    @TempDir
    Path dir;

    /**
     * Returns the compressed file, a.txt + ext; the decompressed one is a + suffix + .txt.
     */
    File roundTrip(byte[] data, String ext, String suffix, Function<File, Compressor> encoder,
                   Function<File, Compressor> decoder) throws IOException
    {
        return roundTrip(data, "a.txt", ext, "a" + suffix + ".txt", encoder, decoder);
    }

    File roundTrip(byte[] data, String file, String ext, String out, Function<File, Compressor> encoder,
                   Function<File, Compressor> decoder) throws IOException
    {
        File text = dir.resolve(file).toFile();
        // Needed for names with a folder, such as "v1.0/a".
        text.getParentFile().mkdirs();
        Files.write(text.toPath(), data);
        // Reset, so the assert below shows this call reached 100.
        Main.process = 0;
        Compressor compressor = encoder.apply(text);
        compressor.Encode(text.getPath(), text.getPath() + compressor.name);
        assertTrue(Main.process >= 100);

        // ext is given apart from compressor.name, so a wrong encoder name fails to find the file.
        text = new File(text.getPath() + ext);
        Main.process = 0;
        compressor = decoder.apply(text);
        // Drops the compression extension, then puts the decoder's name before the original one:
        // a.txt.lzss becomes a_LZSS.txt.
        String g = text.getPath().substring(0, Compressor.ExtensionIndex(text.getPath()));
        compressor.Decode(text.getPath(), g.substring(0, Compressor.ExtensionIndex(g)) + compressor.name +
                g.substring(Compressor.ExtensionIndex(g)));
        assertTrue(Main.process >= 100);
        // Reading from out checks the decoded file's name as well as its bytes.
        assertArrayEquals(data, Files.readAllBytes(dir.resolve(out)));
        return text;
    }

    /**
     * Sentences longer than 60 bytes, repeated, between runs of random letters.
     */
    static byte[] text(int n)
    {
        String[] sentences = {"The quick brown fox jumps over the lazy dog, and over the lazy dog again. ",
                "Pack my box with five dozen liquor jugs; pack my box with five dozen more. "};
        // Fixed seeds give the same data on every run.
        Random random = new Random(1);
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n)
        {
            sb.append(sentences[random.nextInt(2)]);
            for (int i = random.nextInt(60); i > 0; i--)
                sb.append((char) ('a' + random.nextInt(26)));
        }
        return sb.toString().getBytes();
    }

    /**
     * Random bytes below 128, then all 256 values: the upper half is first sent after LZARI's
     * counts have been halved.
     */
    static byte[] every()
    {
        byte[] data = new byte[150000];
        Random random = new Random(2);
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i < data.length - 256 ? random.nextInt(128) : i);
        return data;
    }

    @Test
    void lzss() throws IOException
    {
        // The empty input checks that a zero-length file round-trips.
        for (byte[] data : new byte[][] {text(100000), every(), new byte[0]})
            roundTrip(data, ".lzss", "_LZSS", LZSS::new, LZSS::new);
        // a name without extension, in a folder with a dot in its name
        roundTrip(text(1000), "v1.0/a", ".lzss", "v1.0/a_LZSS", LZSS::new, LZSS::new);
    }

    @Test
    void lzari() throws IOException
    {
        byte[] text = text(100000);
        // literals alone would take more than half of it
        assertTrue(roundTrip(text, ".lzari", "_LZARI", LZARI::new, LZARI::new).length() < text.length / 3);
        for (byte[] data : new byte[][] {every(), new byte[0]})
            roundTrip(data, ".lzari", "_LZARI", LZARI::new, LZARI::new);
    }

    @Test
    void lzw() throws IOException
    {
        // A run of one byte makes each code after the first be sent before the decoder has built
        // it.
        byte[] run = new byte[10000];
        Arrays.fill(run, (byte) 'a');
        byte[] text = text(600000);
        // more than 65536 codes of 2 bytes, so the dictionary fills up
        assertTrue(roundTrip(text, ".lzw", "_LZW", LzwCompression::new, LzwDecompression::new).length() > 2 * 65536);
        for (byte[] data : new byte[][] {every(), run, new byte[0]})
            roundTrip(data, ".lzw", "_LZW", LzwCompression::new, LzwDecompression::new);
    }

    @Test
    void gzip() throws IOException
    {
        // Only compressible text; the gzip format itself is the library's.
        roundTrip(text(100000), ".gz", "_GZIP", f -> new gzip_encode(), f -> new gzip_decode());
    }
}
