// Stand-in for chat-ui's co.intentservice.chatui.ChatView (library not served): a message list with an input and a send button.
package co.intentservice.chatui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.intentservice.chatui.models.ChatMessage;

public class ChatView extends LinearLayout {

    public interface OnSentMessageListener {
        boolean sendMessage(ChatMessage chatMessage);
    }

    public interface TypingListener {
        void userStartedTyping();

        void userStoppedTyping();
    }

    private final ScrollView scroll;
    private final LinearLayout messages;
    private final EditText input;
    private OnSentMessageListener sentListener;
    private TypingListener typingListener;
    private boolean typing;

    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroll = new ScrollView(context);
        messages = new LinearLayout(context);
        messages.setOrientation(VERTICAL);
        scroll.addView(messages);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("Type a message");
        Button send = new Button(context);
        send.setText("Send");
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            ChatMessage message = new ChatMessage(text, System.currentTimeMillis(), ChatMessage.Type.SENT, null);
            if (sentListener == null || sentListener.sendMessage(message)) {
                addMessage(message);
                input.setText("");
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (typingListener == null || typing == s.length() > 0) return;
                typing = !typing;
                if (typing) typingListener.userStartedTyping();
                else typingListener.userStoppedTyping();
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnSentMessageListener(OnSentMessageListener listener) {
        sentListener = listener;
    }

    public void setTypingListener(TypingListener listener) {
        typingListener = listener;
    }

    public void addMessage(ChatMessage message) {
        boolean sent = message.getType() == ChatMessage.Type.SENT;
        TextView text = new TextView(getContext());
        text.setText(message.getMessage());
        TextView info = new TextView(getContext());
        String time = DateFormat.format("dd MMM, HH:mm", message.getTimestamp()).toString();
        info.setText(TextUtils.isEmpty(message.getSender()) ? time : message.getSender() + "  " + time);
        info.setTextSize(11);
        LinearLayout bubble = new LinearLayout(getContext());
        bubble.setOrientation(VERTICAL);
        bubble.setGravity(sent ? Gravity.END : Gravity.START);
        bubble.setPadding(16, 8, 16, 8);
        bubble.addView(text);
        bubble.addView(info);
        messages.addView(bubble, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scroll.post(() -> scroll.fullScroll(FOCUS_DOWN));
    }
}
