// Part of the backend stand-in: the paths of the Mine tab (profile, certificates, invoices, collections, legal aid, comments, costs, cities).
package backend;

final class MineApi {

	static void register(final Backend b) {
		final Store s = b.store;
	}
}
