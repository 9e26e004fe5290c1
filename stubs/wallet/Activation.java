/*
 * Stand-in for the wallet server's start-up, activation and terminal endpoints (see
 * WalletServer): the server switch, the session check, the one-time code by SMS, the secret, and
 * the merchant's terminals.
 */
package wallet;

import java.security.SecureRandom;
import java.util.Map;

class Activation {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(WalletServer s) {
        s.route("checkswitch.php", q -> {
            Map<String, String> device = s.first("device", "phone", q.get("phone"));
            return device != null && "test".equals(device.get("server")) ? "<test>" : "<go>";
        });
        s.route("checkvitara2.php", q -> {
            if ("closed".equals(s.first("service").get("status"))) {
                return "<closed>";
            }
            Map<String, String> activation = s.first("activation", "phone", q.get("phone"));
            return s.signed(q) && !"revoked".equals(activation.get("status")) ? "<valid>" : "<error>";
        });
        s.route("getonetime2.php", q -> {
            if (s.first("device", "phone", q.get("phone")) == null) {
                return "<error>";
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.table("onetime").removeAll(s.find("onetime", "phone", q.get("phone")));
            s.add("onetime|phone=" + q.get("phone") + "|code=" + code);
            s.sms(q.get("phone"), "Your Pocket Merchant verification code is " + code);
            return "<ok>";
        });
        s.route("emailverify2.php", q -> {
            Map<String, String> sent = s.first("onetime", "phone", q.get("phone"));
            if (sent == null || !sent.get("code").equals(q.get("onetime"))) {
                return "<error>";
            }
            s.table("onetime").remove(sent);
            String secret = String.format("%07d", RANDOM.nextInt(10000000));
            s.table("activation").removeAll(s.find("activation", "phone", q.get("phone")));
            s.add("activation|phone=" + q.get("phone") + "|secret=" + secret + "|status=active");
            return "<and>phone<eq>" + q.get("phone") + "<and>secret<eq>" + secret + "<and>";
        });
        s.route("terminallist.php", q -> {
            if (!s.signed(q)) {
                return "<error>";
            }
            Map<String, String> device = s.first("device", "phone", q.get("phone"));
            Map<String, String> merchant = s.first("merchant", "mid", device.get("mid"));
            if (merchant == null) {
                return "<empty>";
            }
            StringBuilder list = new StringBuilder();
            for (Map<String, String> terminal : s.find("terminal", "mid", merchant.get("mid"))) {
                list.append("<and>brand<eq>").append(merchant.get("brand")).append("<and>mid<eq>").append(merchant.get("mid"))
                        .append("<and>terminal<eq>").append(terminal.get("terminal")).append("<and>desc<eq>").append(terminal.get("desc"))
                        .append("<and>name<eq>").append(merchant.get("name")).append("<and><br>");
            }
            return list.toString();
        });
        s.route("setterm.php", q -> {
            Map<String, String> device = s.first("device", "phone", q.get("phone"));
            if (!s.signed(q) || s.first("terminal", "mid", device.get("mid"), "terminal", q.get("terminal")) == null) {
                return "<error>";
            }
            device.put("terminal", q.get("terminal"));
            return "<ok>";
        });
    }
}
