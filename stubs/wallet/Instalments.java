/*
 * Stand-in for the wallet server's Instalments endpoints (see WalletServer).
 */
package wallet;

class Instalments {
    static void register(WalletServer s) {
    }
}
