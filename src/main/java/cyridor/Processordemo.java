/*
 * Opens a small frame holding a red panel with a progress bar that paints its percent text; the
 * frame is made visible before its layout and contents are set.
 */
package cyridor;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class Processordemo extends JFrame
{
    JProgressBar processBar;
    JPanel mainPanel;
    public Processordemo()
    {
        setVisible(true);
        setLayout(null);
        mainPanel=new JPanel();
        mainPanel.setBounds(0,0,300,100);
        setBounds(200,150,300,100);
        processBar=new JProgressBar();
        processBar.setStringPainted(true);
        processBar.setOpaque(true);
        mainPanel.setBackground(Color.red);
        mainPanel.setOpaque(true);
        processBar.setBounds(0,this.getHeight()-10,this.getWidth(),10);
        mainPanel.add(processBar);
        add(mainPanel);
    }

}
