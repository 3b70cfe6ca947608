/*
 * Dialog with a title and up to six buttons, whose texts and click listeners are stored by setters
 * and applied in onCreate. setupButtons hides every button whose text is empty and builds a
 * template Message for each button that has a listener. A click sends a copy of that button's
 * template to ButtonHandler, then always sends a dismiss message, so the listener runs before the
 * dialog closes. Listeners must be set before the dialog is first created, because later setters
 * only change the button text.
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

public class SongDialog extends Dialog{
	
	private Button mButton1;
	private Button mButton2;
	private Button mButton3;
	private Button mButton4;
	private Button mButton5;
	private Button mButton6;
	private CharSequence mButton1Text = null;
	private CharSequence mButton2Text = null;
	private CharSequence mButton3Text = null;
	private CharSequence mButton4Text = null;
	private CharSequence mButton5Text = null;
	private CharSequence mButton6Text = null;
	private CharSequence mTitleText;
	private Message mButton1Message;
	private Message mButton2Message;
	private Message mButton3Message;
	private Message mButton4Message;
	private Message mButton5Message;
	private Message mButton6Message;
	private TextView mTitleView;
	private DialogInterface.OnClickListener mButton1ClickListener;
	private DialogInterface.OnClickListener mButton2ClickListener;
	private DialogInterface.OnClickListener mButton3ClickListener;
	private DialogInterface.OnClickListener mButton4ClickListener;
	private DialogInterface.OnClickListener mButton5ClickListener;
	private DialogInterface.OnClickListener mButton6ClickListener;
	
	/**
	 * Created in onCreate, so it is bound to the looper of the thread that creates the dialog.
	 */
	private Handler mHandler;
	
	public SongDialog(Context context) {
		super(context, R.style.Mydialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The button and title fields below stay null until this layout is inflated.
		setContentView(R.layout.song_dialog);
		getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
		
		mButton1 = (Button) findViewById(R.id.button1);
        mButton2 = (Button) findViewById(R.id.button2);
        mButton3 = (Button) findViewById(R.id.button3);
        mButton4 = (Button) findViewById(R.id.button4);
        mButton5 = (Button) findViewById(R.id.button5);
        mButton6 = (Button) findViewById(R.id.button6);
		
		mTitleView = (TextView)findViewById(R.id.title);
		mTitleView.setText(mTitleText);
		
		mHandler = new ButtonHandler(this);
		
		setupButtons();
		
		setCanceledOnTouchOutside(true);
	}
	
	private void setupButtons() {
		if (TextUtils.isEmpty(mButton1Text)) {
			mButton1.setVisibility(View.GONE);
        } else {
            mButton1.setText(mButton1Text);
            // Every visible button shares one listener, which decides by view identity which
            // message to send.
            mButton1.setOnClickListener(mButtonHandler);
        }
		
		if (mButton1ClickListener != null) {
            // Buttons 1 to 3 report the standard DialogInterface constants as the button id passed
            // to the listener, while buttons 4 to 6 report their view resource ids.
            mButton1Message = mHandler.obtainMessage( DialogInterface.BUTTON_POSITIVE, mButton1ClickListener);
        }
		
		if (TextUtils.isEmpty(mButton2Text)) {
			mButton2.setVisibility(View.GONE);
        } else {
            mButton2.setText(mButton2Text);
            mButton2.setOnClickListener(mButtonHandler);
        }
		
		if (mButton2ClickListener != null) {
			mButton2Message = mHandler.obtainMessage( DialogInterface.BUTTON_NEGATIVE, mButton2ClickListener);
        }
		
		if (TextUtils.isEmpty(mButton3Text)) {
			mButton3.setVisibility(View.GONE);
        } else {
            mButton3.setText(mButton3Text);
            mButton3.setOnClickListener(mButtonHandler);
        }
		
		if (mButton3ClickListener != null) {
            mButton3Message = mHandler.obtainMessage( DialogInterface.BUTTON_NEUTRAL, mButton3ClickListener);
        }
		
		if (TextUtils.isEmpty(mButton4Text)) {
			mButton4.setVisibility(View.GONE);
        } else {
            mButton4.setText(mButton4Text);
            mButton4.setOnClickListener(mButtonHandler);
        }
		
		if (mButton4ClickListener != null) {
            mButton4Message = mHandler.obtainMessage( R.id.button4, mButton4ClickListener);
        }
		
		if (TextUtils.isEmpty(mButton5Text)) {
			mButton5.setVisibility(View.GONE);
        } else {
            mButton5.setText(mButton5Text);
            mButton5.setOnClickListener(mButtonHandler);
        }
		
		if (mButton5ClickListener != null) {
            mButton5Message = mHandler.obtainMessage( R.id.button5, mButton5ClickListener);
        }
		
		if (TextUtils.isEmpty(mButton6Text)) {
			mButton6.setVisibility(View.GONE);
        } else {
            mButton6.setText(mButton6Text);
            mButton6.setOnClickListener(mButtonHandler);
        }
		
		if (mButton6ClickListener != null) {
            mButton6Message = mHandler.obtainMessage( R.id.button6, mButton6ClickListener);
        }
	}
	
	/**
	 * Holds the dialog only weakly, so a queued message cannot keep it alive; the listener may
	 * then receive null as the dialog.
	 */
	private static final class ButtonHandler extends Handler {
        // Button clicks carry the button's constant in Message.what
        private static final int MSG_DISMISS_DIALOG = 1;

        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Button messages carry the listener in obj, while the dismiss message carries the
            // dialog itself.
            switch (msg.what) {

                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                case R.id.button4:
                case R.id.button5:
                case R.id.button6:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    break;
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }
	
	public void setButton1(CharSequence text,
            final DialogInterface.OnClickListener listener) {
		// Text and listener take effect only when setupButtons runs in onCreate; after that only
		// the visible text changes.
		mButton1Text = text;
		mButton1ClickListener = listener;
		
		if (mButton1 != null) {
			mButton1.setText(text);
		}
	}
	
	public void setButton2(CharSequence text,
            final DialogInterface.OnClickListener listener) {
		mButton2Text = text;
		mButton2ClickListener = listener;
		
		if (mButton2 != null) {
			mButton2.setText(text);
		}
	}
	
	public void setButton3(CharSequence text,
            final DialogInterface.OnClickListener listener) {
		mButton3Text = text;
		mButton3ClickListener = listener;
		
		if (mButton3 != null) {
			mButton3.setText(text);
		}
	}
	
	public void setButton4(CharSequence text,
            final DialogInterface.OnClickListener listener) {
		mButton4Text = text;
		mButton4ClickListener = listener;
		
		if (mButton4 != null) {
			mButton4.setText(text);
		}
	}
	
	public void setButton5(CharSequence text,
            final DialogInterface.OnClickListener listener) {
		mButton5Text = text;
		mButton5ClickListener = listener;
		
		if (mButton5 != null) {
			mButton5.setText(text);
		}
	}
	
	public void setButton6(CharSequence text,
            final DialogInterface.OnClickListener listener) {
		mButton6Text = text;
		mButton6ClickListener = listener;
		
		if (mButton6 != null) {
			mButton6.setText(text);
		}
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Kept for onCreate and shown in the custom title view; it is not passed on to
		// Dialog.setTitle.
		mTitleText = title;
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}
	
	/**
	 * These getters return null until onCreate has run.
	 */
	public Button getButton1(){
		return mButton1;
	}
	
	public Button getButton2(){
		return mButton2;
	}
	
	public Button getButton3(){
		return mButton3;
	}
	
	public Button getButton4(){
		return mButton4;
	}
	
	public Button getButton5(){
		return mButton5;
	}
	
	public Button getButton6(){
		return mButton6;
	}
	
	private View.OnClickListener mButtonHandler = new View.OnClickListener() {
        public void onClick(View v) {
            Message m = null;
            if (v == mButton1 && mButton1Message != null) {
                // Message.obtain(Message) sends a copy, leaving the template intact for later
                // clicks.
                m = Message.obtain(mButton1Message);
            } else if (v == mButton2 && mButton2Message != null) {
                m = Message.obtain(mButton2Message);
            } else if (v == mButton3 && mButton3Message != null) {
                m = Message.obtain(mButton3Message);
            } else if (v == mButton4 && mButton4Message != null) {
                m = Message.obtain(mButton4Message);
            } else if (v == mButton5 && mButton5Message != null) {
                m = Message.obtain(mButton5Message);
            } else if (v == mButton6 && mButton6Message != null) {
                m = Message.obtain(mButton6Message);
            }
            if (m != null) {
                m.sendToTarget();
            }
            // Sent after the button message on the same queue, so the dialog dismisses even when
            // no listener is set, and only after the listener has run.
            mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, SongDialog.this).sendToTarget();
        }
    };
   
}
