import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** ImagesInBlobs is an Applet that shows images. Image size can change.
*/
public class ImagesInBlobs extends JApplet implements KeyListener {
  public static final String Version = "ImagesInBlobs - " + "Mar 3, 2009";
  public static final String BlobFnExt = ".dat";
  static final String Default_fn = "ImagesInBlob.dat";
  JPanel imgPanel; // panel on which the image is drawn
  BufferedImage image; // the image
  JLabel[] labels; // the labels that show colors at given point

  boolean inApplet = false; //  mode of operation

  private int totalImages = 0;
  /**
   * Stays in 0..totalImages-1. nextImage and previousImage wrap around at either end.
   */
  int currentImage = 0; // position in totalImages, see above

  /**
   * Upper bound on how many images stay decoded at once. It is also how many are decoded while the
   * blob is read.
   */
  final int MaxPreLoad = 5; // load in front of this and destroy behind this
  /**
   * Holds at most MaxPreLoad entries, newest at index 0. The entry at the end is the one whose
   * image is dropped next.
   */
  Vector imageRegistry = new Vector(); // most recently shown is first

  /** All about images that have been created.
      They are all preloaded except for those that would exceed the MaxPreLoad
      count, in which case, the BlobImages are not nulled out, but merely
      the BufferedImage reference inside is nulled out.
  */
  class BlobImages
  {
      String fName;
      String comment;
      int fileLen;
      byte[] bytes;
      /**
       * Set by the reading thread once bytes holds the whole image, or holds none because the
       * reading failed. Threads needing the bytes wait on this object's monitor until it is true.
       */
      boolean haveBytes; // bytes read from blob are ready
      BufferedImage image; // null means not loaded

     /**
      * An empty comment, or the single-space placeholder written for a missing description, is
      * left off, giving the name alone.
      */
     public String getForStatus()
     {
        if (comment != null && comment.trim().length() >= 1){
          return getFName() + " - " + comment;}
        else {return getFName();}
     }

      BlobImages()
      {
        super();
        haveBytes = false;
      }

    /** Creates a name without the extension */
      public String getFName()
      {
        // Requires a '.' in fName, otherwise indexOf gives -1 and substring throws. Only the part
        // before the first dot is kept: "a.b.jpg" gives "a".
        int ix = fName.indexOf(".");
        return fName.substring(0,ix);
      }

  } // class BlobImages

  BlobImages[] blobImages; // all the images



  final String Next     = "Next";
  final String Previous = "Previous";
  final String Start    = "Start";
  final String Stop     = "Stop";
  final int LinksRow = 10;
  final int LinksCol = 5;
  final int LinksHt = 10;
  /**
   * Link hot spots, left to right: Next at x=5 (width 25), Previous at 5+25+8 = 38 (width 48),
   * Start at 38+48+14 = 100. Text is drawn with its baseline at the box bottom, y = 10+10 = 20.
   */
  final Rectangle nextBox     = new Rectangle(LinksCol, LinksRow, 25, LinksHt);
  final Rectangle previousBox = new Rectangle(nextBox.x    + nextBox.width + 8,
                                              LinksRow, 48, LinksHt);
  final Rectangle startBox    = new Rectangle(previousBox.x + previousBox.width + 14,
                                              LinksRow, 25, LinksHt);
  /**
   * Stop shares Next's spot. Only one set is drawn and clickable at a time, chosen by advEnabled.
   */
  final Rectangle stopBox     = new Rectangle(LinksCol, LinksRow, 25, LinksHt);
  Color linksColor = Color.blue;
  Font linksFont = new Font("Courier", Font.BOLD, 12);
  int delay = 5; // how many seconds to wait between image changes
  boolean advEnabled = true; // advance of images is enabled?
  Thread showThread; // the slide show running now
  boolean stopped = false; // applet stopped?
  boolean destroyed = false;
  boolean debug = false;

