/*
 * Shows a dialog that lists media addresses passed in through its arguments (image, video and
 * playlist lists plus a description) and lets the user download, view or play each one. Image and
 * video rows call downloadFile, which builds a target path under getDownloadDirectory and hands it
 * with the address to downloaderFile.notificationDownloader. Playlist rows instead start a
 * PlaylistDownloadTask that reads the playlist, resolves each segment address and appends every
 * segment to one .mp4 file while publishing percent progress. The download, view, play and
 * playlist-start buttons each wrap their action in a Permission built with requestCode, keep it in
 * the shared permission field, and have it completed from onRequestPermissionsResult. Each
 * playlist row owns a task field and a path field that its stop, open, share and delete buttons
 * read, so that row's start action must run before those buttons have anything to act on.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.Permission;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.allinone;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.downloaderFile;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.webtools;
import cms.mixvideo.player.videoDownloader.viewer.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Android calls onCreateDialog before onCreateView and calls onStart after both, so the window
 * exists when onStart sizes it and every view field is bound before any listener registered here
 * can fire.
 */
public class newDownloadDialog extends DialogFragment {
    private EditText editimage1, editimage2, editimage3, editimage4, editvideo1, editvideo2, editvideo3;
    private ImageView imageIcon1, imageIcon2, imageIcon3, imageIcon4;
    private ImageButton imageButton1, imageButton2, imageButton3, imageButton4, videoButton1, videoButton2, videoButton3;
    /**
     * Read from the "desc" argument and tested with isEmpty, so callers must supply a non-null
     * string (an empty one simply keeps the description and copy button hidden).
     */
    String desc;
    /**
     * Number of image and video entries still not started, after duplicates are removed;
     * downloadFile counts it down and dismisses the dialog at zero when no playlist is present.
     */
    int totalCount;
    Button cancelButton;
    Button m3u8Button1, m3u8Button2, m3u8Button3;
    Button stopM3u81, stopM3u82, stopM3u83, openM3u81, openM3u82, openM3u83, shareM3u81, shareM3u82, shareM3u83, deleteM3u81, deleteM3u82, deleteM3u83, watchVideo1, watchVideo2, watchVideo3;
    ProgressBar progressBar1, progressBar2, progressBar3;
    LinearLayout progressLayout1, progressLayout2, progressLayout3, finalLayout1, finalLayout2, finalLayout3;
    LinearLayout m3u8Layout1, m3u8Layout2, m3u8Layout3, btnLayout1, btnLayout2, btnLayout3;
    TextView txtProgress1, txtProgress2, txtProgress3;
    Button copyTextButton, viewImage1, viewImage2, viewImage3, viewImage4;
    private TextView descText;
    private LinearLayout linearimage1, linearimage2, linearimage3, linearimage4;
    private LinearLayout linearvideo1, linearvideo2, linearvideo3;
    /**
     * Assigned near the end of onCreateView, after the listeners are registered; that is early
     * enough because downloadFile and getDownloadDirectory read it only from click actions, which
     * run after onCreateView returns.
     */
    SharedPreferences prefs;
    /**
     * onRequestPermissionsResult matches results on this code; results with any other code never
     * run the granted action.
     */
    final int requestCode = 123;
    /**
     * Replaced on every click that needs a permission, so onRequestPermissionsResult always
     * completes the action of the most recent such click.
     */
    Permission permission;
    /**
     * Each task field stays null until its row's start action runs, and the stop button sets it
     * back to null; the stop and cancel handlers test for null before cancelling.
     */
    AsyncTask task1 = null;
    AsyncTask task2 = null;
    AsyncTask task3 = null;
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Set when the playlist list is non-empty; downloadFile uses it to keep the dialog open after
     * image and video downloads so playlist rows stay reachable.
     */
    boolean hasM3u8 = false;
    private ArrayList<String> m3u8 = new ArrayList<>();
    private ArrayList<String> videos = new ArrayList<>();
    /**
     * Output file of each playlist row, built in that row's start action and later read by its
     * stop, open, share and delete buttons; each stays null until the start action has run.
     */
    String path1, path2, path3;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Every view is looked up on this inflated root before the argument lists are read,
        // because the loops below set visibility and text on them straight away.
        View root = inflater.inflate(R.layout.newdownloaddialog, container, false);
        editimage1 = root.findViewById(R.id.editimage1);
        editimage2 = root.findViewById(R.id.editimage2);
        editimage3 = root.findViewById(R.id.editimage3);
        editimage4 = root.findViewById(R.id.editimage4);
        imageButton1 = root.findViewById(R.id.image1);
        imageButton2 = root.findViewById(R.id.image2);
        imageButton3 = root.findViewById(R.id.image3);
        imageButton4 = root.findViewById(R.id.image4);
        imageIcon1 = root.findViewById(R.id.vimage1);
        imageIcon2 = root.findViewById(R.id.vimage2);
        imageIcon3 = root.findViewById(R.id.vimage3);
        imageIcon4 = root.findViewById(R.id.vimage4);
        viewImage1 = root.findViewById(R.id.view1);
        viewImage2 = root.findViewById(R.id.view2);
        viewImage3 = root.findViewById(R.id.view3);
        viewImage4 = root.findViewById(R.id.view4);
        linearimage1 = root.findViewById(R.id.linearimage1);
        linearimage2 = root.findViewById(R.id.linearimage2);
        linearimage3 = root.findViewById(R.id.linearimage3);
        linearimage4 = root.findViewById(R.id.linearimage4);
        editvideo1 = root.findViewById(R.id.editvideo1);
        editvideo2 = root.findViewById(R.id.editvideo2);
        editvideo3 = root.findViewById(R.id.editvideo3);
        videoButton1 = root.findViewById(R.id.video1);
        videoButton2 = root.findViewById(R.id.video2);
        videoButton3 = root.findViewById(R.id.video3);
        watchVideo1 = root.findViewById(R.id.watch1);
        watchVideo2 = root.findViewById(R.id.watch2);
        watchVideo3 = root.findViewById(R.id.watch3);
        linearvideo1 = root.findViewById(R.id.linearvideo1);
        linearvideo2 = root.findViewById(R.id.linearvideo2);
        linearvideo3 = root.findViewById(R.id.linearvideo3);
        m3u8Button1 = root.findViewById(R.id.m3u81);
        m3u8Button2 = root.findViewById(R.id.m3u82);
        m3u8Button3 = root.findViewById(R.id.m3u83);
        m3u8Layout1 = root.findViewById(R.id.linearm3u81);
        m3u8Layout2 = root.findViewById(R.id.linearm3u82);
        m3u8Layout3 = root.findViewById(R.id.linearm3u83);
        btnLayout1 = root.findViewById(R.id.btnleanerm3u81);
        btnLayout2 = root.findViewById(R.id.btnleanerm3u82);
        btnLayout3 = root.findViewById(R.id.btnleanerm3u83);
        progressLayout1 = root.findViewById(R.id.progressleanerm3u81);
        progressLayout2 = root.findViewById(R.id.progressleanerm3u82);
        progressLayout3 = root.findViewById(R.id.progressleanerm3u83);
        finalLayout1 = root.findViewById(R.id.finalleanerm3u81);
        finalLayout2 = root.findViewById(R.id.finalleanerm3u82);
        finalLayout3 = root.findViewById(R.id.finalleanerm3u83);
        openM3u81 = root.findViewById(R.id.openm3u81);
        openM3u82 = root.findViewById(R.id.openm3u82);
        openM3u83 = root.findViewById(R.id.openm3u83);
        shareM3u81 = root.findViewById(R.id.sharem3u81);
        shareM3u82 = root.findViewById(R.id.sharem3u82);
        shareM3u83 = root.findViewById(R.id.sharem3u83);
        deleteM3u81 = root.findViewById(R.id.deletem3u81);
        deleteM3u82 = root.findViewById(R.id.deletem3u82);
        deleteM3u83 = root.findViewById(R.id.deletem3u83);
        progressBar1 = root.findViewById(R.id.progressbar1);
        progressBar2 = root.findViewById(R.id.progressbar2);
        progressBar3 = root.findViewById(R.id.progressbar3);
        txtProgress1 = root.findViewById(R.id.txtprogress1);
        txtProgress2 = root.findViewById(R.id.txtprogress2);
        txtProgress3 = root.findViewById(R.id.txtprogress3);
        stopM3u81 = root.findViewById(R.id.m3u8stop1);
        stopM3u82 = root.findViewById(R.id.m3u8stop2);
        stopM3u83 = root.findViewById(R.id.m3u8stop3);
        descText = root.findViewById(R.id.copytext);
        copyTextButton = root.findViewById(R.id.btncopytext);
        cancelButton = root.findViewById(R.id.cancel);
        // The three lists and the description must all be present in the arguments; a missing list
        // would throw on the size and addAll calls below.
        images = getArguments().getStringArrayList("imagelist");
        videos = getArguments().getStringArrayList("videolist");
        m3u8 = getArguments().getStringArrayList("m3u8list");
        desc = getArguments().getString("desc");

