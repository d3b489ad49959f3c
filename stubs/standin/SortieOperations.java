// Stand-in game server's operations of sortie and battle, battle reports and rewards, the ending.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

public class SortieOperations {

	public static void register(StandInServer server) {
	}
}
