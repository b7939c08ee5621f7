/* Part of the server stand-in (see SaplingServer): every action, by area. */
package server;

final class Actions {
    private Actions() {
    }

    static void register(SaplingServer s) {
        AccountActions.register(s);
        HomeActions.register(s);
        TradeActions.register(s);
        OrderActions.register(s);
        WalletActions.register(s);
    }
}
