/*
 * Plain Dialog with two text fields and two buttons from its own layout. The views exist only
 * after onCreate, which runs on the first show. A first-button listener set before that is kept in
 * btn1Listener and attached in onCreate; one set later is attached at once. The first button does
 * not close the dialog, so its listener must call dismiss. The getters return trimmed text, or ""
 * before the views exist.
 */
package com.bellalia.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bellalia.common.R;

/**
 * Asks for a server address (IP or host[:port]) and an optional websocket address.
 */
public class MessageEditTextDialog extends Dialog {
    private EditText etIp;
    private EditText etWebSocket;
    private Button btn1;
    private View.OnClickListener btn1Listener;

    public MessageEditTextDialog(Context context, String title) {
        super(context);
        // A null title leaves the dialog's default title.
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_edit_common);
        etIp = (EditText) findViewById(R.id.et_ip_common);
        etWebSocket = (EditText) findViewById(R.id.et_websocket_common);
        btn1 = (Button) findViewById(R.id.btn1_common);
        findViewById(R.id.btn2_common).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Attaches a listener stored before the views existed, or null if none was set.
        btn1.setOnClickListener(btn1Listener);
    }

    public void setBtn1ClickListener(View.OnClickListener listener) {
        btn1Listener = listener;
        // Before onCreate there is no button yet; the stored listener is attached there instead.
        if (btn1 != null) {
            btn1.setOnClickListener(listener);
        }
    }

    public String getIpMessage() {
        return etIp == null ? "" : etIp.getText().toString().trim();
    }

    public String getWebSocket() {
        return etWebSocket == null ? "" : etWebSocket.getText().toString().trim();
    }
}
