/*
 * Stand-in for the wallet server's Eats endpoints (see WalletServer).
 */
package wallet;

class Eats {
    static void register(WalletServer s) {
    }
}
