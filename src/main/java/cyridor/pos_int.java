/*
 * Holds 0..65535 in a short by storing the value minus 32768.
 */
package cyridor;

class pos_int
{
    private short v;//Short.MIN_VALUE ~ (Short.MAX_VALUE)

    pos_int(int i)
    {
        v=(short)(i-32768);
    }

    int toInt()
    {
    	return v+32768;
    }
}
