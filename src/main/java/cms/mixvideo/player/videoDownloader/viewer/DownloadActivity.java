/*
 * Builds its list by scanning the folder DownloadAsync names and keeping regular files whose
 * extension is in VIDEO_TYPES. Each kept file becomes a VideoFile with its duration read through
 * VideoControl, and the list is sorted by modification time. onCreate only wires the views, and
 * the scan runs in onResume.
 */
package cms.mixvideo.player.videoDownloader.viewer;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.cont.adapter.ListViewDownloadAdapter;
import cms.mixvideo.player.videoDownloader.cont.service.DownloadAsync;
import cms.mixvideo.player.videoDownloader.cont.util.VideoControl;
import cms.mixvideo.player.videoDownloader.moder.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the video files in the app's download folder, newest first.
 */
public class DownloadActivity extends AppCompatActivity {
    /**
     * Compared ignoring case, so "MP4" also matches; the extension is stored as it was found.
     */
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "webm", "mkv", "avi", "mov", "flv", "m4v", "ts"};

    private ListView lvDownload;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setTitle(R.string.browser_downloads);
        lvDownload = (ListView) findViewById(R.id.lv_download);
        tvEmpty = (TextView) findViewById(R.id.tv_download_empty);
        lvDownload.setEmptyView(tvEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so files finished meanwhile show up.
        lvDownload.setAdapter(new ListViewDownloadAdapter(this, getVideoFiles()));
    }

    private ArrayList<VideoFile> getVideoFiles() {
        ArrayList<VideoFile> list = new ArrayList<>();
        File[] files = new File(DownloadAsync.getDownloadDirectory(this)).listFiles();
        // listFiles gives null when the folder is missing or can't be read; the empty list then
        // shows tv_download_empty.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            String fileName = file.getName();
            int dot = fileName.lastIndexOf('.');
            // dot <= 0 drops names with no dot, and names such as ".mp4" whose only dot is the
            // first character.
            if (!file.isFile() || dot <= 0) {
                continue;
            }
            String type = fileName.substring(dot + 1);
            for (String videoType : VIDEO_TYPES) {
                if (videoType.equalsIgnoreCase(type)) {
                    // The split is at the last dot: "clip.final.mp4" gives the name "clip.final"
                    // and the type "mp4".
                    list.add(new VideoFile(fileName.substring(0, dot), file.getPath(), type, file.lastModified(),
                            VideoControl.getDuration(this, Uri.fromFile(file))));
                    break;
                }
            }
        }
        Collections.sort(list, new Comparator<VideoFile>() {
            @Override
            public int compare(VideoFile a, VideoFile b) {
                // Comparing b to a puts the largest lastModified, the newest file, first.
                return Long.compare(b.getLastModified(), a.getLastModified());
            }
        });
        return list;
    }
}