  static final String NBRIMAGES = "nbrimages=";
  static final String NO_COMMENT = " ";
  static final String fldSep = "$";

/** on applet stop */
public void stop()
{
   System.out.println("stop");
   stopped = true;
}



/** Called at init() time in order to get the name table in memory
      @param blobFn - file name to process
*/
private BufferedImage getFirstImage(String blobFn)
    throws IOException
{
   // The blob layout is an int count, then count records of (UTF name, int byte length, UTF
   // comment), then the image bytes back to back in record order. Everything is read in that order
   // from one stream, so the whole header is read before any image bytes.
   DataInputStream dis = null;

/* jdk convention is to read such resources in as streams that have a 'best guess'
   relative name of the applet with a context relative to the codebase definition.
   codebase is relative to the document base. */
   if (inApplet)
   {
     if (debug)
     {
       System.out.println("codeBase=" + getCodeBase());
     }

     URL u = new URL(getCodeBase(), blobFn );
     InputStream is = u.openStream();
     dis = new DataInputStream(is);
   }
   else
   {
      File file = new File(blobFn);
      dis = new DataInputStream( new FileInputStream(file));
   }

   // A zero or negative count is rejected here, since later code indexes blobImages[0]
   // unconditionally.
   int cnt = dis.readInt();
   if (cnt <= 0)
   {
     dis.close();
     throw new IOException("Invalid image count in " + blobFn + ": " + cnt);
   }
   if (debug)
   {
     System.out.println(cnt + " images");
   }

   Vector entries = new Vector();
   for (int i = 0; i < cnt; i++)
   {
      BlobImages bi = new BlobImages();
      bi.fName = dis.readUTF();
      bi.fileLen = dis.readInt();
      if (bi.fileLen < 0)
      {
        dis.close();
        throw new IOException("Invalid image length in " + blobFn + ": " + bi.fileLen);
      }
      bi.comment = dis.readUTF();
      entries.add(bi);
      if (debug) {System.out.println(bi.fName + ", cmt=" + bi.comment);}
   }
   blobImages = (BlobImages[]) entries.toArray(new BlobImages[entries.size()]);
   totalImages = cnt;

   // Image 0 is read and decoded on this thread so there is something to show at once. The stream
   // then passes to one background thread that reads images 1..cnt-1 in order and closes it.
   getAnImage(dis, 0); // first one we'll show in a moment
            // put the rest in another thread so we can start up sooner
   new GetRestOfImages(this, dis, cnt).start();

   return blobImages[0].image; //start out with the first one
}

  /** Pop up an information window, and continue
        @param message text for the window
        @param center pop at center of GUI?
      */
  JDialog showNonModal(String title, String message, boolean center)
  {
    // The hidden frame only owns the dialog. Non-modal, so setVisible returns and the caller can
    // keep waiting.
    JFrame jf = new JFrame();
    final JDialog dialog = new JDialog(jf, title, false);
    dialog.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent we)
        {
           System.out.println("dialog closing");
           dialog.setVisible(false);
        }
      }
    );
    JLabel label = new JLabel("<html>" + message);
    label.setHorizontalAlignment(JLabel.CENTER);
    Container contentPane = dialog.getContentPane();
    contentPane.add(label);
    dialog.setSize(new Dimension(300,100));
    if (center)
    {
     dialog.setLocationRelativeTo(jf);
    }
    return dialog;
  } // showNonModal

  private MouseMotionListener mml = new MouseMotionAdapter()
  {
     public void mouseMoved(MouseEvent e)
     {
        Point p = e.getPoint();
        showPixel(p);
     }
  };


 private MouseListener myML = new MouseAdapter()
  {
  public void mousePressed(final MouseEvent me)
   {
     Point p = me.getPoint(); // where did we click?
     // Navigation runs on a new thread, not the event thread, because goToImage may block in
     // createAndRegister waiting for bytes. The waiting dialog is shown through invokeLater on the
     // event thread.
     if (advEnabled && nextBox.contains(p))
      {
        new Thread()
        {public void run(){nextImage();}}.start();
      }
      else if (advEnabled && previousBox.contains(p))
      {
        new Thread()
        {public void run(){previousImage();}}.start();
      }
      else if (advEnabled && startBox.contains(p))
      {
               if (debug) {System.out.println("Starting automatic show at " +
                          blobImages[currentImage].fName);}
             // false means a slide show is running. Stop sets it back to true, which ends the loop
             // below.
             advEnabled = false;
             Thread t = new Thread()
             {
               public void run()
               {
                 while(!advEnabled)
                 {
                    // delay is in seconds; the default 5 gives 5000 ms.
                    try{Thread.sleep(delay * 1000);}
                    catch (Exception x){/*swallow*/}

                    // Checked again after the sleep, so a Stop during the wait does not advance
                    // one more image, and a show replaced by a Stop and a new Start ends.
                    if (advEnabled || showThread != this) {break;}
                    // While the applet is stopped the loop keeps running but does not advance, so
                    // the show resumes after start().
                    if (!stopped)
                    {
                       nextImage();
                    }
                 } // until stopped by the user

              System.out.println("automatic show stopping");

               } // run
             };  // thread anon instance

             showThread = t;
             t.start();
            imgPanel.repaint();
      }
      else if (!advEnabled && stopBox.contains(p))
      {
            advEnabled = true;
            imgPanel.repaint();
      }
   } // mousePressed
  };

