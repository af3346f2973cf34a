// Part of the stand-in for the app's server (used by the tests instead of the real web services).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Test.asmx: the knowledge tests of tests.json, taken level by level and page by page. A level
 * is approved with at least MinScore percent of right answers; the progress is kept per
 * candidate and test, and copied to the candidate's Tests.
 */
public class TestService implements Service {

    private static final int INIT = 1;
    private static final int REPEAT = 2;
    private static final int NEXT_LEVEL = 3;

    private static final int NOT_STARTED = 0;
    private static final int STARTED = 1;
    private static final int SUSPENDED = 2;
    private static final int APPROVED = 3;

    private final Data data;

    public TestService(Data data) {
        this.data = data;
    }

    @Override
    public Object call(String method, JsonObject body) throws Exception {
        JsonObject candidate = Records.candidate(data);
        JsonObject test = Records.find(file().getAsJsonArray("Tests"), "IdTest", Records.number(body, "IdTest", 0));
        if (!method.equals("List") && !method.equals("Insert")) {
            throw new ServiceException("Unknown method");
        }
        if (test == null) {
            return failure("Teste não encontrado");
        }
        JsonObject progress = progress(candidate, test);
        JsonObject reply = method.equals("List")
                ? list(test, progress, (int) Records.number(body, "IdAction", 0))
                : insert(test, progress, body.getAsJsonArray("Answers"));
        if (reply.has("Error")) {
            return reply;
        }
        sync(candidate, progress, reply.get("Finished").getAsBoolean());
        return reply;
    }

    private JsonObject file() {
        return data.file("tests");
    }

    private static JsonObject failure(String description) {
        JsonObject reply = new JsonObject();
        reply.add("List", new JsonArray());
        reply.add("Error", Records.error(1, description));
        return reply;
    }

    /** The candidate's progress in the test, created with every level not started. */
    private JsonObject progress(JsonObject candidate, JsonObject test) {
        long idCandidate = candidate.get("IdCandidate").getAsLong();
        for (JsonElement element : Records.array(file(), "Progress")) {
            JsonObject progress = element.getAsJsonObject();
            if (progress.get("IdCandidate").getAsLong() == idCandidate && progress.get("IdTest").equals(test.get("IdTest"))) {
                return progress;
            }
        }
        JsonArray scores = new JsonArray();
        for (JsonElement level : test.getAsJsonArray("Levels")) {
            scores.add(score(level.getAsJsonObject().get("IdLevel").getAsInt(), NOT_STARTED, 0));
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("IdCandidate", idCandidate);
        progress.add("IdTest", test.get("IdTest"));
        progress.add("IdLevel", scores.get(0).getAsJsonObject().get("IdLevel"));
        progress.add("IdNext", scores.get(0).getAsJsonObject().get("IdLevel"));
        progress.add("Answers", new JsonArray());
        progress.add("Scores", scores);
        file().getAsJsonArray("Progress").add(progress);
        return progress;
    }

    private static JsonObject score(int idLevel, int idStatus, int value) {
        JsonObject score = new JsonObject();
        score.addProperty("IdLevel", idLevel);
        score.addProperty("IdStatus", idStatus);
        score.addProperty("Score", value);
        return score;
    }

    private static JsonObject level(JsonObject test, long idLevel) {
        return Records.find(test.getAsJsonArray("Levels"), "IdLevel", idLevel);
    }

    /** The level after the given one, or the same level when it is the last. */
    private static int after(JsonObject test, int idLevel) {
        JsonArray levels = test.getAsJsonArray("Levels");
        for (int i = 0; i < levels.size() - 1; i++) {
            if (levels.get(i).getAsJsonObject().get("IdLevel").getAsInt() == idLevel) {
                return levels.get(i + 1).getAsJsonObject().get("IdLevel").getAsInt();
            }
        }
        return idLevel;
    }

    /** Starts a level: Init takes the first level not approved, Repeat the current one, NextLevel the next one. */
    private JsonObject list(JsonObject test, JsonObject progress, int action) {
        int idLevel;
        if (action == INIT) {
            idLevel = 0;
            for (JsonElement score : progress.getAsJsonArray("Scores")) {
                if (idLevel == 0 && score.getAsJsonObject().get("IdStatus").getAsInt() != APPROVED) {
                    idLevel = score.getAsJsonObject().get("IdLevel").getAsInt();
                }
            }
            if (idLevel == 0) {
                return page(test, progress, true);
            }
        } else if (action == REPEAT) {
            idLevel = progress.get("IdLevel").getAsInt();
        } else if (action == NEXT_LEVEL) {
            idLevel = progress.get("IdNext").getAsInt();
        } else {
            return failure("Ação inválida");
        }
        progress.addProperty("IdLevel", idLevel);
        progress.addProperty("IdNext", after(test, idLevel));
        progress.add("Answers", new JsonArray());
        setScore(progress, idLevel, STARTED, 0);
        return page(test, progress, false);
    }

    private static void setScore(JsonObject progress, int idLevel, int idStatus, int value) {
        JsonObject score = Records.find(progress.getAsJsonArray("Scores"), "IdLevel", idLevel);
        score.addProperty("IdStatus", idStatus);
        score.addProperty("Score", value);
    }

    /** Stores the answers to the current level; once all its questions are answered, scores the level and finishes. */
    private JsonObject insert(JsonObject test, JsonObject progress, JsonArray answers) {
        JsonObject level = level(test, progress.get("IdLevel").getAsLong());
        JsonArray stored = progress.getAsJsonArray("Answers");
        for (JsonElement element : answers) {
            JsonObject answer = element.getAsJsonObject();
            long idQuestion = answer.get("IdQuestion").getAsLong();
            if (Records.find(level.getAsJsonArray("Questions"), "IdQuestion", idQuestion) == null) {
                continue;
            }
            JsonObject old = Records.find(stored, "IdQuestion", idQuestion);
            if (old != null) {
                stored.remove(old);
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("IdQuestion", idQuestion);
            kept.add("IdAnswer", answer.get("IdAnswer"));
            stored.add(kept);
        }
        if (!unanswered(level, progress).isEmpty()) {
            return page(test, progress, false);
        }
        int right = 0;
        for (JsonElement question : level.getAsJsonArray("Questions")) {
            JsonObject answer = Records.find(stored, "IdQuestion", question.getAsJsonObject().get("IdQuestion").getAsLong());
            if (answer.get("IdAnswer").equals(question.getAsJsonObject().get("Correct"))) {
                right++;
            }
        }
        int idLevel = level.get("IdLevel").getAsInt();
        int value = right * 100 / level.getAsJsonArray("Questions").size();
        boolean approved = value >= file().get("MinScore").getAsInt();
        setScore(progress, idLevel, approved ? APPROVED : SUSPENDED, value);
        progress.addProperty("IdNext", approved ? after(test, idLevel) : idLevel);
        return page(test, progress, true);
    }

    private static List<JsonObject> unanswered(JsonObject level, JsonObject progress) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement element : level.getAsJsonArray("Questions")) {
            JsonObject question = element.getAsJsonObject();
            if (Records.find(progress.getAsJsonArray("Answers"), "IdQuestion", question.get("IdQuestion").getAsLong()) == null) {
                questions.add(question);
            }
        }
        return questions;
    }

