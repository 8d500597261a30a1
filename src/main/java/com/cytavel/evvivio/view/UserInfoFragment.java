/*
 * Shows the signed-in user's profile (avatar, name, location and intro) inside a parent
 * ProfileFragment and lets the user edit it. Text edits go through ModifyTextDialogFragment and
 * ModifyLocationDialogFragment. These write each changed value into the shared model field and set
 * isUpdated, and updateAccount later sends that model through the AccountManager. Avatar changes
 * follow their own chain: AvatarChooseDialogFragment starts the gallery or the camera,
 * onActivityResult puts the image into avatarFile and sends it to the cropper, then a token is
 * requested and UploadAvatarThread posts the file and saves the returned key as the new avatar
 * URL. setEditable needs the views from onCreateView and a MainActivity host.
 */
package com.cytavel.evvivio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.MainActivity;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.AccountManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Model.AccountModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.request.UploadManager;
import com.cytavel.evvivio.utils.ImageHelper;
import com.cytavel.evvivio.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be a child of ProfileFragment inside MainActivity, because several handlers cast
 * getParentFragment() and getActivity() to those types without checking.
 */
public class UserInfoFragment extends Fragment {

    private String userName;
    private String userAvatarUrl;
    private String userLocation;
    private String userIntro;
    /**
     * Set by the edit dialogs when a confirmed value differs from the one shown, and cleared once
     * updateAccount's request finishes, whether it succeeds or fails.
     */
    private boolean isUpdated = false;
    /**
     * Collects only the fields the user changed in the dialogs and is sent as-is by updateAccount.
     * Fields that were never edited keep whatever a fresh AccountModel holds.
     */
    private AccountModel model = new AccountModel();
    private CircleImageView avatar;
    private TextView nameTextView;
    private TextView logoutButton;
    TextView locationTextView;
    private ImageView editTrigger;
    private ImageView captureTrigger;
    private EditText introEdit;
    private UploadAvatarThread uploadThread;
    /**
     * Created in onCreate, so it is bound to the thread running the fragment lifecycle. Runnables
     * posted to it from UploadAvatarThread run there and can touch the progress dialog and toasts.
     */
    private Handler uploadHandler;
    /**
     * One working file shared by the gallery copy, the camera output, the cropper and the upload.
     * Each new pick or photo overwrites it.
     */
    private File avatarFile;
    private ProgressDialog progressDialog;
    private AccountManager manager;

    /**
     * Mirrors the last value passed to setEditable.
     */
    private boolean isEditable = false;

    /**
     * Path returned by the cropper. It is only checked for null, because the upload itself reads
     * avatarFile.
     */
    private String tempPath;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public final static int PICK_IMAGE = 1;
    public final static int CROP_IMAGE = 2;
    public final static int TAKE_PICTURE = 3;