/* no-param constructor, used when running as an applet */
  public ImagesInBlobs()
  {
     // The blob is not read here; init() loads it once applet parameters are available.
     inApplet = true;
     finishInit();
  }


  /** Used by KeyEvent handlers only */
public void keyTyped(KeyEvent e)
{
   /* the correct sequence is:
         type = keyPressed, keyTyped, keyReleased
        keyCode is the integer representation of the key.
        case KeyEvent.VK_A: will work
        finished event processing with
        e.consume to prevent further propagation
   */
   }

     /** intercept some keys so a traversal is still possible */
public void keyPressed(KeyEvent ke)
{
 switch (ke.getKeyCode())
 {
  case KeyEvent.VK_UP:
  case KeyEvent.VK_RIGHT:
  case KeyEvent.VK_PAGE_UP:
               // Keys do not navigate during a slide show. consume keeps other components from
               // also acting on the key.
               if (!advEnabled) return;
               new Thread()
               {
                  public void run()
                  {
                   nextImage();
                  }
               }.start();
               ke.consume();
               break;

  case KeyEvent.VK_LEFT:
  case KeyEvent.VK_PAGE_DOWN:
  case KeyEvent.VK_DOWN:
               if (!advEnabled) return;
               new Thread()
               {
                  public void run()
                  {
                   previousImage();
                  }
               }.start();
               ke.consume();
               break;

  case KeyEvent.VK_D: // toggle for debugging messages
              debug = !debug;
              System.out.println("debug changed to " + debug);
              break;

  case KeyEvent.VK_S: // special to put a pause in program for test purposes
              if (debug)
              {
              // This sleeps on the event thread, so the whole window freezes for the 10 s.
              System.out.println(">>>Sleeping for 10 seconds");
              try
              {Thread.sleep(10000);
               }
               catch(java.lang.InterruptedException ie)
               {/*swallow*/}

                System.out.println(">>>Came back from sleeping");
              }
              break;

  default:    System.out.println("KeyEventHandler: unsupported key press: " +
                                  ke.getKeyCode());
 }
} // keyPressed

 public ImagesInBlobs(String fn, boolean d)
 {
     try{
        // Must run before finishInit, whose panel sizes itself from image.
        image = getFirstImage(fn);
     }
     catch(IOException x){x.printStackTrace();}

     // Set after the first load, so reading image 0 uses the default debug setting.
     debug = d;
     delay = 5;
     finishInit();
 } // ctor


public void destroy()
{
  System.out.println("destroy");
  destroyed = true;
}

private void createAndRegister(final int idx)
{
   if (!blobImages[idx].haveBytes) // byte read still in progress?
   {
     synchronized (blobImages[idx])
     {
     final JDialog dialog = showNonModal("Waiting on load of image bytes",
         "Waiting for " + blobImages[idx].fName + " to load", false);
     SwingUtilities.invokeLater(
         new Runnable(){public void run(){dialog.setVisible(true);}});

     // haveBytes is tested again in a loop under the lock, so a wakeup without the flag set just
     // waits again.
     while (!blobImages[idx].haveBytes)
     {
        System.out.println("waiting for bytes on " + idx);
        try{blobImages[idx].wait();}
        catch(InterruptedException ie){System.err.println("IE in wait");}
        System.out.println("Wait exited");
     }
     // Queued after the show, so a wait that ends at once can't leave the dialog up. Disposing
     // its hidden owner frame releases both windows.
     SwingUtilities.invokeLater(
         new Runnable(){public void run(){dialog.getOwner().dispose();}});
     } // synch
   }

   // Each call decodes from the stored bytes again, so an image dropped from the registry can be
   // rebuilt any number of times.
   ByteArrayInputStream bais = new ByteArrayInputStream(blobImages[idx].bytes);
   try
   {
      blobImages[idx].image = ImageIO.read(bais);
   }
   catch(IOException x){x.printStackTrace();}

   if (blobImages[idx].image == null)
                 System.err.println(">>>>>>>>>>> null image for " + idx);
   // drop the image of the least recently registered entry
   if (imageRegistry.size() == MaxPreLoad)
   {
       // Registry full: with MaxPreLoad 5 and images 0..4 registered as [4,3,2,1,0], registering 5
       // removes 0 and nulls its image but keeps its bytes.
       BlobImages bi = (BlobImages)imageRegistry.remove(MaxPreLoad - 1);
       if (debug) {System.out.println(" nulling image for " + bi.fName);}
       bi.image = null;
   }

   imageRegistry.add(0, blobImages[idx]); // add new at front
}


