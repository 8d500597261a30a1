/*
 * Runs the screen where a user records a voice message of up to 60 seconds, picks and crops a
 * square cover image, and submits both for the scanned token held in zebraToken. One int state
 * field drives the recorder and player through idle, recording, ready, playing and paused, and
 * every UI change follows from it. Submitting may first check a secret with the server and then
 * fetches an upload token. The cover and audio are then uploaded in parallel, and the content is
 * created only once both upload results are stored. A counter tags each upload round so that late
 * results from an earlier round are ignored.
 */
package com.cytavel.evvivio.module.biz.zebra;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.QiniuToken;
import com.cytavel.evvivio.bean.QiniuUploadInfo;
import com.cytavel.evvivio.bean.zebra.ZebraCodeParam;
import com.cytavel.evvivio.bean.zebra.ZebraCodeState;
import com.cytavel.evvivio.bean.zebra.ZebraToken;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.util.BitmapDecoder;
import com.cytavel.evvivio.module.base.util.ImageKeyUtil;
import com.cytavel.evvivio.module.biz.zebra.view.FancyAudioBackground;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Serves as its own listener for recorder info, playback completion, clicks, long clicks, touches
 * and the visualizer's amplitude and progress queries.
 */
public final class ZebraEditorActivity extends LwsBaseActivity
        implements MediaPlayer.OnCompletionListener, MediaRecorder.OnInfoListener, View.OnClickListener,
        View.OnLongClickListener, View.OnTouchListener, FancyAudioBackground.AudioStateProvider {

    public static final String TAG = ZebraEditorActivity.class.getSimpleName();

    private ProgressDialog loadingDialog;
    private ImageView coverView;
    /**
     * Target of the recorder and source for playback and upload; it comes from the launching
     * intent or is a temp file in the cache dir.
     */
    private File audioFile;
    /**
     * Set only after a successful crop; submit stays disabled while it is null.
     */
    private File coverFile;

    private TextView guidelineText;
    private ImageButton recordButton;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private FancyAudioBackground visualizer;

    /**
     * Created in prepareRecording and released in resetRecorder, so it is non-null only between
     * those two calls.
     */
    private MediaRecorder recorder;
    /**
     * Taken when recording starts; used both for the one-second hold check in onTouch and for the
     * recording progress fraction.
     */
    private long recordStartTime;
    /**
     * Non-null only from startPlayback until stopRecording releases it, so it exists only while
     * the state is playing or paused.
     */
    private MediaPlayer player;

    /**
     * Recording/playback states. The flow is NONE_INIT to IDLE (recorder prepared), to RECORDING,
     * to READY (file recorded), and READY to PLAYING, with PLAYING and PAUSED switching back and
     * forth. resetRecorder returns the state to NONE_INIT.
     */
    private final int STATE_NONE_INIT = -1;
    private final int STATE_IDLE = 0;
    private final int STATE_RECORDING = 1;
    private final int STATE_READY = 2;
    private final int STATE_PLAYING = 3;
    private final int STATE_PAUSED = 4;

    private int state = STATE_NONE_INIT;
    private ZebraToken zebraToken;

    private String analysisAction;
    private String analysisSource;

    /**
     * Returns 0 because the content view is set directly in onCreate instead.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Reads the output file from EXTRA_OUTPUT and the token from the router cache, falling back to
     * the saved state after recreation. Without a token the activity finishes before any view is
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zebra_editor);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(MediaStore.EXTRA_OUTPUT)) {
            Uri uri = bundle.getParcelable(MediaStore.EXTRA_OUTPUT);
            audioFile = new File(uri.getPath());
        }
        zebraToken = (ZebraToken) Router.getCache("key_zebra_token");
        if (zebraToken == null && savedInstanceState != null) {
            zebraToken = savedInstanceState.getParcelable("key_token");
        }
        if (zebraToken == null) {
            finish();
            return;
        }
        // Must run before any submission, since analysisSource is later sent with the tracking
        // event.
        applyZebraType(zebraToken.getType());
        if (audioFile == null) {
            try {
                audioFile = File.createTempFile("snd-", ".mp4", getApplicationContext().getCacheDir());
            } catch (IOException e) {
                Log.e(TAG, "cannot create cache file", e);
            }
        }
        coverView = (ImageView) findViewById(R.id.cover);
        visualizer = (FancyAudioBackground) findViewById(R.id.audio_visualizer);
        recordButton = (ImageButton) findViewById(R.id.btn_record);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        pauseButton = (ImageButton) findViewById(R.id.btn_pause);
        guidelineText = (TextView) findViewById(R.id.note_guideline);
        recordButton.setOnTouchListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playButton.setOnLongClickListener(this);
        pauseButton.setOnLongClickListener(this);
        visualizer.setHolder(this);
        coverView.setOnClickListener(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setMessage(getString(R.string.dialog_loading));
        loadingDialog.setCancelable(false);
        // The right title of the action bar acts as the send button; its clicks reach onClick
        // under action_bar_right_title.
        getAppActionBar()
                .setRightTitle(R.string.menu_action_send, this);
    }

    /**
     * Keeps the token across recreation so onCreate can restore it when the router cache no longer
     * holds it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("key_token", zebraToken);
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps the token type to the analytics action and source; types other than 514, 609 and 610
     * leave both null.
     */
    private void applyZebraType(int type) {
        switch (type) {
            case 514:
                analysisAction = "scan_qr_code_add";
                analysisSource = "gift";
                break;
            case 609:
                analysisAction = "scan_qr_code_add";
                analysisSource = "normal_encrypted_qrcode";
                break;
            case 610:
                analysisAction = "scan_bar_code_add";
                analysisSource = "normal_encrypted_barcode";
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the loading dialog on pause. Because the network callbacks only toast while the
     * dialog is showing, results arriving after this point show no message.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Submit needs both a cover and a finished recording, meaning the ready, paused or playing
     * state; for example, a cover chosen while recording still leaves the button disabled.
     */
    private void updateSubmitEnabled() {
        if (coverFile != null && (state == STATE_READY || state == STATE_PAUSED || state == STATE_PLAYING)) {
            getAppActionBar().setRightTitleEnabled(true);
        } else {
            getAppActionBar().setRightTitleEnabled(false);
        }
    }

    /**
     * Press and hold records. A release after at least 1000 ms stops it. A release sooner keeps
     * the recorder running and only shows a hint, so a 600 ms tap starts hands-free recording that
     * a later long hold, or the 60 s limit, ends. Returns false so the button still gets the
     * event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        if (v.getId() == R.id.btn_record) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                    if (System.currentTimeMillis() - recordStartTime >= 1000) {
                        stopRecording();
                    } else {
                        Toast.makeText(this, R.string.note_enter_handsfree_record_mode, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Releases the recorder whenever the screen is hidden, which returns the state to NONE_INIT so
     * onStart can rebuild it.
     */
    @Override
    public void onStop() {
        super.onStop();
        resetRecorder();
    }

    /**
     * A non-empty audio file means a recording already exists, so the state jumps to ready with
     * the play button shown; otherwise a fresh recorder is prepared.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (audioFile.length() > 0) {
            stopRecording();
        } else {
            prepareRecording();
        }
    }

    /**
     * Fired when the 60 s limit set in prepareRecording is hit; the recording is finalized as if
     * the user had released the button.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
                stopRecording();
                Toast.makeText(this, R.string.note_reach_media_duration_limit, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * When playback ends, stopRecording first pauses and then releases the player, returning the
     * state to ready.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopRecording();
    }

    /**
     * After confirmation, releases the recorder, deletes the audio file and prepares a new one.
     * The stored audio upload result is cleared so the next submit uploads the new audio.
     */
    private void confirmResetRecording() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_alert_recorder_reset)
                .setMessage(R.string.note_alert_recorder_reset)
                .setCancelable(true)
                .setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resetRecorder();
                        audioFile.delete();
                        prepareRecording();
                        Toast.makeText(ZebraEditorActivity.this, R.string.audio_recorder_reset, Toast.LENGTH_LONG).show();
                        audioUploadInfo = null;
                    }
                })
                .setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        int id = v.getId();
        if (id == R.id.btn_play) {
            startPlayback();
        } else if (id == R.id.btn_pause) {
            pausePlayback();
        } else if (id == R.id.cover) {
            pickCoverImage();
        } else if (id == R.id.action_bar_right_title) {
            submit();
        }
    }

    /**
     * A long press on play or pause offers to discard the recording; any other view is left
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean consumed = false;
        int id = v.getId();
        if (id == R.id.btn_play || id == R.id.btn_pause) {
            confirmResetRecording();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Idempotent while idle. From NONE_INIT it builds a mono AAC/MPEG-4 recorder at 44.1 kHz and
     * 96 * 1024 bit/s with a 60 000 ms cap. Prepare failure cancels the activity. From ready it
     * moves to idle and deletes the file without building a recorder.
     */
    private void prepareRecording() {
        if (state == STATE_IDLE) {
            return;
        }
        if (state == STATE_READY) {
            state = STATE_IDLE;
            audioFile.delete();
        }
        if (state == STATE_NONE_INIT) {
            state = STATE_IDLE;
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setOutputFile(audioFile.getAbsolutePath());
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setAudioChannels(1);
                recorder.setAudioSamplingRate(44100);
                recorder.setAudioEncodingBitRate(96 * 1024);
                recorder.setMaxDuration(60 * 1000);
                recorder.setOnInfoListener(this);

                recorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.error_initializing_audio_recorder, Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // The idle UI is applied whenever the state ends as idle, including when it was already
        // idle on entry from another branch above.
        if (state == STATE_IDLE) {
            visualizer.setActive(false);
            recordButton.setImageResource(R.drawable.ic_media_record_normal);
            recordButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            guidelineText.setText(R.string.note_record_when_idle);
            updateSubmitEnabled();
        }
    }

    /**
     * Only the idle state starts the recorder, so a second touch-down while recording does
     * nothing.
     */
    private void startRecording() {
        if (state == STATE_RECORDING) {
            return;
        }
        if (state == STATE_IDLE) {
            state = STATE_RECORDING;
            recorder.start();
            recordStartTime = System.currentTimeMillis();
        }
        if (state == STATE_RECORDING) {
            visualizer.setActive(true);
            recordButton.setImageResource(R.drawable.ic_media_record_pressed);
            recordButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            guidelineText.setText(R.string.note_record_when_recording);
            updateSubmitEnabled();
        }
    }

    /**
     * Normalizes any state toward ready. NONE_INIT jumps straight there, which is used by onStart
     * for an existing file. Recording is stopped, with stop errors swallowed. Playing is first
     * paused and the player then released. An idle state falls through unchanged.
     */
    private void stopRecording() {
        if (state == STATE_READY) {
            return;
        }
        if (state == STATE_NONE_INIT) {
            state = STATE_READY;
        }
        if (state == STATE_RECORDING) {
            state = STATE_READY;
            try {
                recorder.stop();
            } catch (Exception ex) {}
        }
        // Turns playing into paused so the single paused branch below handles both cases.
        pausePlayback();
        if (state == STATE_PAUSED) {
            state = STATE_READY;
            try {
                player.stop();
                player.release();
            } catch (Exception ex) {
                Log.e(TAG, "media player stop/release failed", ex);
            } finally {
                // Cleared in finally so getProgress and later playback never reuse a released
                // player.
                player = null;
            }
        }
        if (state == STATE_READY) {
            visualizer.setActive(false);
            recordButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            guidelineText.setText(R.string.note_record_when_ready);
            updateSubmitEnabled();
        }
    }

    /**
     * From ready, a new player is built on the audio file; from paused, the existing one resumes.
     * Any failure routes through stopRecording, which releases the player and returns to ready.
     */
    private void startPlayback() {
        if (state == STATE_PLAYING) {
            return;
        }
        if (state == STATE_READY) {
            state = STATE_PLAYING;
            try {
                player = new MediaPlayer();
                player.setOnCompletionListener(this);
                player.setDataSource(audioFile.getAbsolutePath());
                player.prepare();
                player.start();
            } catch (Exception e) {
                Toast.makeText(this, R.string.error_initializing_audio_player, Toast.LENGTH_LONG).show();
                Log.e(TAG, "media player error", e);
                stopRecording();
            }
        }
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
            try {
                player.start();
            } catch (Exception ex) {
                Log.e(TAG, "media player start failed", ex);
                stopRecording();
            }
        }
        if (state == STATE_PLAYING) {
            visualizer.setActive(true);
            recordButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.VISIBLE);
            guidelineText.setText(R.string.note_record_when_playing);
        }
    }

    /**
     * Only meaningful while playing; in other states it neither changes state nor touches the UI,
     * which lets stopRecording call it unconditionally.
     */
    private void pausePlayback() {
        if (state == STATE_PAUSED) {
            return;
        }
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            try {
                player.pause();
            } catch (Exception ex) {
                Log.e(TAG, "media player pause failed", ex);
            }
        }
        if (state == STATE_PAUSED) {
            visualizer.setActive(false);
            recordButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            guidelineText.setText(R.string.note_record_when_paused);
        }
    }

    /**
     * Finishes any recording or playback first, so that only the idle or ready state remains. It
     * then drops to NONE_INIT and frees the recorder.
     */
    private void resetRecorder() {
        if (state == STATE_NONE_INIT) {
            return;
        }
        stopRecording();
        if (state == STATE_IDLE || state == STATE_READY) {
            state = STATE_NONE_INIT;
            if (recorder != null) {
                try {
                    recorder.release();
                } catch (Exception ex) {}
                recorder = null;
            }
            updateSubmitEnabled();
        }
    }

    /**
     * Averages recent recorder peaks so the visualizer does not jump on each sample.
     */
    private AmplitudeSmoother sizeSmoother = new AmplitudeSmoother(10);
    /**
     * Maps the smoothed peak to avg / (avg + 5000), a value from 0 toward 1: an average of 5000
     * gives 0.5 and 15000 gives 0.75. The value is 0 outside recording.
     */
    @Override
    public float getAmplitude() {
        float amp = 0f;
        if (state == STATE_RECORDING) {
            sizeSmoother.add(recorder.getMaxAmplitude());
            amp = (1f - 1f / (((float) sizeSmoother.getAverage() / 5000f) + 1f));
        }
        return amp;
    }

    /**
     * While recording it is the elapsed time over the 60 s cap (15 000 ms gives 0.25); while
     * playing it is position over duration; otherwise 0.
     */
    @Override
    public float getProgress() {
        return state == STATE_RECORDING ? (int) (System.currentTimeMillis() - recordStartTime) / 60000F
                : state == STATE_PLAYING ? (float) player.getCurrentPosition() / (float) player.getDuration()
                : 0F;
    }

    private void pickCoverImage() {
        Crop.pickImage(this);
    }

    /**
     * A successful pick leads straight to cropping; the crop result is handled whatever its result
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            cropImage(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            onCropResult(resultCode, result);
        }
    }

    /**
     * Always writes to the same cropped file in the cache dir, so each new crop overwrites the
     * previous cover.
     */
    private void cropImage(Uri source) {
        Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped")))
                .asSquare().start(this);
    }

    /**
     * A new cover clears the stored image upload result so it is uploaded again. The view is
     * cleared first so the image reloads from the same URI.
     */
    private void onCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            coverFile = new File(uri.getPath());
            coverView.setImageDrawable(null);
            coverView.setImageURI(uri);
            imageUploadInfo = null;
            updateSubmitEnabled();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back asks for confirmation when any work could be lost, meaning a state other than idle
     * (NONE_INIT included) or a chosen cover. Otherwise the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && (state != STATE_IDLE || coverFile != null)) {
            // do not simply cancel the task and quit
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_alert_cancellation)
                    .setMessage(R.string.note_alert_cancellation)
                    .setCancelable(true)
                    .setPositiveButton(R.string.choice_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.choice_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * Type 514 needs no secret and goes straight to uploading. Other types first check the secret
     * with the server, asking the user for one if the token has none.
     */
    private void submit() {
        if (zebraToken.getType() != 514) {
            SecretCheckCallback callback = new SecretCheckCallback(zebraToken.getType(), zebraToken.getKey(),
                    zebraToken.getSecret());
            if (zebraToken.getSecret() == null) {
                callback.askForSecret();
            } else {
                sendZebraRequest(zebraToken.getType(), zebraToken.getKey(), zebraToken.getSecret(), callback);
            }
        } else {
            requestUploadToken();
        }
    }

    /**
     * Each call starts a new upload round: both stored results are cleared and the new
     * TokenFetchCallback takes the next round id.
     */
    private void requestUploadToken() {
        loadingDialog.show();
        imageUploadInfo = null;
        audioUploadInfo = null;
        ApiService.getTokenService(this).getUploadToken("")
                .subscribe(new TokenFetchCallback());
    }

    /**
     * Reads the length in milliseconds by preparing a throwaway player on the audio file. It is
     * released in finally, and an IOException yields 0.
     */
    private float getRecordedDuration() {
        float duration;
        MediaPlayer tmp = null;
        try {
            tmp = new MediaPlayer();
            tmp.setOnCompletionListener(this);
            tmp.setDataSource(audioFile.getAbsolutePath());
            tmp.prepare();
            duration = (float) tmp.getDuration();
        } catch (IOException e) {
            return 0f;
        } finally {
            if (tmp != null) {
                tmp.release();
            }
        }
        return duration;
    }

    /**
     * Handles the server's answer to a secret check and drives the secret prompt dialogs.
     */
    class SecretCheckCallback extends RxSubscriber<BaseResult<ZebraCodeState>> {

        int zebraType;
        String zebraKey;
        String zebraSecret;

        protected SecretCheckCallback(int zebraType, String zebraKey, String zebraSecret) {
            this.zebraType = zebraType;
            this.zebraKey = zebraKey;
            this.zebraSecret = zebraSecret;
        }

        @Override
        public void onFailure(int responseCode, int status, String message) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                Toast.makeText(ZebraEditorActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNext(BaseResult<ZebraCodeState> t) {
            onSecretChecked(t);
        }

        /**
         * A state carrying a URL means the secret is already in use, so the user is told and asked
         * again. A state without a URL proceeds to upload. A null state triggers nothing further.
         */
        public void onSecretChecked(BaseResult<ZebraCodeState> result) {
            ZebraCodeState state = result.getData();
            if (state != null) {
                if (state.getUrl() != null) {
                    showDuplicateSecretDialog();
                    loadingDialog.dismiss();
                } else {
                    requestUploadToken();
                }
            }
        }

        public void showDuplicateSecretDialog() {
            new AlertDialog.Builder(ZebraEditorActivity.this)
                    .setTitle(R.string.zebra_editor_dup_password)
                    .setMessage(R.string.dialog_note_secret_duplicated)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            askForSecret();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .create()
                    .show();
        }

        /**
         * Prefills the current secret. An empty trimmed entry reopens the prompt. A valid one is
         * stored on the token and checked with a new callback. Cancel clears the secret so the
         * next submit asks again.
         */
        private void askForSecret() {
            ViewGroup dialogRoot = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_zebra_secret, null);
            final EditText input = (EditText) dialogRoot.findViewById(R.id.input_secret);
            input.setText(zebraToken.getSecret());
            new AlertDialog.Builder(ZebraEditorActivity.this)
                    .setCancelable(false)
                    .setTitle(R.string.zebra_editor_ask_password)
                    .setView(dialogRoot)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            secretInput = input.getText().toString().trim();
                            if (secretInput.length() == 0) {
                                askForSecret();
                                Toast.makeText(ZebraEditorActivity.this, R.string.error_empty_secret, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                zebraToken.setSecret(secretInput);
                                submitWithSecret(zebraType, zebraKey, secretInput);
                            }
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    zebraToken.setSecret(null);
                                }
                            })
                    .create()
                    .show();
        }

        private String secretInput;
    }

    /**
     * Ends the flow: on success it tracks the event with the analytics source and finishes the
     * activity.
     */
    class CreateZebraCallback extends RxSubscriber<Object> {
        @Override
        public void onFailure(int responseCode, int status, String message) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                Toast.makeText(ZebraEditorActivity.this, R.string.error_create_zebra_content, Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onNext(Object o) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                Toast.makeText(ZebraEditorActivity.this, R.string.toast_zebra_content_created, Toast.LENGTH_LONG)
                        .show();
            }
            AnalysisTracker.getInstance(ZebraEditorActivity.this)
                    .trackEvent("scan", "scan_add_message", analysisSource, 0);
            finish();
        }
    }

    /**
     * Fetches one upload token and uses it to upload both the cover and the audio at the same
     * time.
     */
    class TokenFetchCallback extends RxSubscriber<BaseResult<QiniuToken>> {

        /**
         * Set when the callback is built, so its uploads carry the round id that was current at
         * that moment.
         */
        private int requestId = ++uploadRequestId;

        @Override
        public void onFailure(int responseCode, int status, String message) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                Toast.makeText(ZebraEditorActivity.this, R.string.error_create_zebra_content, Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void onNext(BaseResult<QiniuToken> t) {
            onTokenReceived(t);
        }

        /**
         * Both uploads are started together; their completion order does not matter, since
         * createZebraContent waits for both results.
         */
        public void onTokenReceived(BaseResult<QiniuToken> result) {
            QiniuToken token = result.getData();
            uploadFile(token.getUptoken(), coverFile, UploadType.IMG);
            uploadFile(token.getUptoken(), audioFile, UploadType.FILE);
        }

        /**
         * The storage key is derived from the original file before any compression. A compression
         * failure keeps the original image. The file is sent as a multipart form with the key and
         * token.
         */
        private void uploadFile(String token, File file, final UploadType uploadType) {
            String key = null;
            switch (uploadType) {
                case IMG:
                    key = ImageKeyUtil.createKey("image", file);
                    try {
                        file = compressImage(ZebraEditorActivity.this, file);
                        // suppress the exception since compression failure can be ignored.
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case FILE:
                    key = ImageKeyUtil.createKey("audio", file);
                    break;
                default:
                    break;
            }
            MultipartBody reqBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("key", key)
                    .addFormDataPart("token", token)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MultipartBody.FORM, file))
                    .build();
            ApiService.getUploadService(getContext())
                    .upload(reqBody)
                    .subscribe(new UploadCallback(requestId, uploadType));
        }

        /**
         * For example, a 1 500 000-byte image exceeds 1 048 576 and is compressed to fit 1080 by
         * 1080, while a 500 KB image is sent as is.
         */
        private File compressImage(Context context, File file) throws IOException {
            // only images larger than 1 MB are compressed
            return file.length() > (1024 * 1024) ? BitmapDecoder.compress(context, file, 1080, 1080)
                    : file;
        }
    }

    /**
     * Stores one upload result, but only if it belongs to the current round; for example, after a
     * resubmit raises the round id to 2, results tagged 1 are dropped.
     */
    class UploadCallback extends RxSubscriber<QiniuUploadInfo> {

        int requestId;
        UploadType uploadType;

        @Override
        public void onNext(QiniuUploadInfo qiniuUploadInfo) {
            onUploaded(qiniuUploadInfo);
        }

        protected UploadCallback(int requestId, UploadType uploadType) {
            this.uploadType = uploadType;
            this.requestId = requestId;
        }

        /**
         * A failure from an outdated round is ignored so it cannot close the dialog of the current
         * one.
         */
        @Override
        public void onFailure(int responseCode, int status, String message) {
            if (loadingDialog != null && loadingDialog.isShowing() && requestId == uploadRequestId) {
                loadingDialog.dismiss();
                Toast.makeText(ZebraEditorActivity.this, R.string.error_upload_failed, Toast.LENGTH_LONG)
                        .show();
            }
        }

        public void onUploaded(QiniuUploadInfo uploadInfo) {
            if (requestId == uploadRequestId) {
                switch (uploadType) {
                    case IMG:
                        imageUploadInfo = uploadInfo;
                        break;
                    case FILE:
                        audioUploadInfo = uploadInfo;
                        break;
                    default:
                        break;
                }
                createZebraContent();
            }
        }

    }

    enum UploadType {
        IMG, FILE
    }

    /**
     * Runs after each upload result and does nothing until both are stored. The duration is sent
     * in seconds, so 12 500 ms becomes 12.5. An unknown token type sends nothing.
     */
    private void createZebraContent() {
        if (imageUploadInfo == null || audioUploadInfo == null) {
            return;
        }
        String zebraParam = ZebraCodeParam.createWidgetJson(
                audioUploadInfo.getKey(),
                getRecordedDuration() / 1000F,
                imageUploadInfo.getKey()
        );
        CreateZebraCallback callback = new CreateZebraCallback();
        switch (zebraToken.getType()) {
            case 514:
                ApiService.getZebraService(this).createGiftContent(zebraToken.getKey(), zebraParam,
                        zebraToken.getSecret())
                        .subscribe(callback);
                break;
            case 609:
                ApiService.getZebraService(this).createQrCodeContent(zebraToken.getKey(),
                        zebraParam, zebraToken.getSecret())
                        .subscribe(callback);
                break;
            case 610:
                ApiService.getZebraService(this).createBarCodeContent(zebraToken.getKey(),
                        zebraParam, zebraToken.getSecret())
                        .subscribe(callback);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new callback so the duplicate-secret prompt and retry use the newly entered secret.
     */
    private void submitWithSecret(int zebraType, String zebraKey, String secret) {
        SecretCheckCallback checkCallback = new SecretCheckCallback(zebraType, zebraKey, secret);
        sendZebraRequest(zebraType, zebraKey, secret, checkCallback);
    }

    /**
     * Shows the loading dialog, then asks for the state of the code type matching the token; the
     * callback either continues to upload or prompts again.
     */
    private void sendZebraRequest(int zebraType, String zebraKey, String secret, SecretCheckCallback checkCallback) {
        loadingDialog.show();

        switch (zebraType) {
            case 514:
                ApiService.getZebraService(this).getGiftCodeState(zebraKey, secret)
                        .subscribe(checkCallback);
                break;

            case 609:
                ApiService.getZebraService(this).getQrCodeState(zebraKey, secret)
                        .subscribe(checkCallback);
                break;

            case 610:
                ApiService.getZebraService(this).getBarCodeState(zebraKey, secret)
                        .subscribe(checkCallback);
                break;

            default:
                break;
        }
    }

    private QiniuUploadInfo imageUploadInfo;
    private QiniuUploadInfo audioUploadInfo;
    /**
     * Incremented by each TokenFetchCallback; only upload results tagged with the latest value are
     * accepted.
     */
    private int uploadRequestId = 0;

    /**
     * Returns the action chosen by applyZebraType, which is null for token types it does not map.
     */
    @Override
    public String getAnalysisAction() {
        return analysisAction;
    }
}
