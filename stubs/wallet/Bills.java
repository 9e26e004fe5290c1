/*
 * Stand-in for the wallet server's Bills endpoints (see WalletServer).
 */
package wallet;

class Bills {
    static void register(WalletServer s) {
    }
}