    /**
     * Stores the bundle's four values in the arguments under the same keys onCreate reads. The
     * values therefore survive when the framework re-creates the fragment through the empty
     * constructor.
     */
    public static UserInfoFragment newInstance(UserInfoKeeper.UserInfoBundle infoBundle) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putString("com.cytavel.evvivio.name", infoBundle.getUserName());
        args.putString("com.cytavel.evvivio.location", infoBundle.getLocation());
        args.putString("com.cytavel.evvivio.description", infoBundle.getUserIntro());
        args.putString("com.cytavel.evvivio.avatar", infoBundle.getAvatarUrl());
        fragment.setArguments(args);
        return fragment;
    }

    public UserInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the four fields stay null, so the views get null text and the avatar
        // lookup gets a null URL.
        if (getArguments() != null) {
            userName = getArguments().getString("com.cytavel.evvivio.name");
            userLocation = getArguments().getString("com.cytavel.evvivio.location");
            userIntro = getArguments().getString("com.cytavel.evvivio.description");
            userAvatarUrl = getArguments().getString("com.cytavel.evvivio.avatar");
        }

        // If the file cannot be obtained, the exception is only printed and avatarFile stays null
        // for this instance.
        try {
            avatarFile
                    = Utils.getFile("/Cytavel/user/avatar/weibo" + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Built once and reused for every upload. Its maximum of 1000 matches the scale that
        // onProgressListener computes.
        progressDialog = new ProgressDialog(getActivity(), 3);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A null number format hides the numeric counter, leaving only the spinner and the
        // message.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setMax(1000);
        progressDialog.setMessage("上传中...");
        uploadHandler = new Handler();
        manager = DataManager.sharedManager().getAccountManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_info, container, false);

        avatar = (CircleImageView) root.findViewById(R.id.info_avatar);
        captureTrigger = (ImageView) root.findViewById(R.id.ic_camera);
        // A bitmap already in the image loader's memory cache is used directly, with rounded
        // corners whose radius equals its width. Only on a cache miss is the loader asked to fetch
        // and display the URL.
        if (!MemoryCacheUtil.findCachedBitmapsForImageUri(userAvatarUrl, ImageLoader.getInstance().getMemoryCache()).isEmpty()) {
            Bitmap bitmap = (Bitmap)MemoryCacheUtil.findCachedBitmapsForImageUri(userAvatarUrl, ImageLoader.getInstance().getMemoryCache()).get(0);
            avatar.setImageBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, bitmap.getWidth()));
        } else {
            ImageLoader.getInstance().displayImage(userAvatarUrl, avatar);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popModifyAvatarDialog();
            }
        });

        nameTextView = (TextView) root.findViewById(R.id.user_name);
        nameTextView.setText(userName);
        editTrigger = (ImageView) root.findViewById(R.id.ic_edit);
        editTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resource id passed as the dialog title decides which model field the dialog
                // writes. The intro editor reuses this method with modify_intro.
                popModifyNameDialog(userName, R.string.modify_name);
            }
        });

        locationTextView = (TextView) root.findViewById(R.id.content_city);
        locationTextView.setText(userLocation);
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popModifyLocDialog(userLocation, R.string.modify_location);
            }
        });

        introEdit = (EditText) root.findViewById(R.id.brief_intro);
        introEdit.setText(userIntro);
        introEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popModifyNameDialog(userIntro, R.string.modify_intro);
            }
        });

        logoutButton = (TextView) root.findViewById(R.id.logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored user info first, then asks the parent to show its login view
                // and refresh the menu header. The parent's right-hand text is hidden only when
                // MainActivity reports fragment index 0, and an analytics action is sent last.
                UserInfoKeeper.clear(getActivity());
                ((ProfileFragment) getParentFragment()).displayLoginInfo();
                ((ProfileFragment) getParentFragment()).updateMenuHeader();
                if (((MainActivity)getActivity()).getCurrentFragmentIndex() == 0) {
                    ((ProfileFragment) getParentFragment()).getRightText().setVisibility(View.INVISIBLE);
                }
                Utils.sendAction(getActivity().getApplication(), "Account", "SignOut", "Weibo");

            }
        });

        // Starts read-only. setEditable also rewrites the host activity's title bar, so it can run
        // only after the views above have been found.
        setEditable(false);

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent imageReturnedIntent) {
        Log.d("UserInfoFragment", "onActivityResult");

        // Cancelled or failed results are ignored, and in that case super.onActivityResult is not
        // reached.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // The picked image sits behind a content URI, so its bytes are copied into avatarFile
            // to give the cropper a plain file path. The output stream is closed before the input
            // stream, and cropping starts only if the copy threw nothing.
            case PICK_IMAGE:
                try {
                    InputStream in = getActivity().getContentResolver().openInputStream(
                            imageReturnedIntent.getData());
                    try {
                        FileOutputStream file = new FileOutputStream(avatarFile);
                        try {
                            copyStream(in, file);
                        } finally {
                            file.close();
                        }
                    } finally {
                        in.close();
                    }

                    startCropImage();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.makeShortToast(getActivity(), "上传流程发生错误");
                }
                break;

            // The cropper returns the path of its result. A fresh upload token must be fetched
            // from the account manager before UploadAvatarThread can start.
            case CROP_IMAGE:
                tempPath = imageReturnedIntent.getStringExtra(CropImage.IMAGE_PATH);
                // A missing path returns without calling super.onActivityResult.
                if (tempPath == null) {
                    return;
                }
                manager.requestQiniuToken(new RequestHandler() {
                    @Override
                    public void onSuccess(String token) {
                        startUploadThread(token);
                    }

                    @Override
                    public void onFailure(ServerError error) {
                        Utils.makeShortToast(getActivity(), error.getErrorMessage());
                    }
                });
                break;

            // The camera was asked to write into avatarFile, so this result goes straight to
            // cropping with no copy step.
            case TAKE_PICTURE:
                startCropImage();
                break;

            default:
                Log.d("UserInfoFragment", "requestCode=" + requestCode);
                break;
        }
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * Generate button options based on whether current fragment is editable
     *
     * @param isEnable
     */
    public void setEditable(boolean isEnable) {
        // Enables the avatar, edit icon, location and intro together. nameTextView is not toggled
        // because name edits start from the edit icon.
        isEditable = isEnable;
        avatar.setEnabled(isEnable);
        editTrigger.setEnabled(isEnable);
        locationTextView.setEnabled(isEnable);
        introEdit.setEnabled(isEnable);
        // Edit mode shows the edit and camera icons and the activity's left text, and hides the
        // menu button and logout. Read-only mode reverses each of these and sets a different
        // title.
        if (isEnable) {
            editTrigger.setVisibility(View.VISIBLE);
            captureTrigger.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getTitleText().setText("修改资料");
            ((MainActivity) getActivity()).getLeftText().setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getMenuButton().setVisibility(View.INVISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
        } else {
            editTrigger.setVisibility(View.INVISIBLE);
            captureTrigger.setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).getTitleText().setText("个人主页");
            ((MainActivity) getActivity()).getLeftText().setVisibility(View.INVISIBLE);
            ((MainActivity) getActivity()).getMenuButton().setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Return whether current fragment is editable
     *
     * @return
     */
    public boolean editable() {
        return isEditable;
    }

    /**
     * Return whether current user's profile has been updated
     *
     * @return updated or not
     */
    public boolean isUpdated() {
        return isUpdated;
    }

    /**
     * Get current account with nickname, avatar, location and intro updated
     */
    public AccountModel getUpdateAccount() {
        // Returns the fragment's own model object, so dialog edits made after this call also
        // appear in it.
        return model;
    }

    /**
     * Update new user information to server
     */
    public void updateAccount() {
        // On success, the shown values are reloaded from the manager's account rather than from
        // the sent model. The location is rebuilt as province, space, city, which is the form
        // ModifyLocationDialogFragment splits. The values are stored through UserInfoKeeper, and
        // the fragment returns to read-only with the parent's right-hand text reset to the edit
        // label.
        manager.updateMyInfo(model, new RequestHandler() {
            @Override
            public void onSuccess() {
                Utils.makeShortToast(getActivity(), "更新个人资料成功");
                AccountModel account = manager.getAccountModel();
                userName = account.getNickName();
                userLocation = account.getProvince() + " " + account.getCity();
                userIntro = account.getDescription();
                userAvatarUrl = account.getAvatarURL();
                UserInfoKeeper.updateUserInfo(getActivity(), userName, userAvatarUrl, userLocation, userIntro);
                ((ProfileFragment) getParentFragment()).updateMenuHeader();
                setEditable(false);
                ((ProfileFragment) getParentFragment()).getRightText().setText(R.string.edit);
                isUpdated = false;
            }

            @Override
            public void onFailure(ServerError error) {
                // isUpdated is cleared on failure as well, while the edits remain in model.
                isUpdated = false;
                Utils.makeShortToast(getActivity(), error.getErrorMessage());
            }
        });
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes each read filled.
     * Neither stream is closed here; the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Hands avatarFile's path to the cropper with scaling on and equal x and y aspect values,
     * giving a square crop. The result comes back as CROP_IMAGE.
     */
    private void startCropImage() {
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, avatarFile.getPath());
        intent.putExtra(CropImage.SCALE, true);
        intent.putExtra(CropImage.ASPECT_X, 2);
        intent.putExtra(CropImage.ASPECT_Y, 2);
        getActivity().startActivityForResult(intent, CROP_IMAGE);
    }

    private void popModifyAvatarDialog() {
        DialogFragment avatarModifyDialogFragment = new AvatarChooseDialogFragment();
        // The target fragment lets the dialog call back into this instance's private methods and
        // fields.
        avatarModifyDialogFragment.setTargetFragment(this, 0);
        avatarModifyDialogFragment.show(getFragmentManager(), "AvatarModifyDialog");
    }

    private void popModifyNameDialog(String text, int resId) {
        DialogFragment textModifyDialogFragment = new ModifyTextDialogFragment(text, resId);
        textModifyDialogFragment.setTargetFragment(this, 0);
        textModifyDialogFragment.show(getFragmentManager(), "ModifyNameDialog");
    }

    private void popModifyLocDialog(String text, int resId) {
        DialogFragment locModifyDialogFragment = new ModifyLocationDialogFragment(text, resId);
        locModifyDialogFragment.setTargetFragment(this, 0);
        locModifyDialogFragment.show(getFragmentManager(), "ModifyLocDialog");
    }

    /**
     * The result arrives as PICK_IMAGE, with the chosen content URI in the returned intent's data.
     */
    private void accessGallery() {
        Intent chooseImageIntent = new Intent(Intent.ACTION_PICK);
        chooseImageIntent.setType("image/*");
        getActivity().startActivityForResult(chooseImageIntent, PICK_IMAGE);
    }

    private void takePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageFileUri = null;
        try {
            // The output URI is set only when external storage is mounted; otherwise the extra is
            // put with a null value.
            String status = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                imageFileUri = Uri.fromFile(avatarFile);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

            takePictureIntent.putExtra("return-data", true);
            // When no app can handle the capture intent, the ActivityNotFoundException is only
            // logged.
            getActivity().startActivityForResult(takePictureIntent, TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d("UserInfoFragment", "cannot take picture", e);
        }
    }

    /**
     * Runs on UploadAvatarThread and blocks in postFile until the server replies. The looper
     * captured here belongs to that thread, and each outcome below calls quit on it. This lets
     * Looper.loop() in run() return so the thread can end.
     */
    private void startUpload(String token) throws IOException {
        final Looper looper = Looper.myLooper();
        final String key = "avatar/" + Utils.getFileKey(".jpg");
        final JSONObject res = UploadManager
                .postFile(token, key, avatarFile.getAbsolutePath(), onProgressListener);

        try {
            // The "key" from the upload response becomes the new avatar URL. If it is missing, the
            // upload is reported as failed and no profile update is sent.
            String imagePath = res.getString("key");
            Log.d("UserInfoFragment", res.toString());
            // A fresh AccountModel carrying only the avatar URL, separate from the model field, so
            // pending text edits are not sent with it.
            AccountModel model = new AccountModel();
            model.setAvatarURL(imagePath);
            manager.updateMyInfo(model, new RequestHandler() {
                @Override
                public void onSuccess() {
                    progressDialog.dismiss();
                    // Passes null for name, location and intro, and the avatar URL as the manager
                    // now holds it. The parent views are then refreshed through runOnUiThread from
                    // the stored info.
                    UserInfoKeeper.updateUserInfo(getActivity(),
                            null,
                            manager.getAccountModel().getAvatarURL(),
                            null,
                            null);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ProfileFragment) getParentFragment()).updateMenuHeader();
                            ((ProfileFragment) getParentFragment()).displayUserInfo(UserInfoKeeper.readUserInfo(getActivity()));
                        }
                    });
                    looper.quit();
                }

                @Override
                public void onFailure(ServerError error) {
                    failUpload(error.getErrorMessage());
                    looper.quit();
                }
            });
        } catch (JSONException e) {
            failUpload("上传流程发生错误");
            looper.quit();
        }
    }

    /**
     * Posted to uploadHandler so the dialog dismissal and the toast run on the handler's thread,
     * not on the upload thread.
     */
    private void failUpload(final String message) {
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Utils.makeShortToast(getActivity(), message);
            }
        });
    }

    private UploadManager.OnProgressListener onProgressListener = new UploadManager.OnProgressListener() {
        // Running total of bytes reported by onProgress for this listener instance.
        private long bytesUpload = 0;

        @Override
        public void onStatus(int statusCode) {
            handlerResponse(statusCode);
        }

        @Override
        public void onProgress(int uploaded) {
            bytesUpload += uploaded;
            // Maps bytes sent onto the dialog's 0 to 1000 scale, starting from 100. For example, a
            // 2000-byte file with 1000 bytes sent gives 100 + 900 * 1000 / 2000 = 550, and a full
            // upload gives 1000. bytesUpload is a long, so the product is computed in long
            // arithmetic.
            int percent = (int) (100 + 900 * bytesUpload / UserInfoFragment.this.avatarFile.length());
            updateProgress(percent);
        }
    };

    /**
     * Decodes the file at half width and height because inSampleSize is 2. Any exception is
     * printed and null is returned.
     */
    private Bitmap loadImage(String imgPath) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
            bfoOptions.inSampleSize = 2;
            bitmap = BitmapFactory.decodeFile(imgPath, bfoOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void startUploadThread(String token) {
        // A new thread is created for each upload, carrying the token just received.
        uploadThread = new UploadAvatarThread(token);
        uploadThread.start();
    }

    private void updateProgress(final int progress) {
        // Progress arrives on the upload thread, so it is posted to the handler's thread before
        // touching the dialog.
        uploadHandler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgress(progress);
            }
        });
    }

    private void handlerResponse(int status) {
        // Integer division by 100 picks the status class. For example, 503 gives 5 and the
        // server-error toast, 404 gives 4 and the other error toast, while 2xx and 3xx codes show
        // nothing.
        if ((status / 100) == 5) {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.makeToast(getActivity(), "上传服务器发生错误");
                }
            });
        }
        if ((status / 100) == 4) {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.makeToast(getActivity(), "上传流程发生错误");
                }
            });
        }
    }

    /**
     * Background thread with its own Looper. It shows the progress dialog through uploadHandler,
     * runs the blocking upload, then stays in Looper.loop() until startUpload's callbacks or the
     * catch block call quit.
     */
    public class UploadAvatarThread extends Thread {
        private String token;

        public UploadAvatarThread(String token) {
            this.token = token;
        }

        @Override
        public void run() {
            Looper.prepare();
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                    // Progress starts at 100 of 1000, the same base that onProgressListener adds
                    // to.
                    progressDialog.setProgress(100);
                }
            });
            try {
                startUpload(token);
            } catch (IOException e) {
                failUpload("上传流程发生错误");
                // Quitting here, before loop() runs, keeps the thread from staying parked in
                // Looper.loop() after a failed post.
                Looper.myLooper().quit();
            }
            Looper.loop();
            super.run();
        }
    }


    /**
     * DialogFragment for modifying selfavatar (Take a photo or get from gallery)
     */
    public static class AvatarChooseDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder
                    = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            builder.setTitle(R.string.modify_avatar)
                    .setItems(R.array.choose_avatar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Position 0 of the choose_avatar array opens the gallery and position
                            // 1 the camera; any other position does nothing.
                            switch (which) {
                                case 0:
                                    ((UserInfoFragment) getTargetFragment()).accessGallery();
                                    break;

                                case 1:
                                    ((UserInfoFragment) getTargetFragment()).takePicture();
                                    break;

                                default:
                                    break;
                            }
                        }
                    });
            return builder.create();
        }
    }

    /**
     * DialogFragment for modifying self name (Edit the text)
     */
    public static class ModifyTextDialogFragment extends DialogFragment {
        private String text;
        private int titleRes;

        /**
         * Used when the framework re-creates the dialog; the text and title then come from the
         * arguments bundle.
         */
        public ModifyTextDialogFragment() {
        }

        public ModifyTextDialogFragment(String text, int resId) {
            this.text = text;
            titleRes = resId;
            Bundle args = new Bundle();
            args.putString("text", text);
            args.putInt("titleRes", resId);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reads from the arguments rather than the constructor fields, so a re-created dialog
            // still has its text and title.
            text = getArguments().getString("text");
            titleRes = getArguments().getInt("titleRes");
            final UserInfoFragment owner = (UserInfoFragment) getTargetFragment();
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.edit_name_dialog, null);
            final EditText nameEdit = (EditText) view.findViewById(R.id.name_edit);
            nameEdit.setText(text);
            builder.setTitle(titleRes)
                    .setView(view)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Nothing changes unless the confirmed text differs from the initial
                            // text. A modify_name title writes the nickname and the name view; any
                            // other title writes the description and the intro box.
                            if (!nameEdit.getText().toString().equals(text)) {
                                owner.isUpdated = true;
                                if (titleRes == R.string.modify_name) {
                                    owner.model.setNickName(nameEdit.getText().toString());
                                    owner.nameTextView.setText(nameEdit.getText().toString());
                                } else {
                                    owner.model.setDescription(nameEdit.getText().toString());
                                    owner.introEdit.setText(nameEdit.getText().toString());
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel only closes the dialog, leaving model and isUpdated
                            // untouched.
                            ModifyTextDialogFragment.this.getDialog().cancel();
                        }
                    });

            AlertDialog dialog = builder.create();
            // Focuses the field and asks the window to show the soft keyboard as soon as the
            // dialog appears.
            nameEdit.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return dialog;
        }
    }

    /**
     * DialogFragment for modifying user's location (Edit the text)
     */
    public static class ModifyLocationDialogFragment extends DialogFragment {
        private String text;
        private int titleRes;

        public ModifyLocationDialogFragment() {
        }

        public ModifyLocationDialogFragment(String text, int resId) {
            this.text = text;
            titleRes = resId;
            Bundle args = new Bundle();
            args.putString("text", text);
            args.putInt("titleRes", resId);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            text = getArguments().getString("text");
            titleRes = getArguments().getInt("titleRes");
            final UserInfoFragment owner = (UserInfoFragment) getTargetFragment();
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.edit_loc_dialog, null);
            final EditText editProvince = (EditText) view.findViewById(R.id.edit_province);
            final EditText editCity = (EditText) view.findViewById(R.id.edit_city);
            // The current location is split on spaces. "A B" fills the province with A and the
            // city with B, while text without a space fills only the province.
            editProvince.setText(text.split(" ")[0]);
            if (text.split(" ").length > 1) {
                editCity.setText(text.split(" ")[1]);
            }
            builder.setTitle(titleRes)
                    .setView(view)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // When the original held two parts, the model changes only if either
                            // field was edited. Without a space in the original, confirming always
                            // counts as an update and writes both fields, even an empty city.
                            if (text.split(" ").length > 1) {
                                if (!editProvince.getText().toString().equals(text.split(" ")[0]) || !editCity.getText().toString().equals(text.split(" ")[1])) {
                                    owner.isUpdated = true;
                                    owner.model.setProvince(editProvince.getText().toString());
                                    owner.model.setCity(editCity.getText().toString());
                                    owner.locationTextView.setText(editProvince.getText().toString()
                                            + " " + editCity.getText().toString());
                                }
                            } else {
                                owner.isUpdated = true;
                                owner.model.setProvince(editProvince.getText().toString());
                                owner.model.setCity(editCity.getText().toString());
                                // Shown in the same "province city" form that updateAccount
                                // rebuilds and this dialog splits.
                                owner.locationTextView.setText(editProvince.getText().toString()
                                        + " " + editCity.getText().toString());
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ModifyLocationDialogFragment.this.getDialog().cancel();
                        }
                    });

            AlertDialog dialog = builder.create();
            editProvince.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return dialog;
        }
    }
}
