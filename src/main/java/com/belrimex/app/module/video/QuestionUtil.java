/*
 * Builds the request body for one answered in-video question and posts it to
 * ApiUploadQuestionAnswer through the given RxHttp. It logs the body and the success response; the
 * error, start and finish callbacks are left empty.
 */
package com.belrimex.app.module.video;

import com.belrimex.app.module.bridge.constant.NwRequest;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.network.RxHttpHandler;
import com.belrimex.app.module.util.JsonUtil;
import com.belrimex.app.module.video.model.Video;
import com.belrimex.app.module.video.model.VideoQuestion;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionUtil {
    public static String TAG = "QuestionUtil";

    public static void submitQuestionAnswer(final int option, final VideoQuestion question, final Video video, final RxHttp rxHttp) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("book_id", video.bookId); // 课本id
        params.put("subject_id", 202); // 科目id
        params.put("user_id", ""); // 用户id
        params.put("micro_course_id", video.videoId); //课程id
        params.put("answer_type", "within_question");
        // subject_id, user_id and answer_time are fixed values; only the book and course ids come
        // from the video.
        params.put("answer_time", 10);

        HashMap<String, Object> answerItem = new HashMap<>();
        // Each call sends one answer: the zero-based option index plus a judge of 1 when it equals
        // question.answer and 0 otherwise. For example, option 1 with answer 1 gives judge 1.
        answerItem.put("answer", option);
        answerItem.put("judge", option == question.answer ? 1 : 0);
        ArrayList<HashMap<String, Object>> answerDetails = new ArrayList<>();
        answerDetails.add(answerItem);

        HashMap<String, Object> answerData = new HashMap<>();
        answerData.put("question_id", question.id);
        answerData.put("answer_details", answerDetails);

        // answers holds a single entry with question_id and answer_details, and answer_details
        // holds a single entry with answer and judge.
        ArrayList<HashMap<String, Object>> answers = new ArrayList<>();
        answers.add(answerData);
        params.put("answers", answers);
        Logger.d(TAG + " ApiUploadQuestionAnswer1 " + JsonUtil.stringify(params));
        rxHttp.post(NwRequest.ApiUploadQuestionAnswer, params, new RxHttpHandler() {
            @Override
            public void onSuccess(String data) {
                Logger.d(TAG + " ApiUploadQuestionAnswer " + data);
            }

            @Override
            public void onError(int statusCode) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        });
    }
}