private void addComponents(String s, JComponent jc,
         Container c, GridBagConstraints gbc, Dimension d,
         double weightx1, double weightx2)
{
   // The same gbc is reused across calls, so each call overwrites weightx and anchor. The label
   // goes right-aligned, the component left-aligned in the next cell.
   gbc.weightx = weightx1;
   gbc.anchor = GridBagConstraints.EAST;
   c.add(new JLabel(s), gbc);
   jc.setPreferredSize(d);
   gbc.weightx = weightx2;
   gbc.anchor = GridBagConstraints.WEST;
   c.add(jc, gbc);
}

/** Read one image's bytes from the blob file, now that we know its expected
    length, and decode it if it is among the first MaxPreLoad images.
*/
void getAnImage(DataInputStream dis, int idx)
   throws IOException
{
       ByteArrayOutputStream bos = new ByteArrayOutputStream();
       byte[] buf = new byte[8192];
       int len   = blobImages[idx].fileLen;
       int     nbrRead = 0;
       int totalRd = 0;
       int lpCnt= 0;
       // read may return fewer bytes than asked, so loop until exactly fileLen bytes are taken.
       // Reading past fileLen would consume the next image's bytes. A length of 0 gives an empty
       // array.
       while (len > 0)
       {
          // Example with fileLen 20000: reads of up to 8192, 8192, then 3616.
          nbrRead = dis.read(buf, 0, Math.min(len, buf.length));
          if (nbrRead < 0)
          {
             throw new EOFException("Unexpected end of data for " +
                                    blobImages[idx].fName);
          }
          bos.write(buf, 0, nbrRead);
          len   -= nbrRead;
          lpCnt++;
          totalRd += nbrRead;
       }
       blobImages[idx].bytes = bos.toByteArray();

       // Set before the notify, so a waiter woken by notifyAll finds the flag true.
       blobImages[idx].haveBytes = true;
       synchronized(blobImages[idx])
        {
          blobImages[idx].notifyAll();
        }
       if (debug)
       {
       System.out.println(idx + " " + blobImages[idx].fName + ", len=" +
                 blobImages[idx].fileLen + ", lastread=" + nbrRead +
                 ", lpCnt=" + lpCnt + ", totalRd=" + totalRd);
       }

       // only the first MaxPreLoad images are decoded up front
       if (idx < MaxPreLoad) { createAndRegister(idx);}
} // getAnImage

/** Helper method for nextImage() and previousImage(). Reached via background
  Thread.
 */
 private void goToImage(int nxtImg)
 {
     // A null image means the image was never decoded or was dropped from the registry.
     if (blobImages[nxtImg].image == null)
     {
        if (debug) {System.out.println("Creating new image for " + nxtImg);}
         createAndRegister(nxtImg); // new image
     }
     else
     {
        if (debug) {System.out.println("Using existing image for " + nxtImg);}
     }
     // Bytes that don't decode, or that a cut-short blob never gave, keep the image shown.
     if (blobImages[nxtImg].image == null) {return;}

     // Compared against the old image before the reference is replaced below.
     boolean needsResizing = (image.getHeight() != blobImages[nxtImg].image.getHeight()) ||
                            (image.getWidth() != blobImages[nxtImg].image.getWidth());

     image = blobImages[nxtImg].image; // set ref
     currentImage = nxtImg;

     imgPanel.repaint();

     if (needsResizing)
     {
       // The preferred size comes from image, so the panel is invalidated and the parent
       // revalidated to lay out the scroll pane for the new size.
       imgPanel.invalidate(); // make sure new (preferred) size is picked up
       imgPanel.getParent().validate();
       if (debug) {System.out.println("Trying to resize window for " +
                   blobImages[nxtImg].fName);}
     }

     if (inApplet){showStatus(blobImages[nxtImg].getForStatus());}

 } // goToImage

