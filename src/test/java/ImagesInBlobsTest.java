/*
 * Checks the ImagesInBlobs program end to end inside a temporary folder. The -write job runs in a
 * child JVM and turns an image list into a blob; the viewer and applet forms then open that blob
 * in this JVM and are driven by synthetic key and mouse events. Helpers build the pictures, the
 * blob, a throttled named pipe, and the two hosts. await, dialog and answer poll for state that
 * other threads change. The status field is shared between the applet's proxy context and the
 * assertions.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test a job of the program, then the error paths they rest on.
    Needs a display (JApplet refuses a headless one): run under xvfb-run. */
public class ImagesInBlobsTest {
  /**
   * Each test gets a fresh root folder; all files, and the child JVM's working directory, live in
   * it.
   */
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  // The 19-character line is skipped; the 20-character one is kept.
  static final String LIST = "nbrimages=3 my pictures\n"
      + "pictures/$red.png$A red rectangle\n"
      + "# under 20, skipped\n"
      + "pictures/$grad.jpg$B\n"
      + "pictures/$green_square.gif$\n";

  /**
   * Written by the context proxy built in applet() whenever showStatus is called, possibly off the
   * test thread; volatile makes each write visible to the assertions.
   */
  volatile String status;

  @After public void closeWindows()
  {
    // Disposing every window keeps later lookups by title, in Frame.getFrames and dialog(), from
    // matching a window left over from an earlier test.
    for (Window w : Window.getWindows()) {w.dispose();}
  }

  /**
   * The blob is expected to be an int count, then one record per kept image (UTF name, int length,
   * UTF comment), then all image bytes in list order, and nothing after. For example,
   * "pictures/$red.png$A red rectangle" yields name red.png and comment "A red rectangle", while
   * an empty comment comes back as a single space.
   */
  @Test public void writeMakesBlobOfHeaderThenImageBytes() throws Exception
  {
    byte[][] imgs = pictures();
    String out = write(LIST);
    assertTrue(out, out.contains("Write created: show.dat"));

    DataInputStream in = new DataInputStream(new FileInputStream(new File(dir.getRoot(), "show.dat")));
    assertEquals(3, in.readInt());
    String[] names = {"red.png", "grad.jpg", "green_square.gif"};
    String[] comments = {"A red rectangle", "B", " "};
    for (int i = 0; i < 3; i++)
    {
      assertEquals(names[i], in.readUTF());
      assertEquals(imgs[i].length, in.readInt());
      assertEquals(names[i], comments[i], in.readUTF());
    }
    for (int i = 0; i < 3; i++)
    {
      byte[] b = new byte[imgs[i].length];
      in.readFully(b);
      assertArrayEquals(imgs[i], b);
    }
    // read() gives -1 only if no byte follows the last image.
    assertEquals(-1, in.read());
    in.close();
  }

  @Test public void writeRefusesListWithoutCountAndAsksBeforeOverwriting() throws Exception
  {
    // "images=1" does not contain "nbrimages=", so the list is refused and the child exits with
    // 99.
    String out = write("images=1\npictures/$red.png$A red rectangle\n");
    assertTrue(out, out.contains("Invalid RSS file. Missing: nbrimages=") && out.endsWith("exit 99"));

    pictures();
    File blob = new File(dir.getRoot(), "show.dat");
    Files.write(blob.toPath(), "old".getBytes());
    out = write(LIST); // headless: the question cannot be asked, so nothing is written
    assertTrue(out, out.contains("showConfirmDialog"));
    assertEquals("old", new String(Files.readAllBytes(blob.toPath())));
  }

