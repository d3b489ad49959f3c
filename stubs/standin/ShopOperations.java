// Stand-in game server's operations of the shop, domestic administration and harvest, the item exchange.
// Each handler answers from the request and the stored state; a wrong request gets the code the client checks.
package standin;

public class ShopOperations {

	public static void register(StandInServer server) {
	}
}
