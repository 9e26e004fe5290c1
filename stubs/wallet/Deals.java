/*
 * Stand-in for the wallet server's Deals endpoints (see WalletServer): coupons shown and redeemed
 * by a merchant (by ID, or by the coupon's QR and its promo code), a merchant's deals in stock and
 * sold (merchants without the deals service get <block>), the deals' images (plain placeholders),
 * and the web form that adds a deal or duplicates one, which then sends the page on to
 * backtonative.php for the app to catch.
 */
package wallet;

import java.util.Map;

class Deals {
    static void register(WalletServer s) {
        s.route("showpromo.php", q -> {
            Map<String, String> coupon = s.first("coupon", "coupon", q.get("coupon"), "ref", q.get("ref"));
            String invalid = invalid(s, coupon, q.get("mid"));
            if (invalid != null) {
                return invalid;
            }
            Map<String, String> deal = s.first("deal", "promono", coupon.get("promono"));
            return "<and>command<eq>kumpul<and>phone<eq>" + coupon.get("phone") + "<and>coupon<eq>" + coupon.get("coupon")
                    + "<and>ref<eq>" + coupon.get("ref") + "<and>promono<eq>" + deal.get("promono") + "<and>productname<eq>"
                    + deal.get("description") + "<and>";
        });
        s.route("pakaicoupon.php", q -> {
            Map<String, String> coupon = s.first("coupon", "coupon", q.get("coupon"), "ref", q.get("ref"));
            String invalid = invalid(s, coupon, q.get("mid"));
            if (invalid != null || !"kumpul".equals(q.get("command"))) {
                return invalid != null ? invalid : "<invalid>Unknown command";
            }
            coupon.put("redeemed", "yes");
            coupon.put("terminal", String.valueOf(q.get("terminal")));
            coupon.put("redeemdate", WalletServer.today());
            return "<valid>";
        });
        s.route("promocode.php", q -> {
            Map<String, String> coupon = s.first("coupon", "coupon", q.get("coupon"), "ref", q.get("ref"));
            Map<String, String> deal = coupon == null ? null : s.first("deal", "promono", coupon.get("promono"));
            if (deal == null || !"yes".equals(coupon.get("redeemed")) || "yes".equals(coupon.get("collected"))
                    || !String.valueOf(deal.get("code")).equals(q.get("code"))) {
                return "<invalid>";
            }
            coupon.put("collected", "yes");
            return "<collected>";
        });
        s.route("merchantstock.php", q -> list(s, q.get("mid"), false));
        s.route("merchantsale.php", q -> list(s, q.get("mid"), true));
        s.route("deals_image/", q -> s.first("deal", "promono", q.get("file").split("_")[0]) == null ? null : WalletServer.placeholder(q.get("file")));
        s.route("web/newpromo.php", q -> {
            Map<String, String> device = s.first("device", "phone", q.get("phone"));
            if (device == null || !String.valueOf(q.get("mid")).equals(device.get("mid")) || s.first("dealservice", "mid", q.get("mid")) == null) {
                return "<html><body><p>This merchant has no deals service.</p><a href=\"backtonative2.php\">Back</a></body></html>";
            }
            Map<String, String> from = s.first("deal", "promono", q.get("promono"), "mid", q.get("mid"));
            if (q.get("save") == null) {
                return form(q, from);
            }
            int next = 1001;
            for (Map<String, String> deal : s.table("deal")) {
                next = Math.max(next, Integer.parseInt(deal.get("promono").substring(1)) + 1);
            }
            Map<String, String> deal = new java.util.LinkedHashMap<>();
            for (String key : new String[] {"description", "beforedate", "price", "discountprice", "avail", "code"}) {
                String value = q.get(key) != null && !q.get(key).isEmpty() ? q.get(key) : from != null ? from.get(key) : null;
                if (value == null) {
                    return "<p>Please fill in every field.</p>" + form(q, from);
                }
                deal.put(key, value);
            }
            s.add("deal|promono=P" + next + "|mid=" + q.get("mid")).putAll(deal);
            return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=backtonative.php\"></head>"
                    + "<body><script>window.location.href = 'backtonative.php';</script><p>Deal P" + next + " added.</p></body></html>";
        });
        s.route("web/backtonative.php", q -> "<html><body><p>Deal added.</p></body></html>");
        s.route("web/backtonative2.php", q -> "<html><body><p>Back to the app.</p></body></html>");
    }

    /** Why a coupon can't be used at this merchant, or null when it can. */
    private static String invalid(WalletServer s, Map<String, String> coupon, String mid) {
        if (coupon == null) {
            return "<invalid>Coupon not found";
        }
        Map<String, String> deal = s.first("deal", "promono", coupon.get("promono"));
        if (deal == null || (mid != null && !mid.equals(deal.get("mid")))) {
            return "<invalid>This coupon is not for this merchant";
        }
        if ("yes".equals(coupon.get("redeemed"))) {
            return "<invalid>This coupon has already been redeemed on " + coupon.get("redeemdate");
        }
        return null;
    }

    /** A merchant's deals (those with coupons sold, for sold), as the lists read them. */
    private static String list(WalletServer s, String mid, boolean sold) {
        if (s.first("dealservice", "mid", mid) == null) {
            return "<block>";
        }
        StringBuilder list = new StringBuilder();
        for (Map<String, String> deal : s.find("deal", "mid", mid)) {
            int redeemed = s.find("coupon", "promono", deal.get("promono"), "redeemed", "yes").size();
            if (!sold || !s.find("coupon", "promono", deal.get("promono")).isEmpty()) {
                deal.put("redeemed", String.valueOf(redeemed));
                list.append(WalletServer.record(deal, "avail", "mid", "promono", "description", "beforedate", "price", "discountprice", "redeemed"))
                        .append("<br>");
            }
        }
        return list.length() == 0 ? "<blank>" : list.toString();
    }

    /** The deal form, filled from the deal that it duplicates; the page posts it back here. */
    private static String form(Map<String, String> q, Map<String, String> from) {
        StringBuilder page = new StringBuilder("<html><body><h3>").append(from == null ? "New deal" : "Duplicate deal " + from.get("promono"))
                .append("</h3><form method=\"post\" action=\"newpromo.php\">");
        for (String key : new String[] {"promono", "mid", "phone"}) {
            page.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(html(q.get(key))).append("\">");
        }
        for (String key : new String[] {"description", "beforedate", "price", "discountprice", "avail", "code"}) {
            page.append("<p>").append(key).append(" <input name=\"").append(key).append("\" value=\"")
                    .append(html(from == null ? "" : from.get(key))).append("\"></p>");
        }
        return page.append("<input type=\"hidden\" name=\"save\" value=\"1\"><button type=\"submit\">Save</button>")
                .append(" <a href=\"backtonative2.php\">Cancel</a></form></body></html>").toString();
    }

    private static String html(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
