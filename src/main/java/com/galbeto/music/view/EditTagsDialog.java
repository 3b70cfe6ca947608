/*
 * Dialog for editing a song's title, artist and album. The setters store the initial values and
 * the OK and Cancel listeners, and onCreate applies them: it fills the three edit fields and
 * prepares one Handler message per listener. A click sends a copy of that button's message and
 * then queues a dismiss message on the same Handler, so the listener runs before the dialog
 * closes. The getters return the live edit text, so onCreate must have run before they are called.
 */
package com.galbeto.music.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.lang.ref.WeakReference;

import mp3.download.mp3.download.free.mp3.download.R;

public class EditTagsDialog extends Dialog {

        /**
         * Initial text, copied into the edit fields once in onCreate. Setter calls made after that
         * don't change the text on screen.
         */
        private CharSequence title,artist,album;  
        private EditText mTitleEditText,mArtistEditText,mAlbumEditText; 

        private DialogInterface.OnClickListener mOkButtonClickListener; 
        private DialogInterface.OnClickListener mCancelButtonClickListener; 
        
        private Message mOkButtonMessage; 
        private Message mCancelButtonMessage; 
        
        
        /**
         * This overrides Dialog.setTitle, so it no longer sets a window title. It only stores the
         * initial text for the title field.
         */
        public void setTitle(CharSequence title)
        {
            this.title=title;           
        }
        
        public Editable getTitle()
        {
            return mTitleEditText.getText();
        }
        
        public void setArtist(CharSequence artist)
        {
            this.artist=artist;         
        }
        
        public Editable getArtist()
        {
            return mArtistEditText.getText();
        }
        
        public void setAlbum(CharSequence album)
        {
            this.album=album;           
        }
        
        public Editable getAlbum()
        {
            return mAlbumEditText.getText();
        }
        
        private Button btnOk, btnCancel;
        
        private Handler mHandler;
        
        public EditTagsDialog(Context context) {
            super(context, R.style.Mydialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            setContentView(R.layout.edit_tags_dialog);
            getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);

            btnOk = (Button) findViewById(R.id.dlg_ok);
            btnOk.setOnClickListener(mButtonHandler);
            btnCancel = (Button) findViewById(R.id.dlg_cancel);
            btnCancel.setOnClickListener(mButtonHandler);

            mTitleEditText = (EditText) findViewById(R.id.dlg_title);
            mArtistEditText = (EditText) findViewById(R.id.dlg_artist);
            mAlbumEditText = (EditText) findViewById(R.id.dlg_album);
            
            mTitleEditText.setText(title);
            mArtistEditText.setText(artist);
            mAlbumEditText.setText(album);
            mHandler = new ButtonHandler(this);
            setCanceledOnTouchOutside(true);
            
            if (mOkButtonClickListener != null) 
            {
                // Each message carries the button's resource id as what and its listener as obj.
                // ButtonHandler uses these two values to call back.
                mOkButtonMessage = mHandler.obtainMessage(R.id.dlg_ok, mOkButtonClickListener);    
            }
            
            if (mCancelButtonClickListener != null) 
            {
                mCancelButtonMessage = mHandler.obtainMessage(R.id.dlg_cancel, mCancelButtonClickListener);   
            }
        }   

        private View.OnClickListener mButtonHandler = new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                Message m = null;
                if ((v == btnOk) && (mOkButtonClickListener != null)) 
                {
                    // Message.obtain copies the template, because a sent message is recycled after
                    // it is handled, while the template must stay usable for later clicks.
                    m = Message.obtain(mOkButtonMessage);
                } 
                else if ((v == btnCancel)&& (mCancelButtonClickListener != null))
                {
                    m = Message.obtain(mCancelButtonMessage);
                }
    
                if (m != null) 
                {
                    m.sendToTarget();
                }
                
                // This is queued after the listener message on the same Handler, so the dismiss is
                // handled only after the listener's onClick has run.
                mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, EditTagsDialog.this).sendToTarget();
            }
        }; 
        
        public void setOkButtonListener(DialogInterface.OnClickListener listener)
        {
            mOkButtonClickListener=listener;
        }
        
        public void setCancelButtonListener(DialogInterface.OnClickListener listener)
        {
            mCancelButtonClickListener=listener;
        }
          
        /**
         * Handles messages on the Looper of the thread that ran onCreate. A what of 0 means
         * dismiss. Any other what is a button resource id, which is never 0, and then obj is the
         * listener.
         */
        private static final class ButtonHandler extends Handler {
            
            private static final int MSG_DISMISS_DIALOG = 0;

            /**
             * The dialog is held weakly, so get() can return null once the dialog is no longer
             * strongly referenced.
             */
            private WeakReference <DialogInterface> mDialog;

            public ButtonHandler(DialogInterface dialog) 
            {
                mDialog = new WeakReference <DialogInterface> (dialog);
            }

            @Override
            public void handleMessage(Message msg) 
            {
                switch (msg.what) 
                {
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