  @Test public void viewerWindowShowsFirstImageCentredWithLinksAndLabels() throws Exception
  {
    // main is expected to open a frame titled "Images from blobs"; it is picked out among the
    // showing frames.
    ImagesInBlobs.main(new String[] {standardBlob().getPath()});
    JFrame f = null;
    for (Frame w : Frame.getFrames())
    {
      if (w.isShowing() && w.getTitle().equals("Images from blobs")) {f = (JFrame) w;}
    }
    Container pane = (Container) f.getContentPane().getComponent(0);
    JScrollPane scroll = (JScrollPane) pane.getComponent(0);
    JComponent view = (JComponent) scroll.getViewport().getView();
    // The view's preferred size matches red.png, 12 by 8, so the first image is the one shown.
    assertEquals(new Dimension(12, 8), view.getPreferredSize());
    BufferedImage shot = paint(view);
    // The centre pixel of the view being red shows that the image is drawn centred even when the
    // view is larger than the image.
    assertEquals(Color.red.getRGB(), shot.getRGB(view.getWidth() / 2, view.getHeight() / 2));
    assertTrue(blueIn(view, new Rectangle(5, 10, 120, 10)));

    Container labels = (Container) ((BorderLayout) pane.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
    for (int i = 0; i < 6; i++)
    {
      // Even-indexed components carry the captions; for i = 2 the expected text is "a =".
      assertEquals("xyargb".charAt(i) + " =", ((JLabel) labels.getComponent(2 * i)).getText());
    }
  }

  @Test public void viewerRefusesBadBlobs() throws Exception
  {
    // Each row builds a bad blob: count 0; length -5; or length 100 with only 10 data bytes, where
    // the EOFException must name the image.
    assertRefused(0, 0, 0, "java.io.IOException: Invalid image count");
    assertRefused(1, -5, 0, "java.io.IOException: Invalid image length");
    assertRefused(1, 100, 10, "java.io.EOFException: Unexpected end of data for a.png");
    // With headless off, a file that does not exist must produce the message and exit 99.
    String out = run(false, "missing.dat");
    assertTrue(out, out.contains("No image to show from missing.dat") && out.endsWith("exit 99"));
  }

  @Test public void stepsThroughImagesWrappingAndKeepsAtMostFiveDecoded() throws Exception
  {
    String list = "nbrimages=7\n";
    for (int i = 0; i < 7; i++)
    {
      // Widths 10 to 16 let expect() tell which image is shown: image i is 10 + i pixels wide.
      image("p" + i + ".png", 10 + i, 5, Color.blue);
      list += "pictures/$p" + i + ".png$picture " + i + "\n";
    }
    write(list);
    final ImagesInBlobs v = open(new File(dir.getRoot(), "show.dat"));
    // Waits until the last image's bytes have been read, so no step below has to wait for loading.
    await(() -> v.blobImages[6].haveBytes);

    click(v, v.nextBox);
    expect(v, 1);
    int[] forward = {KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_PAGE_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT};
    // Each of these keys moves forward: the five presses take the view from image 1 to images 2,
    // 3, 4, 5, 6.
    for (int i = 0; i < forward.length; i++)
    {
      key(v, forward[i]);
      expect(v, i + 2);
    }
    assertNull("decoding 5 and 6 drops 0", v.blobImages[0].image);
    // Next from the last image wraps round to image 0.
    click(v, v.nextBox);
    expect(v, 0);
    int[] back = {KeyEvent.VK_LEFT, KeyEvent.VK_DOWN, KeyEvent.VK_PAGE_DOWN};
    // Each backward key steps down from 0, wrapping first: 6, then 5, then 4.
    for (int i = 0; i < back.length; i++)
    {
      key(v, back[i]);
      expect(v, 6 - i);
    }
    click(v, v.previousBox);
    expect(v, 3);

    int decoded = 0;
    for (int i = 0; i < 7; i++) {if (v.blobImages[i].image != null) {decoded++;}}
    // At most five images stay decoded, and the registry holds exactly those five.
    assertEquals(5, decoded);
    assertEquals(5, v.imageRegistry.size());
  }

  @Test public void goingBackToUnreadLastImageAsksThenWaitsUntilItsBytesComeOrTheBlobEnds() throws Exception
  {
    File blob = standardBlob();
    CountDownLatch gate = new CountDownLatch(1);
    // The cut leaves out only green_square.gif's bytes, so images 0 and 1 arrive at once and image
    // 2 waits for the gate.
    final ImagesInBlobs v = open(slowBlob(blob, blob.length() - size("green_square.gif"), gate));
    await(() -> v.blobImages[1].haveBytes);

    // previousImage from image 0 targets the unread last image and blocks on a question, so it
    // runs on its own thread while answer() replies.
    Thread back = new Thread(v::previousImage);
    back.start();
    answer("Really go to last image?", JOptionPane.NO_OPTION);
    back.join(5000);
    assertEquals(0, v.currentImage);

    back = new Thread(v::previousImage);
    back.start();
    answer("Really go to last image?", JOptionPane.YES_OPTION);
    JDialog waiting = dialog("Waiting on load of image bytes");
    assertEquals("<html>Waiting for green_square.gif to load",
                 ((JLabel) waiting.getContentPane().getComponent(0)).getText());
    // The thread is still blocked on the missing bytes while the waiting dialog shows.
    assertTrue(back.isAlive());
    gate.countDown();
    back.join(5000);
    assertEquals(2, v.currentImage);
    // green_square.gif is 5 pixels wide, so its image was decoded after the gate opened.
    assertEquals(5, v.image.getWidth());
    await(() -> !waiting.isShowing());

    byte[] all = Files.readAllBytes(blob.toPath());
    File cut = new File(dir.getRoot(), "cut.dat");
    // Dropping the last 10 bytes means image 2 can never be complete.
    Files.write(cut.toPath(), Arrays.copyOf(all, all.length - 10));
    ImagesInBlobs c = open(cut);
    c.nextImage();
    // Run as a FutureTask so that get() throws after 5 seconds if the wait never ends.
    FutureTask<Void> next = new FutureTask<>(c::nextImage, null);
    new Thread(next).start();
    next.get(5, TimeUnit.SECONDS); // the wait ends when the cut-short blob does
    // The view stays on image 1 because image 2 never loads.
    assertEquals(1, c.currentImage);
  }

  // The applet's stop() pauses the slide show and start() resumes it.
  @Test public void slideShowAdvancesEveryDelayUntilStoppedAndPausesWithApplet() throws Exception
  {
    standardBlob();
    final ImagesInBlobs a = applet("Filename=show.dat", "Delay=1");
    a.start();
    long t0 = System.currentTimeMillis();
    click(a, a.startBox);
    // Once the show starts, no blue is painted in the start box.
    assertFalse("Start gives way to Stop", blueIn(a.imgPanel, a.startBox));
    key(a, KeyEvent.VK_RIGHT); // ignored during the show
    await(() -> a.currentImage == 1);
    // 900 ms rather than 1000 allows for timer slack against the one-second delay.
    assertTrue(System.currentTimeMillis() - t0 >= 900);

    a.stop();
    Thread.sleep(1500);
    // A stopped applet must hold its image across more than one delay.
    assertEquals(1, a.currentImage);
    a.start();
    await(() -> a.currentImage == 2);

    click(a, a.stopBox);
    assertTrue(blueIn(a.imgPanel, a.startBox));
    Thread.sleep(1500);
    assertEquals(2, a.currentImage);
  }

  @Test public void pixelLabelsShowColourUnderMouse() throws Exception
  {
    ImagesInBlobs v = open(standardBlob());
    // The top-left of the centred 12 by 8 image within the panel.
    int x0 = (v.imgPanel.getWidth() - 12) / 2;
    int y0 = (v.imgPanel.getHeight() - 8) / 2;
    move(v, x0 + 3, y0 + 2);
    // Pixel (3,2) of red.png was set to ARGB 0x80102030, read as x 3, y 2, a 128, r 16, g 32, b
    // 48.
    assertEquals("3 2 128 16 32 48 ", labels(v));
    // One pixel left of the image, every label reads 0.
    move(v, x0 - 1, y0);
    assertEquals("0 0 0 0 0 0 ", labels(v));
  }

  @Test public void appletReadsParametersAndShowsNameAndDescriptionInStatus() throws Exception
  {
    standardBlob();
    ImagesInBlobs a = applet("Filename=show.dat", "Delay=7", "Debug=true");
    assertEquals(7, a.delay);
    assertTrue(a.debug);
    assertNull("no pixel labels in the applet", a.labels);
    a.start();
    // The status line is the name without its extension, then " - " and the comment.
    // green_square's single-space comment leaves just the name.
    assertEquals("red - A red rectangle", status);
    a.nextImage();
    assertEquals("grad - B", status);
    a.nextImage();
    assertEquals("green_square", status);

    ImagesInBlobs none = applet("Filename=missing.dat");
    none.start();
    assertEquals("Unable to load missing.dat", status);
  }

  @Test public void appletDestroyEndsBackgroundLoading() throws Exception
  {
    File blob = standardBlob();
    CountDownLatch gate = new CountDownLatch(1);
    // The cut omits grad.jpg and green_square.gif, so only red.png's bytes come before the gate
    // opens.
    slowBlob(blob, blob.length() - size("green_square.gif") - size("grad.jpg"), gate);
    ImagesInBlobs a = applet("Filename=slow.dat");
    a.start();
    a.stop();
    a.destroy();
    // The gate opens only after destroy(), so any later reading happens in an applet that has
    // already ended.
    gate.countDown();
    for (Thread t : Thread.getAllStackTraces().keySet())
    {
      // Joins any loader threads still alive, so the checks below see their final state.
      if (t instanceof ImagesInBlobs.GetRestOfImages) {t.join(5000);}
    }
    assertTrue(a.blobImages[1].haveBytes);
    // Image 1 gets its bytes once the gate opens, but image 2 is never marked as read.
    assertFalse(a.blobImages[2].haveBytes);
  }

  @Test public void keyDTogglesDebugAndKeySPausesOnlyInDebug() throws Exception
  {
    final ImagesInBlobs v = open(standardBlob());
    key(v, KeyEvent.VK_D);
    assertTrue(v.debug);
    key(v, KeyEvent.VK_D);
    assertFalse(v.debug);
    long t0 = System.currentTimeMillis();
    key(v, KeyEvent.VK_S);
    // Without debug, S returns at once.
    assertTrue(System.currentTimeMillis() - t0 < 1000);

    key(v, KeyEvent.VK_D);
    Thread pause = new Thread(() -> key(v, KeyEvent.VK_S));
    // With debug on, S is expected to block. Daemon status keeps that still-blocked thread from
    // holding the JVM open after the test.
    pause.setDaemon(true);
    pause.start();
    pause.join(1500);
    assertTrue(pause.isAlive());
  }

  /** Writes an image of the given size and colour, with pixel (3,2) set to ARGB 128,16,32,48. */
  byte[] image(String name, int w, int h, Color c) throws IOException
  {
    // The format is the text after the first dot, so "grad.jpg" gives "jpg".
    String format = name.substring(name.indexOf(".") + 1);
    BufferedImage bi = new BufferedImage(w, h,
        format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < w; x++) {for (int y = 0; y < h; y++) {bi.setRGB(x, y, c.getRGB());}}
    bi.setRGB(3, 2, 0x80102030);
    File f = new File(dir.getRoot(), "pictures/" + name);
    f.getParentFile().mkdirs();
    ImageIO.write(bi, format, f);
    // Returns the file's bytes so tests can compare them with what the blob holds.
    return Files.readAllBytes(f.toPath());
  }

  byte[][] pictures() throws IOException
  {
    // Sizes 12x8, 9x6 and 5x5 in LIST order; the tests tell images apart by these widths.
    return new byte[][] {image("red.png", 12, 8, Color.red), image("grad.jpg", 9, 6, Color.blue),
                         image("green_square.gif", 5, 5, Color.green)};
  }

  long size(String picture)
  {
    return new File(dir.getRoot(), "pictures/" + picture).length();
  }

  File standardBlob() throws Exception
  {
    pictures();
    write(LIST);
    return new File(dir.getRoot(), "show.dat");
  }

  /** Writes the list as show.rss and runs -write on it. */
  String write(String list) throws Exception
  {
    Files.write(new File(dir.getRoot(), "show.rss").toPath(), list.getBytes("UTF-8"));
    return run(true, "-write", "show.rss");
  }

  /** Runs main in a child JVM in the test folder, headless or on the tests' display; gives its
      output and "exit N", or "running" when it has not ended within 20 s. */
  String run(boolean headless, String... args) throws Exception
  {
    // The folder or jar that holds ImagesInBlobs, so the child JVM runs the same build as the
    // tests.
    String classes = new File(ImagesInBlobs.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-Djava.awt.headless=" + headless, "-cp", classes, "ImagesInBlobs"));
    command.addAll(Arrays.asList(args));
    File out = new File(dir.getRoot(), "out.txt");
    // stdout and stderr go together into out.txt, which is read after the child ends or is killed.
    Process p = new ProcessBuilder(command).directory(dir.getRoot()).redirectErrorStream(true).redirectOutput(out).start();
    String end = p.waitFor(20, TimeUnit.SECONDS) ? "exit " + p.exitValue() : "running";
    // Kills a child still running after 20 s, for example one blocked on a dialog.
    p.destroy();
    return new String(Files.readAllBytes(out.toPath())) + end;
  }

  /** A named pipe that gives the blob's first cut bytes at once, the rest once the gate opens (10 s at most). */
  File slowBlob(File blob, final long cut, final CountDownLatch gate) throws Exception
  {
    final byte[] all = Files.readAllBytes(blob.toPath());
    final File fifo = new File(dir.getRoot(), "slow.dat");
    // mkfifo needs a POSIX system. A named pipe lets the test decide when the reader sees the rest
    // of the bytes.
    assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
    new Thread()
    {
      public void run()
      {
        // Opening a FIFO for writing blocks until a reader opens it, so this runs on its own
        // thread and the viewer's open unblocks it.
        try (OutputStream out = new FileOutputStream(fifo))
        {
          out.write(all, 0, (int) cut);
          out.flush();
          // If the gate never opens, the rest is written anyway after 10 s, so the writer thread
          // cannot hang forever.
          gate.await(10, TimeUnit.SECONDS);
          out.write(all, (int) cut, all.length - (int) cut);
        }
        catch (Exception x) {/* reader gone */}
      }
    }.start();
    return fifo;
  }

  /** The viewer as main() joins it, with debug off. */
  ImagesInBlobs open(File blob)
  {
    // The constructor reads the blob, which is why assertRefused only has to construct one.
    ImagesInBlobs v = new ImagesInBlobs(blob.getPath(), false);
    JFrame f = new JFrame("Images from blobs");
    f.getContentPane().add(v.makeContentPane());
    f.setSize(900, 700);
    f.setVisible(true);
    return v;
  }

  /** The applet as a host joins it: code base is the test folder, status lines go to status. */
  ImagesInBlobs applet(String... params) throws Exception
  {
    final Properties p = new Properties();
    // Each parameter is split at its first '=', so a value may itself contain '='.
    for (String s : params) {p.put(s.substring(0, s.indexOf("=")), s.substring(s.indexOf("=") + 1));}
    final URL base = dir.getRoot().toURI().toURL();
    // Every AppletContext call answers null; showStatus also records its text in status.
    final AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {AppletContext.class}, (proxy, method, args) -> {
          if (method.getName().equals("showStatus")) {status = (String) args[0];}
          return null;
        });
    ImagesInBlobs a = new ImagesInBlobs();
    a.setStub(new AppletStub()
    {
      public boolean isActive() {return true;}
      public URL getDocumentBase() {return base;}
      public URL getCodeBase() {return base;}
      public String getParameter(String name) {return p.getProperty(name);}
      public AppletContext getAppletContext() {return context;}
      public void appletResize(int width, int height) {}
    });
    // init runs with the stub already set, before the applet is added to a frame, as a browser
    // host would do.
    a.init();
    JFrame f = new JFrame();
    f.getContentPane().add(a);
    f.setSize(900, 700);
    f.setVisible(true);
    return a;
  }

  void assertRefused(int count, int len, int dataBytes, String error) throws Exception
  {
    File f = new File(dir.getRoot(), "bad.dat");
    DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
    out.writeInt(count);
    // A count of 0 writes no record, so the blob is just the int and any extra bytes.
    if (count > 0)
    {
      out.writeUTF("a.png");
      out.writeInt(len);
      out.writeUTF("c");
    }
    out.write(new byte[dataBytes]);
    out.close();

    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // stderr is captured because the constructor's failures are checked only through what it
    // prints.
    System.setErr(new PrintStream(buf, true));
    try {new ImagesInBlobs(f.getPath(), false);}
    finally {System.setErr(err);}
    assertTrue(buf.toString(), buf.toString().contains(error));
  }

  static void await(BooleanSupplier condition) throws InterruptedException
  {
    // Polls every 50 ms, at most 200 times, so a condition gets about 10 s to become true.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {Thread.sleep(50);}
    assertTrue("timed out", condition.getAsBoolean());
  }

  static void expect(ImagesInBlobs v, int idx) throws InterruptedException
  {
    await(() -> v.currentImage == idx);
    // Checks the decoded image as well as the index, using the width of 10 + idx.
    assertEquals(10 + idx, v.image.getWidth());
  }

  static JDialog dialog(String title) throws InterruptedException
  {
    final JDialog[] found = new JDialog[1];
    await(() -> {
      for (Window w : Window.getWindows())
      {
        // Keeps the last showing JDialog with that exact title.
        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals(title)) {found[0] = (JDialog) w;}
      }
      return found[0] != null;
    });
    return found[0];
  }