/** A common method for program and applet constructors.
      UI specifics, event listeners, etc. */
private void finishInit()
{
System.out.println(Version);

imgPanel = new JPanel()
{
 public Dimension getPreferredSize()
 {
  if (debug)
  {
   System.out.println("getPS: w=" + image.getWidth() +
                                 ", h=" + image.getHeight());
  }
  return new Dimension(image.getWidth(), image.getHeight());
 }

 protected void paintComponent(Graphics g)
 {
  super.paintComponent(g);
  // showPixel uses the same centering, so change both together.
  int x = (getWidth()  - image.getWidth())  / 2;
  int y = (getHeight() - image.getHeight()) / 2;
  g.drawImage(image, x, y, this);
    g.setFont(linksFont);
     g.setColor(linksColor);
    if (advEnabled)
    {
      g.drawString(Next, nextBox.x, nextBox.y + nextBox.height);
      g.drawString(Previous, previousBox.x, previousBox.y + previousBox.height);
      g.drawString(Start, startBox.x, startBox.y + startBox.height);
    }
    else
    { g.drawString(Stop, stopBox.x, stopBox.y + stopBox.height);}


 }

};

 imgPanel.addMouseListener(myML);

  // The pixel readout is wired only when run as a program, because labels are created only then in
  // makeContentPane. showPixel needs them.
  if (!inApplet)
  {
    imgPanel.addMouseMotionListener(mml);
     imgPanel.setFocusable(true);
     imgPanel.requestFocusInWindow();
  }

 setFocusable(true);
 addKeyListener(this);
 imgPanel.addKeyListener(this);
} // finishInit

public void keyReleased(KeyEvent e){}

/** Construct the panel that shows the image */
Container makeContentPane()  // package scope
{
    JPanel pane = new JPanel(new BorderLayout());
    pane.add(new JScrollPane(imgPanel));
    if (!inApplet)
      pane.add(getLabels(), BorderLayout.SOUTH);

    return pane;
}

private void setLabels(int x, int y, int a, int r, int g, int b)
{
  labels[0].setText(String.valueOf(x));
  labels[1].setText(String.valueOf(y));
  labels[2].setText(String.valueOf(a));
  labels[3].setText(String.valueOf(r));
  labels[4].setText(String.valueOf(g));
  labels[5].setText(String.valueOf(b));
}



private JPanel getLabels()
{
    labels = new JLabel[6];
    for(int i = 0; i < labels.length; i++)
          labels[i] = new JLabel();

    Dimension d = new Dimension(35, 25);
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(2, 2, 2, 2);
    addComponents("x =", labels[0], panel, gbc, d, 1.0, 0.0);
    addComponents("y =", labels[1], panel, gbc, d, 0.0, 1.0);
    addComponents("a =", labels[2], panel, gbc, d, 1.0, 0.0);
    addComponents("r =", labels[3], panel, gbc, d, 0.0, 0.0);
    addComponents("g =", labels[4], panel, gbc, d, 0.0, 0.0);
    addComponents("b =", labels[5], panel, gbc, d, 0.0, 1.0);

    return panel;
} // getLabels

