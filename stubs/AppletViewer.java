/*
 * A plain stand-in for the browser's applet host (a Java plug-in or the JDK's
 * appletviewer, neither of which is served for this JDK). It does the host's
 * part and no more: it creates twf.TWFApplet, answers its parameters and
 * document base, shows its status line under it, and runs its life cycle.
 *
 *	java -cp target/classes stubs/AppletViewer.java src=samples/sample.twf [Progressive=true] ...
 */

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import twf.TWFApplet;

public class AppletViewer {

	public static void main(String[] args) throws Exception {
		final Map params = new HashMap();
		for(int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
		}
		final URL base = new File(System.getProperty("user.dir")).toURI().toURL();
		final TWFApplet applet = new TWFApplet();
		final Label status = new Label();

		// showStatus is the only member of the context that the applet calls
		final AppletContext context = (AppletContext)Proxy.newProxyInstance(
			AppletContext.class.getClassLoader(), new Class[] {AppletContext.class},
			(proxy, method, margs) -> {
				if(method.getName().equals("showStatus"))
					status.setText((String)margs[0]);
				return null;
			});
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return (String)params.get(name.toLowerCase()); }
			public AppletContext getAppletContext() { return context; }
			public void appletResize(int width, int height) { }
		});

		Frame frame = new Frame("TWF Applet");
		applet.setPreferredSize(new Dimension(640, 480));
		frame.add(applet, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				e.getWindow().dispose();
			}
		});
		applet.init();
		frame.pack();
		frame.setVisible(true);
		applet.start();
	}
}
