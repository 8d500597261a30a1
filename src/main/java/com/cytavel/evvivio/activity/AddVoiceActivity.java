/*
 * Records a voice message from the microphone, lets the user play it back and, for scanned codes,
 * attach a cropped gallery image, then uploads the files and binds them to a code. onCreate
 * requests an upload token and a new mall code id, builds the views, and then sets up the screen
 * from the launching intent's "CodeType" extra. Holding the record button runs MediaRecorder and a
 * 5 ms timer that sends amplitude and elapsed time to a main-looper Handler; releasing it stops
 * the recorder and prepares a MediaPlayer on the same file. The next button starts an UploadThread
 * that waits for the token, posts the audio and, for scanned codes, the image, and builds a
 * "widgets" JSON array. Depending on the code type, the thread binds that array to a code and
 * opens ConfirmOrderActivity or a success dialog, or hands it to AddPasswordActivity. The static
 * hasAudio, hasImage, audioFile and imageFile fields are shared by every instance and by the
 * dialog fragment.
 */
package com.cytavel.evvivio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.CodeManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.ItemManager;
import com.cytavel.evvivio.data.Manager.QRCodeManager;
import com.cytavel.evvivio.data.Model.CodeModel;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.module.homepage.MainActivity;
import com.cytavel.evvivio.request.UploadManager;
import com.cytavel.evvivio.request.UploadManager.OnProgressListener;
import com.cytavel.evvivio.utils.ScreenConf;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.view.AddImageButton;
import com.cytavel.evvivio.view.BottomButton;
import com.cytavel.evvivio.view.RecordButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is touched by the UI thread, by two Timer threads that write timeRecorded, timePlayed
 * and EMA, and by UploadThread. Widget changes from those threads are routed through handler or
 * uploadHandler.
 */
public class AddVoiceActivity extends FragmentActivity{

    /**
     * Request codes for startActivityForResult. A successful PICK_IMAGE result copies the picture
     * and then launches the cropper with CROP_IMAGE.
     */
    public static final int CROP_IMAGE = 2;
    public static final int PICK_IMAGE = 1;

    /**
     * Values read from the "CodeType" intent extra. They are distinct powers of two, but each
     * switch and if compares them as whole values, never as combined flags.
     */
    public static final int SCAN_NORMAL_QRCODE = 0x2;
    public static final int SCAN_SECRET_QRCODE = 0x4;
    public static final int MALL_QRCODE = 0x1;
    public static final int BARCODE = 0x8;
    
    /**
     * Kinds of message carried in Message.arg1 to the main-looper handler, with arg2 as the
     * payload (arc angle or radius in pixels) where one is needed.
     */
    private static final int MESSAGE_TYPE_UPDATE_PROGRESS = 1000;
    private static final int MESSAGE_TYPE_UPDATE_AMPLITUDE = 2000;
    private static final int MESSAGE_TYPE_STOP_RECORDING = 3000;
    private static final int MESSAGE_TYPE_STOP_PLAYING = 4000;
    