public static void main(String [] args) throws IOException
{
  String fn = Default_fn;
  if (args.length > 0)
  {
    if (args[0].equalsIgnoreCase("-write") )  // write rss image files as blob (-write arg0 rss fn)
    {
      if (args.length > 1)
      {
        String rssFn = args[1];
        String blobFn; // see indexOf() below
        int ix, iy; // see uses below
        int nbrImgs = 0;
        String rec;
        String[] imgFn;
        String[] imgPath;
        String[] imgCmt;
        int[] fileLens;

       // The blob is named after the list file up to its first dot: "show.rss" gives "show.dat".
       ix = rssFn.indexOf(".");
       blobFn = rssFn.substring(0, ix) + BlobFnExt;

       BufferedReader br = new BufferedReader(
                new InputStreamReader(
                     new FileInputStream(rssFn)));
       // The first line must start with "nbrimages=" followed by the count, optionally ended by a
       // space: "nbrimages=12 x" gives 12.
       rec = br.readLine(); // first record holds the image count
       if (rec.startsWith(NBRIMAGES))
       {
        ix = NBRIMAGES.length();
        iy = rec.indexOf(" ", ix);
        if (iy < 0){iy = rec.length();}
        nbrImgs = Integer.parseInt(rec.substring(ix,iy));
       }
       else
       {
        System.err.println("Invalid RSS file. Missing: " + NBRIMAGES);
        System.exit(99);
       }

        imgFn = new String[nbrImgs];
        imgPath = new String[nbrImgs];
        imgCmt = new String[nbrImgs];
        fileLens = new int[nbrImgs];

        String directory = null;
        String fileName = null; // for images in rss source
        String desc = null;
        int idx = 0;

        while((rec = br.readLine()) != null)
        {
           System.out.println(idx + "rec=" + rec);
           // Lines shorter than 20 characters are skipped. Each other line is
           // directory$fileName$description.
           if (rec.length() < 20) continue;

           StringTokenizer st = new StringTokenizer(rec, fldSep);
           // A missing directory or file name keeps the value from the previous line, since
           // those variables are not reset. A missing description does not carry over.
           if (st.hasMoreTokens()){ directory = st.nextToken();}
           if (st.hasMoreTokens()){ fileName  = st.nextToken();}
           desc = st.hasMoreTokens() ? st.nextToken() : null;

           // writeUTF below needs a non-null string, so a missing description becomes a single
           // space.
           if ((desc == null) || (desc.length() == 0)){ desc = NO_COMMENT;}

           imgFn[idx] = fileName;
           imgPath[idx] = directory;
           imgCmt[idx] = desc;
           idx++;
        } // while

        br.close();

        File blobFile = new File(blobFn);
        if (blobFile.exists())
        {
          int response = JOptionPane.showConfirmDialog(null, blobFn + " exists. Ok to overwrite?", "Ok to overwrite existing file?",
             JOptionPane.YES_NO_OPTION);

          if (response != JOptionPane.YES_OPTION)
          {
            System.out.println("User cancelled job to overwrite: " + blobFn);
            System.exit(0);
          }

        }
        FileOutputStream imgOut = new FileOutputStream(blobFn);
        DataOutputStream dos = new DataOutputStream(imgOut);

        // The header with every length comes first, then all image data in the same order,
        // matching what getFirstImage and getAnImage read.
        dos.writeInt(nbrImgs); // header: 1) number of records following:
        for (int i = 0; i < nbrImgs; i++) // header: 2) record descriptors
        {
          // Directory and file name are joined with no separator, so the directory field must end
          // with one.
          File imgIn = new File(imgPath[i] + imgFn[i]);
          int len = (int)imgIn.length();
          fileLens[i] = len;

              System.out.println(imgFn[i] + ", len= " + len + ", cmt=" +
                                   imgCmt[i]);
          dos.writeUTF(imgFn[i]);
          dos.writeInt(len);
          dos.writeUTF(imgCmt[i]);
        } // for

        for (int i = 0; i < nbrImgs; i++) // image data
        {
          int len = fileLens[i];
          byte[] buf = new byte[len];

          File imgIn = new File(imgPath[i] + imgFn[i]);
          FileInputStream fis = new FileInputStream(imgIn);
          fis.read(buf);
          fis.close();

          dos.write(buf, 0, len);  // image data
        } // for

        dos.close();
        System.out.println("Write created: " + blobFn);
        JOptionPane.showMessageDialog(new JFrame(),
          "Created blob file with " + nbrImgs + " images",
           "Created blob file: " + blobFn,
            JOptionPane.INFORMATION_MESSAGE);

        System.exit(0);
      } // if args > 1
    } // if    -write
    else
    {
      fn = args[0]; /* (no option present) read file name as only positional argument
                       and show the images */
    }
} // if args.length > 0

  ImagesInBlobs imgInBlob = new ImagesInBlobs(fn, true);
  // The panel sizes and paints from image, so there is no window without a first image.
  if (imgInBlob.image == null)
  {
    System.err.println("No image to show from " + fn);
    System.exit(99);
  }
  JFrame f = new JFrame("Images from blobs");
  f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  f.getContentPane().add(imgInBlob.makeContentPane());
  f.setSize(900, 700);
  f.setLocationRelativeTo(null); //center it on any monitor
  f.setVisible(true);
}
/** the applet started - use issues similar to java.lang.Thread start().
*/
public void start()
{
  System.out.println("start");
  stopped = false;
  destroyed = false;
  if (image == null) {return;} // init could not load the blob
  showStatus(blobImages[currentImage].getForStatus());
  imgPanel.setFocusable(true);
  imgPanel.requestFocus();
}

 synchronized void nextImage()
 {
   // Synchronized with previousImage, so clicks, keys and the slide show thread change
   // currentImage one at a time.
   int nxtImg = currentImage + 1;
         if (nxtImg >= totalImages){ nxtImg = 0; }
         goToImage(nxtImg);
 }

