/*
 * Stand-in for the wallet server's Payments endpoints (see WalletServer).
 */
package wallet;

class Payments {
    static void register(WalletServer s) {
    }
}
