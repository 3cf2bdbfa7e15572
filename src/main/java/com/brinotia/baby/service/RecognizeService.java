/*
 * Runs text recognition on an image file through the Baidu OCR SDK and hands the caller either the
 * joined recognized text or an error message through the nested listener.
 */
package com.brinotia.baby.service;

import android.content.Context;

import cn.quavotia.utils.StringUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;

import java.io.File;

public class RecognizeService {

    public static void recGeneral(Context context, String filePath,
                                  final ServiceListener listener) {
        GeneralParams param = new GeneralParams();
        // Requests fine-grained results; the loop below then casts each word-list entry to Word to
        // read its text.
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeGeneral(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                // Texts are joined with no separator, so entries "ab" and "cd" yield "abcd".
                for (WordSimple word : result.getWordList()) {
                    sb.append(((Word) word).getWords());
                }
                // An empty join, including an empty word list, goes to onError, so onResult never
                // receives an empty string.
                if (StringUtils.isEmpty(sb.toString())) {
                    listener.onError("没有识别到文字，请调整选框大小后重试。");
                } else {
                    listener.onResult(sb.toString());
                }

            }

            @Override
            public void onError(OCRError error) {
                // Only the SDK error's message text is passed on.
                listener.onError(error.getMessage());
            }
        });
    }

    public interface ServiceListener {
        void onResult(String result);

        void onError(String error);
    }
}
