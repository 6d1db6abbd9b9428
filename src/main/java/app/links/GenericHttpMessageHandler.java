package app.links;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.services.HttpRequest;
import com.selbero.azimov.model.DataObject;
import app.config.ConfigValues;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Parse error messages, where the messages are organized by
 * a specific format.
 *
 */
public class GenericHttpMessageHandler implements MessageHandler {

    /**
     * Messages for the title
     */
    private final JSONObject primaryMessages;
    /**
     * Messages for the button
     */
    private final JSONObject secondaryMessages;
    /**
     * Messages for the text
     */
    private final JSONObject tertiaryMessages;

    /**
     * New generic message handler that uses the configuration file
     */
    public GenericHttpMessageHandler() {
        // Title, button and message mappings are passed in that order to match the three-argument
        // constructor.
        this(ConfigValues.errorTitleMapping(), ConfigValues.errorButtonMapping(), ConfigValues.errorMessageMapping());
    }

    /**
     * New generic configuration message handler
     */
    public GenericHttpMessageHandler(JSONObject errorTitle, JSONObject errorButton, JSONObject errorMessage) {
        this.primaryMessages = errorTitle;
        this.secondaryMessages = errorButton;
        this.tertiaryMessages = errorMessage;
    }

    @Override
    public Message findMessage(HttpRequest request, String context, DataObject item) {
        // Any map may be null; findMessageInMap then yields null for that field rather than
        // failing.
        final String url = request.buildUrl();
        final String type = request.getMethodName();        
        try {
            URL parsedURL = new URL(url);
            String errorTitle = findMessageInMap(primaryMessages, parsedURL, type, context);
            String errorButton = findMessageInMap(secondaryMessages, parsedURL, type, context);
            String errorText = findMessageInMap(tertiaryMessages, parsedURL, type, context);
            // Tokens are only replaced when an item is given; with no item the raw configured
            // strings are returned.
            if(item != null) {
                errorTitle = item.replaceTokens(Controller.getAppContext(), errorTitle, null, false);
                errorButton = item.replaceTokens(Controller.getAppContext(), errorButton, null, false);
                errorText = item.replaceTokens(Controller.getAppContext(), errorText, null, false);
            }
            return new Message(errorTitle, errorText, errorButton);
        } catch (MalformedURLException ex) {            
            LogUtils.logVerbose("GenericHttpMessageHandler", "findMessage " + ex.getMessage());
            return null;            
        }        
    }

    /**
     * Check the message map for the specific key
     *
     * @param message_map Message map (jsonobject => key => context/string)
     * @param url         Found URL
     * @param requestType The type of request made
     * @param context     Key of the message for the content type
     */
    protected String findMessageInMap(JSONObject message_map, URL url, String requestType, String context) {
        if(message_map == null) {
            return null;
        }
        JSONObject messagesForDomain = matchUrlObject(message_map, url);
        JSONObject messagesForRequestType = matchKeyObject(messagesForDomain, requestType);
        return lookupValue(messagesForRequestType, context);
    }

    /**
     * Find the message for the key, falling back to "*"
     */
    protected String lookupValue(JSONObject messagesForRequestType, String messageKey) {
        String message = null;
        if (messagesForRequestType != null) {
            // optString with a null default lets a missing key be told apart from an empty one.
            message = messagesForRequestType.optString(messageKey, null);
            if (message == null) {
                // The "*" fallback uses the one-argument optString, which returns an empty string
                // rather than null when "*" is absent too.
                message = messagesForRequestType.optString("*");
            }
        }
        return message;
    }

    /**
     * Lookup matching request type
     */
    protected JSONObject matchKeyObject(JSONObject messagesForDomain, String requestType) {
        JSONObject messagesForRequestType = null;
        if (messagesForDomain != null) {
            messagesForRequestType = messagesForDomain.optJSONObject(requestType);
            if (messagesForRequestType == null) {
                messagesForRequestType = messagesForDomain.optJSONObject("*");
            }
        }
        return messagesForRequestType;
    }

    /**
     * Narrow the object based on the URL
     */
    protected JSONObject matchUrlObject(JSONObject message_map, URL url) {
        if (message_map != null && url != null) {
            JSONObject messagesForDomain = message_map.optJSONObject(url.getProtocol() + "://" + url.getHost() + url.getPath());
            if (messagesForDomain == null) {
                messagesForDomain = message_map.optJSONObject(url.getProtocol() + "://" + url.getHost());
            }
            if (messagesForDomain == null) {
                messagesForDomain = message_map.optJSONObject(url.getPath());
            }
            if (messagesForDomain == null) {
                messagesForDomain = message_map.optJSONObject(url.getHost());
            }
            if (messagesForDomain == null) {
                messagesForDomain = message_map.optJSONObject("*");
            }
            return messagesForDomain;
        } else {
            return null;
        }
    }

}
