package standin.billing;

import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the billing and gift-code service, which is not rebuilt here. Every pay request is
 * answered unpaid unless a test's own call to {@link #setPaid} says otherwise; a paid request
 * makes an order that stays unconfirmed until the game confirms it. Gift codes exist only when a
 * test adds them, and each one redeems once.
 */
public final class BillingService {

    private static boolean paid;
    private static final List<PayOrderInfo> unconfirmedOrders = new ArrayList<>();
    private static final Map<String, String> giftCodes = new HashMap<>();

    /** For tests only. */
    public static synchronized void setPaid(boolean paid) {
        BillingService.paid = paid;
    }

    /** For tests only: a code that redeems once, for the given data. */
    public static synchronized void addGiftCode(String code, String data) {
        giftCodes.put(code, data);
    }

    /** The new order, or null when the request is not paid. */
    public static synchronized PayOrderInfo pay(PayParams params) {
        if (!paid) {
            return null;
        }
        PayOrderInfo order = new PayOrderInfo(UUID.randomUUID().toString(), params.getProductId(), params.getPrice());
        unconfirmedOrders.add(order);
        return order;
    }

    public static synchronized List<PayOrderInfo> getUnconfirmedOrders() {
        return new ArrayList<>(unconfirmedOrders);
    }

    public static synchronized void confirm(PayOrderInfo order) {
        unconfirmedOrders.remove(order);
    }

    /** The code's data, or null when the code is unknown or already used. */
    public static synchronized String redeem(String code) {
        return giftCodes.remove(code);
    }
}
