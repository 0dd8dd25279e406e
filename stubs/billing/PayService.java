// Stand-in for a payment service: it always answers unpaid.
package billing;

/** Asked to pay an order, it takes no money and answers that the order is still unpaid. */
public final class PayService {

	private PayService() {
	}

	/** Returns whether the order has been paid: always false here. */
	public static boolean pay(String orderNo, String totalFee) {
		return false;
	}
}