  static void answer(String title, int option) throws Exception
  {
    // A JOptionPane dialog holds its pane as the first component. Setting its value on the event
    // thread closes the dialog and hands the option to the blocked caller.
    final JOptionPane pane = (JOptionPane) dialog(title).getContentPane().getComponent(0);
    SwingUtilities.invokeAndWait(() -> pane.setValue(option));
  }

  static void key(ImagesInBlobs v, int code)
  {
    // Calls the listener directly, so focus does not matter.
    v.keyPressed(new KeyEvent(v.imgPanel, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
  }

  static void click(ImagesInBlobs v, Rectangle box)
  {
    // Pressing 2 pixels inside the box's corner lands within the box.
    v.imgPanel.dispatchEvent(new MouseEvent(v.imgPanel, MouseEvent.MOUSE_PRESSED, 0, 0, box.x + 2, box.y + 2, 1, false));
  }

  static void move(ImagesInBlobs v, int x, int y)
  {
    v.imgPanel.dispatchEvent(new MouseEvent(v.imgPanel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
  }

  static String labels(ImagesInBlobs v)
  {
    String s = "";
    for (int i = 0; i < 6; i++) {s += v.labels[i].getText() + " ";}
    return s;
  }

  static BufferedImage paint(JComponent c)
  {
    BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
    // Paints into an offscreen image so pixels can be read without a screen capture.
    c.paint(shot.getGraphics());
    return shot;
  }

  static boolean blueIn(JComponent c, Rectangle r)
  {
    BufferedImage shot = paint(c);
    for (int x = r.x; x < r.x + r.width; x++)
    {
      // Exact colour match, so only pure Color.blue counts.
      for (int y = r.y; y < r.y + r.height; y++) {if (shot.getRGB(x, y) == Color.blue.getRGB()) {return true;}}
    }
    return false;
  }
}
