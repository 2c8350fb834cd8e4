package com.quavatro.cyvozo.dynamiccomponent.gallery;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.activity.VideoRecordActivity;
import com.quavatro.cyvozo.dynamiccomponent.dialog.IncomeGuideDialog;
import com.quavatro.cyvozo.dynamiccomponent.entity.RecordParam;
import com.quavatro.cyvozo.dynamiccomponent.entity.RecordPath;
import com.quavatro.cyvozo.dynamiccomponent.manager.ShortVideoNavigator;
import com.quavatro.cyvozo.dynamiccomponent.view.record.IndicatorController;

import java.io.File;

/**
 * The record tab of the record screen: the record button films one clip from the camera into the
 * video folder; when it stops, the clip is added to the record param (from the arguments'
 * RECORD_PARAM, or a new one) and the edit screen opens with it. While filming the tab strip is
 * hidden and back ends the take, which is then dropped.
 */
public class VideoRecordFragment extends Fragment {

    private IndicatorController indicatorView;
    private int mode;
    private MediaRecorder recorder;
    private String currentPath;
    private TextView recordButton;

    public void setIndicatorView(IndicatorController indicatorView) {
        this.indicatorView = indicatorView;
    }

    /** The record mode; 0 is a plain recording. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.component_fragment_video_record, container, false);
        recordButton = (TextView) root.findViewById(R.id.video_record_button);
        recordButton.setOnClickListener(v -> {
            if (isRecording()) {
                finishTake();
            } else {
                startTake();
            }
        });
        return root;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** Shows the income guide when the feed config gave its page. */
    public void showIncomeGuide() {
        if (getContext() == null || TextUtils.isEmpty(ShortVideoRecordManager.getInstance().getIncomeGuideUrl())) {
            return;
        }
        new IncomeGuideDialog(getContext()).show();
    }

    /** Back while filming ends the take and drops it; true when back was used here. */
    public boolean handleBackPressed() {
        if (!isRecording()) {
            return false;
        }
        stopRecorder();
        if (currentPath != null) {
            new File(currentPath).delete();
            currentPath = null;
        }
        return true;
    }

    private void startTake() {
        currentPath = StoragePaths.newVideoFile();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setOutputFile(currentPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            mediaRecorder.release();
            currentPath = null;
            ToastUtils.show(getString(R.string.feeds5_record_failed));
            return;
        }
        recorder = mediaRecorder;
        recordButton.setText(R.string.feeds5_record_stop);
        if (indicatorView != null) {
            indicatorView.setIndicatorVisibility(false);
        }
    }

    private void finishTake() {
        stopRecorder();
        String path = currentPath;
        currentPath = null;
        if (path == null || getActivity() == null) {
            return;
        }
        Bundle args = getArguments();
        RecordParam param = args != null ? (RecordParam) args.getSerializable(VideoRecordActivity.RECORD_PARAM) : null;
        if (param == null) {
            param = new RecordParam();
        }
        param.paths.add(new RecordPath(path, 1.0f));
        ShortVideoNavigator.startVideoEdit(getActivity(), param, null);
    }

    private void stopRecorder() {
        MediaRecorder mediaRecorder = recorder;
        recorder = null;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() right after start() has no data to write
                if (currentPath != null) {
                    new File(currentPath).delete();
                    currentPath = null;
                }
            }
            mediaRecorder.release();
        }
        if (recordButton != null) {
            recordButton.setText(R.string.feeds5_record_start);
        }
        if (indicatorView != null) {
            indicatorView.setIndicatorVisibility(true);
        }
    }

    @Override
    public void onDestroyView() {
        handleBackPressed();
        super.onDestroyView();
    }
}
