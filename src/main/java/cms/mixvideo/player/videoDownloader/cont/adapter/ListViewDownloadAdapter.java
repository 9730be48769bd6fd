/*
 * Lists downloaded video files with a thumbnail, shortened name, date and duration, and lets the
 * user play, share, rename or delete each one. Tapping the thumbnail or the info area opens the
 * file in an outside player, and the share button sends it through a chooser. The settings button
 * opens an options dialog that leads to a rename dialog or a direct delete. Rename and delete
 * change the file on disk first, and only then update the backing list, refresh the rows and ask
 * the media scanner to rescan the affected paths.
 */
package cms.mixvideo.player.videoDownloader.cont.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.cont.util.FileUtils;
import cms.mixvideo.player.videoDownloader.cont.util.VideoControl;
import cms.mixvideo.player.videoDownloader.moder.VideoFile;
import cms.mixvideo.player.videoDownloader.viewer.DownloadActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ListViewDownloadAdapter extends BaseAdapter {
    private ArrayList<VideoFile> listItems;
    /**
     * Holds the last options dialog shown, so the option handler can close it after acting; each
     * new options dialog replaces it.
     */
    private Dialog dialog;
    private DownloadActivity context;

    public ListViewDownloadAdapter(DownloadActivity context, ArrayList<VideoFile> listItems) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return listItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The inflater is looked up on every call, though it is only used when no recycled view is
        // given.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.listview_down_loaded_layout, null);
            holder = new ViewHolder();

            holder.thumbView = (ImageView) view.findViewById(R.id.iv_studio_thumb);
            holder.infoLayout = (LinearLayout) view.findViewById(R.id.ll_studio_info);
            holder.nameView = (TextView) view.findViewById(R.id.tv_studio_name);
            holder.dateView = (TextView) view.findViewById(R.id.tv_studio_date);
            holder.durationView = (TextView) view.findViewById(R.id.tv_studio_duration);

            holder.shareButton = (ImageView) view.findViewById(R.id.iv_studio_share);
            holder.settingsButton = (ImageView) view.findViewById(R.id.iv_studio_settings);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final VideoFile video = listItems.get(i);

        // Glide loads the thumbnail straight from the video's file path into the recycled image
        // view, replacing whatever an earlier row left there.
        Glide.with(context)
                .load(video.getPath())
                .into(holder.thumbView);
        holder.nameView.setText(video.getNameByLength(30));
        holder.dateView.setText(video.getLastModifiedString());
        holder.durationView.setText(VideoControl.getDurationInSecond(video.getDuration()));

        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(video);
            }
        });
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(video);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(video.getPath());
            }
        });
        // The listener captures the position at bind time; rename and delete later read and change
        // the list by that index.
        holder.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSetting(i);
            }
        });

        return view;
    }

    /**
     * Hands the file path to any app that views video; when none can take it, startActivity throws
     * and a short toast reports that the file cannot be opened.
     */
    private void play(VideoFile item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(item.getPath()), "video/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the path in a file Uri and sends it as a stream extra, letting the user pick the
     * receiving app.
     */
    private void share(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(shareIntent, "Share using..."));
    }

    /**
     * Builds a two-row list of rename and delete, shows it in a cancelable dialog and keeps that
     * dialog so the click handler can dismiss it.
     */
    private void dialogSetting(final int i) {
        // Set listview for dialog
        ListView listView = new ListView(context);
        String[] options = new String[]{context.getResources().getString(R.string.rename), context.getResources().getString(R.string.delete)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int option, long l) {
                // option follows the options order: 0 is rename, 1 is delete.
                switch (option) {
                    case 0:
                        // The rename dialog is opened before the options dialog closes; delete
                        // runs at once with no confirmation.
                        dialogNewName(i);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case 1:
                        delete(i);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(listView);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks for a new base name in an edit text; the extension is not typed here but is added back
     * by rename.
     */
    private void dialogNewName(final int i) {
        // Set edit text for dialog
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(10, 15, 10, 15);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText editText = new EditText(context);
        editText.setHint("New name...");
        editText.setBackgroundResource(R.drawable.bg_edit_text);
        editText.setTextColor(context.getResources().getColor(R.color.black));
        editText.setPadding(5, 10, 5, 10);
        linearLayout.addView(editText);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(linearLayout);
        builder.setPositiveButton(context.getResources().getString(R.string.rename), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Surrounding spaces are trimmed; an empty or all-space name only shows a warning,
                // and the dialog closes in both cases.
                final String newName = editText.getText().toString().trim();

                if (newName.equals("")) {
                    Toast.makeText(context, context.getResources().getString(R.string.war_new_name), Toast.LENGTH_SHORT).show();
                } else {
                    rename(i, newName);
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DismissClickListener());
        builder.create().show();
    }

    /**
     * Renames the file in place, keeping its folder and type, and updates the item only when the
     * move succeeds.
     */
    private void rename(int i, String newName) {
        String oldName = listItems.get(i).getName();
        String path = listItems.get(i).getPath();
        String type = listItems.get(i).getType();

        File oldFile = new File(path);

        // Keeps everything up to the last slash and appends the new name and type, so
        // /sdcard/Movies/a.mp4 with name b and type mp4 becomes /sdcard/Movies/b.mp4; a path with
        // no slash gives lastIndexOf -1, which plus one keeps nothing of the old path.
        String newPath = path.substring(0, path.lastIndexOf("/") + 1) + newName + "." + type;
        Log.i("myLog", newPath);
        File newFile = new File(newPath);
        // renameTo reports failure by returning false rather than throwing, which leads to the
        // cannot-rename toast.
        boolean isRenamed = oldFile.renameTo(newFile);

        if (isRenamed) {
            listItems.get(i).setName(newName);
            listItems.get(i).setPath(newPath);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.rename) + " " + oldName + " to " + newName, Toast.LENGTH_SHORT).show();
            // Both the old and the new path are scanned so the media store can drop the old entry
            // and add the new one.
            MediaScannerConnection.scanFile(context, new String[]{path, newPath}, null, null);
        } else
            Toast.makeText(context, context.getResources().getString(R.string.cannot_rename) + " " + oldName + " to " + newName, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the file first and removes the item by its index only when FileUtils reports
     * success, so a failed delete leaves the row in place.
     */
    private void delete(int i) {
        String name = listItems.get(i).getName();
        String path = listItems.get(i).getPath();

        boolean isDeleted = FileUtils.deleteFile(path);
        if (isDeleted) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            // remove with an int argument removes by position; the rows after it shift up and are
            // redrawn by notifyDataSetChanged.
            listItems.remove(i);
            notifyDataSetChanged();
            Toast.makeText(context, context.getResources().getString(R.string.delete) + " " + name, Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, context.getResources().getString(R.string.cannot_delete) + name, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the dialog it is attached to; used for the rename dialog's cancel button.
     */
    class DismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Caches a row's child views so binding skips findViewById.
     */
    private static class ViewHolder {
        ImageView thumbView, settingsButton, shareButton;
        TextView nameView, dateView, durationView;
        LinearLayout infoLayout;
    }
}
