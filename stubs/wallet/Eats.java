/*
 * Stand-in for the wallet server's Eats endpoints (see WalletServer): the takeaway orders that
 * customers place with a merchant's terminal, from new (status 0) to accepted and preparing (1),
 * ready (2) and collected (3), or declined (4) and cancelled when the customer can't pay (5); the
 * charge for an order (x.php?command=cardpay_sell, registered into Payments' x.php), and the
 * hand-over when the merchant scans the customer's order QR. Data: "eatsservice" (the merchants
 * who have the service), "eatsorder" and "eatsline" (an order's items and add-ons).
 */
package wallet;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Eats {
    /** How long a new order waits for the merchant to accept it, in milliseconds. */
    static final long ACCEPT_WINDOW = 5 * 60 * 1000;

    static void register(WalletServer s) {
        s.route("merchantrequest.php", q -> {
            if (s.first("eatsservice", "mid", q.get("mid")) == null) {
                return "<block>";
            }
            return orders(s.find("eatsorder", "mid", q.get("mid"), "terminal", q.get("terminal"), "status", "0"));
        });
        s.route("merchantpending.php", q -> {
            Map<String, String> order = s.first("eatsorder", "orderno", q.get("orderno"));
            if (order == null) {
                return "<error>";
            }
            if ("decline".equals(q.get("command"))) {
                if (!order.get("status").equals("0") && !order.get("status").equals("5")) {
                    return "<error>";
                }
                order.put("status", "4");
                return "<declined>";
            }
            return lines(s, order);
        });
        s.route("merchantlist.php", q -> {
            List<Map<String, String>> found = s.find("eatsorder", "mid", q.get("mid"), "terminal", q.get("terminal"), "status", "1");
            if ("confirmed".equals(q.get("command"))) {
                found.addAll(s.find("eatsorder", "mid", q.get("mid"), "terminal", q.get("terminal"), "status", "2"));
            } else if ("history".equals(q.get("command"))) {
                found = s.find("eatsorder", "mid", q.get("mid"), "terminal", q.get("terminal"), "status", "3");
            } else {
                return "<error>";
            }
            return orders(found);
        });
        s.route("merchantreceipt.php", q -> {
            Map<String, String> order = s.first("eatsorder", "orderno", q.get("orderno"));
            if (order == null) {
                return "<error>";
            }
            if ("ready".equals(q.get("command"))) {
                if (!order.get("status").equals("1")) {
                    return "<error>";
                }
                order.put("status", "2");
                return "<ok>";
            }
            if ("viewreceipt".equals(q.get("command"))) {
                return receipt(s, order);
            }
            return "order".equals(q.get("command")) || "collected".equals(q.get("command")) ? lines(s, order) : "<error>";
        });
        s.route("merchantredeem.php", q -> {
            Map<String, String> order = s.first("eatsorder", "orderno", q.get("orderid"), "ref", q.get("ref"), "mid", q.get("mid"));
            if (!"tapauscan".equals(q.get("command")) || order == null || !order.get("status").equals("2")) {
                return "<invalid>";
            }
            order.put("status", "3");
            return "<valid>";
        });
        s.route("tapaucount.php", q -> {
            boolean any = !s.find("eatsorder", "mid", q.get("mid"), "terminal", q.get("terminal"), "status", "0").isEmpty();
            return "<and>count<eq>" + (any ? "1" : "0") + "<and>";
        });
        Payments.X_COMMANDS.put("cardpay_sell", q -> cardpaySell(s, q));
    }

    /**
     * Charges the customer's balance for a new order of the device's merchant and accepts it, or
     * cancels the order when the balance is short.
     */
    static Object cardpaySell(WalletServer s, Map<String, String> q) {
        Map<String, String> device = s.first("device", "phone", q.get("phone"));
        Map<String, String> order = s.first("eatsorder", "orderno", q.get("orderno"), "status", "0");
        if (device == null || order == null || !order.get("mid").equals(device.get("mid"))) {
            return "<and>connected<eq>1<and>error<eq>1<and>";
        }
        synchronized (s) {
            Map<String, String> customer = s.first("customer", "phone", order.get("custphone"));
            BigDecimal balance = new BigDecimal(customer.get("balance"));
            BigDecimal total = new BigDecimal(order.get("total"));
            if (balance.compareTo(total) < 0) {
                order.put("status", "5");
                return "<and>connected<eq>1<and>cancelled<eq>1<and><and>notice<eq>The customer's balance is not enough for this order<and>";
            }
            customer.put("balance", balance.subtract(total).toPlainString());
            order.put("status", "1");
        }
        return "<and>connected<eq>1<and>accepted<eq>1<and>";
    }

    /** Orders as pendingAct and the lists read them, each ending <br>; <blank> when none. */
    static String orders(List<Map<String, String>> found) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> order : found) {
            out.append(WalletServer.record(order, "orderno", "location", "pickuptime", "ordertime", "custphone", "total", "paytype",
                    "status", "name", "type")).append("<br>");
        }
        return found.isEmpty() ? "<blank>" : out.toString();
    }

    /** An order's lines (items rec 1, add-ons rec 2), with the time left to accept it while the order is new. */
    static String lines(WalletServer s, Map<String, String> order) {
        synchronized (s) {
            order.putIfAbsent("expires", String.valueOf(System.currentTimeMillis() + ACCEPT_WINDOW));
        }
        long left = Math.max(0, Long.parseLong(order.get("expires")) - System.currentTimeMillis());
        StringBuilder out = new StringBuilder();
        for (Map<String, String> item : s.find("eatsline", "orderno", order.get("orderno"))) {
            Map<String, String> line = new LinkedHashMap<>(item);
            line.put("timeleft", String.valueOf(left));
            line.put("type", order.get("type"));
            out.append(order.get("status").equals("0") ? WalletServer.record(line, "rec", "item", "price", "action", "timeleft", "quantity", "type")
                    : WalletServer.record(line, "rec", "item", "price", "action", "quantity", "type")).append("<br>");
        }
        return out.toString();
    }

    /** An order's receipt (confirmReceipt): each line with the order's number, pick-up time, phone and reference. */
    static String receipt(WalletServer s, Map<String, String> order) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> item : s.find("eatsline", "orderno", order.get("orderno"))) {
            Map<String, String> line = new LinkedHashMap<>(order);
            line.putAll(item);
            line.put("count", item.get("quantity"));
            out.append(WalletServer.record(line, "orderno", "pickuptime", "custphone", "ref", "rec", "item", "price", "action", "count")).append("<br>");
        }
        return out.toString();
    }
}
