/*
 * JUnit 5 tests for SessionManager that point the user.dir property at a per-test temporary
 * folder, so session.txt is written there. Each test saves through the manager, then reads or
 * edits the file directly to check that values load back, are not stored as plain text, and that
 * old or broken timestamps give null and delete the file.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionManagerTest {
    @TempDir
    Path dir;
    String userDir;
    /**
     * JUnit builds a new instance per test, so this manager exists before user.dir is redirected;
     * the tests therefore expect it to resolve the path on each call.
     */
    SessionManager manager = new SessionManager();

    @BeforeEach
    void pointUserDirAtTempDir() {
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.toString());
    }

    @AfterEach
    void restoreUserDir() {
        // Restoring the property keeps the redirect from leaking into later tests.
        System.setProperty("user.dir", userDir);
    }

    Path file() {
        return dir.resolve("session.txt");
    }

    @Test
    void savedSessionLoadsBackAndIsNotPlainText() throws Exception {
        manager.saveSession("old@example.com", "old-id", "old-refresh", "old-local");
        // Saving twice checks that the second save replaces the first.
        manager.saveSession("user@example.com", "id-token", "refresh-token", "local-id");

        HashMap<String, String> session = manager.loadSession();
        assertEquals("user@example.com", session.get("email"));
        assertEquals("id-token", session.get("idToken"));
        assertEquals("refresh-token", session.get("refreshToken"));
        assertEquals("local-id", session.get("localId"));
        assertTrue(manager.hasSession());
        String text = Files.readString(file());
        assertFalse(text.contains("user@example.com") || text.contains("id-token") || text.contains("refresh-token"));
    }

    @Test
    void noFileMeansNoSession() {
        assertNull(manager.loadSession());
        assertFalse(manager.hasSession());
    }

    @Test
    void sessionOverThirtyDaysOldIsDropped() throws Exception {
        manager.saveSession("user@example.com", "id-token", "refresh-token", "local-id");
        List<String> lines = Files.readAllLines(file());
        // Line index 4 holds the save time in milliseconds. The L keeps the math in long: 32 days
        // is 2,764,800,000 ms, which overflows int.
        lines.set(4, String.valueOf(System.currentTimeMillis() - 32L * 24 * 60 * 60 * 1000));
        Files.write(file(), lines);

        assertNull(manager.loadSession());
        assertFalse(Files.exists(file()));
    }

    @Test
    void fileWithMissingOrBadTimeLineIsDropped() throws Exception {
        manager.saveSession("user@example.com", "id-token", "refresh-token", "local-id");
        List<String> lines = Files.readAllLines(file());

        // Writing only the first four lines drops the time line.
        Files.write(file(), lines.subList(0, 4));
        assertNull(manager.loadSession());
        assertFalse(Files.exists(file()));

        // The list still holds all five lines, since only a view of it was written.
        lines.set(4, "yesterday");
        Files.write(file(), lines);
        assertNull(manager.loadSession());
        assertFalse(Files.exists(file()));
    }

    @Test
    void clearSessionDeletesTheFile() {
        manager.saveSession("user@example.com", "id-token", "refresh-token", "local-id");
        manager.clearSession();

        assertFalse(Files.exists(file()));
        assertFalse(manager.hasSession());
    }
}
