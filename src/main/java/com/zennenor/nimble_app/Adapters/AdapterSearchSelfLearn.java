/*
 * Binds SelfLearnWebModel records to recycle_card_selflearn cards and, on a tap, makes the file
 * behind the card available on the device. The click derives a local file in external storage from
 * the last segment of the object path. If that file is present it is opened right away; otherwise
 * a FileDownload task copies the URL's bytes there in the background and opens the file on the UI
 * thread when done. The SelfLearnAdapter built in the constructor over the same list is used here
 * only for its OpenResourse method.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennenor.nimble_app.Models.SelfLearnWebModel;
import com.zennenor.nimble_app.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Self-learning cards of the overall search: title, uploader and type. A tap opens the file as a
 * SelfLearnAdapter row does: from the resource folder when it is there, else after downloading it
 * there; the opening itself is SelfLearnAdapter.OpenResourse.
 */
public class AdapterSearchSelfLearn extends RecyclerView.Adapter<AdapterSearchSelfLearn.MyViewHolder> {
    Activity mActivity;
    ArrayList<SelfLearnWebModel> selfLearnWebModels;
    SelfLearnAdapter selfLearnAdapter;

    public AdapterSearchSelfLearn(Activity mActivity, ArrayList<SelfLearnWebModel> selfLearnWebModels) {
        this.mActivity = mActivity;
        this.selfLearnWebModels = selfLearnWebModels;
        selfLearnAdapter = new SelfLearnAdapter(mActivity, selfLearnWebModels);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_card_selflearn, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SelfLearnWebModel model = selfLearnWebModels.get(position);
        holder.title.setText(model.getObjectTitle());
        holder.uploadedBy.setText(model.getUploadedBy());
        holder.type.setText(model.getObjectType());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while deriving the path or starting the task is only printed; the
                // tap then has no visible effect.
                try {
                    String filePathtxt = model.getObjectPath();
                    // Example: a path ending in docs/notes.pdf gives fileName notes.pdf, name
                    // {notes, pdf}, the local file resource/notes.pdf and the extension pdf passed
                    // to OpenResourse.
                    String fileName = filePathtxt.substring(filePathtxt.lastIndexOf("/") + 1);
                    String name[] = fileName.split("\\.");
                    File fileWithinMyDir = new File(Environment.getExternalStorageDirectory()
                            + "/Android/data/com.zennenor.e_learningapp/resource/" + name[0] + "." + name[1]);
                    if (fileWithinMyDir.exists()) {
                        selfLearnAdapter.OpenResourse(fileWithinMyDir.toString(), name[name.length - 1]);
                    } else {
                        // A new task is created per tap, since an AsyncTask instance can be
                        // executed only once.
                        new FileDownload(filePathtxt, fileWithinMyDir, name[name.length - 1]).execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return selfLearnWebModels.size();
    }

    /** Downloads the file into the resource folder, then opens it; a 404 removes the partial file. */
    private class FileDownload extends AsyncTask<String, String, String> {
        String filePath, ext;
        File file;

        FileDownload(String filePath, File file, String ext) {
            this.filePath = filePath;
            this.file = file;
            this.ext = ext;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Declared outside the try so the finally block can close whichever stream was opened,
            // even when the copy fails midway.
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Creates the resource folder first, because FileOutputStream does not create
                // missing parent directories.
                file.getParentFile().mkdirs();
                inputStream = new BufferedInputStream(new URL(filePath).openStream(), 8192);
                outputStream = new FileOutputStream(file);
                byte data[] = new byte[1024];
                int count;
                // Copies in 1024-byte chunks until read returns -1 at end of stream; write uses
                // count because read may fill less than the whole buffer.
                while ((count = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (FileNotFoundException e) {
                // openStream raises FileNotFoundException when the server has no such file, and
                // FileOutputStream raises it for a file it cannot create; either case returns a
                // non-null marker that onPostExecute treats as failure.
                return "filenotfound";
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure also returns non-null, so onPostExecute shows the same 404
                // message.
                return "error";
            } finally {
                try {
                    if (outputStream != null) outputStream.close();
                } catch (Exception ignored) {
                }
                try {
                    if (inputStream != null) inputStream.close();
                } catch (Exception ignored) {
                }
            }
            // null is the success signal read by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread after doInBackground, so it can show the Toast and start the
            // viewer. On failure the partly written file is deleted, so the next tap downloads
            // again instead of opening an incomplete file.
            if (s != null) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error404), Toast.LENGTH_SHORT).show();
                file.delete();
            } else {
                selfLearnAdapter.OpenResourse(file.toString(), ext);
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, uploadedBy, type;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.courseTitle);
            uploadedBy = (TextView) view.findViewById(R.id.uploadedBy);
            type = (TextView) view.findViewById(R.id.objectType);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }
}
