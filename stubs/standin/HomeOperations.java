// Stand-in game server's operations of the home screen's jobs: the tutorial after the choice of influence, the home start-up tasks, presents, missions and achievements, push and the URL scheme.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

public class HomeOperations {

	public static void register(StandInServer server) {
	}
}