        // Tested before duplicates are removed, which does not matter because dropping duplicates
        // never turns a non-empty list into an empty one.
        if (m3u8.size() > 0) {
            hasM3u8 = true;
        }

        // Copying each list through a HashSet drops duplicate addresses but gives up the received
        // order, so which address lands in slot one, two and so on follows the set's iteration
        // order, and every later get(index) reads from this reordered list.
        Set<String> uniqueImages = new HashSet<>();
        uniqueImages.addAll(images);
        images.clear();
        images.addAll(uniqueImages);

        Set<String> uniqueVideos = new HashSet<>();
        uniqueVideos.addAll(videos);
        videos.clear();
        videos.addAll(uniqueVideos);

        Set<String> uniqueM3u8 = new HashSet<>();
        uniqueM3u8.addAll(m3u8);
        m3u8.clear();
        m3u8.addAll(uniqueM3u8);

        // Example: two images and one video with no playlist give 3, so the third started download
        // brings the count to 0 and closes the dialog.
        totalCount = images.size() + videos.size();

        // Index 0 to 3 map to image rows 1 to 4; an index beyond 3 matches no branch and gets no
        // row.
        for (int x = 0; x < images.size(); x++) {
            if (x == 0) {
                linearimage1.setVisibility(View.VISIBLE);
                try {
                    // A case-insensitive ".gif" anywhere in the address, not only at the end,
                    // switches the row icon to the gif drawable.
                    if (images.get(x).toLowerCase().contains(".gif")) {
                        imageIcon1.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
                // Prefills the editable file name with the value from allinone.getRandomName()
                // followed by the index as text, so index 0 appends "0"; downloadFile uses
                // whatever the user leaves in this field.
                editimage1.setText(allinone.getRandomName() + x);
            } else if (x == 1) {
                linearimage2.setVisibility(View.VISIBLE);
                try {
                    if (images.get(x).toLowerCase().contains(".gif")) {
                        imageIcon2.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
                editimage2.setText(allinone.getRandomName() + x);
            } else if (x == 2) {
                linearimage3.setVisibility(View.VISIBLE);
                try {
                    if (images.get(x).toLowerCase().contains(".gif")) {
                        imageIcon3.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
                editimage3.setText(allinone.getRandomName() + x);
            } else if (x == 3) {
                linearimage4.setVisibility(View.VISIBLE);
                try {
                    if (images.get(x).toLowerCase().contains(".gif")) {
                        imageIcon4.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_gif));
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
                editimage4.setText(allinone.getRandomName() + x);
            }
        }

        // Index 0 to 2 map to video rows 1 to 3; further entries get no row.
        for (int x = 0; x < videos.size(); x++) {
            if (x == 0) {
                linearvideo1.setVisibility(View.VISIBLE);
                editvideo1.setText(allinone.getRandomName() + x);
            } else if (x == 1) {
                linearvideo2.setVisibility(View.VISIBLE);
                editvideo2.setText(allinone.getRandomName() + x);
            } else if (x == 2) {
                linearvideo3.setVisibility(View.VISIBLE);
                editvideo3.setText(allinone.getRandomName() + x);
            }
        }

        // Playlist rows have no name field, because the start action always builds its own file
        // name for the .mp4 output.
        for (int x = 0; x < m3u8.size(); x++) {
            if (x == 0) {
                m3u8Layout1.setVisibility(View.VISIBLE);
            } else if (x == 1) {
                m3u8Layout2.setVisibility(View.VISIBLE);
            } else if (x == 2) {
                m3u8Layout3.setVisibility(View.VISIBLE);
            }
        }

        // Only a non-empty description shows the text and the copy button.
        if (!desc.isEmpty()) {
            descText.setVisibility(View.VISIBLE);
            copyTextButton.setVisibility(View.VISIBLE);
            descText.setText(desc);
        }

        // A row's buttons act on a fixed list index, and that row is made visible above only when
        // the list has an element at that index.
        imageButton1.setOnClickListener(new DownloadImage1Listener());

        imageButton2.setOnClickListener(new DownloadImage2Listener());

        imageButton3.setOnClickListener(new DownloadImage3Listener());

        imageButton4.setOnClickListener(new DownloadImage4Listener());

        viewImage1.setOnClickListener(new OpenImage1Listener());

        viewImage2.setOnClickListener(new OpenImage2Listener());

        viewImage3.setOnClickListener(new OpenImage3Listener());

        viewImage4.setOnClickListener(new OpenImage4Listener());

        videoButton1.setOnClickListener(new DownloadVideo1Listener());

        videoButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadVideo2Action action = new DownloadVideo2Action();
                // Building the Permission does not download anything; the runnable is handed over
                // together with requestCode, and check receives the activity, while a later
                // permission result is routed through onRequestPermissionsResult to the stored
                // permission.
                permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
                permission.check(getActivity());
            }

            class DownloadVideo2Action implements Runnable {

                @Override
                public void run() {
                    // Reads slot 1 of the deduplicated video list and the current text of the
                    // second name field when the action runs, not when the button was pressed.
                    downloadFile(videos.get(1), editvideo2, linearvideo2);
                }
            }
        });

        videoButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadVideo3Action action = new DownloadVideo3Action();
                permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
                permission.check(getActivity());
            }

            class DownloadVideo3Action implements Runnable {

                @Override
                public void run() {
                    downloadFile(videos.get(2), editvideo3, linearvideo3);
                }
            }
        });

