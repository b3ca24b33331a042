/*
 * Binds a list of JcAudio tracks to RecyclerView rows that show a title and path, plus a progress
 * bar drawn by splitting layout weight between two views. updatePlayerRunning records playback
 * progress for one track in progressMap and refreshes rows so that only that track keeps a
 * progress value; onBindViewHolder reads the map and defaults to 0. Row taps and the Delete entry
 * of each row's popup menu are forwarded by adapter position to the listener set through
 * setOnItemClickListener.
 */
package com.lanvenex.player.nhktk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jean.jcplayer.model.JcAudio;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioAdapterViewHolder> {

    private static final String TAG = "AudioAdapter";
    private List<JcAudio> jcAudioList;

    /**
     * Maps adapter position to a progress fraction expected in 0..1. A position with no entry
     * binds as 0, which draws an empty bar.
     */
    private final SparseArray<Float> progressMap = new SparseArray<>();
    private int positionCLick = -1;

    /**
     * Each adapter keeps its own, so they go with the activity that built it.
     */
    private Context context;
    private RelativeLayout playerActivity;
    private OnItemClickListener mListener;

    public AudioAdapter(Context context, List<JcAudio> jcAudioList, RelativeLayout relativeLayout) {
        this.jcAudioList = jcAudioList;
        this.context = context;

        this.playerActivity = relativeLayout;

        setHasStableIds(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public AudioAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_item, viewGroup, false);
        return new AudioAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioAdapterViewHolder audioAdapterViewHolder, int i) {
        String audioTitle = jcAudioList.get(i).getTitle();
        audioAdapterViewHolder.audioTitle.setText(audioTitle);

        audioAdapterViewHolder.tvurl.setText(jcAudioList.get(i).getPath());

        audioAdapterViewHolder.itemView.setTag(jcAudioList.get(i));

        // Every bind resets the background to white, so the red highlight set on tap lasts only
        // until the row is rebound, for example when updatePlayerRunning notifies it.
        audioAdapterViewHolder.relaItemSong.setBackgroundColor(Color.WHITE);

        applyProgressPercentage(audioAdapterViewHolder, progressMap.get(i, 0f));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return jcAudioList == null ? 0 : jcAudioList.size();
    }

    class AudioAdapterViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvurl;
        private final TextView audioTitle;
        private final ImageView btnOpsi;
        private final View viewProgress;
        private final View viewAntiProgress;
        private final View relaItemSong;

        public AudioAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            audioTitle = itemView.findViewById(R.id.audio_title);
            tvurl = itemView.findViewById(R.id.tvurl);

            btnOpsi = itemView.findViewById(R.id.btn_opsi);

            viewProgress = itemView.findViewById(R.id.song_progress_view);
            viewAntiProgress = itemView.findViewById(R.id.song_anti_progress_view);
            relaItemSong = itemView.findViewById(R.id.itemSong);

            btnOpsi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The popup anchors to the tapped button and uses the adapter's context. Its
                    // single Delete item reports getAdapterPosition, which is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    PopupMenu popup = new PopupMenu(context, view);
                    popup.getMenu().add("Delete");
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            mListener.onSongItemDeleteClicked(getAdapterPosition());
                            return true;
                        }
                    });
                    popup.show();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Without a listener a tap does nothing, not even the red highlight.
                    if (mListener != null) {
                        relaItemSong.setBackgroundColor(Color.RED);

                        mListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * The position comes from indexOf, which matches with JcAudio.equals; itemclick is only
     * stored. Example: the map holds {2:0.4} and the track at 5 reports 0.1. The map becomes
     * {2:0.4, 5:0.1} with size 2, so key 2 is notified and deleted, then row 5 is notified,
     * leaving {5:0.1}.
     */
    public void updatePlayerRunning(JcAudio jcAudio, float progress, int itemclick) {
        int position = jcAudioList.indexOf(jcAudio);
        positionCLick = itemclick;
        Log.d(TAG, "Progress = " + progress);
        progressMap.put(position, progress);

        // Drop and refresh every other item that still shows progress
        if (progressMap.size() > 1) {
            for (int i = 0; i < progressMap.size(); i++) {
                if (progressMap.keyAt(i) != position) {
                    Log.d(TAG, "KeyAt(" + i + ") = " + progressMap.keyAt(i));
                    notifyItemChanged(progressMap.keyAt(i));
                    progressMap.delete(progressMap.keyAt(i));
                }
            }
        }

        notifyItemChanged(position);
    }


    /**
     * The two weights sum to 1, so the views split the row between them. With progress 0.3 the
     * filled view gets weight 0.3 and the remaining view gets 0.7.
     */
    private void applyProgressPercentage(AudioAdapterViewHolder holder, Float progress) {
        LinearLayout.LayoutParams songProgressParam = (LinearLayout.LayoutParams) holder.viewProgress.getLayoutParams();
        LinearLayout.LayoutParams antiProgressParam = (LinearLayout.LayoutParams) holder.viewAntiProgress.getLayoutParams();

        songProgressParam.weight = progress;
        holder.viewProgress.setLayoutParams(songProgressParam);

        antiProgressParam.weight = 1 - progress;
        holder.viewAntiProgress.setLayoutParams(antiProgressParam);
    }

    /* listener*/
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onSongItemDeleteClicked(int position);
    }

    /**
     * Each item's ID is its position, so stable IDs follow position rather than track and shift
     * when items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
