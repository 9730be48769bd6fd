/*
 * Adapter that lists WhatsApp status files in a RecyclerView. Each row shows the file's name and a
 * Glide preview. Tapping the row opens the file by extension, and its save button copies the file
 * into the folder DownloadAsync.getDownloadDirectory gives, then has it scanned into the gallery.
 * The caller supplies the file array and keeps ownership of it.
 */
package cms.mixvideo.player.videoDownloader.all_video_download;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cms.mixvideo.player.R;
import cms.mixvideo.player.videoDownloader.cont.service.DownloadAsync;
import cms.mixvideo.player.videoDownloader.all_video_download.Util.allinone;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Rows of WhatsApp statuses: each shows the status, opens it when tapped (a video in videoPlayer,
 * an image in imageview) and saves a copy into the app's download folder.
 */
public class whatsappAdapter extends RecyclerView.Adapter<whatsappAdapter.StatusHolder> {

    private Context context;
    /**
     * The array is kept as passed, and its length is the row count; changes to it show only after
     * the adapter is notified.
     */
    private File[] files;

    public whatsappAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public StatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatusHolder(LayoutInflater.from(context).inflate(R.layout.whatsapp_row, parent, false));
    }

    @Override
    public void onBindViewHolder(StatusHolder holder, int position) {
        // final so the two listeners below can capture the file of this position.
        final File file = files[position];
        holder.name.setText(file.getName());
        // For video files Glide decodes a frame as the preview.
        Glide.with(context).load(file).into(holder.image);
        // Listeners are set again on every bind, because recycled holders would otherwise act on
        // the file of an earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(file);
            }
        });
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    void open(File file) {
        Intent intent;
        // Only names ending in ".mp4", in any case, count as video; every other file opens as an
        // image.
        if (file.getName().toLowerCase().endsWith(".mp4")) {
            intent = new Intent(context, videoPlayer.class);
            intent.putExtra("vid", file.getAbsolutePath());
        } else {
            intent = new Intent(context, imageview.class);
            intent.putExtra("src", file.getAbsolutePath());
        }
        context.startActivity(intent);
    }

    void save(File file) {
        // The copy keeps the original name, so saving the same status twice overwrites the first
        // copy.
        File copy = new File(DownloadAsync.getDownloadDirectory(context), file.getName());
        // Creates the download folder if it does not exist yet.
        copy.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(file);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB blocks until read reports the end of the file with -1.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // The scan runs only after a complete copy, so galleries do not list a half-written
            // file.
            allinone.addTogallery(copy, context);
            Toast.makeText(context, "Saved to " + copy.getParent(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            // On any read or write error, the user sees only this toast.
            Toast.makeText(context, "Failed. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the row's three views once, when the row is inflated, so binding does not search
     * the layout again.
     */
    static class StatusHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        Button save;

        StatusHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.whatsapp_row_image);
            name = (TextView) itemView.findViewById(R.id.whatsapp_row_name);
            save = (Button) itemView.findViewById(R.id.whatsapp_row_save);
        }
    }
}
