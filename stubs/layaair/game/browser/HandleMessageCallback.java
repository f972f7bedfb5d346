package layaair.game.browser;

/**
 * Stand-in for the LayaAir game runtime, which no registry serves: how an async answer goes back
 * to the game's script.
 */
public interface HandleMessageCallback {
    void callback(String result);
}
