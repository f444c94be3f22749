// Saves, loads or clears the session in session.txt of the folder it runs in.
public class SessionExample {
    /**
     * The command must be the first argument.
     */
    public static void main(String[] args) {
        SessionManager manager = new SessionManager();
        // With no arguments the command is empty, so it falls to usage.
        String command = args.length > 0 ? args[0] : "";
        // Save needs exactly four values after the command, or usage prints.
        if (command.equals("save") && args.length == 5) {
            manager.saveSession(args[1], args[2], args[3], args[4]);
        } else if (command.equals("load")) {
            System.out.println(manager.loadSession());
        } else if (command.equals("clear")) {
            manager.clearSession();
        } else {
            System.out.println("usage: SessionExample save EMAIL ID_TOKEN REFRESH_TOKEN LOCAL_ID | load | clear");
            // Returning skips the hasSession report.
            return;
        }
        System.out.println("hasSession: " + manager.hasSession());
    }
}
