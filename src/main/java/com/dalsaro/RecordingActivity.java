/*
 * Records a testimony and plays it back. The three buttons share the recorder, player and file
 * fields, and stop() is the common teardown called before each action and in onDestroy. At most
 * one of recorder and player is therefore alive at a time. Record first checks RECORD_AUDIO, then
 * sets up MediaRecorder; Play checks that the file exists before opening it with MediaPlayer.
 */
package com.dalsaro;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

/**
 * Records a testimony from the microphone into testimony.3gp under getFilesDir(), stops, and
 * plays the last recording back.
 */
public class RecordingActivity extends BaseActivity {
    MediaRecorder recorder;
    MediaPlayer player;
    TextView txtStatus;
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.inflate(RecordingActivity.this, R.layout.activity_recording, linearContentLayout);
        App.DisableResideMenu(resideMenu);
        // No bottom-bar tab is this screen's: activity_base's icons and clickable entries stay.
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        // One fixed path, so every recording overwrites the last. getFilesDir() persists, so an
        // earlier session's file can still play.
        file = new File(getFilesDir(), "testimony.3gp");
        findViewById(R.id.btnRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RECORD_AUDIO is a runtime permission: ask for it, and record on the next tap.
                if (ContextCompat.checkSelfPermission(RecordingActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // The tap ends here after the request; the grant result is not handled in this
                    // class.
                    ActivityCompat.requestPermissions(RecordingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    return;
                }
                // Ends any running recording or playback first, so starting again cannot leave a
                // second recorder holding the microphone.
                stop();
                try {
                    recorder = new MediaRecorder();
                    // MediaRecorder needs this order: source, then format, then encoder and file,
                    // then prepare before start.
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(file.getAbsolutePath());
                    recorder.prepare();
                    recorder.start();
                    txtStatus.setText("Recording...");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleared so stop() skips this recorder.
                    recorder = null;
                    txtStatus.setText("Could not record");
                }
            }
        });
        findViewById(R.id.btnStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop();
                txtStatus.setText("Stopped");
            }
        });
        findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A running recording is stopped first, so the file is complete before it is read.
                stop();
                // Nothing is played when no recording has been made yet.
                if (!file.exists()) {
                    txtStatus.setText("Nothing recorded yet");
                    return;
                }
                try {
                    player = new MediaPlayer();
                    player.setDataSource(file.getAbsolutePath());
                    player.prepare();
                    player.start();
                    txtStatus.setText("Playing");
                } catch (Exception e) {
                    e.printStackTrace();
                    player = null;
                    txtStatus.setText("Could not play");
                }
            }
        });
    }

    /**
     * Stops and releases the recorder and the player, whichever is running.
     */
    void stop() {
        // Each branch nulls its field after release, so a second call to stop() does nothing.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was captured; the file is then unusable.
                e.printStackTrace();
            }
            // Released even when stop() threw, so the recorder's resources are freed either way.
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the microphone or the player when the screen is destroyed.
        stop();
        super.onDestroy();
    }
}