    private static final String DEBUG_TAG = "AddVoiceActivity";
    private static final int MAX_RECORD_TIME = 300;
    /**
     * Weight of the newest sample in the moving average. For example, with a previous EMA of 1.0
     * and a new amplitude of 0.5, the result is 0.6*0.5 + 0.4*1.0 = 0.7.
     */
    private static final double EMA_FILTER = 0.6;
    /**
     * These four are static, so they outlive an instance and are also written by
     * ImageChooseDialogFragment and the dialogs. initByCodeType therefore clears both flags on
     * entry.
     */
    public static boolean hasAudio = false;
    public static boolean hasImage = false;
    public static File audioFile;
    public static File imageFile;
    private TextView hintText;
    private TextView timeTextView;
    private ImageButton reRecordButton;
    private RecordButton recordButton;
    private ItemModel itemModel;
    private String qrcodeIdMall;
    private String qrcodeIdScanner;
    private ImageView giftImage;
    private Handler handler;
    private Timer timer;
    private Timer playingTimer;
    private TimerTask timerTask;
    private TimerTask playingTimerTask;
    private BottomButton nextButton;
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * Running average carried from one timer tick to the next; only getAmplitudeEMA updates it.
     */
    private double EMA = 0.0;
    private boolean isRecording = false;
    private boolean isPlaying = false;
    /**
     * Set by the player's OnPreparedListener and cleared by startCounting. onStartPlay refuses to
     * start the player until it is true again.
     */
    private boolean prepared = false;
    /**
     * isFromOrder becomes true after a mall upload is bound successfully. isFromOrderReset marks a
     * re-recording made after that, so the next button uploads again instead of reusing the
     * earlier binding.
     */
    private boolean isFromOrderReset = false;
    private boolean isFromScanner = false;
    private boolean isFromOrder = false;
    private double timeRecorded;
    /**
     * Seconds of playback counted by the playing timer, not read from the player; it advances
     * 0.005 on each 5 ms tick.
     */
    private double timePlayed;
    private long recordStartTime;
    /**
     * Volatile because the token callback writes it while UploadThread polls it from another
     * thread.
     */
    private volatile boolean tokenFailed = false;
    private AddImageButton addImageButton;
    private UploadThread uploadThread;
    /**
     * Stays null until the token request succeeds; UploadThread blocks on this value before
     * posting any file.
     */
    private String uploadToken;
    private ProgressDialog progressDialog;
    private Handler uploadHandler;
    private JSONObject widgetJson;
    private QRCodeManager qrCodeManager;
    private ItemManager itemManager;
    /**
     * Copied from the intent in initByCodeType; it picks the binding branch in startUploading.
     */
    private int currentCodeType;
    private TextView titleText; 
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_voice);
        Log.d("AddVoiceActivty", "onCreate");
        tracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);
        
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.add_voice);

        TextView backText = (TextView)findViewById(R.id.txt_back);
        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasAudio){
                    popBackPressDialog();
                } else {
                    finish();
                }
            }
        });
        //qr code manager & item manager
        qrCodeManager = DataManager.sharedManager().getQrCodeManager();
        itemManager = DataManager.sharedManager().getItemManager();
        // The token request starts before the views exist; its result is only consumed later by
        // UploadThread, so a slow reply just lengthens the upload's wait.
        qrCodeManager.requestQiniuToken( new RequestHandler() {
            @Override
            public void onSuccess(String data) {
                uploadToken = data;
            }

            @Override
            public void onFailure(ServerError serverError) {
                tokenFailed = true;
                Utils.makeToast(AddVoiceActivity.this, serverError.getErrorMessage());
            }
        });

        // Fetches the code id that a mall upload binds to. If the request fails, qrcodeIdMall
        // stays null.
        requestNewQRCodeId();
        // initViews must run first, because initByCodeType uses giftImage, addImageButton,
        // nextButton and titleText.
        initViews();
        initByCodeType(getIntent());
    }

    private void initByCodeType(Intent intent) {
        if (intent != null) {
            // A missing extra falls back to MALL_QRCODE, which then requires a "GiftItemID" extra.
            int type = intent.getIntExtra("CodeType", MALL_QRCODE);
            switch (type) {
                case MALL_QRCODE:
                    currentCodeType = MALL_QRCODE;
                    String id = intent.getStringExtra("GiftItemID");
                    // Looks the item up locally and shows its first image URL. The user cannot
                    // replace this image, because isFromScanner stays false.
                    itemModel = itemManager.getItem(id);
                    String imageURL = itemModel.getImageURLs().get(0);
                    ImageLoader.getInstance().displayImage(imageURL, giftImage);
                    addImageButton.setVisibility(View.INVISIBLE);
                    giftImage.setVisibility(View.VISIBLE);
                    isFromScanner = false;
                    hasAudio = false;
                    nextButton.setButtonStatus(R.color.button_disable);
                    hasImage = false;
                    nextButton.setText("去填订单");
                    tracker.setScreenName("ItemUpload");
                    tracker.send(new HitBuilders.AppViewBuilder().build());
                    break;
                // The three scanner cases set identical views and flags and differ only in
                // currentCodeType, which startUploading uses to choose how the widgets are bound.
                case SCAN_SECRET_QRCODE:
                    currentCodeType = SCAN_SECRET_QRCODE;
                    String secretQRCodeSN = intent.getStringExtra("QRCodeId");
                    giftImage.setVisibility(View.INVISIBLE);
                    addImageButton.setVisibility(View.VISIBLE);
                    qrcodeIdScanner = secretQRCodeSN;
                    isFromScanner = true;
                    hasAudio = false;
                    nextButton.setButtonStatus(R.color.button_disable);
                    hasImage = false;
                    titleText.setText(R.string.add_content);
                    nextButton.setText(R.string.start_upload);
                    break;
                case SCAN_NORMAL_QRCODE:
                    currentCodeType = SCAN_NORMAL_QRCODE;
                    String normalQRCodeSN = intent.getStringExtra("QRCodeId");
                    giftImage.setVisibility(View.INVISIBLE);
                    addImageButton.setVisibility(View.VISIBLE);
                    qrcodeIdScanner = normalQRCodeSN;
                    isFromScanner = true;
                    hasAudio = false;
                    nextButton.setButtonStatus(R.color.button_disable);
                    hasImage = false;
                    titleText.setText(R.string.add_content);
                    nextButton.setText(R.string.start_upload);
                    break;
                case BARCODE:
                    currentCodeType = BARCODE;
                    String barCodeSN = intent.getStringExtra("QRCodeId");
                    giftImage.setVisibility(View.INVISIBLE);
                    addImageButton.setVisibility(View.VISIBLE);
                    qrcodeIdScanner = barCodeSN;
                    isFromScanner = true;
                    hasAudio = false;
                    nextButton.setButtonStatus(R.color.button_disable);
                    hasImage = false;
                    titleText.setText(R.string.add_content);
                    nextButton.setText(R.string.start_upload);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the recording flag and the temp audio path so they survive recreation;
        // onRestoreInstanceState reads both keys back.
        outState.putBoolean("hasAudio", hasAudio);
        outState.putString("path", audioFile.getAbsolutePath());
        super.onSaveInstanceState(outState);
    }

    private void requestNewQRCodeId() {
        qrCodeManager.requestNewQrcode(new RequestHandler() {
            @Override
            public void onSuccess(String data) {
                qrcodeIdMall = data;
            }

            @Override
            public void onFailure(ServerError serverError) {
                // On failure the toast is the only signal; a mall upload would then bind to a null
                // id.
                Utils.makeToast(AddVoiceActivity.this, serverError.getErrorMessage());
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the static fields from the keys written in onSaveInstanceState.
        hasAudio = savedInstanceState.getBoolean("hasAudio");
        audioFile = new File(savedInstanceState.getString("path"));
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initViews() {

        addImageButton = (AddImageButton) findViewById(R.id.add_image);

        giftImage = (ImageView)findViewById(R.id.gift_image);
        giftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        giftImage.setVisibility(View.INVISIBLE);
        giftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ItemUpload")
                        .setAction("ChooseImage")
                        .setLabel("")
                        .build());
                // In mall flows the tap is only logged. Scanner flows open the choose-or-remove
                // dialog.
                if(isFromScanner){
                    popImageChoiceDialog();
                }
            }
        });

        addImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Scan")
                        .setAction("Click")
                        .setLabel("ChooseImage")
                        .build());
                accessGallery();
            }
        });

        // The range is 0 to 1000. UploadThread starts it at 100, and uploaded bytes fill the
        // remaining 900 through onProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setMax(1000);
        progressDialog.setMessage("上传中...");
        // Created on the UI thread, so runnables posted to it from UploadThread run on the main
        // thread.
        uploadHandler = new Handler();
        
        nextButton = (BottomButton)findViewById(R.id.bottom_button);
        nextButton.setButtonStatus(R.color.button_disable);
        nextButton.setText(getText(R.string.start_upload));
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scanner flows need both audio and an image and upload both. After a successful
                // mall upload (isFromOrder), an untouched recording simply reopens
                // ConfirmOrderActivity with the same code id, and a re-recording uploads again. A
                // first mall visit uploads the audio only.
                if(isFromScanner){
                    if (!hasAudio) {
                        Utils.makeToast(AddVoiceActivity.this, "您还没有添加语音哦");
                    } else if (!hasImage) {
                        Utils.makeToast(AddVoiceActivity.this, "您还没有添加图片哦");
                    } else {
                        startToUpload(true);
                    }
                } else if(isFromOrder){
                    if (!hasAudio) {
                        Utils.makeToast(AddVoiceActivity.this, "您还没有添加语音哦");
                    } else if(isFromOrderReset){
                        startToUpload(false);
                    } else {
                        Intent intent = new Intent(AddVoiceActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("GiftItemId", itemModel.getIdentifier());
                        intent.putExtra("QRCodeId", qrcodeIdMall);
                        startActivity(intent);
                    }
                } else {
                    if (!hasAudio) {
                        Utils.makeToast(AddVoiceActivity.this, "您还没有添加语音哦");
                    } else {
                        startToUpload(false);
                    }
                }

            }
        });

        recordButton = (RecordButton)findViewById(R.id.record);
        // The reset button belongs to RecordButton; it stays hidden until stopCounting finishes a
        // recording successfully.
        reRecordButton = recordButton.getResetButton();
        reRecordButton.setVisibility(View.INVISIBLE);
        reRecordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isFromScanner){
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Scan")
                            .setAction("ResetRecording")
                            .setLabel("")
                            .build());
                } else {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ItemUpload")
                            .setAction("ResetRecording")
                            .setLabel("")
                            .setValue((long) timeRecorded)
                            .build());
                }
                // Re-recording discards the current file, so it runs only after the confirmation
                // dialog.
                popRecordConfirmDialog();
            }
        });

        timeTextView = recordButton.getTimeText();
        hintText = recordButton.getHintText();

        try {
            // Both temp files use fixed paths, so each new recording or copied picture replaces
            // the previous one. If either file cannot be created, the activity finishes.
            audioFile = Utils.getFile("/Cytavel/audio/temp.mp4");
        } catch (IOException e) {
            Log.d(DEBUG_TAG, "Create file failed.");
            finish();
            e.printStackTrace();
        }

        try {
            imageFile = Utils.getFile("/Cytavel/image/temp.jpg");
        } catch (IOException e) {
            Log.d(DEBUG_TAG, "Create file failed.");
            finish();
            e.printStackTrace();
        }

        // Bound to the main looper so that messages sent from the Timer threads update
        // RecordButton on the UI thread. arg1 selects the action and arg2 carries the value.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.arg1) {
                    case MESSAGE_TYPE_UPDATE_PROGRESS:
                        recordButton.setProgress(message.arg2);
                        break;
                    case MESSAGE_TYPE_UPDATE_AMPLITUDE:
                        recordButton.setTargetRadius(message.arg2);
                        break;
                    case MESSAGE_TYPE_STOP_RECORDING:
                        recordButton.setFinished(false);
                        recordButton.setRecordButtonStatus(RecordButton.RecordButtonStatus.PLAYABLE);
                        break;
                    case MESSAGE_TYPE_STOP_PLAYING:
                        recordButton.setRecordButtonStatus(RecordButton.RecordButtonStatus.PLAYABLE);
                        break;
                }
                super.handleMessage(message);
            }
        };

        // The recorder is configured and prepared up front, so onStartRecord only needs start().
        mediaRecorder = new MediaRecorder();
        initMediaRecorder();

        // Set Listener
        recordButton.setOnRecordListener(new RecordButton.OnRecordListener() {
            @Override
            public void onStartRecord() {
                mediaRecorder.start();
                startCounting();
            }

            // stopCounting decides whether the take is usable; the analytics value is the elapsed
            // seconds, truncated to a long.
            @Override
            public void onFinishRecord() {
                stopCounting();
                if(isFromScanner){
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Scan")
                            .setAction("Hold")
                            .setLabel("Record")
                            .setValue((long) timeRecorded)
                            .build());
                } else {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("ItemUpload")
                            .setAction("Record")
                            .setLabel("")
                            .setValue((long) timeRecorded)
                            .build());
                }
            }

            @Override
            public void onStartPlay() {
                if (!prepared) {
                    // RecordButton turns to PAUSEABLE after this returns; stopPlaying posts it back
                    // to PLAYABLE, so the next tap does not pause a player that never started.
                    stopPlaying();
                    return;
                }
                mediaPlayer.start();
                startPlaying();
                hintText.setText(R.string.click_to_pause);
                recordButton.setRecordButtonStatus(RecordButton.RecordButtonStatus.PAUSEABLE);
            }

            @Override
            public void onPausePlay() {
                // Pausing keeps the player's position, and timePlayed is not reset, so the arc
                // resumes from where it stopped.
                mediaPlayer.pause();
                stopPlaying();
                hintText.setText(R.string.click_to_play);
                recordButton.setRecordButtonStatus(RecordButton.RecordButtonStatus.PLAYABLE);
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("ItemUpload")
                        .setAction("Play")
                        .setLabel("")
                        .setValue((long) timePlayed)
                        .build());
            }
        });
    }

    private void accessGallery() {
        // The chosen item comes back in onActivityResult under PICK_IMAGE.
        Intent picImageIntent = new Intent(Intent.ACTION_PICK); 
        picImageIntent.setType("image/*");
        startActivityForResult(picImageIntent, PICK_IMAGE); 
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Canceled results are ignored entirely, including the super call.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE: 
                    InputStream inStream = null;
                    FileOutputStream outStream = null;
                    try {
                        // The picked content is copied into imageFile because the cropper is given
                        // a file path. The explicit closes run on success, and finally closes
                        // again if an exception skipped them.
                        inStream = getContentResolver().openInputStream(intent.getData());
                        outStream = new FileOutputStream(imageFile);
                        copyStream(inStream, outStream);
                        outStream.close();
                        inStream.close();
                        startCropImage();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.e(DEBUG_TAG, "Error while creating temp file", e);
                    } finally {
                        closeQuietly(outStream);
                        closeQuietly(inStream);
                    }
                    break;

                case CROP_IMAGE:
                    // The cropper returns the path of its output in the IMAGE_PATH extra; a
                    // missing path leaves the current image unchanged.
                    String path = intent.getStringExtra(CropImage.IMAGE_PATH);
                    if (path == null) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    giftImage.setImageBitmap(bitmap);

                    addImageButton.setVisibility(View.INVISIBLE);
                    hasImage = true;
                    giftImage.setVisibility(View.VISIBLE);
                    // Next is enabled only when audio already exists; otherwise stopCounting
                    // enables it later.
                    if (hasAudio) {
                        nextButton.setButtonStatus(R.color.main_color);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read.
     * Neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {  
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }  
    }

    /**
     * A null argument is skipped, and a failing close is only logged, so cleanup in finally never
     * throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Aspect 2 by 2 asks for a square crop of imageFile; the result is handled under CROP_IMAGE.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, imageFile.getPath());
        intent.putExtra(CropImage.SCALE, true);
        intent.putExtra(CropImage.ASPECT_X, 2);
        intent.putExtra(CropImage.ASPECT_Y, 2);
        startActivityForResult(intent, CROP_IMAGE); 
    }

    /**
     * MediaRecorder requires this order: source, then output format, then file and encoder
     * settings, all before prepare. The take is mono AAC at 44100 Hz and 96*1024 = 98304 bits per
     * second, written to audioFile.
     */
    private void initMediaRecorder() {
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(96 * 1024);
        try {
            // If prepare fails, the activity finishes, since onStartRecord would otherwise call
            // start on an unprepared recorder.
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Prepares asynchronously, so the player is usable only once onPrepared sets the prepared flag
     * that onStartPlay checks.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                prepared = true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // At the end of playback the counter and the arc return to zero, so the next play
                // starts from the beginning.
                timePlayed = 0;
                stopPlaying();
                recordButton.setProgress(0);
                recordButton.setFinished(true);
                hintText.setText(R.string.click_to_play);
            }
        });

        try {
            mediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Every 5 ms the arc angle is posted as 360 * timePlayed / timeRecorded before timePlayed
     * grows by 0.005. For example, for a 4 s recording, after 400 ticks timePlayed is 2.0 and the
     * arc is 180 degrees.
     */
    private void startPlaying() {
        isPlaying = true;
        recordButton.setFinished(false);

        playingTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.arg1 = MESSAGE_TYPE_UPDATE_PROGRESS;
                message.arg2 = (int)(360 * (timePlayed / timeRecorded));
                message.sendToTarget();
                timePlayed += 0.005;
            }
        };

        playingTimer = new Timer();
        playingTimer.schedule(playingTimerTask, 0, 5);
    }

    /**
     * Cancelling the timer freezes timePlayed, and the PLAYABLE status is applied through the
     * handler on the main thread.
     */
    private void stopPlaying() {
        if (playingTimer != null) {
            playingTimer.cancel();
        }
        isPlaying = false;
        Message message = handler.obtainMessage();
        message.arg1 = MESSAGE_TYPE_STOP_PLAYING;
        message.sendToTarget();
    }

    /**
     * Resets the duration and clears prepared, so the previous player cannot be started while this
     * take is being written. The 5 ms task posts a radius of dpToPx(36) plus the smoothed
     * amplitude times dpToPx(20) pixels.
     */
    private void startCounting() {
        timeRecorded = 0;
        recordStartTime = SystemClock.elapsedRealtime();
        prepared = false;
        isRecording = true;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.arg1 = MESSAGE_TYPE_UPDATE_AMPLITUDE;
                message.arg2 = (int)(ScreenConf.dpToPx(36) + getAmplitudeEMA() * ScreenConf.dpToPx(20));
                message.sendToTarget();
                // Elapsed time since the recording started, in seconds. It is both
                // the denominator of the playback arc and the uploaded duration.
                timeRecorded = (SystemClock.elapsedRealtime() - recordStartTime) / 1000.0;
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 5);
    }

    private void stopCounting() {
        // The timer is cancelled first so timeRecorded stops changing before it is displayed and
        // uploaded.
        timer.cancel();
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was captured, such
            // as after a very short hold. The catch then resets and re-prepares the recorder and
            // returns the button to RECORDABLE.
            mediaRecorder.stop();
            Message message = handler.obtainMessage();
            message.arg1 = MESSAGE_TYPE_STOP_RECORDING;
            message.sendToTarget();
            isRecording = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // A fresh player is prepared asynchronously on the newly written file, replacing any
            // earlier one after release.
            initMediaPlayer();
            hasAudio = true;
            // Scanner flows also need an image before next is enabled; the other flows need only
            // the audio.
            if(isFromScanner){
                if(hasImage){
                    nextButton.setButtonStatus(R.color.main_color);
                }
            } else {
                nextButton.setButtonStatus(R.color.main_color);
            }
            reRecordButton.setVisibility(View.VISIBLE);
            // The label shows whole seconds, because the cast truncates; 4.8 s is shown as 4.
            timeTextView.setText(Utils.getReadableTime((int)timeRecorded));
            hintText.setText(R.string.click_to_play);
            timeTextView.setVisibility(View.VISIBLE);
            recordButton.setRecordButtonStatus(RecordButton.RecordButtonStatus.PLAYABLE_NORMAL);
        } catch (RuntimeException e) {
            isRecording = false;
            mediaRecorder.reset();
            initMediaRecorder();
            recordButton.setRecordButtonStatus(RecordButton.RecordButtonStatus.RECORDABLE);
            Utils.makeShortToast(this, "录音时间太短");
        }
    }

    // Normalized peak amplitude reported by the media recorder.
    public double getAmplitude() {
        if (mediaRecorder != null) {
            // getMaxAmplitude reports the peak since its previous call, so each 5 ms tick measures
            // only that short window. For example, a reading of 5400 gives 2.0.
            return (mediaRecorder.getMaxAmplitude() / 2700.0);
        } else {
            return 0;
        }
    }

    // This is an exponential moving average to smooth out the
    // audio metering.
    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        // The result feeds the next tick as EMA, so one loud sample decays over later ticks
        // instead of jumping the radius back.
        EMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * EMA;
        return EMA;
    }

    @Override
    public void onBackPressed() {
        // The confirmation is needed only when there is a recording to lose.
        if(hasAudio){
            popBackPressDialog();
        }else{
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("AddVoiceActivty", "onResume");
        // MobclickAgent sessions are paired here and in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("AddVoiceActivty", "onPause");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("AddVoiceActivty", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops the arc timer and pauses the player at its current position,
        // leaving the button ready to resume.
        if (isPlaying) {
            playingTimer.cancel();
            mediaPlayer.pause();
            recordButton.setRecordButtonStatus(RecordButton.RecordButtonStatus.PLAYABLE);
            hintText.setText(R.string.click_to_play);
        }
        Log.d("AddVoiceActivty", "onStop");
    }

    @Override
    protected void onDestroy() {
        // An active recording or playback is stopped before both media objects are released.
        // Interrupting UploadThread makes its token-wait sleep throw InterruptedException and
        // return.
        if (isRecording) {
            mediaRecorder.stop();
            timer.cancel();
        }
        if (isPlaying) {
            mediaPlayer.stop();
            playingTimer.cancel();
        }
        if(mediaRecorder != null) {
            mediaRecorder.release();
        }
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
        if(uploadThread != null) {
            uploadThread.interrupt();
        }
        super.onDestroy();
        Log.d("AddVoiceActivty", "onDestroy");
    }

    /**
     * Supplies the denominator for upload progress. For example, a 200,000-byte audio file plus a
     * 50,000-byte image gives 250,000; without an image, only the audio counts.
     */
    private long getTotalFileSize() {
        if (hasImage) {
            return audioFile.length() + imageFile.length();
        } else {
            return audioFile.length();
        }
    }

    /**
     * Each call starts a new thread and replaces uploadThread; onProgressListener compares against
     * that reference to restart its byte count.
     */
    private void startToUpload(boolean ifScanner) {
        uploadThread = new UploadThread(ifScanner);
        uploadThread.start();
    }

    /**
     * Runs on UploadThread, and each postFile call blocks until its file has been sent. The
     * returned "key" becomes the widget URL, and duration is the double seconds as text, for
     * example "4.735".
     */
    private void startUploading(boolean ifScanner) throws IOException, JSONException {
        widgetJson = new JSONObject();
        widgetJson.put("widgets", new JSONArray());
        String key = "audio/" + Utils.getFileKey(".mp4");
        final JSONObject response = UploadManager.postFile(uploadToken, key, audioFile.getAbsolutePath(), onProgressListener);
        // The puts run in an anonymous subclass's initializer; a JSONException thrown there
        // propagates out of this method to UploadThread, which reports the failure.
        widgetJson.getJSONArray("widgets").put(new JSONObject() {
            {
                put("type", "audio");
                put("audio_url", response.getString("key"));
                put("duration", String.valueOf(timeRecorded));
            }
        });
        // Only scanner flows upload the image, as an "album" widget holding a one-element array.
        if(ifScanner){
            final JSONArray imageArray = new JSONArray();
            key = "image/" + Utils.getFileKey(".jpg");
            JSONObject imageResponse = UploadManager.postFile(uploadToken, key, imageFile.getAbsolutePath(), onProgressListener);
            imageArray.put(imageResponse.getString("key"));
            widgetJson.getJSONArray("widgets").put(new JSONObject() {
                {
                    put("type", "album");
                    put("image_urls", imageArray);
                }
            });
        }
        try {
            JSONArray widgets = widgetJson.getJSONArray("widgets");
            // A normal code is bound to the scanned id. When the server reply's message is "OK",
            // the code is stored locally with the returned url and the success dialog is shown on
            // the main thread.
            if(currentCodeType == SCAN_NORMAL_QRCODE){
                JSONObject jsonObject = new JSONObject(UploadManager.putQRCode(qrcodeIdScanner, widgets));
                String result = jsonObject.getString("message");
                if(result.equals("OK")){
                    String QRCodeURL = jsonObject.getJSONObject("data").getString("url");

                    CodeManager codeManager = new CodeManager(AddVoiceActivity.this);
                    CodeModel codeModel = new CodeModel();
                    codeModel.sn = qrcodeIdScanner;
                    codeModel.type = "NORMAL_QRCODE";
                    codeModel.pwd = "NULL";
                    codeModel.url = QRCodeURL;
                    codeModel.time = Utils.getDateTime();
                    codeManager.insertCode(codeModel);
                    uploadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            popUploadSuccessDialog();
                        }
                    });
                }
            } 
            else if(currentCodeType == MALL_QRCODE){
                // A mall upload binds to the code id fetched in onCreate. On "OK" it sets
                // isFromOrder, so a later tap on next can return to ConfirmOrderActivity without
                // uploading again.
                JSONObject jsonObject = new JSONObject(UploadManager.putQRCode(qrcodeIdMall, widgets));
                String result = jsonObject.getString("message");
                if(result.equals("OK")){
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        isFromOrderReset = false;
                    }
                    isFromOrder = true;
                    Intent intent = new Intent(AddVoiceActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("GiftItemId", itemModel.getIdentifier());
                    intent.putExtra("QRCodeId", qrcodeIdMall);
                    startActivity(intent);
                }
            }
            else if(currentCodeType == SCAN_SECRET_QRCODE || currentCodeType == BARCODE){
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final Intent intent = new Intent(AddVoiceActivity.this, AddPasswordActivity.class);
                intent.putExtra("CodeType", currentCodeType);
                intent.putExtra("CodeId", qrcodeIdScanner);
                intent.putExtra("Widgets", widgets.toString());
                startActivity(intent);
                Log.d("barcode_json", widgets.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the audio and image posts of one UploadThread, so their bytes add up against the
     * combined size.
     */
    private OnProgressListener onProgressListener = new OnProgressListener(){

        private long bytesUpload = 0;
        private UploadThread countedThread;

        @Override
        public void onStatus(int status) {
            handlerResponse(status);
        }

        @Override
        public void onProgress(int bytesWritten) {
            // A new UploadThread restarts the byte count, so a second upload starts from 100 again
            // instead of continuing the old total.
            if (countedThread != uploadThread) {
                countedThread = uploadThread;
                bytesUpload = 0;
            }
            bytesUpload += bytesWritten;
            // The arithmetic is done in long before the cast. For example, with 250,000 bytes in
            // total, 125,000 written gives 100 + 450 = 550, and all bytes written gives 1000.
            final int progress = (int)(100 + bytesUpload * 900 / uploadThread.totalFileSize);
            updateProgress(progress);
        }
    };

    private void handlerResponse(int status) {
        // Integer division groups statuses by class: 503 / 100 is 5 and 404 / 100 is 4, each
        // posting its own toast. Other statuses, such as 200, produce no toast.
        if (status / 100 == 5) {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.makeToast(AddVoiceActivity.this, "上传服务器发生错误");
                }
            });
        }
        if (status / 100 == 4) {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.makeToast(AddVoiceActivity.this, "上传流程发生错误");
                }
            });
        }
    }

    /**
     * Called from UploadThread, so the dialog is only touched inside a runnable posted to the main
     * thread.
     */
    private void updateProgress(final int progress) {
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgress(progress);
                // Only an exact 1000 closes the dialog. The integer formula reaches it when every
                // counted byte has been written. The success dialog for normal QR codes follows
                // from startUploading once the code is bound; the other types leave there too.
                if(progress == 1000) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posted to the main thread, and the dismiss is guarded so that a failure before the dialog
     * shows is harmless.
     */
    private void postUploadFailed() {
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Utils.makeToast(AddVoiceActivity.this, "上传失败");
            }
        });
    }

    /**
     * The dialog cannot be cancelled. Its button clears hasAudio and returns to MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP, which removes the activities stacked above it.
     */
    private void popUploadSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.upload_success)
                .setCancelable(false)
                .setPositiveButton(R.string.back_to_main, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(AddVoiceActivity.this, MainActivity.class);
                        AddVoiceActivity.hasAudio = false;
                        nextButton.setButtonStatus(R.color.button_disable);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AddVoiceActivity.this.startActivity(intent);
                    }
                });
        builder.create();
        builder.show();
    }


    /**
     * The button opens MainActivity and finishes this screen.
     */
    private void popShareSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("暗号分享成功！")
                .setCancelable(false)
                .setPositiveButton(R.string.back_to_main, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(AddVoiceActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        builder.create();
        builder.show();
    }


    /**
     * Confirming releases the recorder and prepares a fresh one, because a released MediaRecorder
     * cannot be reused. mediaPlayer is non-null here, since the reset button appears only after
     * stopCounting has created a player. Cancelling just closes the dialog.
     */
    private void popRecordConfirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.if_record)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        reRecordButton.setVisibility(View.INVISIBLE);
                        recordButton.setProgress(0);
                        timePlayed = 0;
                        recordButton.setFinished(true);
                        recordButton.setRecordButtonStatus(RecordButton.RecordButtonStatus.RECORDABLE);
                        mediaRecorder.release();
                        mediaRecorder = new MediaRecorder();
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            playingTimer.cancel();
                            isPlaying = false;
                        }
                        initMediaRecorder();
                        AddVoiceActivity.hasAudio = false;
                        nextButton.setButtonStatus(R.color.button_disable);
                        hintText.setText(R.string.hold_to_talk);
                        timeTextView.setVisibility(View.INVISIBLE);
                        // After a bound mall upload, a new take must be uploaded again, so the
                        // next button switches to startToUpload.
                        if(isFromOrder == true){
                            isFromOrderReset = true;
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Confirming clears the static hasAudio so the next instance does not start out believing a
     * recording exists; cancelling keeps everything.
     */
    private void popBackPressDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.if_give_up_record)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AddVoiceActivity.hasAudio = false;
                        nextButton.setButtonStatus(R.color.button_disable);
                        AddVoiceActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create();
        builder.show();
    }

    private class UploadThread extends Thread {
        private boolean isScanner;
        /**
         * Public so that onProgressListener can read it as the denominator; it is set before the
         * first byte is posted.
         */
        public long totalFileSize = 0;  
        public UploadThread(boolean isScanner) {
            this.isScanner = isScanner;
        }
        @Override
        public void run() {
            // The dialog appears at 100 before the token wait, so progress is visible even while
            // the thread is still polling.
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                    progressDialog.setProgress(100);
                }
            });
            totalFileSize = getTotalFileSize();
            // The token arrives asynchronously from the request made in onCreate. The upload polls
            // every 500 ms and waits here until it is set or its request fails.
            while (uploadToken == null) {
                if (tokenFailed) {
                    postUploadFailed();
                    return;
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Upload errors, including JSON errors raised while building the widgets, end in the
            // failure toast.
            try {
                startUploading(isScanner);
            } catch (IOException e) {
                e.printStackTrace();
                postUploadFailed();
            } catch (JSONException e) {
                e.printStackTrace();
                postUploadFailed();
            }
            // The thread was created without a Runnable target, so this call does nothing.
            super.run();
        }
    }

    private void popImageChoiceDialog() {
        ImageChooseDialogFragment f = new ImageChooseDialogFragment();
        f.show(getSupportFragmentManager(), "ImageChooseDialog");
    }

    /**
     * Static, so it can be recreated by the fragment manager; it reaches the activity's fields
     * through getActivity. Item 0 opens the gallery. Item 1 removes the image, disables next and
     * shows the add button again.
     */
    public static class ImageChooseDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AddVoiceActivity activity = (AddVoiceActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.choose_image)
                    .setItems(R.array.image_choices, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    activity.accessGallery();
                                    break;

                                case 1:
                                    AddVoiceActivity.hasImage = false;
                                    activity.nextButton.setButtonStatus(R.color.button_disable);
                                    activity.addImageButton.setVisibility(View.VISIBLE);
                                    activity.giftImage.setVisibility(View.INVISIBLE);
                                    break;
                            }
                        }
                    });

            return builder.create();
        }
    }
}
