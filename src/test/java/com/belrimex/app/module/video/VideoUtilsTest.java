/*
 * Exercises VideoUtils and QuestionUtil on the lesson.json resource. It parses the resource into a
 * Video with its questions, fragments and captions, bounds the computed study time, and posts
 * study status and answers to the test ApiServer through RxHttp. Those posts complete
 * asynchronously, so the last test polls TestServer.await until the server has recorded the
 * expected bodies, and only then checks their fields.
 */
package com.belrimex.app.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.belrimex.app.TestServer;
import com.belrimex.app.module.network.RxHttp;
import com.belrimex.app.module.util.JsonUtil;
import com.belrimex.app.module.video.model.Video;
import com.belrimex.server.ApiServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {

    @Test
    public void fromJsonReadsQuestionsSegmentsAndCaptionsWithOptionalKeysAbsent() throws Exception {
        // Keys missing from lesson.json must leave defaults: null for bookId, 0 for collected and
        // false for isFree.
        Video video = VideoUtils.fromJson(JsonUtil.parse(TestServer.resource("/lesson.json")));
        assertEquals("c1", video.videoId);
        assertNull(video.bookId);
        assertEquals(0, video.collected);
        assertEquals(202, video.subjectId);
        assertEquals(false, video.isFree);
        assertEquals(1, video.videoQuestions.size());
        // Float fields are compared with a tolerance of 0.001.
        assertEquals(5.5f, video.videoQuestions.get(0).timestamp, 0.001);
        assertEquals(3, video.videoQuestions.get(0).options.size());
        // option_audios is indexed like options, so index 1 is the second option's audio.
        assertEquals("b.mp3", video.videoQuestions.get(0).option_audios.get(1));
        assertEquals("Part 2", video.videoFragments.get(1).title);
        assertEquals(20f, video.videoFragments.get(1).startAt, 0.001);
        assertEquals("world", video.captions.get(1).text);
        assertEquals(6f, video.captions.get(1).end, 0.001);
    }

    @Test
    public void calcStudyTimeIsCappedAtTwiceTheLength() {
        int now = VideoUtils.getCurrentTimeSeconds();
        // Started 1000 s ago for a 300 s video: the elapsed time, 1000, exceeds twice the length,
        // 600, so the result is exactly 600.
        assertEquals(600, VideoUtils.calcStudyTime(now - 1000, 300));
        // Started 100 s ago, the result stays under the cap and is at least the elapsed 100 s; a
        // second may pass between calls, so a range is checked rather than an exact value.
        assertTrue(VideoUtils.calcStudyTime(now - 100, 300) >= 100);
        assertTrue(VideoUtils.calcStudyTime(now - 100, 300) < 600);
    }

    @Test
    public void studyStatusAndAnswersArePostedToTheServer() throws Exception {
        // The finally block stops the server even when an assertion fails, so it does not outlive
        // the test.
        ApiServer server = TestServer.start();
        try {
            Video video = VideoUtils.fromJson(JsonUtil.parse(TestServer.resource("/lesson.json")));
            RxHttp rxHttp = new RxHttp(RuntimeEnvironment.getApplication());
            // StudyProgressViewFinish must reach the server as study_progress "view_finish", and
            // 42 as study_time.
            VideoUtils.uploadVideoStudyStatus(VideoUtils.StudyProgressViewFinish, 42, video, rxHttp);
            // The same question is answered twice, with 1 and then 2, so that both judge values
            // can be checked.
            QuestionUtil.submitQuestionAnswer(1, video.videoQuestions.get(0), video, rxHttp);
            QuestionUtil.submitQuestionAnswer(2, video.videoQuestions.get(0), video, rxHttp);
            // The posts run concurrently, so the condition waits for exactly one status body and
            // two answer bodies together.
            TestServer.await(() -> server.received("/api/course/study-status").size() == 1
                    && server.received("/api/course/answers").size() == 2);

            JsonObject study = server.received("/api/course/study-status").get(0);
            assertEquals("c1", study.get("micro_course_id").getAsString());
            assertEquals("view_finish", study.get("study_progress").getAsString());
            assertEquals(42, study.get("study_time").getAsInt());

            // Answer bodies may arrive in either order, so each judge value is keyed by its answer
            // rather than by position.
            java.util.Map<Integer, Integer> judgeByAnswer = new java.util.HashMap<>();
            for (JsonObject body : server.received("/api/course/answers")) {
                JsonObject answer = body.getAsJsonArray("answers").get(0).getAsJsonObject();
                assertEquals("q1", answer.get("question_id").getAsString());
                JsonObject item = answer.getAsJsonArray("answer_details").get(0).getAsJsonObject();
                judgeByAnswer.put(item.get("answer").getAsInt(), item.get("judge").getAsInt());
            }
            // Answer 1 must come back with judge 1, and answer 2 with judge 0.
            assertEquals(Integer.valueOf(1), judgeByAnswer.get(1));
            assertEquals(Integer.valueOf(0), judgeByAnswer.get(2));
        } finally {
            server.stop();
        }
    }
}
