// Part of the backend stand-in: the paths of the Club tab (clubs, members, activities, votes, sign-ins, costs, albums).
package backend;

final class ClubApi {

	static void register(final Backend b) {
		final Store s = b.store;
	}
}