synchronized void previousImage()
{
   int nxtImg = currentImage - 1;
   if (nxtImg < 0)
   {
      nxtImg = totalImages - 1;
      // Going back from image 0 jumps to the last image, which the background reader reaches last.
      // Going there before its bytes arrive blocks until they do, so the user is asked first.
      if (!blobImages[nxtImg].haveBytes)
      {
      int response = JOptionPane.showConfirmDialog(null,
         "The last image has not been loaded yet.\nDo you want to wait?",
         "Really go to last image?", JOptionPane.YES_NO_OPTION);

       if (response != JOptionPane.YES_OPTION) { return; }
      }
   }

   goToImage(nxtImg);
}

 /* called once at initialization time. Applet life cycle description */
public void init()
{
   // Applet parameters: Debug (true/false), Delay (seconds, must parse as int), Filename (blob
   // name relative to the code base).
   String dbg = getParameter("Debug");
   if (dbg != null) { debug = dbg.equalsIgnoreCase("true");}

   String delayP = getParameter("Delay");
   if (delayP != null) { delay = Integer.parseInt(delayP);}

   String fn = getParameter("Filename"); // html param name
   System.out.println("init() with file: " + fn);

   try{
       image = getFirstImage(fn);
   }
   catch(Exception x){x.printStackTrace();}

   // The panel sizes and paints from image, so without a first image it is not shown.
   if (image == null) {showStatus("Unable to load " + fn); return;}
   setContentPane(makeContentPane()); // cohesive location for cpane
}

  /** Knows where the mouse is pointed and shows the listed color */
void showPixel(Point p)
{
 int w = imgPanel.getWidth();
 int h = imgPanel.getHeight();

 int iw = image.getWidth();
 int ih = image.getHeight();

  // Same centering as paintComponent. For example, a panel 900 wide and an image 600 wide give
  // rect.x 150, so mouse x 160 is pixel x 10.
  Rectangle rect = new Rectangle(iw, ih);
  rect.x = (w - iw) / 2;
  rect.y = (h - ih) / 2;

  int x = 0;
  int y = 0;
  int a = 0;
  int r = 0;
  int g = 0;
  int b = 0;
  int pixel;

 if (rect.contains(p))
 {
    x =  p.x - rect.x;
    y =  p.y - rect.y;
    // getRGB returns the pixel as ARGB packed in one int.
    pixel = image.getRGB(x,y);
    // AARRGGBB
    a = (pixel >> 24) & 0xff;
    r = (pixel >> 16) & 0xff;
    g = (pixel >> 8)  & 0xff;
    b =  pixel        & 0xff;
 }

 // Outside the image all six labels show 0.
 setLabels(x,y,a,r,g,b);
} // showPixel()

   /** gets the remaining images, starting with pos 1. */
  static class GetRestOfImages extends Thread
  {
     DataInputStream dis;
     int cnt;
     final ImagesInBlobs owner;

     public GetRestOfImages(ImagesInBlobs owner, DataInputStream dis, int cnt)
     {
       super();
       this.owner = owner;
       this.dis = dis;
       this.cnt = cnt; // total image count
     }

     public void run()
     {
      try
      {
         // Stops early once the applet is destroyed. Images are read strictly in order, since each
         // starts where the previous one's bytes end.
         for (int i = 1; (i < cnt) && !owner.destroyed; i++)
         {
             owner.getAnImage(dis, i);
         }
      }catch(IOException x)
      {
         x.printStackTrace();
         // The images not read yet never will be. They get no bytes, so a thread waiting for
         // them in createAndRegister goes on, and goToImage keeps the image shown.
         for (int i = 0; i < cnt; i++)
         {
           synchronized (owner.blobImages[i])
           {
             if (!owner.blobImages[i].haveBytes)
             {
               owner.blobImages[i].bytes = new byte[0];
               owner.blobImages[i].haveBytes = true;
               owner.blobImages[i].notifyAll();
             }
           }
         }
      }
      // Closed on both paths, so a failed read doesn't leave the blob file or URL open.
      try{dis.close();}catch(IOException x){x.printStackTrace();}
     if (owner.debug) {System.out.println("run-Finished getting images");}
     }
  }




}  // class
