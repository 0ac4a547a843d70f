/*
 * Helpers for the video screen: they parse a video payload into a Video model, turn option indexes
 * into letters, measure study time in whole epoch seconds, and post study progress to the server.
 * calcStudyTime subtracts its enter time from getCurrentTimeSeconds, so that enter time must be in
 * the same epoch-seconds unit.
 */
package com.belrimex.app.module.video;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.util.JsonUtil;
import com.belrimex.app.module.video.model.CaptionItem;
import com.belrimex.app.module.video.model.Video;
import com.belrimex.app.module.video.model.VideoFragment;
import com.belrimex.app.module.video.model.VideoQuestion;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoUtils {
    private static String TAG = "VideoUtils";

    /**
     * Gson's get returns null for a missing member, so an absent required key throws. Required
     * keys are id, subject_id, videoUrl, standard_video_url, title, isMember, isFree,
     * interactions, fragments and captions, plus each item's read fields. Only book_id, collected
     * and option_audios are checked first and may be left out. The three lists are created before
     * parsing, so an empty array yields an empty list rather than null.
     */
    public static Video fromJson(JsonElement json) {
        Video video = new Video();

        JsonObject jsonObject = json.getAsJsonObject();
        Logger.d(TAG + " fromJson " + jsonObject);

        if (jsonObject.get("book_id") != null) {
            video.bookId = jsonObject.get("book_id").getAsString();
        }

        video.videoId = jsonObject.get("id").getAsString();
        video.subjectId = jsonObject.get("subject_id").getAsInt();

        if (jsonObject.get("collected") != null) {
            video.collected = jsonObject.get("collected").getAsInt();
        }

        video.videoUrl = jsonObject.get("videoUrl").getAsString();
        video.standard_video_url = jsonObject.get("standard_video_url").getAsString();

        video.videoName = jsonObject.get("title").getAsString();
        video.videoQuestions = new ArrayList<>();
        video.videoFragments = new ArrayList<>();
        video.captions = new ArrayList<>();

        video.isMember = jsonObject.get("isMember").getAsBoolean();
        video.isFree = jsonObject.get("isFree").getAsBoolean();

        JsonArray interactionsJsonArray = jsonObject.get("interactions").getAsJsonArray();
        // Each interaction becomes a VideoQuestion timed by startAtSeconds, with an int answer and
        // its options as strings in array order. option_audios stays empty when its key is absent.
        for (JsonElement each : interactionsJsonArray) {
            VideoQuestion question = new VideoQuestion();
            JsonObject item = each.getAsJsonObject();
            question.timestamp = item.get("startAtSeconds").getAsFloat();
            question.type = item.get("type").getAsInt();
            question.id = item.get("id").getAsString();
            question.answer = item.get("answer").getAsInt();
            question.options = new ArrayList<>();
            question.option_audios = new ArrayList<>();
            JsonArray options = item.get("options").getAsJsonArray();
            for (JsonElement opt : options) {
                question.options.add(opt.getAsString());
            }
            if (item.get("option_audios") != null) {
                JsonArray option_audios = item.get("option_audios").getAsJsonArray();
                if (option_audios != null) {
                    for (JsonElement audio_url : option_audios) {
                        question.option_audios.add(audio_url.getAsString());
                    }
                }
            }

            video.videoQuestions.add(question);
        }

        JsonArray fragments = jsonObject.get("fragments").getAsJsonArray();
        for (JsonElement each : fragments) {
            VideoFragment fragment = new VideoFragment();
            JsonObject item = each.getAsJsonObject();
            // inProgress starts false; VideoSegmentsList.update sets it later from the playback
            // time.
            fragment.startAt = item.get("startAtSeconds").getAsFloat();
            fragment.title = item.get("title").getAsString();
            fragment.inProgress = false;

            video.videoFragments.add(fragment);
        }

        JsonArray captions = jsonObject.get("captions").getAsJsonArray();
        for (JsonElement each : captions) {
            CaptionItem caption = new CaptionItem();
            JsonObject item = each.getAsJsonObject();

            caption.index = item.get("index").getAsInt();
            caption.start = item.get("start").getAsFloat();
            caption.end = item.get("end").getAsFloat();
            caption.text = item.get("text").getAsString();

            video.captions.add(caption);
        }

        return video;
    }

    /**
     * Maps a zero-based index to a letter by offset from 'A': 0 gives "A" and 2 gives "C". There
     * is no range check, so 26 gives the character after 'Z'.
     */
    public static String index2ABC(int idx) {
        return "" + (char) ('A' + idx);
    }

    /**
     * Epoch milliseconds divided by 1000 and truncated to an int.
     */
    public static int getCurrentTimeSeconds() {
        long time = System.currentTimeMillis();
        return (int)(time / 1000L);
    }

    // study time is capped at twice the total length
    public static int calcStudyTime(int recordEnterAt, int totalSeconds) {
        // Example: entered at 1000, now 1500, total 200 gives a delta of 500, which reaches the
        // cap of 400, so 400 is returned. A delta below the cap, including a negative one, is
        // returned unchanged.
        int delta = getCurrentTimeSeconds() - recordEnterAt;
        if (delta >= totalSeconds * 2) {
            return totalSeconds * 2;
        } else {
            return delta;
        }
    }

    public static String StudyProgressViewPart = "view_part";
    public static String StudyProgressViewFinish = "view_finish";

    /**
     * Posts micro_course_id from the video, with the given progress and time, to
     * ApiSetCurrentStudyStatus. On success the response body is only logged, and errors are
     * ignored, so the caller gets no result back.
     */
    public static void uploadVideoStudyStatus(String studyProgress, int studyTime, Video video, RxHttp rxHttp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", "");
        params.put("micro_course_id", video.videoId);
        params.put("study_progress", studyProgress);
        params.put("study_time", studyTime);

        Logger.d(TAG + " uploadVideoStudyStatus " + JsonUtil.stringify(params));

        rxHttp.post(NwRequest.ApiSetCurrentStudyStatus, params, new RxHttpHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onSuccess(String s) {
                Logger.d(TAG + " uploadVideoStudyStatus " + s);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
