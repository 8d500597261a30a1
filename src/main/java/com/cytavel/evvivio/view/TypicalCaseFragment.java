/*
 * Shows one example case: an image, a description and a play/pause button for an audio clip, all
 * passed in as arguments. Playback itself belongs to the host activity through
 * OnPlayButtonClickListener, which onAttach requires. The fragment only switches its button icon
 * and, through isPlayed, tracks whether the clip has been handed over yet. A local MediaPlayer is
 * prepared once in onActivityCreated only to read the clip's duration into timeText.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.utils.Utils;

import java.io.IOException;

public class TypicalCaseFragment extends Fragment {

    private static final String ARG_RES = "resid";
    private static final String ARG_DES = "description";
    private static final String ARG_AUDIO_RES = "audioid";

    public int imgResId;
    public String description;
    public int audioResId = -1;

    private TextView timeText;
    private MediaPlayer mediaPlayer;
    private int audioLength;

    /**
     * False until the first play click sends audioResId to the host; later clicks resume with
     * startPlay instead, and setPlayed lets other code reset it.
     */
    private boolean isPlayed = false;

    private ImageView centerButton;

    OnPlayButtonClickListener listener;

    public static TypicalCaseFragment newInstance(int resid, int audioid, String text) {
        TypicalCaseFragment fragment = new TypicalCaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RES, resid);
        args.putInt(ARG_AUDIO_RES, audioid);
        args.putString(ARG_DES, text);

        fragment.setArguments(args);
        return fragment;
    }

    public TypicalCaseFragment() {
        // Required empty public constructor
    }

    public void setPlayed(boolean isPlayed) {
        this.isPlayed = isPlayed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            imgResId = getArguments().getInt(ARG_RES);
            audioResId = getArguments().getInt(ARG_AUDIO_RES);
            description = getArguments().getString(ARG_DES);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("qqqqqqq", String.valueOf(imgResId));
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("sssssss", String.valueOf(imgResId));

    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        // Stores audioResId under the same key the arguments use; onCreate reads it from the
        // arguments, not from this bundle.
        saveInstanceState.putInt("audioid", audioResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_typical_case, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.case_image);
        centerButton = (ImageView) v.findViewById(R.id.play_btn);

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host's isPlaying decides the branch: a playing clip is paused and the play
                // icon shown; otherwise the clip is started or resumed and the pause icon shown.
                if (listener.isPlaying()) {
                    listener.pausePlay();
                    centerButton.setImageResource(R.drawable.play_button);
                } else {
                    // The first start hands audioResId over through onPlayButtonClicked; every
                    // later one calls startPlay.
                    if (!isPlayed) {
                        listener.onPlayButtonClicked(audioResId);
                        isPlayed = true;
                    } else {
                        listener.startPlay();
                    }

                    centerButton.setImageResource(R.drawable.pause_button);
                }
            }
        });

        TextView textView = (TextView) v.findViewById(R.id.case_text);

        imageView.setImageResource(imgResId);
        textView.setText(description);

        // timeText must be bound here, before the prepared callback set up in onActivityCreated
        // writes to it.
        timeText = (TextView) v.findViewById(R.id.time);

        return v;
    }

    public ImageView getCenterButton() {
        return centerButton;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration arrives in milliseconds and is shown in whole seconds, so 65400 ms
                // becomes 65 before formatting. The player is released right after, since it is
                // never used for playback.
                audioLength = mp.getDuration();
                timeText.setText(Utils.getReadableTime(audioLength / 1000));
                mp.release();
            }
        });

        // The raw resource is read by offset and length from its descriptor, which is closed as
        // soon as setDataSource has taken it.
        AssetFileDescriptor file = getResources().openRawResourceFd(audioResId);

        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();

            mediaPlayer.prepare();
        } catch (IOException e) {
            // On an I/O failure the player is dropped and the time text stays unset.
            mediaPlayer = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a descriptive ClassCastException if the host activity does not
            // implement the interface.
            listener = (OnPlayButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPlayButtonClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnPlayButtonClickListener {
        public void onPlayButtonClicked(int audioResId);

        public boolean isPlaying();

        public void pausePlay();

        public void startPlay();
    }

}
