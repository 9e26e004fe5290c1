/*
 * Stand-in for the wallet server's Payments endpoints (see WalletServer).
 */
package wallet;

class Payments {
    // TEMPORARY (Eats branch): x.php dispatching on its command; the Payments developer's version replaces this.
    static final java.util.Map<String, WalletServer.Route> X_COMMANDS = new java.util.HashMap<>();

    static void register(WalletServer s) {
        s.route("x.php", q -> X_COMMANDS.containsKey(q.get("command")) ? X_COMMANDS.get(q.get("command")).answer(q) : null);
    }
}
