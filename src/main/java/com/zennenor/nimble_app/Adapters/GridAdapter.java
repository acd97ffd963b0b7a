/*
 * Backs a grid of attached files. Each cell shows the file name, an icon or rotated thumbnail
 * chosen by the extension, a remove button and an editable description. filePath and
 * selfLearnModels are parallel lists, where index i of each describes the same file. Removal
 * deletes the same index from both, and description edits are written into selfLearnModels at the
 * cell's current position. setImage has two uses: with from equal to 1 it sets the cell image, and
 * otherwise it only returns a numeric code for the file type.
 */
package com.zennenor.nimble_app.Adapters;

import DatabaseHandler.DatabaseHandler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennenor.nimble_app.Extra.LogPrint;
import com.zennenor.nimble_app.Models.SelfLearnModel;
import com.zennenor.nimble_app.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {


    DatabaseHandler db;
    /**
     * Parallel to filePath; it must be at least as long, since getView reads the model at each
     * cell's position.
     */
    public ArrayList<SelfLearnModel> selfLearnModels = new ArrayList<>();
    ArrayList<String> DocText = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Replaced by the list passed to the constructor, so removals here change that caller's list
     * directly.
     */
    ArrayList<String> filePath = new ArrayList<>();
    Activity context;
    String[] arr;

    public GridAdapter(Activity a, ArrayList<String> array, ArrayList<SelfLearnModel> selfLearnModels )
    {
        context = a;
        filePath = array;
        this.selfLearnModels=selfLearnModels;

        db  = new DatabaseHandler(context);
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Maps the three rotation tags to degrees. Every other tag value, including normal and the
     * flip tags, gives 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return  0;
    }

    public class ViewHolder
    {
        ImageView fileExtTV;
        ImageView cross;
        TextView fileNameTV;
        EditText fileDesc;
        /**
         * The position the cell is bound to now. The listeners read it when they fire, so after
         * recycling they act on the new position, not the one they were created for.
         */
        int refPosition;
    }

    @Override
    public int getCount() {
        return filePath.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Keeps the original convertView so that the watcher step below can tell a freshly
        // inflated cell from a recycled one; convertView itself is reassigned.
        final View rView = convertView;
        final ViewHolder viewHolder;
        // Replaces the inflater from the constructor on every call with the activity's own
        // inflater.
        inflater =context.getLayoutInflater();

        if(rView == null)
        {
            convertView = inflater.inflate(R.layout.grid_receive, null);

            viewHolder = new GridAdapter.ViewHolder();

            viewHolder.fileExtTV = (ImageView)convertView.findViewById(R.id.fileImage);
            viewHolder.cross =(ImageView)convertView.findViewById(R.id.crossbtn);
            viewHolder.fileNameTV = (TextView)convertView.findViewById(R.id.fileName);
            viewHolder.fileDesc = (EditText) convertView.findViewById(R.id.postDescriEditTetxt);

            convertView.setTag(viewHolder);
        }

        else
            viewHolder=(ViewHolder)convertView.getTag();

        viewHolder.refPosition=position;


        // With exactly one file, its remove button is hidden, so the list cannot be emptied from
        // the grid.
        if(filePath.size()==1)
            viewHolder.cross.setVisibility(View.GONE);

        else
            viewHolder.cross.setVisibility(View.VISIBLE);


        String filePathtxt = this.filePath.get((viewHolder.refPosition));
        int length = filePathtxt.length();

        // For example, "/sdcard/docs/report.final.pdf" gives the name "report.final.pdf" and the
        // extension "pdf", the part after the last dot. A name without a dot gives the whole name
        // as its extension. A path without "/" gives ln = -1, so the whole path becomes the name.
        int ln = filePathtxt.lastIndexOf("/");

        String fileName = filePathtxt.substring(ln+1, length);
        String[] name = fileName.split("\\.");
        String ext = name[(name.length)-1];

        viewHolder.fileNameTV.setText(fileName);

        // from = 1 means draw the image; the returned code is ignored here.
        setImage(ext,filePathtxt,viewHolder,1);
        final ViewHolder holder = viewHolder;
        // Removes the same index from both lists, then notifyDataSetChanged rebinds the grid so
        // later files move down one position.
        viewHolder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfLearnModels.remove(holder.refPosition);
                filePath.remove(holder.refPosition);

                notifyDataSetChanged();

            }
        });

        final SelfLearnModel selfLearnModel= selfLearnModels.get(viewHolder.refPosition);
        viewHolder.fileDesc.setText(selfLearnModel.getKEY_Empowered_DocText());
        // The watcher is added only to freshly inflated cells, so each EditText holds one watcher.
        // On a recycled cell, the setText above fires that existing watcher, which writes the same
        // text back into the model at the new position.
        if (rView == null) holder.fileDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The model is changed in place, then removed and reinserted at the same index, so
                // the list keeps its length and order.
                SelfLearnModel selfLearnModel1= selfLearnModels.get(holder.refPosition);

                selfLearnModel1.setKEY_Empowered_DocText(holder.fileDesc.getText().toString());
                selfLearnModels.remove(holder.refPosition);

                selfLearnModels.add(holder.refPosition,selfLearnModel1);


            }
        });

        return convertView;
    }


    /**
     * Lowercases the extension first, so "JPG" matches "jpg". With from = 1 it sets the drawable
     * or thumbnail and returns 0. Any other from returns a code: audio 7, video 2, pdf 3, image 1,
     * office 4. Unknown extensions return 0 in both modes and, with from = 1, leave a recycled
     * cell's previous image in place.
     */
    public int setImage(String ext, String filePathtxt, ViewHolder view, int from){

        String extention = ext.toLowerCase();
        switch (extention){

            case "mp3":
            case "wma":
                if(from == 1)
                    view.fileExtTV.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.player_icon));
                else
                    return 7;
                break;

            case "dat":
            case "avi":
            case "mp4":
            case "wmv":
                if(from == 1)
                    view.fileExtTV.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.video_icon));
                else
                    return 2;
                break;

            case "pdf":
                if(from == 1)
                    view.fileExtTV.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.pdf_icon));
                else
                    return 3;
                break;

            case "jpg":
            case "png":
            case "jpeg":
            case "bmp":
                if(from == 1){
                    try {
                        File image = new File(filePathtxt);
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        // If the file cannot be decoded, bitmap is null and reading its width
                        // throws; the outer catch then shows the placeholder icon.
                        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
                        Bitmap finalbitmap = null;
                        try {
                            if(image.exists()){
                                // The orientation tag is read only for a file that exists;
                                // otherwise finalbitmap stays null.
                                ExifInterface exif = new ExifInterface(image.getPath());
                                int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                int rotationInDegrees = exifToDegrees(rotation);
                                Matrix matrix = new Matrix();
                                if (rotation != 0f) {matrix.preRotate(rotationInDegrees);}

                                // The whole picture, rotated. Example: a 4000×3000 photo tagged 90
                                // ends up 3000×4000.
                                finalbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                            }
                        }catch (IOException ex) {
                            // When EXIF reading fails, finalbitmap stays null, so the placeholder
                            // is shown rather than the unrotated decode.
                            LogPrint.e("failed","Failed to get Exif data:"+ ex);
                        }

                        // The thumbnail is shown only when the file exists and a rotated bitmap
                        // was built; the placeholder covers every other case.
                        if(image.exists() && finalbitmap != null) {
                            view.fileExtTV.setImageBitmap(finalbitmap);
                        }else{
                            view.fileExtTV.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.profile_icon));
                        }

                    }catch (Exception e) {
                        view.fileExtTV.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.profile_icon));
                        Log.d("Profile Image Exception", e.toString());
                    }
                }else{
                    return 1;
                }

                break;

            case "docx":
            case "xlsx":
            case "pptx":
            case "doc":
            case "ppt":
            case "xls":

                if(from == 1){
                    // Within the office group, the exact extension picks one of three icons, and
                    // each extension matches only one test.
                    if(extention.equals("doc") || extention.equals("docx")) {
                        view.fileExtTV.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.doc_icon));
                    }else if(extention.equals("xls") || extention.equals("xlsx")){
                        view.fileExtTV.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.excel_icon));
                    }if(extention.equals("ppt") || extention.equals("pptx")){
                        view.fileExtTV.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ppt_icon));
                    }
                }else{
                    return 4;
                }

                break;

        }
        // Both branches return 0, so the drawing mode and unmatched extensions always report 0.
        if(from == 1)
            return 0;
        else
            return 0;
    }
}
