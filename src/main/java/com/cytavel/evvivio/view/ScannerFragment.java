/*
 * Runs the live camera scan screen and sends each decoded code to the right follow-up screen. Each
 * onResume builds a CameraManager and viewfinder; once the preview surface exists, initCamera
 * opens the camera and starts a ScanActivityHandler with the formats of the selected tab (1D
 * barcodes or QR). The handler reports results to handleDecode, and manageResult sorts the text by
 * prefix and pattern into normal QR code, secret QR code, barcode, link or plain text. For codes,
 * qrCodeManager asks the server for the code's status before the upload or result screen opens.
 * Dialogs, tab switches and failed requests restart decoding or the preview, and onPause quits the
 * handler and closes the camera.
 */
package com.cytavel.evvivio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.AddVoiceActivity;
import com.cytavel.evvivio.activity.MainActivity;
import com.cytavel.evvivio.activity.ScanResultActivity;
import com.cytavel.evvivio.activity.ScannerHelpActivity;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.CodeManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.QRCodeManager;
import com.cytavel.evvivio.data.Model.CodeModel;
import com.cytavel.evvivio.data.Model.QRCode.BarCodeModel;
import com.cytavel.evvivio.data.Model.QRCode.QRCodeModel;
import com.cytavel.evvivio.data.Model.QRCode.SecretQRCodeModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.zxing.DecodeFormatManager;
import com.cytavel.evvivio.zxing.InactivityTimer;
import com.cytavel.evvivio.zxing.ScanActivityHandler;
import com.cytavel.evvivio.zxing.ViewfinderView;
import com.cytavel.evvivio.zxing.camera.CameraManager;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("UnusedDeclaration")
public class ScannerFragment extends Fragment implements SurfaceHolder.Callback {

	private static final String DEBUG_TAG = "ScannerFragment";
	/**
	 * Delay used each time the preview is restarted: after a result that is not classified, after
	 * a cancelled link dialog, after the not-found dialog, and after a failed status request.
	 */
	private static final long BULK_MODE_SCAN_DELAY_MS = 1000L;
	private QRCodeManager qrCodeManager;
	/**
	 * True from surfaceCreated until surfaceDestroyed. onResume reads it to decide whether to open
	 * the camera now or wait for the callback, and onPause removes the callback only while it is
	 * false.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	/**
	 * Holds a result that arrives while no handler exists; decodeOrStoreSavedBitmap posts it once
	 * a handler is present.
	 */
	private Result savedResultToShow;
	private ViewfinderView viewfinderView;
	private Tracker tracker;

	public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Captured by each new ScanActivityHandler, so it must be set before restartDecode or
     * initCamera builds one. onResume and the tab clicks set it from the selected tab.
     */
    private Collection<BarcodeFormat> decodeFormats;
	private Map<DecodeHintType, ?> decodeHints;
	private String characterSet;
	/**
	 * True means the barcode tab is selected. The value is saved in instance state, passed to the
	 * help screen and given to CameraManager to pick the framing area.
	 */
	private boolean isBarcode = true;

	public ScannerFragment() {}

	/**
	 * Stores the context in a field. newInstance uses this constructor and ignores its two string
	 * parameters.
	 */
	public ScannerFragment(Context context){
		this.context = context;
	}
	
	/**
	 * Null while paused, and briefly between quitting one decoder and building the next;
	 * getHandler hands it out typed as a plain Handler.
	 */
	private ScanActivityHandler handler;
	
	public Handler getHandler(){
		return handler;
	}
	
	private CameraManager cameraManager;
	
	public CameraManager getCameraManager(){
		return cameraManager;
	}
	
	private Context context;

