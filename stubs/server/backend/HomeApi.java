// Part of the backend stand-in: the paths of the Home tab (information, forum, car circle, activities and trainings, motorcycle brands and models).
package backend;

final class HomeApi {

	static void register(final Backend b) {
		final Store s = b.store;
	}
}
