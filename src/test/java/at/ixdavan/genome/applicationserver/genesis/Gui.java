/*
 * Drives live Swing windows from a test thread. find walks a component tree depth-first, opening
 * menu popups as well, and button, menuItem, type and text build on it to locate controls by their
 * text or component name. window, gone and await poll every 100 ms for up to 20 seconds, so tests
 * wait on the UI rather than timing it. Clicks and tree selections are queued on the event thread
 * without waiting, so a modal dialog they open cannot block the test. answer chains these steps to
 * read, dismiss and outlast one message dialog.
 */
package at.ixdavan.genome.applicationserver.genesis;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Test helper: finds and works the components of real windows as a user would. */
public class Gui {

	/**
	 * Blocks until r has run on the event dispatch thread, so whatever r changes is done before
	 * the caller's next step; an exception thrown in r comes back wrapped by invokeAndWait.
	 */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks without waiting, since the click may open a modal dialog */
	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Pre-order search that returns the first match or null. A JMenu keeps its items in its popup
	 * rather than among its children, so getMenuComponents is used for it.
	 */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents();
		for (Component c : children) {
			if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
			// A component that is not a match is still descended into, so controls nested in
			// panels are found.
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static AbstractButton button(Container root, String text) {
		AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
		if (b == null) throw new AssertionError("no button " + text);
		return b;
	}

	public static JMenuItem menuItem(JFrame frame, String text) {
		// Menus are searched in bar order, so if two menus hold an item with the same text, the
		// earlier menu's item is returned.
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenuItem item = find(frame.getJMenuBar().getMenu(i), JMenuItem.class, x -> text.equals(x.getText()));
			if (item != null) return item;
		}
		throw new AssertionError("no menu item " + text);
	}

	/** The showing dialog or frame whose title contains the text, waited for */
	public static Window window(String title) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Only Dialog and Frame windows have a title to compare; any other window gets
				// null and is skipped.
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				if (w.isShowing() && t != null && t.contains(title)) return w;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	/** Waits until no dialog with the title is showing */
	public static void gone(String title) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			boolean showing = false;
			// The flags from all windows are combined, so a single dialog still showing keeps the
			// loop waiting.
			for (Window w : Window.getWindows())
				showing |= w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().contains(title);
			if (!showing) return;
			Thread.sleep(100);
		}
		throw new AssertionError("window still open: " + title);
	}

	/** The text of a dialog made of labels (a message), all joined */
	public static String text(Container root) {
		StringBuilder s = new StringBuilder();
		// Recurses into every container, so labels nested in panels are collected in tree order,
		// each followed by a newline.
		for (Component c : root.getComponents()) {
			if (c instanceof javax.swing.JLabel) s.append(((javax.swing.JLabel) c).getText()).append('\n');
			if (c instanceof Container) s.append(text((Container) c));
		}
		return s.toString();
	}

	public static void type(Container root, String name, String value) throws Exception {
		// Fields are matched by component name, not by a nearby label, so the name passed must be
		// the one set on the field.
		JTextComponent field = find(root, JTextComponent.class, x -> name.equals(x.getName()));
		if (field == null) throw new AssertionError("no field " + name);
		edt(() -> field.setText(value));
	}

	/** Answers the showing dialog with the title: checks its text, clicks the button */
	public static String answer(String title, String button) throws Exception {
		Window w = window(title);
		// The text must be read before the click, because the dialog closes once its button is
		// handled.
		String text = text(w);
		click(button(w, button));
		// Waiting for the dialog to close keeps a following window call from matching this same
		// dialog again.
		gone(title);
		return text;
	}

	public static void select(JTree tree, String name) throws Exception {
		SwingUtilities.invokeLater(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// depthFirstEnumeration visits children before their parents, so among nodes with
			// equal text the first one reached in that order is selected.
			for (java.util.Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
				if (name.equals(node.toString())) {
					tree.setSelectionPath(new TreePath(node.getPath()));
					return;
				}
			}
			throw new AssertionError("no tree node " + name);
		});
		// A fixed pause lets the queued selection, and any view it opens, take effect before the
		// caller goes on.
		Thread.sleep(300);
	}

	public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is always called at least once, before the deadline is checked, and it
		// runs on the test thread.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met");
			Thread.sleep(100);
		}
	}
}
