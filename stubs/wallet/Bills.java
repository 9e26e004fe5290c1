/*
 * Stand-in for the wallet server's Bills endpoints (see WalletServer): whether a phone is a wallet
 * customer, a bill requested from a customer by phone (kept Pending until the customer pays it,
 * or until the data moves it on to Paid, Expired, Cancelled or Declined), and a terminal's bills.
 */
package wallet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Bills {
    static void register(WalletServer s) {
        s.route("checkphone.php", q -> s.first("customer", "phone", q.get("billphone")) != null ? "<OK>" : "<none>");
        s.route("newbill.php", q -> {
            if (s.first("customer", "phone", q.get("billphone")) == null) {
                return "<none>";
            }
            if (s.first("terminal", "mid", q.get("mid"), "terminal", q.get("terminal")) == null || q.get("amount") == null) {
                return "<error>";
            }
            int order = 1;
            for (Map<String, String> bill : s.table("bill")) {
                order = Math.max(order, Integer.parseInt(bill.get("order")) + 1);
            }
            Map<String, String> bill = s.add("bill|order=" + order + "|mid=" + q.get("mid") + "|terminal=" + q.get("terminal")
                    + "|phone=" + q.get("billphone") + "|amount=" + q.get("amount") + "|ref=|status=Pending|date=today|time="
                    + new SimpleDateFormat("HH:mm:ss").format(new Date()));
            bill.put("remark", q.get("remark") == null ? "" : q.get("remark"));
            return "<OK>";
        });
        s.route("billlist2.php", q -> {
            List<Map<String, String>> bills = s.find("bill", "mid", q.get("mid"), "terminal", q.get("terminal"));
            if (bills.isEmpty()) {
                return "<blank>";
            }
            StringBuilder list = new StringBuilder();
            for (int i = bills.size() - 1; i >= 0; i--) {
                list.append(WalletServer.record(bills.get(i), "date", "time", "order", "ref", "amount", "status", "phone", "remark")).append("<br>");
            }
            return list.toString();
        });
    }
}
