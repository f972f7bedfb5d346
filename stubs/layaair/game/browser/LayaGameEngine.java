package layaair.game.browser;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LayaAir game runtime, which no registry serves. It runs no script and fetches
 * nothing: its view shows the game's URL, runJS keeps each script sent to the game in order for the
 * script side to read, and postSyncMessage / postAsyncMessage are how the script side sends an
 * event to the handler.
 */
public class LayaGameEngine {
    public interface MessageHandler {
        String handleSyncMessage(String eventName, String data);

        void handleAsyncMessage(String eventName, String data, HandleMessageCallback callback);
    }

    private final TextView view;
    private final MessageHandler handler;
    private final List<String> scripts = new ArrayList<>();

    public LayaGameEngine(Context context, String gameUrl, MessageHandler handler) {
        this.handler = handler;
        view = new TextView(context);
        view.setText(gameUrl);
    }

    public View getView() {
        return view;
    }

    public synchronized void runJS(String script) {
        scripts.add(script);
    }

    public synchronized List<String> getScripts() {
        return new ArrayList<>(scripts);
    }

    public String postSyncMessage(String eventName, String data) {
        return handler.handleSyncMessage(eventName, data);
    }

    public void postAsyncMessage(String eventName, String data, HandleMessageCallback callback) {
        handler.handleAsyncMessage(eventName, data, callback);
    }
}
