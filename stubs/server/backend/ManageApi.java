// Part of the backend stand-in: the paths of personal management (rides, travel lists, maintenance, road books, cars).
package backend;

final class ManageApi {

	static void register(final Backend b) {
		final Store s = b.store;
	}
}
