/*
 * Uploads a chat message's local attachment on a background thread and reports the outcome through
 * a ResultReceiver carried in the incoming Message. doInBackground unpacks the message and
 * receiver from the Message bundle. uploadAttachment then asks the server for a signed upload
 * target through fetchSignedUrl and hands the file to S3Uploader, whose callbacks write the result
 * into the message and send it. Result code 1 carries the message with its remote URL set, and
 * code 2 carries it marked not sent. An optional progress listener is called once, after
 * uploadAttachment returns.
 */
package co.valmera.app.ui.common.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.s3Upload.UploadResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.AppUtils;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.NumberUtils2;
import co.valmera.app.utils.S3Uploader;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import upload.UploadListener;

public class AttachmentUploadTask extends AsyncTask<Message, Void, Void> {
    public static String TAG = "b";
    public DataManager dataManager;
    public UploadProgressListener listener;

    public AttachmentUploadTask(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public Void doInBackground(Message... messages) {
        // Only the first Message is read; a missing key leaves the receiver or the message null.
        Message message = messages[0];
        Bundle data = message.getData();
        ResultReceiver resultReceiver = data.getParcelable("param_result_receiver");
        MessageV2 messageV2 = data.getParcelable("param_message");
        try {
            // The upload runs only for a message with a non-empty local path; otherwise nothing is
            // sent to the receiver. Any exception is logged and not rethrown, so the progress
            // callback below still runs.
            if (messageV2 != null && !TextUtils.isEmpty(messageV2.getMessageAttachmentLocalPath())) {
                uploadAttachment(messageV2, resultReceiver);
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }

        // Runs whether or not an upload happened, and passes the Message's arg1 rather than a
        // measured progress value.
        if (listener != null) {
            listener.onProgress(message.arg1);
        }

        return null;
    }

    /**
     * Requests one signed upload slot for the file's MIME type, then uploads to the first slot
     * returned. resultReceiver must be non-null, since every outcome is sent to it.
     */
    public final void uploadAttachment(final MessageV2 message, final ResultReceiver resultReceiver) {
        File originalAttachFile = new File(message.getMessageAttachmentLocalPath());
        UploadResponseModel responseModel = fetchSignedUrl(NumberUtils2.createUploadRequest(FileUtils.getMimeType(originalAttachFile), 1, false));
        // A null response, null data or an empty slot list all fall through to the not-sent
        // branch.
        if (responseModel != null && responseModel.getData() != null && responseModel.getData().size() > 0) {

            // The signed URL and key come from the first slot only; any further slots are ignored.
            S3Uploader s3Uploader = new S3Uploader(originalAttachFile, responseModel.getData().get(0).getUploadSignedUrl(), responseModel.getData().get
                    (0).getKey(), FileUtils.getMimeType(originalAttachFile), dataManager);
            s3Uploader.setListener(new UploadListener() {
                @Override
                public void onProgress(Long aLong) {

                }

                @Override
                public void onUploaded(Attachment attachment) {
                    // The passed message is changed in place, so the receiver gets the same object
                    // with its attachment URL filled in, under the key message with result code 1.
                    Log.d(TAG, attachment.getFileName() + " uploaded");
                    message.setMessageAttachmentUrl(attachment.getUrl());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("message", message);
                    resultReceiver.send(1, bundle);
                }

                @Override
                public void onFailed(Exception e) {
                    // On upload failure the message is flagged not sent and returned with code 2,
                    // in the same shape as the signed-URL failure below.
                    Log.d(TAG, "Uploaded failed");
                    message.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("message", message);
                    resultReceiver.send(2, bundle);
                }
            });
            s3Uploader.upload();
        } else {
            Log.d(TAG, "Uploaded failed : Unable to get S3 Url");
            message.setMessageStatus(MessageStatus.NOT_SENT.getStatus());
            Bundle bundle = new Bundle();
            bundle.putParcelable("message", message);
            resultReceiver.send(2, bundle);
        }
    }

    /**
     * Calls the signed-URL endpoint synchronously with execute, so it has to run off the main
     * thread, as doInBackground does. It returns the body only on HTTP 200. On 401 it builds a
     * RetrofitException and calls isTokenExpired without using its result. On any other code, or
     * an IOException, it returns null.
     */
    public UploadResponseModel fetchSignedUrl(JsonObject req) {
        UploadResponseModel result = null;

        Call<UploadResponseModel> call = dataManager.getSignedUrl(dataManager.getAccessToken(), req);
        try {
            Response<UploadResponseModel> response = call.execute();
            if (response.code() == 200) {
                // Success
                result = response.body();
            } else if (response.code() == 401) {
                // Error: Unauthorized
                RetrofitException.httpError(response.raw().request().url().toString(), response, null).isTokenExpired();
            }

        } catch (IOException e) {
        }

        return result;
    }

    public void setListener(UploadProgressListener uploadProgressListener) {
        listener = uploadProgressListener;
    }

    /**
     * Receives the single progress callback fired at the end of doInBackground.
     */
    public interface UploadProgressListener {
        void onProgress(int progress);
    }
}
