/*
 * Shows the files of one app subfolder as a three-column grid and opens a preview screen for the
 * tapped file. A subclass supplies the folder's string resource, the preview activity class and
 * how to draw a thumbnail. onCreateView builds the grid once, onResume lists the folder and
 * installs a fresh adapter, and each bind draws a thumbnail and wires a click to the preview.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import app.util.AppUtils;
import app.util.FileUtils;
import app.util.GridSpacingItemDecoration;

import priveNia.videomaker.glitchfx.videoeffects.R;

/**
 * A grid of the files saved in one folder; a tap opens the file's preview with extra "path". The
 * list is read again on every resume, so a file deleted in the preview is gone on return.
 */
abstract class CreationFragment extends Fragment {

    /**
     * Shared by the layout manager and the spacing decoration, so the spacing matches the number
     * of columns.
     */
    private static final int SPAN_COUNT = 3;

    private RecyclerView grid;

    /** The folder's name string under the app directory. */
    abstract int folderName();

    abstract Class<?> previewActivity();

    abstract void showThumbnail(String path, ImageView imageView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_creation's root must be a RecyclerView for this cast to work.
        grid = (RecyclerView) inflater.inflate(R.layout.fragment_creation, container, false);
        grid.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        grid.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, getResources().getDimensionPixelSize(R.dimen.grid_spacing), true));
        return grid;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The folder path is the app directory, the platform separator and the subclass's folder
        // name, so both subclasses share one parent directory.
        String folder = AppUtils.createAppDirectory(getContext()) + File.separator + getString(folderName());
        // A new adapter over a new listing replaces the old one each time, so files added or
        // removed while away show up.
        grid.setAdapter(new FileAdapter(FileUtils.listFiles(folder)));
    }

    private class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<String> paths;

        FileAdapter(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_creation, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the item
            // view.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String path = paths.get(position);
            // item_creation's root must be an ImageView.
            showThumbnail(path, (ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is captured per bind, so each click opens the file that holder
                    // showed when it was last bound.
                    startActivity(new Intent(getContext(), previewActivity()).putExtra("path", path));
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }
}
