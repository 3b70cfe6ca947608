/*
 * Shows the "more" page as a three-row list (about, share, rate us), with each row built from a
 * title string resource and an info string resource. The adapter uses each row's title resource id
 * as its item id, so a click is dispatched by switching on that id. Rating first checks for the
 * market app and otherwise opens the store page for this app.
 */
package com.galbeto.music.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galbeto.music.core.MP3MusicAppliction;
import com.galbeto.music.view.AboutDialog;
import com.galbeto.music.view.MoreListItem;

import mp3.download.mp3.download.free.mp3.download.R;

public class MoreActivity extends ListActivity {

    private static class MyAdapter extends BaseAdapter {
        /**
         * TITLE_RES and TITLE_INFO are parallel arrays: entry i of each fills row i, so they must
         * keep the same length and order.
         */
        private static final int[] TITLE_RES = {
                R.string.title_about,
                R.string.title_share,
                R.string.title_rate_us,
        };
        
        private static final int[] TITLE_INFO = {
            R.string.title_about_info,
            R.string.title_share_info,
            R.string.title_rate_us_info
        };
        
        private Context mContext;
        
        public MyAdapter(Context ctx) {
            mContext = ctx;
        }
        
        @Override
        public int getCount() {
            return TITLE_RES.length;
        }

        @Override
        public Object getItem(int position) {
            return TITLE_RES[position];
        }

        @Override
        public long getItemId(int position) {
            // The string resource id doubles as the row id that onListItemClick switches on, so
            // the ids must stay distinct.
            return TITLE_RES[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are; the cast relies on every row view having been
            // created here as a MoreListItem.
            if (convertView == null) {
                convertView = new MoreListItem(mContext);
            }
            
            MoreListItem item = (MoreListItem) convertView;
            item.setTitle(TITLE_RES[position]);
            item.setTitleInfo(TITLE_INFO[position]);
            // Only the rate-us row gets a white title. Both branches set a colour, so a recycled
            // row never keeps the colour of its previous position.
            if (TITLE_RES[position] == R.string.title_rate_us) {
                item.setTitleColor(mContext.getResources().getColor(R.color.white));
            } else {
                item.setTitleColor(mContext.getResources().getColor(R.color.titlenormal));
            }
            return convertView;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_list);
        setListAdapter(new MyAdapter(this));
        
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The cast to int loses nothing because the ids come from int resource ids; unknown ids
        // are ignored.
        switch ((int) id) {
            case R.string.title_share:     doShare();    break;
            case R.string.title_about:     showAboutDialog();    break;
            case R.string.title_rate_us:   doRating(getPackageName());    break;
            default:
                break;
        }
    }
    
    private void showAboutDialog() {
        // The parent activity is the dialog's context because this list runs embedded as a child
        // of the home ActivityGroup.
        AboutDialog aboutDialog = new AboutDialog(getParent());
        aboutDialog.show();
    }
    
    private void doShare() {
        MP3MusicAppliction.share(this, "A great Music download tool", getText(R.string.share_msg1).toString());
    }
    
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        boolean installed = false;
        
        try {
            // A NameNotFoundException here means the package is not installed, and the method then
            // returns false.
            packageInfo = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        
        if (packageInfo != null) {
            installed = true;
        }
        return installed;
    }
    
    private void doRating(String packageName) {
        if(!isPackageInstalled(this, MainActivity.MARKET_PACKAGE_NAME)) {
            Toast.makeText(this, getString(R.string.market_not_installed), Toast.LENGTH_SHORT).show();
        } else {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } 
    }
}
