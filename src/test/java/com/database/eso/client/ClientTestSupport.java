package com.database.eso.client;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.threads.Threads;
import com.database.eso.client.web.WebClass;

import org.apache.commons.io.FileUtils;

import stubs.ApiServer;

/**
 * Starts the client as its users do and drives it: each test class runs in a JVM of its own
 * (ClientGUI is a singleton) with user.home and the preferences under target/.
 */
public class ClientTestSupport {

    /**
     * Every path these helpers build hangs off user.home. freshHome deletes that folder whole.
     */
    public static final String HOME = System.getProperty("user.home");

    /** empties the test home: new settings, no logs, no update */
    public static void freshHome() throws Exception {
        // Settings files, logs and downloaded updates under the home all go, then the folder is
        // created again, empty.
        FileUtils.deleteDirectory(new File(HOME));
        new File(HOME).mkdirs();
    }

    /** the client's settings node, to write saved settings before a start */
    public static Preferences prefs() {
        // An absolute node path, so this is the node the client reads, whatever package this class
        // is in.
        return Preferences.userRoot().node("/com/database/eso/client/settings");
    }

    /** the settings a run before this one saved on Linux */
    public static Preferences savedSettings() {
        // Writes Lang and Autostart as an earlier run would have. It returns the node, so callers
        // can chain more puts.
        prefs().put("Lang", "en");
        prefs().put("Autostart", "0");
        return prefs();
    }

    /** an ESO data folder with live/AddOns and live/SavedVariables under the test home */
    public static File esoDataDir(String name) {
        File dir = new File(HOME, name);
        // mkdirs also creates the folder itself. Calling it again keeps existing content.
        new File(dir, "live/AddOns").mkdirs();
        new File(dir, "live/SavedVariables").mkdirs();
        return dir;
    }

    /** the stand-in's data folder of this test class: a copy of stubs/data that the test may change */
    public static final Path STUB_DATA = Path.of(HOME).resolveSibling("stub-data");

    /** starts the stand-in server in-process, on a fresh copy of stubs/data */
    public static ApiServer startStub() throws Exception {
        // The old copy is deleted first, so data that an earlier test changed does not carry over.
        FileUtils.deleteDirectory(STUB_DATA.toFile());
        // Any file or folder named published is skipped at any depth. Tests write into that folder
        // themselves.
        FileUtils.copyDirectory(new File("stubs/data"), STUB_DATA.toFile(), file -> !file.getName().equals("published"));
        ApiServer server = new ApiServer(STUB_DATA);
        server.start();
        return server;
    }

    /** logs in at the stand-in as the client does and returns the session token */
    public static String loginToken(String name, String password) {
        // Uses its own WebClass with English texts, so it works before start() and without a
        // window. The server must already run.
        LanguageHandler lang = new LanguageHandler();
        lang.setLanguage(LanguageHandler.Language.en);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("password", password);
        return new WebClass(lang).apiCall(WebClass.Call.Login, params).getData().getString("token");
    }

    /** starts the client through its main method and waits for the window */
    public static ClientGUI start(String... args) {
        // main may return before the window exists, so the singleton is polled. A second start in
        // the same JVM returns the existing instance at once.
        ESODatabaseClient.main(args);
        waitFor(() -> ClientGUI.instance != null, "client started");
        return ClientGUI.instance;
    }

    /**
     * Polls every 100 ms for up to 30 s and fails the test with the given reason on timeout. An
     * interrupt becomes an unchecked exception.
     */
    public static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** the texts of all labels below a panel */
    public static String texts(Container root) {
        StringBuilder texts = new StringBuilder();
        findAll(root, JLabel.class, l -> true).forEach(l -> texts.append(l.getText()).append('\n'));
        return texts.toString();
    }

    /** repeats the action until the condition holds: the client drops a job while the same job still runs */
    public static void repeatUntil(Runnable action, BooleanSupplier condition, String what) {
        // The next due time is kept in an array so the lambda can change it. Starting at 0 makes
        // the first poll run the action at once.
        long[] next = {0};
        waitFor(() -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            // The action runs at most every 3 s, while the condition is checked every 100 ms. Both
            // share waitFor's 30 s limit.
            if (System.currentTimeMillis() > next[0]) {
                action.run();
                next[0] = System.currentTimeMillis() + 3000;
            }
            return false;
        }, what);
    }

    /** waits until the client watches the SavedVariables folder: files written before are no change */
    public static void watchingSavedVariables() {
        // The watcher is recognised by the name commons-io gives its monitor thread.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("commons-io-FileAlterationMonitor")), "file watcher");
    }

    /** waits until no thread of that name runs: the client would drop a new one */
    public static void idle(String threadName) {
        waitFor(() -> Threads.getInstance().getThreadFromStack(threadName) == null, threadName + " done");
    }

    public static void onEdt(Runnable runnable) {
        try {
            // Blocks until the runnable has finished. Exceptions thrown inside, failed assertions
            // included, arrive wrapped in InvocationTargetException and are rethrown unchecked.
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** a click as the client's mouse listeners see it */
    public static void click(Component component) {
        // Sends only MOUSE_RELEASED, with one click of button 1 at (1,1). Listeners that wait for
        // a press or click event are not triggered.
        onEdt(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
    }

    /** a field of the client window, by name */
    @SuppressWarnings("unchecked")
    public static <T> T field(String name) {
        try {
            // Finds only fields declared in ClientGUI itself, not inherited ones. The value is
            // read from the current instance. A wrong target type fails at the caller's
            // assignment.
            java.lang.reflect.Field field = ClientGUI.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(ClientGUI.instance);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> filter) {
        List<T> found = new ArrayList<>();
        // Depth first, parents before their children. A match is still searched inside, and the
        // root itself is never included.
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && filter.test(type.cast(child))) {
                found.add(type.cast(child));
            }
            if (child instanceof Container container) {
                found.addAll(findAll(container, type, filter));
            }
        }
        return found;
    }

    /** the visible button or label showing this text */
    public static Component byText(Container root, String text) {
        // Only components that are showing count. When several match, the first in depth-first
        // order is returned.
        List<Component> found = findAll(root, Component.class, c -> c.isShowing()
                && (c instanceof AbstractButton b && text.equals(b.getText()) || c instanceof JLabel l && text.equals(l.getText())));
        if (found.isEmpty()) {
            fail("nothing shows: " + text);
        }
        return found.get(0);
    }

    public static File logFile() {
        // Today's file, named in yyyy-MM-dd. A test running past midnight reads the file of the
        // new day.
        return new File(HOME, ".esodb_client/logs/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
    }

    public static String log() {
        try {
            // A missing file reads as an empty string, so contains checks are false before the
            // first entry.
            return logFile().exists() ? Files.readString(logFile().toPath()) : "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** the exception classes in today's log */
    public static List<String> loggedClasses() {
        List<String> classes = new ArrayList<>();
        // Each occurrence adds one entry, in log order. Duplicates are kept.
        Matcher matcher = Pattern.compile("-- Class: (\\S+)").matcher(log());
        while (matcher.find()) {
            classes.add(matcher.group(1));
        }
        return classes;
    }
}
