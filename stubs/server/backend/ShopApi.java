// Part of the backend stand-in: the paths of the shop (goods, cart, orders, addresses).
package backend;

final class ShopApi {

	static void register(final Backend b) {
		final Store s = b.store;
	}
}
