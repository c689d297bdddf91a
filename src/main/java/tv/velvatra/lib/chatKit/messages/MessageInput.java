/*
 * Lays out a horizontal row built in code: an EditText that takes the free width and a Button
 * beside it. The view is both the button's click listener and the field's text watcher, so each
 * text change recomputes the button state and each tap goes through onSubmit. Until
 * setInputListener is called, taps send nothing.
 */
package tv.velvatra.lib.chatKit.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.velvatra.lib.R;

/**
 * Text field with a send button. The button is enabled while the field holds text other than
 * spaces; a tap hands the text to the {@link InputListener}, and the field is cleared when the
 * listener accepts it.
 */
public class MessageInput extends LinearLayout implements View.OnClickListener, TextWatcher {

    private EditText messageInput;
    private Button messageSendButton;
    private InputListener inputListener;

    public MessageInput(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MessageInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageInput(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the children exist however the view is made, including
     * from XML attributes.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        messageInput = new EditText(context);
        messageInput.setHint(R.string.velvatra_chat_input_hint);
        messageInput.setMaxLines(3);
        // Width 0 with weight 1 gives the field whatever space the button leaves.
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        messageSendButton = new Button(context);
        messageSendButton.setText(R.string.velvatra_chat_input_send);
        // Starts disabled because the field starts empty and onTextChanged only runs on a later
        // change.
        messageSendButton.setEnabled(false);
        addView(messageSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        messageSendButton.setOnClickListener(this);
        messageInput.addTextChangedListener(this);
    }

    public EditText getInputEditText() {
        return messageInput;
    }

    public Button getButton() {
        return messageSendButton;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public void onClick(View view) {
        // Clearing happens only when onSubmit returns true; it fires onTextChanged, which disables
        // the button again.
        if (view == messageSendButton && onSubmit()) {
            messageInput.setText("");
        }
    }

    private boolean onSubmit() {
        CharSequence input = messageInput.getText();
        // Checks stop at the first false: with no listener, or text such as three spaces that
        // trims to length 0, the listener is never called and the field is kept. The listener
        // receives the untrimmed text.
        return inputListener != null && input.toString().trim().length() > 0 && inputListener.onSubmit(input);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // String.trim drops every character up to U+0020, so tabs or line breaks alone also leave
        // the button disabled.
        messageSendButton.setEnabled(s.toString().trim().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /** Receives the text the user sends. */
    public interface InputListener {

        /**
         * @return true when the input was accepted, which clears the field
         */
        boolean onSubmit(CharSequence input);
    }
}
