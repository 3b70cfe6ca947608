/*
 * Dialog with a title and up to three buttons, each hidden unless it has text. setButton and
 * setTitle store values that onCreate applies; calls made after onCreate apply them at once.
 * setupButtons shows or hides each button and prepares a Handler message for each listener. A
 * click sends a copy of that button's message and then a dismiss message, and ButtonHandler
 * handles both in that order.
 */
package com.galbeto.music.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import mp3.download.mp3.download.free.mp3.download.R;

public class ExitDialog extends Dialog {
	/**
	 * Button view ids in slot order. Every per-button array is sized from this one, so slot i in
	 * each array belongs to the same button.
	 */
	private static final int[] resId = new int[] { R.id.button1, R.id.button2, R.id.button3 };

	private CharSequence mTitleText;

	private TextView mTitleView;

	private Button mButton[] = new Button[resId.length];
	private CharSequence mButtonText[] = new CharSequence[resId.length];

	private DialogInterface.OnClickListener mButtonClickListener[] = new DialogInterface.OnClickListener[resId.length];

	private Message mButtonMessage[] = new Message[resId.length];

	private Handler mHandler;

	public ExitDialog(Context context) {
		super(context,R.style.Mydialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_exit);
        getWindow().setBackgroundDrawableResource(R.drawable.dlg_exit_bg);

        for (int i = 0; i < resId.length; i++) {
        	mButton[i] = (Button) findViewById(resId[i]);
        }

        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText(mTitleText);
        // Created before setupButtons because setupButtons builds messages with this handler.
        // setButton also treats a non-null handler as the sign that the views exist.
        mHandler = new ButtonHandler(this);
        setupButtons();
        setCanceledOnTouchOutside(true);

	}

	private void setupButtons() {
        for (int i = 0; i < resId.length; i++) {
            // TextUtils.isEmpty treats null and an empty string alike, so a slot with no text
            // stays hidden.
            if (TextUtils.isEmpty(mButtonText[i])) {
                mButton[i].setVisibility(View.GONE);
            } else {
                mButton[i].setText(mButtonText[i]);
                mButton[i].setVisibility(View.VISIBLE);
                mButton[i].setOnClickListener(mButtonHandler);
            }

            // A slot whose listener is later cleared keeps its old message. onClick checks the
            // listener first, so it sends nothing for that slot.
            if (mButtonClickListener[i] != null) {
                mButtonMessage[i] = mHandler.obtainMessage(resId[i], mButtonClickListener[i]);
            }
        }
    }

	
	
	private View.OnClickListener mButtonHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Message m = null;
			for (int i = 0; i < resId.length; i++) {
				if ((v == mButton[i]) && (mButtonClickListener[i] != null)) {
					// Copies the template because a sent message is recycled. The dismiss below is
					// queued after it, so the listener runs first.
					m = Message.obtain(mButtonMessage[i]);
					break;
				}
			}
			if (m != null) {
				m.sendToTarget();
			}
			mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, ExitDialog.this).sendToTarget();
		}
	};

	/**
	 * text may hold at most three entries, and listener must have at least as many as text, or the
	 * copy goes out of bounds. Before onCreate the buttons are null, so only the values are
	 * stored; after it the buttons are set up again.
	 */
	public void setButton(CharSequence[] text, DialogInterface.OnClickListener[] listener) {
		for (int i = 0; i < text.length; i++) {
			mButtonText[i] = text[i];
			mButtonClickListener[i] = listener[i];
		}
		if (mHandler != null) {
			setupButtons();
		}
	}

	/**
	 * Overrides Dialog.setTitle to show the text in the layout's title view. Before onCreate the
	 * text is only stored, and onCreate applies it.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitleText = title;
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	private static final class ButtonHandler extends Handler {
		private static final int MSG_DISMISS_DIALOG = 0;

		private WeakReference<DialogInterface> mDialog;

		public ButtonHandler(DialogInterface dialog) {
			mDialog = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMISS_DIALOG:
				((DialogInterface) msg.obj).dismiss();
				break;
			default:
				((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
				break;
			}
		}
	}

}
