/* AppletHost stands in for the browser's applet plug-in, which no browser has any more.
   It does the host's part for ImagesInBlobs and no more: an AppletStub whose code base and
   document base are the current folder, parameters from Name=value arguments, and a status
   line under the applet for showStatus.
   Run from the blob's folder:
     java -cp ../target/imagesinblobs.jar AppletHost.java Filename=show.dat Delay=3
*/
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Properties;
import javax.swing.JFrame;
import javax.swing.JLabel;

@SuppressWarnings("removal")
public class AppletHost {
  public static void main(String[] args) throws Exception
  {
    final Properties params = new Properties();
    for (int i = 0; i < args.length; i++)
    {
      int ix = args[i].indexOf("=");
      params.put(args[i].substring(0, ix), args[i].substring(ix + 1));
    }
    final URL base = new File("").getAbsoluteFile().toURI().toURL();
    final JLabel status = new JLabel(" ");
    // Only showStatus is used; the other AppletContext methods answer null.
    final AppletContext context = (AppletContext) Proxy.newProxyInstance(
        AppletHost.class.getClassLoader(), new Class[] {AppletContext.class},
        new InvocationHandler()
        {
          public Object invoke(Object proxy, Method method, Object[] margs)
          {
            if (method.getName().equals("showStatus")) {status.setText((String) margs[0]);}
            return null;
          }
        });

    final ImagesInBlobs applet = new ImagesInBlobs();
    applet.setStub(new AppletStub()
    {
      public boolean isActive() {return true;}
      public URL getDocumentBase() {return base;}
      public URL getCodeBase() {return base;}
      public String getParameter(String name) {return params.getProperty(name);}
      public AppletContext getAppletContext() {return context;}
      public void appletResize(int width, int height) {}
    });
    applet.init();

    JFrame f = new JFrame("AppletHost: ImagesInBlobs");
    f.getContentPane().add(applet);
    f.getContentPane().add(status, BorderLayout.SOUTH);
    f.addWindowListener(new WindowAdapter()
    {
      public void windowIconified(WindowEvent we) {applet.stop();}
      public void windowDeiconified(WindowEvent we) {applet.start();}
      public void windowClosing(WindowEvent we)
      {
        applet.stop();
        applet.destroy();
        System.exit(0);
      }
    });
    f.setSize(900, 700);
    f.setLocationRelativeTo(null);
    f.setVisible(true);
    applet.start();
  }
}
