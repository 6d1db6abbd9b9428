package app.links;

import com.selbero.azimov.services.HttpRequest;
import com.selbero.azimov.model.DataObject;

public interface MessageHandler {

    /**
     * Get appropriate message(s) for the request
     * @param request The request that is going to be executed
     * @param context Which type of content is fetched
     * @param item Data Object that the request pertains to
     */
    Message findMessage(HttpRequest request, String context, DataObject item);

    class Message {

        public final String text;

        /**
         * Only errorText is kept; the title and button arguments are accepted but dropped.
         */
        public Message(String errorTitle, String errorText, String errorButton) {
            this.text = errorText;
        }

    }

}
