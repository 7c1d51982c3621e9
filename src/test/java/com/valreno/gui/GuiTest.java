/*
 * Drives the Swing window opened by `Main.main` against an `EchoServer`. `start()` finds the
 * visible `Gui` frame, its table and its two text areas. `fill()` types IP, port, URL, an extra
 * header and a body into the window, then clicks the send button on the event thread. `send()`
 * then waits for the event thread and for `gui.sender`, so the server has answered before a test
 * asserts. The tests check what the server recorded and what the response area shows, plus empty
 * input, an unresponsive server, the popup, the menus and saving.
 */
package com.valreno.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.valreno.EchoServer;
import com.valreno.main.Main;

public class GuiTest {

	private EchoServer server;
	private Gui gui;
	private JTable table;
	private JTextArea requestArea;
	private JTextArea responseArea;

	@Before
	public void start() throws Exception {
		server = new EchoServer();
		Main.main(new String[0]);
		// `Frame.getFrames()` still lists frames disposed by earlier tests, so only a visible
		// `Gui` is taken.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof Gui && frame.isVisible()) {
				gui = (Gui) frame;
			}
		}
		table = find(gui, JTable.class).get(0);
		// The editable area is the request body and the read-only one shows responses.
		for (JTextArea area : find(gui, JTextArea.class)) {
			if (area.isEditable()) {
				requestArea = area;
			} else {
				responseArea = area;
			}
		}
	}

	@After
	public void stop() throws Exception {
		// The window is disposed on the event thread, and the test waits for that before the
		// server stops.
		SwingUtilities.invokeAndWait(gui::dispose);
		server.stop();
	}

	@Test
	public void sendWithEmptyBodySendsGet() throws Exception {
		send("127.0.0.1", "echo?a=1", "");
		assertEquals("GET /echo?a=1\nX-Test: hello\n", server.received.get(0));
		assertTrue(responseArea.getText().contains("\nHTTP/1.1 200 OK\nGET /echo?a=1\nX-Test: hello\n\n\n"));
	}

	@Test
	public void sendWithBodySendsPost() throws Exception {
		send("127.0.0.1", "echo", "a=1&b=2");
		assertEquals("POST /echo\nX-Test: hello\na=1&b=2", server.received.get(0));
		assertTrue(responseArea.getText().contains("\nHTTP/1.1 200 OK\nPOST /echo\nX-Test: hello\na=1&b=2\n\n\n"));
		// The second request is stored at index 1 and checks that a non-ASCII body reaches the
		// server intact.
		send("127.0.0.1", "echo", "名字=张三");
		assertEquals("POST /echo\nX-Test: hello\n名字=张三", server.received.get(1));
	}

	@Test
	public void sendWithoutIpOrUrlSendsNothing() throws Exception {
		send("", "echo", "");
		send("127.0.0.1", "", "");
		assertTrue(server.received.isEmpty());
		assertEquals("", responseArea.getText());
	}

	@Test
	public void sendToSilentServerKeepsWindowResponsive() throws Exception {
		// A socket with backlog 1 accepts connections but never replies.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			SwingUtilities.invokeLater(fill("127.0.0.1", silent.getLocalPort(), "echo", ""));
			FutureTask<Void> ping = new FutureTask<Void>(() -> {}, null);
			SwingUtilities.invokeLater(ping);
			// The ping is queued behind the send click, so it runs only if sending left the event
			// thread free. Otherwise `get` times out after 5 seconds.
			ping.get(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void popupClearsResponseArea() throws Exception {
		send("127.0.0.1", "echo", "");
		JMenuItem clearItem = (JMenuItem) responseArea.getComponentPopupMenu().getComponent(0);
		assertEquals("清空消息", clearItem.getText());
		SwingUtilities.invokeAndWait(clearItem::doClick);
		assertEquals("", responseArea.getText());
	}

	@Test
	public void menusOpenHelpAndAboutDialogs() throws Exception {
		assertDialogOpens("帮助", "帮助");
		assertDialogOpens("关于", "关于作者");
	}

	@Test
	public void saveWritesIpBackIntoFirstHeaderName() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			table.setValueAt("Host", 0, 0);
			button("保存").doClick();
		});
		assertEquals("IP", table.getValueAt(0, 0));
	}

	private void send(String ip, String url, String body) throws Exception {
		SwingUtilities.invokeAndWait(fill(ip, server.port(), url, body));
		// Waiting on an empty task lets the request queued by the click finish, as long as
		// `sender` runs tasks in order.
		gui.sender.submit(() -> {}).get();
	}

	private Runnable fill(String ip, int port, String url, String body) {
		return () -> {
			// Rows 0 to 2 hold the IP, port and URL values, and row 9 carries the extra header
			// name and value.
			table.setValueAt(ip, 0, 1);
			table.setValueAt(String.valueOf(port), 1, 1);
			table.setValueAt(url, 2, 1);
			table.setValueAt("X-Test", 9, 0);
			table.setValueAt("hello", 9, 1);
			requestArea.setText(body);
			button("发送").doClick();
		};
	}

	private void assertDialogOpens(String menu, String title) throws Exception {
		for (Component c : gui.getJMenuBar().getComponents()) {
			if (c instanceof JMenu && ((JMenu) c).getText().equals(menu)) {
				// `invokeLater` is used because a modal dialog would block `invokeAndWait` until
				// the dialog closed.
				SwingUtilities.invokeLater(((JMenu) c).getItem(0)::doClick);
			}
		}
		JDialog dialog = null;
		// Polls every 50 ms, up to 100 times (about 5 seconds), for a showing owned dialog with
		// the expected title.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window window : gui.getOwnedWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().equals(title)) {
					dialog = (JDialog) window;
				}
			}
		}
		assertNotNull(title, dialog);
		assertTrue(dialog.isModal());
		dialog.dispose();
	}

	private JButton button(String text) {
		for (JButton button : find(gui, JButton.class)) {
			if (button.getText().equals(text)) {
				return button;
			}
		}
		// With no match, this returns null and the caller's `doClick` throws
		// `NullPointerException`.
		return null;
	}

	/**
	 * Searches depth-first, listing each parent before its children, so `get(0)` in `start()` is
	 * the first table in that order.
	 */
	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
