// Stand-in game server's operations of player-versus-player battles and the alliance war.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

public class WarOperations {

	public static void register(StandInServer server) {
	}
}
