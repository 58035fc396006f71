package cyridor;

import java.io.IOException;

/**
 * Base of the coders: name goes into the output file name, Encode and Decode read f and write g.
 */
public abstract class Compressor
{
    String name;

    abstract void Encode(String f, String g) throws IOException;

    abstract void Decode(String f, String g) throws IOException;
}
