/*
 * Stand-in for the wallet server's Instalments endpoints (see WalletServer): the merchant's
 * instalment products and their plans, the request for a customer (kept with its IC photos), the
 * merchant's active and past instalments, their charge schedules, and the retry of a failed charge
 * from the customer's balance.
 */
package wallet;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

class Instalments {
    static void register(WalletServer s) {
        s.route("productlist.php", q -> {
            if (!merchantDevice(s, q)) {
                return "<error>";
            }
            StringBuilder list = new StringBuilder();
            for (Map<String, String> product : s.find("product", "mid", q.get("mid"))) {
                list.append(WalletServer.record(product, "id", "product", "url", "desc", "deposit", "fee")).append("<br>");
            }
            return list.length() == 0 ? "<blank>" : list.toString();
        });
        s.route("productimage.php", q -> s.first("product", "id", q.get("id")) == null ? null : WalletServer.placeholder(q.get("id")));
        s.route("productplan.php", q -> {
            if (!merchantDevice(s, q) || s.first("product", "mid", q.get("mid"), "id", q.get("id")) == null) {
                return "<error>";
            }
            StringBuilder list = new StringBuilder();
            for (Map<String, String> plan : s.find("plan", "product", q.get("id"))) {
                list.append(WalletServer.record(plan, "desc", "duration", "monthly", "upfront", "planid", "deposit", "fee", "firstGov", "secondGov"))
                        .append("<br>");
            }
            return list.length() == 0 ? "<blank>" : list.toString();
        });
        s.route("requestinstalment4.php", q -> {
            Map<String, String> plan = s.first("plan", "product", q.get("id"), "planid", q.get("planid"));
            if (s.first("terminal", "mid", q.get("mid"), "terminal", q.get("terminal")) == null
                    || s.first("product", "mid", q.get("mid"), "id", q.get("id")) == null || plan == null
                    || s.first("customer", "phone", q.get("userphone")) == null || !photo(q.get("icfront")) || !photo(q.get("icback"))) {
                return "<error>";
            }
            Map<String, String> request = s.add("instalmentrequest|status=Requested|datetime="
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            for (String key : new String[]{"mid", "terminal", "id", "planid", "userphone", "cname", "fee", "deposit", "startdate",
                    "govphase", "govmonth", "icfront", "icback"}) {
                if (q.containsKey(key)) {
                    request.put(key, q.get(key));
                }
            }
            return "<ok>";
        });
        s.route("merchantlist2.php", q -> {
            if (!merchantDevice(s, q)) {
                return "<error>";
            }
            StringBuilder list = new StringBuilder();
            for (Map<String, String> instalment : s.find("instalment", "mid", q.get("mid"))) {
                if ("active".equals(q.get("command")) == "Active".equals(instalment.get("status"))) {
                    list.append(WalletServer.record(instalment, "phone", "monthly", "duration", "startdate", "status", "amount", "balance",
                            "ref", "datetime", "fee", "deposit", "desc", "id")).append("<br>");
                }
            }
            return list.length() == 0 ? "<blank>" : list.toString();
        });
        s.route("myschedule.php", q -> {
            if (instalment(s, q.get("phone"), q.get("ref")) == null) {
                return "<error>";
            }
            StringBuilder list = new StringBuilder();
            for (Map<String, String> charge : s.find("schedule", "instalment", q.get("ref"))) {
                list.append(WalletServer.record(charge, "ref", "amount", "chargedate", "status")).append("<br>");
            }
            return list.toString();
        });
        s.route("retrypay.php", q -> {
            Map<String, String> charge = s.first("schedule", "ref", q.get("ref"), "status", "Failed");
            Map<String, String> instalment = charge == null ? null : instalment(s, q.get("phone"), charge.get("instalment"));
            if (instalment == null) {
                return "<error>";
            }
            synchronized (s) {
                Map<String, String> customer = s.first("customer", "phone", instalment.get("phone"));
                double amount = Double.parseDouble(charge.get("amount"));
                double balance = Double.parseDouble(customer.get("balance"));
                if (balance < amount) {
                    return "<failed>";
                }
                customer.put("balance", String.format("%.2f", balance - amount));
                double owed = Double.parseDouble(instalment.get("balance")) - amount;
                instalment.put("balance", String.format("%.2f", owed));
                if (owed <= 0) {
                    instalment.put("status", "Paid");
                }
                charge.put("status", "Paid");
                return "<paid>";
            }
        });
    }

    /** Whether the phone is a device of the merchant that the query names. */
    private static boolean merchantDevice(WalletServer s, Map<String, String> q) {
        return s.first("device", "phone", q.get("phone"), "mid", q.get("mid")) != null;
    }

    /** The instalment by its ref, where it is one of the merchant's whose device the phone is. */
    private static Map<String, String> instalment(WalletServer s, String phone, String ref) {
        Map<String, String> device = s.first("device", "phone", phone);
        return device == null ? null : s.first("instalment", "ref", ref, "mid", device.get("mid"));
    }

    /** Whether a posted photo is Base64 that decodes to something. */
    private static boolean photo(String base64) {
        try {
            return base64 != null && Base64.getMimeDecoder().decode(base64).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
