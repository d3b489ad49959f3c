// Stand-in game server's operations of alliance and friends, the settings and profile menu, news and web pages.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

public class FriendOperations {

	public static void register(StandInServer server) {
	}
}
