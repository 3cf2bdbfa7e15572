/*
 * Uploads locally stored scores that are not yet marked as synced, one request at a time. init
 * must run first to keep a context in the static instance; until then syncWordCheck returns at
 * once. syncWordCheck reads the login settings and, when they pass, loads the unsynced scores and
 * hands them to uploadScoreData. uploadScoreData posts the head of the list and, on success, marks
 * that record, removes it and recurses on the rest.
 */
package com.brinotia.baby.service;

import android.content.Context;

import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import com.brinotia.baby.db.dao.ScoreDao;
import com.brinotia.baby.listener.BabyInterface;
import com.brinotia.baby.model.ScoreDto;

import java.util.List;

public class SyncDataService {
    private static SyncDataService instance = null;
    private Context context;

    public static void init(Context context) {
        instance = new SyncDataService(context);
    }

    public SyncDataService(Context context) {
        this.context = context;
    }

    public static void syncWordCheck() {
        if (instance == null) return;

        // 只有登录用户，才去同步数据
        String userId = SettingDao.getInstance(instance.context).getValue("KEY_LOGIN_USER_UNION_ID");
        long deviceId = SettingDao.getInstance(instance.context).getLongValue("KEY_LOGIN_USER_DEVICE_ID", 0);
        // Returns early when the union id is empty, or when the device id is zero or negative
        // (zero is its default when unset).
        if (StringUtils.isEmpty(userId) || deviceId <= 0) return;

        uploadScoreData(ScoreDao.getInstance(instance.context).getNotSynced(), deviceId);
    }

    private static void uploadScoreData(List<ScoreDto> scores, long userId) {
        if (scores == null || scores.size() <= 0) return;

        // Only the head of the list is sent, and the next request starts from the success
        // callback, so uploads run strictly in sequence. A call that never reaches onSuccess ends
        // the chain, and the records left stay unsynced until a later call.
        final ScoreDto score = scores.get(0);
        score.setUserId(userId);
        BabyInterface service = RetrofitUtils.buildConfigServer(instance.context).create(BabyInterface.class);
        service.postScoreData(score).enqueue(new QuavotiaCallback<ScoreDto>() {
            @Override
            public void onSuccess(ScoreDto data) {
                // The record is marked by the word and type of the returned record. Removing the
                // sent element from the shared list lets the recursive call pick the next one:
                // three pending scores give three requests, and the chain stops when the list is
                // empty.
                ScoreDao.getInstance(instance.context).markAsSynced(data.getWord(), data.getType());
                scores.remove(score);
                uploadScoreData(scores, userId);
            }
        });
    }
}
