/*
 * Plays a video from the video_path extra in a VideoView, showing a cancelable buffering dialog
 * until the player is prepared. An isLive value inside the cookie extra decides whether playback
 * controls are attached.
 */
package com.britera.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mescameras.app.R;

public class VideoActivity extends Activity {

    public VideoView videoView;
    public ProgressDialog progressDialog;
    public MediaController mediaController;
    public String cookie;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.video);

        Bundle bundle = getIntent().getExtras();
        // Both extras are read without checks, so the launching intent must supply them; a missing
        // bundle or video_path fails here.
        String video_path = bundle.getString("video_path");
        Uri uri = Uri.parse(video_path);
        cookie = bundle.getString("cookie");

        progressDialog = ProgressDialog.show(VideoActivity.this, "", "Bufferisation de la vidéo...", true);
        progressDialog.setCancelable(true);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        videoView = findViewById(R.id.videoView1);
        videoView.setVideoURI(uri);
        videoView.requestFocus();


        // Read the isLive value from the cookie string
        String name = "isLive=";
        String decodedCookie = cookie != null ? cookie : "";
        String value = "";
        // Finds isLive= anywhere in the cookie and takes the text up to the next ';' or the end,
        // e.g. "a=1; isLive=true; b=2" yields "true", while a cookie without it yields "".
        int pos = decodedCookie.indexOf(name);
        if (pos >= 0) {
            int start = pos + name.length();
            int end = decodedCookie.indexOf(';', start);
            if (end < 0) {
                end = decodedCookie.length();
            }
            value = decodedCookie.substring(start, end);
        }

        // Playback controls only for recorded videos
        if(!Boolean.parseBoolean(value)) {
            // Reached whenever value is not "true" in any letter case, including when isLive is
            // absent.
            mediaController = new MediaController(VideoActivity.this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public final void onPrepared(MediaPlayer mp) {

                // Playback starts and the dialog closes only once the media is prepared.
                videoView.start();
                progressDialog.dismiss();

            }
        });
    }

    @Override
    public final void onDestroy() {
        // The dialog is dismissed before the activity is torn down so it does not outlive its
        // window.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
