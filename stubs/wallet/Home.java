/*
 * Stand-in for the wallet server's Home endpoints (see WalletServer): today's total of a
 * terminal's payments (todaylast.php, todaytotal.php), the app's version check
 * (merchantupdate.php), the push token of a phone (setfiretoken2.php), and the merchants' images
 * (app/merchant_image/<brand>.png).
 */
package wallet;

import java.math.BigDecimal;
import java.util.Map;

class Home {
    static void register(WalletServer s) {
        // homePage signs it as the others do; transactionsAct and paymentRecordNav as their lists.
        WalletServer.Route today = q -> {
            if (!s.signed(q) && !Payments.signedBack(s, q.get("phone"), q.get("ticket"), q.get("auth"))) {
                return "<error>";
            }
            BigDecimal total = BigDecimal.ZERO.setScale(2);
            for (Map<String, String> payment : s.find("payment", "mid", q.get("mid"), "terminal", q.get("terminal"),
                    "date", WalletServer.today(), "status", "paid")) {
                total = total.add(new BigDecimal(payment.get("amount")));
            }
            return total.toPlainString();
        };
        s.route("todaylast.php", today);
        s.route("todaytotal.php", today);
        s.route("merchantupdate.php", q -> {
            Map<String, String> version = s.first("version");
            if (q.get("version") == null || compareVersions(q.get("version"), version.get("current")) >= 0) {
                return "<and>update<eq>none<and>";
            }
            return WalletServer.record(version, "update", "title", "content");
        });
        s.route("setfiretoken2.php", q -> {
            Map<String, String> device = s.first("device", "phone", q.get("phone"));
            if (device == null) {
                return "<error>";
            }
            device.put("token", q.containsKey("token2") ? q.get("token2") : q.get("token"));
            return "<ok>";
        });
        s.route("merchant_image/", q -> s.first("merchant", "brand", q.get("file").replace(".png", "")) == null ? null
                : WalletServer.placeholder(q.get("file")));
    }

    /** Compares dotted versions: below 0 where a is older than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