        watchVideo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideo1Action action = new PlayVideo1Action();
                permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
                permission.check(getActivity());
            }

            class PlayVideo1Action implements Runnable {

                @Override
                public void run() {
                    // The address itself is passed under the "vid" extra; nothing is downloaded
                    // before playing.
                    Intent intent = new Intent(getActivity(), videoPlayer.class);
                    intent.putExtra("vid", videos.get(0));
                    getActivity().startActivity(intent);
                }
            }
        });

        watchVideo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideo2Action action = new PlayVideo2Action();
                permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
                permission.check(getActivity());
            }

            class PlayVideo2Action implements Runnable {

                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), videoPlayer.class);
                    intent.putExtra("vid", videos.get(1));
                    getActivity().startActivity(intent);
                }
            }
        });

        watchVideo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideo3Action action = new PlayVideo3Action();
                permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
                permission.check(getActivity());
            }

            class PlayVideo3Action implements Runnable {

                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), videoPlayer.class);
                    intent.putExtra("vid", videos.get(2));
                    getActivity().startActivity(intent);
                }
            }
        });

        m3u8Button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartM3u81Action action = new StartM3u81Action();
                permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
                permission.check(getActivity());
            }

            class StartM3u81Action implements Runnable {

                @Override
                public void run() {
                    // Swaps the row's start buttons for its progress bar before the task starts,
                    // so the start action cannot be pressed a second time for this row.
                    btnLayout1.setVisibility(View.GONE);
                    progressLayout1.setVisibility(View.VISIBLE);
                    // A fresh name is generated for every start, so each run writes to a new file
                    // and appending segments never mixes with an earlier run's output.
                    path1 = getDownloadDirectory() + File.separator + allinone.getRandomName() + ".mp4";
                    progressBar1.setMax(100);
                    progressBar1.setProgress(0);
                    // Parameters are the playlist address, the request method (uppercased to GET
                    // inside the task) and a third value the task does not read; execute runs
                    // tasks on AsyncTask's default serial executor, so a second row started while
                    // another is running waits for it to finish.
                    task1 = new PlaylistDownloadTask(progressLayout1, finalLayout1, path1, progressBar1, txtProgress1).execute(m3u8.get(0), "get", "");
                }
            }
        });

        m3u8Button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartM3u82Action action = new StartM3u82Action();
                permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
                permission.check(getActivity());
            }

            class StartM3u82Action implements Runnable {

                @Override
                public void run() {
                    btnLayout2.setVisibility(View.GONE);
                    progressLayout2.setVisibility(View.VISIBLE);
                    path2 = getDownloadDirectory() + File.separator + allinone.getRandomName() + ".mp4";
                    progressBar2.setMax(100);
                    progressBar2.setProgress(0);
                    task2 = new PlaylistDownloadTask(progressLayout2, finalLayout2, path2, progressBar2, txtProgress2).execute(m3u8.get(1), "get", "");
                }
            }
        });

        m3u8Button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartM3u83Action action = new StartM3u83Action();
                permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
                permission.check(getActivity());
            }

            class StartM3u83Action implements Runnable {

                @Override
                public void run() {
                    btnLayout3.setVisibility(View.GONE);
                    progressLayout3.setVisibility(View.VISIBLE);
                    path3 = getDownloadDirectory() + File.separator + allinone.getRandomName() + ".mp4";
                    progressBar3.setMax(100);
                    progressBar3.setProgress(0);
                    task3 = new PlaylistDownloadTask(progressLayout3, finalLayout3, path3, progressBar3, txtProgress3).execute(m3u8.get(2), "get", "");
                }
            }
        });

        stopM3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no running task, such as before start or after an earlier stop, the click
                // does nothing.
                if (task1 != null) {
                    task1.cancel(true);
                    task1 = null;
                    m3u8Layout1.setVisibility(View.GONE);
                    // After cancelling, the partly written .mp4 is removed and the whole playlist
                    // row hidden, so a stopped row cannot be restarted from this dialog.
                    File file = new File(path1);
                    if (file.exists()) {
                        if (file.delete()) {
                        }
                    }
                }
            }
        });

        stopM3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task2 != null) {
                    task2.cancel(true);
                    task2 = null;
                    m3u8Layout2.setVisibility(View.GONE);
                    File file = new File(path2);
                    if (file.exists()) {
                        if (file.delete()) {
                        }
                    }
                }
            }
        });

        stopM3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task3 != null) {
                    task3.cancel(true);
                    task3 = null;
                    m3u8Layout3.setVisibility(View.GONE);
                    File file = new File(path3);
                    if (file.exists()) {
                        if (file.delete()) {
                        }
                    }
                }
            }
        });

        openM3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on path1 having been set by row 1's start action.
                allinone.mPlayer(path1, getActivity());
            }
        });

        openM3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allinone.mPlayer(path2, getActivity());
            }
        });


        openM3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allinone.mPlayer(path3, getActivity());
            }
        });

        shareM3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the finished file at path1, set by row 1's start action.
                allinone.mediaShare(path1, getActivity());
            }
        });

        shareM3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allinone.mediaShare(path2, getActivity());
            }
        });

        shareM3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allinone.mediaShare(path3, getActivity());
            }
        });

        deleteM3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is hidden only when the file still existed; the toast appears only if
                // deletion succeeded and the fragment is visible.
                final File file = new File(path1);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    m3u8Layout1.setVisibility(View.GONE);
                    if (isVisible() && deleted) {
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deleteM3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File file = new File(path2);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    m3u8Layout2.setVisibility(View.GONE);
                    if (isVisible() && deleted) {
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        deleteM3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final File file = new File(path3);
                if (file.exists()) {
                    boolean deleted = file.delete();
                    m3u8Layout3.setVisibility(View.GONE);
                    if (isVisible() && deleted) {
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The preferences file name comes from a string resource, so every screen reading the same
        // resource shares these settings.
        prefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);

        copyTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text currently shown in descText, which was set from the "desc"
                // argument.
                allinone.CopyText(getActivity(), descText.getText().toString());
                if (isVisible()) {
                    Toast.makeText(getActivity(), "Text Copied!", Toast.LENGTH_LONG).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each running playlist task is cancelled with interruption before the dialog
                // closes; downloads handed to downloaderFile are not touched here.
                if (task1 !=null) {
                    task1.cancel(true);
                }
                if (task2 !=null) {
                    task2.cancel(true);
                }
                if (task3 !=null) {
                    task3.cancel(true);
                }
                // Dismissing goes through getDialog, which is non-null while this fragment is
                // shown as a dialog.
                getDialog().dismiss();
            }
        });

        return root;
    }

    /**
     * Same permission-then-action pattern as the other rows, for video slot 0.
     */
    class DownloadVideo1Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DownloadVideo1Action action = new DownloadVideo1Action();
            permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
            permission.check(getActivity());
        }

        class DownloadVideo1Action implements Runnable {

            @Override
            public void run() {
                // Hides video row 1 once downloadFile starts the download, so a second tap cannot
                // queue the same address again.
                downloadFile(videos.get(0), editvideo1, linearvideo1);
            }
        }
    }

    class OpenImage4Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            OpenImage4Action action = new OpenImage4Action();
            permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
            permission.check(getActivity());
        }

        class OpenImage4Action implements Runnable {

            @Override
            public void run() {
                // Opens the image address in the imageview screen under the "src" extra; any
                // exception while building or starting the intent is caught so the dialog stays
                // open.
                try {
                    Intent intent = new Intent(getActivity(), imageview.class);
                    intent.putExtra("src", images.get(3));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }

    class OpenImage3Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            OpenImage3Action action = new OpenImage3Action();
            permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
            permission.check(getActivity());
        }

        class OpenImage3Action implements Runnable {

            @Override
            public void run() {
                try {
                    Intent intent = new Intent(getActivity(), imageview.class);
                    intent.putExtra("src", images.get(2));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    }

    class OpenImage2Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            OpenImage2Action action = new OpenImage2Action();
            permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
            permission.check(getActivity());
        }

        class OpenImage2Action implements Runnable {

            @Override
            public void run() {
                try {
                    Intent intent = new Intent(getActivity(), imageview.class);
                    intent.putExtra("src", images.get(1));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            }
        }
    }

    class OpenImage1Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            OpenImage1Action action = new OpenImage1Action();
            permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
            permission.check(getActivity());
        }

        class OpenImage1Action implements Runnable {

            @Override
            public void run() {
                try {
                    Intent intent = new Intent(getActivity(), imageview.class);
                    intent.putExtra("src", images.get(0));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            }
        }
    }

    class DownloadImage4Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DownloadImage4Action action = new DownloadImage4Action();
            permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
            permission.check(getActivity());
        }

        class DownloadImage4Action implements Runnable {

            @Override
            public void run() {
                downloadFile(images.get(3), editimage4, linearimage4);
            }
        }
    }

    class DownloadImage3Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DownloadImage3Action action = new DownloadImage3Action();
            permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
            permission.check(getActivity());
        }

        class DownloadImage3Action implements Runnable {

            @Override
            public void run() {
                downloadFile(images.get(2), editimage3, linearimage3);
            }
        }
    }

    class DownloadImage2Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DownloadImage2Action action = new DownloadImage2Action();
            permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
            permission.check(getActivity());
        }

        class DownloadImage2Action implements Runnable {

            @Override
            public void run() {
                downloadFile(images.get(1), editimage2, linearimage2);
            }
        }
    }

    class DownloadImage1Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DownloadImage1Action action = new DownloadImage1Action();
            permission = new Permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, requestCode);
            permission.check(getActivity());
        }

        class DownloadImage1Action implements Runnable {

            @Override
            public void run() {
                downloadFile(images.get(0), editimage1, linearimage1);
            }
        }
    }

    /**
     * Computes the output file path, hands it with the address to
     * downloaderFile.notificationDownloader, records the returned value in
     * MainActivity.downloadid, then hides the row and counts down totalCount. If the first attempt
     * throws, it repeats with a generated name; only if that also throws does the user see a
     * failure toast.
     */
    void downloadFile(String url, EditText editText, LinearLayout linearLayout) {
        // The soft keyboard may still be open from editing the name field, so it is hidden before
        // the toast and before the row disappears.
        View focusedView = getActivity().getCurrentFocus();

        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        try {
            try {
                String filePath;
                // An emptied name field falls back to a generated name, so the path never ends up
                // as just the directory plus an extension.
                if (editText.getText().toString().isEmpty()) {
                    // The path is the download directory, a separator, the name, and whatever
                    // webtools.getExtensionFromUrl returns for the address, appended without any
                    // extra dot.
                    filePath = getDownloadDirectory() + File.separator + allinone.getRandomName() + webtools.getExtensionFromUrl(url);
                } else {
                    filePath = getDownloadDirectory() + File.separator + editText.getText().toString() + webtools.getExtensionFromUrl(url);
                }
                // The third argument comes from the notification-downloader preference and is true
                // when that setting was never saved.
                MainActivity.downloadid.add(downloaderFile.notificationDownloader(getActivity(), url, filePath, prefs.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));
                // Toasts are shown only while the fragment is visible, so a result arriving after
                // the dialog closed shows nothing.
                if (isVisible())
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                linearLayout.setVisibility(View.GONE);
                // When any playlist exists the count is never decremented, so the dialog stays
                // open for the playlist rows and closes only through the cancel button.
                if (!hasM3u8) {
                    totalCount = totalCount - 1;
                    if (totalCount == 0) {
                        getDialog().dismiss();
                    }
                }
            } catch (Exception e) {
                // Retry with a random file name
                MainActivity.downloadid.add(downloaderFile.notificationDownloader(getActivity(), url, getDownloadDirectory() + File.separator + allinone.getRandomName() + webtools.getExtensionFromUrl(url), prefs.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));
                // Same follow-up as the first attempt: toast, hide the row and count down, so a
                // successful retry leaves the dialog in the same state.
                if (isVisible())
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                linearLayout.setVisibility(View.GONE);
                if (!hasM3u8) {
                    totalCount = totalCount - 1;
                    if (totalCount == 0) {
                        getDialog().dismiss();
                    }
                }
            }
        } catch (Exception e) {
            // Reached only when the retry with a generated name also throws; the row stays visible
            // so the user can try again.
            if (isVisible())
                Toast.makeText(getActivity(), "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the folder that downloads are written to and creates it if missing. The first call
     * with no stored choice builds the default folder and saves it, so later calls read the saved
     * path.
     */
    String getDownloadDirectory() {
        String DownloadDirectory = "";
        // "DEFAULT" serves both as the stored marker and as the fallback, so a missing key and an
        // explicit "DEFAULT" both take the default branch.
        if (prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            DownloadDirectory = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!(new File(DownloadDirectory).exists())) {
                // mkdir creates only the last path level and its result is not checked, so the
                // folder exists afterwards only if its parent already existed.
                new File(DownloadDirectory).mkdir();
            }
            // Saving the computed path replaces the "DEFAULT" marker, so from then on the else
            // branch is taken with the same folder.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString(getResources().getString(R.string.pref_dir), DownloadDirectory);
            ed.apply();
        } else {
            // A custom folder chosen elsewhere in the app is used as stored; only its last level
            // is created when missing.
            DownloadDirectory = prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!(new File(DownloadDirectory).exists())) {
                new File(DownloadDirectory).mkdir();
            }
        }
        return DownloadDirectory;
    }

    @Override
    public void onRequestPermissionsResult(int receivedRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(receivedRequestCode, permissions, grantResults);
        // The case label compiles because requestCode is a final field initialized with a
        // constant; any other code falls through to default and does nothing.
        switch (receivedRequestCode) {
            case requestCode:
                // Only the first grant result is checked, which matches the single-permission
                // arrays that every Permission in this class is built with.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The Handler is bound to the thread delivering the result, so both callbacks
                    // run on the main thread 500 ms later, acting on whichever Permission the last
                    // click stored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permission.grantedPermission(getActivity());
                        }
                    }, 500);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            permission.notgrantedPermission(getActivity());
                        }
                    }, 500);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starting from the default dialog keeps the DialogFragment's normal window while allowing
        // the title feature to be changed.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        try {
            // requestFeature must run before the window's content is set, which the fragment does
            // after this method returns; a failure is caught so the dialog still opens, with its
            // title.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.getMessage();
        }
        // A tap outside the window does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // Makes the dialog span the full screen width while its height follows the shown
                // rows; done in onStart because the window layout is only settled once the dialog
                // is being shown.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Downloads one playlist into a single file: string parameters in, percent strings as
     * progress, and a string result where only "done" means success. An AsyncTask runs once, so
     * each start click builds a new instance.
     */
    private class PlaylistDownloadTask extends AsyncTask<String, String, String> {
        LinearLayout progressLayout, finalLayout;
        String path;
        ProgressBar progressBar;
        TextView textView;

        /**
         * Each task holds its own row's views and output path, so three tasks can update three
         * rows without sharing state.
         */
        PlaylistDownloadTask(LinearLayout progressLayout, LinearLayout finalLayout, String path, ProgressBar progressBar, TextView textView) {
            this.progressLayout = progressLayout;
            this.finalLayout = finalLayout;
            this.path = path;
            this.progressBar = progressBar;
            this.textView = textView;
        }

        /**
         * Runs on the main thread after a normal finish; it shows the finished row and passes the
         * file to allinone.addTogallery on "done", while "", partial playlist text or any other
         * value shows the failure toast and leaves the progress row visible.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (result.equals("done")) {
                progressLayout.setVisibility(View.GONE);
                finalLayout.setVisibility(View.VISIBLE);
                allinone.addTogallery(new File(path), getActivity());
                if (isVisible()) {
                    Toast.makeText(getActivity(), "Downloaded Successful.", Toast.LENGTH_LONG).show();
                }
            } else {
                if (isVisible()) {
                    Toast.makeText(getActivity(), "failed download.", Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Runs on the main thread for each publishProgress call from downloadM3u8.
         */
        protected void updateProgress(String... values) {
            super.onProgressUpdate(values);
            // The value is the truncated percent string built in downloadM3u8, parsed back to an
            // int against the bar's maximum of 100.
            progressBar.setProgress(Integer.valueOf(values[0]));
            textView.setText("Downloading ... " + values[0] + "%");
        }

        // Fetches the playlist, then appends every segment to the output file
        protected String downloadM3u8(String... param) {
            // Replaces the StrictMode thread policy of the worker thread running this method with
            // one that allows everything.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            StringBuilder sb = new StringBuilder("");
            URL playlistUrl;

            try {
                // Result codes used below: "" when the playlist cannot be opened or holds no
                // links, the playlist text when reading or a segment fails, and "done" when the
                // segment loop ends without an error.
                playlistUrl = new URL(param[0]);
                HttpURLConnection conn = (HttpURLConnection) playlistUrl.openConnection();
                int responseCode;
                boolean redirect = false;
                // The caller passes "get", so this becomes a GET request.
                conn.setRequestMethod(param[1].toUpperCase());
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                conn.setUseCaches(false);
                // getResponseCode sends the request; any IOException from here up, a malformed
                // address included, ends in the outer catch returning "".
                responseCode = conn.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // HttpURLConnection already follows redirects within one protocol by default,
                    // so a 301, 302 or 303 that reaches here is typically one it would not follow,
                    // such as between http and https; one hop is followed manually, and other
                    // codes fall through to reading, which then throws.
                    if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        redirect = true;
                    }
                }
                if (redirect) {
                    // A redirect without a Location header gives a null address, and new URL(null)
                    // throws into the outer catch, returning "".
                    String newUrl = conn.getHeaderField("Location");
                    conn.disconnect();
                    conn = (HttpURLConnection) new URL(newUrl).openConnection();
                    // The redirected request is always a GET, whatever method the caller asked
                    // for.
                    conn.setRequestMethod("get".toUpperCase());
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);

                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                    conn.setUseCaches(false);
                }
                try {
                    String line;
                    // For a redirected connection this call sends the request; an error status
                    // throws here and the catch below returns what was read so far.
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = in.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    in.close();
                    // The address the playlist was read from, after any redirect.
                    playlistUrl = conn.getURL();
                } catch (Exception e) {
                    // Returning the partial playlist text instead of "done" makes handleResult
                    // report a failure.
                    return String.valueOf(sb);
                } finally {
                    conn.disconnect();
                }
            } catch (IOException e) {
                // An empty result also counts as failure in handleResult.
                return "";
            }

            // Segment addresses are taken from the playlist text by webtools.getUrlFromM3U8, in
            // the order it returns them.
            ArrayList<String> listLinks = webtools.getUrlFromM3U8(sb.toString());
            if (listLinks.size() > 0) {
                for (int i = 0; i < listLinks.size(); i++) {
                    // Percent counts the segment about to be fetched; with 3 segments the loop
                    // publishes 33, 66 and 100, since 1/3*100 and 2/3*100 truncate to 33 and 66.
                    double progress = ((double) (i + 1) / listLinks.size() * 100);
                    int percent = (int) progress;
                    // Cancellation is checked before each segment, read and write. The
                    // "done" returned after this break never reaches handleResult, because a
                    // cancelled AsyncTask calls onCancelled instead of onPostExecute.
                    if (isCancelled())
                        break;
                    // Progress is published before the segment is fetched, so the bar reaches 100
                    // while the last segment is still downloading.
                    publishProgress(String.valueOf(percent));
                    // Relative segment entries are resolved against the address the playlist was
                    // read from, its path included.
                    if (!listLinks.get(i).startsWith("http")) {
                        try {
                            listLinks.set(i, new URL(playlistUrl, listLinks.get(i)).toString());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    InputStream segmentStream = null;
                    FileOutputStream fos = null;
                    try {
                        URL url = new URL(listLinks.get(i));
                        // Segments are fetched with URL.openStream, without the User-Agent header
                        // and timeouts set on the playlist request.
                        segmentStream = new BufferedInputStream(url.openStream());
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int nRead;
                        byte[] data = new byte[1024];
                        // The whole segment is gathered in memory first, so a cancellation during
                        // reading breaks here and the check below stops before any part of that
                        // segment reaches the file.
                        while ((nRead = segmentStream.read(data)) != -1) {
                            if (isCancelled())
                                break;
                            buffer.write(data, 0, nRead);
                        }

                        buffer.close();
                        segmentStream.close();
                        byte[] segment = buffer.toByteArray();
                        // Checked once more after reading, so a cancellation that arrived during
                        // the last read never appends a partial segment.
                        if (isCancelled())
                            break;
                        // Opening in append mode adds each segment after the previous one; the
                        // file is created by the first successful segment and closed again after
                        // every write.
                        fos = new FileOutputStream(new File(Uri.parse(path).getPath()), true);
                        fos.write(segment);
                        fos.close();
                    } catch (Exception e) {
                        // Any failure on one segment ends the whole download, after closing that
                        // segment's streams. The playlist text is returned, which handleResult
                        // treats as a failure.
                        try {
                            if (segmentStream != null) segmentStream.close();
                            if (fos != null) fos.close();
                        } catch (IOException ignored) {
                        }
                        return sb.toString();
                    }
                }
                // Reached after all segments were appended, or after a cancellation break; in the
                // second case the value is not delivered to handleResult.
                return "done";
            }
            // A playlist with no segment addresses produces an empty file-less result that
            // handleResult reports as a failure.
            return "";
        }

        @Override
        protected String doInBackground(String... param) {
            // Runs on a worker thread, which is why all view changes live in handleResult and
            // updateProgress instead of in downloadM3u8.
            return downloadM3u8(param);
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask calls this on the main thread only when the task was not cancelled, so a
            // stopped row never reaches handleResult.
            handleResult(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Forwards each published percent from the worker thread to updateProgress on the main
            // thread.
            updateProgress(values);
        }
    }
}
