package cyridor;

public class Main
{
    /**
     * Percent done, 0 to 100, written by the coder thread and read by the progress thread; volatile,
     * so the progress thread sees each write.
     */
    static volatile int process;


    public static void main(String[] args)
    {
        new MainScene();
    }
}
