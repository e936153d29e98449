/*
 * Offers a video in the 240p to 720p output sizes, shown as a dialog. onActivityCreated reads the
 * size and length of the file named by the "videoPath" argument. It then hides sizes larger than
 * the source and shows an estimated file size for each one. A tap hands a bitrate and a dimension
 * string to the listener passed to the constructor.
 */
package com.peltavio.feedPost.announcementFragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.peltavio.R;
import com.peltavio.feedPost.announcementFragment.listeners.OnItemClickListener;

public class VideoFormatSelector extends DialogFragment implements View.OnClickListener {

    public final static String TAG = "VideoFormatSelector";
    private String videoPath;

    /**
     * The width is kept as the larger side after getInputVideoDetails, so the resolution checks
     * compare long side to long side. The duration is stored in minutes.
     */
    private int inputVideoWidth, inputVideoHeight;
    private float inputVideoDuration;
    /**
     * Set when the source was taller than wide. onClick uses it to choose which of the two
     * orderings of the dimension string to send.
     */
    private boolean reverseHeightAndWidth;

    private OnItemClickListener listener;

    /**
     * The listener set here is the only one onClick calls.
     */
    public VideoFormatSelector(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    public VideoFormatSelector() {
        // Required empty public constructor
    }

    private LinearLayout ll240p, ll360p, ll480p, ll720p;
    private TextView tv240size, tv360size, tv480size, tv720size;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy that the system rebuilt through the empty constructor has no listener to hand a
        // choice to, so it closes.
        if (listener == null) {
            dismiss();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_fragment_for_selecting_video_format, container, false);
        initViews(dialogView);
        initAction();
        return dialogView;
    }

    private void initAction() {
        ll240p.setOnClickListener(this);
        ll360p.setOnClickListener(this);
        ll480p.setOnClickListener(this);
        ll720p.setOnClickListener(this);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // request a window without the title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    void initViews(@NonNull View view) {
        ll240p = (LinearLayout) view.findViewById(R.id.ll240p);
        ll360p = (LinearLayout) view.findViewById(R.id.ll360p);
        ll480p = (LinearLayout) view.findViewById(R.id.ll480p);
        ll720p = (LinearLayout) view.findViewById(R.id.ll720p);

        tv240size = (TextView) view.findViewById(R.id.tv240size);
        tv360size = (TextView) view.findViewById(R.id.tv360size);
        tv480size = (TextView) view.findViewById(R.id.tv480size);
        tv720size = (TextView) view.findViewById(R.id.tv720size);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            videoPath = getArguments().getString("videoPath");
        }

        // The size and duration must be read before the two steps below, because both use them.
        getInputVideoDetails();
        hideUnnecessaryResolutions();
        setOutputSizes();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll240p:
                // Each row sends a fixed bitrate paired with one of its two dimension strings; the
                // bitrates match those used in setOutputSizes.
                if (reverseHeightAndWidth)
                    listener.onItemClicked(400000, "426x240");
                else
                    listener.onItemClicked(400000, "240x426");
                break;
            case R.id.ll360p:
                if (reverseHeightAndWidth)
                    listener.onItemClicked(900000, "640x360");
                else
                    listener.onItemClicked(900000, "360x640");
                break;
            case R.id.ll480p:
                if (reverseHeightAndWidth)
                    listener.onItemClicked(1100000, "854x480");
                else
                    listener.onItemClicked(1100000, "480x854");
                break;
            case R.id.ll720p:
                if (reverseHeightAndWidth)
                    listener.onItemClicked(2500000, "1280x720");
                else
                    listener.onItemClicked(2500000, "720x1280");
                break;

        }
    }

    void getInputVideoDetails() {
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        // The metadata calls below need a path that resolves to a readable video with width,
        // height and duration set, because their results go straight into the parse calls.
        metaRetriever.setDataSource(videoPath);

        inputVideoWidth = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        inputVideoHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        inputVideoDuration = Float.parseFloat(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Milliseconds become minutes: 90000 ms gives 1.5.
        inputVideoDuration = inputVideoDuration / 60000;

        // Swap so that width is always the larger side
        if (inputVideoHeight > inputVideoWidth) {
            // Swaps the values without a temporary. With height 1920 and width 1080, sum = 3000,
            // width = 3000 − 1080 = 1920 and height = 3000 − 1920 = 1080.
            int sum = inputVideoHeight + inputVideoWidth;
            inputVideoWidth = sum - inputVideoWidth;
            inputVideoHeight = sum - inputVideoWidth;
            reverseHeightAndWidth = true;
        }
    }

    void hideUnnecessaryResolutions() {
        // A row stays visible only if both sides of the source are at least that size. The 240p
        // row is never hidden.
        if (inputVideoHeight < 360 || inputVideoWidth < 640)
            ll360p.setVisibility(View.GONE);
        if (inputVideoHeight < 480 || inputVideoWidth < 854)
            ll480p.setVisibility(View.GONE);
        if (inputVideoHeight < 720 || inputVideoWidth < 1280)
            ll720p.setVisibility(View.GONE);
    }

    void setOutputSizes() {
        final double videoFactor = 0.0075;

        // Estimate = minutes × (bitrate + 150000) × 0.0075 / 1024. A 2-minute video at 240p gives
        // 2 × 550000 × 0.0075 / 1024 = 8250 / 1024, shown as "(8.06 MB)".
        tv240size.setText("(" + String.format("%.2f", inputVideoDuration * (400000f + 150000f) * videoFactor / 1024.00) + " MB)");
        tv360size.setText("(" + String.format("%.2f", inputVideoDuration * (900000f + 150000f) * videoFactor / 1024.00) + " MB)");
        tv480size.setText("(" + String.format("%.2f", inputVideoDuration * (1100000f + 150000f) * videoFactor / 1024.00) + " MB)");
        tv720size.setText("(" + String.format("%.2f", inputVideoDuration * (2500000f + 150000f) * videoFactor / 1024.00) + " MB)");
    }
}
