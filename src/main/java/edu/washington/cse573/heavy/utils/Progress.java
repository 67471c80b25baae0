/*
 * Shows a percentage progress bar in its own window. newInstance builds the panel on the calling
 * thread, queues window creation on the Swing event thread and returns at once, so the window may
 * appear only after the caller has begun calling setValue.
 */
package edu.washington.cse573.heavy.utils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class Progress extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private JProgressBar _progressBar;
    
    private Progress() {
        super(new BorderLayout());
        // The range 0 to 100 makes values percentages; the painted string shows the percent
        // complete, and the bar's model clamps values outside the range.
        _progressBar = new JProgressBar(0, 100);
        _progressBar.setValue(0);
        _progressBar.setStringPainted(true);
        JPanel panel = new JPanel();
        panel.add(_progressBar);
        add(panel, BorderLayout.PAGE_START);
        setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
    }
    
    public static Progress newInstance()
    {
    	final Progress progress = new Progress();
    	
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI(progress);
            }
        });
        
        return progress;
    }
    
    public void setValue(int value)
    {
    	_progressBar.setValue(value);
    }
    
    private static void createAndShowGUI(Progress progress) {
    	     
        //Make sure we have nice window decorations.
        JFrame.setDefaultLookAndFeelDecorated(true);

        //Create and set up the window.
        JFrame frame = new JFrame("Progress");
        // Closing this window ends the whole JVM, not only the display.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        //Create and set up the content pane.
        JComponent newContentPane = progress;
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);
        
        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }
}
