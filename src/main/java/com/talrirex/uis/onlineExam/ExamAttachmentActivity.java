package com.talrirex.uis.onlineExam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amazonaws.services.s3.AmazonS3Client;
import com.talrirex.uis.ActionBarUtils;
import com.talrirex.uis.BaseActivity;
import com.talrirex.uis.R;
import com.talrirex.uis.onlineExam.api.ExamAttachmentSubmissionRequest;
import com.talrirex.uis.rpc.RPCRequest;
import com.talrirex.uis.rpc.ResponseError;
import com.talrirex.uis.utils.AppConfig;
import com.talrirex.uis.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers an exam with files: each picked file is uploaded to S3, and Submit (or time-up) sends
 * their URLs. A sent submission returns RESULT_OK; Back returns RESULT_CANCELED (0) to the preview.
 */
public class ExamAttachmentActivity extends BaseActivity {
    private final JSONArray attachments = new JSONArray();
    private TextView files;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_attachment);
        ActionBarUtils.setActionBar(this, true);
        updateActionBar();
        setTitle(getIntent().getStringExtra("exam_name"));
        files = findViewById(R.id.files);
        TextView timerText = findViewById(R.id.timer);
        setAllowMultiple(true);
        findViewById(R.id.add_file).setOnClickListener(v -> openFiles(new String[]{"image/*", "application/pdf"}));
        findViewById(R.id.submit).setOnClickListener(v -> submit("Finish"));
        timer = new CountDownTimer(Long.parseLong(getIntent().getStringExtra("duration")) * 60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                timerText.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(l), (l / 60000) % 60, (l / 1000) % 60));
            }

            @Override
            public void onFinish() {
                submit("TimeUp");
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> picked = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    picked.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
            upload(picked);
        }
    }

    /** Uploads the files one by one off the main thread; each uploaded file's URL is kept. */
    private void upload(ArrayList<Uri> picked) {
        showProgressWheel();
        AppConfig config = AppConfig.getInstance();
        new Thread(() -> {
            try {
                AmazonS3Client s3 = new AmazonS3Client(Utils.getAwsBasicCredentials());
                config.useS3Endpoint(s3);
                for (Uri uri : picked) {
                    File file = new File(makeFileCopyInCacheDir(uri));
                    String key = config.getSchoolCode() + Utils.getS3UploadPath() + "/online_exam/"
                            + Utils.getFileFormatForS3(config.getSchoolCode(), file.getName());
                    s3.putObject(config.diaryAttachmentBucketName(), key, file);
                    String url = s3.getUrl(config.diaryAttachmentBucketName(), key).toString();
                    runOnUiThread(() -> {
                        attachments.put(url);
                        files.append(file.getName() + "\n");
                    });
                }
                runOnUiThread(() -> hideProgressWheel(false));
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressWheel(false);
                    showAlert(e.getMessage(), "Upload failed");
                });
            }
        }).start();
    }

    private void submit(String finishType) {
        timer.cancel();
        showProgressWheel();
        ExamAttachmentSubmissionRequest request = new ExamAttachmentSubmissionRequest(this, new RPCRequest.OnResponseListener<JSONObject>() {
            @Override
            public void onSuccessResponse(RPCRequest request, JSONObject response) {
                hideProgressWheel(false);
                new AlertDialog.Builder(ExamAttachmentActivity.this)
                        .setMessage("Exam completed successfully.")
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, which) -> {
                            setResult(RESULT_OK);
                            finish();
                        })
                        .show();
            }

            @Override
            public void onErrorResponse(RPCRequest request, ResponseError error) {
                hideProgressWheel(false);
                showAlert(error.getErrorSummary(), error.getErrorTitle());
            }
        });
        request.addParam("student_id", getIntent().getStringExtra("student_id"));
        request.addParam("exam_id", getIntent().getStringExtra("exam_id"));
        request.addParam("finish_type", finishType);
        request.addParam("final_submission", "true");
        request.addParam("attachments", attachments);
        request.fire();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