	public static ScannerFragment newInstance(Context context, String param1, String param2) {
		ScannerFragment fragment = new ScannerFragment(context);

		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Both are fetched only after the activity exists, because the tracker comes from the
		// activity's MyApplication instance.
		qrCodeManager = DataManager.sharedManager().getQrCodeManager();
		tracker = ((MyApplication) getActivity().getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		// Restores the tab choice; with no saved state the default of true (barcode) stays.
		if(savedInstanceState!=null){
			isBarcode = savedInstanceState.getBoolean("isBarcode");
		}
		Log.d(DEBUG_TAG, "onActivityCreated");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		hasSurface = false;
		// One timer per fragment instance: paused in onPause, resumed in onResume, poked on each
		// decode and shut down in onDestroy.
		inactivityTimer = new InactivityTimer(getActivity());
		Log.d(DEBUG_TAG, "onCreate");
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_scanner, container, false);
		TextView howToUse = (TextView)view.findViewById(R.id.how_to_use);
		howToUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent scannerHelpIntent =
						new Intent(getActivity(), ScannerHelpActivity.class);
				scannerHelpIntent.putExtra("isBarcode", isBarcode);
				startActivity(scannerHelpIntent);
			}
		});

		final ImageView barImage =
				(ImageView)view.findViewById(R.id.barcode);
		final TextView barText =
				(TextView)view.findViewById(R.id.barcode_text);
		// The barcode tab is drawn as selected when the view is inflated.
		barImage.setImageResource(R.drawable.ic_barcode_selected);
		barText.setTextColor(getResources().getColor(R.color.text_link));

		final ImageView qrImage =
				(ImageView)view.findViewById(R.id.qrcode);
		final TextView qrText =
				(TextView)view.findViewById(R.id.qrcode_text);

		final TextView hintText =
				(TextView)view.findViewById(R.id.detail);
		final TextView helpLink =
				(TextView)view.findViewById(R.id.how_to_use);

		RelativeLayout barcodeLayout =
				(RelativeLayout)view.findViewById(R.id.barcode_layout);
		// Barcode tab: swaps the highlight, updates hint, help and title texts, tells
		// cameraManager the code type so the framing rect is recomputed, and redraws the
		// viewfinder. decodeFormats is set before restartDecode because the new handler captures
		// it when built. cameraManager is only built in onResume, so this relies on the fragment
		// having resumed.
		barcodeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				barImage.setImageResource(R.drawable.ic_barcode_selected);
				barText.setTextColor(getResources().getColor(R.color.text_link));
				qrImage.setImageResource(R.drawable.ic_qrcode_normal);
				qrText.setTextColor(getResources().getColor(R.color.white));

				hintText.setText(R.string.scan_barcode);
				helpLink.setText(R.string.barcode_help);

				((MainActivity)getActivity()).getTitleText().setText("条形码");

				isBarcode = true;
				cameraManager.setCodeType(isBarcode);
				cameraManager.resetFramingRect();
				viewfinderView.invalidate();
				decodeFormats = DecodeFormatManager.ONE_D_FORMATS;
				restartDecode();
			}
		});

		RelativeLayout qrcodeLayout =
				(RelativeLayout)view.findViewById(R.id.qrcode_layout);
		// QR tab: mirror of the barcode tab, switching to QR_CODE_FORMATS and to the QR framing
		// rect.
		qrcodeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				qrImage.setImageResource(R.drawable.ic_qrcode_selected);
				qrText.setTextColor(getResources().getColor(R.color.text_link));
				barImage.setImageResource(R.drawable.ic_barcode_normal);
				barText.setTextColor(getResources().getColor(R.color.white));

				hintText.setText(R.string.scan_evvivio);
				helpLink.setText(R.string.qrcode_help);

				((MainActivity)getActivity()).getTitleText().setText("留声二维码");

				isBarcode = false;
				cameraManager.setCodeType(isBarcode);
				cameraManager.resetFramingRect();
				viewfinderView.invalidate();
				decodeFormats = DecodeFormatManager.QR_CODE_FORMATS;
				restartDecode();
			}
		});

		// The flag is set here and again in each onResume, and cleared in onPause.
		keepScreenOn();
		return view;
	}

	public boolean isBar(){
		return isBarcode;
	}
	
	private void keepScreenOn()
	{
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onStart(){
		super.onStart();
		Log.d(DEBUG_TAG, "onStart");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){		
		// Only the tab choice is saved; onActivityCreated reads it back under the same key.
		outState.putBoolean("isBarcode", isBarcode);
		Log.d(DEBUG_TAG, "onSaveInstanceState");
	}

	@Override
	public void onPause(){
		Log.d(DEBUG_TAG, "onPause");
		// The decode handler is quit before the camera driver is closed below, so decoding stops
		// before the camera it reads from goes away.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		cameraManager.closeDriver();
		// If the surface was never created, the callback installed in onResume is removed.
		// Otherwise a later surfaceCreated would open the camera while the fragment is paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) getView().findViewById(R.id.scan_surfaceview);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
	    super.onPause();
	}

	@Override
	public void onDestroy(){
		inactivityTimer.shutdown();
		super.onDestroy();
		Log.d(DEBUG_TAG, "onDestroy");
	}
	
	@Override
	public void onResume(){
		super.onResume();
        // A new CameraManager on each resume, since onPause closed the previous driver; the
        // viewfinder is pointed at the new instance.
        cameraManager = new CameraManager(getActivity());
        cameraManager.setCodeType(isBarcode);
        viewfinderView = (ViewfinderView) getView().findViewById(R.id.scan_viewfinder);
        viewfinderView.setCameraManager(cameraManager);
        handler = null;
        resetStatusView();
        SurfaceView surfaceView = (SurfaceView) getView().findViewById(R.id.scan_surfaceview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
          // The activity was paused but not stopped, so the surface still exists. Therefore
          // surfaceCreated() won't be called, so init the camera here.
          initCamera(surfaceHolder);
        } else {
          // Install the callback and wait for surfaceCreated() to init the camera.
          surfaceHolder.addCallback(this);
        }
        inactivityTimer.onResume();
        keepScreenOn();
        // These run after initCamera. When the surface already exists, the handler built in
        // initCamera has already captured the earlier decodeFormats. After every resume the field
        // matches the selected tab.
        decodeFormats = null;
        characterSet = null;
		decodeFormats = isBarcode ? DecodeFormatManager.ONE_D_FORMATS : DecodeFormatManager.QR_CODE_FORMATS;
	}

	/**
	 * Throws on a null holder and does nothing if the camera is already open. Otherwise it opens
	 * the driver, builds a handler only when none exists, and flushes any stored result. If
	 * opening fails, a toast is shown and handler stays null, so no decoding runs until the next
	 * resume.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
	    if (surfaceHolder == null) {
	      throw new IllegalStateException("No SurfaceHolder provided");
	    }
	    if (cameraManager.isOpen()) {
	      return;
	    }
	    try {
	      cameraManager.openDriver(surfaceHolder);
	      if (handler == null) {
	        handler = new ScanActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
	      }
	      // With null arguments, this only posts a savedResultToShow stored while the handler was
	      // null.
	      decodeOrStoreSavedBitmap(null, null);
	    } catch (IOException ioe) {
	      Log.w(DEBUG_TAG, ioe);
	      Utils.makeToast(getActivity(), "无法打开相机");
	      return;
	    } catch (RuntimeException e) {
	      e.printStackTrace();
	      Utils.makeToast(getActivity(), "无法打开相机");
	    }
	}
	
	/**
	 * Posts a restart_preview message to the handler after delayMS. When the handler is null, as
	 * after onPause, nothing is posted, but the viewfinder is still made visible.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
		resetStatusView();
	}


    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
    }
	
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Quits the current handler before building a new one, so only one decoder stays active. The
	 * new handler uses the current decodeFormats, decodeHints, characterSet and cameraManager, so
	 * callers must set decodeFormats first.
	 */
	private void restartDecode(){
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		handler = new ScanActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
	}

	/**
	 * With no handler, the given result is stored and overwrites any earlier one, even with null.
	 * With a handler, a non-null result replaces the stored one, any stored result is sent as
	 * decode_succeeded, and the slot is cleared. Example: result R arrives while handler is null,
	 * so it is stored; initCamera later calls with nulls and R is sent.
	 */
	private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {
		// Bitmap isn't used
	    if (handler == null) {
	      savedResultToShow = result;
	    } else {
	      if (result != null) {
	        savedResultToShow = result;
	      }
	      if (savedResultToShow != null) {
	        Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
			handler.sendMessage(message);
	      }
	      savedResultToShow = null;
	    }
	}

	private boolean decoding = true;
	/**
	 * A non-null bitmap marks a live camera result, and only those are classified while decoding
	 * is true. Every other call just restarts the preview after 1000 ms.
	 */
	public void handleDecode(final Result rawResult, Bitmap barcode, float scaleFactor) {
		inactivityTimer.onActivity();
		boolean fromLiveScan = barcode != null;
		if (fromLiveScan && decoding) {
			// fromGallery is false here, so a live result never reaches the not-found dialog
			// branch.
			manageResult(rawResult, false);
		} else {
			restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
		}
	}

	@SuppressLint("HandlerLeak")
	private void manageResult(final Result result, boolean fromGallery) {
		// The not-found dialog is shown only for a gallery request with no result; dismissing it
		// sets decoding back to true and restarts the preview.
		if (fromGallery && result == null) {
			final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.qrcode_notfound);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					decoding = true;
					restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
				}
			});
			Button backButton = (Button) dialog.findViewById(R.id.qrcodenotfound_back);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();	
				}
			});
			dialog.show();
			
		} else {
			// p must match the whole text (matches), so only strings made entirely of ASCII
			// letters and digits count. pHttp is used with find, so any matching part inside the
			// text is taken as the link.
			Pattern p = Pattern.compile("[0-9A-Za-z]+");
			Pattern pHttp = Pattern.compile("[http|https]+[://]+[0-9A-Za-z:/[-]_#[?][=][.][&]]*");
			Matcher m = p.matcher(result.getText());
			String qrCodeUrl=result.getText();
			// Checks run in this order: normal QR prefix, secret QR prefix, alphanumeric non-QR
			// barcode, link, plain text. The id is the text after the last '/'; for example, a
			// text ending in "/c/abc123" gives "abc123".
			if(qrCodeUrl.startsWith("http://gift-link.example/c/")){
				int index = qrCodeUrl.lastIndexOf("/");
				String qrcodeId = qrCodeUrl.substring(index+1);
				tracker.setScreenName("ScanEvviVioQRCode");
				tracker.send(new HitBuilders.AppViewBuilder().build());
				handleNormalQRCode(qrcodeId,qrCodeUrl);
				Log.d(DEBUG_TAG,qrCodeUrl);
			} else if(qrCodeUrl.startsWith("http://gift-link.example/d/")) {
				int index = qrCodeUrl.lastIndexOf("/");
				String qrcodeId = qrCodeUrl.substring(index+1);
				tracker.setScreenName("ScanEncryptedQRCode");
				tracker.send(new HitBuilders.AppViewBuilder().build());
				handleSecretQRCode(qrcodeId,qrCodeUrl);
			} else if (m.matches() && result.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
				tracker.setScreenName("ScanEncryptedBarcode");
				tracker.send(new HitBuilders.AppViewBuilder().build());
				handleBarCode(qrCodeUrl);
			} else {
				final Matcher httpMatcher = pHttp.matcher(result.getText());
				if (httpMatcher.find()) {
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Scan")
							.setAction("ScanURL")
							.setLabel("")
							.build());
					// Both Handlers are created on the main thread, so Utils.showDialog's
					// callbacks run there. Confirming opens the matched link as a VIEW intent. Cancelling
					// restarts the preview after 1000 ms.
					Handler confirmHandler = new Handler(){
						@Override
				          public void handleMessage(Message msg)
				          {
							Intent intent = new Intent("android.intent.action.VIEW",
									Uri.parse(httpMatcher.group()));
							startActivity(intent);
				          }
					};
					Handler cancelHandler = new Handler(){
						@Override
				          public void handleMessage(Message msg)
				          {
							restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
				          }
					};
					Utils.showDialog(getActivity(), "是否打开此链接？", result.getText(), confirmHandler, cancelHandler);
				} else {
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("Scan")
							.setAction("ScanText")
							.setLabel("")
							.build());
					popOtherCodeDialog(result.getText());
				}
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so its single button is the only way out, and that button
	 * rebuilds the decode handler through restartDecode.
	 */
	private void popOtherCodeDialog(String qrcodeURL) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
		builder.setMessage(qrcodeURL)
				.setCancelable(false)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						restartDecode();
					}
				});
		builder.create();
		builder.show();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera only on the first creation after the surface was absent; hasSurface
		// blocks a second initCamera.
		if (!hasSurface) {
		      hasSurface = true;
		      initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; closing the camera is left to onPause.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Asks the server for the code's status, then reads the model from qrCodeManager by id. A used
	 * code is saved to local history with type NORMAL_QRCODE and password "NULL", and its URL
	 * opens in ScanResultActivity. An unused code opens AddVoiceActivity with CodeType 2. On
	 * failure an error toast is shown and the preview restarts after 1000 ms.
	 */
	private void handleNormalQRCode(final String qrCodeId,final String qrCodeURL){
		qrCodeManager.requestQRCodeStatus(qrCodeId, new RequestHandler() {
			@Override
			public void onSuccess() {
				QRCodeModel qrCodeModel = qrCodeManager.getQrcodeModel(qrCodeId);
				Log.d(DEBUG_TAG,String.valueOf(qrCodeModel.getIsUsed()));
				if(qrCodeModel.getIsUsed()){
					tracker.setScreenName("EvviVioQRCodeView");
					tracker.send(new HitBuilders.AppViewBuilder().build());
					CodeManager codeManager = new CodeManager(getActivity());
					CodeModel codeModel = new CodeModel();
					codeModel.sn = qrCodeId;
					codeModel.type = "NORMAL_QRCODE";
					codeModel.pwd = "NULL";
					codeModel.url = qrCodeURL;
					codeModel.time = Utils.getDateTime();
					codeManager.insertCode(codeModel);
					Intent i = new Intent(getActivity(), ScanResultActivity.class);
					i.putExtra("QRCodeURL",qrCodeURL);
					startActivity(i);
				} else {
					tracker.setScreenName("EvviVioQRCodeUpload");
					tracker.send(new HitBuilders.AppViewBuilder().build());
					Intent i = new Intent(getActivity(), AddVoiceActivity.class);
					i.putExtra("CodeType", 2);
					i.putExtra("QRCodeId", qrCodeId);
					startActivity(i);
				}
			}

			@Override
			public void onFailure(ServerError error) {
				Utils.makeToast(getActivity(), error.getErrorMessage());
				restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
			}
		});
	}
	

	/**
	 * Sends a null password, so only the used state is asked for. Boolean.parseBoolean treats
	 * anything but "true" (in any case), including null, as unused. Used codes go to
	 * popUsedCodeDialog; unused ones open AddVoiceActivity with CodeType 4.
	 */
	private void handleSecretQRCode(final String qrCodeId,final String qrCodeURL){
		qrCodeManager.requestSecretQRCodeStatus(qrCodeId, null, new RequestHandler() {
			@Override
			public void onSuccess(String param) {
				Boolean isUsed = Boolean.parseBoolean(param);
				if(isUsed) {
					popUsedCodeDialog(false,qrCodeId,qrCodeURL);
				} else {
					Intent i = new Intent(getActivity(), AddVoiceActivity.class);
					i.putExtra("CodeType", 4);
					i.putExtra("QRCodeId", qrCodeId);
					startActivity(i);
				}
			}

			@Override
			public void onFailure(ServerError error) {
				Utils.makeToast(getActivity(), error.getErrorMessage());
				restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
			}
		});
	}

	/**
	 * Same flow as the secret QR code with CodeType 8. No URL is passed on, so a barcode's URL
	 * comes only from the password lookup.
	 */
	private void handleBarCode(final String barcodeId){
		qrCodeManager.requestBarCodeStatus(barcodeId, null, new RequestHandler() {
			@Override
			public void onSuccess(String param) {
				Boolean isUsed = Boolean.parseBoolean(param);
				if(isUsed) {
					popUsedCodeDialog(true,barcodeId,null);
				} else {
					Intent i = new Intent(getActivity(), AddVoiceActivity.class);
					i.putExtra("CodeType", 8);
					i.putExtra("QRCodeId", barcodeId);
					startActivity(i);
				}
			}

			@Override
			public void onFailure(ServerError error) {
				Utils.makeToast(getActivity(), error.getErrorMessage());
				restartPreviewAfterDelay(BULK_MODE_SCAN_DELAY_MS);
			}
		});

	}

	/**
	 * Offers two choices for an already used code. Adding content opens AddVoiceActivity with the
	 * same CodeType as the unused path (8 for barcode, 4 for QR). Viewing opens the password
	 * dialog. Cancelling rebuilds the decode handler. The tracker is fetched again from the
	 * application.
	 */
	private void popUsedCodeDialog(final boolean isBarcode, final String qrcodeId, final String qrcodeURL) {
		final Tracker tracker = ((MyApplication) getActivity().getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
		builder.setMessage("欢迎使用礼物说扫描条形码/二维码")
				.setPositiveButton("添加新内容", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (isBarcode) {
							tracker.setScreenName("EncryptedBarcodeUpload");
							tracker.send(new HitBuilders.AppViewBuilder().build());
						} else {
							tracker.setScreenName("EncryptedQRCodeUpload");
							tracker.send(new HitBuilders.AppViewBuilder().build());
						}
						Intent i = new Intent(getActivity(), AddVoiceActivity.class);
						if (isBarcode) {
							i.putExtra("CodeType", 8);
						} else {
							i.putExtra("CodeType", 4);
						}
						i.putExtra("QRCodeId", qrcodeId);
						startActivity(i);
					}
				})
				.setNegativeButton("查看内容", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						if (isBarcode) {
							tracker.setScreenName("EncryptedBarcodeView");
							tracker.send(new HitBuilders.AppViewBuilder().build());
						} else {
							tracker.setScreenName("EncryptedQRCodeView");
							tracker.send(new HitBuilders.AppViewBuilder().build());
						}
						popLookupContentDialog(isBarcode, qrcodeId, qrcodeURL);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						restartDecode();
					}
				});

		builder.create();
		builder.show();
	}
	
	/**
	 * The scanner is set as target fragment so the dialog can reach its manager, tracker and
	 * restartDecode, even after the dialog is recreated.
	 */
	private void popLookupContentDialog(boolean isBarcode, String qrcodeId, String qrcodeURL) {
		DialogFragment addContentDialog = new 
				LookupContentDialogFragment(isBarcode, qrcodeId, qrcodeURL);
		addContentDialog.setTargetFragment(this, 0);
		addContentDialog.show(getActivity().getSupportFragmentManager(), 
				"ContentDialog");
	}
	
	/**
	 * It reaches the scanner's qrCodeManager, tracker and restartDecode through its target
	 * fragment, and its values travel in the arguments, so the system can recreate it through the
	 * empty constructor.
	 */
	@SuppressLint("ValidFragment")
	public static class LookupContentDialogFragment extends DialogFragment{

		private EditText codeEdit;
		private Button button;
		private boolean isBarcode;
		private String codeId;
		private String qrcodeURL;
		
		public LookupContentDialogFragment() {}
		
		/**
		 * Values go both into fields and into arguments. onCreateView reloads them from arguments,
		 * so an instance rebuilt through the empty constructor gets the same values.
		 */
		public LookupContentDialogFragment(boolean isBarcode, String codeId, String qrcodeURL) {
			this.isBarcode = isBarcode;
			this.codeId = codeId;
			this.qrcodeURL = qrcodeURL;
			Bundle args = new Bundle();
			args.putBoolean("isBarcode", isBarcode);
			args.putString("codeId", codeId);
			args.putString("qrcodeURL", qrcodeURL);
			setArguments(args);
		}
		
		/**
		 * Any dismissal, including the one after a correct password, rebuilds the scanner's decode
		 * handler. This needs the target fragment set by popLookupContentDialog.
		 */
		@Override
		public void onDismiss(DialogInterface dialog){
			super.onDismiss(dialog);
			((ScannerFragment) getTargetFragment()).restartDecode();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			isBarcode = getArguments().getBoolean("isBarcode");
			codeId = getArguments().getString("codeId");
			qrcodeURL = getArguments().getString("qrcodeURL");
			final ScannerFragment owner = (ScannerFragment) getTargetFragment();
			View v = inflater.inflate(R.layout.input_signal_dialog, null);
			codeEdit = (EditText) v.findViewById(R.id.signal_set_edit);
			// The button is enabled only while the field holds at least one character. It starts
			// disabled, and the listener reads button, which is assigned below before any typing
			// can happen.
			codeEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) { }
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
				
				@Override
				public void afterTextChanged(Editable s) {
					if(codeEdit.getText().length()>0){
						button.setBackgroundResource(R.drawable.nav_button);
						button.setEnabled(true);
					} else {
						button.setBackgroundResource(R.drawable.nav_button_disabled);
						button.setEnabled(false);
					}
				}
			});
			button = (Button) v.findViewById(R.id.signal_button);
			button.setEnabled(false);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The typed password goes to the status request and is then used with codeId
					// to look up the returned model.
					final String password = codeEdit.getText().toString();
					
					if(isBarcode){
						owner.qrCodeManager.requestBarCodeStatus(codeId, password, new RequestHandler() {
							@Override
							public void onSuccess() {
								BarCodeModel barCodeModel = owner.qrCodeManager.getBarcodeModel(codeId, password);
								// getIsUsed true is taken as a correct password: the dialog is
								// dismissed, a history record with the password is saved, and the
								// URL opens in ScanResultActivity. False shows a wrong-password
								// toast and leaves the dialog open for another try.
								if(barCodeModel.getIsUsed()) {
									owner.tracker.send(new HitBuilders.EventBuilder()
											.setCategory("EncryptedBarcode")
											.setAction("View")
											.setLabel("Success")
											.build());
									dismiss();
									CodeModel codeModel = new CodeModel();
									codeModel.sn = codeId;
									codeModel.type = "Barcode";
									codeModel.url = barCodeModel.getUrl();
									codeModel.time = Utils.getDateTime();
									codeModel.pwd = password;
									CodeManager codeManager = new CodeManager(getActivity());
									codeManager.insertCode(codeModel);
									Intent i = new Intent(getActivity(), ScanResultActivity.class);
									i.putExtra("QRCodeURL",	barCodeModel.getUrl());
									startActivity(i);
								} else {
									owner.tracker.send(new HitBuilders.EventBuilder()
											.setCategory("EncryptedBarcode")
											.setAction("View")
											.setLabel("Failure")
											.build());
									Utils.makeToast(getActivity(), "输入密码有误");
								}
							}

							@Override
							public void onFailure(ServerError error) {
								// Only a toast: the dialog stays open, and scanning stays stopped
								// until it is dismissed.
								Utils.makeToast(getActivity(), error.getErrorMessage());
							}

						});
					} else {
						owner.qrCodeManager.requestSecretQRCodeStatus(codeId, password, new RequestHandler() {
							@Override
							public void onSuccess() {
								SecretQRCodeModel secretQRCodeModel = owner.qrCodeManager.getSecretCodeModel(codeId, password);
								// Same handling as the barcode branch, including the record's type
								// string and analytics labels under the EncryptedQRCode category.
								if (secretQRCodeModel.getIsUsed()) {
									owner.tracker.send(new HitBuilders.EventBuilder()
											.setCategory("EncryptedQRCode")
											.setAction("View")
											.setLabel("Success")
											.build());
									dismiss();
									CodeModel codeModel = new CodeModel();
									codeModel.sn = codeId;
									codeModel.type = "Barcode";
									codeModel.url = secretQRCodeModel.getUrl();
									codeModel.time = Utils.getDateTime();
									codeModel.pwd = password;
									CodeManager codeManager = new CodeManager(getActivity());
									codeManager.insertCode(codeModel);
									Intent i = new Intent(getActivity(), ScanResultActivity.class);
									i.putExtra("QRCodeURL", secretQRCodeModel.getUrl());
									startActivity(i);
								} else {
									owner.tracker.send(new HitBuilders.EventBuilder()
											.setCategory("EncryptedQRCode")
											.setAction("View")
											.setLabel("Failure")
											.build());
									Utils.makeToast(getActivity(), "输入密码有误");
								}
							}

							@Override
							public void onFailure(ServerError error) {
								Utils.makeToast(getActivity(), error.getErrorMessage());
							}
						});
					}
				}
			});
			// Removes the title, makes the window background transparent, focuses the field and
			// asks for the soft keyboard to be shown.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			codeEdit.requestFocus();
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			return v;
		}
		
	}

}
