/*
 * Collects user feedback and uploads it as a form post. A send button added to the right panel
 * calls onClick, which requires both the content and contact fields to be non-empty before it
 * starts SendFeedBackRequest and shows a non-cancelable progress dialog. The request copies both
 * fields when it is created and adds device model, OS release, screen resolution and app version
 * when it runs. The activity is the request listener: success closes the screen, failure shows a
 * network-error toast, and either outcome dismisses the dialog.
 */
package com.cytavel.evvivio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cytavel.evvivio.analytics.AnalyticsManager;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.model.container.ApiResponse;
import com.cytavel.evvivio.net.Api;
import com.cytavel.evvivio.net.base.ActionRequest;
import com.cytavel.evvivio.net.base.FormBodyBuilder;
import com.cytavel.evvivio.util.IndeterminateLoadingDialogHelper;
import com.cytavel.evvivio.util.SoftKeyboardHelper;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.tietie.foundation.util.AndroidBug5497WorkaroundSupportingTranslucentStatus;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, RequestListener<Object> {

    private EditText mContentView;
    private EditText mContactView;

    /**
     * isCancelable returns false, so the user cannot dismiss the dialog while a send is pending;
     * only the listener callbacks and onPause take it down.
     */
    private IndeterminateLoadingDialogHelper mProgressDialogHelper
            = new IndeterminateLoadingDialogHelper(this, R.string
            .dialog_note_delivering_feedback, 200L, 500L) {
        @Override
        protected boolean isCancelable() {
            return false;
        }
    };

    @Override
    public void fillRightPanel(LinearLayout container) {
        super.fillRightPanel(container);
        // Inflating into the container attaches the send button, and its clicks go to onClick.
        View menuSend = LayoutInflater.from(this).inflate(R.layout.menu_send, container);
        menuSend.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        mContentView = (EditText) findViewById(R.id.feedback_content);
        mContactView = (EditText) findViewById(R.id.feedback_contact);
        AnalyticsManager.getInstance(this).putEvent("other", "other_feedback", 0);
        AndroidBug5497WorkaroundSupportingTranslucentStatus.assistActivity(this);
    }

    /**
     * Returns an empty string when the package lookup fails, so the form still gets a "version"
     * field.
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getResolution(Context context) {
        float width = context.getResources().getDisplayMetrics().widthPixels;
        float height = context.getResources().getDisplayMetrics().heightPixels;
        // The pixel sizes are cast back to int, so a 1080 by 1920 display gives "1080x1920".
        return String.valueOf((int)width) + "x" + String.valueOf((int)height);
    }

    // Static: RoboSpice refuses a request that is a non-static inner class of a Context.
    private static class SendFeedBackRequest extends ActionRequest<Object> {
        /**
         * Kept as the Context that getResolution and getAppVersion need when the request runs.
         */
        private final FeedbackActivity mActivity;
        private final String mContent;
        private final String mContact;

        SendFeedBackRequest(FeedbackActivity activity) {
            mActivity = activity;
            mContent = activity.mContentView.getText().toString();
            mContact = activity.mContactView.getText().toString();
        }

        @Override
        public Object loadDataFromNetwork() throws Exception {
            // The fields are read when the request is created, not when it runs.
            FormBodyBuilder form = form().append("device", Build.MODEL)
                    .append("content", mContent)
                    .append("os", Build.VERSION.RELEASE)
                    .append("resolution", getResolution(mActivity))
                    .append("version", getAppVersion(mActivity));

            // Only the contact is trimmed: one that holds nothing but spaces passes the length
            // check in onClick, but it is left out of the form here. The content is sent as typed.
            String contact = mContact.trim();
            if (contact.length() > 0) {
                form.append("contact", contact);
            }

            // The parsed ApiResponse is discarded, and the method returns null, so
            // onRequestSuccess always receives null; an exception thrown here reaches
            // onRequestFailure instead.
            getRestTemplate().postForObject(
                    Api.v1().path("feedbacks").buildURI(),
                    form.buildEntity(),
                    ApiResponse.class
            );
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Drops taps that follow too closely on the previous one, so a double tap does not send
        // two requests.
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        // Content is checked before contact, so with both fields empty, only the content error is
        // shown and focus goes to the content field.
        if (mContentView.getText().length() > 0) {
            if (mContactView.getText().length() > 0) {
                getJacksonSpiceManager().execute(new SendFeedBackRequest(this), this);
                AnalyticsManager.getInstance(this).putEvent("other", "other_feedback_send", 0);
                mProgressDialogHelper.post();
            } else {
                Toast.makeText(this, getString(R.string.error_empty_feedback_contact_rejected), Toast
                        .LENGTH_SHORT).show();
                SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mContactView);
            }
        } else {
            Toast.makeText(this, getString(R.string.error_empty_feedback_content_rejected), Toast
                    .LENGTH_SHORT).show();
            SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mContentView);
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        mProgressDialogHelper.cancel();
        Toast.makeText(this, getString(R.string.error_general_network_failure), Toast
                .LENGTH_SHORT).show();
    }

    @Override
    public void onRequestSuccess(Object object) {
        mProgressDialogHelper.cancel();
        Toast.makeText(this, getString(R.string.toast_feedback_success), Toast
                .LENGTH_SHORT).show();
        // The screen closes only on success; after a failure, the typed feedback stays, so the
        // user can send it again.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is taken down when the activity leaves the foreground.
        mProgressDialogHelper.cancelImmediate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel event is logged after the default back handling, which normally finishes the
        // activity.
        AnalyticsManager.getInstance(this).putEvent("other", "other_feedback_cancel", 0);
    }

    @Override
    public String getPageName() {
        return "me_more_feedback";
    }
}
