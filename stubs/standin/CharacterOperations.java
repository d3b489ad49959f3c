// Stand-in game server's operations of the lottery, the character catalog and what is done with characters, the collection.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

public class CharacterOperations {

	public static void register(StandInServer server) {
	}
}
