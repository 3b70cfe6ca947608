package my.providers.downloads;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import mp3.download.mp3.download.free.mp3.download.R;

/**
 * Lists DownloadService's tasks with their progress and state, refreshed every second while shown.
 */
public class DownloadPage extends ListActivity {

    private static final long REFRESH_DELAY = 1000;

    private TaskAdapter mAdapter;

    private final Handler mHandler = new Handler();

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            // A copy of the tasks, so the list only changes here.
            mAdapter.clear();
            mAdapter.addAll(DownloadService.getTasks());
            mHandler.postDelayed(this, REFRESH_DELAY);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_page);
        mAdapter = new TaskAdapter(this);
        setListAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(mRefresh);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mRefresh);
    }

    private static class TaskAdapter extends ArrayAdapter<DownloadService.DownloadTask> {

        public TaskAdapter(Context context) {
            super(context, 0, new ArrayList<DownloadService.DownloadTask>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = View.inflate(getContext(), R.layout.download_item, null);
            }
            DownloadService.DownloadTask task = getItem(position);
            ((TextView) v.findViewById(R.id.download_title)).setText(task.title);
            ((ProgressBar) v.findViewById(R.id.download_progress)).setProgress(task.progress);
            String state;
            if (task.state == DownloadService.STATE_DONE) {
                state = getContext().getString(R.string.download_done);
            } else if (task.state == DownloadService.STATE_FAILED) {
                state = getContext().getString(R.string.download_failed);
            } else {
                state = getContext().getString(R.string.download_running, task.progress);
            }
            ((TextView) v.findViewById(R.id.download_state)).setText(state);
            return v;
        }
    }
}
