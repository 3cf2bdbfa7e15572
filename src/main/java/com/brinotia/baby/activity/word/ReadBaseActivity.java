/*
 * Shows words passed in as strings one at a time in large type and lets the user record their own
 * reading of each. A long press on the record button starts recording, releasing it stops
 * recording, and a tap plays the last recording for the current word. Recording runs on a
 * background thread that writes raw 16-bit mono PCM at 16000 Hz into a cache file named after the
 * word. For playback that file is wrapped as WAV in a temporary file and handed to a new
 * MediaPlayer. The isRecording flag links the UI thread and the recording thread, and subclasses
 * override showLesson and playSound.
 */
package com.brinotia.baby.activity.word;

import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.voice.VoiceButton;
import cn.quavotia.component.voice.VoiceDialog;
import com.brinotia.baby.data.Constant;
import cn.quavotia.listener.RecordListener;
import cn.quavotia.model.data.MasterCommon;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.Logger;
import com.brinotia.baby.utils.MediaUtils;
import cn.quavotia.utils.PermissionUtils;
import cn.quavotia.utils.ToastUtils;

import com.brinotia.baby.R;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadBaseActivity extends BaseADActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_show_read;
    }

    /**
     * Built in onCreate from the "param_1_" strings; each entry is a MasterWord holding only its
     * content.
     */
    protected List<MasterCommon> lessons;
    protected MasterCommon lesson;
    /**
     * Position in lessons; showPrevious and showNext keep it between 0 and size - 1.
     */
    protected int index=0;


    private AudioRecord audioRecord = null;
    /**
     * Set true before the recording thread starts and cleared by stopRecord; the thread's read
     * loop runs while it stays true.
     */
    boolean isRecording = false;
    /**
     * Set in initRecord from AudioRecord.getMinBufferSize for the rate, channel and format below,
     * and used both for the recorder's buffer and as the length of each read.
     */
    int bufferSize = 0;
    int sampleRateInHz = 16000; //音频信号数字化时的采样频率
    int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Directory in the app cache that holds one recording per word.
     */
    private String path = null;

    private VoiceDialog voiceDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QuavotiaUtils.setStatusBarColor(this, Color.WHITE);

        // Runs before showLesson so that the record directory exists and path is set when
        // showRecord checks for a recording.
        initRecord();

        List<String> lessonStr = getIntent().getStringArrayListExtra("param_1_");
        // A missing or empty list leaves nothing to show, so the activity closes.
        if(null != lessonStr && lessonStr.size() > 0) {

            lessons = new ArrayList<>();
            for(String word : lessonStr) {
                MasterCommon mc = new MasterWord();
                mc.setContent(word);
                lessons.add(mc);
            }

            showLesson();
            initAd();
        } else {
            finish();
        }
    }

    protected void showLesson() {
        // An index out of range does nothing and leaves the previous word on screen.
        if(null != lessons && index >= 0 && index < lessons.size()) {

            this.lesson = lessons.get(index);
            TextView tv = findViewById(R.id.tv_lesson_name);
            tv.setText(lessons.get(index).getContent());
            tv.setBackgroundResource(0);
            tv.setTypeface(Constant.TF_KAITI);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,60);
            // Updates the record button for the word now shown.
            showRecord();

        }
    }


    public void showPrevious(View view) {
        index--;
        // Stops at the first word.
        if(index < 0) index = 0;
        showLesson();
    }

    public void showNext(View view) {
        index ++;
        // Clamped at the end: with three words at index 2, pressing next gives 3, which is reset
        // to 2, and the same word is shown again.
        if(index >= lessons.size()) index = lessons.size()-1;
        showLesson();
    }



    /**
     * Does nothing here; subclasses supply the word's sound.
     */
    public void playSound(View view) {
    }

    protected void initRecord() {
        changeVisibility(R.id.btn_record, View.VISIBLE);
        path = getCacheDir().getAbsolutePath() + "/record";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // bufferSize has to be set here before any startRecord, which sizes both the recorder and
        // the read buffer from it.
        this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRateInHz,this.channelConfig, this.audioFormat);
        VoiceButton vb = findViewById(R.id.btn_record);
        // A tap plays the recording back, a long press starts recording and its release stops it.
        vb.setRecordListener(new RecordListener() {
            @Override
            public void onClicked(View view) {
                playRecord();
            }

            @Override
            public void onLongPressDwon(View view) {
                startRecord();
            }

            @Override
            public void onLongPressUp(View view) {
                stopRecord();
            }
        });
    }

    protected void startRecord() {
        // Without microphone permission this only asks for it and returns, so the user has to
        // press again once permission is granted.
        if(!PermissionUtils.hasPermission(ReadBaseActivity.this, new String[]{"android.permission.RECORD_AUDIO"})) {
            PermissionUtils.forceRequestPermission(ReadBaseActivity.this,
                    new String[]{"android.permission.RECORD_AUDIO"}, 0,
                    "录音权限说明", "用于录制读音");
            return;
        }

        ReadBaseActivity that = ReadBaseActivity.this;
        // The file name comes from the current word, so nothing is recorded without one.
        if(null == lesson) return;
        voiceDialog = new VoiceDialog(that, (LinearLayout)findViewById(R.id.ll_dialog));
        voiceDialog.show();

        // Stops the inherited player so that no playback runs while recording.
        player.stop();
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRateInHz,
                this.channelConfig, this.audioFormat, this.bufferSize);

        // Recording runs on its own thread until stopRecord clears isRecording, then the recorder
        // is stopped and released from this thread, and the closed file is played back.
        that.isRecording = true;
        new Thread(() -> {
            // Any earlier recording for this word is deleted first, so each word keeps only its
            // latest take.
            String filePath = that.path + File.separator + that.lesson.getFilename()+".amr";
            File file =  new File(filePath);
            if(file.exists()){
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                byte[] buffer = new byte[that.bufferSize];
                that.audioRecord.startRecording();
                while (that.isRecording) {
                    // readSize can be smaller than the buffer, so only that many bytes are written
                    // and measured.
                    int readSize = that.audioRecord.read(buffer, 0, that.bufferSize);
                    for (int i = 0; i < readSize; i++) {
                        dos.write(buffer[i]);
                    }
                    calcDecibelLevel(buffer, readSize);
                }
                // After the loop ends, the recorder is stopped and released on this thread and the
                // file is closed. Playback is then posted to the UI thread so the new take is
                // heard at once.
                that.audioRecord.stop();
                that.audioRecord.release();
                that.audioRecord = null;
                dos.close();
                that.runOnUiThread(that::playRecord);
            } catch (Throwable t) {
                Logger.e("RecordButton", "Recording Failed" + t.getMessage());
                // On failure the recorder is released if it exists, so a later startRecord builds
                // a fresh one.
                if (null != that.audioRecord) {
                    that.audioRecord.release();
                    that.audioRecord = null;
                }
            }
        }).start();
    }

    /**
     * 计算音量大小，当然也可以根据我们需要自己的规则，
     * 这里使用的是音频的平均值作为计算值
     * @param buffer
     * @param size
     */
    private void calcDecibelLevel(byte[] buffer, int size) {
        double sum = 0;
        // Each sample is two bytes, low byte first, so the loop steps by 2 over the size bytes
        // that the last read filled.
        for (int i = 0; i + 1 < size; i += 2) {
            // 这里我们相邻的两个字节组成一个int值，
            // +=2就是下一组，小端模式（低位在前）
            int v = (buffer[i] & 0xff) | ((buffer[i + 1] & 0xff) << 8);
            // Values of 32768 and above are the negative half of a 16-bit sample and are folded to
            // 65535 - v. So the byte pair 0xFF, 0xFF (65535) becomes 0, while 0x10, 0x27 stays
            // 10000.
            if (v >= (1 << 15)) {
                v = (1 << 16) - 1 - v;
            }
            sum += Math.abs(v);
        }
        // Mean magnitude over the size / 2 samples of this read.
        double amplitude = sum / (size / 2d);
        // Example: a mean of 999 gives 10 * log10(1000) = 30, and minus 10 gives 20. The cast
        // binds before / 2, so the division is integer and the dialog gets 10; silence gives -10,
        // then -5.
        double volume = 10 * Math.log10(1 + amplitude);
        volume -= 10;
        volume = (int)volume/2;
        voiceDialog.setVoice((int)volume);
    }

    public void stopRecord() {
        // Clearing the flag ends the recording thread's loop, and that thread then releases the
        // recorder and plays the take.
        this.isRecording = false;
        // Before any recording there is no dialog, so nothing else is done.
        if(null == voiceDialog) return;
        voiceDialog.dismiss();
        showRecord();
    }

    private void playRecord() {
        if(null == lesson) return;
        player.stop();
        showPlayer();
        String filePath = this.path + File.separator + lesson.getFilename() + ".amr";
        // With no recording yet, a toast asks the user to press and read first.
        if (!new File(filePath).exists()) {
            ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_press_to_read);
            return;
        }
        // A new player is created for each playback and stored in MediaUtils.player.
        MediaUtils.player = new MediaPlayer();
        try {
            File file = File.createTempFile("record", "wav");
            int channels = 1;
            // The sample rate, one channel and 16 bits match the recorder settings, since the
            // stored file is raw PCM without a header.
            MediaUtils.convertPcm2Wav(filePath, file.getPath(), this.sampleRateInHz, channels, 16);
            FileInputStream fis = new FileInputStream(file);
            MediaUtils.player.setDataSource(fis.getFD());
            fis.close();
            file.delete();
            MediaUtils.player.prepare();
            MediaUtils.player.start();
        } catch (Exception e) {

        }
    }


    protected void showRecord() {
        if (null == lesson)
            return;
        // path can still be null if this runs before initRecord, so it is rebuilt the same way.
        if (null == this.path) {
            this.path = getCacheDir().getAbsolutePath() + "/record";
        }
        String filePath = this.path + File.separator + lesson.getFilename() + ".amr";
        File file = new File(filePath);
        VoiceButton btn = findViewById(R.id.btn_record);
        // The selected state marks that this word already has a recording.
        if (file.exists()) {
            btn.setSelected(true);
        } else {
            btn.setSelected(false);
        }
    }

    protected void showPlayer() {
        ImageButton ibPlayMode = findViewById(R.id.ib_play_mode);
        // Mode 1 shows the loop icon, 2 the list icon, and 0 or any other value the single icon.
        int modeType = settingDao.getIntValue("key_setting_play_mode", 0);
        if(null != ibPlayMode) {
            if(modeType == 1) {
                ibPlayMode.setImageResource(R.drawable.quavotia_icon_loop);
            } else if(modeType == 2) {
                ibPlayMode.setImageResource(R.drawable.quavotia_icon_list);
            }else {
                ibPlayMode.setImageResource(R.drawable.quavotia_icon_single);
            }
        }
        ImageButton ib = findViewById(R.id.btn_voice);
        // Shows pause while the player is playing and play otherwise; both buttons are optional in
        // the layout.
        if(null != ib) {
            if(player.isPlaying()) {
                ib.setImageResource(R.drawable.quavotia_icon_pause);
            } else {
                ib.setImageResource(R.drawable.quavotia_icon_play);
            }
        }
    }
}
