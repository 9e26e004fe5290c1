/*
 * Stand-in for the wallet server's Payments endpoints (see WalletServer): the payment limits
 * (global.php), a scanned customer's payment (merchantscanpay.php), a terminal's last payment
 * (lasttrans.php), the terminal's payments by day (kedai.php, checksum/kedai.php) and x.php, whose
 * command voidpay refunds a payment; x.php hands its other commands to X_COMMANDS, where other
 * areas register them (Eats: cardpay_sell).
 * Payments are records "payment" (ref, mid, terminal, phone (the customer), amount, date, time,
 * type, remark, status paid/refunded), in the order they were made; balances are "customer".
 */
package wallet;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Payments {
    /** x.php's commands, by the value of q.get("command"). */
    static final Map<String, WalletServer.Route> X_COMMANDS = new HashMap<>();

    static void register(WalletServer s) {
        s.route("global.php", q -> WalletServer.record(s.first("paylimit"), "pmin", "pmax"));
        s.route("merchantscanpay.php", q -> {
            Map<String, String> device = s.first("device", "phone", q.get("phone"));
            if (!s.signed(q) || device == null || !q.get("mid").equals(device.get("mid"))
                    || s.first("terminal", "mid", q.get("mid"), "terminal", q.get("terminal")) == null) {
                return "<error>";
            }
            Map<String, String> customer = s.first("customer", "phone", q.get("payphone"));
            BigDecimal amount = new BigDecimal(q.get("amount"));
            if (customer == null || amount.signum() <= 0) {
                return "<error>";
            }
            BigDecimal balance = new BigDecimal(customer.get("balance"));
            if (balance.compareTo(amount) < 0) {
                return "<insufficient>";
            }
            synchronized (s) {
                customer.put("balance", balance.subtract(amount).setScale(2).toPlainString());
                String ref = String.format("PM%06d", s.table("payment").stream().filter(p -> p.get("ref").startsWith("PM")).count() + 1);
                s.add("payment|ref=" + ref + "|mid=" + q.get("mid") + "|terminal=" + q.get("terminal") + "|phone=" + q.get("payphone")
                        + "|amount=" + amount.setScale(2).toPlainString() + "|date=today|time=" + new SimpleDateFormat("HH:mm:ss").format(new Date())
                        + "|type=wallet|remark=|status=paid");
            }
            return "<ok>";
        });
        s.route("lasttrans.php", q -> {
            List<Map<String, String>> paid = s.find("payment", "mid", q.get("mid"), "terminal", q.get("terminal"));
            return paid.isEmpty() ? "<blank>" : WalletServer.record(paid.get(paid.size() - 1), "ref", "amount", "phone", "date", "time");
        });
        s.route("kedai.php", q -> byDay(s, q.get("phone"), q.get("ticketno"), q.get("auth")));
        s.route("checksum/kedai.php", q -> byDay(s, q.get("phone"), q.get("ticketno"), q.get("auth")));
        X_COMMANDS.put("voidpay", q -> {
            if (!signedBack(s, q.get("phone"), q.get("ticket"), q.get("auth"))) {
                return "<error>";
            }
            Map<String, String> payment = s.first("payment", "ref", q.get("traceref"), "mid", q.get("mid"), "terminal", q.get("terminal"));
            synchronized (s) {
                if (payment == null || !"paid".equals(payment.get("status"))) {
                    return "<and>connected<eq>1<and>accepted<eq>0<and>";
                }
                payment.put("status", "refunded");
                Map<String, String> customer = s.first("customer", "phone", payment.get("phone"));
                if (customer != null) {
                    customer.put("balance", new BigDecimal(customer.get("balance")).add(new BigDecimal(payment.get("amount"))).toPlainString());
                }
            }
            return "<and>connected<eq>1<and>accepted<eq>1<and>";
        });
        s.route("x.php", q -> {
            WalletServer.Route command = X_COMMANDS.get(q.get("command"));
            return command == null ? null : command.answer(q);
        });
    }

    /**
     * Whether auth is hmacSha1(the phone's secret, ticket): the payment lists and the refund sign
     * with the secret as the value and the ticket as the key.
     */
    static boolean signedBack(WalletServer s, String phone, String ticket, String auth) throws Exception {
        String secret = s.secret(phone);
        return secret != null && ticket != null && WalletServer.hmacSha1(secret, ticket).equals(auth);
    }

    /**
     * The payments to the phone's terminal, newest first, by day: a rec 1 header (date, daysum: the
     * day's payments that stand) and a rec 2 row for each payment, its amount with the minus of a
     * payment to the merchant.
     */
    static String byDay(WalletServer s, String phone, String ticket, String auth) throws Exception {
        Map<String, String> device = s.first("device", "phone", phone);
        if (!signedBack(s, phone, ticket, auth) || device == null) {
            return "<error>";
        }
        Map<String, String> merchant = s.first("merchant", "mid", device.get("mid"));
        List<Map<String, String>> payments = new ArrayList<>(s.find("payment", "mid", device.get("mid"), "terminal", device.get("terminal")));
        Collections.reverse(payments);
        Map<String, List<Map<String, String>>> days = new LinkedHashMap<>();
        payments.sort((a, b) -> b.get("date").compareTo(a.get("date")));
        for (Map<String, String> payment : payments) {
            days.computeIfAbsent(payment.get("date"), k -> new ArrayList<>()).add(payment);
        }
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, List<Map<String, String>>> day : days.entrySet()) {
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            for (Map<String, String> payment : day.getValue()) {
                sum = "paid".equals(payment.get("status")) ? sum.add(new BigDecimal(payment.get("amount"))) : sum;
            }
            list.append("<and>rec<eq>1<and>date<eq>").append(day.getKey()).append("<and>daysum<eq>").append(sum.toPlainString()).append("<and><br>");
            for (Map<String, String> payment : day.getValue()) {
                Map<String, String> row = new HashMap<>(payment);
                row.put("rec", "2");
                row.put("payto", merchant.get("brand"));
                row.put("amount", "-" + payment.get("amount"));
                list.append(WalletServer.record(row, "rec", "payto", "amount", "phone", "date", "time", "type", "ref", "remark")).append("<br>");
            }
        }
        return list.toString();
    }
}
