/*
 * Stand-in for the wallet server's Deals endpoints (see WalletServer).
 */
package wallet;

class Deals {
    static void register(WalletServer s) {
    }
}
