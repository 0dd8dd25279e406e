// Part of the backend stand-in: the paths of the Find tab (trip notes, rental, repair and rescue shops, clubs nearby, insurance, transport).
package backend;

final class FindApi {

	static void register(final Backend b) {
		final Store s = b.store;
	}
}
