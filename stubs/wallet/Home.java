/*
 * Stand-in for the wallet server's Home endpoints (see WalletServer).
 */
package wallet;

class Home {
    static void register(WalletServer s) {
    }
}
