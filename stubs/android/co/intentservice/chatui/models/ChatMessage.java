// Stand-in for chat-ui's co.intentservice.chatui.models.ChatMessage (library not served).
package co.intentservice.chatui.models;

public class ChatMessage {

    public enum Type { SENT, RECEIVED }

    private final String message;
    private final long timestamp;
    private final Type type;
    private final String sender;

    public ChatMessage(String message, long timestamp, Type type, String sender) {
        this.message = message;
        this.timestamp = timestamp;
        this.type = type;
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Type getType() {
        return type;
    }

    public String getSender() {
        return sender;
    }
}
