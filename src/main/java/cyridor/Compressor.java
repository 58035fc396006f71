package cyridor;

import java.io.File;
import java.io.IOException;

/**
 * Base of the coders: name goes into the output file name, Encode and Decode read f and write g.
 */
public abstract class Compressor
{
    String name;

    abstract void Encode(String f, String g) throws IOException;

    abstract void Decode(String f, String g) throws IOException;

    /**
     * Index of the last dot in the file name of path, or its length when the name has none.
     */
    static int ExtensionIndex(String path)
    {
        int dot = path.lastIndexOf('.');
        // A dot in a folder name is no extension: for "v1.0", a separator and "a", the result is
        // 6, the length.
        return dot > path.lastIndexOf(File.separatorChar) ? dot : path.length();
    }
}
