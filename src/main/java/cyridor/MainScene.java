/*
 * Builds the fixed-size window where the user picks a file, one of four methods and a mode, and
 * starts the work. The chooser stores the pick in text; the Compress button reads the checked box
 * and the mode, builds the matching Compressor, and starts two threads. One thread runs Encode or
 * Decode, the other copies Main.process into the progress bar every 10 ms until it reaches 100.
 * The mode link swaps labels and mode, which is read only when Compress is clicked.
 */
package cyridor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class MainScene extends JFrame
{
    JPanel Top;
    JPanel Center;
    JLabel TopTitle;
    JLabel TopText;
    JLabel CompressRoute;
    JTextField Route;
    JButton RouteChange;
    JLabel CompressSetting;
    /**
     * MCompress leads to Encode and MDCompress to Decode in the Compress handler.
     */
    enum Mode{MCompress,MDCompress}
    /**
     * Index i matches name[i] and the compressor the Compress handler builds for it.
     */
    JCheckBox[] CompressKind=new JCheckBox[4];
    JButton Compress;
    JLabel ShiftMode;
    JLabel ImgTitle;
    JProgressBar pro;
    Mode mode;
    /**
     * Set only when the chooser returns an existing file; null until then.
     */
    File text;
    String[] name={"LZARI","LZSS","LZW","GZIP"};

    /**
     * Both panels use null layouts, so every child is placed by its setBounds call.
     */
    public MainScene()
    {
        mode=Mode.MCompress;
        setResizable(false);
        setBounds(100,100,600,350);
        Top=new JPanel();
        Center=new JPanel();
        setLayout(new BorderLayout());

        //控制面板
        Top.setPreferredSize(new Dimension(0,90));
        Top.setBackground(new Color(45,130,228));
        Top.setLayout(null);

        //控制标题
        TopTitle=new JLabel("2333好压-算分小组荣誉出品");
        Font TitleFont=new Font("",Font.PLAIN,15);
        TopTitle.setFont(TitleFont);
        TopTitle.setForeground(new Color(184, 204, 235));
        TopTitle.setBounds(30,0,570,25);

        //主界面文字说明
        TopText=new JLabel("中国压缩软件第一品牌（永久免费无广告）");
        TopText.setFont(new Font("XingKai SC", Font.PLAIN, 25));
        TopText.setHorizontalAlignment(SwingConstants.CENTER);
        TopText.setForeground(Color.white);
        TopText.setBounds(0,25,600,75);

        //小logo
        ImgTitle=new JLabel(new ImageIcon(MainScene.class.getResource("image/title.png")));
        ImgTitle.setBounds(0,5,30,16);
        Top.add(ImgTitle);
        Top.add(TopText);
        Top.add(TopTitle);

        //中心面板
        Center.setBackground(Color.white);
        Center.setLayout(null);

        //压缩目录
        CompressRoute=new JLabel("压缩到：");
        CompressRoute.setBounds(50,30,100,25);
        CompressRoute.setFont(new Font("",Font.PLAIN,15));
        CompressRoute.setForeground(new Color(86,86,86));

        //文件目录
        Route=new JTextField();
        Route.setBounds(110,23,320,40);

        //点击框选文件
        RouteChange=new JButton("更换目录");
        RouteChange.setFont(new Font("",Font.PLAIN,15));
        RouteChange.setBounds(425,23,100,40);
        RouteChange.setForeground(new Color(86,86,86));
        // Files and folders are accepted; a cancelled dialog or a missing path leaves text
        // unchanged. The Compress handler uses text, not what is typed into Route.
        RouteChange.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                JFileChooser select=new JFileChooser();
                select.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                select.showDialog(select,"选择文件");
                File chosen=select.getSelectedFile();
                if(chosen!=null&&chosen.exists())
                {
                    text=chosen;
                    Route.setText(text.getPath());
                }
            }
        });

        //压缩配置
        CompressSetting =new JLabel("压缩配置：");
        CompressSetting.setBounds(50,80,100,25);
        CompressSetting.setFont(new Font("",Font.PLAIN,13));
        CompressSetting.setForeground(new Color(86,86,86));

        //压缩方式
        for(int i=0;i<4;i++)
        {
            CompressKind[i]=new JCheckBox(name[i]);
            CompressKind[i].setFont(new Font("",Font.PLAIN,13));
            CompressKind[i].setForeground(new Color(86,86,86));
            CompressKind[i].setBounds(120+100*i,80,100,25);
        }

        //将压缩方式单选
        CompressKind[0].addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                for(int i=0;i<4;i++) CompressKind[i].setSelected(false);
                CompressKind[0].setSelected(true);
            }
        });

        CompressKind[1].addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                for(int i=0;i<4;i++) CompressKind[i].setSelected(false);
                CompressKind[1].setSelected(true);
            }
        });

        CompressKind[2].addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                for(int i=0;i<4;i++) CompressKind[i].setSelected(false);
                CompressKind[2].setSelected(true);
            }
        });

        CompressKind[3].addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                for(int i=0;i<4;i++) CompressKind[i].setSelected(false);
                CompressKind[3].setSelected(true);
            }
        });

        // LZARI is the default.
        CompressKind[0].setSelected(true);

        //点击执行
        Compress =new JButton("立即压缩");
        Compress.setBounds(200,130,150,45);
        Compress.setFont(new Font("",Font.PLAIN,23));
        Compress.setForeground(Color.WHITE);
        Compress.setBackground(new Color(45,130,228));
        Compress.setBorderPainted(false);
        Compress.setOpaque(true);
        Compress.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Reset first so the poller started below does not see 100 from a previous run and
                // quit at once.
                Main.process=0;
                Compressor compressor;
                // LZARI and LZSS use one class for both modes, whose constructor opens the file;
                // GZIP and LZW have a class per mode, and only the LZW ones get the file.
                if(CompressKind[0].isSelected()) compressor=new LZARI(text);
                else
                {
                    if(CompressKind[1].isSelected()) compressor=new LZSS(text);
                    else
                    {
                        if(CompressKind[3].isSelected())
                        {
                            if(mode==Mode.MCompress) compressor = new gzip_encode();
                            else compressor = new gzip_decode();
                        }
                        else
                        {
                            if (mode == Mode.MCompress) compressor = new LzwCompression(text);
                            else compressor = new LzwDecompression(text);
                        }
                    }
                }
                if(mode==Mode.MCompress)
                {
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            // The test comes before the sleep, so a 100 set during the sleep is
                            // still copied to the bar before the loop ends; LZSS sets 100 at the
                            // end of Encode and Decode.
                            while(Main.process<100)
                            {
                                try
                                {

                                    Thread.sleep(10);
                                    pro.setValue(Main.process);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // The second argument is the input path with the compressor's name
                                // appended.
                                compressor.Encode(text.getPath(),text.getPath()+compressor.name);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                else
                {
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            while (Main.process<100)
                            {
                                try
                                {
                                    Thread.sleep(10);
                                    pro.setValue(Main.process);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // g is the input path without its last extension.
                                String g=text.getPath().substring(0,Compressor.ExtensionIndex(text.getPath()));
                                // The output name drops the last extension and puts the compressor
                                // name before the one left, or at the end when the name has none.
                                compressor.Decode(text.getPath(),g.substring(0,Compressor.ExtensionIndex(g))+compressor.name+
                                        g.substring(Compressor.ExtensionIndex(g)));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });

        //修改模式
        ShiftMode=new JLabel("<html><u>切换至解压模式</u></html>");
        ShiftMode.setFont(new Font("",Font.PLAIN,13));
        ShiftMode.setForeground(Color.BLUE);
        ShiftMode.setBounds(480,185,100,25);
        ShiftMode.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseEntered(MouseEvent e)
            {
                // Hand cursor only while the pointer is over the label.
                ShiftMode.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
                ShiftMode.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Swaps every label and the button between compress and expand wording; the chosen
                // file and method are kept.
                if(mode==Mode.MCompress)
                {
                    CompressRoute.setText("解压到：");
                    CompressSetting.setText("解压配置：");
                    ShiftMode.setText("<html><u>切换至压缩模式</u></html>");
                    Compress.setText("立即解压");
                    mode=Mode.MDCompress;
                }
                else
                {
                    CompressRoute.setText("压缩到：");
                    CompressSetting.setText("压缩配置：");
                    ShiftMode.setText("<html><u>切换至解压模式</u></html>");
                    Compress.setText("立即压缩");
                    mode=Mode.MCompress;
                }
            }
        });

        //进度条
        pro=new JProgressBar();
        pro.setBackground(Color.white);
        pro.setBounds(50,215,500,20);
        pro.setStringPainted(true);
        pro.setOpaque(true);
        pro.setValue(0);
        Center.add(pro);

        //面板加载
        Center.add(ShiftMode);
        Center.add(Compress);
        for(int i=0;i<4;i++) Center.add(CompressKind[i]);
        Center.add(RouteChange);
        Center.add(Route);
        Center.add(CompressRoute);
        Center.add(CompressSetting);
        add(Top,BorderLayout.NORTH);
        add(Center, BorderLayout.CENTER);
        // Made visible after all children are added, so the first paint shows the full layout.
        setVisible(true);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }
}