    /**
     * Test.QuestionList: the next page of the current level (questions numbered in the level,
     * without the right answer), or Finished with an empty List; with the level, the next level,
     * the level's competence and the scores.
     */
    private JsonObject page(JsonObject test, JsonObject progress, boolean finished) {
        JsonObject level = level(test, progress.get("IdLevel").getAsLong());
        JsonArray questions = level.getAsJsonArray("Questions");
        int pageSize = file().get("PageSize").getAsInt();
        List<JsonObject> unanswered = finished ? new ArrayList<>() : unanswered(level, progress);
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(pageSize, unanswered.size()); i++) {
            JsonObject question = unanswered.get(i);
            JsonArray options = new JsonArray();
            for (JsonElement element : question.getAsJsonArray("Answers")) {
                JsonObject option = element.getAsJsonObject().deepCopy();
                option.add("IdQuestion", question.get("IdQuestion"));
                options.add(option);
            }
            JsonObject item = new JsonObject();
            item.add("IdQuestion", question.get("IdQuestion"));
            item.addProperty("Num", questions.size() - unanswered.size() + i + 1);
            item.add("Question", question.get("Question"));
            item.add("Answers", options);
            list.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("List", list);
        page.addProperty("PageNumber", Math.min((questions.size() - unanswered.size()) / pageSize + 1, (questions.size() + pageSize - 1) / pageSize));
        page.addProperty("PageSize", pageSize);
        page.addProperty("Total", (questions.size() + pageSize - 1) / pageSize);
        page.addProperty("Subtotal", list.size());
        page.add("IdLevel", progress.get("IdLevel"));
        page.add("IdNext", progress.get("IdNext"));
        page.add("Competence", level.get("Competence"));
        page.add("Scores", progress.get("Scores").deepCopy());
        page.addProperty("Finished", finished);
        return page;
    }

    /** Copies the progress to the candidate's Tests entry of the test; a finished test is no longer a pending request. */
    private static void sync(JsonObject candidate, JsonObject progress, boolean finished) {
        JsonArray tests = Records.array(candidate, "Tests");
        JsonObject entry = Records.find(tests, "IdTest", progress.get("IdTest").getAsLong());
        if (entry == null) {
            entry = new JsonObject();
            entry.add("IdTest", progress.get("IdTest"));
            entry.addProperty("Request", false);
            tests.add(entry);
        }
        entry.add("IdLevel", progress.get("IdLevel"));
        entry.add("IdNext", progress.get("IdNext"));
        entry.add("Scores", progress.get("Scores").deepCopy());
        if (finished) {
            entry.addProperty("Request", false);
        }
    }
}
