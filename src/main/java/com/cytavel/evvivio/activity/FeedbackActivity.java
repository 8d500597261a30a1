/*
 * Hosts a feedback form fragment under a custom action bar that has a submit text and a back text.
 * Tapping submit checks the length of the fragment's content, shows a progress dialog, and posts
 * the content with device, OS, resolution, app version and contact fields to the "feedbacks" path
 * through the shared NetworkAdapter. The HTTP callbacks turn the response into either a
 * RequestHandler success or a ServerError. The click handler's RequestHandler then dismisses the
 * dialog and either closes the screen or toasts the error message. The dialog is built later in
 * onCreate than the click listener, which works because clicks are only delivered after onCreate
 * returns.
 */
package com.cytavel.evvivio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Handler.ServerExceptionHandler;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.request.NetworkAdapter;
import com.cytavel.evvivio.utils.ScreenConf;
import com.cytavel.evvivio.utils.Utils;
import com.cytavel.evvivio.view.FeedbackFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FeedbackActivity extends FragmentActivity
{
    /**
     * Built once in onCreate. It is shown on submit and dismissed by both outcomes of the request
     * and again in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * The form fragment, either restored by its tag after recreation or newly added. Submit reads
     * the content and contact fields from it.
     */
    private FeedbackFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The stock home and title display is turned off so that only the custom actionbar_other
        // layout shows.
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);

        TextView titleText = (TextView)findViewById(R.id.title);
        titleText.setText(R.string.feed_back_title);

        TextView rightText = (TextView)findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.submit);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //Feedback Events
                Utils.sendAction(getApplication(), "Other", "SendFeedback", "");

                // Empty content and content over 140 characters are refused with a toast. For
                // example, 141 characters is refused and exactly 140 is sent. length() counts
                // UTF-16 units, not visible characters.
                if(getFeedbackText().length() == 0){
                    Utils.makeToast(FeedbackActivity.this, "请先添加反馈内容");
                }
                else if(getFeedbackText().length() > 140){
                    Utils.makeToast(FeedbackActivity.this, "请输入少于140字");
                }
                else{
                    // Only the valid branch shows the dialog, and both onSuccess and onFailure
                    // below dismiss it, so it is never left showing after a response.
                    progressDialog.show();
                    submitFeedback(new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            progressDialog.dismiss();
                            Utils.makeToast(FeedbackActivity.this, "提交反馈成功！多谢您的反馈！");
                            // After a successful submit the screen closes and the user returns to
                            // the previous activity.
                            finish();
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            Utils.makeToast(FeedbackActivity.this, error.getErrorMessage());
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        });

        final TextView backText = (TextView)findViewById(R.id.txt_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Setting setCanceledOnTouchOutside(false) stops a stray tap outside the dialog from
        // hiding it mid-request. The back key can still cancel it, because setCancelable keeps its
        // default.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);

        // After a configuration change the FragmentManager restores the fragment itself, so it is
        // first looked up by its class-name tag. Adding it without this check would stack a second
        // form in R.id.container.
        fragment = (FeedbackFragment)getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName());
        if (fragment == null) {
            fragment = FeedbackFragment.newInstance(null, null);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, fragment, FeedbackFragment.class.getName());
            ft.commit();
        }

        Utils.sendScreen(getApplication(), "Feedback");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity if the screen closes
        // while a request is still running.
        if (progressDialog != null)
            progressDialog.dismiss();
        super.onDestroy();
    }

    private String getFeedbackText(){
        // Both getters return an empty string when no fragment is held, and the submit check then
        // treats that as empty content.
        return fragment != null ? fragment.getContent() : "";
    }

    private String getContactText(){
        return fragment != null ? fragment.getContact() : "";
    }

    private void submitFeedback(final RequestHandler requestHandler){

        // Every field goes into one map under the keys the server expects. Content and contact are
        // read from the fragment at the moment of submit.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("content", getFeedbackText());
        params.put("device", Utils.getDeviceName());
        params.put("os", Utils.getOSVersion());
        params.put("resolution", ScreenConf.getReadableResolution(this));
        params.put("version", Utils.getAppVersion(this));
        params.put("contact", getContactText());

        // The request is a POST to the relative path "feedbacks"; how the path and parameters are
        // sent is left to NetworkAdapter.
        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "feedbacks", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                JSONTokener tokener = new JSONTokener(new String(responseBody));
                try
                {
                    JSONObject jsonObject = new JSONObject(tokener);

                    // Success requires a JSON body whose message field is exactly "OK". Any other
                    // message is passed on as a message error. getString throws JSONException when
                    // the field is missing, so a missing field and an unparseable body both become
                    // a JSON error.
                    if (jsonObject.getString("message").equals("OK"))
                        requestHandler.onSuccess();
                    else
                        requestHandler.onFailure(ServerExceptionHandler.messageError(jsonObject.getString("message")));
                }
                catch (JSONException e)
                {
                    requestHandler.onFailure(ServerExceptionHandler.jsonError());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // Status 0 means no HTTP response arrived, and it is reported as a network error.
                // Codes of 500 and above are reported as a server error. Other codes, such as 400,
                // have their body parsed for a message field, and a JSON error is the fallback
                // when that fails.
                if (statusCode == 0)
                    requestHandler.onFailure(ServerExceptionHandler.networkError());
                else if (statusCode >= 500)
                    requestHandler.onFailure(ServerExceptionHandler.serverError());
                else
                {
                    String jsonStr = new String(responseBody);
                    JSONTokener jsonTokener = new JSONTokener(jsonStr);
                    try
                    {
                        JSONObject jsonObject = new JSONObject(jsonTokener);
                        String message = jsonObject.getString("message");
                        if (message != null)
                            requestHandler.onFailure(ServerExceptionHandler.messageError(message));
                        else
                            requestHandler.onFailure(ServerExceptionHandler.jsonError());
                    }
                    catch (JSONException e)
                    {
                        requestHandler.onFailure(ServerExceptionHandler.jsonError());
                    }
                }
            }
        });
    }
}
